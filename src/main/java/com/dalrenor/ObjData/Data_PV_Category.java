/*
 * Describes one top-level category: its display name, an icon resource looked up from that name,
 * and a list of sub-categories that each carry their own looked-up icon. Lookups go through fixed
 * name-to-icon tables, where each resource ID is stored as a String and parsed back to int. The
 * constructor resolves the main icon once. addSubCategoryToList then builds inner PV_SubCategory
 * objects, which read this instance's sub-tables to find their icons. Any name with no table match
 * leaves its icon at 0.
 */
package com.dalrenor.ObjData;

import com.sollebex.R;

import java.util.ArrayList;

public class Data_PV_Category {

    /**
     * Main category names are matched case-insensitively against array_Category but by exact case
     * in the sub-category switch, so a value such as "food" gets a main icon yet no sub-category
     * icons.
     */
    public final static String FOOD = "Food";
    public final static String BEAUTY = "Beauty";
    public final static String MASSAGE = "Massage";
    public final static String ACTIVITIES = "Activities";

    public final static String SERVICES = "Services";
    public final static String TRAVEL = "Travel";
    public final static String MALL = "Mall";

    /**
     * IDN is set only through setIDN and stays null until then; name and icon_res are fixed by the
     * constructor.
     */
    private String IDN;
    private String name;
    private int icon_res;

    public void setIDN(String IDN) {
        this.IDN = IDN;
    }

    public String getIDN() {
        return IDN;
    }

    public String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    public int getIcon_res() {
        return icon_res;
    }

    private void setIcon_res(int icon_res) {
        this.icon_res = icon_res;
    }

    private final static int ICON_FOOD = R.mipmap.icon_category_food;
    private final static int ICON_BEAUTY = R.mipmap.icon_category_beauty;
    private final static int ICON_MASSAGE = R.mipmap.icon_category_massage;
    private final static int ICON_ACTIVITIES = R.mipmap.icon_category_activities;

    private final static int ICON_SERVICES = R.mipmap.icon_category_service;
    private final static int ICON_TRAVEL = R.mipmap.icon_category_travel;
    private final static int ICON_MALL= R.mipmap.icon_category_mall;

    /**
     * Each row is {name, icon ID as String}; row order is the search order, and initIcon_Res takes
     * the first row whose name matches.
     */
    private final String[][] array_Category ={
            {FOOD,                  Integer.toString(ICON_FOOD)},
            {BEAUTY,                Integer.toString(ICON_BEAUTY)},
            {MASSAGE,               Integer.toString(ICON_MASSAGE)},
            {ACTIVITIES,            Integer.toString(ICON_ACTIVITIES)},
            {SERVICES,              Integer.toString(ICON_SERVICES)},
            {TRAVEL,                Integer.toString(ICON_TRAVEL)},
            {MALL,                  Integer.toString(ICON_MALL)}
    };

    //Sub Category
    final String[][] array_subFood ={
            {"Asian",                     Integer.toString(R.mipmap.icon_category_food__asian)},
            {"Japanese",                  Integer.toString(R.mipmap.icon_category_food__japanese)},
            {"Western",                   Integer.toString(R.mipmap.icon_category_food__western)},
            {"Halal",                     Integer.toString(R.mipmap.icon_category_food__halal)},
            {"Buffet",                    Integer.toString(R.mipmap.icon_category_food__buffet)},
            {"Dessert",                   Integer.toString(R.mipmap.icon_category_food__dessert)},
            {"Vegetarian",                Integer.toString(R.mipmap.icon_category_food__vegeterian)},
            {"Other",                     Integer.toString(R.mipmap.icon_category_food__other)}
    };

    /**
     * Sub-category tables are instance fields, rebuilt for every Data_PV_Category, and only
     * PV_SubCategory.setSubIcon_res reads them; each row is {sub-name, icon ID as String}, matched
     * ignoring case, first match wins.
     */
    final String[][] array_subBeauty ={
            {"Slimming",                  Integer.toString(R.mipmap.icon_category_beauty_slimming)},
            {"Facial",                    Integer.toString(R.mipmap.icon_category_beauty_facial)},
            {"Brow & Lashes",             Integer.toString(R.mipmap.icon_category_beauty_browandlashes)},
            {"Nails",                     Integer.toString(R.mipmap.icon_category_beauty_nails)},
            {"Hair",                      Integer.toString(R.mipmap.icon_category_beauty_hair)},
            {"Health Care",               Integer.toString(R.mipmap.icon_category_beauty_healthcare)},
            {"Hair Removal",              Integer.toString(R.mipmap.icon_category_beauty_hairremoval)},
            {"Laser",                     Integer.toString(R.mipmap.icon_category_beauty_laser)},
            {"Other",                     Integer.toString(R.mipmap.icon_category_beauty_other)}
    };

    final String[][] array_subMassage ={
            {"Foot Reflexology",                  Integer.toString(R.mipmap.icon_category_massage_footreflexology)},
            {"Spa & Massage",                     Integer.toString(R.mipmap.icon_category_massage_spamassage)}
    };

    final String[][] array_subActivities ={
            {"Sports",                   Integer.toString(R.mipmap.icon_category_activities_sports)},
            {"Entertainment",            Integer.toString(R.mipmap.icon_category_activities_entertainment)},
            {"Events",                  Integer.toString(R.mipmap.icon_category_activities_events)},
            {"Theme Parks",             Integer.toString(R.mipmap.icon_category_activities_themeparks)},
            {"Adventure",               Integer.toString(R.mipmap.icon_category_activities_adventure)},
            {"Other",                   Integer.toString(R.mipmap.icon_category_activities_other)}
    };

    final String[][] array_subServices ={
            {"Delivery",                Integer.toString(R.mipmap.icon_category_service_delivery)},
            {"Auto",                    Integer.toString(R.mipmap.icon_category_service_auto)},
            {"Home",                    Integer.toString(R.mipmap.icon_category_service_home)},
            {"Learning",                Integer.toString(R.mipmap.icon_category_service_learning)},
            {"Photography",             Integer.toString(R.mipmap.icon_category_service_photography)},
            {"Other",                   Integer.toString(R.mipmap.icon_category_service_other)}
    };

    final String[][] array_subTravel ={
            {"Hotel",                   Integer.toString(R.mipmap.icon_category_travel_hotel)},
            {"Cruise",                  Integer.toString(R.mipmap.icon_category_travel_cruise)}
    };

    /**
     * Empty table: for MALL the lookup loop runs zero times, so every Mall sub-category keeps icon
     * 0 and subName is never dereferenced.
     */
    final String[][] array_subMall ={

    };


    /**
     * getList hands out this same list, not a copy, so changes made by callers show up here;
     * clearList empties it in place.
     */
    private ArrayList<PV_SubCategory> list = new ArrayList<>();
    public ArrayList<PV_SubCategory> getList() {
        return list;
    }
    public void clearList() {list.clear();}

    /**
     * Sets the name and resolves icon_res once; both setters are private, so these stay fixed
     * after construction. A null or unknown name leaves icon_res at 0.
     */
    public Data_PV_Category(String Name){
        setName(Name);
        initIcon_Res(Name);
    }

    /**
     * Example: "beauty" matches the BEAUTY row by equalsIgnoreCase, so icon_res becomes the parsed
     * R.mipmap.icon_category_beauty; with no match the loop ends and icon_res keeps 0.
     */
    private void initIcon_Res(String name) {
        for(int i=0;i< array_Category.length;i++) {
            if(array_Category[i][0].equalsIgnoreCase(name)) {
                setIcon_res(Integer.parseInt(array_Category[i][1]));
                break;
            }
        }
    }

    /**
     * The name argument picks the sub-table and need not equal this category's own name; each call
     * appends, so duplicates are kept.
     */
    public void addSubCategoryToList(String name, String subIDN, String subName){
        PV_SubCategory sc = new PV_SubCategory(name, subIDN, subName);
        getList().add(sc);
    }

    /**
     * Inner (non-static) class: each instance is bound to the Data_PV_Category that created it and
     * reads that object's sub-tables.
     */
    public class PV_SubCategory{

        private String SubIDN;
        private String subName;
        private int subIcon_res;

        public void setSubIDN(String subIDN) {
            SubIDN = subIDN;
        }

        public String getSubIDN() {
            return SubIDN;
        }

        public String getSubName() {
            return subName;
        }

        public void setSubName(String subName) {
            this.subName = subName;
        }



        public int getSubIcon_res() {
            return subIcon_res;
        }

        /**
         * Two-step lookup: the switch picks a table by exact, case-sensitive mainName, then rows
         * are matched to subName ignoring case. mainName must be non-null, since a String switch
         * on null throws NullPointerException; subName must be non-null whenever the chosen table
         * has rows.
         */
        private void setSubIcon_res(String mainName, String subName) {
            String[][] array = null;
            switch (mainName){
                case FOOD:
                    array = array_subFood;
                    break;

                case BEAUTY:
                    array = array_subBeauty;
                    break;

                case MASSAGE:
                    array = array_subMassage;
                    break;

                case ACTIVITIES:
                    array = array_subActivities;
                    break;

                case SERVICES:
                    array = array_subServices;
                    break;

                case TRAVEL:
                    array = array_subTravel;
                    break;

                case MALL:
                    array = array_subMall;
                    break;
            }

            // unknown main category: leave the icon unset
            if (array == null) {
                return;
            }

            // Example: mainName "Food" with subName "halal" selects array_subFood, matches row
            // "Halal" at index 3 and stores icon_category_food__halal; an unlisted subName leaves
            // subIcon_res at 0.
            for(int i=0;i<array.length;i++) {
                if(subName.equalsIgnoreCase(array[i][0])) {
                    this.subIcon_res = Integer.parseInt(array[i][1]);
                    break;
                }
            }
        }

        /**
         * setSubIDN and setSubName later change only their own fields, never the icon resolved
         * here.
         */
        public PV_SubCategory(String name, String SubIDN, String subName) {
            this.subName = subName;
            this.SubIDN = SubIDN;
            setSubIcon_res(name, subName);
        }

    }


}

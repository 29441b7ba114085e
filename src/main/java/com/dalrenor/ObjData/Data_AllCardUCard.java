/*
 * Serializable holder for one card row keyed by merchant IDN and batch, with display fields, six
 * point slots, distance and a scan total, all as public Strings with no logic.
 */
package com.dalrenor.ObjData;

import java.io.Serializable;

public class Data_AllCardUCard implements Serializable{

    public String MerchantIDN;
    public String Batch;

    public String Logo;
    public String Name;
    public String MainArea;
    public String totalfollower;
    public String collected;

    public String pointno1;
    public String pointno2;
    public String pointno3;
    public String pointno4;
    public String pointno5;
    public String pointno6;
    public String CommentRate;
    public String Background;
    public String CardPic;
    public String distance;

    public String totalscaninthiscard;
}

/*
 * Serializable holder for one merchant card and its profile: public String fields, no logic, with
 * counts, rates, bonus points and flags all kept as text.
 */
package com.dalrenor.ObjData;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding, removing or
 * retyping a field breaks reading older serialized copies.
 */
public class Data_AllCard implements Serializable {

    public String IDN;
    public String Logo;
    public String Name;
    public String MainArea;

    public String totalfollower;
    public String collected;

    //CardProfile
    public String Contact;
    public String Email;
    public String SetUP1;
    public String SetUP2;
    public String SetUP3;
    public String SetUP4;
    public String SetUP5;
    public String SetUP6;
    public String CommentRate;
    public String MerchantGroupIDN;
    public String BonusPoint1;
    public String BonusPoint2;
    public String BonusPoint3;
    public String BonusPoint4;
    public String BonusPoint5;
    public String BonusPoint6;
    public String BonusDescription;
    public String Background;
    public String CardPic;
    public String Password;
    public String LoginID;
    public String RegisterIP;
    public String Remarks;
    public String Enable;
    public String CreateDate;
    public String AboutUsDescription;
    public String SubCategoryIDN;
}

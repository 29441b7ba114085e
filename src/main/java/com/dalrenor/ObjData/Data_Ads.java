/*
 * Plain holder for one advertisement or voucher listing, with public mutable fields and no logic.
 * Every value, prices, dates, voucher counts, status flags and view totals included, is a String,
 * so callers parse and format them.
 */
package com.dalrenor.ObjData;

public class Data_Ads {

    public String IDN;
    public String ShopName;

    /**
     * Ten numbered image slots; any of them may be null.
     */
    public String Img1;
    public String Img2;
    public String Img3;
    public String Img4;
    public String Img5;
    public String Img6;
    public String Img7;
    public String Img8;
    public String Img9;
    public String Img10;

    public String Title;
    public String SubTitle;
    public String Description;
    public String PhoneNo;
    public String Website;
    public String Email;
    public String RedeemCode;
    public String Remarks;
    public String OriPrice;
    public String AftPrice;
    public String Date1;
    public String Date2;
    public String RedeemDate1;
    public String RedeemDate2;
    public String TotalVoucher;
    public String CurrentVoucher;
    public String Submiting;
    public String Approved;
    public String Drafting;
    public String FromDate;
    public String ToDate;
    public String TotalView;
    public String percentage;
}

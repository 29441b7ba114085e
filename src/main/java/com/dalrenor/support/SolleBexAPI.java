/*
 * Builds the request URLs a client sends to the loyalty service's ASHX handlers, plus two helpers
 * that escape text to pure ASCII and back. Each builder is a stateless static method that joins a
 * fixed base address, a Case selector naming the server operation, and the caller's values as
 * query parameters. Nothing is sent over the network, and the only shared state is the constants
 * at the bottom. Passwords, names, search keys and similar free text go through the private UTF-8
 * encode helper, while the other values are appended as given. Comment text is first escaped to
 * ASCII by encodeToNonLossyAscii and then URL-encoded, and decodeFromNonLossyAscii reverses that
 * escaping.
 */
package com.dalrenor.support;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static, so the class is used without instances, and each builder's result
 * depends only on its arguments and the constants declared at the end.
 */
public class SolleBexAPI {

	/**===============================================================================
	 *  	HOME
	 * ===============================================================================*/

	//=========================== 	MEMBER		==============================
	public static final String getLoginURL(String loginID, String password,
			String PostNotificationToken) {

		// Only the password is URL-encoded. loginID and the notification token are appended as
		// given, and Java string concatenation turns a null argument into the literal text null.
		// MOBILE_TYPE is a fixed constant, so every login URL carries the same mobile type.
		String url = "http://api.loyaltyapp.example/apps/member.ashx?" + "Case=Login&loginid=" + loginID
				+ "&password=" + encode(password) + "&PostNotificationToken="
				+ PostNotificationToken + "&mobiletype=" + MOBILE_TYPE;

		return url;
	}

	public static final String getFbLoginURL(String fbAccessToken,
			String PostNotificationToken) {
		// This has the same shape as the password login but selects Case=Register_FB and passes
		// the access token verbatim. The parameter is spelled MobileType here and mobiletype in
		// getLoginURL, and each builder keeps its own spelling as written.
		String url = "http://api.loyaltyapp.example/apps/member.ashx?" + "Case=Register_FB&AccessToken="
				+ fbAccessToken + "&PostNotificationToken="
				+ PostNotificationToken + "&MobileType=" + MOBILE_TYPE;

		return url;
	}

	public static final String getRegisterURL(String LoginID, String Password,
			String Email, String name, String PostNotificationToken) {
		// Password and name are URL-encoded, so a name such as Ann Lee becomes Ann+Lee. LoginID,
		// Email and the token are appended without encoding.
		String url = "http://api.loyaltyapp.example/apps/member.ashx?" + "Case=Register&LoginID="+LoginID
				+"&Password="+encode(Password)
				+"&Email="+Email
				+ "&name=" + encode(name)
				+ "&PostNotificationToken="+PostNotificationToken
				+ "&MobileType=" + MOBILE_TYPE;
		
		return url;
	}

	public static final String getCheckingVersionURL(String MemberIDN) {
		// The query carries only the member id under MemberIDN, with no client version value added
		// by this builder.
		String url = "http://api.loyaltyapp.example/apps/member.ashx?" + "Case=Checking&MemberIDN=" + MemberIDN;
		return url;
	}
	
	public static final String getMemberAllCardURL(String memberidn){
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?" + "Case=V2_Merchant_All_Card&memberidn=" + memberidn;
		return url;
	}
	
	public static final String getMemberUcardURL(String memberidn){
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?" + "Case=9&memberidn=" + memberidn;
		return url;
	}

	public static final String getUMessageURL(String memberidn){
		String url = "http://api.loyaltyapp.example/apps/merchant.ashx?" + "case=V2_Merchant_Message&memberidn=" + memberidn;
		return url;
	}

	public static final String getUMessageDetailURL(String MessageIDN,
			String memberidn) {
		// The message id is sent before the member id, and both are appended unencoded as plain
		// identifiers.
		String url = "http://api.loyaltyapp.example/apps/merchant.ashx?"
				+ "case=V2_Merchant_Message_Detail&MessageIDN=" + MessageIDN
				+ "&memberidn=" + memberidn;
		return url;
	}


	/**===============================================================================
	 *  	MERCHANT
	 * ===============================================================================*/

	public static final String getMerchantGalleryURL(String merchantidn) {
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?" + "Case=5&merchantidn=" + merchantidn;
		return url;
	}

	public static final String getMerchantOutletListingURL(String merchantidn) {
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?" + "Case=6&merchantidn=" + merchantidn;
		return url;
	}
	
	public static final String getMemberCollectCardURL(String memberidn, String merchantidn){
		// This is the only builder here that targets the MerchantandMember handler, and it sends
		// both the member id and the merchant id.
		String url = "http://api.loyaltyapp.example/apps/MerchantandMember.ashx?" + "case=4&memberidn="+memberidn+"&merchantidn="+merchantidn;
		return url;
	}


	/**===============================================================================
	 *  	COMMENT
	 * ===============================================================================*/

	public static final String getCommentListingURL(String merchantidn,
			String memberidn) {
		// The comment listing is served by member.ashx under the numeric case 12, although it is
		// keyed by merchant as well as member. Both ids go in unencoded.
		String url = "http://api.loyaltyapp.example/apps/member.ashx?" + "case=12&merchantidn=" + merchantidn
				+ "&memberidn=" + memberidn;
		return url;
	}

	public static final String getSendCommentURL(String merchantidn,
			String memberidn, String rate, String comment) {
		String url = "http://api.loyaltyapp.example/apps/member.ashx?" + "case=11&merchantidn=" + merchantidn
				+ "&memberidn=" + memberidn + "&rate=" + rate + "&comment="
				+ encode(encodeToNonLossyAscii(comment));
		return url;
	}


	/**===============================================================================
	 *  	U-STAMP
	 * ===============================================================================*/

	public static final String getMerchantNearByURL(String memberidn,
			String CurLat, String CurLng, String number1) {

		// The search radius is fixed by the literal Kilometer=5, so only the member, the position
		// and Number1 vary. Latitude and longitude arrive as strings, so their number format is
		// exactly what the caller passes.
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "Case=V2_Merchant_Nearby2&memberidn=" + memberidn + "&CurLat="
				+ CurLat + "&CurLng=" + CurLng + "&Kilometer=5" + "&Number1="
				+ number1;

		return url;

	}

	public static final String getMerchantDetailURL(String memberidn,
			String merchantidn) {
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "Case=V2_Merchant_Detail&memberidn=" + memberidn
				+ "&merchantidn=" + merchantidn;
		return url;
	}

	public static final String getMerchantSearchURL(String memberidn, String key) {
		// The free-text key is URL-encoded, so a search like pizza & pasta arrives as
		// pizza+%26+pasta rather than splitting into extra parameters.
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "Case=V2_Merchant_Search&memberidn=" + memberidn + "&key="
				+ encode(key);
		return url;
	}

	public static final String getMemberUPointURL(String memberidn) {
		// The point and cycle builders send the id under MemberIDN, while most merchant builders
		// above use memberidn. Each spelling is kept exactly as written.
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "Case=V2_Point&MemberIDN=" + memberidn;
		return url;
	}

	public static final String getMemberUCycleURL(String memberidn) {
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "Case=V2_Cycle&MemberIDN=" + memberidn;
		return url;
	}

	public static final String getMemberProfileURL(String memberidn) {
		String url = "http://api.loyaltyapp.example/apps/merchant.ashx?"
				+ "case=V2_Member_Detail&memberidn=" + memberidn;
		return url;
	}

	public static final String getSortAtoZURL(String memberidn) {
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=V2_Merchant_All_Card_A_To_Z&memberidn=" + memberidn;
		return url;
	}
	
	public static final String getAboutUsURL(){
		// Unlike the other builders, this returns a fixed web page on the www host rather than an
		// API handler, and it takes no arguments.
		String url = "http://www.loyaltyapp.example/Merchant/Home.aspx";
		return url;
	}
	/**===============================================================================
	 *  	MEMBER
	 * ===============================================================================*/

	public static final String getMemberEditProfileURL(){
		// The query holds only the case selector, and this method appends no member or profile
		// fields.
		String url = "http://api.loyaltyapp.example/apps/member.ashx?"
				+ "case=V2_Edit_Profile";
		return url;
	}
	public static final String getMemberEditPasswordURL(String MemberIDN, 
			String OldPassword, String NewPassword){
		// Both the old and new passwords are URL-encoded, so characters such as + or & in a
		// password travel as %2B and %26. The member id is appended as given.
		String url = "http://api.loyaltyapp.example/apps/member.ashx?"
				+ "Case=V2_Edit_Password&MemberIDN=" +MemberIDN
				+"&OldPassword=" + encode(OldPassword)
				+"&NewPassword=" + encode(NewPassword);
		return url;
	}
	
	public static final String getMemberForgotPasswordURL(String Email){
		String url = "http://api.loyaltyapp.example/apps/member.ashx?"
				+ "Case=V2_Forgot_Password&Email=" +Email;
		return url;
	}
	
	public static final String getMemberHistoryURL(String MemberIDN){
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "Case=V2_Transaction&MemberIDN=" +MemberIDN;
		return url;
	}
	
	public static final String getMemberLogoutURL(String MemberIDN){
		String url = "http://api.loyaltyapp.example/apps/member.ashx?"
				+ "Case=Logout&MemberIDN=" +MemberIDN;
		return url;
	}
	/**===============================================================================
	 *  	UMessage
	 * ===============================================================================*/
	public static final String getRedDotMessageCount(String MemberIDN){
		// Both red-dot builders return a count URL keyed by MemberIDN and differ only in their
		// case selector.
		String url = "http://api.loyaltyapp.example/apps/merchant.ashx?"
				+ "Case=V2_Merchant_Message_getcount&MemberIDN=" +MemberIDN;
		return url;

	}

	public static final String getRedDotNearbyVoucherCount(String MemberIDN){
		String url = "http://api.loyaltyapp.example/apps/merchant.ashx?"
				+ "Case=V2_Merchant_NearByVoucher_getcount&MemberIDN=" +MemberIDN;
		return url;

	}


	/**===============================================================================
	 *  	U-POCKET CARDS
	 * ===============================================================================*/

	public static final String getPopularURL(String MemberIDN, String Number1){
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "Case=V2_Merchant_All_Card_byFollower2&MemberIDN=" +MemberIDN
				+"&Number1="+Number1;
		return url;

	}

	public static final String getRatingURL(String MemberIDN, String Number1){
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "Case=V2_Merchant_All_Card_byRating2&MemberIDN=" +MemberIDN
				+"&Number1="+Number1;
		return url;

	}

	/**===============================================================================
	 *  	U-MART
	 * ===============================================================================*/

	public static final String getVoucher_HighestPercentage(String memberidn, 
			String number1){
		// The three sorted voucher listings share this shape and differ only in the case selector.
		// number1 is passed through unencoded.
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "Case=V2_Merchant_NearByVoucher_HightestPercentage&memberidn="+ memberidn
				+ "&number1="+number1;
		return url;
	}

	public static final String getVoucher_Popularity(String memberidn, 
			String number1){
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "Case=V2_Merchant_NearByVoucher_Popularity&memberidn=" +memberidn
				+ "&number1="+number1;
		return url;
	}

	public static final String getVoucher_Date(String memberidn,
			String number1){
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "Case=V2_Merchant_NearByVoucher_Date&memberidn=" +memberidn
				+ "&number1="+number1;
		return url;
	}
	
	public static final String getVoucher_NearbyVoucher(String memberidn,
			String lat, String lon, String number1){
		
		// This overload leaves CategoryIDN out of the query entirely. The five-argument overload
		// below is identical except that it appends CategoryIDN last.
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "Case=V2_Merchant_NearByVoucher&memberidn=" +memberidn
				+"&CurLat="+lat
				+"&CurLng="+lon
				+"&number1="+number1;
		return url;
	}
	
	public static final String getVoucher_NearbyVoucher(String memberidn,
			String lat, String lon, String number1, String categoryIDN){
		
		// Passing a null category here yields CategoryIDN=null through string concatenation rather
		// than dropping the parameter. The four-argument overload is the one that omits it.
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "Case=V2_Merchant_NearByVoucher&memberidn=" +memberidn
				+"&CurLat="+lat
				+"&CurLng="+lon
				+"&number1="+number1
				+"&CategoryIDN="+categoryIDN;
		return url;
	}
	
	public static final String getVoucherDetail(String MemberIDN,
			String NearByVoucherIDN){
		
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=V2_Merchant_NearByVoucher_Detail&MemberIDN=" +MemberIDN
				+ "&NearByVoucherIDN="+NearByVoucherIDN;
		return url;
	}
	
	public static final String getVoucherOnePlusOneDetail(String MemberIDN,
			String NearByVoucherIDN){
		
		// This is identical to getVoucherDetail except that it uses the Detail2 case selector.
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=V2_Merchant_NearByVoucher_Detail2&MemberIDN=" +MemberIDN
				+ "&NearByVoucherIDN="+NearByVoucherIDN;
		return url;
	}
	
	public static final String getVoucherRedeemableOutlet(String MerchantOutletIDN){
		
		// The voucher, message and birthday outlet builders each take only an outlet id and differ
		// just in their case selector.
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=V2_Merchant_NearByVoucher_Detail_Outlet&MerchantOutletIDN=" +MerchantOutletIDN ;
		return url;
	}
	
	public static final String getMessageRedeemableOutlet(String MerchantOutletIDN){
		
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=V2_Merchant_Message_Detail_Outlet&MerchantOutletIDN=" +MerchantOutletIDN ;
		return url;
	}
	
	public static final String getBirthdayRedeemableOutlet(String MerchantOutletIDN){
		
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=V2_Merchant_Birthday_Detail_Outlet&MerchantOutletIDN=" +MerchantOutletIDN ;
		return url;
	}
	
	public static final String getVoucherOnePlusOne(String memberidn){
			
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=V2_Merchant_OnePlusOne&memberidn=" +memberidn ;
		return url;
	}
	
	public static final String getNearByVoucher_Detail_Outlet_ShowMap(String MerchantOutletIDN, String CurLat,
			String CurLng){
		
		// The outlet lookup also carries the current position, with the coordinates inserted as
		// strings exactly as given.
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=V2_Merchant_NearByVoucher_Detail_Outlet_ShowMap&MerchantOutletIDN=" +MerchantOutletIDN
				+"&CurLat="+CurLat
				+"&CurLng="+CurLng;
		return url;
	}
	
	/**===============================================================================
	 *  	U-COLLECT
	 * ===============================================================================*/
	
	public static final String getUncollectCardListing(String MemberIDN, String number1){
		
		// number1 is appended unencoded, as in the other listing builders.
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=Uncollectcard_Listing&MemberIDN=" +MemberIDN
				+"&number1="+number1;
		return url;
	}
	
	public static final String getUncollectCardShowOrNot(){
		
		// This takes no arguments, so the query holds only the case selector.
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=Uncollectcard_YES_NO";
		return url;
	}
	
	public static final String getUncollectcard_Del(String MemberIDN, String MerchantIDN,
			String Description){
		
		// Description is free text and is URL-encoded, while the member and merchant ids are not.
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=Uncollectcard_Del&MemberIDN=" +MemberIDN
				+"&MerchantIDN="+MerchantIDN
				+"&Description="+encode(Description);
		return url;
	}
	
	
	/**===============================================================================
	 *  	U-MATE
	 * ===============================================================================*/
	
	public static final String getMessage_BirthdayListing(String MemberIDN, String number1){
		
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=V2_Merchant_Birtrhday&MemberIDN=" +MemberIDN
				+"&number1="+number1;
		return url;
	}
	
	public static final String getMessage_BirthdayDetail(String MemberIDN, String BirthdayIDN){
		
		// The birthday detail shares its case prefix with the listing above and adds BirthdayIDN
		// to choose the entry.
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=V2_Merchant_Birtrhday_Detail&MemberIDN=" +MemberIDN
				+"&BirthdayIDN="+BirthdayIDN;
		return url;
	}
	
	public static final String getCheckBirthdayURL(String MemberIDN){
		
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=Check_Birthday&MemberIDN=" +MemberIDN;
		return url;
	}
	
	public static final String getSubmitBirthdayURL(String MemberIDN, String Birthday){
		
		// Unlike the birthday check, submission goes to member.ashx. The Birthday value is
		// appended as given, so its format is whatever the caller passes.
		String url = "http://api.loyaltyapp.example/apps/member.ashx?"
				+ "case=Insert_Birthday&MemberIDN=" +MemberIDN
				+"&Birthday="+Birthday;
		return url;
	}
	
	
	/**===============================================================================
	 *  	U-DEAL
	 * ===============================================================================*/
	
	public static final String getAdsListingURL(String MemberIDN){
		
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=Advertisement_Listing&MemberIDN=" +MemberIDN;
		return url;
	}
	
	public static final String getAdsDetailURL(String AdvertisementIDN, String memberidn){
		
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=Advertisement_Detail&AdvertisementIDN=" +AdvertisementIDN
				+"&memberidn="+memberidn;
		return url;
	}
	
	public static final String getAdsRedeemButtonURL(String AdvertisementIDN, String MemberIDN){
		
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=Advertisement_Redeemed&AdvertisementIDN=" +AdvertisementIDN
				+"&MemberIDN="+MemberIDN;
		return url;
	}
	
	public static final String getAdsRegisterFormURL(String AdvertisementIDN, String MemberIDN, 
						String Name, String IC, String PhoneNumber, String Email){
		
		// Every form field (name, IC, phone, email) is URL-encoded, while the two ids are not. For
		// example, a phone number +60 12 becomes %2B60+12.
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=Advertisement_Registration&AdvertisementIDN=" +AdvertisementIDN
				+"&MemberIDN="+MemberIDN
				+"&Name="+encode(Name)
				+"&IC="+encode(IC)
				+"&PhoneNumber="+encode(PhoneNumber)
				+"&Email="+encode(Email);
		return url;
	}
	
	public static final String getAdsMydealListingURL(String MemberIDN){
		
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=Advertisement_Listing_Mydeal&MemberIDN=" +MemberIDN;
		return url;
	}
	
	/**===============================================================================
	 *  	U-MERCHANT inner page
	 * ===============================================================================*/
	public static final String getVoucherCategoryMainListingURL(){
		
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=Voucher_Category_Main_Listing";
		return url;
	}
	
	public static final String getVoucherCategorySubListingURL(String MainIDN){
		
		// The sub listing is keyed by a MainIDN value, while the main listing above takes no
		// arguments.
		String url = "http://api.loyaltyapp.example/apps/Merchant.ashx?"
				+ "case=Voucher_Category_Sub_Listing&MainIDN=" +MainIDN;
		return url;
	}
	
	
    // ========================================================
	// HELPER METHODS
    // ========================================================

	public static String encodeToNonLossyAscii(String original) {
		// When the ASCII encoder can encode the whole string, it is returned unchanged and the
		// loop below is skipped.
		boolean asciiCapable = Charset.forName("US-ASCII").newEncoder()
				.canEncode(original);
		if (asciiCapable) {
			return original;
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < original.length(); i++) {
				char ch = original.charAt(i);
				// ASCII chars, including any backslash already in the text, are copied unchanged.
				if (ch < 128) {
					sb.append(ch);
				} else if (ch < 256) {
					// Chars 128 to 255 are written as a backslash plus octal, which is always
					// three digits (200 to 377). So é (233) becomes \351, matching the three-digit
					// octal pattern the decoder looks for.
					String octal = Integer.toOctalString(ch);
					sb.append("\\").append(octal);
				} else {
					String hex = String.format("%04x", (int) ch);
					sb.append("\\u").append(hex);
				}
			}
			return sb.toString();
		}
	}

	public static String decodeFromNonLossyAscii(String original) {

		Pattern UNICODE_HEX_PATTERN = Pattern.compile("\\\\u([0-9A-Fa-f]{4})");
		Pattern UNICODE_OCT_PATTERN = Pattern.compile("\\\\([0-7]{3})");

		Matcher m = UNICODE_HEX_PATTERN.matcher(original);
		StringBuffer sb = new StringBuffer(original.length());
		while (m.find()) {
			// Four hex digits always fit in a char, so the cast loses nothing. appendReplacement
			// copies the unmatched text before each match and then the decoded character.
			char ch = (char) Integer.parseInt(m.group(1), 16);
			m.appendReplacement(sb, Character.toString(ch));
		}
		// appendTail adds whatever follows the last match, and without it the end of the string
		// would be lost. The octal pass below repeats the same steps on the intermediate string.
		m.appendTail(sb);
		String mid = sb.toString();
		m = UNICODE_OCT_PATTERN.matcher(mid);
		sb = new StringBuffer(mid.length());
		while (m.find()) {
			// Three octal digits give at most 0777, which is 511 and still fits in a char. The
			// encoder only produces 200 to 377, so caf\351 decodes back to café.
			char ch = (char) Integer.parseInt(m.group(1), 8);
			m.appendReplacement(sb, Character.toString(ch));
		}
		m.appendTail(sb);

		return sb.toString();
	}

	private static String encode(String value) {
        try {
            // URLEncoder uses form encoding: letters, digits and . - * _ stay as they are, a space
            // becomes +, and any other character is written as its UTF-8 bytes in %XX form. So é
            // becomes %C3%A9.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run. It
            // turns the checked exception into an unchecked one, so the builders need no throws
            // clause.
            throw new RuntimeException("Broken VM does not support UTF-8");
        }
    }


	// ========================================================
	// ATTRIBUTES
	// ========================================================

	private final static String API_VERSION = "1.0";
	public static final String ANDROID_VERSION_APP = "3.0";
	/**
	 * This is sent as the mobile type by the login, Facebook login and registration builders.
	 */
	private static final String MOBILE_TYPE = "2";

}

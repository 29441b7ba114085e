/*
 * Keeps one member's account, device and notification details as separate string, boolean and int
 * entries, each under its own fixed key in an Obj_Save built from the Context given at
 * construction. Each getter reads its entry through Obj_Save on every call and each setter writes
 * it straight back, so MemberProfile objects built on the same Context hold no copies of their
 * own. A getter and its setter work as a pair only because both name the same key literal, and
 * clearAllMemaory must list that same literal for the entry to be reset.
 */
package com.dalrenor.support;

import android.content.Context;

import com.dalrenor.util.Obj_Save;

public class MemberProfile {

	/**
	 * Every method goes through this one Obj_Save, so this class only chooses the key and the
	 * value type for each entry.
	 */
	private Obj_Save memory;

	/**
	 * The context is used only to build the Obj_Save; nothing in this class stores the context
	 * itself.
	 */
	public MemberProfile(Context context) {
		memory = new Obj_Save(context);
	}

	/**
	 * The result is whatever Obj_Save returns for this key, including before any setter has run;
	 * this class adds no default or null check.
	 */
	public String getPostNotificationToken() {
		return memory.loadString("postNotificationToken");
	}

	/**
	 * The value is handed to Obj_Save unchanged, so a null or empty argument is passed through as
	 * it is.
	 */
	public void setPostNotificationToken(String postNotificationToken) {
		memory.saveString("postNotificationToken", postNotificationToken);
	}

	public String getTotalcollectcard() {
		return memory.loadString("totalcollectcard");
	}

	public void setTotalcollectcard(String totalcollectcard) {
		memory.saveString("totalcollectcard", totalcollectcard);
	}

	public String getUP() {
		return memory.loadString("UP");
	}

	public void setUP(String UP) {
		memory.saveString("UP", UP);
	}

	public String getUG() {
		return memory.loadString("UG");
	}

	public void setUG(String UG) {
		memory.saveString("UG", UG);
	}

	public String getMemberCode() {
		return memory.loadString("memberCode");
	}

	public void setMemberCode(String memberCode) {
		memory.saveString("memberCode", memberCode);
	}

	public String getIDN() {
		return memory.loadString("IDN");
	}

	public void setIDN(String IDN) {
		memory.saveString("IDN", IDN);
	}

	public String getMemberGroupIDN() {
		return memory.loadString("memberGroupIDN");
	}

	public void setMemberGroupIDN(String memberGroupIDN) {
		memory.saveString("memberGroupIDN", memberGroupIDN);
	}

	public String getMemberCode1() {
		return memory.loadString("memberCode1");
	}

	public void setMemberCode1(String memberCode1) {
		memory.saveString("memberCode1", memberCode1);
	}

	public String getLoginID() {
		return memory.loadString("loginID");
	}

	public void setLoginID(String loginID) {
		memory.saveString("loginID", loginID);
	}

	public String getPassword() {
		return memory.loadString("password");
	}

	public void setPassword(String password) {
		memory.saveString("password", password);
	}

	public String getCountry() {
		return memory.loadString("country");
	}

	public void setCountry(String country) {
		memory.saveString("country", country);
	}

	public String getName() {
		return memory.loadString("name");
	}

	public void setName(String name) {
		memory.saveString("name", name);
	}

	public String getSurname() {
		return memory.loadString("surname");
	}

	public void setSurname(String surname) {
		memory.saveString("surname", surname);
	}

	public String getGender() {
		return memory.loadString("gender");
	}

	public void setGender(String gender) {
		memory.saveString("gender", gender);
	}

	public String getBirthday() {
		return memory.loadString("birthday");
	}

	public void setBirthday(String birthday) {
		memory.saveString("birthday", birthday);
	}

	public String getEmail() {
		return memory.loadString("email");
	}

	public void setEmail(String email) {
		memory.saveString("email", email);
	}

	public String getContact() {
		return memory.loadString("contact");
	}

	public void setContact(String contact) {
		memory.saveString("contact", contact);
	}

	public String getRegisterIP() {
		return memory.loadString("registerIP");
	}

	public void setRegisterIP(String registerIP) {
		memory.saveString("registerIP", registerIP);
	}

	public String getActive() {
		return memory.loadString("active");
	}

	public void setActive(String active) {
		memory.saveString("active", active);
	}

	public String getEnable() {
		return memory.loadString("enable");
	}

	public void setEnable(String enable) {
		memory.saveString("enable", enable);
	}

	public String getCreateDate() {
		return memory.loadString("createDate");
	}

	public void setCreateDate(String createDate) {
		memory.saveString("createDate", createDate);
	}

	public String getRemarks() {
		return memory.loadString("remarks");
	}

	public void setRemarks(String remarks) {
		memory.saveString("remarks", remarks);
	}

	public String getLogo() {
		return memory.loadString("logo");
	}

	public void setLogo(String logo) {
		memory.saveString("logo", logo);
	}

	public String getForceLogout() {
		return memory.loadString("forceLogout");
	}

	public void setForceLogout(String forceLogout) {
		memory.saveString("forceLogout", forceLogout);
	}

	public String getMobileType() {
		// The key starts with a capital letter, unlike most keys here; it must be spelled exactly
		// like this in this getter, the setter and clearAllMemaory.
		return memory.loadString("MobileType");
	}

	public void setMobileType(String MobileType) {
		memory.saveString("MobileType", MobileType);
	}

	public String getIOS() {
		return memory.loadString("IOS");
	}

	public void setIOS(String IOS) {
		memory.saveString("IOS", IOS);
	}

	public String getAndroid() {
		return memory.loadString("Android");
	}

	public void setAndroid(String Android) {
		memory.saveString("Android", Android);
	}

	/**
	 * Stored with saveBoolean rather than as a string, so it must be read back with loadBoolean
	 * under the same key, as isLogin does.
	 */
	public void setIsLogin(boolean isLogin){
		memory.saveBoolean("isLogin", isLogin);
	}

	public boolean isLogin(){
		return memory.loadBoolean("isLogin");
	}


	/**
	 * The key "Curreninorout" is spelled differently from the method name. Changing it in only one
	 * of the getter, the setter or clearAllMemaory would break the pairing with the other two.
	 */
	public String getCurrenInOrOut() {
		return memory.loadString("Curreninorout");
	}

	public void setCurrenInOrOut(String Curreninorout) {
		memory.saveString("Curreninorout", Curreninorout);
	}



	/**
	 * The method is named after the badge, but the key is "notificationIconBadge". The count is
	 * stored with saveInt, and clearAllMemaory writes 0 back to this key.
	 */
	public void setNotificationBadge(int count){
		memory.saveInt("notificationIconBadge", count);
	}

	public int getNotificationBadge(){
		return memory.loadInt("notificationIconBadge");
	}

	/**
	 * This is an int entry kept apart from the badge count under its own key, so setting one never
	 * changes the other.
	 */
	public void setNotificationNumber(int notificationNumber){
		memory.saveInt("notificationNumber", notificationNumber);
	}

	public int getNotificationNumber(){
		return memory.loadInt("notificationNumber");
	}

	/**
	 * The four ads_register entries are only read and written here. clearAllMemaory resets each of
	 * them to an empty string, along with the member fields.
	 */
	public String getAds_register_name() {
		return memory.loadString("ads_register_name");
	}

	public void setAds_register_name(String ads_register_name) {
		memory.saveString("ads_register_name", ads_register_name);
	}

	public String getAds_register_ic_number() {
		return memory.loadString("ads_register_ic_number");
	}

	public void setAds_register_ic_number(String ads_register_ic_number) {
		memory.saveString("ads_register_ic_number", ads_register_ic_number);
	}

	public String getAds_register_phone() {
		return memory.loadString("ads_register_phone");
	}

	public void setAds_register_phone(String ads_register_phone) {
		memory.saveString("ads_register_phone", ads_register_phone);
	}

	public String getAds_register_email() {
		return memory.loadString("ads_register_email");
	}

	public void setAds_register_email(String ads_register_email) {
		memory.saveString("ads_register_email", ads_register_email);
	}

	/**
	 * Resets every key this class writes by overwriting it rather than removing it: string keys
	 * get "", isLogin gets false and both int keys get 0. After this call, isLogin() returns false
	 * and both notification getters return 0. A new field must be added to this list by hand, or
	 * its value will outlive the reset.
	 */
	public void clearAllMemaory(){
		// The order of these writes makes no difference, because each one touches a different key
		// and none of them reads a value back.
		memory.saveString("totalcollectcard", "");
		memory.saveString("UP", "");
		memory.saveString("UG", "");
		memory.saveString("memberCode", "");
		memory.saveString("IDN", "");
		memory.saveString("memberGroupIDN", "");
		memory.saveString("memberCode1", "");
		memory.saveString("loginID", "");
		memory.saveString("password", "");
		memory.saveString("country", "");
		memory.saveString("name", "");
		memory.saveString("surname", "");
		memory.saveString("gender", "");
		memory.saveString("birthday", "");
		memory.saveString("email", "");
		memory.saveString("contact", "");
		memory.saveString("registerIP", "");
		memory.saveString("active", "");
		memory.saveString("enable", "");
		memory.saveString("createDate", "");
		memory.saveString("remarks", "");
		memory.saveString("logo", "");
		memory.saveString("forceLogout", "");
		memory.saveString("postNotificationToken", "");
		memory.saveString("MobileType", "");
		memory.saveString("IOS", "");
		memory.saveString("Android", "");
		// Writing false here is what makes isLogin() report a logged-out state once the reset has
		// run.
		memory.saveBoolean("isLogin", false);
		// The two int entries are reset to 0 rather than "", which matches the saveInt and loadInt
		// calls used for these keys.
		memory.saveInt("notificationIconBadge", 0);
		memory.saveInt("notificationNumber", 0);
		memory.saveString("Curreninorout", "");
		memory.saveString("ads_register_email", "");
		memory.saveString("ads_register_phone", "");
		memory.saveString("ads_register_ic_number", "");
		memory.saveString("ads_register_name", "");



	}
}

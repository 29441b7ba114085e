package com.dalrenor.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Class to assist encoding, hashing and verification
 * 
 * */
public class Obj_RegularExpression {
	
      
	public Obj_RegularExpression(Context context){
		
	}
    /**
     * replaceSpace function: Replace space with %20
     * @return String
     */
    public String replaceSpace(String str){
    	// Only spaces are encoded, and other reserved characters pass through: "a b&c" becomes
    	// "a%20b&c".
    	return str.replaceAll(" ","%20");
    }
    
    /**
     * isEmpty function: string is empty return true and string is not empty return false
     * @return boolean
     */
    public boolean isEmpty(String str){
    	return TextUtils.isEmpty(str);
    }
    
    /**
     * isDigits function: string only numbers return true and string iss not only numbers return false.
     * @return boolean
     */
    public boolean isDigits(String str){
    	// An empty string returns true, because there are no non-digit characters. A null string
    	// throws.
    	return TextUtils.isDigitsOnly(str); 	
    }
    
    /**
     * isNameValid function: confirm name
     * @return boolean
     */
    public boolean isNameValid(String name) {
        boolean check = false;
 	 	// Accepts only lower-case letters, digits and spaces. "john 2" passes, while "John" and ""
 	 	// fail.
 	 	String nameRegEx = "^[a-z0-9 ]+$";
 	 	Pattern nameNumber = Pattern.compile(nameRegEx);
 	 	Matcher nameMatch = nameNumber.matcher(name);
 	 	check = nameMatch.matches();
 	 	return check;
    }
    
    /**
     * isEmailValid  function: email verify
     * @return boolean
     */
    public boolean isEmailValid(String email) {
         boolean check = false;
	 	 String emailRegEx = "\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";	 	 
	 	 Pattern emailNumner = Pattern.compile(emailRegEx);
	 	 Matcher emailMatch = emailNumner.matcher(email);
	 	 check = emailMatch.matches();
	  
	 	 return check;
    }
    
    /**
     * isPasswordValid  function: password verify
     * @return boolean
     */
    public boolean isPasswordValid(String name) {
		boolean check = false;
		// Requires 6 to 20 lower-case letters or digits. "abc123" passes, while "Abc123" and
		// "abc12" fail.
		String nameRegEx = "^[a-z0-9]{6,20}$";
		Pattern nameNumber = Pattern.compile(nameRegEx);
		Matcher nameMatch = nameNumber.matcher(name);
		check = nameMatch.matches();
	 	return check;
    }
    
    /**
     * isTelephoneValid  function: tel verify
     * @return boolean
     */
    public boolean isTelephoneValid(String name) {
		boolean check = false;
		// Accepts digits only, with no length limit, so "+6012" fails.
		String nameRegEx = "^\\d+$";
		Pattern nameNumber = Pattern.compile(nameRegEx);
		Matcher nameMatch = nameNumber.matcher(name);
		check = nameMatch.matches();
	 	return check;
    }
    
    /**
     * isICNumberValid  function: ic verify
     * @return boolean
     */
    public boolean isICNumberValid(String name) {
		boolean check = false;
		// Requires exactly 12 digits, so 11 or 13 digits fail.
		String nameRegEx = "^\\d{12}$";
		Pattern nameNumber = Pattern.compile(nameRegEx);
		Matcher nameMatch = nameNumber.matcher(name);
		check = nameMatch.matches();
	 	return check;
    }

    /**
     * toUTF8  function: URL-encode the string as utf-8.
     * @return String (utf-8)
     */
    public String toUTF8(String st){
    	// Returns null if encoding throws. This is form encoding, so "a b" becomes "a+b", unlike
    	// replaceSpace.
    	String utf8=null;
        try {
        	utf8 = URLEncoder.encode(st,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}  
    	
    	return utf8;
    }
    
    
    /**
     * toBase64  functio: Set to base64 in byte array
     * @return byte
     */
    public byte[] toBase64(byte[] str){
    	// DEFAULT inserts line breaks every 76 output characters and ends the output with a
    	// newline.
    	byte[] base64= Base64.encode(str, Base64.DEFAULT);	
    	return base64;
    }
    /**
     * toBase64  functio: Set to base64 in string
     * @return String
     */
    public String toBase64(String str){
    	// getBytes() uses the platform default charset.
    	String base64= Base64.encodeToString(str.getBytes(), Base64.DEFAULT);	
    	return base64;
    }
    
  
    /**
	 * DecodeBase64 function : convert base64 to string
	 * @return String
	 */
    public String DecodeBase64(String str){
    	// Returns "" only if UTF-8 is unsupported. Malformed Base64 throws
    	// IllegalArgumentException out of this method.
    	String decodestr="";
    	byte[] t;
		try {
			t = Base64.decode(str, Base64.DEFAULT);
			decodestr=new String(t,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
      	
      	return decodestr;
    }
    
  
    
    /**
     * toSHA1  function: SHA-1 hash
     * @return String (SHA-1)
     */
    public String toSHA1(String text){
    	String strKey="";
    	try {
    	MessageDigest crypt = MessageDigest.getInstance("SHA-1");
    		crypt.update(text.getBytes("UTF-8"));
    		// BigInteger drops leading zero digits, so the result is left-padded to 40 hex
    		// characters (20 bytes × 2). A digest starting with 0x0a gives 39 characters before
    		// padding.
    		strKey=new BigInteger(1, crypt.digest()).toString(16);
			while(strKey.length()<40){

				String tmps="0"+strKey;
				
				strKey=tmps;	
				
			}
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	
		
    return strKey;
    }
    
    /**
     * toSHA256  functio: SHA-256 hash
     * @return String (SHA-256)
     */
    public String toSHA256(String text){
		String strKey="";
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			
			// Unlike toSHA1, this uses the platform default charset rather than explicit UTF-8.
			byte[] bytes = text.getBytes();
			digest.update(bytes, 0, bytes.length);
			
			strKey = new BigInteger(1, digest.digest()).toString(16);
			
			// 64 hex characters equal 32 bytes × 2. The padding restores the leading zeros that
			// BigInteger drops.
			while(strKey.length()<64){

				String tmps="0"+strKey;
				
				strKey=tmps;	
				
			}
			
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return strKey;
	}
    
    /**
     * toMD5  function: MD5 hash
     * @return String (MD5)
     */
    public String toMD5(String text){
		String strKey="";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			
			byte[] bytes = text.getBytes();
			digest.update(bytes, 0, bytes.length);
			
			strKey = new BigInteger(1, digest.digest()).toString(16);
			
			// 32 hex characters equal 16 bytes × 2. The padding restores the leading zeros that
			// BigInteger drops.
			while(strKey.length()<32){

				String tmps="0"+strKey;
				
				strKey=tmps;	
				
			}
			
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return strKey;
	}
   
    
    /**
     * getUnixTime  function: get current unix time in seconds
     * @return String
     */
    public String getUnixTime(){
		
		// Truncates to whole seconds, so 12,345 ms gives "12".
		long unixTime=System.currentTimeMillis() / 1000L;
		
		return Long.toString(unixTime);
		
	}
	
	
    /**
     * getyyMMdd  function: get current date
     * @return String (yyyy-MM-dd)
     */
	public String getyyMMdd(){
		// Uses the device's default time zone and locale.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();  
		return df.format(c.getTime());
	}
	/**
     * getHHmmss function: get current time
     * @return String (HH:mm:ss)
     */
	public String getHHmmss(){
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		Calendar c = Calendar.getInstance();  
		return df.format(c.getTime());	
	}
	
	/**
     * getDate  function: format a time given in seconds
     * @return String
     */
	 public String getDate(long milliSeconds, String dateFormat) 
	 { 
	     SimpleDateFormat formatter = new SimpleDateFormat(dateFormat); 
	     Calendar calendar = Calendar.getInstance(); 
	     // The argument is treated as seconds despite its name, so 90 becomes 90,000 ms.
	     calendar.setTimeInMillis(milliSeconds * 1000); 
	     return formatter.format(calendar.getTime()); 
	 } 
	
    /**
     * getIMEI function: get device id
     * @return String
     */
    public String getIMEI(Context c) {
      String m_szImei = "";
      TelephonyManager m_telephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
      int simState = m_telephonyManager.getPhoneType();
      // Every phone type takes the default branch and returns getDeviceId().
      switch (simState) {
        default:
        	m_szImei = m_telephonyManager.getDeviceId();
          break;
      }
      return m_szImei;
    }
    
    /**
     * getSDKVersion function: get SDK version
     * @return int
     */
    public int getSDKVersion(){
    	return Build.VERSION.SDK_INT;  
    }
}

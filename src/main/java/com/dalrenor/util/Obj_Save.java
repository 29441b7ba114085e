/*
 * Stores and reads typed values in the private SharedPreferences file "save". Each save method
 * opens the file, writes one key and commits it synchronously. Each load method opens the file and
 * returns a fixed default when the key is missing or the read throws. All types share one key
 * space: loadInt on a key that holds a String throws ClassCastException inside the try, so it
 * returns 0.
 */
package com.dalrenor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 
 * Class to assist save and retrieve data from shared preferences
 * 
 * */
public class Obj_Save { 
	Context context;
	public Obj_Save(Context context){
		this.context=context;


 	}
	/**
	 * saveInt  function:save Data
	 */
	public void saveInt(String key,int data){
		// commit() writes to disk on the calling thread before returning; its boolean result is
		// not checked.
		SharedPreferences user=this.context.getSharedPreferences("save",
				this.context.MODE_PRIVATE);
		 SharedPreferences.Editor et=user.edit();
		 et.putInt(key,data);
		 et.commit();
	}
	
	/**
	 * loadInt  function:load Data
	 */
	public int loadInt(String key){
		// The default of 0 is returned both for a missing key and for a key stored under another
		// type.
		int data=0;
		try {
			SharedPreferences load=this.context.getSharedPreferences(
					"save", this.context.MODE_PRIVATE);
			data=load.getInt(key,0);			
		} catch (Exception e) {}
		return data;
	}

	/**
	 * saveLong  function:save Data
	 */
	public void saveLong(String key,long data){
		SharedPreferences user=this.context.getSharedPreferences("save",
				this.context.MODE_PRIVATE);
		 SharedPreferences.Editor et=user.edit();
		 et.putLong(key,data);
		 et.commit();
	}
	
	/**
	 * loadLong  function:load Data
	 */
	public long loadLong(String key){
		// As with loadInt, 0 covers a missing key and a type mismatch alike.
		long data=0;
		try {
			SharedPreferences load=this.context.getSharedPreferences(
					"save", this.context.MODE_PRIVATE);
			data=load.getLong(key,0);			
		} catch (Exception e) {}	
		return data;
	}

	/**
	 * saveFloat  function:save Data
	 */
	public void saveFloat(String key,float data){
		SharedPreferences user=this.context.getSharedPreferences("save",
				this.context.MODE_PRIVATE);
		 SharedPreferences.Editor et=user.edit();
		 et.putFloat(key,(float) data);
		 et.commit();
	}
	
	/**
	 * loadFloat  function:load Data
	 */
	public float loadFloat(String key){
		// 0.0f is returned for a missing key or a type mismatch.
		float data=(float) 0.0;
		try {
			SharedPreferences load=this.context.getSharedPreferences(
					"save", this.context.MODE_PRIVATE);
			data=load.getFloat(key,(float) 0.0);			
		} catch (Exception e) {}	
		return data;
	}

	/**
	 * saveString  function:save Data
	 */
	public void saveString(String key,String data){
		SharedPreferences user=this.context.getSharedPreferences("save",
				this.context.MODE_PRIVATE);
		 SharedPreferences.Editor et=user.edit();
		 et.putString(key,data);
		 et.commit();
	}
	
	/**
	 * loadString  function:load Data
	 */
	public String loadString(String key){
		String data="";
		try {
			SharedPreferences load=this.context.getSharedPreferences(
					"save", this.context.MODE_PRIVATE);
			// A missing key yields "", and the stored text "null" is also turned into "", so the
			// two cannot be told apart afterwards.
			data=load.getString(key,"");	
			Log.v("aall", "llaa==>>"+data);
			if(data.equals("null")){
				data="";
			}else if(data==null){
				data="";
			}
		} catch (Exception e) {
			data="";
		}	
		return data;
	}
	
	
	/**
	 * saveBoolean  function:save Data
	 */
	public void saveBoolean(String key,Boolean data){
		SharedPreferences user=this.context.getSharedPreferences("save",
				this.context.MODE_PRIVATE);
		 SharedPreferences.Editor et=user.edit();
		 et.putBoolean(key,data);
		 et.commit();
	}
	
	/**
	 * loadBoolean  function:load Data
	 */
	public Boolean loadBoolean(String key){
		// false is returned for a missing key or a type mismatch; the result is a boxed Boolean
		// and never null here.
		Boolean data=false;
		try {
			SharedPreferences load=this.context.getSharedPreferences(
					"save", this.context.MODE_PRIVATE);
			data=load.getBoolean(key,false);				
		} catch (Exception e) {}
		return data;
	}
}

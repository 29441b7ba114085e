package com.dalrenor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 
 * Class to assist internet connection
 * 
 * 
 * */
public class Obj_InternetConnection{
	Context context;
	ConnectivityManager cm;
	public Obj_InternetConnection(Context context){
		this.context = context ;
		// The ConnectivityManager is fetched once and reused for every check.
		cm = (ConnectivityManager) this.context.getSystemService
				(Context.CONNECTIVITY_SERVICE);
	}
	
	/**
	 * isConneting function: Check App Connect Internet
	 * @return boolean
	 */
	public boolean isConneting(){
		
		boolean isConnect=false;
		
		// Only an active network that reports isConnected() counts as a connection.
		NetworkInfo info = cm.getActiveNetworkInfo();
		
		if(info!=null && info.isConnected()){
			isConnect=true;
		}
		
		return isConnect;
	}
}

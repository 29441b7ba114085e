/*
 * Shows a merchant's outlets in a ListView inside a fragment. onCreateView reads MerchantIDN and a
 * minimum height from the arguments, then init requests the outlet listing. The AQuery callback
 * turns each JSON element into a string map, attaches LvOutletAdapter, runs Util.getListViewSize
 * on the list and, when height is positive, raises the layout height to at least that value.
 * Tapping a row passes that outlet's full map to the host activity's outlet-detail popup.
 */
package com.dalrenor.fragment.merchantdetail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.sollebex.R;
import com.dalrenor.MerchantDetailActivity;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FragmentMerchantDetail_LvOutlet extends Fragment {
	private Context context;
	private View rootView;
	private AQuery aq;
	private MemberProfile mp;
	private Obj_InternetConnection ic; 
	private String MerchantIDN;
	private List<Map<String,String>> list_outlet;
	private ListView lv_outlet;
	/**
	 * Minimum layout height for the list, taken from the "height" argument. Zero or less turns the
	 * minimum off.
	 */
	private int height;
	 
	/**
	 * No arguments are set here, but onCreateView reads them without a null check, so the caller
	 * must attach a Bundle carrying "MerchantIDN" and optionally "height".
	 */
	public static FragmentMerchantDetail_LvOutlet newInstance() {
		FragmentMerchantDetail_LvOutlet fragmentMain = new FragmentMerchantDetail_LvOutlet();
 	   
        return fragmentMain;
    }
 	
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.inc_merchant_detail_outlet, container, false);
		context = getContext();
		aq = new AQuery(context);
		mp =new MemberProfile(context);
		ic = new Obj_InternetConnection(context);
		
		// Bundle.getInt returns 0 when "height" is absent, which leaves the minimum off.
		Bundle bundle = getArguments();
		MerchantIDN = bundle.getString("MerchantIDN");
		height = bundle.getInt("height");
		
		
		init(rootView);
		
		
	
     	return rootView;
	}
	
	
	
	/**
	 * No adapter is attached here, so the ListView has none until the request returns with a
	 * non-null array.
	 */
	private void init(View rootView){
		lv_outlet = (ListView)rootView.findViewById(R.id.lv_outlet);
		
		list_outlet = new ArrayList<Map<String,String>>();
		
		actionHitMerchantOutletListing(MerchantIDN);
		
	}
	
	
	/**
	 * Only the merchant id goes into the URL; unlike the comment listing, no member id is sent.
	 */
	private void actionHitMerchantOutletListing( String merchantIDN) {
		String url = SolleBexAPI.getMerchantOutletListingURL(merchantIDN);
		aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				Log.v("kkdd==>>","kkdd==>>" + url);
			    Log.v("kkdd==>>","kkdd==>>" + (json != null ? json.length() : 0));
			    
			    // If the array is null, the ListView keeps no adapter and nothing is shown.
			    if(json != null) {
			    	try {
			    		
		    			int countJson = json.length();
		    			
		    			// Rows are appended without clearing list_outlet. init creates a fresh
		    			// list before each request, so one view creation yields one set of rows.
		    			for(int i=0;i<countJson;i++){
		    				String IDN = json.getJSONObject(i).optString("IDN");
		    				// This local shadows the MerchantIDN field inside the loop and leaves
		    				// the field untouched.
		    				String MerchantIDN = json.getJSONObject(i).optString("MerchantIDN");
		    				String LoginID = json.getJSONObject(i).optString("LoginID");
		    				String Password = json.getJSONObject(i).optString("Password");
		    				String Name = json.getJSONObject(i).optString("Name");
		    				String Address = json.getJSONObject(i).optString("Address");
		    				String lat = json.getJSONObject(i).optString("lat");
		    				String lng = json.getJSONObject(i).optString("lng");
		    				String Contact = json.getJSONObject(i).optString("Contact");
		    				String Facebook = json.getJSONObject(i).optString("Facebook");
		    				String Website = json.getJSONObject(i).optString("Website");
		    				String RegisterIP = json.getJSONObject(i).optString("RegisterIP");
		    				String Enable = json.getJSONObject(i).optString("Enable");
		    				String CreateDate = json.getJSONObject(i).optString("CreateDate");
		    				String Remarks = json.getJSONObject(i).optString("Remarks");
		    				String SubArea = json.getJSONObject(i).optString("SubArea");
		    				String ForceLogout = json.getJSONObject(i).optString("ForceLogout");
		    				
		    				
		    				Map<String,String> map = new HashMap<String, String>();
		    				map.put("IDN", IDN);
		    				map.put("MerchantIDN", MerchantIDN);
		    				map.put("LoginID", LoginID);
		    				map.put("Password", Password);
		    				map.put("Name", Name);
		    				map.put("Address", Address);
		    				map.put("lat", lat);
		    				map.put("lng", lng);
		    				map.put("Contact", Contact);
		    				map.put("Facebook", Facebook);
		    				map.put("Website", Website);
		    				map.put("RegisterIP", RegisterIP);
		    				map.put("Enable", Enable);
		    				map.put("CreateDate", CreateDate);
		    				map.put("Remarks", Remarks);
		    				map.put("SubArea", SubArea);
		    				map.put("ForceLogout", ForceLogout);
		    				
		    				
		    				list_outlet.add(map);
		    				
		    			}

		    			// The adapter is created only after the loop. If any element throws, the
		    			// catch skips attaching it and the list stays without an adapter.
		    			LvOutletAdapter adapter = new LvOutletAdapter(list_outlet);				
						lv_outlet.setAdapter(adapter);
						
						// Runs before the minimum check, so the comparison sees the layout height
						// this call leaves. For example, with height 600 a layout height of 400
						// becomes 600 and 800 stays 800. WRAP_CONTENT (-2) also counts as smaller
						// and is replaced.
						Util.getListViewSize(lv_outlet);
						
						// keep the list at least as tall as the requested height
						if(height>0)
							if(lv_outlet.getLayoutParams().height < height)
								lv_outlet.getLayoutParams().height = height;
						
						// Stops the ListView itself from taking focus. Rows still respond through
						// the click listener set on btn_outletOnclick.
						lv_outlet.setFocusable(false);
						
		    		
			    	} catch (Exception ex) {
			    		Log.e("FragmentMerchantDetail_LvOutlet", "Failed to load outlet list", ex);
			    		
					}
			    	
			    }
			    
			}
		});
		
	}
	
	

	
	/**
	 * Reads straight from the shared list_outlet without copying it, and uses the position as the
	 * item id.
	 */
	private class LvOutletAdapter extends BaseAdapter{
		private List<Map<String,String>> list;
	
		public LvOutletAdapter(List<Map<String, String>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// convertView is reused when it is given, but views are looked up again on each call
			// because there is no holder. The listener is replaced each time, so a recycled row
			// always opens the outlet now at that position.
			if(convertView==null){
				// Inflating with a null parent means the layout params on the row's root in the
				// XML are not applied.
				convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_merchant_detaul_outlet, null);
			}
			final UI_TVHelveticaNeue tv_outletName = (UI_TVHelveticaNeue)convertView.findViewById(R.id.tv_outletName);		
			LinearLayout btn_outletOnclick = (LinearLayout)convertView.findViewById(R.id.btn_outletOnclick);
			
			final Map<String,String> map = list.get(position);
			
			// The row label is SubArea, not Name.
			tv_outletName.setText(map.get("SubArea"));
			// The whole parsed map goes to the host. The cast throws if the context is not a
			// MerchantDetailActivity.
			btn_outletOnclick.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MerchantDetailActivity)context).showPopupWindowOutletDetail(map);
					
				}
			});
			
			
			return convertView;
		}
		
	}
	
	
	
	
	
	
	/**
	 * This and the lifecycle overrides below only call the superclass and add no behaviour.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onAttach(Activity act) {		
		super.onAttach(act);
	} 
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {	
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	} 
	
	@Override
	public void onDestroy() {
	 
		super.onDestroy();
	}

}

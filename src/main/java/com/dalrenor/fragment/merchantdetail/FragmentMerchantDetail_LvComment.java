/*
 * Shows a merchant's comments in a RecyclerView inside a fragment. onCreateView reads the
 * MerchantIDN argument and builds the helpers. init wires the send button to the host activity's
 * comment popup, attaches RvAdapter to list_comment, and starts the comment-listing request. The
 * AQuery callback refills list_comment from the JSON array and hands it to the adapter, and
 * addDataToList lets the host put a new comment at the top. RvAdapter binds the name, the decoded
 * message, a five-star rating row, the avatar and the date, and keeps loaded avatars in
 * imageHashMap keyed by URL.
 */
package com.dalrenor.fragment.merchantdetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollebex.R;
import com.dalrenor.MerchantDetailActivity;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.UI_TVHelveticaNeue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FragmentMerchantDetail_LvComment extends Fragment {
	private Context context;
	private View rootView;
	private AQuery aq;
	private MemberProfile mp;
	private Obj_InternetConnection ic; 
	private String MerchantIDN;
	private List<Map<String,String>> list_comment;
	private RecyclerView rv;
	/**
	 * Avatar bitmaps keyed by the URI the image loader reports. onLoadingComplete fills it and
	 * onBindViewHolder reads it to skip a reload. It is created in init, so it stays null until
	 * the view exists.
	 */
	private HashMap<String, Bitmap> imageHashMap = null;
	private RelativeLayout btn_sendComment,rl_1;
	private RvAdapter adapter;
	
	/**
	 * Static, so every instance shares it. It shows a loading drawable while fetching, caches in
	 * memory and on disk, and decodes as RGB_565, which has no alpha and uses 2 bytes per pixel
	 * against 4 for ARGB_8888.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.anim_loading) 
	.cacheInMemory(true)
	.cacheOnDisk(true) 
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
    
	/**
	 * No arguments are set here, yet onCreateView calls getArguments().getString("MerchantIDN"),
	 * so the caller must attach a Bundle with that key before the fragment is shown.
	 */
	public static FragmentMerchantDetail_LvComment newInstance() {
		FragmentMerchantDetail_LvComment fragmentMain = new FragmentMerchantDetail_LvComment();
 	   
        return fragmentMain;
    }
 	
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
	}
	

	/**
	 * Runs on every view creation, so the helpers are rebuilt and the listing is fetched again
	 * each time the view is recreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.inc_merchant_detail_comment_listing, container, false);
		context = getContext();
		aq = new AQuery(context);
		mp =new MemberProfile(context);
		ic = new Obj_InternetConnection(context);
	
		MerchantIDN = getArguments().getString("MerchantIDN");
		init(rootView);
		
	
     	return rootView;
	}
	
	
	
	/**
	 * list_comment and adapter must exist before actionHitCommentListingAPI runs, because its
	 * callback clears and refills list_comment and then calls adapter.setList.
	 */
	private void init(View rootView){
		
		rl_1 = (RelativeLayout)rootView.findViewById(R.id.rl_1);
		
		imageHashMap = new HashMap<String, Bitmap>();
		btn_sendComment = (RelativeLayout)rootView.findViewById(R.id.btn_sendComment);
		// The click casts the host to MerchantDetailActivity, so this fragment works only inside
		// that activity.
		btn_sendComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MerchantDetailActivity)getActivity()).showPopupWindowAddComment();
				
			}
		});
		
		rv = (RecyclerView)rootView.findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(getActivity()));
		
		list_comment = new ArrayList<Map<String,String>>();
		adapter = new RvAdapter(list_comment);
		rv.setAdapter(adapter);
		// With nested scrolling off, an enclosing scroll container owns the scrolling instead of
		// the list.
		rv.setNestedScrollingEnabled(false);
		
		actionHitCommentListingAPI(MerchantIDN);
		
		
	}
	
	/**
	 * It can only make rl_1 visible: false leaves the current visibility as it is. A call made
	 * before init runs finds rl_1 null and does nothing.
	 */
	public void setIsCollectedCard(boolean isCollectedCard){

		Log.v("fftt==>>","fftt222==>>"+isCollectedCard);

		if(rl_1!=null){
			if(isCollectedCard){
				rl_1.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * The URL combines the merchant id with the logged-in member's id from MemberProfile. The
	 * request is asynchronous, so the list stays empty until the callback runs.
	 */
	private void actionHitCommentListingAPI( String merchantIDN) {
		String url = SolleBexAPI.getCommentListingURL(merchantIDN,mp.getIDN());
		aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				Log.v("pprr","pprr==>>" + url);
			    Log.v("pprr","pprr==>>" +json);
			    
			    // If the array is null, the old rows are kept and only setList runs.
			    if(json != null) {
			    	try {
			    		
			    		// Clearing first makes a repeat call replace the list rather than append
			    		// to it.
			    		list_comment.clear();
			    		
		    			int countJson = json.length();
		    			
		    			// Each element becomes a flat map of strings. optString returns a default
		    			// instead of throwing when a key is missing.
		    			for(int i=0;i<countJson;i++){
		    				String IDN = json.getJSONObject(i).optString("IDN");
		    				// This local shadows the MerchantIDN field inside the loop and leaves
		    				// the field untouched.
		    				String MerchantIDN = json.getJSONObject(i).optString("MerchantIDN");
		    				String MemberIDN = json.getJSONObject(i).optString("MemberIDN");
		    				String LikedIDN = json.getJSONObject(i).optString("LikedIDN");
		    				String Msg = json.getJSONObject(i).optString("Msg");
		    				String RegisterIP = json.getJSONObject(i).optString("RegisterIP");
		    				String Enable = json.getJSONObject(i).optString("Enable");
		    				String CreateDate = json.getJSONObject(i).optString("CreateDate");
		    				String CreateDate1 = json.getJSONObject(i).optString("CreateDate1");
		    				String Remarks = json.getJSONObject(i).optString("Remarks");
		    				String Rate = json.getJSONObject(i).optString("Rate");
		    				String Name = json.getJSONObject(i).optString("Name");
		    				String Logo = json.getJSONObject(i).optString("Logo");
		    				
		    				Map<String,String> map = new HashMap<String, String>();
		    				map.put("IDN", IDN);
		    				map.put("MerchantIDN", MerchantIDN);
		    				map.put("MemberIDN", MemberIDN);
		    				map.put("LikedIDN", LikedIDN);
		    				map.put("Msg", Msg);
		    				map.put("RegisterIP", RegisterIP);
		    				map.put("Enable", Enable);
		    				map.put("CreateDate", CreateDate);
		    				map.put("CreateDate1", CreateDate1);
		    				map.put("Remarks", Remarks);
		    				map.put("Rate", Rate);
		    				map.put("Name", Name);
		    				map.put("Logo", Logo);
		    				
		    				list_comment.add(map);
		    				
		    			}
			    		
			    	} catch (Exception ex) {
							
					}
			    	
			    }
			    // Runs whether or not parsing succeeded. If an element throws partway through, the
			    // rows added before it are still shown.
			    adapter.setList(list_comment);
			}
		});
		
	}
	
	/**
	 * Inserting at index 0 puts the newest comment first. The adapter holds this same list object,
	 * so notifyDataSetChanged is enough to redraw. Both fields are null until init has run.
	 */
	public void addDataToList(Map<String, String> map){
		list_comment.add(0,map);
		adapter.notifyDataSetChanged();
	}
	

	
	/**
	 * Keeps a reference to the list it is given, not a copy, so the fragment's edits appear after
	 * a notify call.
	 */
	private class RvAdapter extends RecyclerView.Adapter<FragmentMerchantDetail_LvComment.RvAdapter.RvViewHolder> {
		private List<Map<String,String>> list;
		
		public class RvViewHolder extends RecyclerView.ViewHolder {
			private ImageView iv_avatar;
			private UI_TVHelveticaNeue tv_name;
			private UI_TVHelveticaNeue tv_date;
			private UI_TVHelveticaNeue tv_comment;
			private LinearLayout ll_ratingView;
			
			public RvViewHolder(View itemView) {
				super(itemView);
				
				iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
				tv_name = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_name);
				tv_date = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_date);
				tv_comment = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_comment);
				ll_ratingView = (LinearLayout) itemView.findViewById(R.id.ll_ratingView);
				
			}
		}
		
		public RvAdapter(List<Map<String,String>> list) {
			this.list = list;
		}
		
		public void setList(List<Map<String,String>> list){
			this.list = list;
			
			notifyDataSetChanged();
		}
		
		@Override
		public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.lv_item_merchant_detail_comment_listing, parent, false);
			RvViewHolder rvViewHolder = new RvViewHolder(view);
			
			return rvViewHolder;
		}

		@Override
		public void onBindViewHolder(RvViewHolder viewHolder, int position) {
			
			Map<String,String> map = list.get(position);
			
			viewHolder.tv_name.setText(map.get("Name"));
			
			String message = map.get("Msg");
			// The raw Msg goes through SolleBexAPI.decodeFromNonLossyAscii before it is displayed.
			viewHolder.tv_comment.setText(SolleBexAPI.decodeFromNonLossyAscii(message));

			int rating = 0;
			
			// A missing or non-numeric Rate leaves rating at 0, so all five stars show off.
			try{ rating = Integer.parseInt(map.get("Rate"));} catch(Exception ex){}
			
			// Holders are recycled, so old stars must be removed first; otherwise stars from
			// earlier bindings would pile up in the row.
			viewHolder.ll_ratingView.removeAllViews();
			for (int j = 0; j < 5; j++) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				
				// With Rate "3", j = 0, 1 and 2 get icon_rating_on and j = 3 and 4 get
				// icon_rating_off. A rating above 5 shows all five on.
				if (j < rating) {
					imageView.setImageResource(R.mipmap.icon_rating_on);
				} else {
					imageView.setImageResource(R.mipmap.icon_rating_off);
				}
				
				imageView.setPadding((int)context.getResources().getDimension(R.dimen.margin_2), 0, (int)context.getResources().getDimension(R.dimen.margin_2), 0);
				viewHolder.ll_ratingView.addView(imageView);
			}
			
			
			String imageUrl = map.get("Logo");

			// the logo may come without a scheme
			if(imageUrl!=null && !imageUrl.startsWith("http"))
				imageUrl = "http://" + imageUrl;

			Log.v("imageUrll", "imageUrll==>> " + imageUrl);

			// reuse bitmaps already loaded for this url
			if(!imageHashMap.containsKey(imageUrl))
				ImageLoader.getInstance().displayImage(imageUrl, viewHolder.iv_avatar,new SimpleImageLoadingListener() {
			     
			         // The bitmap is stored under imageUri, so a later bind whose URL equals that
			         // key takes the setImageBitmap branch instead of loading again.
			         @Override
			                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
			        	 	imageHashMap.put(imageUri, loadedImage);
			         }
			     } );
			else
				viewHolder.iv_avatar.setImageBitmap(imageHashMap.get(imageUrl));
			
			
			// CreateDate is shown exactly as the server sent it, with no reformatting.
			try{
				String CreateDate = map.get("CreateDate");
				viewHolder.tv_date.setText(CreateDate);
			} catch(Exception ex){}
		}

		@Override
		public int getItemCount() {
			// A null list passed to setList gives 0 rows instead of throwing.
			return list == null ? 0 : list.size();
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

/*
 * Shows the signed-in member's birthday offers as a pull-to-refresh list, loaded page by page as a
 * JSON array from a URL built from the member's IDN and a start index. onCreateView builds the
 * helpers and an empty shared list, and init wires the RecyclerView, adapter and refresh header
 * before requesting the first page. Each reply turns every JSON object into a string map, fills
 * the shared list and tells the adapter to redraw. The adapter shows each map's title, discount
 * label and two images, and a tap opens the detail screen with that row's IDN. onStart and
 * setUserVisibleHint reload from the first page depending on the isStarted, isVisible and
 * isBackFromDetail flags, and onResume updates the host activity's title and bottom bar.
 */
package com.dalrenor.fragment.messageFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sollebex.R;
import com.dalrenor.BirthdayDetailActivity;
import com.dalrenor.HomeActivity;
import com.dalrenor.impl.OnRecyclerViewItemClickListener;
import com.dalrenor.popup.Obj_PopupWindowNoInternet;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.SuperSwipeRefreshLayout;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Must be hosted by HomeActivity, because onResume casts getActivity() to that class without a
 * check.
 */
public class FragmentMessageBirthday extends Fragment implements View.OnClickListener {

	public static final String KEY_IS_UPCOKET = "KEY_IS_UPCOKET";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle saved) {
		super.onActivityCreated(saved);
	}
	
	@Override
	public void onDestroyView() {
			super.onDestroyView();
			// Clearing isStarted means the first onStart after the view is rebuilt does not
			// reload. It also stops setUserVisibleHint from loading while no view exists.
			isStarted = false;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public static final int REQUEST_CODE_OPEN_GPS = 4444;
	

	private View rootView;

	private AQuery aq;
	private Context context;
	private SuperSwipeRefreshLayout srl;
	private RecyclerView rv;
	private RvAdapter adapter;
	/**
	 * One list object is shared. onCreateView creates it, the adapter holds the same reference,
	 * and each reply clears it or appends to it in place.
	 */
	private List<Map<String, String>> list;
	
	/**
	 * One-based start index of the next page, moving in steps of EVERY_TIME_PLUS, so requests ask
	 * for 1, 11, 21 and so on.
	 */
	private int startIndex = 1;
	private final int EVERY_TIME_PLUS = 10;

	private MemberProfile mp;
	private Obj_InternetConnection ic;

	/**
	 * Both images in every row use these options: the loading animation is shown while fetching,
	 * results are cached in memory and on disk, and bitmaps are decoded as RGB_565, which uses 2
	 * bytes per pixel instead of 4.
	 */
	private com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.anim_loading).cacheInMemory(true)
    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
    .build();

	public FragmentMessageBirthday() {
	}
	
	public static FragmentMessageBirthday newInstance() {
		FragmentMessageBirthday fragmentMain = new FragmentMessageBirthday();
        return fragmentMain;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_message_listing, container, false);

		context = getContext();
		
		aq = new AQuery(context);
		ic = new Obj_InternetConnection(context);
		// mp supplies the member IDN that goes into every request URL, and ic is checked before
		// each request.
		mp = new MemberProfile(context);

		// A new list for each view, so rows from an earlier view are dropped.
		list = new ArrayList<Map<String,String>>();
		
		rv = (RecyclerView) rootView.findViewById(R.id.rv);
		srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
		
		init();
		
		return rootView;
	}
	
	/**
	 * This resets paging, builds the list, divider and pull-to-refresh header, then loads the
	 * first page. It runs once for each view that onCreateView makes.
	 */
	private void init() {
		startIndex = 1;
		
		rv.setLayoutManager(new LinearLayoutManager(context));
		adapter = new RvAdapter(list);
		rv.setAdapter(adapter);
		
		// The gray divider is margin_1 thick and inset by margin_10 on both sides, and it is also
		// drawn below the last row.
		rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
		.color(getResources().getColor(R.color.color_gray_2)).sizeResId(R.dimen.margin_1).showLastDivider().marginResId(R.dimen.margin_10, R.dimen.margin_10)
        .build());
		
		adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(View view, Object obj) {
				// Any failure in the cast or in starting the activity is swallowed, so the tap
				// then does nothing.
				try {
					Map<String, String> map = (Map<String, String>)obj;
					
					// IDN is the only value the detail screen receives, and it is passed under the
					// same key.
					String IDN = map.get("IDN");
					
					Intent intent = new Intent(context, BirthdayDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("IDN", IDN);
					intent.putExtras(bundle);
					startActivity(intent);
				} catch(Exception e) {}
			}
		});
		
		View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
		srl.setHeaderView(v_refresh);
		srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull restarts from the first page, and the reply replaces the whole list.
				startIndex = 1;
				actionHitMessageListingAPI(false);
			}
			@Override
			public void onPullDistance(int distance) {
			}
			@Override
			public void onPullEnable(boolean enable) {
			}
		});
		
		actionHitMessageListingAPI(false);
	}
	
	/**
	 * With isLoadMore false the list is cleared before the new page is added, so the page replaces
	 * what was shown. With true the page is appended after the rows already there.
	 */
	private void actionHitMessageListingAPI(final boolean isLoadMore) {

		// With no connection the spinner stops and the no-internet popup is built 500 ms later
		// through a Handler on this thread's looper. The method does not return, so execution
		// carries on to the request below.
		if (!ic.isConneting()) {
			srl.setRefreshing(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Obj_PopupWindowNoInternet popup = new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
				}
			}, 500);
		}
		
		// The page index moves on by 10 as soon as the URL is built, before any reply arrives. So
		// the first call asks for 1 and leaves 11 for the next call, whatever this reply holds.
		// init(), pull-to-refresh and the reload on becoming visible reset it to 1.
		String url = SolleBexAPI.getMessage_BirthdayListing(mp.getIDN(), "" + startIndex);
		startIndex = startIndex + EVERY_TIME_PLUS;
		
		// AQuery parses the body as a JSONArray and passes null to the callback when the request
		// or the parse fails.
		aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>(){
	        @Override
	        public void callback(String url, JSONArray jArray, AjaxStatus status)
	        {
	        	Log.v("messagee", "messagee==>>"+url);
	        	Log.v("messagee", "messagee==>>"+jArray);
	        	
	        	// Both the refresh and load-more indicators stop on every reply, failed ones
	        	// included, so neither spinner is left running.
	        	srl.setRefreshing(false);
	        	srl.setLoadMore(false);
	        	
	        	// A null array leaves the list as it was even for a refresh, since clear only
	        	// happens inside this branch.
	        	if (jArray != null) {
	        		try {
	        			if (!isLoadMore) {
	        				list.clear();
	        			}
	        			
		        		// Each element becomes one map of 23 string fields. optString never
		        		// returns null, so every key holds a string. getJSONObject throws if an
		        		// element is not an object, and the catch then keeps the rows added before
		        		// it.
		        		for (int i = 0; i < jArray.length(); i++) {
		        			String IDN = jArray.getJSONObject(i).optString("IDN");
		        			String MerchantIDN = jArray.getJSONObject(i).optString("MerchantIDN");
		        			String Title = jArray.getJSONObject(i).optString("Title");
		        			String Date1 = jArray.getJSONObject(i).optString("Date1");
		        			String OriPrice = jArray.getJSONObject(i).optString("OriPrice");
		        			String AftPrice = jArray.getJSONObject(i).optString("AftPrice");
		        			String Description = jArray.getJSONObject(i).optString("Description");
		        			String TotalVoucher = jArray.getJSONObject(i).optString("TotalVoucher");
		        			String Img = jArray.getJSONObject(i).optString("Img");
		        			String TotalView = jArray.getJSONObject(i).optString("TotalView");
		        			String Approved = jArray.getJSONObject(i).optString("Approved");
		        			String Email = jArray.getJSONObject(i).optString("Email");
		        			String Drafting = jArray.getJSONObject(i).optString("Drafting");
		        			String Submiting = jArray.getJSONObject(i).optString("Submiting");
		        			String PhoneNo = jArray.getJSONObject(i).optString("PhoneNo");
		        			String BirthdayType = jArray.getJSONObject(i).optString("BirthdayType");
		        			String MerchantOutletIDN = jArray.getJSONObject(i).optString("MerchantOutletIDN");
		        			String name = jArray.getJSONObject(i).optString("name");
		        			String CardPic = jArray.getJSONObject(i).optString("CardPic");
		        			String percentage = jArray.getJSONObject(i).optString("percentage");
		        			String CurrentTransaction = jArray.getJSONObject(i).optString("CurrentTransaction");
		        			String distance = jArray.getJSONObject(i).optString("distance");
		        			String Redeemed = jArray.getJSONObject(i).optString("Redeemed");
		        			
		        			// Keys match the JSON names. The adapter reads Title, BirthdayType,
		        			// percentage, Img and CardPic, and the click handler reads IDN.
		        			Map<String, String> map = new HashMap<String, String>();
		        			map.put("IDN", IDN);
		        			map.put("MerchantIDN", MerchantIDN);
		        			map.put("Title", Title);
		        			map.put("Date1", Date1);
		        			map.put("OriPrice", OriPrice);
		        			map.put("AftPrice", AftPrice);
		        			map.put("Description", Description);
		        			map.put("TotalVoucher", TotalVoucher);
		        			map.put("Img", Img);
		        			map.put("TotalView", TotalView);
		        			map.put("Approved", Approved);
		        			map.put("Email", Email);
		        			map.put("Drafting", Drafting);
		        			map.put("Submiting", Submiting);
		        			map.put("PhoneNo", PhoneNo);
		        			map.put("BirthdayType", BirthdayType);
		        			map.put("MerchantOutletIDN", MerchantOutletIDN);
		        			map.put("name", name);
		        			map.put("CardPic", CardPic);
		        			map.put("percentage", percentage);
		        			map.put("CurrentTransaction", CurrentTransaction);
		        			map.put("distance", distance);
		        			map.put("Redeemed", Redeemed);
		        			
		        			list.add(map);
		        		}
	        		} catch(Exception e) {}
	        	}
			
	        	// setList gets the same list object the adapter already holds; its
	        	// notifyDataSetChanged is what redraws the rows.
	        	adapter.setList(list);
	        }
		});
	}
	/**
	 * Binds the shared maps to rows and forwards taps. The adapter is the click listener of every
	 * row view and reads the bound map back from the view's tag.
	 */
	private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> implements View.OnClickListener {
		private List<Map<String, String>> list;
		
		public RvAdapter(List<Map<String, String>> list) {
			this.list = list;
		}

		private OnRecyclerViewItemClickListener mOnItemClickListener = null;

		public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
			this.mOnItemClickListener = listener;
		}
		
		public void setList(List<Map<String, String>> list) {
			this.list = list;
			
			notifyDataSetChanged();
		}

		@Override
		public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.lv_item_message_listing, parent, false);
			RvViewHolder rvViewHolder = new RvViewHolder(view);
			// One listener serves all rows, and it finds the tapped row's data through the tag,
			// not through the holder's position.
			view.setOnClickListener(this);
			return rvViewHolder;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(v, (Map<String, String>) v.getTag());
			}
		}

		@Override
		public void onBindViewHolder(final RvViewHolder viewHolder, int position) {

			Map<String, String> map = list.get(position);
			
			// The tag is set again on every bind, so a recycled view always carries the map it
			// currently shows.
			viewHolder.itemView.setTag(map);
			
			viewHolder.tv_title.setText(SolleBexAPI.decodeFromNonLossyAscii(map.get("Title")));

			try {
				// parseBoolean is true only for the text true, ignoring case. Then percentage is
				// shown with a percent sign, so 20 becomes 20%, at the larger size. Any other text
				// shows FREE at the smaller size. getDimension returns pixels, which is why the
				// unit is COMPLEX_UNIT_PX.
				if (Boolean.parseBoolean(map.get("BirthdayType")) == true) {
					viewHolder.tv_perchantDisc.setText((String)map.get("percentage")+"%");
					viewHolder.tv_perchantDisc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_30));
				} else {
					viewHolder.tv_perchantDisc.setText("FREE");
					viewHolder.tv_perchantDisc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_23));
				}
			} catch(Exception e) {}
			
			// The red clock is hidden on every bind, so a recycled view never keeps it visible.
			viewHolder.iv_iconRedCLock.setVisibility(View.INVISIBLE);

			String strImgUrl;
			
			strImgUrl = map.get("Img");
			if (!strImgUrl.startsWith("http")) {
				strImgUrl = "http://"+strImgUrl;
			}
			ImageLoader.getInstance().displayImage(strImgUrl, viewHolder.iv_bigImage, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
				}
				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					// On failure the row shows the default message image instead of the loading
					// animation.
					viewHolder.iv_bigImage.setImageResource(R.mipmap.img_message_default);
				}
				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					if (bitmap == null) {
						viewHolder.iv_bigImage.setImageResource(R.mipmap.img_message_default);
					} else {
						// A loaded bitmap makes the image view fill its parent and center-crop,
						// replacing the sizing used for the placeholder.
						ViewGroup.LayoutParams lp = viewHolder.iv_bigImage.getLayoutParams();
						lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
						lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
						viewHolder.iv_bigImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						viewHolder.iv_bigImage.setImageBitmap(bitmap);
					}
				}
				@Override
				public void onLoadingCancelled(String s, View view) {
				}
			});

			
			
			// The card picture gets the same scheme prefixing as the main image.
			strImgUrl = map.get("CardPic");
			if (!strImgUrl.startsWith("http")) {
				strImgUrl = "http://"+strImgUrl;
			}
			ImageLoader.getInstance().displayImage(strImgUrl, viewHolder.iv_smallCard, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
					
				}
				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					// On failure the image is cleared and the card shadow is shown as the
					// background. A successful load keeps the bitmap the loader set.
					viewHolder.iv_smallCard.setImageResource(0);
					viewHolder.iv_smallCard.setBackgroundResource(R.mipmap.img_bg_card_shadow);
				}
				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					if (bitmap == null) {
						viewHolder.iv_smallCard.setImageResource(0);
						viewHolder.iv_smallCard.setBackgroundResource(R.mipmap.img_bg_card_shadow);
					}
				}
				@Override
				public void onLoadingCancelled(String s, View view) {
				}
			});
			
		}

		@Override
		public int getItemCount() {
			// Guards against a null list, which setList would accept.
			return list == null ? 0 : list.size();
		}
		/**
		 * Looks up each row's views once, when the holder is created, so binding does no
		 * findViewById calls.
		 */
		public class RvViewHolder extends RecyclerView.ViewHolder {
			RelativeLayout rl_percentage;
			ImageView iv_bigImage, iv_iconRedCLock, iv_smallCard;
			UI_TVHelveticaNeue tv_title, tv_perchantDisc, tv_days;
			
			public RvViewHolder(View itemView) {
				super(itemView);
				
				rl_percentage = (RelativeLayout) itemView.findViewById(R.id.rl_percentage);
				iv_bigImage = (ImageView) itemView.findViewById(R.id.iv_bigImage);
				iv_iconRedCLock = (ImageView) itemView.findViewById(R.id.iv_iconRedCLock);
				iv_smallCard = (ImageView) itemView.findViewById(R.id.iv_smallCard);
				tv_title = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_title);
				tv_perchantDisc = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_perchantDisc);
				tv_days = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_days);
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		
		switch (v.getId()) {
		default:
			break;
		}
	}

	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("rrqq", "rrqq==>>"+requestCode);
		if (requestCode == REQUEST_CODE) {
			isBackFromDetail = true;
		}
	}
	
	private final int REQUEST_CODE = 1111;
	/**
	 * Used once: setUserVisibleHint clears it on every call, whichever branch runs.
	 */
	private boolean isBackFromDetail = false;
	@Override
	public void onStart() {
		super.onStart();
		// The first start after onCreateView loads nothing, as its init has just asked for the
		// first page. A later start while visible (back from another screen) reloads it.
		if (isVisible && isStarted) {
			startIndex = 1;
			actionHitMessageListingAPI(false);
		}
		isStarted = true;
	}
	/**
	 * isStarted is true from the first onStart until onDestroyView. isVisible mirrors the last
	 * visibility hint.
	 */
	private boolean isStarted = false, isVisible = false;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    isVisible = isVisibleToUser;
	    if (isStarted && isVisible && isBackFromDetail == false) {
	    	startIndex = 1;
	    	actionHitMessageListingAPI(false);
	    }
	    
	    isBackFromDetail = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		((HomeActivity) getActivity()).setTopBarTitle(getString(R.string.text_message));
		
		((HomeActivity) getActivity()).showBottom3BtnClicked(HomeActivity.SHOW_RL_MESSAGE_CLICKED);
	}

}

/*
 * Shows the signed-in member's messages in a pull-to-refresh RecyclerView and opens a detail
 * screen for one of them. onCreateView sets the shared fields and calls init, which wires up the
 * adapter, divider, row click listener and refresh header, then fetches the list once with a
 * loading dialog. Each fetch turns a JSON array into one string map per message and appends it to
 * a list that the fragment and the adapter share. A pull-to-refresh fetch passes a null dialog,
 * which clears that list first. Tapping a row, or passing an IDN in the fragment arguments, goes
 * through openDetailPage to start MessageDetailActivity.
 */
package com.dalrenor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sollebex.R;
import com.dalrenor.HomeActivity;
import com.dalrenor.MessageDetailActivity;
import com.dalrenor.application.MyApplication;
import com.dalrenor.impl.OnRecyclerViewItemClickListener;
import com.dalrenor.popup.Obj_PopupWindowNoInternet;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.SuperSwipeRefreshLayout;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FragmentMessageListing_X extends Fragment implements View.OnClickListener {

	private View rootView;
	private Context context;
	private SuperSwipeRefreshLayout srl;
	private AQuery aq;
	private Obj_InternetConnection ic;
	private MemberProfile mp;
	
	/**
	 * Rows show the loading drawable until each image arrives; images are cached in memory and on
	 * disk, and RGB_565 decoding uses two bytes per pixel instead of the four of ARGB_8888.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.anim_loading) // resource or drawable
		.cacheInMemory(true) // default - false
		.cacheOnDisk(true) // default - false
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	
	/**
	 * Extra key that carries the sollebex flag to MessageDetailActivity.
	 */
	public final static String KEY_IS_UPCOKET = "KEY_IS_UPCOKET";
	
	/**
	 * The same list object is passed to the adapter in init and again in setList, so clearing or
	 * appending here changes the adapter's rows directly.
	 */
	private List<Map<String, String>> list;
	private RvAdapter adapter;
	private RecyclerView rv;
	/**
	 * No arguments are set here, so the IDN-opening path in init runs only when arguments are set
	 * on the returned fragment.
	 */
	public static FragmentMessageListing_X newInstance() {
		FragmentMessageListing_X fragmentMain = new FragmentMessageListing_X();
		return fragmentMain;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_message_listing, container, false);
		
		// Assumes the application object is a MyApplication; a screen-view hit is sent every time
		// the view is created.
		MyApplication application = (MyApplication) getActivity().getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Version 2 :  Message page");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		// These fields must be set before init, because init and the first request read the
		// context, list, AQuery, connection checker and member profile.
		context = getContext();
		aq = new AQuery(context);
		ic = new Obj_InternetConnection(context);
		mp = new MemberProfile(context);
		list = new ArrayList<>();
		
		init(rootView);
		
		return rootView;
	}
	
	/**
	 * Builds the URL from the member's IDN and fetches a JSON array through AQuery, showing
	 * loadingDialog as progress; a null dialog marks a pull-to-refresh call. With no connection it
	 * stops the spinner and shows the no-internet popup 500 ms later, but it does not return, so
	 * the request below is still sent.
	 */
	private void actionHitMessageListingAPI(final Dialog loadingDialog) {
		
		if (!ic.isConneting()) {
			srl.setRefreshing(false);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
				}
			}, 500);
		}
		
		String URL = SolleBexAPI.getUMessageURL(mp.getIDN());

		aq.progress(loadingDialog).ajax(URL, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray result, AjaxStatus status) {
				Log.v("messagee","messagee==>>"+url);
				Log.v("messagee","messagee==>>"+result);
                srl.setRefreshing(false);
                
                // a pull-to-refresh call (no dialog) replaces the current list
                try { if (loadingDialog == null) { list.clear(); adapter.notifyDataSetChanged(); } } catch (Exception ex) { }

				// A null result leaves the list as it was, so a failed refresh keeps the rows
				// already shown.
				if (result != null) {
					try {
						// optString gives an empty string for a missing key, so each map gets all
						// eleven keys with non-null values; onBindViewHolder and the click handler
						// call startsWith and equalsIgnoreCase on these values.
						for (int i = 0; i < result.length(); i++) {
							String IDN = result.getJSONObject(i).optString("IDN");
							String name = result.getJSONObject(i).optString("name");
							String Title = result.getJSONObject(i).optString("Title");
							String Img = result.getJSONObject(i).optString("Img");
							String DiffDate = result.getJSONObject(i).optString("DiffDate");
							String percentage = result.getJSONObject(i).optString("percentage");
							String CardPic = result.getJSONObject(i).optString("CardPic");
							String CurrentTransaction = result.getJSONObject(i).optString("CurrentTransaction");
							String TotalVoucher = result.getJSONObject(i).optString("TotalVoucher");
							String type1 = result.getJSONObject(i).optString("type1");
							String Date1 = result.getJSONObject(i).optString("Date1");
							
							Map<String,String>map = new HashMap<>();
							map.put("IDN",IDN);
							map.put("name",name);
							map.put("Title",Title);
							map.put("Img",Img);
							map.put("DiffDate",DiffDate);
							map.put("percentage",percentage);
							map.put("CardPic",CardPic);
							map.put("CurrentTransaction",CurrentTransaction);
							map.put("TotalVoucher",TotalVoucher);
							map.put("type1",type1);
							map.put("Date1",Date1);
							list.add(map);
						}
						// Passing the shared list reassigns the same object and calls
						// notifyDataSetChanged, which redraws every row, including the ones added
						// in this pass.
						adapter.setList(list);
					} catch (Exception e) {	}
				}
			}
		});

	}
	
	/**
	 * srl is assigned before the first request because the no-connection branch and the callback
	 * both call srl.setRefreshing.
	 */
	private void init(View rootView){
		
		rv = (RecyclerView) rootView.findViewById(R.id.rv);

		rv.setLayoutManager(new LinearLayoutManager(context));
		adapter = new RvAdapter(list);
		rv.setAdapter(adapter);

		// Draws a divider of margin_1 thickness between rows and after the last one, inset by
		// margin_10 on both sides.
		rv.addItemDecoration(
				new HorizontalDividerItemDecoration.Builder(context)
				.color(getResources().getColor(R.color.color_gray_2))
				.sizeResId(R.dimen.margin_1)
				.showLastDivider()
				.marginResId(R.dimen.margin_10, R.dimen.margin_10)
				.build()
		);
		
		adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, Object obj) {
				try{
					// obj is the map that onBindViewHolder stored as the row's tag.
					Map<String, String> map = (Map<String, String>) obj;
					String IDN = map.get("IDN");
					
					// Only a type1 of "sollebex", in any letter case, opens the detail page in
					// sollebex mode. Any exception here is swallowed and the tap does nothing.
					openDetailPage(IDN, map.get("type1").equalsIgnoreCase("sollebex"));
					
				}catch(Exception e){}
			}
		});
		
		srl= (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
		View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
		srl.setHeaderView(v_refresh);
		srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The null dialog makes the callback clear the list, so a refresh replaces the
				// rows instead of appending to them.
				actionHitMessageListingAPI(null);
			}
			
			@Override
			public void onPullEnable(boolean enable) {}
			
			@Override
			public void onPullDistance(int distance) {}
		});
		
		
		actionHitMessageListingAPI(Util.loadingDialog(context));
		
		
		Log.v("rrpp","rrpp==>>"+getArguments());
		// An IDN passed in the arguments opens its detail page straight away, always with the
		// sollebex flag false. This happens before the list has loaded.
		if(getArguments()!=null && !getArguments().getBoolean("KEY_DETAIL_OPENED")){
			try{
				String IDN = getArguments().getString("IDN");
				Log.v("rrpp","rrpp=11=>>"+IDN);
				openDetailPage(IDN, false);
				getArguments().putBoolean("KEY_DETAIL_OPENED", true);
			}catch(Exception e){
				Log.v("rrpp","rrpp=ee=>>"+e);
			}
		}
		
	}
	
	/**
	 * Puts the IDN, the fixed origin value 3 under KEY_FROM_ALLCARD_UCARD_MESSAGE, and the
	 * sollebex flag under KEY_IS_UPCOKET into the extras of the detail activity.
	 */
	private void openDetailPage(String IDN, boolean isSollebex) {
		Intent intent = new Intent(context, MessageDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("IDN", IDN);
		bundle.putInt("KEY_FROM_ALLCARD_UCARD_MESSAGE", 3);
		bundle.putBoolean(KEY_IS_UPCOKET, isSollebex);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Every id falls to default, so clicks routed here do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Casts the host to HomeActivity, so this fragment must be hosted by HomeActivity or resuming
	 * throws ClassCastException.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((HomeActivity) getActivity()).setTopBarTitle(getString(R.string.text_message));
		((HomeActivity) getActivity()).showBottom3BtnClicked(HomeActivity.SHOW_RL_MESSAGE_CLICKED);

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
	
	
	/**
	 * Binds each message map to a row view, and uses itself as the single click listener for all
	 * rows.
	 */
	private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder>  implements View.OnClickListener {

		private List<Map<String, String>> list;
		
		private OnRecyclerViewItemClickListener mOnItemClickListener = null;

		public RvAdapter(List<Map<String, String>> list) {
			this.list = list;
		}
		
		public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
			this.mOnItemClickListener = listener;
		}

		/**
		 * Reassigns the backing list and redraws every row; it does not compute which rows
		 * changed.
		 */
		public void setList(List<Map<String, String>> list){
			this.list = list;
			notifyDataSetChanged();
		}
		
		@Override
		public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(context).inflate(R.layout.lv_item_message_listing, parent, false);

			RvViewHolder holder = new RvViewHolder(view);
			
			// Every row shares this one listener; which message was tapped comes from the view's
			// tag, which is set again on each bind, so a recycled view reports the map it
			// currently shows.
			view.setOnClickListener(this);
			
			return holder;
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null)
				mOnItemClickListener.onItemClick(v, (Map<String, String>) v.getTag());
		}
		
		@Override
		public void onBindViewHolder(final RvViewHolder viewHolder, int i) {

			Map<String, String> map = list.get(i);

			viewHolder.itemView.setTag(map);
			
			// Title is passed through decodeFromNonLossyAscii before display; the other text
			// fields are shown as received.
			viewHolder.tv_title.setText(SolleBexAPI.decodeFromNonLossyAscii(map.get("Title")));
			
			// For example, a percentage of "20" shows as "20%", and a DiffDate of "3" shows as "3
			// days".
			viewHolder.tv_perchantDisc.setText(map.get("percentage")+"%");
			viewHolder.tv_days.setText(map.get("DiffDate")+" days");
			
			// INVISIBLE hides the percentage badge for sollebex rows but keeps its space in the
			// layout.
			if(map.get("type1").equalsIgnoreCase("sollebex")){
				viewHolder.rl_percentage.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.rl_percentage.setVisibility(View.VISIBLE);
			}
			
			String url = map.get("Img");
			if(!url.startsWith("http"))url="http://"+url;
			ImageLoader.getInstance().displayImage(url, viewHolder.iv_bigImage, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String img, View v) {
					
				}
				
				@Override
				public void onLoadingFailed(String img, View v, FailReason f) {
					// A failed load shows the default message image instead of leaving the loading
					// animation in place.
					viewHolder.iv_bigImage.setImageResource(R.mipmap.img_message_default);
				}
				
				@Override
				public void onLoadingComplete(String img, View v, Bitmap bm) {
					if(bm==null){
						viewHolder.iv_bigImage.setImageResource(R.mipmap.img_message_default);
					}else{
						// A loaded bitmap stretches the view to fill its parent and center-crops
						// the image; these layout params stay on the view when it is recycled.
						viewHolder.iv_bigImage.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
						viewHolder.iv_bigImage.getLayoutParams().height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
						
						viewHolder.iv_bigImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

						viewHolder.iv_bigImage.setImageBitmap(bm);
					}
				}
				
				@Override
				public void onLoadingCancelled(String img, View v) {
					
				}
			});
			
			String url2 = map.get("CardPic");
			// Same prefix rule as the large image, applied to the card picture.
			if(!url2.startsWith("http"))url2="http://"+url2;
			ImageLoader.getInstance().displayImage(url2, viewHolder.iv_smallCard, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String img, View v) {
					
				}
				
				@Override
				public void onLoadingFailed(String img, View v, FailReason f) {
					// On failure the image is cleared and the card shadow is shown as the
					// background.
					viewHolder.iv_smallCard.setImageResource(0);
					viewHolder.iv_smallCard.setBackgroundResource(R.mipmap.img_bg_card_shadow);
				}
				
				@Override
				public void onLoadingComplete(String img, View v, Bitmap bm) {
					if(bm==null){
						viewHolder.iv_smallCard.setImageResource(0);
						viewHolder.iv_smallCard.setBackgroundResource(R.mipmap.img_bg_card_shadow);
					}
				}
				
				@Override
				public void onLoadingCancelled(String img, View v) {
					
				}
			});
	

		}

		@Override
		public int getItemCount() {
			// A null list counts as zero rows.
			return list == null ? 0 : list.size();
		}

		/**
		 * Looks up the row's views once per holder, so binding does not call findViewById again.
		 */
		public class RvViewHolder extends RecyclerView.ViewHolder {

			RelativeLayout rl_percentage;
			ImageView iv_bigImage, iv_smallCard;
			UI_TVHelveticaNeue tv_title, tv_perchantDisc ,tv_days;

			public RvViewHolder(View itemView) {

				super(itemView);

				rl_percentage = (RelativeLayout) itemView.findViewById(R.id.rl_percentage);
				iv_bigImage = (ImageView) itemView.findViewById(R.id.iv_bigImage);
				iv_smallCard = (ImageView) itemView.findViewById(R.id.iv_smallCard);
				
				tv_title = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_title);
				tv_perchantDisc = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_perchantDisc);
				tv_days = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_days);

			}
		}
	}

}

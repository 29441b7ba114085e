/*
 * Fetches the member's cards from a remote endpoint and shows them in a RecyclerView with a fast
 * scroller and pull-to-refresh, letting the user collect a card or open its merchant. onCreateView
 * builds the network, profile and connectivity helpers and then calls init, which wires the list,
 * adapter, click handling and refresh header before issuing the first request with a loading
 * dialog. actionHitAllCardAPI refills the shared list from the JSON array and hands it to the
 * adapter, and a pull refresh repeats the same request without a dialog. Inside the adapter, a
 * successful collect call marks that item collected and rebinds every row. The four top buttons
 * each open one activity, passing a position from 0 to 3.
 */
package com.dalrenor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.dalrenor.HomeActivity;
import com.dalrenor.MerchantDetailActivity;
import com.dalrenor.ObjData.Data_AllCardUCard;
import com.dalrenor.Upper4BtnActivity;
import com.dalrenor.impl.OnBackPressedListener;
import com.dalrenor.impl.OnRecyclerViewItemClickListener;
import com.dalrenor.popup.Obj_PopupWindowNoInternet;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.SuperSwipeRefreshLayout;
import com.dalrenor.util.UI_AdjustImageView2;
import com.dalrenor.util.UI_ClickAbleImageView;
import com.dalrenor.util.UI_RecyclerViewFastScroller;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentVoucher_X extends Fragment implements View.OnClickListener, OnBackPressedListener {

	public static final int REQUEST_CODE_LOCATION = 3333;
    public static final int REQUEST_CODE_OPEN_GPS = 4444;
    
	private View rootView;
	// ===========Navigation=============================
	private Context context;
	private FragmentManager fragmentManager;
	/**
	 * Only read by doBack, which dismisses it when it is set and currently added.
	 */
	private ContextMenuDialogFragment mMenuDialogFragment;
	// POJO===================================================
	private Obj_InternetConnection ic;
	private AQuery aq;
	private MemberProfile mp;
	/**
	 * Starts null and is created in init; after the first successful response the adapter holds
	 * this same list object.
	 */
	private List<Data_AllCardUCard> list;
	private Bitmap bitmap;
	// UI=======================================================
	private SuperSwipeRefreshLayout srl;
	private RecyclerView rv;
	private UI_RecyclerViewFastScroller fastscroller;
	private RvAdapter adapter;

	/**
	 * Builds the fragment with no arguments bundle, since nothing it needs comes from arguments.
	 */
	public static FragmentVoucher_X newInstance() {
		FragmentVoucher_X fragmentMain = new FragmentVoucher_X();
		return fragmentMain;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_voucher, container, false);
		// The context is taken from the host activity at view creation and is used by every later
		// request, dialog and inflation.
		context = getActivity();
		aq = new AQuery(context);
		mp = new MemberProfile(context);
		ic = new Obj_InternetConnection(context);
		init(rootView);
		return rootView;
	}

	/**
	 * Parses the first three characters of the release string as a version, so "4.4.2" gives 4.4,
	 * which is above 2.3 and installs policies that log disk and network use on this thread and
	 * end the process on leaked SQLite objects. A short release such as "9" makes substring throw,
	 * and the catch drops the error with no policy set.
	 */
	private void networkMainThread() {
		try {
			float ver = Float.valueOf(Build.VERSION.RELEASE.substring(0, 3).trim()).floatValue();
			if (ver > 2.3) {
				StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
						.penaltyLog().build();
				StrictMode.setThreadPolicy(threadPolicy);
				StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build();
				StrictMode.setVmPolicy(vmPolicy);
			}
		} catch (Exception e) {
		}

	}

	private void init(View rootView) {
		rv = (RecyclerView) rootView.findViewById(R.id.rv);
		fastscroller = (UI_RecyclerViewFastScroller) rootView.findViewById(R.id.fastscroller);
		// The anonymous manager hooks each layout pass: when no child is laid out, the first
		// visible position is -1 and the fast scroller is hidden.
		rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
			@Override
			public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
				super.onLayoutChildren(recycler, state);

				int firstVisibleItemPosition = findFirstVisibleItemPosition();
				if (firstVisibleItemPosition != 0) {
					if (firstVisibleItemPosition == -1) {
						fastscroller.setVisibility(View.GONE);
					}
					return;
				}
				int lastVisibleItemPosition = findLastVisibleItemPosition();
				int itemsShown = lastVisibleItemPosition - firstVisibleItemPosition + 1;
			}

		});
		// Connect the recycler to the scroller (to let the scroller scroll the
		// list)
		fastscroller.setRecyclerView(rv);
		fastscroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);

		// list is still null at this point, so getItemCount reports zero rows until the first
		// response calls setList.
		adapter = new RvAdapter(list);
		rv.setAdapter(adapter);
		rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).color(getResources().getColor(R.color.color_gray_2)).sizeResId(R.dimen.margin_1).marginResId(R.dimen.margin_10, R.dimen.margin_10).showLastDivider().build());
		// The object passed in is the row's tag set in onBindViewHolder, so the cast holds for
		// every bound row; the merchant IDN and a fixed flag of 1 go to the detail screen.
		adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
			public void onItemClick(View view, Object obj) {
				Data_AllCardUCard data_allCardUCard = (Data_AllCardUCard) obj;
				Intent intent = new Intent(context, MerchantDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("IDN", data_allCardUCard.MerchantIDN);
				bundle.putInt("KEY_FROM_ALLCARD_UCARD_MESSAGE", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
		View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
		srl.setHeaderView(v_refresh);
		srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
			public void onRefresh() {
				// A null dialog means the pull header alone shows progress, and the callback stops
				// it with setRefreshing(false).
				actionHitAllCardAPI(mp.getIDN(), null);
			}

			public void onPullDistance(int distance) {
			}

			public void onPullEnable(boolean enable) {
			}
		});

		bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_card_shadow);
		// Created before the request is sent, because the callback clears and fills this list.
		list = new ArrayList<>();

		// The popup is posted 500 ms later so it shows over the laid-out screen; the request below
		// is still sent even when offline.
		if (!ic.isConneting()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
				}
			}, 500);
		}
		actionHitAllCardAPI(mp.getIDN(), Util.loadingDialog(context));
		/* TOP BAR */
		rootView.findViewById(R.id.btn_topAToZ).setOnClickListener(this);
		rootView.findViewById(R.id.btn_topNearby).setOnClickListener(this);
		rootView.findViewById(R.id.btn_topPopular).setOnClickListener(this);
		rootView.findViewById(R.id.btn_topRating).setOnClickListener(this);
	}

	/**
	 * The dialog is passed to AQuery's progress, so a loading dialog appears only when one is
	 * given; the callback runs with null data when the request fails.
	 */
	private void actionHitAllCardAPI(String memberidn, Dialog dialog) {
		String url = SolleBexAPI.getMemberAllCardURL(memberidn);
		aq.progress(dialog).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
			public void callback(String url, JSONArray data, AjaxStatus status) {
				Log.v("aall==>>", "aall==>>" + url);
				Log.v("aall==>>", "aall==>>" + data);
				// The refresh indicator is stopped on every response, including failures; on null
				// data the list and rows are left unchanged.
				srl.setRefreshing(false);
				if (data != null) {
					try {
						// Clearing first makes a refresh replace the rows instead of appending to
						// them.
						list.clear();
						for (int i = 0; i < data.length(); i++) {
							// optString returns an empty string for a missing key, so no field
							// here is ever null; only getJSONObject can throw, when an element is
							// not an object.
							String MerchantIDN = data.getJSONObject(i).optString("IDN");
							String Batch = data.getJSONObject(i).optString("Batch");
							String collected = data.getJSONObject(i).optString("collected");
							String Name = data.getJSONObject(i).optString("Name");

							String Logo = data.getJSONObject(i).optString("Logo");
							String Background = data.getJSONObject(i).optString("Background");
							String CardPic = data.getJSONObject(i).optString("CardPic");
							String MainArea = data.getJSONObject(i).optString("MainArea");
							String CommentRate = data.getJSONObject(i).optString("CommentRate");

							String totalfollower = data.getJSONObject(i).optString("totalfollower");
							String totalscaninthiscard = data.getJSONObject(i).optString("totalscaninthiscard");

							String pointno1 = data.getJSONObject(i).optString("pointno1");
							String pointno2 = data.getJSONObject(i).optString("pointno2");
							String pointno3 = data.getJSONObject(i).optString("pointno3");
							String pointno4 = data.getJSONObject(i).optString("pointno4");
							String pointno5 = data.getJSONObject(i).optString("pointno5");
							String pointno6 = data.getJSONObject(i).optString("pointno6");

							Data_AllCardUCard daau = new Data_AllCardUCard();
							daau.MerchantIDN = MerchantIDN;
							daau.Name = Name;
							daau.Batch = Batch;
							daau.collected = collected;
							daau.Logo = Logo;
							daau.Background = Background;
							daau.CardPic = CardPic;
							daau.MainArea = MainArea;
							daau.CommentRate = CommentRate;

							daau.totalfollower = totalfollower;
							daau.totalscaninthiscard = totalscaninthiscard;
							daau.pointno1 = pointno1;
							daau.pointno2 = pointno2;
							daau.pointno3 = pointno3;
							daau.pointno4 = pointno4;
							daau.pointno5 = pointno5;
							daau.pointno6 = pointno6;
							list.add(daau);
						}
						// On the first response this gives the adapter the fragment's own list
						// object. If parsing throws midway, setList is skipped, but the list may
						// already be partly refilled.
						adapter.setList(list);

					} catch (Exception e) {
						Log.v("aall==>>", "aall=ee=>>" + e);
					}
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		// One intent serves all four buttons, and only the extra differs; any other view id starts
		// nothing.
		Intent it1 = new Intent(context, Upper4BtnActivity.class);
		switch (v.getId()) {
		case R.id.btn_topAToZ:
			it1.putExtra("position", 0);
			startActivity(it1);
			break;
		case R.id.btn_topNearby:
			it1.putExtra("position", 1);
			startActivity(it1);
			break;
		case R.id.btn_topPopular:
			it1.putExtra("position", 2);
			startActivity(it1);
			break;
		case R.id.btn_topRating:
			it1.putExtra("position", 3);
			startActivity(it1);
			break;
		default:
			break;
		}
	}

	@Override
	public void doBack() {
		if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
			mMenuDialogFragment.dismiss();
		}
	}

	/**
	 * The host activity must be HomeActivity, since both calls below cast it; they reset the top
	 * title and the bottom-tab highlight each time the fragment returns to view.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((HomeActivity) getActivity()).setTopBarTitle(getString(R.string.text_voucher));
		((HomeActivity) getActivity()).showBottom3BtnClicked(HomeActivity.SHOW_RL_VOUCHER_CLICKED);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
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

	/*----------------------------------------------------ADAPTER----------------------------------------------------*/
	private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> implements View.OnClickListener, UI_RecyclerViewFastScroller.BubbleTextGetter {
		/**
		 * The adapter reads rows from its own reference, which setList replaces; null means an
		 * empty list.
		 */
		private List<Data_AllCardUCard> list;
		/**
		 * Row clicks reach this listener only after init sets it; while it is null a tap does
		 * nothing.
		 */
		private OnRecyclerViewItemClickListener mOnItemClickListener = null;

		/**
		 * Caches each row's views once so onBindViewHolder can reuse them without further lookups.
		 */
		public class RvViewHolder extends RecyclerView.ViewHolder {
			private UI_AdjustImageView2 iv_card;
			private UI_TVHelveticaNeue tv_title, tv_area,tv_follower,tv_rating,tv_distance; 
			private UI_ClickAbleImageView btn_collect;
			private LinearLayout ll_giftCollect;
			private ImageView iv_gift_1,iv_gift_2,iv_gift_3,iv_gift_4,iv_gift_5,iv_gift_6;
			private RelativeLayout rl_distance;
			public RvViewHolder(View v) {
				super(v);
				iv_card = (UI_AdjustImageView2) v.findViewById(R.id.iv_card);
				tv_title = (UI_TVHelveticaNeue) v.findViewById(R.id.tv_title);
				
				tv_area = (UI_TVHelveticaNeue) v.findViewById(R.id.tv_area);
				tv_follower = (UI_TVHelveticaNeue) v.findViewById(R.id.tv_follower);
				tv_rating = (UI_TVHelveticaNeue) v.findViewById(R.id.tv_rating);
				tv_distance = (UI_TVHelveticaNeue) v.findViewById(R.id.tv_distance);
				
				btn_collect = (UI_ClickAbleImageView) v.findViewById(R.id.btn_collect);
				ll_giftCollect = (LinearLayout)v.findViewById(R.id.ll_giftCollect);
				
				iv_gift_1 = (ImageView)v.findViewById(R.id.iv_gift_1);
				iv_gift_2 = (ImageView)v.findViewById(R.id.iv_gift_2);
				iv_gift_3 = (ImageView)v.findViewById(R.id.iv_gift_3);
				iv_gift_4 = (ImageView)v.findViewById(R.id.iv_gift_4);
				iv_gift_5 = (ImageView)v.findViewById(R.id.iv_gift_5);
				iv_gift_6 = (ImageView)v.findViewById(R.id.iv_gift_6);
				rl_distance = (RelativeLayout)v.findViewById(R.id.rl_distance);
			}
		}

		public RvAdapter(List<Data_AllCardUCard> list) {
			this.list = list;
		}

		public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
			this.mOnItemClickListener = listener;
		}

		/**
		 * notifyDataSetChanged rebinds every visible row, even when the same list object is passed
		 * in again.
		 */
		public void setList(List<Data_AllCardUCard> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(context).inflate(R.layout.lv_item_all_cards, parent, false);
			RvViewHolder vh = new RvViewHolder(v);
			// The adapter itself is the click listener for every row, and onClick uses the view's
			// tag to find the item.
			v.setOnClickListener(this);
			return vh;
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(v, (Data_AllCardUCard) v.getTag());
			}
		}

		@Override
		public String getTextToShowInBubble(int pos) {
			String bubble = "";
			try {
				bubble = Character.toString(list.get(pos).Name.charAt(0));
			} catch (Exception e) {
			}
			return bubble;
		}

		@Override
		public void onBindViewHolder(final RvViewHolder viewHolder, int position) {
			// Runs for each row shown, including reused views, so every branch below sets both
			// visible and hidden states to clear values left by an earlier item.
			final Data_AllCardUCard data_AllCardUCard = list.get(position);
			// The tag carries the item to the row click handler in onClick.
			viewHolder.itemView.setTag(data_AllCardUCard);
			// Set the information to UI====================================================================================
			// 0.Distance
			if (data_AllCardUCard.distance!=null && !data_AllCardUCard.distance.isEmpty()) {
				viewHolder.rl_distance.setVisibility(View.VISIBLE);
				viewHolder.tv_distance.setText(data_AllCardUCard.distance);
			} else {
				viewHolder.rl_distance.setVisibility(View.GONE);
			}
			
			viewHolder.tv_rating.setText(data_AllCardUCard.CommentRate);

			// 1.SHOW COLLECTED BUTTON
			boolean isCollect = Boolean.parseBoolean(data_AllCardUCard.collected);
			if (isCollect) {
				// Counts how many of the six point fields equal "available", ignoring case; for
				// example, three "available" and three "used" give 3.
				int totalAvailable=0;
				// pointno1,pointno2,pointno3,pointno4,pointno5,pointno6
				if (data_AllCardUCard.pointno1.equalsIgnoreCase("available")) {
					totalAvailable++;
				}
				if (data_AllCardUCard.pointno2.equalsIgnoreCase("available")) {
					totalAvailable++;
				}
				if (data_AllCardUCard.pointno3.equalsIgnoreCase("available")) {
					totalAvailable++;
				}
				if (data_AllCardUCard.pointno4.equalsIgnoreCase("available")) {
					totalAvailable++;
				}
				if (data_AllCardUCard.pointno5.equalsIgnoreCase("available")) {
					totalAvailable++;
				}
				if (data_AllCardUCard.pointno6.equalsIgnoreCase("available")) {
					totalAvailable++;
				}
				// The count is passed as the number of gray gifts, so available points appear gray
				// and the rest red.
				showHowManyGrayRedGift(viewHolder.iv_gift_1,viewHolder.iv_gift_2,viewHolder.iv_gift_3,viewHolder.iv_gift_4,viewHolder.iv_gift_5,viewHolder.iv_gift_6,totalAvailable);
				showBtnCollect(viewHolder.btn_collect, viewHolder.ll_giftCollect,false);
			} else {
				showBtnCollect(viewHolder.btn_collect, viewHolder.ll_giftCollect,true);
			}
			// 2.SHOW AREA
			viewHolder.tv_area.setText(data_AllCardUCard.MainArea);
			// 3.SHOW FOLLOWER
			viewHolder.tv_follower.setText(data_AllCardUCard.totalfollower);
			
			// 4.SHOW TITLE
			viewHolder.tv_title.setText(data_AllCardUCard.Name);
			// 5.SHOW CARD
			String imageUrl = data_AllCardUCard.CardPic;
			if (!imageUrl.startsWith("http")) {
				imageUrl = "http://" + imageUrl;
			}
			Log.v("iioo==>>", "iioo==>>" + imageUrl);
			// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes
			// per pixel instead of four.
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.anim_loading)
					.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(imageUrl, viewHolder.iv_card, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					// Adjustment is switched off while the placeholder shows and switched back on
					// only once a non-null bitmap arrives.
					viewHolder.iv_card.setIsAdjustImage(false);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (loadedImage != null) {
						viewHolder.iv_card.setIsAdjustImage(true);
						viewHolder.iv_card.setImageBitmap(loadedImage);
					} else {
						viewHolder.iv_card.setIsAdjustImage(false);
					}
				}
			});
			// listener_ui=========================================================================================================
			viewHolder.btn_collect.setOnClickListener(
					new View.OnClickListener() { 
						@Override 
						public void onClick(View v) { 
							// Uses the item captured for this bind, so a reused row sends the
							// request for the card it currently shows.
							actionHitMemberCollectCardAPI(data_AllCardUCard, mp.getIDN(), data_AllCardUCard.MerchantIDN); 
						} 
					});
		}

		@Override
		public int getItemCount() {
			// Guards the period before the first response, when the list is null.
			return (list == null) ? 0 : list.size();
		}

		// =============LOGIC==================================================================
		private void actionHitMemberCollectCardAPI(final Data_AllCardUCard data_AllCardUCard, String memberIDN, String merchantIDN) {
			String url = SolleBexAPI.getMemberCollectCardURL(memberIDN, merchantIDN);
			// The connectivity check comes before any request; when offline the popup is shown and
			// no dialog or call is made.
			if (!ic.isConneting()) {
				new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
				return;
			}
			// The loading dialog is tied to this request through progress and is shown while it
			// runs.
			aq.progress(Util.loadingDialog(context)).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
				public void callback(String url, JSONObject json, AjaxStatus status) {
					Log.v("collectCard", "collectCard==>>" + url);
					Log.v("collectCard", "collectCard==>>" + json);
					if (json != null) {
						String code = json.optString("code");
						json.optString("msg");
						// Codes "0" and "36" both mark the card as collected; any other code, or a
						// null response, leaves the item unchanged.
						if (code.equalsIgnoreCase("0")||code.equalsIgnoreCase("36")) {
							data_AllCardUCard.collected = "true";
							// Rebinding turns this row's collect button into the gift display with
							// its counted points.
							notifyDataSetChanged();
						}
					}
				}
			});
			
		}

		/**
		 * Exactly one of the two views is visible after each call: the button when isShow is true,
		 * the gift row otherwise.
		 */
		private void showBtnCollect(UI_ClickAbleImageView btn_collect, LinearLayout ll_giftCollect,boolean isShow) {
			if (isShow) {
				btn_collect.setVisibility(View.VISIBLE);
				ll_giftCollect.setVisibility(View.GONE);
			} else {
				btn_collect.setVisibility(View.GONE);
				ll_giftCollect.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Gift k turns gray when k is greater than 6 minus numberGray, counting from the right.
		 * With numberGray 2, gifts 6 and 5 are gray and 1 to 4 red; zero or less makes all six
		 * red, and six or more makes all six gray.
		 */
		private void showHowManyGrayRedGift(ImageView iv_gift_1, ImageView iv_gift_2, ImageView iv_gift_3, ImageView iv_gift_4, ImageView iv_gift_5, ImageView iv_gift_6, int numberGray) {
			iv_gift_6.setImageResource(numberGray<=0?R.mipmap.icon_giftred:R.mipmap.icon_giftgray);
			iv_gift_5.setImageResource(numberGray<=1?R.mipmap.icon_giftred:R.mipmap.icon_giftgray);
			iv_gift_4.setImageResource(numberGray<=2?R.mipmap.icon_giftred:R.mipmap.icon_giftgray);
			iv_gift_3.setImageResource(numberGray<=3?R.mipmap.icon_giftred:R.mipmap.icon_giftgray);
			iv_gift_2.setImageResource(numberGray<=4?R.mipmap.icon_giftred:R.mipmap.icon_giftgray);
			iv_gift_1.setImageResource(numberGray<=5?R.mipmap.icon_giftred:R.mipmap.icon_giftgray);
		}
	}
	/*----------------------------------------------------END----------------------------------------------------*/
}

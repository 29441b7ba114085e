/*
 * Shows the signed-in member's messages in a pull-to-refresh RecyclerView and opens a detail
 * screen when a row is tapped. onCreateView creates the helpers and the shared list, then calls
 * init, which sets up the list, divider, click handler and refresh header and starts the first
 * fetch with a loading dialog. actionHitMessageListingAPI requests a JSON array for the member id,
 * turns each element into a string map and hands the list to the inner adapter, which binds text
 * and two images per row. An "IDN" fragment argument opens that message's detail page once and is
 * then removed.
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
import android.view.View.OnClickListener;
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

public class FragmentMessageListing_backup20170306 extends Fragment implements OnClickListener {

	// Layout
	private View rootView;
	/**
	 * Bundle key under which openDetailPage stores the boolean derived from the row's type1 value.
	 */
	public static final String KEY_IS_UPCOKET = "KEY_IS_UPCOKET";
	private RecyclerView rv;
	private SuperSwipeRefreshLayout srl;

	// Property
	private Context context;
	private AQuery aq;
	private Obj_InternetConnection ic;
	private MemberProfile mp;
	/**
	 * The same list object is given to the adapter in init and again through setList, so clearing
	 * or adding here changes what the adapter reads.
	 */
	private List<Map<String, String>> list;
	private RvAdapter adapter;

	/**
	 * Shared by both image loads in each row: a loading drawable while fetching, memory and disk
	 * caching, and RGB_565 decoding, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.anim_loading) // 加载中时的图片
			.cacheInMemory(true) // 打开内存缓存
			.cacheOnDisk(true) // 打开硬盘缓存
			.bitmapConfig(Bitmap.Config.RGB_565) // 图片色彩格式
			.build();

	public static FragmentMessageListing_backup20170306 newInstance() {
		FragmentMessageListing_backup20170306 fragmentMain = new FragmentMessageListing_backup20170306();
		return fragmentMain;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_message_listing, container, false);

		MyApplication application = (MyApplication) getActivity().getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Version 2 :  Message page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		context = getContext();
		aq = new AQuery(context);
		ic = new Obj_InternetConnection(context);
		mp = new MemberProfile(context);
		list = new ArrayList<>();

		init(rootView);
		return rootView;
	}

	/**
	 * A non-null loadingDialog marks the first load, and null marks a pull-to-refresh; the
	 * callback uses this to decide whether to clear the list first.
	 */
	private void actionHitMessageListingAPI(final Dialog loadingDialog) {

		// When offline, the refresh spinner is stopped and a no-internet popup appears 500 ms
		// later. The request below is still sent.
		if (!ic.isConneting()) {
			srl.setRefreshing(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
				}
			}, 500);
		}

		String url = SolleBexAPI.getUMessageURL(mp.getIDN());
		// aq.progress ties the given dialog to this request. On refresh the dialog is null, and
		// the swipe header is the only progress shown.
		aq.progress(loadingDialog).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {

				Log.v("messagee", "messagee==>>" + url);
				Log.v("messagee", "messagee==>>" + json);

				// Runs on every callback, including a null result, so the refresh header never
				// stays spinning.
				srl.setRefreshing(false);

				try {
					// Only a refresh clears the list. The first load appends to the list that
					// onCreateView has just created empty.
					if (loadingDialog == null) {
						list.clear();
					}
				} catch (Exception e) {
				}

				// A null result skips both parsing and setList, so the adapter is not notified.
				if (json != null) {
					try {
						// optString returns "" for a missing key, so every map holds all eleven
						// keys with non-null values. The adapter relies on this when it calls
						// startsWith and equalsIgnoreCase on them.
						for (int i = 0; i < json.length(); i++) {

							String IDN = json.getJSONObject(i).optString("IDN");
							String name = json.getJSONObject(i).optString("name"); // 发起者
							String Title = json.getJSONObject(i).optString("Title"); // 概要
							String Img = json.getJSONObject(i).optString("Img"); // 图片
							String DiffDate = json.getJSONObject(i).optString("DiffDate"); // 剩余时间
							String percentage = json.getJSONObject(i).optString("percentage"); // 百分比
							String CardPic = json.getJSONObject(i).optString("CardPic"); // 卡片图片
							String CurrentTransaction = json.getJSONObject(i).optString("CurrentTransaction"); // 当前交易
							String TotalVoucher = json.getJSONObject(i).optString("TotalVoucher");
							String type1 = json.getJSONObject(i).optString("type1"); // 类型U-pocket或U-card
							String Date1 = json.getJSONObject(i).optString("Date1"); // 发布时间

							Map<String, String> map = new HashMap<>();
							map.put("IDN", IDN);
							map.put("name", name);
							map.put("Title", Title);
							map.put("Img", Img);
							map.put("DiffDate", DiffDate);
							map.put("percentage", percentage);
							map.put("CardPic", CardPic);
							map.put("CurrentTransaction", CurrentTransaction);
							map.put("TotalVoucher", TotalVoucher);
							map.put("type1", type1);
							map.put("Date1", Date1);

							list.add(map);
						}

						// Called once after the loop. If an element throws partway through, the
						// catch skips this call, and the rows added before the error stay in the
						// list without a notify.
						adapter.setList(list);

					} catch (Exception e) {

					}
				}

			}
		});

	}

	private void init(View rootView) {

		rv = (RecyclerView) rootView.findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(context));

		adapter = new RvAdapter(list);
		rv.setAdapter(adapter);

		// For divider
		rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).color(getResources().getColor(R.color.color_gray_2)).sizeResId(R.dimen.margin_1)
				.showLastDivider().marginResId(R.dimen.margin_10, R.dimen.margin_10).build());

		// obj is the row map that onBindViewHolder stored as the view's tag. The detail flag is
		// true when type1 matches the same string that hides the percentage badge. Any exception,
		// such as a missing map, is swallowed and nothing opens.
		adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, Object obj) {

				try {
					
					@SuppressWarnings("unchecked")
					Map<String, String> map = (Map<String, String>) obj;
					final String IDN = map.get("IDN");
					openDetailPage(IDN, map.get("type1").equalsIgnoreCase("sollebex"));
					
				} catch (Exception e) {
				}

			}
		});

		// SwipeRefreshLayout
		srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
		// Custom header inflated without a parent and shown while the list is pulled down.
		View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
		srl.setHeaderView(v_refresh);
		srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				// Passing null makes the callback clear the list before re-adding the fresh rows.
				actionHitMessageListingAPI(null);
			}

			@Override
			public void onPullDistance(int distance) {
			}

			@Override
			public void onPullEnable(boolean enable) {
			}
		});

		// The first fetch starts before the argument check below, so a deep-linked detail page
		// opens while the list is still loading.
		actionHitMessageListingAPI(Util.loadingDialog(context));

		Log.v("rrpp", "rrpp==>>" + getArguments());

		if (getArguments() != null) {
			try {
				final String IDN = getArguments().getString("IDN");
				Log.v("rrpp", "rrpp=11=>>" + IDN);
				if (IDN != null) {
					// Fragment arguments outlive the view and init runs on every onCreateView, so
					// removing the key keeps the detail page from reopening when the view is
					// rebuilt.
					getArguments().remove("IDN");
					// This path always passes false for the type flag, whatever the message's type
					// is.
					openDetailPage(IDN, false);
				}
			} catch (Exception e) {
				Log.v("rrpp", "rrpp=ee=>>" + e);
			}
		}

	}

	/**
	 * Starts MessageDetailActivity with the message id, a fixed source value of 3 and the type
	 * flag.
	 */
	private void openDetailPage(String IDN, boolean type1) {
		Intent intent = new Intent(context, MessageDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("IDN", IDN);
		bundle.putInt("KEY_FROM_ALLCARD_UCARD_MESSAGE", 3);
		bundle.putBoolean(KEY_IS_UPCOKET, type1);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Runs each time the fragment becomes visible and updates the host's title and bottom bar.
		// The cast requires the host activity to be a HomeActivity.
		super.onResume();
		((HomeActivity) getActivity()).setTopBarTitle(getString(R.string.text_message));
		((HomeActivity) getActivity()).showBottom3BtnClicked(3);
	}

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
	 * Each row shows the decoded title, a percentage badge, a day count, a large image and a small
	 * card image. Taps are passed on to the listener set from init.
	 */
	private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> implements OnClickListener {

		public class RvViewHolder extends RecyclerView.ViewHolder {
			RelativeLayout rl_percentage;
			ImageView iv_bigImage;
			ImageView iv_smallCard;
			UI_TVHelveticaNeue tv_title;
			UI_TVHelveticaNeue tv_perchantDisc;
			UI_TVHelveticaNeue tv_days;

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

		private List<Map<String, String>> list;
		private OnRecyclerViewItemClickListener mOnItemClickListener = null;

		public RvAdapter(List<Map<String, String>> list) {
			this.list = list;
		}

		public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
			this.mOnItemClickListener = listener;
		}

		/**
		 * Replaces the adapter's reference with the given list and redraws every row.
		 */
		public void setList(List<Map<String, String>> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.lv_item_message_listing, parent, false);
			RvViewHolder rvViewHolder = new RvViewHolder(view);
			// The adapter itself handles clicks for every row. The row's identity comes from the
			// tag set when it is bound.
			view.setOnClickListener(this);
			return rvViewHolder;
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				// The tag is null only for a view that has never been bound. The fragment's
				// handler then fails its cast silently.
				mOnItemClickListener.onItemClick(v, v.getTag());
			}
		}

		@Override
		public void onBindViewHolder(final RvViewHolder viewHolder, int position) {

			Map<String, String> map = list.get(position);
			// The tag is reset on every bind, so a recycled view always carries the map of the
			// position it now shows.
			viewHolder.itemView.setTag(map);

			viewHolder.tv_title.setText(SolleBexAPI.decodeFromNonLossyAscii(map.get("Title")));
			// Raw server strings are joined with suffixes: a percentage of "45" shows as "45%",
			// and a DiffDate of "3" shows as "3 days".
			viewHolder.tv_perchantDisc.setText(map.get("percentage") + "%");
			viewHolder.tv_days.setText(map.get("DiffDate") + " days");

			// type1 is never null here because optString returns "" for missing keys. An empty
			// value shows the badge.
			if (map.get("type1").equalsIgnoreCase("sollebex")) { // 是SaveUPocket就不要圓圓的百分比
				viewHolder.rl_percentage.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.rl_percentage.setVisibility(View.VISIBLE);
			}

			// Title Pic
			String ImgUrl = map.get("Img");
			if (!ImgUrl.startsWith("http")) {
				ImgUrl = "http://" + ImgUrl;
			}

			// ImageLoader
			ImageLoader.getInstance().displayImage(ImgUrl, viewHolder.iv_bigImage, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							// A failed load shows the default message image, which replaces the
							// loading drawable.
							viewHolder.iv_bigImage.setImageResource(R.mipmap.img_message_default);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
							if (bitmap == null) {
								viewHolder.iv_bigImage.setImageResource(R.mipmap.img_message_default);
							} else {
								// Sets both dimensions of the existing layout params to
								// MATCH_PARENT and center-crops the bitmap to fill the slot.
								ViewGroup.LayoutParams layoutParams = viewHolder.iv_bigImage.getLayoutParams();
								viewHolder.iv_bigImage.getLayoutParams();
								layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
								layoutParams = viewHolder.iv_bigImage.getLayoutParams();
								viewHolder.iv_bigImage.getLayoutParams();
								layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
								viewHolder.iv_bigImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
								viewHolder.iv_bigImage.setImageBitmap(bitmap);
							}
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});

			// Card Pic
			String CardPicUrl = map.get("CardPic");
			if (!CardPicUrl.startsWith("http")) {
				CardPicUrl = "http://" + CardPicUrl;
			}
			ImageLoader.getInstance().displayImage(CardPicUrl, viewHolder.iv_smallCard, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							// Resource id 0 clears the image, so only the card shadow background
							// stays visible.
							viewHolder.iv_smallCard.setImageResource(0);
							viewHolder.iv_smallCard.setBackgroundResource(R.mipmap.img_bg_card_shadow);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
							if (bitmap == null) {
								viewHolder.iv_smallCard.setImageResource(0);
								viewHolder.iv_smallCard.setBackgroundResource(R.mipmap.img_bg_card_shadow);
							}
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
		}

		@Override
		public int getItemCount() {
			// Returns 0 when the list is null.
			return list == null ? 0 : list.size();
		}
	}

}

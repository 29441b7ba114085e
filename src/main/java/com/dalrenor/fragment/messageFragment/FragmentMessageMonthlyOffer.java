/*
 * Shows the signed-in member's message offers as a scrolling list and opens a detail screen when a
 * row is tapped. When the view is created, init wires the RecyclerView, its adapter and the
 * pull-to-refresh layout, then starts the first load with a loading dialog.
 * actionHitMessageListingAPI fetches a JSON array, turns each object into a string map and appends
 * it to the shared list that the adapter renders. A pull-to-refresh calls the same method with a
 * null dialog, which clears the list before the new rows are added.
 */
package com.dalrenor.fragment.messageFragment;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sollebex.R;
import com.dalrenor.HomeActivity;
import com.dalrenor.MessageDetailActivity;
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

public class FragmentMessageMonthlyOffer extends Fragment implements View.OnClickListener{
	/**
	 * The detail-screen extra in onItemClick is written with a literal string rather than this
	 * constant.
	 */
	public static final String KEY_IS_UPCOKET = "KEY_IS_UPCOKET";
	private View rootView;
	private Context context;
	private AQuery aq;
	private Obj_InternetConnection ic;
	private MemberProfile mp;

	private RecyclerView rv;
	private RvAdapter adapter;
	private SuperSwipeRefreshLayout srl;

	/**
	 * The fragment and RvAdapter hold this same list object, so rows added here are what the
	 * adapter draws.
	 */
	private List<Map<String, String>> list;


	/**
	 * Shared by both row images. It shows the loading drawable as a placeholder and caches bitmaps
	 * in memory and on disk. RGB_565 stores 2 bytes per pixel instead of 4, so a 1000x500 image
	 * takes about 1 MB rather than 2 MB.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().
			showImageOnLoading(R.drawable.anim_loading).
			cacheInMemory(true).
			cacheOnDisk(true).
			bitmapConfig(Bitmap.Config.RGB_565).
			build();
	
	public static FragmentMessageMonthlyOffer newInstance() {
		FragmentMessageMonthlyOffer fragmentMain = new FragmentMessageMonthlyOffer();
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
		context = this.getContext();
		aq = new AQuery(context);
		ic = new Obj_InternetConnection(context);
		mp = new MemberProfile(context);
		// A fresh list is made each time the view is created, so a rebuilt view starts empty
		// before its first load.
		list = new ArrayList<Map<String, String>>();

		// This must run after the list exists, because init wraps the list in the adapter and also
		// sends the first request.
		init(rootView);
		return rootView;
	}

	private void actionHitMessageListingAPI(final Dialog loadingDialog) {
		// When offline, the refresh spinner stops and the no-internet popup is posted 500 ms
		// later. The method does not return here, so the request below is still sent.
		if (!ic.isConneting()) {
			srl.setRefreshing(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
				}
			}, 500);
		}
		// The endpoint is built from the stored member's IDN.
		String url = SolleBexAPI.getUMessageURL(mp.getIDN());
		// progress(loadingDialog) shows the dialog while the request runs. A null dialog, used for
		// pull-to-refresh, leaves only the swipe header as the progress indicator.
		aq.progress(loadingDialog).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray jArrayAll, AjaxStatus status) {
				Log.v("messagee", "messagee==>>" + url);
				Log.v("messagee", "messagee==>>" + jArrayAll);
				// The refresh indicator is stopped on every response, including a null array.
				srl.setRefreshing(false);
				// a null dialog means a pull-to-refresh, so the old items are replaced
				try{
					if (loadingDialog == null) {
						list.clear();
						adapter.notifyDataSetChanged();
					}
				}catch(Exception e){}
				// A null array, for example after a failed request, adds no rows to the list.
				if (jArrayAll != null) {
					try{

						// optString returns an empty string for a missing key. Every map value is
						// therefore non-null, which the equalsIgnoreCase and startsWith calls in
						// the adapter and click handler rely on.
						for(int i = 0; i < jArrayAll.length(); i++){
							String IDN = jArrayAll.getJSONObject(i).optString("IDN");
							String name = jArrayAll.getJSONObject(i).optString("name");
							String Title = jArrayAll.getJSONObject(i).optString("Title");
							String Img = jArrayAll.getJSONObject(i).optString("Img");
							String DiffDate = jArrayAll.getJSONObject(i).optString("DiffDate");
							String percentage = jArrayAll.getJSONObject(i).optString("percentage");
							String CardPic = jArrayAll.getJSONObject(i).optString("CardPic");
							String CurrentTransaction = jArrayAll.getJSONObject(i).optString("CurrentTransaction");
							String TotalVoucher = jArrayAll.getJSONObject(i).optString("TotalVoucher");
							String type1 = jArrayAll.getJSONObject(i).optString("type1");
							String Date1 = jArrayAll.getJSONObject(i).optString("Date1");

							Map<String, String> map = new HashMap<String, String>();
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
						// The list passed here is the same object the adapter already holds, so
						// this call mainly triggers notifyDataSetChanged.
						adapter.setList(list);
					}catch(Exception e){
					}
				}
			}
		});
	}
	
	private void init(View rootView){
		rv = (RecyclerView) rootView.findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(context));
		adapter = new RvAdapter(list);
		rv.setAdapter(adapter);
		// Draws a divider below every row, including the last one, inset on both sides.
		rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
				.color(getResources().getColor(R.color.color_gray_2))
				.sizeResId(R.dimen.margin_1)
				.showLastDivider()
				.marginResId(R.dimen.margin_10, R.dimen.margin_10)
				.build());
		adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener(){
			@Override
			public void onItemClick(View v, Object obj) {
				try{
					// The object comes from the row view's tag, which onBindViewHolder sets to
					// that row's map.
					Map<String, String> map = (Map<String, String>) obj;
					String IDN = map.get("IDN");
					Intent intent = new Intent(context, MessageDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("IDN", IDN);
					bundle.putInt("KEY_FROM_ALLCARD_UCARD_MESSAGE", 3);
					// This is the same case-insensitive "sollebex" test that hides the percentage
					// badge in onBindViewHolder. The key string matches KEY_IS_UPCOKET.
					bundle.putBoolean("KEY_IS_UPCOKET", map.get("type1").equalsIgnoreCase("sollebex"));
					intent.putExtras(bundle);
					startActivity(intent);
				}catch(Exception e){}

			}
		});

		srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
		// The header is inflated with no parent because SuperSwipeRefreshLayout adds it itself.
		View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
		srl.setHeaderView(v_refresh);
		srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				// A null dialog marks this as a refresh, so the callback replaces the rows instead
				// of appending to them.
				actionHitMessageListingAPI(null);
			}
			@Override
			public void onPullEnable(boolean enable) {
			}
			@Override
			public void onPullDistance(int distance) {
			}
		});
		// The first load passes a dialog, so the callback appends to the still-empty list without
		// clearing it.
		actionHitMessageListingAPI(Util.loadingDialog(context));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:break;
		}
	}
	
	
	/**
	 * The host activity is cast to HomeActivity. This fragment must be attached to that activity,
	 * or the cast throws, and it resets the top bar title and bottom tab on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((HomeActivity)getActivity()).setTopBarTitle(getString(R.string.text_message));
		((HomeActivity)getActivity()).showBottom3BtnClicked(HomeActivity.SHOW_RL_MESSAGE_CLICKED);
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

	/**
	 * Row clicks come back through this adapter's onClick, which forwards the tag map to the
	 * listener set by init.
	 */
	private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> implements View.OnClickListener{
		private OnRecyclerViewItemClickListener mOnItemClickListener = null;
		private List<Map<String, String>> list;
		public RvAdapter(List<Map<String, String>> list) {
			this.list = list;
		}
		public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
			this.mOnItemClickListener = listener;
		}
		public void setList(List<Map<String, String>> list){
			this.list = list;
			this.notifyDataSetChanged();
		}
		@Override
		public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.lv_item_message_listing, parent, false);
			RvViewHolder rvViewHolder = new RvViewHolder(itemView);
			// The listener is attached once per inflated row. The map is read from the tag at
			// click time, so a recycled row reports the item it currently shows.
			itemView.setOnClickListener(this);
			return rvViewHolder;
		}
		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(v, (Map<String, String>) v.getTag());
			}
		}
		@Override
		public void onBindViewHolder(final RvViewHolder viewHolder, int position) {
			Map<String, String> map = (Map<String, String>) list.get(position);
			viewHolder.itemView.setTag(map);

			viewHolder.tv_title.setText(SolleBexAPI.decodeFromNonLossyAscii(map.get("Title")));
			// A percentage of "20" displays as "20%", and a DiffDate of "5" displays as "5 days".
			viewHolder.tv_perchantDisc.setText(map.get("percentage") + "%");
			viewHolder.tv_days.setText(map.get("DiffDate") + " days");

			// INVISIBLE hides the badge but keeps its space, so rows of both kinds keep the same
			// layout.
			if (map.get("type1").equalsIgnoreCase("sollebex")) viewHolder.rl_percentage.setVisibility(View.INVISIBLE);
			else viewHolder.rl_percentage.setVisibility(View.VISIBLE);

			String imageUrl = map.get("Img");
			// A value that already begins with "https" also passes this check and is left
			// unchanged.
			if (!imageUrl.startsWith("http")) imageUrl = "http://" + imageUrl;
			ImageLoader.getInstance().displayImage(imageUrl, viewHolder.iv_bigImage, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					viewHolder.iv_bigImage.setImageResource(R.mipmap.img_message_default);
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					if (bitmap == null) {
						viewHolder.iv_bigImage.setImageResource(R.mipmap.img_message_default);
					}else{
						// On success the image is stretched to fill its parent and center-cropped.
						// These settings remain on the view when the holder is recycled.
						viewHolder.iv_bigImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
						viewHolder.iv_bigImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
						viewHolder.iv_bigImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						viewHolder.iv_bigImage.setImageBitmap(bitmap);
					}
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});

			String cardImageUrl = map.get("CardPic");
			if (!cardImageUrl.startsWith("http")) cardImageUrl = "http://" + cardImageUrl;
			ImageLoader.getInstance().displayImage(cardImageUrl, viewHolder.iv_smallCard, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					// On failure the card image is cleared and the shadow background shows
					// instead. On success the loader has already set the bitmap, so nothing more
					// is needed.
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
			// A null list reports zero rows instead of throwing.
			return list == null ? 0 : list.size();
		}
		/**
		 * Looks up each row's child views once, when the row is inflated, so binding does not
		 * search the view tree again.
		 */
		public class RvViewHolder extends RecyclerView.ViewHolder{
			RelativeLayout rl_percentage;
			ImageView iv_bigImage, iv_smallCard;
			UI_TVHelveticaNeue tv_title, tv_perchantDisc, tv_days;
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

/*
 * Shows the current member's collected merchant cards as a scrolling list, loaded as a JSON array
 * from the member's card endpoint and reloaded by pull-to-refresh. onCreateView sets up the shared
 * helpers, then init builds the RecyclerView, fast scroller, dividers and refresh header and fires
 * the first request. The request callback clears and refills one shared list, which the adapter
 * also holds, and the adapter turns each entry into a row. Tapping a row opens the merchant's
 * detail screen. context, aq, mp and ic must be set before init runs, because init ends by sending
 * the request that uses them.
 */
package com.dalrenor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollebex.R;
import com.dalrenor.HomeActivity;
import com.dalrenor.MerchantDetailActivity;
import com.dalrenor.ObjData.Data_AllCardUCard;
import com.dalrenor.application.MyApplication;
import com.dalrenor.impl.OnRecyclerViewItemClickListener;
import com.dalrenor.popup.Obj_PopupWindowNoInternet;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.SuperSwipeRefreshLayout;
import com.dalrenor.util.UI_AdjustImageView2;
import com.dalrenor.util.UI_RecyclerViewFastScroller;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FragmentUCards extends Fragment{

	private SuperSwipeRefreshLayout srl;
	private View rootView;
	private RecyclerView rv;
	private Bitmap bitmap;
	private RvAdapter adapter;
	/**
	 * The same instance is handed to the adapter, so each response rewrites it in place rather
	 * than replacing it.
	 */
	private List<Data_AllCardUCard> list;
	private Context context;
	private MemberProfile mp;
	private Obj_InternetConnection ic;
	private UI_RecyclerViewFastScroller fastscroller;
	private AQuery aq;

	public static FragmentUCards newInstance() {
		FragmentUCards fragmentMain = new FragmentUCards();
		return fragmentMain;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_u_cards, container, false);
		MyApplication application = (MyApplication) getActivity().getApplication();
		Tracker mTracker = application.getDefaultTracker();
		// Sends a screen view to the analytics tracker every time the view is created.
		mTracker.setScreenName("Version 2 : Collection page");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		context = getContext();
		aq = new AQuery(context);
		mp = new MemberProfile(context);
		ic = new Obj_InternetConnection(context);
		// Must stay after the helper setup above, since init's last step calls actionHitUcardAPI,
		// which reads ic, aq and mp.
		init(rootView);
		return rootView;
	}

	private void init(View rootView) {
		bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_card_shadow);
		list = new ArrayList<>();
		fastscroller = (UI_RecyclerViewFastScroller) rootView.findViewById(R.id.fastscroller);
		rv = (RecyclerView) rootView.findViewById(R.id.rv);
		// Overrides onLayoutChildren to show the fast scroller only when the rows overflow the
		// screen. It compares the item count with the rows in view only when the list is at the
		// top. For example, 10 items with positions 0 to 5 visible gives itemsShown 6, and 10 > 6
		// makes it visible. A first position of -1 (no rows laid out) hides it. Any other position
		// keeps the current visibility. adapter is assigned below before setAdapter, so it is set
		// by the time layout runs.
		rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
			@Override
			public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
				super.onLayoutChildren(recycler, state);
				final int firstVisibleItemPosition = findFirstVisibleItemPosition();
				if (firstVisibleItemPosition != 0) {
					if (firstVisibleItemPosition == -1)
						fastscroller.setVisibility(View.GONE);
					return;
				}
				final int lastVisibleItemPosition = findLastVisibleItemPosition();
				int itemsShown = lastVisibleItemPosition - firstVisibleItemPosition + 1;
				fastscroller.setVisibility(adapter.getItemCount() > itemsShown ? View.VISIBLE : View.GONE);
			}
		});
		fastscroller.setRecyclerView(rv);
		// The bubble text comes from RvAdapter.getTextToShowInBubble for the position under the
		// handle.
		fastscroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller,R.id.fastscroller_bubble, R.id.fastscroller_handle);
		adapter = new RvAdapter(list);
		rv.setAdapter(adapter);
		// Gray one-unit dividers inset on both sides, drawn after the last row as well.
		rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).color(getResources().getColor(R.color.color_gray_2))
				.sizeResId(R.dimen.margin_1).showLastDivider().marginResId(R.dimen.margin_10, R.dimen.margin_10).build());
		adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
			
			@Override
			public void onItemClick(View view, Object obj) {
				// The row's tag is the item set in onBindViewHolder, so the cast matches what the
				// adapter stored.
				Data_AllCardUCard data_allCardUCard = (Data_AllCardUCard)obj;
				Intent intent = new Intent(context, MerchantDetailActivity.class);
        		Bundle b = new Bundle();
        		// The detail screen receives the merchant id under "IDN" plus the number 2 under
        		// the source key.
        		b.putString("IDN",data_allCardUCard.MerchantIDN);
				b.putInt("KEY_FROM_ALLCARD_UCARD_MESSAGE",2);
				intent.putExtras(b);
        		startActivity(intent);
			}
		});
		srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
		View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
		srl.setHeaderView(v_refresh);
		srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull refresh passes no loading dialog, because the refresh header is already
				// showing.
				actionHitUcardAPI(mp.getIDN(),null);
			}
			@Override
			public void onPullDistance(int distance) {}
			@Override
			public void onPullEnable(boolean enable) {}
		});
		// The first load shows a loading dialog from Util while the request runs.
		actionHitUcardAPI(mp.getIDN(),Util.loadingDialog(context));
	}
	
	/**
	 * Builds the member's card URL. When connected, it fetches a JSON array asynchronously through
	 * AQuery, with loadingDialog (possibly null) as its progress view. When offline, it ends any
	 * refresh and shows the no-internet popup after 500 ms.
	 */
	private void actionHitUcardAPI(String memberidn, Dialog loadingDialog) {
		String url = SolleBexAPI.getMemberUcardURL(memberidn);
		if(ic.isConneting()) {
			aq.progress(loadingDialog).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>(){
				@Override
				public void callback(String url, JSONArray jsonArray, AjaxStatus status) {
					Log.v("aall","aall==>>"+url);
					Log.v("aall","aall==>>"+jsonArray);
					// Runs before any parsing, so a failed or empty response still stops the
					// pull-to-refresh spinner.
					srl.setRefreshing(false);
					// A null array, as on a failed request, leaves the previous rows as they were.
					if(jsonArray!=null){
						try {
							list.clear();
							for(int j = 0;j<jsonArray.length();j++){
								// optString returns "" for a missing key and the text "null" for a
								// JSON null. This is why the follower count is checked for "null"
								// when the row is bound.
								String MerchantIDN = jsonArray.getJSONObject(j).optString("MerchantIDN");
								String Batch = jsonArray.getJSONObject(j).optString("Batch");
								String collected = jsonArray.getJSONObject(j).optString("collected");
								String Name = jsonArray.getJSONObject(j).optString("Name");
								String Logo = jsonArray.getJSONObject(j).optString("Logo");
								String Background = jsonArray.getJSONObject(j).optString("Background");
								String CardPic = jsonArray.getJSONObject(j).optString("CardPic");
								String MainArea = jsonArray.getJSONObject(j).optString("MainArea");
								String CommentRate = jsonArray.getJSONObject(j).optString("CommentRate");
								String totalfollower = jsonArray.getJSONObject(j).optString("totalfollower");
								String totalscaninthiscard = jsonArray.getJSONObject(j).optString("totalscaninthiscard");
								String pointno1 = jsonArray.getJSONObject(j).optString("pointno1");
								String pointno2 = jsonArray.getJSONObject(j).optString("pointno2");
								String pointno3 = jsonArray.getJSONObject(j).optString("pointno3");
								String pointno4 = jsonArray.getJSONObject(j).optString("pointno4");
								String pointno5 = jsonArray.getJSONObject(j).optString("pointno5");
								String pointno6 = jsonArray.getJSONObject(j).optString("pointno6");
								Data_AllCardUCard data_AllCard_uCard = new Data_AllCardUCard();
								data_AllCard_uCard.MerchantIDN = MerchantIDN;
								data_AllCard_uCard.Name = Name;
								data_AllCard_uCard.Batch = Batch;
								data_AllCard_uCard.collected = collected;
								data_AllCard_uCard.Logo = Logo;
								data_AllCard_uCard.Background = Background;
								data_AllCard_uCard.CardPic = CardPic;
								data_AllCard_uCard.MainArea = MainArea;
								data_AllCard_uCard.CommentRate = CommentRate;
								data_AllCard_uCard.totalfollower = totalfollower;
								data_AllCard_uCard.totalscaninthiscard = totalscaninthiscard;
								data_AllCard_uCard.pointno1 = pointno1;
								data_AllCard_uCard.pointno2 = pointno2;
								data_AllCard_uCard.pointno3 = pointno3;
								data_AllCard_uCard.pointno4 = pointno4;
								data_AllCard_uCard.pointno5 = pointno5;
								data_AllCard_uCard.pointno6 = pointno6;
								list.add(data_AllCard_uCard);
							}
							// The adapter already holds this same list, so this mainly triggers
							// notifyDataSetChanged.
							adapter.setList(list);
						} catch (Exception e) {}
					}
				}
			});
		}else{
			srl.setRefreshing(false);
			Handler handler = new Handler();
			// Runs the popup creation half a second later on the calling thread's looper, after
			// the spinner has been stopped.
			handler.postDelayed(new Runnable() {
				@Override
				public void run(){		
					Obj_PopupWindowNoInternet pop = new Obj_PopupWindowNoInternet(context,LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
				}
			}, 500);
		}
	}

	/**
	 * Inflates one row per card and registers itself as the click listener of every row. It
	 * forwards clicks using the row's tag and also supplies the fast scroller's bubble letter.
	 */
	private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> 
	implements View.OnClickListener ,UI_RecyclerViewFastScroller.BubbleTextGetter{

		/**
		 * Stays null until setOnItemClickListener is called; row taps are ignored while it is
		 * null.
		 */
		private OnRecyclerViewItemClickListener mOnItemClickListener = null;
		private List<Data_AllCardUCard> list;
		public RvAdapter(List<Data_AllCardUCard> list) {
			this.list = list;
		}
		public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
			this.mOnItemClickListener = listener;
		}
		public void setList(List<Data_AllCardUCard> list) {
			this.list = list;
			notifyDataSetChanged();
		}
		@Override
		public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.lv_item_u_cards,parent, false);
			RvViewHolder rvViewHolder = new RvViewHolder(view);
			// One listener serves all rows. The row is identified by its tag, not by a captured
			// position, so recycled views stay correct.
			view.setOnClickListener(this);
			return rvViewHolder;
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(v, (Data_AllCardUCard) v.getTag());
				return;
			}
		}

		/**
		 * Caches the row's child views once, so binding avoids repeated findViewById calls.
		 */
		public class RvViewHolder extends RecyclerView.ViewHolder {
			UI_AdjustImageView2 iv_card;
			UI_TVHelveticaNeue tv_title;
			UI_TVHelveticaNeue tv_area;
			UI_TVHelveticaNeue tv_follower;
			UI_TVHelveticaNeue tv_rating;
			ImageView iv_gift_1;
			ImageView iv_gift_2;
			ImageView iv_gift_3;
			ImageView iv_gift_4;
			ImageView iv_gift_5;
			ImageView iv_gift_6;
			RelativeLayout rl_distance;

			public RvViewHolder(View itemView) {
				super(itemView);
				this.iv_card = (UI_AdjustImageView2) itemView.findViewById(R.id.iv_card);
				this.tv_title = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_title);
				this.tv_area = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_area);
				this.tv_follower = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_follower);
				this.tv_rating = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_rating);
				this.iv_gift_1 = (ImageView) itemView.findViewById(R.id.iv_gift_1);
				this.iv_gift_2 = (ImageView) itemView.findViewById(R.id.iv_gift_2);
				this.iv_gift_3 = (ImageView) itemView.findViewById(R.id.iv_gift_3);
				this.iv_gift_4 = (ImageView) itemView.findViewById(R.id.iv_gift_4);
				this.iv_gift_5 = (ImageView) itemView.findViewById(R.id.iv_gift_5);
				this.iv_gift_6 = (ImageView) itemView.findViewById(R.id.iv_gift_6);
				this.rl_distance = (RelativeLayout) itemView.findViewById(R.id.rl_distance);
			}
		}

		@Override
		public String getTextToShowInBubble(int pos) {
			// Returns the first character of the item's name, e.g. "Cafe" gives "C". An empty name
			// or an out-of-range position throws inside the try, so the bubble shows "".
			String x = "";
			try {
				x = Character.toString(list.get(pos).Name.charAt(0));
			} catch (Exception e) {}
			return x;
		}

		@Override
		public void onBindViewHolder(final RvViewHolder holder, int position) {
			Data_AllCardUCard data_AllCardUCard = list.get(position);
			//bind data
			holder.itemView.setTag(data_AllCardUCard);
			holder.tv_rating.setText(data_AllCardUCard.CommentRate);
			// Counts how many of the six point fields equal "available", ignoring case; any other
			// text, including "", adds nothing. For example, pointno1 and pointno4 available gives
			// 2.
			int totalAvailable = 0;
			if(data_AllCardUCard.pointno1.equalsIgnoreCase("available")){
				totalAvailable++;
			}
			if(data_AllCardUCard.pointno2.equalsIgnoreCase("available")){
				totalAvailable++;
			}
			if(data_AllCardUCard.pointno3.equalsIgnoreCase("available")){
				totalAvailable++;
			}
			if(data_AllCardUCard.pointno4.equalsIgnoreCase("available")){
				totalAvailable++;
			}
			if(data_AllCardUCard.pointno5.equalsIgnoreCase("available")){
				totalAvailable++;
			}
			if(data_AllCardUCard.pointno6.equalsIgnoreCase("available")){
				totalAvailable++;
			}
			showHowManyGrayRedGift(holder.iv_gift_1,holder.iv_gift_2,holder.iv_gift_3,holder.iv_gift_4,holder.iv_gift_5,holder.iv_gift_6,totalAvailable);
			holder.tv_area.setText(data_AllCardUCard.MainArea);
			// A missing count or a JSON null (stored as the text "null") shows as "0".
			if(data_AllCardUCard.totalfollower == null || data_AllCardUCard.totalfollower.equalsIgnoreCase("null")){
				holder.tv_follower.setText("0");
			}else{
				holder.tv_follower.setText(data_AllCardUCard.totalfollower);
			}
			holder.tv_title.setText(data_AllCardUCard.Name);
			String urlOfImage = data_AllCardUCard.CardPic;

			if (!urlOfImage.startsWith("http")) { urlOfImage = "http://"+ urlOfImage;}
			// Shows a loading drawable while fetching and caches in memory and on disk. It decodes
			// as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) to cut memory.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.anim_loading) //resource or drawable
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			// Adjustment is switched off when loading starts and switched on only when a non-null
			// bitmap arrives, so a recycled row does not keep the setting from its previous image.
			ImageLoader.getInstance().displayImage(urlOfImage,holder.iv_card,options,new SimpleImageLoadingListener(){
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					holder.iv_card.setIsAdjustImage(false);
				}
				public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (loadedImage != null) {
						holder.iv_card.setIsAdjustImage(true);
					} else {
						holder.iv_card.setIsAdjustImage(false);
					}
				}
			});
		}
		@Override
		public int getItemCount() {
			// Reports 0 rows when the list is null.
			return list == null ? 0 : list.size();
		}
		
		/**
		 * Shows numberGray gray icons counted back from slot 6, with the rest red. For example,
		 * numberGray 2 makes slots 6 and 5 gray and slots 1 to 4 red. 0 makes all six red, and 6
		 * or more makes all gray.
		 */
		private void showHowManyGrayRedGift(ImageView iv_gift_1, ImageView iv_gift_2, ImageView iv_gift_3, ImageView iv_gift_4, ImageView iv_gift_5, ImageView iv_gift_6, int numberGray) {
			iv_gift_6.setImageResource(numberGray <= 0 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
			iv_gift_5.setImageResource(numberGray <= 1 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
			iv_gift_4.setImageResource(numberGray <= 2 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
			iv_gift_3.setImageResource(numberGray <= 3 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
			iv_gift_2.setImageResource(numberGray <= 4 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
			iv_gift_1.setImageResource(numberGray <= 5 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
		}
	}

	/**
	 * Updates the host's top title and highlights the matching bottom button on each resume. The
	 * cast requires the fragment to be hosted by HomeActivity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((HomeActivity)getActivity()).setTopBarTitle(getString(R.string.text_uCards));
		((HomeActivity)getActivity()).showBottom3BtnClicked(HomeActivity.SHOW_RL_U_CARD_CLICKED);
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
}

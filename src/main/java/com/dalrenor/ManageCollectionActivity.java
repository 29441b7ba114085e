/*
 * Shows a member's card listing, fetched page by page from a web API, in a swipe-refresh list with
 * a fast scroller, and lets the user delete a card or open its merchant's details. onCreate
 * prepares the helpers and the shared list, and init wires the views. The first load, each
 * pull-to-refresh and each push-to-load-more all go through actionHitAPI. Its callback fills the
 * shared list and moves the page cursor forward. RvAdapter renders that same list object, so the
 * activity's loads and the adapter's deletions both change one collection.
 */
package com.dalrenor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollebex.R;
import com.dalrenor.application.MyApplication;
import com.dalrenor.impl.OnLoadMoreListener;
import com.dalrenor.impl.OnRecyclerViewItemClickListener;
import com.dalrenor.popup.Obj_PopupWindowUncollectCardDeleteCard;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.SuperSwipeRefreshLayout;
import com.dalrenor.util.UI_RecyclerViewFastScroller;
import com.dalrenor.util.Util;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageCollectionActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Holds the running instance from onCreate until onDestroy sets it back to null.
	 */
	public static ManageCollectionActivity activity = null;
	
	private Context context = null;
	private AQuery aq = null;
	private MemberProfile mp = null;
	private Obj_InternetConnection ic = null;
	
	private UI_RecyclerViewFastScroller fastscroller = null;
	
	private SuperSwipeRefreshLayout srl = null;
	
	/**
	 * Page cursor sent as the API index; it starts at 1 and only grows in steps of EVERY_PLUS_10.
	 */
	private int startIndex = 1;
	private final int EVERY_PLUS_10 = 10;
	
	/**
	 * Set before each first-page request so the server's message dialog appears at most once per
	 * initial load or refresh.
	 */
	private boolean show1TimeDialog = false;
	
	private RecyclerView rv = null;
	private RvAdapter adapter = null;
	/**
	 * The single backing list: actionHitAPI clears and appends to it, and the adapter reads and
	 * removes from it.
	 */
	private List<Map<String, String>> list = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_collection);
		
		MyApplication application = (MyApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Version 2 : Manage Collection page");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		activity = this;
		context = this;
		aq = new AQuery(context);
		mp = new MemberProfile(this);
		ic = new Obj_InternetConnection(this);
		
		list = new ArrayList<Map<String,String>>();
		
		// init runs last because its listeners and first request use aq, mp and list, which must
		// already exist.
		init();
	}
	
	private void init(){
		findViewById(R.id.btn_menu).setVisibility(View.GONE);
		findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_close).setOnClickListener(this);
		
		((TextView) findViewById(R.id.tv_title)).setText(
				getString(R.string.text_title_manageCollection));
		
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		
		rv = (RecyclerView) findViewById(R.id.rv);
		fastscroller = (UI_RecyclerViewFastScroller) findViewById(R.id.fastscroller);
		// After every layout pass, an empty list yields NO_POSITION for the first visible item,
		// and the fast scroller is then hidden.
		rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
			    @Override
			    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
			        super.onLayoutChildren(recycler, state);
			        int firstVisItemPostion = findFirstVisibleItemPosition();
			        if (firstVisItemPostion == 0) {
			            int childCount = findLastVisibleItemPosition() - firstVisItemPostion + 1;
			        } 
			        else if (firstVisItemPostion == RecyclerView.NO_POSITION) {
			        	fastscroller.setVisibility(View.GONE);
			        }
			    }
			});
		fastscroller.setRecyclerView(rv);
		fastscroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, 
					R.id.fastscroller_bubble, R.id.fastscroller_handle);
		
		// The adapter gets the activity's list by reference, so rows added in the API callback
		// appear after notifyDataSetChanged.
		adapter = new RvAdapter(list);
		rv.setAdapter(adapter);
		
		rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
				.color(getResources().getColor(R.color.color_gray_2))
				.sizeResId(R.dimen.margin_1)
				.marginResId(R.dimen.margin_10, R.dimen.margin_10)
				.showLastDivider()
				.build());
		
		// Setting this listener also builds the adapter's image options, so it runs here before
		// any row can be bound.
		adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, Object tag) {
			}
		});
		
		adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Appends a null placeholder row and announces it at the last index, before the
				// delayed request starts.
				list.add(null);
				adapter.notifyItemInserted(list.size()-1);
				
				// The Handler posts to the thread that creates it, which here is the UI thread.
				// After one second it requests the page at startIndex as read at that moment, not
				// at scheduling time.
				new Handler(){
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						actionHitAPI(mp.getIDN(), null, true, startIndex);
					};
				}.sendEmptyMessageDelayed(0, 1000);

			}
		});
		
		srl = (SuperSwipeRefreshLayout) findViewById(R.id.srl);
		View v_refresh = LayoutInflater.from(context)
				.inflate(R.layout.swl_hearder_refresh, null);
		srl.setHeaderView(v_refresh);
		
		srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				show1TimeDialog = true;
				// A refresh restarts paging at 1. A successful response then moves the cursor to 11
				// for the next load-more.
				startIndex = 1;
				actionHitAPI(mp.getIDN(), null, false, startIndex);
			}
			
			@Override
			public void onPullEnable(boolean enable) { }
			
			@Override
			public void onPullDistance(int distance) { }
		});
		
		View v_footer = LayoutInflater.from(context)
				.inflate(R.layout.lv_footer_load_more, null);
		srl.setFooterView(v_footer);
		
		srl.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
			
			@Override
			public void onPushEnable(boolean enable) { }
			
			@Override
			public void onPushDistance(int distance) { }
			
			@Override
			public void onLoadMore() {
				// A push gesture waits one second and then asks for the page at the current
				// cursor; isLoadMore=true keeps the existing rows.
				new Handler(){
					public void handleMessage( Message msg) {
						super.handleMessage(msg);
						actionHitAPI(mp.getIDN(), null, true, startIndex);
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}
		});
		
		// The first load passes a loading dialog to aq.progress; later refreshes and load-mores
		// pass null.
		show1TimeDialog = true;
		Dialog dialog = Util.loadingDialog(context);
		actionHitAPI(mp.getIDN(), dialog, false, startIndex);
	}
	
	/**
	 * Builds the listing URL for one page and fetches it as a string. isLoadMore decides whether
	 * the callback first empties the list (false) or appends to it (true).
	 */
	private void actionHitAPI(String MemberIDN, Dialog dialog, final boolean isLoadMore, final int index){
		// The page comes from the index argument, which is the value captured when the request
		// is made.
		String url = SolleBexAPI.getUncollectCardListing(MemberIDN, ""+index);
		
		// The cursor moves ahead by 10 only after a block of cards arrives, so each load-more
		// asks for the next block and a failed or empty block is asked for again. For example,
		// the first load requests 1 and leaves 11, and the next requests 11 and leaves 21.
		
		aq.progress(dialog).ajax(url, String.class, new AjaxCallback<String>(){
			@Override
			public void callback(String url, String html, AjaxStatus status) {
				Log.v("ggoo", "ggoo==>>"+url);
				Log.v("ggoo", "ggoo==>>"+html);
				
				// Both indicators stop before the body is examined, so they also stop when the
				// request fails.
				srl.setRefreshing(false);
				srl.setLoadMore(false);
				if(html != null){
					// A refresh or first load replaces the rows, so the old ones go only once a
					// body has arrived; a null body leaves them in place.
					if(!isLoadMore) {
						list.clear();
						srl.setRefreshing(false);
					}
					
					// An object response carries a message; the card list comes as an array
					try{
						// An object body carries code and msg instead of cards. The list is handed
						// to the adapter before the return below ends the callback.
						JSONObject jo_data = new JSONObject(html);
						String code = jo_data.getString("code");
						String msg = jo_data.getString("msg");

						
						// For example, a refresh sets the flag, the first-page response shows msg
						// once and clears it, and later object responses show nothing until the
						// next refresh.
						if(show1TimeDialog) {
							show1TimeDialog = false;
							if(index == 1){
								Util.showCustomMessageDialog(context, getString(R.string.app_name), msg);
							}
						}
						adapter.setList(list);
						return;
					}
					catch(Exception e){
						try{
							JSONArray ja_data = new JSONArray(html);

							// Missing fields become empty strings through optString, so every row
							// map holds all three keys.
							for(int i=0; i<ja_data.length(); i++){
								String MerchantIDN = ja_data.getJSONObject(i).optString("MerchantIDN");
								String Name = ja_data.getJSONObject(i).optString("Name");
								String CardPic = ja_data.getJSONObject(i).optString("CardPic");
								
								Map<String, String> map = new HashMap<String, String>();
								map.put("MerchantIDN", MerchantIDN);
								map.put("Name", Name);
								map.put("CardPic", CardPic);
								
								list.add(map);
							}
							if(ja_data.length() > 0) startIndex = index + EVERY_PLUS_10;
						}
						catch(Exception ee){ }
					}
				}
				else{
					// A null body means the request itself failed; the status error text is shown,
					// and the current rows stay.
					Util.showCustomMessageDialog(context, getString(R.string.app_name), status.getError());
				}
				// Reached after an array body, or after a body that neither parser could read,
				// whose rows stay as they were.
				adapter.setList(list);
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()){
			case R.id.btn_share:
				Util.shareIt(context, getString(R.string.text_SollebexShareContent));
				break;
				
			case R.id.btn_search:
				Intent intent = new Intent(context, SearchMerchantActivity.class);
				startActivity(intent);
				break;
				
			case R.id.btn_close:
				finish();
				break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activity = null;
		Util.hideKeyboard(context);
	}
	
	/**
	 * Binds each row map to an item view and gives the fast scroller its bubble letters. It also
	 * handles per-row delete and detail taps.
	 */
	private class RvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, UI_RecyclerViewFastScroller.BubbleTextGetter{

		private List<Map<String, String>> list = null;
		private final int VIEW_TYPE_ITEM = 0;
		
		private OnRecyclerViewItemClickListener mOnItemClickListener = null;
		private OnLoadMoreListener mOnLoadMoreListener = null;
		private int lastVisibleItem;
		private int totalItemCount;
		private boolean isLoading;
		private int visibleThreshold = 5;
		
		private DisplayImageOptions options = null;
		
		public RvAdapter(List<Map<String, String>> list){
			this.list = list;
		}
		
		public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
	        mOnLoadMoreListener = onLoadMoreListener;
	    }
		
		/**
		 * The image options, cached in memory and on disk with RGB_565 bitmaps, are built only
		 * here, so rows bound before this call would load images without them.
		 */
		public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
			mOnItemClickListener = listener;
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.anim_loading)
				    .cacheInMemory(true)
				    .cacheOnDisk(true)
				    .bitmapConfig(Bitmap.Config.RGB_565)
				    .build();
		}
		
		/**
		 * Swaps the reference and redraws all rows; the activity always passes its own list, so
		 * the reference does not actually change.
		 */
		public void setList(List<Map<String, String>> list){
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(context).inflate(R.layout.lv_item_manage_collection, parent, false);
			RvViewHolder vh = new RvViewHolder(v);
			
			// The adapter handles the whole row's click and forwards it with the row's tag, which
			// onBindViewHolder sets to that row's map.
			v.setOnClickListener(this);
			return vh;
		}
		
		@Override
		public void onClick(View view) {
			if(mOnItemClickListener != null){
				mOnItemClickListener.onItemClick(view, view.getTag());
			}
		}

		public class RvViewHolder extends RecyclerView.ViewHolder{
			private TextView tv_title = null;
			private ImageView iv_card = null;
			private ImageView btn_delete = null;
			
			public RvViewHolder(View itemView) {
				super(itemView);
				tv_title = (TextView) itemView.findViewById(R.id.tv_title);
				iv_card = (ImageView) itemView.findViewById(R.id.iv_card);
				btn_delete = (ImageView) itemView.findViewById(R.id.btn_delete);
			}
		}

		@Override
		public String getTextToShowInBubble(int pos) {
			String res = "";
			try{
				res = Character.toString(list.get(pos).get("Name").charAt(0));
			}
			catch(Exception e){ }
			return res;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			
			if(holder instanceof RvViewHolder){
				final Map<String, String> map = list.get(position);
				RvViewHolder vh = (RvViewHolder) holder;
				// The row map is stored as the view tag so the row click listener receives it.
				vh.itemView.setTag(map);
				vh.tv_title.setText(map.get("Name"));
				
				String imageUrl = map.get("CardPic");
				if(!imageUrl.startsWith("http")) imageUrl = "http://"+imageUrl;
				ImageLoader.getInstance().displayImage(imageUrl, vh.iv_card, options);
				
				vh.btn_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Opens a delete popup for this card's name and merchant ID; the row goes
						// away only when the popup reports a delete.
						Obj_PopupWindowUncollectCardDeleteCard ppw = 
								new Obj_PopupWindowUncollectCardDeleteCard( 
										context, 
										getLayoutInflater().inflate(R.layout.popup_uncollect_delete_card, null),
										map.get("Name"),
										map.get("MerchantIDN")
								);
						
						ppw.setOnDeleteCallBackListener(new Obj_PopupWindowUncollectCardDeleteCard.OnDeleteCallback(){

							@Override
							public void onDeleteCallback() {
								// Removal is by map equality, so the first entry with the same
								// three values is removed, even if it is a different row.
								list.remove(map);
								notifyDataSetChanged();
							}
							
						});
					}
				});
				
				vh.iv_card.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Opens merchant details with this card's MerchantIDN under the "IDN" key.
						Bundle bundle = new Bundle();
						Intent intent = new Intent(context, MerchantDetailActivity.class);
						bundle.putString("IDN", map.get("MerchantIDN"));
						intent.putExtras(bundle);
						
						startActivity(intent);
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			// Reports zero rows when the list reference is null.
			return list == null ? 0 : list.size();
		}
	}

}

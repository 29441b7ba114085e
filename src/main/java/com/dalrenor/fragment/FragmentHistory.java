/*
 * Shows the member's points history as a pull-to-refresh list. On view creation it sends an
 * analytics screen hit, builds its helpers and one shared list, wires the RecyclerView and refresh
 * header, and then requests the history for the ID held by MemberProfile. The network callback
 * does one of two things: it shows the server's error message, or it refills the shared list in
 * place and has the adapter redraw. This works because the fragment and RvAdapter hold the same
 * list object. Each row shows a name, points, a date and a time, with an icon chosen by the
 * entry's type.
 */
package com.dalrenor.fragment;

import android.app.Activity;
import android.content.Context;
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

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollebex.R;
import com.dalrenor.HomeActivity;
import com.dalrenor.application.MyApplication;
import com.dalrenor.popup.Obj_PopupWindowNoInternet;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.SuperSwipeRefreshLayout;
import com.dalrenor.util.UI_RecyclerViewFastScroller;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentHistory extends Fragment{

	private View rootView;
	private Context context;
	private RecyclerView rv;
	private RvAdapter adapter;
	/**
	 * Row data shared with RvAdapter. Each map holds the keys Name, Point, CreateDate and Type as
	 * strings.
	 */
	private List<Map<String, String>> list;
	private AQuery aq ;
	private MemberProfile mp;
	private SuperSwipeRefreshLayout srl ;
	private Obj_InternetConnection ic;

	public static FragmentHistory newInstance() {
		FragmentHistory fragmentMain = new FragmentHistory();
		return fragmentMain;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		
		MyApplication application = (MyApplication) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 :  History page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        
        rootView = inflater.inflate(R.layout.fragment_history, container, false);
		context = getContext();
		aq = new AQuery(context);
		mp = new MemberProfile(context);
		ic = new Obj_InternetConnection(context);
		// Must exist before init, which hands this same list to RvAdapter and starts the first
		// request whose callback fills it.
		list =  new ArrayList<Map<String,String>>();
		init(rootView);
		return rootView;
	}
	private void init(View rootView){
		rv = (RecyclerView) rootView.findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(context));
		adapter = new RvAdapter(list);
		rv.setAdapter(adapter);
		// Divider colour and height come from resources, so rows are separated without any spacing
		// in the item layout.
		rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).color(getResources().getColor(R.color.color_gray_1)).sizeResId(R.dimen.margin_5).build());

		srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
		
		// Inflated without a parent; the refresh layout takes it as its header view.
		View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
		srl.setHeaderView(v_refresh);

		srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull reloads with the same member ID as the first load, so a refresh replaces
				// the rows rather than adding to them.
				actionHitHistoryAPI(mp.getIDN());

			}

			@Override
			public void onPullEnable(boolean enable) {

			}

			@Override
			public void onPullDistance(int distance) {

			}
		});

		// Runs last in init because the callback uses srl and adapter, which must already be
		// assigned.
		actionHitHistoryAPI(mp.getIDN());
	}
	
	

	/**
	 * Either reports no connection or fetches the member's history, showing the server's message
	 * or filling the list.
	 */
	private void actionHitHistoryAPI(String memberidn){
		String url = SolleBexAPI.getMemberHistoryURL(memberidn);

		// Offline: the spinner, possibly started by a pull, is stopped at once. The popup appears
		// 500 ms later through a Handler bound to the calling thread's looper.
		if(!ic.isConneting()){
			srl.setRefreshing(false);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));

				}
			}, 500);

		} else {
			// AQuery shows the loading dialog while the request runs and hands the body to
			// callback as a String.
			aq.progress(Util.loadingDialog(context)).ajax(url, String.class, new AjaxCallback<String>() {

				@Override
				public void callback(String url, String html,
						AjaxStatus status) {
					
					Log.v("history", "history==>>"+url);
					Log.v("history", "history==>>"+html);
					
					
					// Stopped on every response, whether it succeeded, failed or returned an error
					// message.
					srl.setRefreshing(false);
					// A null body means the request itself failed, so the status error text is
					// shown instead.
					if(html!=null){
						try {
							
							// an error response is an object with code and msg; otherwise the body is the history array
							JSONObject jsonObject = new JSONObject(html);
							// getString throws when a key is absent, and the JSONObject
							// constructor throws on an array body. For example,
							// {"code":"1","msg":"x"} shows x in a dialog, while [{"Name":"A"}]
							// falls to the catch and is parsed as history.
							jsonObject.getString("code");
							String msg = jsonObject.getString("msg");
							Util.showCustomMessageDialog(context, context.getString(R.string.app_name), msg);

						} catch (Exception e) {
							try {

								// Parsed before clear, so a body that is neither a message object
								// nor an array leaves the previous rows on screen untouched.
								JSONArray jsonArray = new JSONArray(html);
								
								// Cleared before refilling so each refresh replaces the rows
								// instead of appending duplicates.
								list.clear();
								for(int i =0; i<jsonArray.length() ;i++){
									
									// optString returns an empty string for a missing key, so
									// every map gets all four keys with non-null values.
									String Name = jsonArray.getJSONObject(i).optString("Name");
									String Point = jsonArray.getJSONObject(i).optString("Point");
									String CreateDate = jsonArray.getJSONObject(i).optString("CreateDate");
									String Type = jsonArray.getJSONObject(i).optString("Type");
									
									Map<String, String> map  = new HashMap<String, String>();
									map.put("Name", Name);
									map.put("Point", Point);
									map.put("CreateDate", CreateDate);
									map.put("Type", Type);
									
									list.add(map);
								}
								
								// The list passed here is the object the adapter already holds;
								// the call mainly triggers notifyDataSetChanged.
								adapter.setList(list);
								
							} catch (Exception e2) {

							}

						}
					} else {
						Util.showCustomMessageDialog(context, getString(R.string.app_name), status.getError());
					}

				}
			});
		} 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((HomeActivity) getActivity()).setTopBarTitle(getString(R.string.text_history));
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
	 * Binds history maps to rows and supplies the fast scroller's bubble letter.
	 */
	private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> implements  UI_RecyclerViewFastScroller.BubbleTextGetter{

		private List<Map<String, String>> list ;
		public RvAdapter(List<Map<String, String>> list) {
			this.list = list;
		}

		public void setList(List<Map<String, String>> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public RvViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			
			View view = LayoutInflater.from(context).inflate(R.layout.lv_item_history_listing, viewGroup, false);
			RvViewHolder rvViewHolder = new RvViewHolder(view);
			
			return rvViewHolder;
		}

		@Override
		public String getTextToShowInBubble(int pos) {
			String s = "";
			try {
				s = Character.toString(list.get(pos).get("Name").charAt(0));

			} catch (Exception e) {
			}
			return s;
		}

		@Override
		public void onBindViewHolder(RvViewHolder viewHolder, int position) {

			Map<String, String> map = list.get(position);

			viewHolder.tv_title.setText(map.get("Name"));
			viewHolder.tv_perchantDisc.setText(map.get("Point"));
			viewHolder.tv_date.setText(Util.getSqlDateToyyyyMMddFormat(map.get("CreateDate")));
			
			
			String CreateDate = map.get("CreateDate");
			
			viewHolder.tv_date.setText(Util.getSqlDateToyyyyMMddFormat(CreateDate));
			// Date and time are both derived from the same CreateDate string by Util.
			viewHolder.tv_time.setText(Util.getSqlDateToHHmmFormat(CreateDate));
			String type = map.get("Type");
			
			// Types match case-insensitively, so "onePlusOne" and "NearByVoucher" both get the
			// voucher icon. An empty or unknown type clears the image so a recycled row does not
			// keep the previous row's icon.
			if(type.equalsIgnoreCase("MemberCard")){
				viewHolder.iv_img.setImageResource(R.mipmap.icon_membership_card);
				
			} else if(type.equalsIgnoreCase("MemberPrivileges")){
				viewHolder.iv_img.setImageResource(R.mipmap.icon_voucher_remaining);
				
			} else if(type.equalsIgnoreCase("NearByVoucher") || type.equalsIgnoreCase("OnePlusOne")){

				viewHolder.iv_img.setImageResource(R.mipmap.icon_voucher);
			} else if(type.equalsIgnoreCase("Birthday")){
				viewHolder.iv_img.setImageResource(R.mipmap.icon_birthday);
			} else {
				viewHolder.iv_img.setImageDrawable(null);
			}
			
			
			
		}

		@Override
		public int getItemCount() {
			// A null list yields zero rows.
			return list==null?0:list.size();
		}

		/**
		 * Looks up each row's views once when the row is inflated, so binding only sets values.
		 */
		public class RvViewHolder extends RecyclerView.ViewHolder{
			ImageView iv_img;
			UI_TVHelveticaNeue tv_title ;
			UI_TVHelveticaNeue tv_desc ;
			UI_TVHelveticaNeue tv_perchantDisc ;
			UI_TVHelveticaNeue tv_time ;
			UI_TVHelveticaNeue tv_date ;
			public RvViewHolder(View itemView) {
				super(itemView);
				iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
				tv_title = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_title);
				tv_desc = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_desc);
				tv_perchantDisc = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_perchantDisc);
				tv_time = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_time);
				tv_date = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_date);

			}

		}

	}

}

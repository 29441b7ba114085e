/*
 * Fetches the merchant's gallery as a JSON array, turns each entry's Image field into a full url
 * in list_album, and shows that list in a three-column grid. The adapter reads list_album
 * directly. The list changes only inside the request callback, and notifyDataSetChanged follows
 * each change. On a tap the same list and the tapped index go to MerchantDetailActivity's image
 * pager popup.
 */
package com.dalrenor.fragment.merchantdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollebex.R;
import com.dalrenor.MerchantDetailActivity;
import com.dalrenor.support.SolleBexAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Album page (pager page 0): the merchant's photos in a grid. A tap opens them all in the
 * image pager popup at the tapped photo.
 */
public class FragmentMerchantDetail_GvAlbum extends Fragment {
	private Context context;
	private AQuery aq;
	/**
	 * Each entry is a map with the single key "Image". The list is empty until the gallery request
	 * answers.
	 */
	private List<Map<String,String>> list_album;
	private RvAdapter adapter;

	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.anim_loading)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.inc_merchant_detail_album, container, false);
		context = getContext();
		aq = new AQuery(context);

		RecyclerView rv = (RecyclerView)rootView.findViewById(R.id.rv);
		// Three photos per row.
		rv.setLayoutManager(new GridLayoutManager(context, 3));
		list_album = new ArrayList<Map<String,String>>();
		adapter = new RvAdapter();
		rv.setAdapter(adapter);
		// With nested scrolling off, the grid does not take part in a parent's nested scrolling.
		rv.setNestedScrollingEnabled(false);

		// Needs a "MerchantIDN" argument. The grid stays empty until the reply comes.
		actionHitMerchantGalleryAPI(getArguments().getString("MerchantIDN"));
		return rootView;
	}

	private void actionHitMerchantGalleryAPI(String merchantIDN) {
		String url = SolleBexAPI.getMerchantGalleryURL(merchantIDN);
		aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				Log.v("ggaa","ggaa==>>" + url);
				Log.v("ggaa","ggaa==>>" + json);

				// A null reply leaves the grid as it was.
				if(json != null) {
					try {
						// Cleared before refilling, so a repeated reply replaces the photos
						// instead of adding duplicates.
						list_album.clear();
						for(int i=0;i<json.length();i++){
							String Image = json.getJSONObject(i).optString("Image");
							// the image may come without a scheme
							if(!Image.startsWith("http"))
								Image = "http://" + Image;

							Map<String,String> map = new HashMap<String, String>();
							map.put("Image", Image);
							list_album.add(map);
						}
					} catch (Exception ex) {}
					// Runs even after a parse error. A bad entry ends the loop, and the photos
					// read before it are still shown.
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private class RvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.gv_item_merchant_detail_album, parent, false)){};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
			// The cell's root view is the ImageView itself.
			ImageLoader.getInstance().displayImage(list_album.get(position).get("Image"), (ImageView)viewHolder.itemView, options);
			// position is captured at bind time, and the popup opens at that index of the whole
			// list.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MerchantDetailActivity)getActivity()).showPopupWindowShowVpAlbum(list_album, position);
				}
			});
		}

		@Override
		public int getItemCount() {
			return list_album.size();
		}
	}
}

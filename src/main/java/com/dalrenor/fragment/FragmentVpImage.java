/*
 * Each page is just the inflated ImageView, filled by Universal Image Loader from the "ImgUrl"
 * argument.
 */
package com.dalrenor.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollebex.R;

/**
 * One pager page showing the picture whose url comes in the "ImgUrl" argument.
 */
public class FragmentVpImage extends Fragment {

	/**
	 * Shared by all pages. It shows the loading animation until the image arrives and caches in
	 * memory and on disk, so swiping back does not download again. RGB_565 uses half the memory of
	 * ARGB_8888 but drops alpha.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.anim_loading)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast assumes the layout's root is an ImageView.
		ImageView iv = (ImageView)inflater.inflate(R.layout.fragment_vp_image, container, false);
		ImageLoader.getInstance().displayImage(getArguments().getString("ImgUrl"), iv, options);
		return iv;
	}
}

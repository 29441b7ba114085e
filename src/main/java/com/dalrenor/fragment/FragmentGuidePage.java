/*
 * Builds one guide page from its "position" argument, which indexes both the image array and the
 * text_guidePages string array.
 */
package com.dalrenor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollebex.R;

/**
 * One page of UserGuideActivity's pager. The "position" argument (0 to 4) picks its picture and
 * text.
 */
public class FragmentGuidePage extends Fragment {

	/**
	 * One image per position. It must match text_guidePages in length and order, since both are
	 * read with the same index; a position past either end throws ArrayIndexOutOfBoundsException.
	 */
	private final int[] arrayImgRes = {R.mipmap.icon_all_card_on, R.mipmap.icon_ucard_on,
			R.mipmap.icon_bell_on, R.mipmap.icon_voucher_on, R.mipmap.img_scan_selected};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int position = getArguments().getInt("position");

		View rootView = inflater.inflate(R.layout.fragment_guide_page, container, false);
		((ImageView) rootView.findViewById(R.id.iv)).setImageResource(arrayImgRes[position]);
		((TextView) rootView.findViewById(R.id.tv)).setText(getResources().getStringArray(R.array.text_guidePages)[position]);
		return rootView;
	}
}

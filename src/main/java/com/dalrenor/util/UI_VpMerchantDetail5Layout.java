package com.dalrenor.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The merchant detail pager, whose height follows the page shown: measureFragment measures the
 * page's own height at the pager's width, measureCurrentView gives the pager that height plus an
 * extra (the app bar's height, so the page still fills the screen once the bar has collapsed), or
 * none for -1.
 */
public class UI_VpMerchantDetail5Layout extends ViewPager {
	private int height;

	public UI_VpMerchantDetail5Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void measureFragment(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	public void measureCurrentView(View view, int extraHeight) {
		height = view.getMeasuredHeight() + Math.max(extraHeight, 0);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec);
	}
}

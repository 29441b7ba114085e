/*
 * Behaves as a plain ViewPager. Only the layout-inflation constructor exists, so new
 * MyViewPager(context) is not possible.
 */
package com.dalrenor.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The message screen's ViewPager.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

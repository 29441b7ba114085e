package com.dalrenor.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * UI_AdjustImageView whose fitting can be turned off, e.g. while a placeholder is shown.
 */
public class UI_AdjustImageView2 extends UI_AdjustImageView {

	public UI_AdjustImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsAdjustImage(boolean isAdjustImage) {
		isAdjust = isAdjustImage;
		requestLayout();
	}
}

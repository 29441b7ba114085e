/*
 * Sizes the image view so its height keeps the drawable's aspect ratio at the width it is given.
 */
package com.dalrenor.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that keeps the image's aspect ratio by fitting its height to its width.
 */
public class UI_AdjustImageView extends ImageView {
	boolean isAdjust = true;

	public UI_AdjustImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (!isAdjust || d == null || d.getIntrinsicWidth() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// For example, width 600 with a 400x300 drawable gives 600*300/400 = 450; multiplying
		// first keeps integer division from losing precision.
		setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
	}
}

package com.dalrenor.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change where the page leaving to the right fades and shrinks away behind the one sliding
 * over it from the left.
 */
public class UI_VpDepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View view, float position) {
		float scale = 1;
		if (position <= -1 || position >= 1) {
			view.setAlpha(0);
		} else if (position <= 0) {
			view.setAlpha(1);
			view.setTranslationX(0);
		} else {
			// Counters the default slide, so the page stays in place while fading and shrinking
			view.setAlpha(1 - position);
			view.setTranslationX(view.getWidth() * -position);
			scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
		}
		view.setScaleX(scale);
		view.setScaleY(scale);
	}
}

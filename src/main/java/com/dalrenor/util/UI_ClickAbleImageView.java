package com.dalrenor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button: fades while pressed, so a tap shows.
 */
public class UI_ClickAbleImageView extends ImageView {

	public UI_ClickAbleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		setAlpha(isPressed() ? 0.5f : 1f);
	}
}

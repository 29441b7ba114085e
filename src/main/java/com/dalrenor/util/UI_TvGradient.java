/*
 * Draws the text through a horizontal gradient spanning the view's width, or in plain gray,
 * depending on a flag the two setters flip.
 */
package com.dalrenor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sollebex.R;

/**
 * Tab title drawn either with a red-to-pink gradient (selected) or plain gray.
 */
public class UI_TvGradient extends TextView {
	private boolean isGradient;

	public UI_TvGradient(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGradientColor() {
		isGradient = true;
		invalidate();
	}

	public void setGrayColor() {
		isGradient = false;
		setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray_6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The shader is rebuilt on each draw so it follows the current width; setting it to null
		// lets the gray text colour show, since a paint shader overrides the colour.
		getPaint().setShader(isGradient ? new LinearGradient(0, 0, getWidth(), 0, ContextCompat.getColor(getContext(), R.color.color_red_1),
				ContextCompat.getColor(getContext(), R.color.color_pink_1), Shader.TileMode.CLAMP) : null);
		super.onDraw(canvas);
	}
}

/*
 * Measures itself square and draws two concentric circles under the text: a full one in the stroke
 * colour, then one inset by the stroke width in the solid colour. The ring left between them is
 * the stroke. Both colours start at 0, fully transparent, until their setters run.
 */
package com.dalrenor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView drawn centred in a filled circle with a stroke (the red-dot badge).
 */
public class CircularTextView extends TextView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float strokeWidth;
	private int strokeColor, solidColor;

	public CircularTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	// Stroke width in dp
	public void setStrokeWidth(int dp) {
		// 2 dp on a screen of density 3.0 gives 6 px.
		strokeWidth = dp * getResources().getDisplayMetrics().density;
		invalidate();
	}

	public void setStrokeColor(String color) {
		// parseColor takes forms such as "#FF0000" and throws IllegalArgumentException on a string
		// it cannot read.
		strokeColor = Color.parseColor(color);
		invalidate();
	}

	public void setSolidColor(String color) {
		solidColor = Color.parseColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square, so the circle holds the whole text
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Text measured at 30 by 20 px becomes 30 by 30.
		int d = MeasureSpec.makeMeasureSpec(Math.max(getMeasuredWidth(), getMeasuredHeight()), MeasureSpec.EXACTLY);
		super.onMeasure(d, d);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius comes from the shorter side, so the circle still fits if the parent forces a
		// non-square size.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		paint.setColor(strokeColor);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
		paint.setColor(solidColor);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - strokeWidth, paint);
		// The text is drawn last, over both circles.
		super.onDraw(canvas);
	}
}

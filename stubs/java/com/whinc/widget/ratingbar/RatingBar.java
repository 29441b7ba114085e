// Stand-in for whinc's RatingBar (not served here): a row of five stars, the first getCount() of them
// filled; a tap on a star makes the count that star's number and tells the listener the old and new count.
package com.whinc.widget.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RatingBar extends View {

    /**
     * This stub always draws five path stars and ignores attrs. The library reads its star count,
     * images and spacing from XML attributes.
     */
    private static final int MAX_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float star, gap;
    private int count;
    private OnRatingChangeListener listener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        star = 32 * density;
        gap = 4 * density;
    }

    public int getCount() {
        return count;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int newCount = Math.max(0, Math.min(MAX_COUNT, (int) ((event.getX() - getPaddingLeft()) / (star + gap)) + 1));
            int oldCount = count;
            count = newCount;
            invalidate();
            if (oldCount != newCount && listener != null) listener.onChange(this, oldCount, newCount);
            performClick();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(MAX_COUNT * star + (MAX_COUNT - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(star) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = star / 2;
        for (int i = 0; i < MAX_COUNT; i++) {
            float cx = getPaddingLeft() + i * (star + gap) + r, cy = getPaddingTop() + r;
            Path path = new Path();
            for (int p = 0; p < 10; p++) {
                double a = Math.PI * p / 5 - Math.PI / 2;
                float radius = p % 2 == 0 ? r : r * 0.4f;
                float x = cx + (float) (radius * Math.cos(a)), y = cy + (float) (radius * Math.sin(a));
                if (p == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            path.close();
            paint.setColor(i < count ? 0xFFFFC107 : 0xFFBDBDBD);
            canvas.drawPath(path, paint);
        }
    }

    public interface OnRatingChangeListener {

        void onChange(RatingBar ratingBar, int oldCount, int newCount);
    }
}

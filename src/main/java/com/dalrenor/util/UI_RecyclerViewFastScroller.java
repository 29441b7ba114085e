package com.dalrenor.util;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fast scroller beside a RecyclerView: dragging the handle scrolls the list to the same share of
 * its items and shows the bubble with the adapter's text for that item (the adapter implements
 * BubbleTextGetter). The handle follows the list when it scrolls by itself.
 */
public class UI_RecyclerViewFastScroller extends LinearLayout {

	public interface BubbleTextGetter {
		String getTextToShowInBubble(int pos);
	}

	private RecyclerView recyclerView;
	private TextView bubble;
	private View handle;

	public UI_RecyclerViewFastScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewsToUse(@LayoutRes int layoutResId, @IdRes int bubbleResId, @IdRes int handleResId) {
		LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
		bubble = (TextView) findViewById(bubbleResId);
		bubble.setVisibility(INVISIBLE);
		handle = findViewById(handleResId);
	}

	public void setRecyclerView(RecyclerView rv) {
		recyclerView = rv;
		rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				if (handle == null || handle.isSelected())
					return;
				int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
				setPosition(range > 0 ? (float) rv.computeVerticalScrollOffset() / range : 0);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Only the handle's column takes touches; the hidden bubble's area is left to the list.
			if (handle == null || event.getX() < handle.getX())
				return false;
			handle.setSelected(true);
			bubble.setVisibility(VISIBLE);
		}
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			float p = Math.max(0, Math.min(1, event.getY() / getHeight()));
			setPosition(p);
			scrollListTo(p);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			handle.setSelected(false);
			bubble.setVisibility(INVISIBLE);
		}
		return true;
	}

	private void setPosition(float p) {
		handle.setY(p * (getHeight() - handle.getHeight()));
		bubble.setY(p * (getHeight() - bubble.getHeight()));
	}

	private void scrollListTo(float p) {
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		int count = adapter == null ? 0 : adapter.getItemCount();
		if (count == 0)
			return;
		int pos = Math.min(count - 1, (int) (p * count));
		((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
		bubble.setText(((BubbleTextGetter) adapter).getTextToShowInBubble(pos));
	}
}

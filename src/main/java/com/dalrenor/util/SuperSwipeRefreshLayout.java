package com.dalrenor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh and push-to-load-more around one scrolling child (RecyclerView or ListView).
 * Dragging down while the child is at its top slides the header in, dragging up while it is at its
 * end slides the footer in. Releasing once the header (footer) is fully shown starts the refresh
 * (load more), which lasts until setRefreshing(false) (setLoadMore(false)).
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

	public interface OnPullRefreshListener {
		void onRefresh();

		void onPullDistance(int distance);

		void onPullEnable(boolean enable);
	}

	public interface OnPushLoadMoreListener {
		void onLoadMore();

		void onPushDistance(int distance);

		void onPushEnable(boolean enable);
	}

	private static final float DRAG_RATE = 0.5f;
	private final int mTouchSlop, mDefaultDistance;
	private View mHeader, mFooter;
	private OnPullRefreshListener mPullListener;
	private OnPushLoadMoreListener mPushListener;
	private boolean mRefreshing, mLoadMore, mOver, mTargetScrollWithLayout = true;
	private float mDownY;
	// mMode: 1 while pulling the header, -1 while pushing the footer, 0 otherwise
	private int mMode, mPull, mPush;

	public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDefaultDistance = (int) (64 * getResources().getDisplayMetrics().density);
	}

	public void setHeaderView(View v) {
		mHeader = replace(mHeader, v);
	}

	public void setFooterView(View v) {
		mFooter = replace(mFooter, v);
	}

	public void setOnPullRefreshListener(OnPullRefreshListener l) {
		mPullListener = l;
	}

	public void setOnPushLoadMoreListener(OnPushLoadMoreListener l) {
		mPushListener = l;
	}

	/** Whether the list slides along with the header and footer (default) or stays put under them. */
	public void setTargetScrollWithLayout(boolean b) {
		mTargetScrollWithLayout = b;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		mPull = refreshing ? distance(mHeader) : 0;
		move(true);
	}

	public void setLoadMore(boolean loadMore) {
		mLoadMore = loadMore;
		mPush = loadMore ? distance(mFooter) : 0;
		move(true);
	}

	private View replace(View old, View v) {
		if (old != null)
			removeView(old);
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return v;
	}

	private View target() {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c != mHeader && c != mFooter)
				return c;
		}
		return null;
	}

	// The pull (push) needed to refresh (load more), which is also where the header (footer) rests meanwhile
	private int distance(View v) {
		return v != null && v.getMeasuredHeight() > 0 ? v.getMeasuredHeight() : mDefaultDistance;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c == mHeader || c == mFooter)
				measureChild(c, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			else
				c.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The header waits just above the top edge and the footer just below the bottom edge.
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			int h = c.getMeasuredHeight(), top = c == mHeader ? -h : c == mFooter ? b - t : 0;
			c.layout(0, top, c.getMeasuredWidth(), top + h);
		}
		move(false);
	}

	private void move(boolean animate) {
		slide(mHeader, mPull, animate);
		slide(mFooter, -mPush, animate);
		slide(target(), mTargetScrollWithLayout ? mPull - mPush : 0, animate);
	}

	private static void slide(View v, int y, boolean animate) {
		if (v == null)
			return;
		v.animate().cancel();
		if (animate)
			v.animate().translationY(y).setDuration(200);
		else
			v.setTranslationY(y);
	}

	/** Takes the gesture once it drags beyond the touch slop towards an edge the list can't scroll past. */
	private boolean startDrag(MotionEvent ev) {
		View t = target();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mMode = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mMode == 0 && isEnabled() && t != null
				&& !mRefreshing && !mLoadMore) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && mPullListener != null && !t.canScrollVertically(-1))
				mMode = 1;
			else if (dy < -mTouchSlop && mPushListener != null && !t.canScrollVertically(1))
				mMode = -1;
			mDownY += mMode * mTouchSlop;
		}
		return mMode != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return startDrag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (!startDrag(ev))
			return action == MotionEvent.ACTION_DOWN;
		boolean pull = mMode > 0;
		if (action == MotionEvent.ACTION_MOVE) {
			int d = Math.max(0, (int) ((ev.getY() - mDownY) * mMode * DRAG_RATE));
			boolean over = d >= distance(pull ? mHeader : mFooter);
			if (pull) {
				mPull = d;
				mPullListener.onPullDistance(d);
				if (over != mOver)
					mPullListener.onPullEnable(over);
			} else {
				mPush = d;
				mPushListener.onPushDistance(d);
				if (over != mOver)
					mPushListener.onPushEnable(over);
			}
			mOver = over;
			move(false);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			boolean start = mOver && action == MotionEvent.ACTION_UP;
			mMode = 0;
			mOver = false;
			if (pull) {
				setRefreshing(start);
				if (start)
					mPullListener.onRefresh();
			} else {
				setLoadMore(start);
				if (start)
					mPushListener.onLoadMore();
			}
		}
		return true;
	}
}

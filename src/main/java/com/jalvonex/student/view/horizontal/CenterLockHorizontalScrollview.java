package com.jalvonex.student.view.horizontal;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A HorizontalScrollView showing an adapter's views in a row (in its LinearLayout child, made when the
 * layout gives none). A tapped item, or the item nearest the middle once a drag comes to rest, is
 * reported to the handler as what = 3, arg1 = its position; setSelected(int) scrolls an item to the middle.
 */
public class CenterLockHorizontalScrollview extends HorizontalScrollView {
	private static final int MSG_CENTER_ITEM = 3;
	private static final long SETTLE_CHECK = 100;

	private LinearLayout mContainer;
	private Handler mHandler;
	private int mLastScrollX;

	private final Runnable settleCheck = new Runnable() {
		@Override
		public void run() {
			if (getScrollX() != mLastScrollX) {
				mLastScrollX = getScrollX();
				postDelayed(this, SETTLE_CHECK);
			} else {
				reportItem(nearestToCenter());
			}
		}
	};

	public CenterLockHorizontalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setAdapter(Context context, BaseAdapter adapter) {
		if (mContainer == null) {
			if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
				mContainer = (LinearLayout) getChildAt(0);
			} else {
				mContainer = new LinearLayout(context);
				addView(mContainer);
			}
		}
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, mContainer);
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reportItem(position);
				}
			});
			mContainer.addView(item);
		}
	}

	/** Scrolls so that the item at position sits in the middle, and marks it selected. */
	public void setSelected(int position) {
		if (mContainer == null || position < 0 || position >= mContainer.getChildCount()) {
			return;
		}
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			mContainer.getChildAt(i).setSelected(i == position);
		}
		View item = mContainer.getChildAt(position);
		smoothScrollTo(item.getLeft() + item.getWidth() / 2 - getWidth() / 2, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(settleCheck);
			mLastScrollX = getScrollX();
			postDelayed(settleCheck, SETTLE_CHECK);
		}
		return handled;
	}

	private int nearestToCenter() {
		int center = getScrollX() + getWidth() / 2;
		int nearest = -1;
		int best = Integer.MAX_VALUE;
		for (int i = 0; mContainer != null && i < mContainer.getChildCount(); i++) {
			View item = mContainer.getChildAt(i);
			int distance = Math.abs(item.getLeft() + item.getWidth() / 2 - center);
			if (distance < best) {
				best = distance;
				nearest = i;
			}
		}
		return nearest;
	}

	private void reportItem(int position) {
		if (mHandler != null && position >= 0) {
			mHandler.obtainMessage(MSG_CENTER_ITEM, position, 0).sendToTarget();
		}
	}
}

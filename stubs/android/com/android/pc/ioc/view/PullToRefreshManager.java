package com.android.pc.ioc.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Stand-in for android-ioc's PullToRefreshManager (not served): a list pulled down at its top asks
 * for a refresh (index 2), pulled up at its end for more (index 1). After asking for more, the end
 * asks again only once the list has grown (an empty page ends it) or after footerEnable().
 */
public class PullToRefreshManager {

	/** Receives 1 (load more) or 2 (refresh). */
	public interface OnPull {
		void onPull(int index);
	}

	private static final PullToRefreshManager instance = new PullToRefreshManager();
	/** The row count at which the end last asked for more; -1 lets it ask. */
	private int askedAt = -1;

	private PullToRefreshManager() {
	}

	public static PullToRefreshManager getInstance() {
		return instance;
	}

	/**
	 * Lets the list load more again after a refresh.
	 */
	public void footerEnable() {
		askedAt = -1;
	}

	public void attach(final AbsListView list, final boolean pull, final boolean down, final OnPull onPull) {
		askedAt = -1;
		list.setOnTouchListener(new View.OnTouchListener() {
			private float startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					float moved = event.getY() - startY;
					float least = 60 * list.getResources().getDisplayMetrics().density;
					int rows = list.getCount();
					if (pull && moved > least && atTop(list)) {
						onPull.onPull(2);
					} else if (down && moved < -least && rows > 0 && rows != askedAt && atEnd(list)) {
						askedAt = rows;
						onPull.onPull(1);
					}
				}
				return false;
			}
		});
	}

	private static boolean atTop(AbsListView list) {
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	private static boolean atEnd(AbsListView list) {
		int last = list.getChildCount() - 1;
		return last >= 0 && list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(last).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}

/*
 * Each child is measured to the container's size and laid out one width apart, so screen n sits at
 * scrollX n*width. A touch is taken from the children once a horizontal move passes the touch
 * slop. onTouchEvent then drags the content with a third of a screen of give at either end. On
 * release, snapToScreen picks a page and starts the Scroller, and computeScroll applies its steps
 * frame by frame. mCurScreen holds the page last snapped to.
 */
package com.jalvonex.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 引导页滑动容器: lays its children side by side, one screen each, and pages between them by swipe.
 * The listener hears each new page's index, and -1 when the user swipes on past the last page.
 */
public class ScrollLayoutGuide extends ViewGroup {
	private static final int SNAP_VELOCITY = 600;

	public interface OnViewChangeListener {
		void OnViewChange(int position);
	}

	private final Scroller mScroller;
	private final int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private float mDownX;
	private boolean mDragging;
	private int mCurScreen;
	private OnViewChangeListener mOnViewChangeListener;

	public ScrollLayoutGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(i * width, 0, (i + 1) * width, b - t);
			}
		}
		if (changed) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			// A down while a snap is still animating is taken at once, so the user can catch a
			// moving page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		default:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		int width = getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int target = getScrollX() + (int) (mLastMotionX - x);
			// One third of a screen of give at either end.
			int maxX = (getChildCount() - 1) * width + width / 3;
			scrollTo(Math.max(-width / 3, Math.min(maxX, target)), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			int last = getChildCount() - 1;
			// A left swipe is a fling faster than 600 px/s to the left, or a drag of more than a
			// quarter width, e.g. more than 270 px on a 1080 px screen.
			boolean toLeft = velocityX < -SNAP_VELOCITY || (mDownX - x) > width / 4;
			// A left swipe on the last page, dragged beyond its rest position, springs back and
			// reports -1 instead of moving.
			if (mCurScreen == last && toLeft && getScrollX() > last * width) {
				snapToScreen(mCurScreen);
				if (mOnViewChangeListener != null) {
					mOnViewChangeListener.OnViewChange(-1);
				}
			} else if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < last) {
				snapToScreen(mCurScreen + 1);
			} else {
				// Without a fling it snaps to the nearest page: scrollX 1700 on a 1080 px screen
				// gives (1700 + 540) / 1080 = 2.
				snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : 0);
			}
			break;
		}
		return true;
	}

	private void snapToScreen(int whichScreen) {
		// The index is clamped, and the animation lasts one millisecond per pixel of distance, so
		// a full 1080 px page takes 1080 ms.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		// The listener hears only a change of page, so springing back to the same page stays
		// silent.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mOnViewChangeListener != null) {
				mOnViewChangeListener.OnViewChange(mCurScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}

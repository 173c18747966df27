package com.jalvonex.student.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that leaves a gesture to the child it starts on when that child was added with
 * addUnTouchableView (a slider or an inner list keeps its own drags).
 */
public class MyScrollView extends ScrollView {

	private final List<View> unTouchableViews = new ArrayList<View>();
	private boolean downOnUnTouchable;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addUnTouchableView(View view) {
		unTouchableViews.add(view);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downOnUnTouchable = false;
			Rect rect = new Rect();
			for (View view : unTouchableViews) {
				if (view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					downOnUnTouchable = true;
				}
			}
		}
		return !downOnUnTouchable && super.onInterceptTouchEvent(ev);
	}
}

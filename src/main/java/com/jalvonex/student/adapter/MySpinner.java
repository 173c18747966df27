/*
 * Shows a dropdown of strings as a popup window holding a ListView backed by a SpinnerListAdapter.
 * The popup is focusable and can be closed by an outside touch. setOnItemClickListener wraps the
 * caller's listener, so a tap first dismisses the popup and then reports the position and row
 * view.
 */
package com.jalvonex.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 下拉选择框: a popup list of the given texts, as wide as asked; choosing one closes it and tells the
 * listener.
 */
public class MySpinner extends PopupWindow {
	private SpinnerListAdapter adapter;

	public MySpinner(Context context, int width, String[] items) {
		super(context);
		adapter = new SpinnerListAdapter(context, items);
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		setContentView(listView);
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void setOnItemClickListener(final SpinnerListAdapter.onItemClickListener listener) {
		adapter.setOnItemClickListener(new SpinnerListAdapter.onItemClickListener() {
			@Override
			public void click(int pos, View view) {
				// Dismissing first means the popup is already closed when the caller's code runs.
				dismiss();
				listener.click(pos, view);
			}
		});
	}
}

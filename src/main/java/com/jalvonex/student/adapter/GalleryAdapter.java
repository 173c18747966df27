/*
 * Supplies an endless row of subject labels. getCount reports Integer.MAX_VALUE, and every
 * position maps back into the four-entry tables through position % 4, so labels and background
 * colours repeat in a cycle. setSelectItem redraws only when the position actually changes, and
 * getView draws that one position larger and bold.
 */
package com.jalvonex.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvonex.student.R;

/**
 * 首页学科轮播: an endless row repeating steam, 数学, 物理, 化学 (position % 4); the selected item is
 * drawn larger and bold.
 */
public class GalleryAdapter extends BaseAdapter {
	private static final String[] SUBJECTS = { "steam", "数学", "物理", "化学" };
	private static final int[] COLORS = { Color.parseColor("#C9711A"), Color.parseColor("#2F6DB5"),
			Color.parseColor("#3C8D2F"), Color.parseColor("#8E2BA8") };

	private Context context;
	/**
	 * Starts at 0, so position 0 is drawn selected until setSelectItem is called.
	 */
	private int selectItem;

	public GalleryAdapter(Context context) {
		this.context = context;
	}

	public void setSelectItem(int selectItem) {
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	public int getSelectItem() {
		return selectItem;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return SUBJECTS[position % SUBJECTS.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false);
		}
		TextView subject = (TextView) convertView.findViewById(R.id.tv_gallery_subject);
		subject.setText(SUBJECTS[position % SUBJECTS.length]);
		subject.setBackgroundColor(COLORS[position % COLORS.length]);
		// This compares the raw position, not position % 4, so only one copy is enlarged. For
		// example, with selectItem 5, position 5 is bold, but position 1, showing the same 数学
		// label, is not.
		boolean selected = position == selectItem;
		subject.setTextSize(selected ? 22 : 16);
		subject.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		return convertView;
	}
}

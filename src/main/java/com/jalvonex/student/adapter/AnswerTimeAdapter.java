/*
 * Feeds a ListView with one text row per string in the list given at construction. getView
 * inflates item_answer_time only when no recycled row is offered, then always overwrites the row's
 * TextView with the current position's name.
 */
package com.jalvonex.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvonex.student.R;

import java.util.List;

/**
 * 答题统计的知识点列表: one row per knowledge-point name.
 */
public class AnswerTimeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, so the caller's later changes show once the view redraws.
	 */
	private List<String> names;

	public AnswerTimeAdapter(Context context, List<String> names) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_answer_time, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_answer_time_point)).setText(names.get(position));
		return convertView;
	}
}

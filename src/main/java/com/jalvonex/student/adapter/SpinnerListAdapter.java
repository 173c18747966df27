/*
 * Backs a list of plain strings and reports taps through its own onItemClickListener interface.
 * getView inflates item_spinner only for new rows. On every call it sets the text and attaches a
 * fresh click listener holding the current position, so a recycled row reports its new position,
 * not the one it was built for.
 */
package com.jalvonex.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvonex.student.R;

/**
 * 下拉选择的选项: one row per text; a tapped row is handed to the listener with its position.
 */
public class SpinnerListAdapter extends BaseAdapter {

	public interface onItemClickListener {
		void click(int pos, View view);
	}

	private Context context;
	private String[] items;
	private onItemClickListener listener;

	public SpinnerListAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * The field is read at tap time, so replacing the listener also affects rows already on
	 * screen.
	 */
	public void setOnItemClickListener(onItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_spinner_item)).setText(items[position]);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until a listener is set, taps do nothing.
				if (listener != null) {
					listener.click(position, v);
				}
			}
		});
		return convertView;
	}
}

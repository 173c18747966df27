/*
 * Feeds a ListView with one row per message, filling the push time and the content into two
 * TextViews. getView inflates item_msg only when no row is recycled. It keeps the row's TextViews
 * in a ViewHolder stored as the view's tag, so reusing that row skips findViewById.
 */
package com.jalvonex.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvonex.student.R;
import com.jalvonex.student.bean.MessageContentEntity;

import java.util.List;

/**
 * 消息列表: push time and content of each message; getItem gives the message itself.
 */
public class MsgAdapter extends BaseAdapter {
	private Context context;
	private List<MessageContentEntity> list;

	public MsgAdapter(Context context, List<MessageContentEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Narrows the return type to the message class, so callers read the item without a cast.
	 */
	@Override
	public MessageContentEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_msg, parent, false);
			holder = new ViewHolder();
			holder.tv_pushtime = (TextView) convertView.findViewById(R.id.tv_msg_pushtime);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
			convertView.setTag(holder);
		} else {
			// Recycled rows were built by the branch above and already carry their ViewHolder as
			// tag.
			holder = (ViewHolder) convertView.getTag();
		}
		MessageContentEntity item = list.get(position);
		holder.tv_pushtime.setText(item.getPushtime());
		holder.tv_content.setText(item.getContent());
		return convertView;
	}

	/**
	 * Caches the two TextViews of one row, so a reused row is refilled without looking them up
	 * again.
	 */
	class ViewHolder {
		TextView tv_pushtime;
		TextView tv_content;
	}
}

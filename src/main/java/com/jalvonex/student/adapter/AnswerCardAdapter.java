/*
 * Fills an answer card grid with one numbered cell per answer result string. Each cell gets a
 * right or wrong background and a two-digit label built from its position. The adapter keeps the
 * caller's list by reference, so it must be filled before the grid asks for counts.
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
 * 答题卡适配器
 */


public class AnswerCardAdapter extends BaseAdapter {

	private List<String> answerResults;
	private Context context;


	public AnswerCardAdapter(Context context,
							 List<String> answerResults) {
		this.context = context;
		this.answerResults = answerResults;
	}

	@Override
	public int getCount() {
		return answerResults.size();
	}

	@Override
	public Object getItem(int position) {
		return answerResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if ( convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_answer_card, null);
			// The holder is stored in the view's tag so that a recycled cell can fetch it again.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The text view is looked up on every bind, whether the cell is new or recycled.
		viewHolder.tvAnswer = (TextView) convertView
				.findViewById(R.id.gv_answers_index);
			// Only the exact string "1" counts as right. Any other value, such as "0" or "", gets
			// the wrong background.
			if (answerResults.get(position).equals("1")) {
				viewHolder.tvAnswer.setBackgroundResource(R.mipmap.answer_right);
			} else {
				viewHolder.tvAnswer.setBackgroundResource(R.mipmap.answer_wrong);
			}

		// Zero-based positions below 9 get a leading zero: position 0 shows "01" and position 8
		// shows "09". From position 9 the plain number is used, so 9 shows "10" and 99 shows
		// "100".
		if (position<9){
			viewHolder.tvAnswer.setText("0" + (position + 1));
		}else if (position>=9){
			viewHolder.tvAnswer.setText(position+1+ "");
		}

		return convertView;

	}

	class ViewHolder {
		TextView tvAnswer;
	}
}

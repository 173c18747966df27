/*
 * Adapts a list of Physical records to rows of fragment_physical_item, one row per record in list
 * order, each showing a step-count progress bar, a date and a mouth label.
 */
package com.jalvonex.student.view.horizontal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvonex.student.R;
import com.jalvonex.student.bean.Physical;
import com.jalvonex.student.utils.ViewHolder;

import java.util.List;

public class CustomListAdapter extends BaseAdapter {
	private List<Physical> mList=null;
	private Context mContext;
	private LayoutInflater mInflater;

	public CustomListAdapter(Context context ,List<Physical> mPhysicals) {
		super();
		mContext =context;
		this.mList =mPhysicals;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return  mList.size();
	}

	@Override
	public Physical getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than identifying a
		// record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Physical item = getItem(position);
		
		 // Row creation goes through ViewHolder.get, which is handed convertView and the layout;
		 // the row returned is its getConvertView.
		 ViewHolder holder = ViewHolder.get(mContext , convertView ,parent ,R.layout.fragment_physical_item ,position);
		 ProgressBar pBar=(ProgressBar)holder.getView(R.id.progressBar);
		 TextView date=(TextView)holder.getView(R.id.date);
		 TextView mouth=(TextView)holder.getView(R.id.mouth);
		 
		 pBar.setProgress(item.stepcount);
		 date.setText(item.getDate());
		 mouth.setText(item.getMouth());
		 
		 // mouthColor selects the label colour: 0 and 1 map to their own colours, and any other
		 // value falls back to the third.
		 if(item.mouthColor == 0){
			 mouth.setTextColor(Color.parseColor("#017F86"));
		 }else if(item.mouthColor == 1){
			 mouth.setTextColor(Color.parseColor("#777C18"));
		 }else{
			 mouth.setTextColor(Color.parseColor("#FCFD02"));
		 }
		return  holder.getConvertView();
	}
}

/*
 * Renders each TreeElement of a flat list as one row of an indented tree for
 * ExercisePhysicsActivity. The element's level sets the left padding, the caption size, whether
 * the row is enabled and which extra views show. Its child and expansion flags pick the icon.
 * Caption taps go to the element's own listener, and taps on the exercise icon pass the row
 * position back to the activity's getExercises.
 */
package com.jalvonex.student.tree;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.student.R;
import com.jalvonex.student.ui.ExercisePhysicsActivity;

import java.util.ArrayList;

public class TreeViewAdapter extends ArrayAdapter<TreeElement>
{
	private LayoutInflater mInflater;
	/**
	 * Icons used by getView: leaf for elements without children, and expand or collapse for the
	 * rest, chosen by the element's expanded flag.
	 */
	private int img_leaf = R.mipmap.icon_phycise_2;
	private int img_expand = R.mipmap.icon_phycise_0;
	private int img_collapse = R.mipmap.icon_phycise_1;
	private ArrayList<TreeElement> treeElementList;
	private int viewResourceId;
	/**
	 * Position of the last row whose exercise icon was tapped, written by that icon's click
	 * handler.
	 */
	private int clickPosition = 0;
	private ExercisePhysicsActivity context;
	
	/**
	 * When 0, the exercise icon is hidden on level 0 rows.
	 */
	private int exerciseType = 0;

	public TreeViewAdapter(ExercisePhysicsActivity context, int textViewResourceId, ArrayList<TreeElement> objects,int exerciseType)
	{
		super(context, textViewResourceId, objects);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		treeElementList = objects;
		viewResourceId = textViewResourceId;
		this.exerciseType = exerciseType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		// Each call inflates a new row from viewResourceId, so every returned row holds its own
		// ViewHolder and listeners.
		View view = mInflater.inflate(viewResourceId, null);
		// Save Views
		ViewHolder holder = new ViewHolder();
		// Caption
		holder.caption = (TextView) view.findViewById(R.id.tv_atom_tree_top_caption);
		holder.icon = (ImageView) view.findViewById(R.id.iv_atom_tree_top_icon);
		holder.zeroRL = (RelativeLayout) view.findViewById(R.id.ll_atom_tree_zero);
		holder.exerciseIV = (ImageView) view.findViewById(R.id.iv_atom_tree_exercise);
		holder.pb = (ProgressBar) view.findViewById(R.id.ll_round_progress);
		view.setTag(holder);

		TreeElement treeElement = treeElementList.get(position);
		holder.pb.setProgress(treeElement.getMasteryrate());
		int level = treeElement.getLevel();
		Resources r = context.getResources(); 
		int left =  (int)(r.getDimension(R.dimen.exercise_tree_left)); 
		int right =  (int) (r.getDimension(R.dimen.exercise_tree_right)); 
		int top =  (int)(r.getDimension(R.dimen.exercise_tree_top)); 
		int bottom = (int)(r.getDimension(R.dimen.exercise_tree_bottom)); 
		for (int i = 0; i < 10; i++) {
			// Indent grows with depth: the left padding is (level+1) times the left dimension, so
			// a level 2 element gets three times that dimension.
			view.setPadding((level+1)*left, top, right, bottom);
		}
		// Only level 0 rows keep the zeroRL block visible.
		if (level!=0) {
			
			holder.zeroRL.setVisibility(View.GONE);
		}
			
		if(exerciseType == 0 && level==0){
			holder.exerciseIV.setVisibility(View.INVISIBLE);
		}
		if(level==1){
			holder.caption.setTextSize(16.0f);
		}else if(level==2){
			// Level 2 rows are disabled and get the smallest caption; levels above 2 keep the
			// layout's default text size.
			view.setEnabled(false);
			holder.caption.setTextSize(14.0f);
		}
		if (treeElement.isHasChild())
		{
			if (treeElement.isExpanded())
				holder.icon.setImageResource(img_expand);
			else
				holder.icon.setImageResource(img_collapse);
		}
			
		else
			holder.icon.setImageResource(img_leaf);
		holder.caption.setText(treeElement.getCaption());
		// Set Event
		if (treeElement.getCaptionOnClickListener() != null)
		{
			// The element id is stored on the caption so its listener can read which element was
			// tapped.
			holder.caption.setTag(treeElement.getId());
			holder.caption.setOnClickListener(treeElement.getCaptionOnClickListener());
		}
		// The row position travels in the icon's tag; the handler reads it back and passes it to
		// the activity.
		holder.exerciseIV.setTag(position);
		holder.exerciseIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickPosition = (Integer) v.getTag();
				
				context.getExercises(clickPosition);
			}
			
		});
			 
		return view;
	}

	class ViewHolder
	{
		TextView caption;
		ImageView icon;
		RelativeLayout zeroRL;
		ImageView exerciseIV;
		ProgressBar pb;
	}

}

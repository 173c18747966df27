/*
 * Draws the star map grid, where each list string is a cell code. Code "001" always shows the star
 * image with its background visible and animating. Code "002" shows the same way only when the
 * star id on MainApplication is "2". Every other cell, including "002" when that check fails,
 * hides the background, shows a placeholder image and uses the code itself as its label.
 */
package com.jalvonex.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;

import java.util.List;

/**
 * 行星--星图适配器
 */

public class PlanteStarmapAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> arrs;
	/**
	 * Set only in the "002" branch, where it ends up pointing to the background view of the most
	 * recently bound unlocked "002" cell.
	 */
	private ImageView imageView;

	public PlanteStarmapAdapter(Context context, List<String> arrs) {
		this.mContext = context;
		this.arrs = arrs;

	}

	@Override
	public int getCount() {
		// The row count follows the list size, while getItem and getItemId return fixed values and
		// do not look into the list.
		return arrs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_gridview_image_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.img_plante);
			holder.imagebg = (ImageView) convertView.findViewById(R.id.iv_remove_star);
			holder.name = (TextView) convertView.findViewById(R.id.txt_plante_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// "001" always shows the star, with no label, and the animation on the shown background
		// image.
		if (arrs.get(position).equals("001")) {
			holder.imagebg.setVisibility(View.VISIBLE);
			holder.name.setText("");
			holder.image.setImageResource(R.mipmap.star1);
			// A fresh animation with a linear interpolator is loaded each time the cell is bound,
			// so rotation runs at a constant rate instead of easing.
			Animation remove_star = AnimationUtils.loadAnimation(mContext, R.anim.main_polygon1_anim);
			LinearInterpolator lin = new LinearInterpolator();
			remove_star.setInterpolator(lin);
			holder.imagebg.setAnimation(remove_star);
		} else if (arrs.get(position).equals("002") && MainApplication.getInstance().getStarId().equals("2")) {
			holder.imagebg.setVisibility(View.VISIBLE);
			holder.name.setText("");
			imageView = new ImageView(mContext);
			imageView = holder.imagebg;
			holder.image.setImageResource(R.mipmap.star2);
			Animation remove_star = AnimationUtils.loadAnimation(mContext, R.anim.main_polygon1_anim);
			LinearInterpolator lin = new LinearInterpolator();
			remove_star.setInterpolator(lin);
			holder.imagebg.setAnimation(remove_star);
		} else {
			// Hiding the background is what clears a recycled cell that was shown as unlocked
			// before.
			holder.imagebg.setVisibility(View.GONE);
			holder.name.setText(arrs.get(position));
			holder.image.setImageResource(R.mipmap.not_show);
		}
		return convertView;
	}

	/**
	 * A static nested class holds no reference to the adapter.
	 */
	private static class ViewHolder {
		ImageView image,imageViewaa,imagebg;
		TextView name;
	}

}

/*
 * Pages a ViewPager through a list of prepared views. Each view is added to the container when its
 * page is instantiated and removed when destroyed, and the view itself is the page key that
 * isViewFromObject compares by identity.
 */
package com.jalvonex.student.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 购买页轮播图: one ready-made view per page.
 */
public class PayBannerAdapter extends PagerAdapter {
	private List<View> views;

	public PayBannerAdapter(List<View> views) {
		this.views = views;
	}

	/** Swaps in new pages; every shown page is rebuilt. */
	public void setList(List<View> views) {
		this.views = views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager discard and re-instantiate every page after
		// notifyDataSetChanged, which is what lets setList swap the views.
		return POSITION_NONE;
	}
}

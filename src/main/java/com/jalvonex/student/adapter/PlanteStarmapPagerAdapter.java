package com.jalvonex.student.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 星图分页: one ready-made grid of stars per page, paged as the pay banner pages its views.
 */
public class PlanteStarmapPagerAdapter extends PayBannerAdapter {

	public PlanteStarmapPagerAdapter(Context context, List<View> views) {
		super(views);
	}
}

package com.jalvonex.student.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over a list of question fragments; pages out of reach are destroyed and only their state is kept.
 */
public class SaveStateWrongFragmentAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> fragments;

	public SaveStateWrongFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}

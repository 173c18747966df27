/*
 * Third factory pager page. It shows five progress bars from its own layout and gives them a new
 * random fill every 500 ms. A Handler runnable does this by reposting itself. initView creates the
 * handler and the first pass, and onDestroyView clears all its callbacks, which stops the
 * refreshes when the page's view is torn down.
 */
package com.jalvonex.student.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvonex.student.R;
import com.jalvonex.student.view.RoundCornerProgressBar;

public class FactoryView3Fragment extends Fragment {
	private View view;
	private RoundCornerProgressBar pro1,pro2,pro3,pro4,pro5;
	private Handler mHandler;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.viewpager3_factory, container,false);
		initView();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Depends on initView having assigned mHandler; clearing with null drops every queued
		// refresh.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initView(){
		pro1 = (RoundCornerProgressBar) view.findViewById(R.id.progress1);
		pro2 = (RoundCornerProgressBar) view.findViewById(R.id.progress2);
		pro3 = (RoundCornerProgressBar) view.findViewById(R.id.progress3);
		pro4 = (RoundCornerProgressBar) view.findViewById(R.id.progress4);
		pro5 = (RoundCornerProgressBar) view.findViewById(R.id.progress5);

		mHandler = new Handler();
		// Posted rather than run directly, so the first values are set on a later pass of the
		// handler's message loop.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				pro1.setProgress((float) (Math.random() * 100));
				pro2.setProgress((float) (Math.random() * 100));
				pro3.setProgress((float) (Math.random() * 100));
				pro4.setProgress((float) (Math.random() * 100));
				pro5.setProgress((float) (Math.random() * 100));
				// Each run queues exactly one successor 500 ms later, keeping a single chain per
				// handler.
				mHandler.postDelayed(this, 500);
			}
		});
	}
}

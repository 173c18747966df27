/*
 * Second factory pager page. It inflates its own layout and animates five progress bars with
 * random values from 0 up to 100. A self-reposting Handler task refreshes them every 500 ms. The
 * loop starts in initView and ends when onDestroyView removes every callback queued on that
 * handler.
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

public class FactoryView2Fragment extends Fragment {
	private View view;
	private RoundCornerProgressBar pro1,pro2,pro3,pro4,pro5;
	private Handler mHandler;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.viewpager2_factory, container,false);
		initView();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without this the runnable would keep reposting itself and keep touching bars from a view
		// that has been destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initView(){
		pro1 = (RoundCornerProgressBar) view.findViewById(R.id.progress1);
		pro2 = (RoundCornerProgressBar) view.findViewById(R.id.progress2);
		pro3 = (RoundCornerProgressBar) view.findViewById(R.id.progress3);
		pro4 = (RoundCornerProgressBar) view.findViewById(R.id.progress4);
		pro5 = (RoundCornerProgressBar) view.findViewById(R.id.progress5);

		mHandler = new Handler();
		// Math.random() returns a value in [0,1), so each bar gets a value of at least 0 and below
		// 100.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				pro1.setProgress((float) (Math.random() * 100));
				pro2.setProgress((float) (Math.random() * 100));
				pro3.setProgress((float) (Math.random() * 100));
				pro4.setProgress((float) (Math.random() * 100));
				pro5.setProgress((float) (Math.random() * 100));
				// Schedules the next refresh 500 ms later; this repost is what keeps the animation
				// running.
				mHandler.postDelayed(this, 500);
			}
		});
	}
}

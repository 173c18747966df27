/*
 * One page of the factory pager. It inflates its layout, finds five progress bars and starts a
 * Handler loop. Each pass sets every bar to a random value from 0 up to, but not including, 100,
 * then reposts itself after 500 ms, so the bars keep moving while the view exists. onDestroyView
 * clears the handler, which ends the loop.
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

public class FactoryView1Fragment extends Fragment {
	private View view;
	private RoundCornerProgressBar pro1,pro2,pro3,pro4,pro5;
	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.viewpager1_factory, container,false);
		initView();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the pending repost, stopping the loop; mHandler exists only after initView has
		// run.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initView(){
		pro1 = (RoundCornerProgressBar) view.findViewById(R.id.progress1);
		pro2 = (RoundCornerProgressBar) view.findViewById(R.id.progress2);
		pro3 = (RoundCornerProgressBar) view.findViewById(R.id.progress3);
		pro4 = (RoundCornerProgressBar) view.findViewById(R.id.progress4);
		pro5 = (RoundCornerProgressBar) view.findViewById(R.id.progress5);

		mHandler = new Handler();
		// The first pass runs at once and each pass schedules the next, so the loop only ends when
		// the handler is cleared.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				pro1.setProgress((float) (Math.random() * 100));
				pro2.setProgress((float) (Math.random() * 100));
				pro3.setProgress((float) (Math.random() * 100));
				pro4.setProgress((float) (Math.random() * 100));
				pro5.setProgress((float) (Math.random() * 100));
				mHandler.postDelayed(this, 500);
			}
		});
	}
}

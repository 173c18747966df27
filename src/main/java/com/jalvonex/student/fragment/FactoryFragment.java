/*
 * Drives the factory screen: it inflates its layout once and keeps it, fills a three-digit day
 * counter and three stat labels and bars from MainApplication, and sets up a four-page ViewPager.
 * The pages are FactoryView1Fragment to FactoryView4Fragment, served by FragmentAdapter through
 * the child fragment manager. Page scrolling marks the matching radio button and moves both
 * progress widgets. On first display a 500 ms delayed intro popup is posted; a
 * SharedPreferences-style flag stops it from appearing again. initView must run before initData
 * and before the adapter is built, because both use the views it finds.
 */
package com.jalvonex.student.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.adapter.FragmentAdapter;
import com.jalvonex.student.utils.SPSaveUtil;
import com.jalvonex.student.view.CircleProgressBar;
import com.jalvonex.student.view.IntroPopupWindow;
import com.jalvonex.student.view.RoundCornerProgressBar;

import java.util.ArrayList;
import java.util.List;

public class FactoryFragment extends Fragment implements OnPageChangeListener {
	public static final String FRAGMENT_TAG = "FactoryFragment";

	private static final String TAG = "FactoryFragment";
	private RadioGroup radioGroup;
	private ViewPager vpager;
	private View view = null;
	private RadioButton image1;
	private RadioButton image2;
	private RadioButton image3;
	private RadioButton image4;
	private FragmentAdapter mAdapter;
	/**
	 * Pager pages in index order; initView rebuilds it on every onCreateView, and the adapter
	 * wraps this same list.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	private TextView tv_factory_day;   // 第几天（标题处）
	private TextView tv_text_steam;    // 学能
	private TextView tv_text_subject;  // 学科
	private TextView tv_text_physical; // 体力

	private RoundCornerProgressBar pro_subject,pro_physical,pro_steam;
	private RoundCornerProgressBar rcp_progress;
	private CircleProgressBar circleProgressBar;
	private FrameLayout fl_planet_factory_root;
	private SPSaveUtil mSpUtils = SPSaveUtil.getInstance(getActivity());
	/**
	 * Preference key whose true value means the factory intro popup has already been shown.
	 */
	private final String HAS_SHOWN_INTRO = "hasShownIntroFlagFactory";
	
	/**
	 * Runs the delayed intro popup; the same handler is cleared when the popup shows and when the
	 * view is destroyed.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated tree is cached in the field, so a later onCreateView reuses it and only
		// rebinds it instead of inflating again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_planet_factory, container, false);
		}
		initView();
		initData();
		// Pages are nested fragments, so they go to the child fragment manager, which keeps them
		// tied to this fragment's lifecycle.
		mAdapter = new FragmentAdapter(getChildFragmentManager(),fragments);
		vpager.setAdapter(mAdapter);
		vpager.addOnPageChangeListener(this);

		showIntro();

		return view;
	}

	private void showIntro(){
		// Fetched again here, where getActivity() refers to the activity this fragment is attached
		// to.
		mSpUtils = SPSaveUtil.getInstance(getActivity());
		// An unset or false flag means the intro has not appeared yet; the popup waits 500 ms
		// before it is shown.
		if(!mSpUtils.boolReader(HAS_SHOWN_INTRO)){
			mHandler.postDelayed(mRunnable, 500);
		}
	}

	/**
	 * Shows the intro anchored to the root frame at bottom centre, then writes the flag so later
	 * views skip it.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			IntroPopupWindow mIntroPopup =
					new IntroPopupWindow(getActivity(), IntroPopupWindow.FLAG_FACTORY);
			mIntroPopup.showAtLocation((View) view.findViewById(R.id.fl_planet_factory_root),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			mSpUtils.boolWriter(HAS_SHOWN_INTRO, true);

			// Clears anything else queued on mHandler once the popup is up.
			mHandler.removeCallbacksAndMessages(null);
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// If the view goes away before the 500 ms delay ends, the pending popup is cancelled and
		// never shown.
		mHandler.removeCallbacks(mRunnable);
	}

	private void initData() {
		String dayNum = MainApplication.getInstance().getDayNum();
		// Zero-pads the day to three characters: "7" becomes "007" and "42" becomes "042". "123"
		// and longer values, and an empty string, are shown as they are.
		if (dayNum.length() == 1) {
			tv_factory_day.setText("00" + dayNum);
		} else if (dayNum.length() == 2) {
			tv_factory_day.setText("0" + dayNum);
		} else {
			tv_factory_day.setText(dayNum);
		}
		// Learning ability and subject get a "%" suffix and physical strength does not. The same
		// three values then set the three bars.
		tv_text_steam.setText("学能:  " + MainApplication.getInstance().getBrainValue() + "%");
		tv_text_physical.setText("体力:  " + MainApplication.getInstance().getPhysicalValue());
		tv_text_subject.setText("学科:  " + MainApplication.getInstance().getSubjectValue() + "%");
		pro_steam.setProgress(Float.valueOf(MainApplication.getInstance().getBrainValue()));
		pro_physical.setProgress(Float.valueOf(MainApplication.getInstance().getPhysicalValue()));
		pro_subject.setProgress(Float.valueOf(MainApplication.getInstance().getSubjectValue()));
		
		fl_planet_factory_root = (FrameLayout) view.findViewById(R.id.fl_planet_factory_root);
	}

	private void initView() {
		radioGroup = (RadioGroup) view.findViewById(R.id.rg_aircraft_switching);
		tv_factory_day = (TextView) view.findViewById(R.id.tv_factory_day);
		tv_text_steam=(TextView)view.findViewById(R.id.main_text_steam);
		tv_text_subject=(TextView)view.findViewById(R.id.main_text_subject);
		tv_text_physical=(TextView)view.findViewById(R.id.main_text_physical);
		pro_steam=(RoundCornerProgressBar)view.findViewById(R.id.pro_steam);
		pro_subject=(RoundCornerProgressBar)view.findViewById(R.id.pro_subject);
		pro_physical=(RoundCornerProgressBar)view.findViewById(R.id.pro_physical);
		rcp_progress = (RoundCornerProgressBar)view.findViewById(R.id.rcp_progress);
		circleProgressBar =(CircleProgressBar)view.findViewById(R.id.progress_bar);
		// Starts the polygon animation on the progress image each time the view is bound.
		Animation animPolygon1 = AnimationUtils.loadAnimation(getActivity(), R.anim.main_polygon1_anim);
		view.findViewById(R.id.iv_progress).startAnimation(animPolygon1);
		vpager = (ViewPager) view.findViewById(R.id.vpager);
		image1 = (RadioButton) view.findViewById(R.id.image1);
		image2 = (RadioButton) view.findViewById(R.id.image2);
		image3 = (RadioButton) view.findViewById(R.id.image3);
		image4 = (RadioButton) view.findViewById(R.id.image4);
		// Clearing first keeps the list at exactly four pages when onCreateView runs again on the
		// cached view.
		fragments.clear();
		// List position is the page index: page 0 pairs with image1, and so on up to image4.
		fragments.add(new FactoryView1Fragment());
		fragments.add(new FactoryView2Fragment());
		fragments.add(new FactoryView3Fragment());
		fragments.add(new FactoryView4Fragment());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the left page of the current scroll, so the highlight and the bars change as
		// soon as a drag crosses into a new page. Only page 0 shows the overall percent; pages 1
		// to 3 reset both widgets to zero.
		switch (position) {
		case 0:
			image1.setSelected(true);
			image2.setSelected(false);
			image3.setSelected(false);
			image4.setSelected(false);
			circleProgressBar.setProgress(getProgressPercent());
			rcp_progress.setProgress(getProgressPercent());
			break;
		case 1:
			image2.setSelected(true);
			image1.setSelected(false);
			image3.setSelected(false);
			image4.setSelected(false);
			circleProgressBar.setProgress(0);
			rcp_progress.setProgress(0.0f);
			break;
		case 2:
			image3.setSelected(true);
			image2.setSelected(false);
			image1.setSelected(false);
			image4.setSelected(false);
			circleProgressBar.setProgress(0);
			rcp_progress.setProgress(0.0f);
			break;
		case 3:
			image4.setSelected(true);
			image2.setSelected(false);
			image1.setSelected(false);
			image3.setSelected(false);
			circleProgressBar.setProgress(0);
			rcp_progress.setProgress(0.0f);
			break;
		}

	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private int getProgressPercent() {
		// Divides the application percent by 4 and scales it to 0-100, truncating toward zero: 3
		// gives 0.75, which becomes 75, and 2.5 gives 62.5, which becomes 62.
		int res = (int)(MainApplication.getInstance().getPercent()/4.0f*100);
		return res;
	}
}

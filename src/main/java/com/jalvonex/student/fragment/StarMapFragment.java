/*
 * Shows the current planet's number, name and image, the planet population, and a paged grid of 16
 * numbered cells with dot indicators. onCreateView inflates the layout, then initView binds
 * widgets and starts three animations, starMapname fills the planet details from the star id, and
 * setAdapter builds the pages and dots. Both the dot count and the pager pages come from
 * getAllPages, so onPageSelected can index the dot array by page position. A delayed intro popup
 * is shown until a preference flag records it.
 */
package com.jalvonex.student.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.adapter.PlanteStarmapAdapter;
import com.jalvonex.student.adapter.PlanteStarmapPagerAdapter;
import com.jalvonex.student.utils.SPSaveUtil;
import com.jalvonex.student.view.IntroPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class StarMapFragment extends Fragment {

	public static final String FRAGMENT_TAG = "StarMapFragment";

	private static final String TAG = "StarMapFragment";

	private ViewPager vpager;
	private LinearLayout layout_circle;
	/**
	 * One dot per pager page, created in setAdapter. The selected page's dot uses starmap_select
	 * and the rest use starmap_empty.
	 */
	private ImageView[] imageViews;

	private int[] mIconSmallPlanet = { R.mipmap.star1, R.mipmap.star2,
			R.mipmap.star3, R.mipmap.star4, R.mipmap.star5 };// 显示选中星球的图片
	private TextView tv_plante_people, tv_rank, tv_plante_name;// 显示选中星球的名字,当前收集人数,当前收集排名
	private ImageView iv_plante;// 显示当前选中星球的小图片

	private ImageView iv_starmap_circle1, iv_starmap_circle2,
			iv_starmap_circle3;

	private View view;

	private SPSaveUtil mSpUtils = SPSaveUtil.getInstance(getActivity());
	/**
	 * Preference key that showIntro reads and mRunnable sets to true after the popup is shown. It
	 * differs from the rank tab's key, so each tab tracks its own intro.
	 */
	private final String HAS_SHOWN_INTRO = "hasShownIntroFlagStarMap";
	private RelativeLayout rl_planet_starmap_root;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated anew on every call, so widgets, animations, dots and pages are
		// all rebuilt each time the view is created.
		view = inflater.inflate(R.layout.fragment_planet_starmap, container,
				false);

		initView();
		starMapname();
		setAdapter();

		// 判断是否显示气泡
		showIntro();

		return view;
	}

	private Handler mHandler = new Handler();
	/**
	 * Shows the star-map intro popup at the bottom centre of the root layout, records the flag,
	 * then clears everything still queued on mHandler.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			IntroPopupWindow mIntroPopup = new IntroPopupWindow(getActivity(),
					IntroPopupWindow.FLAG_STAR_MAP);
			mIntroPopup.showAtLocation(
					(View) view.findViewById(R.id.rl_planet_starmap_root),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			mSpUtils.boolWriter(HAS_SHOWN_INTRO, true);
			mHandler.removeCallbacksAndMessages(null);
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels a popup still pending so it does not run after the view is destroyed.
		mHandler.removeCallbacks(mRunnable);
	}

	private void showIntro() {
		mSpUtils = SPSaveUtil.getInstance(getActivity());
		boolean hasShown = mSpUtils.boolReader(HAS_SHOWN_INTRO);
		if (hasShown == false) {
			// Runs after 500 ms unless onDestroyView removes it first.
			mHandler.postDelayed(mRunnable, 500);
		}
	}

	private void initView() {
		tv_rank = (TextView) view.findViewById(R.id.tv_rank);
		tv_plante_name = (TextView) view.findViewById(R.id.tv_plante_name);// 选中星球的名称
		tv_plante_people = (TextView) view
				.findViewById(R.id.tv_plante_people);// 显示星球人数
		iv_plante = (ImageView) view.findViewById(R.id.iv_plante);

		vpager = (ViewPager) view.findViewById(R.id.vpager);
		layout_circle = (LinearLayout) view.findViewById(R.id.layout_circle);

		// The population text comes from the value MainApplication already holds. This fragment
		// makes no request of its own.
		tv_plante_people.setText(MainApplication.getInstance().getPersonNum());// 显示星球人数

		iv_starmap_circle1 = (ImageView) view
				.findViewById(R.id.iv_starmap_circle1);
		iv_starmap_circle2 = (ImageView) view
				.findViewById(R.id.iv_starmap_circle2);
		iv_starmap_circle3 = (ImageView) view
				.findViewById(R.id.iv_starmap_circle3);

		Animation polygon1_anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.main_polygon1_anim);
		Animation polygon2_anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.main_polygon2_anim);
		Animation circle_anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.main_circle_anim);
		// One shared LinearInterpolator replaces any interpolator from the animation resources, so
		// all three animations run at a constant rate.
		LinearInterpolator lin = new LinearInterpolator();
		polygon1_anim.setInterpolator(lin);
		polygon2_anim.setInterpolator(lin);
		circle_anim.setInterpolator(lin);

		iv_starmap_circle1.startAnimation(polygon1_anim);
		iv_starmap_circle2.startAnimation(polygon2_anim);
		iv_starmap_circle3.startAnimation(circle_anim);

		rl_planet_starmap_root = (RelativeLayout) view.findViewById(R.id.rl_planet_starmap_root);

	}

	/**
	 * Star ids "1" to "5" select the label NO.001 to NO.005, the planet name and the matching star
	 * image. Any other id leaves all three views unchanged.
	 */
	private void starMapname() {

		String removestarid = MainApplication.getInstance().getStarId();// 获取当前星球的id
		if (removestarid.equals("1")) {
			tv_rank.setText("NO.001");
			tv_plante_name.setText("蓝色海洋");
			iv_plante.setImageResource(R.mipmap.star1);
		} else if (removestarid.equals("2")) {
			tv_rank.setText("NO.002");
			tv_plante_name.setText("水族馆海底世界");
			iv_plante.setImageResource(R.mipmap.star2);
		} else if (removestarid.equals("3")) {
			tv_rank.setText("NO.003");
			tv_plante_name.setText("草莓蛋糕");
			iv_plante.setImageResource(R.mipmap.star3);
		} else if (removestarid.equals("4")) {
			tv_rank.setText("NO.004");
			tv_plante_name.setText("缤纷糖果");
			iv_plante.setImageResource(R.mipmap.star4);
		} else if (removestarid.equals("5")) {
			tv_rank.setText("NO.005");
			tv_plante_name.setText("机械城堡");
			iv_plante.setImageResource(R.mipmap.star5);
		}
		if (!TextUtils.isEmpty(removestarid)) {
			Integer.parseInt(removestarid);
		}
	}

	private void setAdapter() {

		// With the 16 labels from getAllData and 8 per page, this gives 2, so two dots and two
		// pages are built.
		int countPages = this.getAllPages(this.getAllData());
		imageViews = new ImageView[countPages];

		for (int i = 0; i < countPages; i++) {
			imageViews[i] = new ImageView(getActivity());
			// Each dot is 20 by 20 with a margin of 5 on each side. LayoutParams sizes are in
			// pixels, so the dots' size on screen depends on display density.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(5, 0, 5, 0);
			imageViews[i].setLayoutParams(params);

			// Page 0 is shown first, so its dot starts selected.
			if (i == 0) {
				imageViews[i].setImageResource(R.mipmap.starmap_select);
			} else {
				imageViews[i].setImageResource(R.mipmap.starmap_empty);
			}
			layout_circle.addView(imageViews[i]);
		}

		// Pages are built from the same data and page size as the dot count, so the two stay the
		// same length.
		List<View> views = this.getAllView(getActivity(), this.getAllData());
		PlanteStarmapPagerAdapter planteStarmapPagerAdapter = new PlanteStarmapPagerAdapter(
				getActivity(), views);
		vpager.setAdapter(planteStarmapPagerAdapter);
		vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// The page position indexes imageViews directly. This works because the dot count
				// and page count both come from getAllPages(getAllData()).
				for (int i = 0; i < imageViews.length; i++) {
					if (i == position) {
						imageViews[i].setImageResource(R.mipmap.starmap_select);
					} else {
						imageViews[i].setImageResource(R.mipmap.starmap_empty);
					}
				}

			}
		});
	}

	/**
	 * 生成所有的数据
	 * 
	 * @return
	 */
	private List<String> getAllData() {
		List<String> arr = new ArrayList<String>();
		// Produces the 16 labels "001" to "016". Values one to nine get two leading zeros (7
		// becomes "007"), and ten to sixteen get one (12 becomes "012").
		for (int i = 1; i < 17; i++) {
			if (i <= 9) {
				arr.add("00" + i);
			} else {
				arr.add("0" + i);
			}
		}
		
		return arr;
	}

	/**
	 * 根据每页的数据创建出一个gridview,并且绑定上数据
	 * 
	 * @param mContext
	 *            上下文
	 * @param arr
	 *            每页的数据
	 * @return 返回一个创建好的gridView
	 */
	private View createView(Context mContext, List<String> arr) {
		// Each page is a 4-column grid, so a full page of 8 labels fills two rows.
		GridView gridView = new GridView(mContext);
		// A transparent selector removes the default highlight drawn behind a touched cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setNumColumns(4);//设置每页的列数
		
		PlanteStarmapAdapter adapter = new PlanteStarmapAdapter(mContext, arr);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are only logged. The position is counted within the page, 0 to 7, not
				// across all 16 labels.
				Log.d(TAG, "onItemClick: 点击的是 == " + position);
			}
		});
		return gridView;
	}

	/**
	 * 把每页的数据保存到一个list当中,然后再把生成的每页的gridView保存到一个list当中,最后返回一个list
	 * 
	 * @param mContext
	 * @param arrs
	 * @return
	 */
	private List<View> getAllView(Context mContext, List<String> arrs) {
		List<View> views = new ArrayList<View>();

		int countPages = this.getAllPages(arrs);
		// Must equal the page size in getAllPages, or the page count and the slices disagree.
		int pageSize = 8;
		for (int i = 0; i < countPages; i++) {
			List<String> arr = new ArrayList<String>();
			// Page i takes indexes i*8 through i*8+7; for example, page 1 gets 8 to 15, the labels
			// "009" to "016". The size check lets a last, partial page stop early.
			for (int j = i * pageSize; j < (i + 1) * pageSize; j++) {
				if (j < arrs.size()) {
					arr.add(arrs.get(j));
				}
			}
			View view = this.createView(mContext, arr);
			views.add(view);
		}
		return views;
	}

	/**
	 * 统计出所有的页数
	 * 
	 * @param arrs
	 * @return
	 */
	private int getAllPages(List<String> arrs) {
		// The count is taken from getAllData(), not arrs. Callers pass that same list, so the two
		// agree.
		List<String> arr = getAllData();
		int pageSize = 8;
		int totalSize = 0;
		// Computes the size divided by 8, rounded up. 16 items give 2 full pages with no
		// remainder, so the result is 2; 5 items would give 1, 17 would give 3, and an empty list
		// gives 0.
		if (!arr.isEmpty()) {
			int sizes = arr.size() / pageSize;
			int size = arr.size() % pageSize;
			if (sizes == 0 && size > 0) {
				totalSize = 1;
			} else if (sizes > 0 && size == 0) {
				totalSize = sizes;
			} else {
				totalSize = sizes + 1;
			}
		}
		return totalSize;
	}
}

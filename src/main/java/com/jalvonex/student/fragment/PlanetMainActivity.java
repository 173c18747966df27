/*
 * Hosts three tabs (rank list, factory and star map) in one container and switches between them by
 * hiding and showing fragments rather than replacing them. The starting tab comes from the "flag"
 * intent extra. After that, the radio buttons and the close button feed onClick, which routes each
 * tab choice through selected. Each fragment is looked up by its tag in the support
 * FragmentManager and created and added on first use, so later switches reuse the same instance.
 */
package com.jalvonex.student.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvonex.student.R;
import com.jalvonex.student.ui.BaseActivity;

/**
 * 行星主页面
 */
public class PlanetMainActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_name;
	private RadioButton rb_rank, rb_factory, rb_star_map;// 排行榜， 工厂，星球图鉴
	// flag : 0、2 显示排行榜，1 显示星球图鉴，3 显示工厂
	private int flag = 1;

	private FragmentManager fm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plante_main);
		fm = getSupportFragmentManager();
		flag = getIntent().getIntExtra("flag",0);
		// initView must run before the switch below, because selected dereferences tv_name and the
		// radio buttons.
		initView();
		// Maps the external flag to the tab numbers used by selected: 0 and 2 go to 1 (rank), 1
		// goes to 3 (star map), and 3 goes to 2 (factory). Any other value selects no tab, so no
		// fragment is added.
		switch (flag) {
			case 0:
				selected(1);
			break;
			case 1:
				selected(3);
			break;
			case 2:
				selected(1);
			break;
			case 3: 
				selected(2);
			break;
		}
		
	}

	private void initView() {
		findViewById(R.id.left_close).setOnClickListener(this);// 返回
		tv_name = (TextView) findViewById(R.id.tv_name);

		rb_rank = (RadioButton) findViewById(R.id.rb_rank); // 排行榜
		rb_factory = (RadioButton) findViewById(R.id.rb_factory); // 工厂
		rb_star_map = (RadioButton) findViewById(R.id.rb_star_map);// 星球图鉴

		rb_rank.setOnClickListener(this);
		rb_factory.setOnClickListener(this);
		rb_star_map.setOnClickListener(this);
	}

	/********************************FragmentRank相关***********************************/

	private void showFragmentRank() {
		// 找到已经存在的fragment
		RankFragment frag = (RankFragment) fm.findFragmentByTag(RankFragment.FRAGMENT_TAG);
		// A null result means the fragment is not in the manager yet, so it is added under its
		// tag, which later show and hide calls use to find it again.
		if (frag == null) {
			frag = new RankFragment();
			fm.beginTransaction().add(R.id.layout_fragment, frag, RankFragment.FRAGMENT_TAG).commitAllowingStateLoss();
		}
		// Showing is a separate transaction even right after the add. commitAllowingStateLoss lets
		// the switch go through after the activity state is saved, but then the change may not be
		// restored.
		fm.beginTransaction().show(frag).commitAllowingStateLoss();
	}

	private void hideFragmentRank() {
		RankFragment frag = (RankFragment) fm.findFragmentByTag(RankFragment.FRAGMENT_TAG);
		// If the rank tab was never opened there is nothing to hide.
		if (frag != null) {
			fm.beginTransaction().hide(frag).commitAllowingStateLoss();
		}
	}

	/********************************end***********************************/

	/********************************FragmentFactory相关***********************************/

	private void showFragmentFactory() {
		// 找到已经存在的fragment
		FactoryFragment frag = (FactoryFragment) fm.findFragmentByTag("FactoryFragment");
		// The literal tag here must match the one in the add below and in hideFragmentFactory,
		// otherwise the existing fragment is not found and a second one is added.
		if (frag == null) {
			frag = new FactoryFragment();
			fm.beginTransaction().add(R.id.layout_fragment, frag, "FactoryFragment").commitAllowingStateLoss();
		}
		fm.beginTransaction().show(frag).commitAllowingStateLoss();
	}

	private void hideFragmentFactory() {
		FactoryFragment frag = (FactoryFragment) fm.findFragmentByTag("FactoryFragment");
		if (frag != null) {
			fm.beginTransaction().hide(frag).commitAllowingStateLoss();
		}
	}

	/********************************end***********************************/

	/********************************FragmentStartMap相关***********************************/

	private void showFragmentStartMap() {
		// 找到已经存在的fragment
		StarMapFragment frag = (StarMapFragment) fm.findFragmentByTag(StarMapFragment.FRAGMENT_TAG);
		if (frag == null) {
			frag = new StarMapFragment();
			fm.beginTransaction().add(R.id.layout_fragment, frag, StarMapFragment.FRAGMENT_TAG).commitAllowingStateLoss();
		}
		fm.beginTransaction().show(frag).commitAllowingStateLoss();
	}

	private void hideFragmentStartMap() {
		StarMapFragment frag = (StarMapFragment) fm.findFragmentByTag(StarMapFragment.FRAGMENT_TAG);
		if (frag != null) {
			fm.beginTransaction().hide(frag).commitAllowingStateLoss();
		}
	}

	/********************************end***********************************/

	/**
	 * 点击事件
	 * rb_rank 1 rb_factory 2 rb_star_map 3
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.left_close:
				finish();
				break;
			case R.id.rb_rank:
				selected(1);
				break;
			case R.id.rb_factory:
				selected(2);
				break;
			case R.id.rb_star_map:
			    selected(3);
				break;
		}
	}
	
	/**
	 * Keeps one fragment visible: the other two are hidden before the chosen one is shown, then
	 * the matching radio button is checked and the title updated. Hiding a tab that was never
	 * created does nothing, so tabs can be visited in any order.
	 */
	private void selected(int i){
		switch (i) {
		case 1:
			hideFragmentFactory();
			hideFragmentStartMap();
			showFragmentRank();
			rb_rank.setChecked(true);
			tv_name.setText("排行榜");
		break;
		case 2:
			hideFragmentRank();
			hideFragmentStartMap();
			showFragmentFactory();
			rb_factory.setChecked(true);
			tv_name.setText("工厂");
		break;
		case 3:
			hideFragmentRank();
			hideFragmentFactory();
			showFragmentStartMap();	
			rb_star_map.setChecked(true);
			tv_name.setText("星球图鉴");
		break;
	}
		
	}

}

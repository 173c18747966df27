/*
 * Shows the about screen. onCreate inflates the layout, loads a background image into the root
 * LinearLayout through BackgroundUtils, and wires the back icon so that its click finishes the
 * activity.
 */
package com.jalvonex.student.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvonex.student.R;
import com.jalvonex.student.ui.BaseActivity;
import com.jalvonex.student.utils.BackgroundUtils;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
	private final static String TAG = AboutUsActivity.class.getSimpleName();
	
	private ImageView img_back;
	private LinearLayout ll_set_about_us_bg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_about_us);
		initView();
		initListener();
	}
	
	private void initView() {
		ll_set_about_us_bg = (LinearLayout) findViewById(R.id.ll_set_about_us_bg);
		BackgroundUtils.loadBackground(this, ll_set_about_us_bg, R.mipmap.msg_bg);
		img_back = (ImageView) findViewById(R.id.about_us_back);
	}
	
	private void initListener() {
		img_back.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_us_back:
			this.finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the background that initView loaded, before the superclass teardown runs;
		// loadBackground and releaseBackground are paired on the same layout.
		BackgroundUtils.releaseBackground(ll_set_about_us_bg);
		super.onDestroy();
	}
}

/*
 * First-run guide: three full-screen images sit in a ScrollLayoutGuide, and a PointView marks the
 * current page. Page changes arrive through OnViewChange, which moves the indicator and shows the
 * next button only on the third page. Pressing that button, or a change to position -1, opens
 * LoginActivity, records the first login in shared preferences and finishes. The three guide
 * bitmaps are decoded here and recycled in onDestroy.
 */
package com.jalvonex.student.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.student.R;
import com.jalvonex.student.utils.SharePreferenceUtil;
import com.jalvonex.student.view.PointView;
import com.jalvonex.student.view.ScrollLayoutGuide;

import java.io.InputStream;

/**
 * 引导页
 * 
 */
public class GuideActivity extends BaseActivity implements ScrollLayoutGuide.OnViewChangeListener, View.OnClickListener {

	private ImageView guide_image1;

	private ImageView guide_image2;

	private ImageView guide_image3;

	private PointView mGuidePoint;

	private TextView nextBt;

	private ScrollLayoutGuide mScrollLayout;

	private ImageView[] itemImages = null;

	private int mCurrentItem;// 当前虚拟模块

	private int mAllCount;// 虚拟模块总数

	/** 选中的引导点的显示Bitmap **/
	private Bitmap mPointCheck;
	/** 未选中的引导点的显示Bitmap **/
	private Bitmap mPointNormal;

	private BitmapDrawable mBg1;
	private BitmapDrawable mBg2;
	private BitmapDrawable mBg3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before super.onCreate and setContentView, since window
		// features must be set before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_guide);
		initView();
		initData();
	}

	/**
	 * 初始化视图
	 */
	protected void initView() {
		mScrollLayout = (ScrollLayoutGuide) findViewById(R.id.main_scrollLayout);

		guide_image1 = (ImageView)findViewById(R.id.guide_layout1);
		guide_image2 = (ImageView)findViewById(R.id.guide_layout2);
		guide_image3 = (ImageView)findViewById(R.id.guide_layout3);
		// Slots 0 to 2 hold the three guide images that initBitmapDrawableData fills.
		itemImages = new ImageView[5];
		itemImages[0] = guide_image1;
		itemImages[1] = guide_image2;
		itemImages[2] = guide_image3;
		nextBt = (TextView) findViewById(R.id.bt_next);
		nextBt.setOnClickListener(this);
		mGuidePoint = (PointView) findViewById(R.id.guide_point);
		mPointCheck = readBitMap(this, R.mipmap.guide_check);
		mPointNormal = readBitMap(this, R.mipmap.guide_normal);
		// The indicator gets three points only when both point bitmaps decoded; otherwise it is
		// left unset.
		if (mPointCheck != null && mPointNormal != null) {
			mGuidePoint.setNum(mPointNormal, mPointCheck, 3);
		}
		initBitmapDrawableData();
	}
	private void initBitmapDrawableData() {
		Bitmap mGuide1 = readBitMap(this, R.mipmap.guide1);
		mBg1 = new BitmapDrawable(getResources(), mGuide1);
		mBg2 = new BitmapDrawable(getResources(), readBitMap(this, R.mipmap.guide2));
		mBg3 = new BitmapDrawable(getResources(),readBitMap(this,R.mipmap.guide3));
		itemImages[0].setImageDrawable(mBg1);
		itemImages[1].setImageDrawable(mBg2);
		itemImages[2].setImageDrawable(mBg3);
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		// mAllCount comes from the scroll layout's children and bounds the positions that
		// setcurrentPoint accepts.
		mAllCount = mScrollLayout.getChildCount();
		mCurrentItem = 0;
		mScrollLayout.setOnViewChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_next:

			Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
			startActivity(intent);
			changefirststatus();
			finish();
			break;
		}

	}

	/**
	 * 将用户是否是第一次登录存储在sharepreference里
	 */
	private void changefirststatus() {
		SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(GuideActivity.this);
		sharePreferenceUtil.setHasFirstLogin(true);
	}

	@Override
	public void OnViewChange(int position) {
		setcurrentPoint(position);
	}

	private void setcurrentPoint(int position) {
		// Position -1 is treated as leaving the guide, the same way as pressing the next button.
		if (position == -1) {
			Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
			startActivity(intent);
			changefirststatus();
			finish();
			return;
		}

		// Out-of-range positions and repeats of the current one are ignored, so with three pages
		// only 0, 1 and 2 move the indicator.
		if (position < 0 || position > mAllCount - 1 || mCurrentItem == position) {
			return;
		}
		mCurrentItem = position;
		mGuidePoint.setSelectIndex(mCurrentItem);
		// The next button is visible only on index 2, the third page.
		if (mCurrentItem == 2) {
			nextBt.setVisibility(View.VISIBLE);

		} else {
			nextBt.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		// Each image view is cleared and the drawable's callback detached before its bitmap is
		// recycled, so no view keeps drawing a recycled bitmap.
		if (mBg1 != null) {
			guide_image1.setImageResource(0);
			mBg1.setCallback(null);
			mBg1.getBitmap().recycle();
			mBg1 = null;
		}
		if(mBg2 != null){
			guide_image2.setImageResource(0);
			mBg2.setCallback(null);
			mBg2.getBitmap().recycle();
			mBg2 = null;
		}
		if(mBg3 != null){
			guide_image3.setImageResource(0);
			mBg3.setCallback(null);
			mBg3.getBitmap().recycle();
			mBg3 = null;
		}
		super.onDestroy();
	}
	/**
	 * 读取本地资源的图片
	 */
	public Bitmap readBitMap(Context context, int resId) {
		Bitmap bmp = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Decodes as ARGB_8888 with the purgeable and input-shareable flags set. Any exception
		// while opening or decoding is logged and null is returned. The try-with-resources
		// statement closes the stream either way.
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;// 设置图片可以被回收
		try (InputStream is = context.getResources().openRawResource(resId)) {
			bmp = BitmapFactory.decodeStream(is, null, opt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
}

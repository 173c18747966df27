/*
 * Settings screen that routes each row to its own activity and handles logout. initView binds the
 * rows and loads a background that onDestroy releases. initListener then attaches this activity as
 * the click handler, and onClick picks the action by view id.
 */
package com.jalvonex.student.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvonex.student.R;
import com.jalvonex.student.ui.BaseActivity;
import com.jalvonex.student.ui.LoginActivity;
import com.jalvonex.student.utils.BackgroundUtils;

/**
 * 设置Activity
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_set_bg;      //整个页面背景
	private ImageView iv_set_back; //返回
	private LinearLayout ll_user_feedback, ll_about_us, ll_evaluate_us, ll_update_version;
	private Button btn_quit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		
		initView();
		initListener();
	}

	private void initListener() {
		iv_set_back.setOnClickListener(this);
		ll_user_feedback.setOnClickListener(this);
		ll_about_us.setOnClickListener(this);
		ll_evaluate_us.setOnClickListener(this);
		ll_update_version.setOnClickListener(this);
		btn_quit.setOnClickListener(this);

	}

	private void initView() {
		//整个页面背景
		ll_set_bg = (LinearLayout) findViewById(R.id.ll_set_bg);
        // The background loaded here is released in onDestroy through the same ll_set_bg view.
        BackgroundUtils.loadBackground(this, ll_set_bg, R.mipmap.msg_bg);
		
		// 返回图标
		iv_set_back = (ImageView) findViewById(R.id.cancel);
		//用户反馈layout
		ll_user_feedback = (LinearLayout) findViewById(R.id.ll_user_feedback);
		//关于我们layout
		ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
		//评价我们layout
		ll_evaluate_us = (LinearLayout) findViewById(R.id.ll_evaluate_us);
		//版本更新layout
		ll_update_version = (LinearLayout) findViewById(R.id.ll_update_version);
		//退出登录按钮
		btn_quit = (Button) findViewById(R.id.btn_quit);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// 返回
		case R.id.cancel:
			SetActivity.this.finish();
			break;
		//用户反馈
		case R.id.ll_user_feedback:
			logData("用户反馈");
			// Feedback and rating both open FeedBackActivity; only the "headname" extra tells them
			// apart.
			intent.setClass(this, FeedBackActivity.class);
			//指定传递数据标题
			intent.putExtra("headname", "用户反馈");
			startActivity(intent);
			break;
		//关于我们
		case R.id.ll_about_us:
			logData("关于我们");
			intent.setClass(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		//评价我们
		case R.id.ll_evaluate_us:
			logData("评价我们");
			intent.setClass(this, FeedBackActivity.class);
			//指定传递数据标题
			intent.putExtra("headname", "评价我们");
			startActivity(intent);
			break;
		//版本更新
		case R.id.ll_update_version:
			logData("版本更新");
			intent.setClass(this, UpdateVersionActivity.class);
			startActivity(intent);
			break;
		//退出登录
		case R.id.btn_quit:
			logData("退出当前账号");
			// Logout overwrites the stored "user_password" with an empty string through spUtil
			// rather than removing the key.
			spUtil.stringWriter("user_password", "");
			Intent intent1 = new Intent(SetActivity.this,
					LoginActivity.class);
			// NEW_TASK together with CLEAR_TASK clears the existing task, so LoginActivity starts
			// as its only activity and back cannot return to a signed-in screen.
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent1);
			finish();
			break;

		default:
			break;
		}
	}
	@Override
    protected void onDestroy() {
		BackgroundUtils.releaseBackground(ll_set_bg);
        super.onDestroy();
    }

}

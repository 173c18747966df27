package com.jalvonex.student.ui;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jalvonex.student.MainApplication;
import com.jalvonex.student.utils.LogInfo;
import com.jalvonex.student.utils.SPSaveUtil;

/**
 * Base of the app's screens: loading dialog, device id, usage log, keyboard watcher, and
 * registration with the application's ScreenManager.
 */
public class BaseActivity extends FragmentActivity {

	private static final String TAG = "BaseActivity";
	protected MainApplication app;
	protected SPSaveUtil spUtil;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MainApplication) getApplication();
		spUtil = SPSaveUtil.getInstance(this);
		app.screenManager.pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		hiddenDialog();
		app.screenManager.popActivity(this);
		super.onDestroy();
	}

	/**
	 * 显示加载框
	 * @param message 提示文字
	 * @param tag 调用者的类名
	 */
	public void showDialog(String message, String tag) {
		Log.d(TAG, "showDialog from " + tag);
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	public void hiddenDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 设备号 (uuid of the requests): MainApplication's, so it also works on an instance that was never
	 * started (LogInfo).
	 */
	public String getMIEI() {
		return MainApplication.getInstance().getMIEI();
	}

	/**
	 * 上传用户操作记录; LogInfo overrides this with the upload.
	 */
	public void logData(String tag) {
		new LogInfo().logData(tag);
	}

	/**
	 * Watches root for the soft keyboard: smallTopMargins() when it opens, normalTopMargins() when it closes.
	 */
	protected void controlKeyboardLayout(final View root) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private boolean keyboardShown = false;

			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				root.getWindowVisibleDisplayFrame(rect);
				int rootHeight = root.getRootView().getHeight();
				boolean shown = rootHeight - rect.bottom > rootHeight / 4;
				if (shown != keyboardShown) {
					keyboardShown = shown;
					if (shown) {
						smallTopMargins();
					} else {
						normalTopMargins();
					}
				}
			}
		});
	}

	/** 软键盘收起时的布局, overridden by screens with a keyboard form */
	public void normalTopMargins() {
	}

	/** 软键盘弹出时的布局, overridden by screens with a keyboard form */
	public void smallTopMargins() {
	}
}

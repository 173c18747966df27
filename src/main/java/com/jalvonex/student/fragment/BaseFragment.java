package com.jalvonex.student.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.jalvonex.student.MainApplication;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.utils.LogInfo;

/**
 * Base of the app's fragments: loading dialog (cancelling its request), device id and usage log.
 */
public class BaseFragment extends Fragment {

	private static final String TAG = "BaseFragment";
	private ProgressDialog progressDialog;

	/**
	 * 显示加载框
	 * @param message 提示文字
	 * @param tag 调用者的类名
	 */
	public void showDialog(String message, String tag) {
		showDialog(message, tag, null);
	}

	/**
	 * 显示加载框; cancelling it (back key) cancels the requests posted under requestTag
	 */
	public void showDialog(String message, String tag, final String requestTag) {
		Log.d(TAG, "showDialog from " + tag);
		if (getActivity() == null) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setOnCancelListener(requestTag == null ? null : new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				OkHttpClientManager.cancelTag(requestTag);
			}
		});
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hiddenDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		hiddenDialog();
		super.onDestroy();
	}

	/**
	 * 设备号, the same as the screens send (MainApplication.getMIEI)
	 */
	public String getMIEI() {
		return MainApplication.getInstance().getMIEI();
	}

	/**
	 * 上传用户操作记录
	 */
	public void logData(String tag) {
		new LogInfo().logData(tag);
	}
}

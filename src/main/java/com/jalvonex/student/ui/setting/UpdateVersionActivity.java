/*
 * Checks the server for a newer build of this app and installs it. onCreate stores the local
 * versionCode and shows the versionName. Tapping update posts an encoded request, and a reply
 * whose "version" is greater than the local code makes the handler show a dialog that cannot be
 * cancelled. Confirming starts a background thread that downloads the file from the returned URL.
 * The file is installed only when its package name and signatures match the installed app, and is
 * deleted otherwise. The fields localVersionCode and downloadurl carry state from the check to the
 * comparison and the download.
 */
package com.jalvonex.student.ui.setting;

import com.jalvonex.student.config.UrlConfig;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.UpdateVersionEntity;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.service.DownLoadManager;
import com.jalvonex.student.ui.BaseActivity;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.Tools;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * Title: UpdateVersionActivity
 * </p>
 * <p>
 * Description: 更新版本界面
 * </p>
 */

public class UpdateVersionActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "UpdateVersionActivity";
	private Button btn_update_version; // 更新app的Button
	private ImageView img_back;
	private RelativeLayout rl_update_version_bg;
	private TextView tv_version_id;
	/**
	 * Set only by a successful status "0" reply; the download thread reads downloadurl later.
	 */
	private String server_version, downloadurl;
	private int servercode; // 服务器上的app版本号
	private int localVersionCode; // 本地app版本号
	private static final int UPDATA_CLIENT = 1;
	private static final int DOWN_OVER = 2;

	/**
	 * Created during construction on the main thread, so messages sent from the network callback
	 * are handled there and the dialog is built on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_CLIENT:
				// 对话框通知升级程序
				showUpdataDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_version);
		// Called for its side effect of setting localVersionCode; the return value is ignored. It
		// runs before any server reply can be compared with that field.
		getVersionCode(UpdateVersionActivity.this);
		initView();
		initListener();
	}

	private void initListener() {
		img_back.setOnClickListener(this);
		btn_update_version.setOnClickListener(this);
	}

	private void initView() {
		rl_update_version_bg = (RelativeLayout) findViewById(R.id.rl_update_version_bg);
		tv_version_id = (TextView) findViewById(R.id.tv_version_id);
		tv_version_id.setText(getVersionName(UpdateVersionActivity.this));

		BackgroundUtils.loadBackground(UpdateVersionActivity.this,
				rl_update_version_bg, R.mipmap.msg_bg);
		btn_update_version = (Button) findViewById(R.id.btn_update);
		img_back = (ImageView) findViewById(R.id.img_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_update:
			loadData(UrlConfig.UPDATE_VERSION);
			break;
		default:
			break;
		}
	}

	/**
	 * 返回当前程序版本名
	 */
	private String getVersionName(Context context) {
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 返回当前程序版本号
	 */
	private int getVersionCode(Context context) {
		try {
			// If the lookup fails, localVersionCode stays 0, so any server code above 0 offers an
			// update.
			localVersionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
			Log.d(TAG, "当前应用的版本号" + localVersionCode);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return localVersionCode;
	}

	/**
	 * 查询服务器上的最新版本
	 * 
	 * @param updateUrl
	 *            请求数据的URL
	 */
	public void loadData(String updateUrl) {
		showDialog("加载中...", UpdateVersionActivity.class.getName());

		UpdateVersionEntity updateVersionEntity = new UpdateVersionEntity();
		updateVersionEntity.setUuid(getMIEI());
		updateVersionEntity.setUserid(MainApplication.getInstance()
				.getUserId_2());
		// The platform is sent as the fixed string "android", together with the version that
		// MainApplication reports.
		updateVersionEntity.setType("android");
		updateVersionEntity.setVersion(MainApplication.getInstance()
				.getAPKVersion());

		Map<String, String> updateMap = new HashMap<String, String>();
		Gson gson = new Gson();
		updateMap.put("biz",
				DesDecode.getInstance().encodeStr(gson.toJson(updateVersionEntity)));

		Log.d(TAG, "updateMap == " + updateMap.toString());
		OkHttpClientManager.postAsyn(updateUrl, updateMap,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						Log.d(TAG, "onError======" + e.toString());
						CustomToast.showToast(UpdateVersionActivity.this,
								"网络连接失败", Toast.LENGTH_SHORT);
						hiddenDialog();
					}

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "onResponse======" + response.toString());
						hiddenDialog();

						try {

							JSONObject jsonObject = new JSONObject(
									response.toString());
							// getString turns a numeric status into text, so both 0 and "0" match
							// here.
							if (jsonObject.getString("status").equals("0")) {
								server_version = jsonObject
										.getString("version");
								// The version string is parsed as a double and truncated, so
								// "12.7" becomes 12. A non-numeric value throws
								// NumberFormatException, which the catch below swallows.
								servercode = (int) Double
										.parseDouble(server_version);

								downloadurl = jsonObject.getString("url");

								// Example: server 12 against local 11 offers the update, while 11
								// against 11 shows the up-to-date toast.
								if (servercode > localVersionCode) {
									Message msg = new Message();
									msg.what = UPDATA_CLIENT;
									handler.sendMessage(msg);
								} else {
									CustomToast.showToast(
											UpdateVersionActivity.this,
											"已是最新版本,暂无更新",
											Toast.LENGTH_SHORT);
								}
							} else {
								if (MainApplication.getInstance()
										.checkResponseCode(
												jsonObject.getString("status"))
										.equals("300000")) {
									Tools.showDialog(UpdateVersionActivity.this);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * One listener serves both buttons. The positive button starts the download before dismissing,
	 * and the negative button only dismisses.
	 */
	DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == AlertDialog.BUTTON_POSITIVE) {
				downLoadApk();
				Toast.makeText(UpdateVersionActivity.this,
						"正在后台进行下载，稍后会自动安装", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			} else if (which == AlertDialog.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}
		}
	};

	/*
	 * 弹出对话框通知用户更新程序
	 * 弹出对话框的步骤： 1.创建alertDialog的builder. 2.要给builder设置属性, 对话框的内容,样式,按钮
	 * 3.通过builder 创建一个对话框 4.对话框show()出来
	 */
	private void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(
				UpdateVersionActivity.this);
		builer.setTitle("更新提示");
		builer.setMessage("发现新版本，请立即更新！");
		// 当点确定按钮时从服务器上下载 新的apk 然后安装
		builer.setPositiveButton("确定", dialog);
		builer.setNegativeButton("取消", dialog);
		// The dialog cannot be cancelled, so it closes only through one of the two buttons.
		builer.setCancelable(false);
		builer.show();
	}

	/**
	 * 下载apk文件 使用ProgressDialog来更新UI
	 */
	protected void downLoadApk() {

		// final so the download thread can dismiss it when the work ends or fails.
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(downloadurl,
							pd);
					sleep(3000);
					// The downloaded file is installed only if it passes the package and signature
					// check. Otherwise it is deleted and no message is shown.
					if (hasSameSignature(file)) {
						installApk(file);
					} else {
						file.delete();
					}
					Log.d(TAG, "更新下载" + file.getAbsolutePath());
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							CustomToast.showToast(UpdateVersionActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Returns false when the archive cannot be read, carries no signatures, or names a different
	 * package. Otherwise Arrays.equals compares the installed signature array with the archive's
	 * array, so count, order and each element must all match.
	 */
	private boolean hasSameSignature(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package should always be found; if the lookup fails anyway, the file
			// is treated as not matching.
			return false;
		}
	}

	// 安装apk
	protected void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is added to the flags of the intent that opens the system installer on the
		// downloaded file.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
		// The activity finishes after handing the file to the installer.
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the background loaded in initView.
		BackgroundUtils.releaseBackground(rl_update_version_bg);
		super.onDestroy();
	}

}

/*
 * Runs the splash screen: after a 2-second delay it opens the guide on first launch, and otherwise
 * asks the server for the latest version. A newer server version brings up an update prompt that
 * can download and install a package. Otherwise the stored phone and password are used to log in
 * again. The login reply's user data is copied into preferences and the MainApplication singleton,
 * and that data picks the next screen. `localVersionCode`, `downloadurl` and the two handlers are
 * shared by onCreate, the network callbacks and the download thread, so `getVersionCode` must run
 * before the version reply arrives.
 */
package com.jalvonex.student.ui;

import com.jalvonex.student.config.UrlConfig;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.LoginEntity;
import com.jalvonex.student.bean.UpdateVersionEntity;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.service.DownLoadManager;
import com.jalvonex.student.ui.setting.UpdateVersionActivity;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.PreferenceUtils;
import com.jalvonex.student.utils.Tools;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
	private final static String TAG = "WelcomeActivity";
	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	/**
	 * Both codes are sent with a 2000 ms delay. They go to `mHandler`, not `handler`, which only
	 * knows `UPDATA_CLIENT`.
	 */
	private static final int SWITCH_MAINACTIVITY = 2000;
	private static final int SWITCH_GUIDACTIVITY = 1001;

	/**
	 * Filled by getVersionCode in onCreate. If the package lookup fails it stays 0, so any server
	 * version of 1 or more triggers the update prompt.
	 */
	private int localVersionCode; // 本地版本号
	private int servercode; // 服务器版本号
	private String server_version;
	/**
	 * Set from the version reply and read later by the download thread in downLoadApk.
	 */
	private String downloadurl;
	private static final int UPDATA_CLIENT = 1;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_page);
		/* 获取版本信息 */
		getVersionCode(this);
		// The first-launch check must run before the flag is written below. Writing "false"
		// afterwards makes every later launch take the main path.
		boolean mFirst = isFirstEnter(this, this.getClass().getName());
		if (mFirst) {
			mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 2000);

		} else {
			mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 2000);

		}
		SharedPreferences sharedPreferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		sharedPreferences.edit().putString(KEY_GUIDE_ACTIVITY, "false").commit();
	}

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SWITCH_GUIDACTIVITY: {
				Intent mIntent = new Intent();
				mIntent.setClass(WelcomeActivity.this, GuideActivity.class);
				WelcomeActivity.this.startActivity(mIntent);
				WelcomeActivity.this.finish();
				break;
			}
			case SWITCH_MAINACTIVITY: {
				// Despite the constant's name, this case does not open MainActivity directly. It
				// first checks for an update, and login only happens if no update is taken.
				String url = UrlConfig.UPDATE_VERSION;
				loadDataUpdate(url);
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns true unless the stored flag equals "false" (case ignored), so a missing key counts
	 * as a first launch. A null context or an empty class name returns false.
	 */
	private boolean isFirstEnter(Context context, String className) {
		if (context == null || className == null || "".equalsIgnoreCase(className))
			return false;
		String mResultStr = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_WORLD_READABLE)
				.getString(KEY_GUIDE_ACTIVITY, "");
		if (mResultStr.equalsIgnoreCase("false"))
			return false;
		else
			return true;
	}

	/**
	 * Routes the login reply. Status "0" leads either to UserInfoActivity (isPerfect "2", without
	 * finishing this screen) or to appUserInfo. Any other status is mapped by checkResponseCode;
	 * "300000" shows the Tools dialog and keeps this screen, and anything else reopens
	 * LoginActivity.
	 */
	private void appUserResponseInfo(JSONObject jsonObject) throws JSONException {
		if (jsonObject.get("status").equals("0")) {
			hiddenDialog();
			if (jsonObject.get("isPerfect").equals("2")) {
				Log.d(TAG, "isPerfect == " + jsonObject.get("isPerfect").toString());
				Intent intent = new Intent(WelcomeActivity.this, UserInfoActivity.class);
				startActivity(intent);
			} else {
				appUserInfo(jsonObject);
			}
		} else {
			hiddenDialog();
			String status = MainApplication.getInstance().checkResponseCode(jsonObject.getString("status"));
			if (status.equals("300000")) {
				Tools.showDialog(WelcomeActivity.this);
			} else {
				Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Any missing key makes getJSONObject or getString throw JSONException. That exception reaches
	 * the catch in login's callback, which sends the user to LoginActivity.
	 */
	private void appUserInfo(JSONObject jsonObject) throws JSONException {

		JSONObject jsonAppUser = jsonObject.getJSONObject("appuser");
		JSONArray jsonArray = (JSONArray) jsonAppUser.get("booklists");
		if (jsonArray != null) {
			// 清空sp中存放的数据
			PreferenceUtils.getInstance().putData("02", "");
			PreferenceUtils.getInstance().putData("04", "");
			PreferenceUtils.getInstance().putData("05", "");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
				String subject = jsonObj.getString("subject");
				String state;
				// "02", "04" and "05" map to the math, physical and chemistry setters. For
				// repeated subjects the book ids are comma-joined in array order: two "02" entries
				// with bookid 7 and 9 give "7,9". The edition name is overwritten each time, so
				// the last entry wins. Other subject codes are ignored.
				switch (subject) {
				case "02":
					MainApplication.getInstance().setEditionNameMath(jsonObj.getString("editionname"));
					state = PreferenceUtils.getInstance().getData("02", "");
					if (TextUtils.isEmpty(state)) {
						PreferenceUtils.getInstance().putData("02", jsonObj.getString("bookid"));
					} else {
						PreferenceUtils.getInstance().putData("02", state + "," + jsonObj.getString("bookid"));
					}
					break;
				case "04":
					MainApplication.getInstance().setEditionNamePhysical(jsonObj.getString("editionname"));
					state = PreferenceUtils.getInstance().getData("04", "");
					if (TextUtils.isEmpty(state)) {
						PreferenceUtils.getInstance().putData("04", jsonObj.getString("bookid"));
					} else {
						PreferenceUtils.getInstance().putData("04", state + "," + jsonObj.getString("bookid"));
					}
					break;
				case "05":
					MainApplication.getInstance().setEditionNameChemistry(jsonObj.getString("editionname"));
					state = PreferenceUtils.getInstance().getData("05", "");
					if (TextUtils.isEmpty(state)) {
						PreferenceUtils.getInstance().putData("05", jsonObj.getString("bookid"));
					} else {
						PreferenceUtils.getInstance().putData("05", state + "," + jsonObj.getString("bookid"));
					}
					break;
				default:
					break;
				}
			}
		}
		JSONArray jsonAry = (JSONArray) jsonAppUser.get("locklists");


			if (jsonAry != null) {
				for (int i = 0; i < jsonAry.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonAry.opt(i);
					if (jsonObj.get("subjectcode").equals("02")) {
						PreferenceUtils.getInstance().putData("mathState", jsonObj.getString("state"));
						PreferenceUtils.getInstance().putData("mathIsFinish", jsonObj.getString("isfinish"));
					} else if (jsonObj.get("subjectcode").equals("04")) {
						PreferenceUtils.getInstance().putData("physicalState", jsonObj.getString("state"));
						PreferenceUtils.getInstance().putData("physicalIsFinish", jsonObj.getString("isfinish"));
					} else if (jsonObj.get("subjectcode").equals("05")) {
						PreferenceUtils.getInstance().putData("chemistryPercent", jsonObj.getString("state"));
						PreferenceUtils.getInstance().putData("chemistryIsFinish", jsonObj.getString("isfinish"));
					} else if (jsonObj.optString("missiontodayCourse").equals("2")) {
						PreferenceUtils.getInstance().putData("steamState", jsonObj.getString("subjectcode"));
						PreferenceUtils.getInstance().putData("steamIsFinish", jsonObj.getString("isfinish"));
					}
				}
			}


		MainApplication.getInstance().setDayNum(jsonAppUser.getString("daynum"));
		MainApplication.getInstance().setUserId(jsonAppUser.getString("id"));
		MainApplication.getInstance().setUserNickName(jsonAppUser.getString("nickname"));
		MainApplication.getInstance().setPhotoUrl(jsonAppUser.getString("photo"));
		MainApplication.getInstance().setIdCard(jsonAppUser.getString("identity"));
		MainApplication.getInstance().setUserGrade(jsonAppUser.getString("grade"));
		MainApplication.getInstance().setIsMath(jsonAppUser.getString("ismath"));
		MainApplication.getInstance().setIsPhysical(jsonAppUser.getString("isphysical"));
		MainApplication.getInstance().setIsChemistry(jsonAppUser.getString("ischemistry"));
		MainApplication.getInstance().setMathPercent(jsonAppUser.getString("mathPercent"));
		MainApplication.getInstance().setPhysicalPercent(jsonAppUser.getString("physicalPercent"));
		MainApplication.getInstance().setChemistryPercent(jsonAppUser.getString("chemistryPercent"));
		MainApplication.getInstance().setStarId(jsonAppUser.getString("star"));
		MainApplication.getInstance().setSubjectValue(jsonAppUser.getString("subjectValue"));
		MainApplication.getInstance().setBrainValue(jsonAppUser.getString("brainValue"));
		MainApplication.getInstance().setPhysicalValue(jsonAppUser.getString("physicalValue"));
		MainApplication.getInstance().setDifficult(jsonAppUser.getString("initialDifficulty"));
		MainApplication.getInstance().setIsremovetonextstar(jsonAppUser.getString("isremovetonextstar"));
		MainApplication.getInstance().setAccount(jsonAppUser.getString("account"));
		MainApplication.getInstance().setIspay(jsonAppUser.getString("ispay"));
		// An empty initialDifficulty sends the user to the ability test instead of MainActivity.
		// Either way this screen is finished.
		if (jsonAppUser.getString("initialDifficulty").equals("")) {
			startActivity(new Intent(WelcomeActivity.this, LearningAbilityTestActivity.class));
			finish();
		} else {
			Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Shows a loading dialog, then posts the device id, user id, platform and APK version. They
	 * are serialized with Gson and encoded by DesDecode into a single "biz" form field.
	 */
	public void loadDataUpdate(final String updateUrl) {
		showDialog("加载中...", UpdateVersionActivity.class.getName());
		String version = MainApplication.getInstance().getAPKVersion();

		UpdateVersionEntity updateVersionEntity = new UpdateVersionEntity();
		updateVersionEntity.setUuid(getMIEI());
		updateVersionEntity.setUserid(MainApplication.getInstance().getUserId_2());
		updateVersionEntity.setType("android");
		updateVersionEntity.setVersion(version);

		Map<String, String> updateMap = new HashMap<String, String>();
		Gson gson = new Gson();
		updateMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(updateVersionEntity)));
		Log.d(TAG, "updateMap == " + updateMap.toString());
		OkHttpClientManager.postAsyn(updateUrl, updateMap, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.d(TAG, "onError======" + e.toString());
				CustomToast.showToast(WelcomeActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
				hiddenDialog();
				Intent mIntent = new Intent();
				mIntent.setClass(WelcomeActivity.this, LoginActivity.class);
				WelcomeActivity.this.startActivity(mIntent);
				WelcomeActivity.this.finish();
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse======" + response.toString());
				hiddenDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equals("0")) {
						server_version = jsonObject.getString("version");
						// The version string is parsed as a double and truncated, so "12.7"
						// becomes 12 before it is compared with the integer local code. A
						// non-numeric value throws, is caught below and falls back to login.
						servercode = (int) Double.parseDouble(server_version);
						downloadurl = jsonObject.getString("url");
						// An update is offered only when the server's code is strictly greater.
						// Equal, lower or non-"0" replies go straight to login.
						if (servercode > localVersionCode) {
							Message msg = new Message();
							msg.what = UPDATA_CLIENT;
							handler.sendMessage(msg);
						} else {
							login();
						}
					} else {
						login();
					}
				} catch (Exception e) {
					e.printStackTrace();
					login();
				}
			}

		});
	}

	/**
	 * Created while the activity is built, so this handler is bound to that thread's looper.
	 * showUpdataDialog therefore runs there, whichever thread sent the message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_CLIENT:
				showUpdataDialog();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The dialog cannot be dismissed by back or an outside tap, so the user must pick a button.
	 * Both buttons share the `dialog` listener below.
	 */
	private void showUpdataDialog() {
		AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
		mDialog.setTitle("更新提示");
		mDialog.setMessage("发现新版本，请立即更新！");
		mDialog.setPositiveButton("确定", dialog);
		mDialog.setNegativeButton("取消", dialog);
		mDialog.setCancelable(false);
		mDialog.show();
		mDialog.setCancelable(false);
	}

	DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Positive starts the download and leaves this screen up. Negative continues to the
			// normal login path.
			if (which == dialog.BUTTON_POSITIVE) {
				downLoadApk();
				Toast.makeText(WelcomeActivity.this, "正在后台进行下载，稍后会自动安装", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			} else if(which == dialog.BUTTON_NEGATIVE) {
				dialog.dismiss();
				login();
			}
		}
	};

	/**
	 * The download and the 3-second pause run on a new thread. The progress dialog is handed to
	 * DownLoadManager while it fetches `downloadurl`. On any exception the toast and the fallback
	 * login are posted back with runOnUiThread.
	 */
	protected void downLoadApk() {
		final ProgressDialog pd;
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(downloadurl, pd);
					sleep(3000);
					installApk(file);
					Log.d(TAG, "更新下载" + file.getAbsolutePath());
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							CustomToast.showToast(WelcomeActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
							login();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Installation is attempted only for a non-null file that passes hasSameSigner. Otherwise the
	 * method just logs and returns without starting anything.
	 */
	protected void installApk(File file) {
		if (file == null || !hasSameSigner(file)) {
			Log.d(TAG, "更新包签名不一致");
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(i);
		finish();
	}

	/**
	 * Accepts the archive only if its metadata can be read, it carries at least one signature and
	 * its package name matches this app. The signature arrays are compared as sets, so order and
	 * duplicates do not matter: own {A} matches archive {A, A}, while {A} against {A, B} fails.
	 */
	private boolean hasSameSigner(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (own.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(own.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Reads the saved phone and password. If either is empty, it opens LoginActivity at once.
	 * Otherwise it posts them with the device id, encoded the same way as the version request.
	 */
	private void login() {
		Intent mIntent = new Intent();
		String username = spUtil.stringReader("user_phone");
		String password = spUtil.stringReader("user_password");
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			final String loginUrl = UrlConfig.USER_LOGIN;
			Map<String, String> loginMap = new HashMap<String, String>();
			LoginEntity loginentity = new LoginEntity();
			loginentity.setUuid(getMIEI());
			loginentity.setPhone(username);
			loginentity.setPassword(password);
			Gson gson = new Gson();
			loginMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(loginentity)));
			OkHttpClientManager.postAsyn(loginUrl, loginMap, new OkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					CustomToast.showToast(WelcomeActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
					Intent mIntent = new Intent();
					mIntent.setClass(WelcomeActivity.this, LoginActivity.class);
					WelcomeActivity.this.startActivity(mIntent);
					WelcomeActivity.this.finish();
				}

				@Override
				public void onResponse(String response) {
					try {
						Log.d(TAG, "response == " + response.toString());
						JSONObject jsonObject = new JSONObject(response);
						appUserResponseInfo(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
						startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
						finish();
					}
				}

			});
		} else {
			mIntent.setClass(WelcomeActivity.this, LoginActivity.class);
			WelcomeActivity.this.startActivity(mIntent);
			WelcomeActivity.this.finish();
		}
	}

	/**
	 * Stores the installed versionCode in the field and returns it. If the lookup throws, the
	 * field keeps its previous value, 0 on a fresh activity.
	 */
	private int getVersionCode(Context context) {
		try {
			localVersionCode = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
			Log.d(TAG, "当前应用的版本号" + localVersionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return localVersionCode;
	}

}

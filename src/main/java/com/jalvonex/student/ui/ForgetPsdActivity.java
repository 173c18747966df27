/*
 * Password-reset screen: the user enters a phone number, requests a verification code, then
 * submits the code with a new password typed twice. onClick checks the inputs and turns a
 * FindPsdCodeEntity or FindPsdEntity into JSON. It encodes that JSON with DesDecode into one "biz"
 * parameter and passes it to loadData as request type 2 or 0. loadData posts the request
 * asynchronously. On a "0" status it either starts the 60-second resend countdown or saves the
 * password and moves to LoginActivity. The click handler, the callback and onDestroy share the psw
 * field and the timer.
 */
package com.jalvonex.student.ui;

import com.jalvonex.student.config.UrlConfig;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.FindPsdCodeEntity;
import com.jalvonex.student.bean.FindPsdEntity;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.MarginUtils;
import com.jalvonex.student.utils.Tools;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPsdActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ForgetPsdActivity";
	private ImageView forgetPsd_back;// 返回
	private Button btn_confirm;
	private TextView get_code;
	private EditText code;
	private EditText user_phone;
	private EditText user_psd;
	private EditText user_confirm_psd;
	private LinearLayout ll_forgetpsd_bg;
	/**
	 * Holds the views whose top margins switch between normal and small; initSwitcher fills it,
	 * and normalTopMargins and smallTopMargins use it.
	 */
	private MarginUtils.TopMarginSwitcher mSwitcher = new MarginUtils.TopMarginSwitcher();
	private LinearLayout ll_code_forgetpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpsd);
		initview();
		initListener();
		initSwitcher();
		initTouchBackForHideImm();
	}

	private void initview() {
		ll_forgetpsd_bg = (LinearLayout) findViewById(R.id.ll_forgetpsd_bg);
		BackgroundUtils.loadBackground(this, ll_forgetpsd_bg, R.mipmap.public_bg);
		forgetPsd_back = (ImageView) findViewById(R.id.forgetPsd_back);
		get_code = (TextView) findViewById(R.id.find_psd_code);
		code = (EditText) findViewById(R.id.code);
		user_phone = (EditText) findViewById(R.id.user_phone);
		user_psd = (EditText) findViewById(R.id.user_psd);
		user_confirm_psd = (EditText) findViewById(R.id.user_confirm_psd);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		ll_code_forgetpwd = (LinearLayout) findViewById(R.id.ll_code_forgetpwd);
	}

	private void initListener() {
		forgetPsd_back.setOnClickListener(this);
		get_code.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}
	private void initSwitcher() {
		mSwitcher.add(user_phone, 10);
		mSwitcher.add(ll_code_forgetpwd,10);
		mSwitcher.add(user_psd, 10);
		mSwitcher.add(user_confirm_psd, 10);
		mSwitcher.add(btn_confirm, 10);
	}
	private void initTouchBackForHideImm() {
		controlKeyboardLayout(findViewById(R.id.ll_forgetpsd_bg));
		// For any event other than ACTION_UP, touching the background hides the soft keyboard
		// while a view has focus. The touch counts as consumed only when hideSoftInputFromWindow
		// reports that it hid the keyboard.
		ll_forgetpsd_bg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				if (event.getAction() != MotionEvent.ACTION_UP) {
					if (getCurrentFocus() != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						IBinder token = getCurrentFocus().getWindowToken();
						if (imm != null && token != null && imm.hideSoftInputFromWindow(token, 0)) {
							flag = true;
						}
					}
				}
				return flag;
			}
		});
	}
	/**
	 * Gives the same five views registered in initSwitcher their normal top margin;
	 * smallTopMargins below switches them to the small one.
	 */
	@Override
	public void normalTopMargins() {
		mSwitcher.normalTopMargin(user_phone);
		mSwitcher.normalTopMargin(ll_code_forgetpwd);
		mSwitcher.normalTopMargin(user_psd);
		mSwitcher.normalTopMargin(user_confirm_psd);
		mSwitcher.normalTopMargin(btn_confirm);
	}

	@Override
	public void smallTopMargins() {
		mSwitcher.smallTopMargin(user_phone);
		mSwitcher.smallTopMargin(ll_code_forgetpwd);
		mSwitcher.smallTopMargin(user_psd);
		mSwitcher.smallTopMargin(user_confirm_psd);
		mSwitcher.smallTopMargin(btn_confirm);
		
	}
	/**
	 * A field rather than a local because the asynchronous reset callback in loadData reads it to
	 * store the new password; every click refreshes it from the input.
	 */
	private String psw;

	@Override
	public void onClick(View v) {
		// All three inputs are read and trimmed on every click, even for the back button, so
		// surrounding spaces are never sent.
		String number = user_phone.getText().toString().trim();
		psw = user_psd.getText().toString().trim();
		String confirmpsw = user_confirm_psd.getText().toString().trim();
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.forgetPsd_back:
			finish();
			break;
		case R.id.find_psd_code:
			if (!TextUtils.isEmpty(number)) {
				// Accepts exactly 11 digits that start with 1 and have a second digit from 3 to 9.
				// For the 15 prefix the third digit may be any digit except 4, so 15012345678
				// passes and 15412345678 fails.
				if (!number.matches("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$")) {
					CustomToast.showToast(ForgetPsdActivity.this, "请填写有效的手机号码", Toast.LENGTH_SHORT);
					return;
				}
				if (number.length() != 11) {
					CustomToast.showToast(ForgetPsdActivity.this, "请填写11位手机号码", Toast.LENGTH_SHORT);
					return;
				}
				showDialog("加载中...",ForgetPsdActivity.class.getName());
				Map<String, String> map1 = new HashMap<String, String>();
				FindPsdCodeEntity findpsdentity = new FindPsdCodeEntity();
				findpsdentity.setPhone(number);
				findpsdentity.setVerificateType("2");
				Gson gson = new Gson();
				// The entity becomes JSON and DesDecode encodes it into the single "biz" form
				// field that loadData posts.
				map1.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(findpsdentity)));
				Log.d(TAG, "MAP1====="+map1.toString());
				// Request type 2 selects the send-code URL in loadData; the countdown starts only
				// once the server answers with status "0".
				loadData(2, map1);
				logData("点击获取验证码");
			} else {
				CustomToast.showToast(ForgetPsdActivity.this, "手机号不能为空", Toast.LENGTH_SHORT);
			}

			break;
		case R.id.btn_confirm:
			// The phone is checked first with the same pattern. Then the code, password and
			// confirmation must each be non-empty, and the two passwords must match exactly. Each
			// failure shows its own toast and returns before any request is sent.
			if (number.length() == 11 && number.matches("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$")) {
				if (TextUtils.isEmpty(code.getText().toString().trim())) {
					CustomToast.showToast(ForgetPsdActivity.this, "验证码不能为空", Toast.LENGTH_SHORT);
					return;
				}
				if (TextUtils.isEmpty(psw)) {
					CustomToast.showToast(ForgetPsdActivity.this, "密码不能为空", Toast.LENGTH_SHORT);
					return;
				}
				if (TextUtils.isEmpty(confirmpsw)) {
					CustomToast.showToast(ForgetPsdActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT);
					return;
				}
				if (!psw.equals(confirmpsw)) {
					CustomToast.showToast(ForgetPsdActivity.this, "密码与确认密码不一致", Toast.LENGTH_SHORT);
					return;
				}
				showDialog("加载中...",ForgetPsdActivity.class.getName());
				 Map<String, String> map = new HashMap<String, String>();
				FindPsdEntity findpsdentity = new FindPsdEntity();
				findpsdentity.setPhone(number);
				findpsdentity.setUuid(getMIEI());
				findpsdentity.setPassword(psw);
				findpsdentity.setCode(code.getText().toString().trim());
				Gson gson = new Gson();
				map.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(findpsdentity)));
				loadData(0, map);
				logData("点击确定");
			} else {
				CustomToast.showToast(ForgetPsdActivity.this, "请填写11位手机号码", Toast.LENGTH_SHORT);
			}

			break;
		}
	}

	private CountDownTimer timer;

	private void startCount() {
		// Counts 60 seconds in one-second ticks. Each tick disables the code button, greys its
		// background and shows the remaining whole seconds; for example, 45300 ms left shows 45.
		// onFinish re-enables the button with its original label and background.
		timer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				get_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
				get_code.setEnabled(false);
				Drawable drawable=Tools.toGrey(ForgetPsdActivity.this, R.mipmap.input_box);
				get_code.setBackgroundDrawable(drawable);
			}

			@Override
			public void onFinish() {
				get_code.setEnabled(true);
				get_code.setText("获取验证码");
				get_code.setBackgroundResource(R.mipmap.input_box);
			}
		}.start();
	}
	/**
	 * requestType 0 maps to the password-reset URL and 2 to the send-code URL; any other value
	 * leaves the URL empty. Both callbacks close the loading dialog opened in onClick.
	 */
	public void loadData(final int requestType, Map<String, String> map) {
		String url = "";
		if (requestType == 0) {
			url = UrlConfig.FIND_PSW;// 找回密码接口
		} else if (requestType == 2) {
			url = UrlConfig.GET_CODE;// 发送验证码接口
		}

		OkHttpClientManager.postAsyn(url, map, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				Log.d(TAG, "onError======" + e.toString());
				CustomToast.showToast(ForgetPsdActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
				hiddenDialog();
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse======" + response.toString());
				hiddenDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (requestType == 0) {
						// Success means the status field is the string "0"; a numeric status comes
						// back from get as a number and does not match.
						if (jsonObject.get("status").equals("0")) {
							// On success the new password is saved under user_password,
							// LoginActivity is opened and this screen closes.
							spUtil.stringWriter("user_password", psw);
							startActivity(new Intent(ForgetPsdActivity.this, LoginActivity.class));
							finish();
						}else{
							// Other statuses go through MainApplication.checkResponseCode; only a
							// returned "300000" calls Tools.showDialog, and any other failure
							// shows nothing here.
							String error_code = MainApplication.getInstance().checkResponseCode(jsonObject.getString("status"));
							if (error_code.equals("300000")) {
								Tools.showDialog(ForgetPsdActivity.this);
							}
						}
					} else if (requestType == 2) {
						if (jsonObject.get("status").equals("0")) {
							startCount();
						}else{
							String error_code = MainApplication.getInstance().checkResponseCode(jsonObject.getString("status"));
							if (error_code.equals("300000")) {
								Tools.showDialog(ForgetPsdActivity.this);
							}
						}
					} 
				} catch (JSONException e) {
					e.printStackTrace();
					// A response that is not valid JSON gets the same network-failure toast as
					// onError.
					CustomToast.showToast(ForgetPsdActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
				}

			}
		});
	}
	@Override
	protected void onDestroy() {
		BackgroundUtils.releaseBackground(ll_forgetpsd_bg);
		// Cancelling the countdown stops its callbacks from updating the code button after
		// destruction; timer stays null if no code request ever succeeded.
		if (timer != null) timer.cancel();
		super.onDestroy();
	}
}

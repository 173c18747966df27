/*
 * Binds a new phone number to the account in two steps: the user first requests a verification
 * code, then submits phone, code and password. Both clicks check the phone against the same
 * 11-digit mobile pattern, build a Gson entity, encode it into the "biz" field and call loadData.
 * In loadData, requestType picks both the endpoint and how each response status is read. A
 * successful code request starts a 60-second CountDownTimer that disables the get-code text; a
 * successful bind stores the phone under "user_phone" and finishes. The margin switcher and a
 * touch listener adjust top spacing and hide the keyboard while typing.
 */
package com.jalvonex.student.ui.setting;

import com.jalvonex.student.config.UrlConfig;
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
import com.jalvonex.student.bean.ModifyPsdCodeEntity;
import com.jalvonex.student.bean.ModifyUserInfoEntity;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.BaseActivity;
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

/**
 * 绑定手机号界面
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener{
	private final static String TAG = BindPhoneActivity.class.getSimpleName();
	
	private ImageView img_back;
	private TextView tv_get_code;
	private EditText et_bind_phone,et_password,et_code;
	private Button btn_bind;
	
	/**
	 * Holds the views whose top margins change with the soft keyboard. It is cleared and set to
	 * null in onDestroy, so it cannot be used after that.
	 */
	private MarginUtils.TopMarginSwitcher mSwitcher = new MarginUtils.TopMarginSwitcher();
	private LinearLayout ll_view_bindphone,ll_bindphone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		
		initView();
		initListener();
		// initSwitcher must run after initView, because it registers the views that initView
		// looked up.
		initSwitcher();
		initTouchBackForHideImm();
	}
	
	private void initView() {
		ll_bindphone = (LinearLayout) findViewById(R.id.ll_bindphone);
		BackgroundUtils.loadBackground(this, ll_bindphone, R.mipmap.msg_bg);
		
		ll_view_bindphone = (LinearLayout) findViewById(R.id.ll_view_bindphone);
		img_back = (ImageView) findViewById(R.id.cancel);
		et_bind_phone = (EditText) findViewById(R.id.et_bind_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_get_code = (TextView) findViewById(R.id.get_code);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		
	}
	
	private void initListener() {
		img_back.setOnClickListener(this);
		tv_get_code.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
	}
	
	private void initSwitcher() {
		// Registers four views in layout order, each passed with the same value 10.
		mSwitcher.add(et_bind_phone, 10);
		mSwitcher.add(ll_view_bindphone, 10);
		mSwitcher.add(et_password, 10);
		mSwitcher.add(btn_bind, 10);
	}
	
	// 为该窗口添加一个全屏的触屏事件监听器
	private void initTouchBackForHideImm() {
		controlKeyboardLayout(findViewById(R.id.ll_bindphone));

		ll_bindphone.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_UP is passed on untouched; every other action hides the keyboard when
				// some view has focus.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					return false;
				}
				// 收缩键盘
				if (getCurrentFocus() != null) {
					InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					IBinder binder = getCurrentFocus().getWindowToken();
					// Returns true, consuming the touch, only when the manager exists, the focused
					// view has a window token and the hide call reports success. Otherwise the
					// touch goes on to other handlers.
					return manager != null && binder != null && manager.hideSoftInputFromWindow(binder, 0);
				}
				return false;
			}
		});
	}
	
	/**
	 * Both margin states pass only et_bind_phone to the switcher.
	 */
	@Override
	public void normalTopMargins() {
		// 软键盘收起时恢复顶部空间
		mSwitcher.normalTopMargin(et_bind_phone);
	}
	
	@Override
	public void smallTopMargins() {
		// 软键盘弹起时压缩顶部空间
		mSwitcher.smallTopMargin(et_bind_phone);
	}

	@Override
	public void onClick(View v) {
		// All three fields are read before the switch on every click, including a click on the
		// back icon.
		String phoneNumber = et_bind_phone.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		String codeString = et_code.getText().toString().trim();
		
		switch (v.getId()) {
		case R.id.cancel:
			this.finish();
			break;
		case R.id.get_code:
			if(TextUtils.isEmpty(phoneNumber)){
				CustomToast.showToast(this, "手机号不能为空", Toast.LENGTH_SHORT);
				return;
			}else{
				// The pattern needs a 1, then a second digit from 3 to 9, then nine more digits,
				// 11 in total; after "15" the third digit may not be 4. For example, "13812345678"
				// passes and "15412345678" fails.
				if (!phoneNumber.matches("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$")) {
					CustomToast.showToast(this, "请填写有效的手机号码", Toast.LENGTH_SHORT);
				} else if (phoneNumber.length() != 11) {
					CustomToast.showToast(this, "请填写正确的手机号码", Toast.LENGTH_SHORT);
				} else {
					Map<String, String> getCodeMap = new HashMap<String, String>();
					
					ModifyPsdCodeEntity ModifyCodeEntity = new ModifyPsdCodeEntity();
					ModifyCodeEntity.setPhone(phoneNumber);
					// The code request carries only the phone and verification type "1"; the typed
					// password and code are not sent.
					ModifyCodeEntity.setVerificateType("1");
					Gson gson = new Gson();
					
					getCodeMap.put("biz", DesDecode.getInstance()
							.encodeStr(gson.toJson(ModifyCodeEntity)));
					Log.d(TAG, "getCodeMap====="+getCodeMap.toString());
					
					showDialog("加载中...", BindPhoneActivity.class.getName());
					loadData(1, getCodeMap);
				}
			}
			break;
		case R.id.btn_bind:
			// The bind step checks the phone again with the same pattern, then requires a code and
			// then a password, stopping at the first field that is empty.
			if (!(phoneNumber.length() == 11) || !phoneNumber.matches("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$")) {
				CustomToast.showToast(this, "请填写正确的手机号码", Toast.LENGTH_SHORT);
				return;
			} else if (TextUtils.isEmpty(codeString)) {
				CustomToast.showToast(this, "验证码不能为空", Toast.LENGTH_SHORT);
				return;
			} else if (TextUtils.isEmpty(password)) {
				CustomToast.showToast(this, "密码不能为空", Toast.LENGTH_SHORT);
				return;
			} else {
				// Here the dialog is shown before the request is built, whereas the get-code
				// branch shows it after encoding. The loadData callbacks hide it in both cases.
				showDialog("加载中...", BindPhoneActivity.class.getName());
				Map<String, String> bindPhoneMap = new HashMap<String, String>();
				ModifyUserInfoEntity modifyUserInfoEntity = new ModifyUserInfoEntity();
				modifyUserInfoEntity.setPhone(phoneNumber);
				modifyUserInfoEntity.setPassword(password);
				modifyUserInfoEntity.setUuid(getMIEI());
				modifyUserInfoEntity.setUserid(MainApplication.getInstance().getUserId_2());
				modifyUserInfoEntity.setCode(codeString);
				Gson gson = new Gson();

				bindPhoneMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(modifyUserInfoEntity)));
				
				loadData(0, bindPhoneMap);
			}
			break;
		}

	}
	
	/**
	 * A new timer is created by each successful code request, and onDestroy cancels it so its
	 * callbacks stop updating tv_get_code after the activity is gone.
	 */
	private CountDownTimer timer;

	private void startCount() {
		// Runs 60000 ms in 1000 ms steps. onTick shows whole seconds left by integer division; for
		// example, 45300 ms gives "45秒后重新获取". The text stays disabled on a greyed input_box
		// background until onFinish restores the text, the background and the click.
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_get_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
				tv_get_code.setEnabled(false);
				Drawable draw = Tools.toGrey(BindPhoneActivity.this, R.mipmap.input_box);
				tv_get_code.setBackgroundDrawable(draw);
			}

			@Override
			public void onFinish() {
				tv_get_code.setEnabled(true);
				tv_get_code.setText("获取验证码");
				tv_get_code.setBackgroundResource(R.mipmap.input_box);
			}
		};
		timer.start();
	}
	/**
	 * 网络请求 0：绑定手机号 1：获取验证码
	 * 
	 * @param requestType
	 * @param map
	 */
	public void loadData(final int requestType, Map<String, String> map) {
		// Any requestType other than 0 or 1 leaves url empty.
		String url = "";
		if(requestType==0){
			url = UrlConfig.MODIFY_USERINFO;
		}else if (requestType==1) {
			url = UrlConfig.GET_CODE;
		}
		OkHttpClientManager.postAsyn(url, map,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Log.d(TAG, "onError======"+e.toString());
						CustomToast.showToast(BindPhoneActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
						BindPhoneActivity.this.hiddenDialog();
					}
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "onResponse======"+response.toString());
						BindPhoneActivity.this.hiddenDialog();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// requestType is final so the callback can read it, and it selects
							// which status table applies. The same code can mean different things:
							// 100000 shows "用户已存在" after a bind but "该手机号已注册" after a code
							// request.
							if(requestType==0){
								if (jsonObject.get("status").equals("0")) {
									CustomToast.showToast(BindPhoneActivity.this, "修改成功", Toast.LENGTH_SHORT);
									// The phone is read again from the field at response time and
									// written through spUtil under "user_phone" before the screen
									// closes.
									spUtil.stringWriter("user_phone", et_bind_phone.getText().toString().trim());
									BindPhoneActivity.this.finish();
								}else if(jsonObject.get("status").equals("100001")){
									CustomToast.showToast(BindPhoneActivity.this, "密码错误", Toast.LENGTH_SHORT);
								}else if(jsonObject.get("status").equals("100000")){
									CustomToast.showToast(BindPhoneActivity.this, "用户已存在", Toast.LENGTH_SHORT);
								}else if(jsonObject.get("status").equals("100003")){
									CustomToast.showToast(BindPhoneActivity.this, "用户为空", Toast.LENGTH_SHORT);
								}else if (MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")) {
									Tools.showDialog(BindPhoneActivity.this);
								}
							}else if(requestType==1){
								// 100005 is checked first and shows the daily limit message. Only
								// status "0" starts the countdown.
								if (jsonObject.get("status").equals("100005")) {
									CustomToast.showToast(BindPhoneActivity.this, "找回密码,获取验证码一天最多3次", Toast.LENGTH_SHORT);
								}else if (jsonObject.get("status").equals("0")) {
									BindPhoneActivity.this.hiddenDialog();
									startCount();
								}else if (jsonObject.get("status").equals("100001")) {
									CustomToast.showToast(BindPhoneActivity.this, "密码错误", Toast.LENGTH_SHORT);
								}else if (jsonObject.get("status").equals("100000")) {
									CustomToast.showToast(BindPhoneActivity.this, "该手机号已注册", Toast.LENGTH_SHORT);
								}else if(jsonObject.get("status").equals("100003")){
									CustomToast.showToast(BindPhoneActivity.this, "用户为空", Toast.LENGTH_SHORT);
								}else if (MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")) {
									Tools.showDialog(BindPhoneActivity.this);
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Restores the normal top margin every time the activity pauses, whatever keyboard state
		// was last reported.
		normalTopMargins();
	}
	
	@Override
	protected void onDestroy() {
		BackgroundUtils.releaseBackground(ll_bindphone);
		// After the background is released, the switcher is cleared and nulled. The timer is
		// cancelled only if some code request succeeded and created one.
		mSwitcher.clearAll();
		mSwitcher = null;
		if (timer != null) timer.cancel();
		super.onDestroy();
	}

}

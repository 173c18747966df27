/*
 * Shows the login screen, checks the phone and password fields, and posts the credentials
 * asynchronously to UrlConfig.USER_LOGIN as a single "biz" value produced by DesDecode from a
 * Gson-serialised LoginEntity. The response callback parses the JSON and, on status "0", hands it
 * to appUserInfo. appUserInfo stores per-subject book ids and lock states in PreferenceUtils and
 * copies the user profile into MainApplication. It then chooses the next screen. A
 * TopMarginSwitcher holds the five views whose top margins change between normal and small
 * layouts, and it is emptied in onDestroy.
 */
package com.jalvonex.student.ui;

import com.jalvonex.student.config.UrlConfig;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.BookListsEntity;
import com.jalvonex.student.bean.LoginEntity;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.MarginUtils;
import com.jalvonex.student.utils.PreferenceUtils;
import com.jalvonex.student.utils.Tools;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "LoginActivity";
	private EditText user_account;
	private EditText user_password;
	private ImageView user_icon;
	private TextView forget_password;
	private Button btn_login;
	private ImageView weixin_login;
	private ImageView qq_login;
	private TextView user_register;
	private String userphone;// 用户输入的电话号
	private String userpsd;// 用户输入的密码
	private List<BookListsEntity> list_books = new ArrayList<BookListsEntity>();
	private BookListsEntity bookListsEntity;
	private RelativeLayout mRlLoginBg;
	private LinearLayout ll_login;
	/**
	 * Views registered in initSwitcher get their top margin switched by normalTopMargins and
	 * smallTopMargins; it is cleared and set to null in onDestroy.
	 */
	private MarginUtils.TopMarginSwitcher mSwitcher=
			new MarginUtils.TopMarginSwitcher();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// initview must run first, because initListener and initSwitcher use the view fields it
		// fills.
		initview();
		initListener();
		initSwitcher();
		initTouchBackForHideImm();

	}

	private void initview() {
		mRlLoginBg = (RelativeLayout) findViewById(R.id.rl_login);
		BackgroundUtils.loadBackground(this, mRlLoginBg, R.mipmap.public_bg);
		user_account = (EditText) findViewById(R.id.user_account);
		user_password = (EditText) findViewById(R.id.user_password);
		// Prefills the phone number saved by appUserInfo after the last successful login.
		user_account.setText(spUtil.stringReader("user_phone"));
		btn_login = (Button) findViewById(R.id.btn_login);
		weixin_login = (ImageView) findViewById(R.id.weixin_login);
		qq_login = (ImageView) findViewById(R.id.qq_login);
		user_register = (TextView) findViewById(R.id.tv_register);
		forget_password = (TextView) findViewById(R.id.forget_password);
		user_icon = (ImageView)findViewById(R.id.user_icon);
		ll_login = (LinearLayout)findViewById(R.id.ll_login);
	}

	/**
	 * Hides the soft keyboard when the root layout is touched, so tapping outside a field
	 * dismisses it.
	 */
	private void initTouchBackForHideImm() {
		//设置软键盘弹出监听
		controlKeyboardLayout(findViewById(R.id.rl_login));
		RelativeLayout login_relative_layout = (RelativeLayout) this.findViewById(R.id.login_relative_layout);
		login_relative_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any action other than ACTION_UP, for example ACTION_DOWN, hides the keyboard
				// when some view has focus. The result of hideSoftInputFromWindow is returned as
				// the consumed flag. Otherwise the touch is not consumed.
				if(event.getAction() != MotionEvent.ACTION_UP) {
					if (LoginActivity.this.getCurrentFocus() != null) {
						InputMethodManager imm = (InputMethodManager) LoginActivity.this
								.getSystemService(INPUT_METHOD_SERVICE);
						IBinder windowToken = LoginActivity.this
								.getCurrentFocus().getWindowToken();
						if (imm != null && windowToken != null) {
							return imm.hideSoftInputFromWindow(windowToken, 0);
						}
					}
				}
				return false;
			}
		});
	}
	private void initListener(){
		btn_login.setOnClickListener(this);
		weixin_login.setOnClickListener(this);
		qq_login.setOnClickListener(this);
		user_register.setOnClickListener(this);
		forget_password.setOnClickListener(this);
	}
	/**
	 * The second argument is the offset given to each view: -50 for the icon, -20 for the form
	 * container and 0 for the fields and button.
	 */
	private void initSwitcher(){
		mSwitcher.add(user_icon, -50);
		mSwitcher.add(ll_login, -20);
		mSwitcher.add(user_account, 0);
		mSwitcher.add(user_password, 0);
		mSwitcher.add(btn_login, 0);
	}

	/**
	 * This and smallTopMargins apply the switcher to the same five views registered in
	 * initSwitcher, so a view added there needs a matching line in both methods.
	 */
	@Override
	public void normalTopMargins() {
		mSwitcher.normalTopMargin(user_icon);
		mSwitcher.normalTopMargin(ll_login);
		mSwitcher.normalTopMargin(user_account);
		mSwitcher.normalTopMargin(user_password);
		mSwitcher.normalTopMargin(btn_login);
	}

	@Override
	public void smallTopMargins() {
		mSwitcher.smallTopMargin(user_icon);
		mSwitcher.smallTopMargin(ll_login);
		mSwitcher.smallTopMargin(user_account);
		mSwitcher.smallTopMargin(user_password);
		mSwitcher.smallTopMargin(btn_login);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// 登录按钮
		case R.id.btn_login:
			// Both inputs are trimmed, so a phone field of only spaces counts as empty and gets
			// the first toast.
			userphone = user_account.getText().toString().trim();// 获取输入的电话号
			userpsd = user_password.getText().toString().trim();// 获取输入密码
			// Only the first failing check is reported, with focus moved to that field; the
			// request is sent only when both are non-empty.
			if (TextUtils.isEmpty(userphone)) {
				user_account.requestFocus();
				CustomToast.showToast(this, "手机号不能为空", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(userpsd)) {
				user_password.requestFocus();
				CustomToast.showToast(this, "密码不能为空", Toast.LENGTH_SHORT);
			} else {
				// The loading dialog is hidden by every path of the callback in loadData, on
				// success, error or parse failure.
				showDialog("加载中...", LoginActivity.class.getName());
				Map<String, String> loginMap = new HashMap<String, String>();
				LoginEntity loginentity = new LoginEntity();
				loginentity.setUuid(getMIEI());
				loginentity.setPhone(userphone);
				loginentity.setPassword(userpsd);
				Gson gson = new Gson();
				// The entity, holding the getMIEI value, phone and password, becomes JSON and is
				// passed through DesDecode.encodeStr; the server receives only this one form
				// field.
				loginMap.put("biz",
						DesDecode.getInstance().encodeStr(gson.toJson(loginentity)));
				loadData(UrlConfig.USER_LOGIN, loginMap);
				logData("点击立即登录");
			}
			break;
		case R.id.tv_register:// 注册
			logData("立即注册");
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.forget_password:// 找回密码
			logData("忘记密码");
			intent.setClass(this, ForgetPsdActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the form asynchronously. Network errors and unparseable bodies both show the same
	 * "network failed" toast and hide the dialog. A JSONException thrown inside
	 * appUserResponseInfo or appUserInfo, such as a missing required key, also lands in that catch
	 * block.
	 */
	public void loadData(String loginurl, Map<String, String> map) {
		OkHttpClientManager.postAsyn(loginurl, map,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						Log.d(TAG, "onError======" + e.toString());
						CustomToast.showToast(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
						hiddenDialog();
					}

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "onResponse======" + response.toString());
						try {
							JSONObject jsonObject = new JSONObject(response);
							appUserResponseInfo(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
							CustomToast.showToast(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
							hiddenDialog();
						}
					}
				});
	}

	/**
	 * 指定意图跳转
	 * 
	 * @param clazz
	 * @param isFinish
	 * @param params
	 * @param paramsValues
	 */
	public void startActivityIntent(Class clazz, boolean isFinish,
			String params[], String paramsValues[]) {
		// params and paramsValues are paired by index, so paramsValues must be at least as long as
		// params. When isFinish is true, this activity is closed after starting the target.
		Intent intent = new Intent(this, clazz);
		for (int i = 0; i < params.length; i++)
			intent.putExtra(params[i], paramsValues[i]);
		startActivity(intent);
		if (isFinish)
			this.finish();
	}

	/**
	 * 登录响应内容处理
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	private void appUserResponseInfo(JSONObject jsonObject) throws JSONException {
		// The status value is compared as the string "0". A numeric 0 in the JSON would come back
		// as an Integer and take the else branch.
		if (jsonObject.get("status").equals("0")) {
			hiddenDialog();
			appUserInfo(jsonObject);
		} else {
			hiddenDialog();
			// On failure, the status goes through MainApplication.checkResponseCode, and
			// Tools.showDialog is shown only when that returns "300000".
			if(MainApplication.getInstance()
					.checkResponseCode(jsonObject.getString("status")).equals("300000")){
				Tools.showDialog(this);
			}
		}
	}

	/**
	 * Called only when the status is "0". It reads the "appuser" object, and any missing key read
	 * with get or getString throws JSONException. That aborts the rest, including navigation, and
	 * is reported by loadData's catch block.
	 */
	private void appUserInfo(JSONObject jsonObject) throws JSONException {
		JSONObject jsonAppUser = jsonObject.getJSONObject("appuser");
		JSONArray jsonArray = (JSONArray) jsonAppUser.get("booklists");
		if (jsonArray != null) {
			// The three subject keys are emptied first, so book ids from an earlier login are not
			// appended to.
			PreferenceUtils.getInstance().putData("02", "");
			PreferenceUtils.getInstance().putData("04", "");
			PreferenceUtils.getInstance().putData("05", "");
			// Book ids of one subject build up as a comma-separated list. Math entries with bookid
			// 11 then 12 give "11,12". The edition name kept is the one from the last entry of
			// that subject. Subjects other than "02", "04" and "05" are ignored.
			for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
					String subject = jsonObj.getString("subject");
					switch (subject) {
					case "02"://数学
						MainApplication.getInstance().setEditionNameMath(jsonObj.getString("editionname"));
						String math = PreferenceUtils.getInstance().getData("02", "");
						if(TextUtils.isEmpty(math)){
							PreferenceUtils.getInstance().putData("02", jsonObj.getString("bookid"));
						}else {
							PreferenceUtils.getInstance().putData("02", math+","+jsonObj.getString("bookid"));
						}
						break;
					case "04"://物理
						MainApplication.getInstance().setEditionNamePhysical(jsonObj.getString("editionname"));
						String physical = PreferenceUtils.getInstance().getData("04", "");
						if(TextUtils.isEmpty(physical)){
							PreferenceUtils.getInstance().putData("04", jsonObj.getString("bookid"));											
						}else {
							PreferenceUtils.getInstance().putData("04", physical+","+jsonObj.getString("bookid"));
						}
						break;
					case "05"://化学
						MainApplication.getInstance().setEditionNameChemistry(jsonObj.getString("editionname"));
						String chemistry = PreferenceUtils.getInstance().getData("05", "");
						if(TextUtils.isEmpty(chemistry)){
							PreferenceUtils.getInstance().putData("05", jsonObj.getString("bookid"));											
						}else {
							PreferenceUtils.getInstance().putData("05", chemistry+","+jsonObj.getString("bookid"));
						}
						break;
					}
			}
		}
		// Each lock entry stores its state and isfinish under keys for its subject code. The last
		// entry for a code wins.
		JSONArray jsonAry = (JSONArray) jsonAppUser.get("locklists");
		if(jsonAry != null){
			for(int i = 0; i < jsonAry.length(); i++){
				JSONObject jsonObj = (JSONObject) jsonAry.opt(i);
				if(jsonObj.get("subjectcode").equals("02")){
					PreferenceUtils.getInstance().putData("mathState", jsonObj.getString("state"));
					PreferenceUtils.getInstance().putData("mathIsFinish", jsonObj.getString("isfinish"));
				}else if(jsonObj.get("subjectcode").equals("04")){
					PreferenceUtils.getInstance().putData("physicalState", jsonObj.getString("state"));
					PreferenceUtils.getInstance().putData("physicalIsFinish", jsonObj.getString("isfinish"));
				}else if(jsonObj.get("subjectcode").equals("05")){
					PreferenceUtils.getInstance().putData("chemistryPercent", jsonObj.getString("state"));
					PreferenceUtils.getInstance().putData("chemistryIsFinish", jsonObj.getString("isfinish"));
				}else if(jsonObj.optString("missiontodayCourse").equals("2")){
					PreferenceUtils.getInstance().putData("steamState", jsonObj.getString("subjectcode"));
					PreferenceUtils.getInstance().putData("steamIsFinish", jsonObj.getString("isfinish"));
				}
			}
		}
		// The account set here is the untrimmed field text, while the phone and password written
		// to spUtil are trimmed.
		MainApplication.getInstance().setCurUserAccount(
				user_account.getText().toString());
		spUtil.stringWriter("user_phone", user_account.getText().toString()
				.trim());
		spUtil.stringWriter("user_password", user_password.getText().toString()
				.trim());
		MainApplication.getInstance().setDayNum(jsonAppUser.getString("daynum"));
		MainApplication.getInstance().setUserId(jsonAppUser.getString("id") + "");
		MainApplication.getInstance().setIsTest(jsonAppUser.getString("istest"));
		MainApplication.getInstance()
						.setUserNickName(jsonAppUser.getString("nickname"));
		MainApplication.getInstance().setPhotoUrl(
				jsonAppUser.getString("photo"));
		MainApplication.getInstance().setIdCard(
				jsonAppUser.getString("identity"));
		MainApplication.getInstance().setUserGrade(jsonAppUser.getString("grade"));
		MainApplication.getInstance().setIsMath(jsonAppUser.getString("ismath"));
		MainApplication.getInstance().setIsPhysical(
				jsonAppUser.getString("isphysical"));
		MainApplication.getInstance().setIsChemistry(
				jsonAppUser.getString("ischemistry"));
		MainApplication.getInstance().setMathPercent(jsonAppUser.getString("mathPercent"));
		MainApplication.getInstance().setPhysicalPercent(jsonAppUser.getString("physicalPercent"));
		MainApplication.getInstance().setChemistryPercent(jsonAppUser.getString("chemistryPercent"));
		MainApplication.getInstance().setStarId(jsonAppUser.getString("star"));
		MainApplication.getInstance().setSubjectValue(jsonAppUser.getString("subjectValue"));
		MainApplication.getInstance().setBrainValue(jsonAppUser.getString("brainValue"));
		MainApplication.getInstance().setPhysicalValue(jsonAppUser.getString("physicalValue"));
		MainApplication.getInstance().setDifficult(jsonAppUser.getString("initialDifficulty"));

		MainApplication.getInstance().setIsremovetonextstar(jsonAppUser.getString("isremovetonextstar")+"");
		MainApplication.getInstance().setAccount(jsonAppUser.getString("account")+"");
		MainApplication.getInstance().setIspay(jsonAppUser.getString("ispay") + "");

		// An isPerfect of "2" opens UserInfoActivity without finishing, so login stays on the back
		// stack. An empty initialDifficulty opens LearningAbilityTestActivity. Any other case
		// opens MainActivity. These last two both finish this screen.
		if(jsonObject.get("isPerfect").equals("2")){
			Log.d(TAG, "isPerfect == " + jsonObject.get("isPerfect").toString());
			Intent intent = new Intent(this,UserInfoActivity.class);
			startActivity(intent);
		}else if(jsonAppUser.getString("initialDifficulty").equals("")){
			startActivity(new Intent(LoginActivity.this,
					LearningAbilityTestActivity.class));
			finish();
		}else if(jsonObject.get("isPerfect").equals("2")){
			Log.d(TAG, "isPerfect == " + jsonObject.get("isPerfect").toString());
			Intent intent = new Intent(this,UserInfoActivity.class);
			startActivity(intent);
		}else {
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the background loaded in initview and empties the margin switcher.
		BackgroundUtils.releaseBackground(mRlLoginBg);
		mSwitcher.clearAll();
		mSwitcher = null;
	}
}

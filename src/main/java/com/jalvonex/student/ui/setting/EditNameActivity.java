/*
 * Lets the user change the nickname. The complete button validates the text and posts it with the
 * user id and device id. A successful reply stores the name in MainApplication and returns it to
 * the caller before closing. The nickname field is set on click and read again in the response
 * callback, so it carries the submitted value across the asynchronous request.
 */
package com.jalvonex.student.ui.setting;

import com.jalvonex.student.config.UrlConfig;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.ModifyUserInfoEntity;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.BaseActivity;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.Tools;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称界面
 */
public class EditNameActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_modify_nickname;

	private Button bt_complete;

	private ImageView img_back;

	/**
	 * Holds the last submitted, trimmed nickname; onResponse reads it later, so it must be set
	 * before loadData is called.
	 */
	private String nickname;

	private LinearLayout ll_edit_name_bg;
	
	private static final String TAG = "EditNameActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_name);

		initView();

		initListener();// 初始化监听器
	}

	private void initListener() {
		img_back.setOnClickListener(this);
		bt_complete.setOnClickListener(this);
	}

	// 初始化控件
	private void initView() {

		ll_edit_name_bg = (LinearLayout) findViewById(R.id.ll_edit_name_bg);

		BackgroundUtils.loadBackground(this, ll_edit_name_bg, R.mipmap.msg_bg);
		// 控制输入法的隐藏
		ll_edit_name_bg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 得到InputMethodManager的实例
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				return imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
			}
		});

		img_back = (ImageView) findViewById(R.id.cancel);

		et_modify_nickname = (EditText) findViewById(R.id.et_modify_nickname);

		bt_complete = (Button) findViewById(R.id.bt_complete);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.bt_complete:

			nickname = et_modify_nickname.getText().toString().trim();

			// Input is trimmed first. Empty text, or text longer than six characters, gets the
			// same prompt and no request is sent: "  abc  " becomes "abc" and is accepted, while
			// "abcdefg" is refused.
			if (TextUtils.isEmpty(nickname) || nickname.length() > 6) {
				CustomToast.showToast(EditNameActivity.this, "请输入昵称", Toast.LENGTH_SHORT);
			} else {

				showDialog("加载中...", EditNameActivity.class.getName());

				// 提交服务器信息，进行提交
				String userId = MainApplication.getInstance().getUserId_2();

				ModifyUserInfoEntity modifyUserInfoEntity = new ModifyUserInfoEntity();
				modifyUserInfoEntity.setUserid(userId);
				modifyUserInfoEntity.setUuid(getMIEI());
				modifyUserInfoEntity.setNickname(nickname);

				Gson gson = new Gson();
				Map<String, String> modifyNickNameMap = new HashMap<String, String>();
				// The entity is turned to JSON by Gson, passed through DesDecode.encodeStr and
				// sent as the single form field "biz".
				modifyNickNameMap.put(
						"biz",
						DesDecode.getInstance().encodeStr(
								gson.toJson(modifyUserInfoEntity)));

				Log.d(TAG, "modifyNickNameMap == " + modifyNickNameMap.toString());
				
				loadData(UrlConfig.MODIFY_USERINFO, modifyNickNameMap);

			}

		}
	}

	/**
	 * Posts the form asynchronously; both callbacks hide the loading dialog that onClick showed.
	 */
	public void loadData(String modifyNickNameUrl, Map<String, String> map) {
		OkHttpClientManager.postAsyn(modifyNickNameUrl, map,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Log.d(TAG, "onError======" + e.toString());
						// 网络连接失败
						CustomToast.showToast(EditNameActivity.this,
								"网络连接失败", Toast.LENGTH_SHORT);
						hiddenDialog();
					}

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "onResponse======" + response.toString());

						hiddenDialog();

						try {
							JSONObject jsonObject = new JSONObject(response);
							// 状态码 0：请求成功

							if (jsonObject.get("status").equals("0")) {
								// On status "0" the new name goes into MainApplication and back to
								// the caller with result code 0, inside a Bundle stored under
								// "bundle" with the key "nickName". The intent is only returned as
								// data, never started.
								MainApplication.getInstance().setUserNickName(
										nickname);
								Intent intent = new Intent();
								intent.setClass(EditNameActivity.this,
										PersonFragment.class);
								Bundle bundle = new Bundle();
								bundle.putString("nickName", nickname);
								intent.putExtra("bundle", bundle);
								EditNameActivity.this.setResult(
										0, intent);
								finish();
							} else if (MainApplication
									.getInstance()
									.checkResponseCode(
											jsonObject.getString("status"))
									.equals("300000")) {
								Tools.showDialog(EditNameActivity.this);
							}
						} catch (JSONException e) {
							// A reply that is not JSON or lacks "status" only prints its stack
							// trace.
							e.printStackTrace();
						}

					}

				});

	}

	@Override
	protected void onDestroy() {
		BackgroundUtils.releaseBackground(ll_edit_name_bg);
		super.onDestroy();
	}

}

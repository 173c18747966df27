/*
 * Lets the user bind or change an identity card number. initView reads the stored number from
 * MainApplication and shows one of two views: an input field with a "绑定" button, or the bound
 * number with a "修改" button. On a button click the typed text is validated and wrapped with the
 * user id and getMIEI() value in a ModifyUserInfoEntity. That entity is serialised by Gson,
 * encoded by DesDecode into the "biz" form field and posted asynchronously. On success the
 * response callback saves cardName to MainApplication and closes the screen.
 */
package com.jalvonex.student.ui.setting;

import com.jalvonex.student.config.UrlConfig;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
 * 绑定身份证号界面
 */
public class BindIdCardActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = BindIdCardActivity.class.getSimpleName();
	
	private ImageView img_back;
	private EditText et_idcard;
	private Button btn_bind_idcard;

	private LinearLayout ll_bind_idcard_bg;
	private RelativeLayout rl_card;
	private TextView tv_idcard;
	/**
	 * Read once in initView from MainApplication; both null and an empty string mean no card is
	 * bound yet.
	 */
	private String isBindIdCard;//已绑定的身份证号

	/**
	 * Holds the trimmed input captured on each bind click. The response callback reads it again
	 * and saves it as the bound number on success.
	 */
	private String cardName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_idcard);
		initView();
		initListener();
	}

	private void initListener() {
		img_back.setOnClickListener(this);
		et_idcard.setOnClickListener(this);
		btn_bind_idcard.setOnClickListener(this);
	}

	private void initView() {

		ll_bind_idcard_bg = (LinearLayout) findViewById(R.id.ll_bind_idcard_bg);
		BackgroundUtils.loadBackground(this, ll_bind_idcard_bg, R.mipmap.msg_bg);
		
		img_back = (ImageView) findViewById(R.id.cancel);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		btn_bind_idcard = (Button) findViewById(R.id.btn_bind_idcard);
		rl_card = (RelativeLayout) findViewById(R.id.rl_id_card);
		tv_idcard = (TextView) findViewById(R.id.tv_id_card);

		isBindIdCard = MainApplication.getInstance().getIdCard();// 获取已绑定的身份证号
		// Null and "" are both treated as unbound, so the input field is shown instead of the
		// stored number.
		if (isBindIdCard == null || "".equals(isBindIdCard)) {
			//身份证号为空，则显示输入框
			rl_card.setVisibility(View.GONE);
			et_idcard.setVisibility(View.VISIBLE);

			btn_bind_idcard.setText("绑定");
		} else {
			//身份证号不为空，则显示身份证号
			et_idcard.setVisibility(View.GONE);
			rl_card.setVisibility(View.VISIBLE);
			tv_idcard.setText(isBindIdCard);//设置身份证号
			
			btn_bind_idcard.setText("修改");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.finish();
			break;
		case R.id.btn_bind_idcard:
			// Only null is tested here. When a number is stored, the press swaps the bound view
			// for the input field, but the same press still goes on to validate whatever the field
			// currently holds.
			if(isBindIdCard!=null){
				//如果有身份证号
				rl_card.setVisibility(View.GONE);
				et_idcard.setVisibility(View.VISIBLE);
				
				btn_bind_idcard.setText("绑定");
			}else {
				btn_bind_idcard.setText("修改");
			}
			cardName = et_idcard.getText().toString().trim();
			
			// Only text that passes validation reaches the network. The loading dialog is shown
			// before the post and is hidden in both the error and the response callback.
			if(personIdValidation(cardName)){
				String userId = MainApplication.getInstance().getUserId_2();
				
				ModifyUserInfoEntity modifyUserInfoEntity = new ModifyUserInfoEntity();
				modifyUserInfoEntity.setIdentity(cardName);
				modifyUserInfoEntity.setUserid(userId);
				modifyUserInfoEntity.setUuid(getMIEI());
				Gson gson = new Gson();
				
				showDialog("加载中...", BindIdCardActivity.class.getName());
				
				Map<String, String> modifyIdCardMap = new HashMap<String, String>();
				// The entity's JSON is encoded by DesDecode and sent as the only form field,
				// "biz".
				modifyIdCardMap.put("biz",
						DesDecode.getInstance().encodeStr(gson.toJson(modifyUserInfoEntity)));
				
				Log.d(TAG, "modifyIdCardMap == "+modifyIdCardMap.toString());
				String modifyIdCardUrl = UrlConfig.MODIFY_USERINFO;
				loadData(modifyIdCardUrl, modifyIdCardMap);
			}else{
				CustomToast.showToast(this, "请输入18位正确身份证号", Toast.LENGTH_SHORT);
			}
			
			break;
		}
	}

	public void loadData(String modifyIdCardUrl, Map<String, String> map) {
		OkHttpClientManager.postAsyn(modifyIdCardUrl, map,new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.d(TAG, "onError======" + e.toString());
				CustomToast.showToast(BindIdCardActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
				BindIdCardActivity.this.hiddenDialog();
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse======"+response.toString());
				BindIdCardActivity.this.hiddenDialog();
				
				try {
					JSONObject jsonObject = new JSONObject(response);
					// get returns an Object, so this test is true only when status is the JSON
					// string "0"; a numeric 0 would be an Integer and not match. On success the
					// number is stored and the screen closes.
					if(jsonObject.get("status").equals("0")){//绑定身份证成功
						CustomToast.showToast(BindIdCardActivity.this, "绑定成功", Toast.LENGTH_SHORT);
						MainApplication.getInstance().setIdCard(cardName);
						BindIdCardActivity.this.finish();
					}else if (MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")) {
						Tools.showDialog(BindIdCardActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 验证身份证
	public boolean personIdValidation(String text) {
		// Accepts exactly 18 characters: 17 digits followed by X, x or a digit. For example,
		// "12345678901234567X" passes, while 17 digits alone or "1234567890123456AB" fail. matches
		// tests the whole string, so text must be non-null and is expected trimmed.
		String regX = "[0-9]{17}X";
		String regx = "[0-9]{17}x";
		String reg1 = "[0-9]{18}";
		return text.matches(regX) || text.matches(regx) || text.matches(reg1);
	}
	
	@Override
	protected void onDestroy() {
		BackgroundUtils.releaseBackground(ll_bind_idcard_bg);
		super.onDestroy();
	}
}

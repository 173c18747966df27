/*
 * Lets the user pick one of six grade codes, sends it to the server and then refreshes the cached
 * user data. onCreate reads the user id and current grade from the MainApplication singleton, and
 * initView marks the matching button. Each grade click clears every button in the list, selects
 * one and writes its code into the shared modifyUserInfoEntity. Tapping complete serializes that
 * entity, encodes it and posts it asynchronously. Every parseable reply then leads to a re-login
 * with the stored phone and password, whose reply rewrites subject, lock and profile data in
 * preferences and the singleton before the screen closes.
 */
package com.jalvonex.student.ui.setting;

import com.jalvonex.student.config.UrlConfig;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.LoginEntity;
import com.jalvonex.student.bean.ModifyUserInfoEntity;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.BaseActivity;
import com.jalvonex.student.ui.UserInfoActivity;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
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

public class ModifyGradeActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ModifyGradeActivity";
	private ImageView img_back;  //退出修改年级
	private Button btn_seven;   //点击将修改年级设置为七年级
	private Button btn_eight;   //点击将修改年级设置为八年级
	private Button btn_nine;   //点击将修改年级设置为九年级
	private Button btn_senior_one;    //点击将修改年级设置为高一年级
	private Button btn_senior_two;    //点击将修改年级设置为高二年级
	private Button btn_senior_three;   //点击将修改年级设置为高三年级
	private Button bt_complete;   //完成按钮
	/**
	 * Holds the six grade buttons in the order initView adds them, so remove() can clear them all.
	 * The back and complete buttons are not in it and are never cleared.
	 */
	private List<Button> list = new ArrayList<Button>();
	private String userId;  //用户ID
	private String userGrade;   //用户的年级
	/**
	 * Request body shared across clicks. Its grade is set in initView and by each grade button,
	 * while userid and uuid are filled only at submit time. If the stored grade matches none of
	 * the six codes, grade stays unset until a button is tapped.
	 */
	private ModifyUserInfoEntity modifyUserInfoEntity = new ModifyUserInfoEntity();   
	private LinearLayout ll_container;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_grade);
		// Both values are read once, before initView, which needs userGrade to pick the
		// preselected button. Moving these lines after initView would break that lookup.
		userId = MainApplication.getInstance().getUserId_2();
		userGrade = MainApplication.getInstance().getUserGrade();
		Log.d(TAG, "userId == " + userId);
		initView();
		initListener();
	}

	/**
	 * Must run after initView, since the button fields are null until then. One listener serves
	 * every view, and onClick tells them apart by view id.
	 */
	private void initListener() {
		img_back.setOnClickListener(this);
		bt_complete.setOnClickListener(this);
		btn_seven.setOnClickListener(this);
		btn_eight.setOnClickListener(this);
		btn_nine.setOnClickListener(this);
		btn_senior_one.setOnClickListener(this);
		btn_senior_two.setOnClickListener(this);
		btn_senior_three.setOnClickListener(this);
	}

	public void initView(){
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		// The background loaded here is released in onDestroy.
		BackgroundUtils.loadBackground(this, ll_container, R.mipmap.msg_bg);
		img_back = (ImageView) findViewById(R.id.cancel);
		btn_seven = (Button) findViewById(R.id.btn_seven);
		btn_eight = (Button) findViewById(R.id.btn_eight);
		btn_nine = (Button) findViewById(R.id.btn_nine);
		btn_senior_one = (Button) findViewById(R.id.btn_senior_one);
		btn_senior_two = (Button) findViewById(R.id.btn_senior_two);
		btn_senior_three = (Button) findViewById(R.id.btn_senior_three);
		bt_complete = (Button) findViewById(R.id.bt_complete);
		list.add(btn_seven);
		list.add(btn_eight);
		list.add(btn_nine);
		list.add(btn_senior_one);
		list.add(btn_senior_two);
		list.add(btn_senior_three);
		// userGrade must be non-null, or equals throws. Example: a stored "g2" selects
		// btn_senior_two and seeds the entity with "g2", so tapping complete without changing
		// anything resends the same grade.
		if (userGrade.equals("c1")) {
			btn_seven.setSelected(true);
			modifyUserInfoEntity.setGrade("c1");
		} else if (userGrade.equals("c2")) {
			btn_eight.setSelected(true);
			modifyUserInfoEntity.setGrade("c2");
		} else if (userGrade.equals("c3")) {
			btn_nine.setSelected(true);
			modifyUserInfoEntity.setGrade("c3");
		} else if (userGrade.equals("g1")) {
			btn_senior_one.setSelected(true);
			modifyUserInfoEntity.setGrade("g1");
		} else if (userGrade.equals("g2")) {
			btn_senior_two.setSelected(true);
			modifyUserInfoEntity.setGrade("g2");
		} else if (userGrade.equals("g3")) {
			btn_senior_three.setSelected(true);
			modifyUserInfoEntity.setGrade("g3");
		}
	}

	/**
	 * Handles every registered view. Grade buttons only change local state, and only cancel and
	 * complete leave the screen or reach the network.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel:  //点击退出修改年级页面
				finish();
				break;
			case R.id.bt_complete:   //点击完成，提交用户的修改状态
				Map<String, String> modifyGradeMap = new HashMap<String, String>();
				// The user id and device uuid are attached only now, so they reflect the values at
				// submit time rather than at screen creation.
				modifyUserInfoEntity.setUserid(userId);
				modifyUserInfoEntity.setUuid(getMIEI());
				Gson gson= new Gson();
				// The dialog opened here is hidden in both onError and onResponse, so each outcome
				// of the request closes it.
				showDialog("加载中...", ModifyGradeActivity.class.getName());
				// The entity becomes a JSON string through Gson, and that whole string passes
				// through DesDecode.encodeStr. The result is sent as a single form field named
				// "biz".
				modifyGradeMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(modifyUserInfoEntity)));
				Log.d(TAG, "modifyGradeMap == " + modifyGradeMap.toString());
				String modifyGradeUrl = UrlConfig.MODIFY_USERINFO;
				loadData(modifyGradeUrl,modifyGradeMap);
				break;
			case R.id.btn_seven:    //点击将修改年级设置为七年级
				// Clearing all six buttons before selecting one keeps the choice single: at most
				// one grade button is selected at a time.
				remove();
				btn_seven.setSelected(true);
				modifyUserInfoEntity.setGrade("c1");
				break;
			case R.id.btn_eight:    //点击将修改年级设置为八年级
				remove();
				btn_eight.setSelected(true);
				modifyUserInfoEntity.setGrade("c2");
				break;
			case R.id.btn_nine:    //点击将修改年级设置为九年级
				remove();
				btn_nine.setSelected(true);
				modifyUserInfoEntity.setGrade("c3");
				break;
			case R.id.btn_senior_one:    //点击将修改年级设置为高一年级
				remove();
				btn_senior_one.setSelected(true);
				modifyUserInfoEntity.setGrade("g1");
				break;
			case R.id.btn_senior_two:    //点击将修改年级设置为高二年级
				remove();
				btn_senior_two.setSelected(true);
				modifyUserInfoEntity.setGrade("g2");
				break;
			case R.id.btn_senior_three:     //点击将修改年级设置为高三年级
				remove();
				btn_senior_three.setSelected(true);
				modifyUserInfoEntity.setGrade("g3");
				break;
			default:
				break;
		}
	}

	/**
	 * Deselects every button in the list. It is called before each new selection.
	 */
	public void remove() {
		for (Button button : list) {
			button.setSelected(false);
		}
	}

	/**
	 * Posts the form map asynchronously. The result comes back only through the two callbacks
	 * below, and the grade is saved locally only when the server reports success.
	 */
	public void loadData(String modifyGradeUrl, Map<String, String> map) {
		OkHttpClientManager.postAsyn(modifyGradeUrl, map, new OkHttpClientManager.ResultCallback<String>() {
			public void onError(Request request, Exception e) {
				Log.d(TAG, "onError======" + e.toString());
				CustomToast.showToast(ModifyGradeActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
				hiddenDialog();
			}

			public void onResponse(String response) {
				Log.d(TAG, "onResponse======" + response.toString());
				hiddenDialog();
				try {
					JSONObject json = new JSONObject(response);
					// status is compared as an object with the string "0". A JSON number 0 comes
					// back from get as an Integer and would not match, so only a quoted "0" counts
					// as success. A missing status key throws and lands in the catch below.
					if (json.get("status").equals("0")) {
						CustomToast.showToast(ModifyGradeActivity.this, "保存成功",Toast.LENGTH_SHORT);
						// The singleton takes the grade from the entity, the same value that was
						// just sent.
						MainApplication.getInstance().setUserGrade(modifyUserInfoEntity.getGrade());
						finish();
					}else if(MainApplication.getInstance().checkResponseCode(json.getString("status")).equals("300000"))
					{
						Tools.showDialog(ModifyGradeActivity.this);
					}
					if(MainApplication.getInstance().checkResponseCode(json.getString("status")).equals("300000"))
					{
						Tools.showDialog(ModifyGradeActivity.this);
					}
					// Runs after any reply that parses, whatever its status, so a refresh login
					// follows the grade request.
					againLogin();
				} catch (JSONException e) {
					// Malformed JSON is only logged. The dialog was already hidden above, so the
					// screen stays usable.
					e.printStackTrace();
				}
			}
		});
	}
	// 重新登陆
	private void againLogin() {
		// Reads the saved phone and password. If either is empty, it returns without a request,
		// and no refresh happens.
		String username = spUtil.stringReader("user_phone");
		String password = spUtil.stringReader("user_password");
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			return;
		}
		String loginUrl = UrlConfig.USER_LOGIN;
		Map<String, String> loginMap = new HashMap<>();
		LoginEntity loginentity = new LoginEntity();
		loginentity.setUuid(getMIEI());
		loginentity.setPhone(username);
		loginentity.setPassword(password);
		Gson gson = new Gson();
		// Encoded the same way as the grade request: Gson JSON, then DesDecode, in the "biz"
		// field.
		loginMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(loginentity)));
		OkHttpClientManager.postAsyn(loginUrl, loginMap, new OkHttpClientManager.ResultCallback<String>() {
			public void onError(Request request, Exception e) {
				CustomToast.showToast(ModifyGradeActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
			}

			public void onResponse(String response) {
				try {
					Log.d(TAG, "response == " + response.toString());
					JSONObject json = new JSONObject(response);
					// A parse or missing-field error inside appUserResponseInfo is caught here and
					// only logged, so the screen then stays open.
					appUserResponseInfo(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Branches on the login reply. Status "0" with isPerfect "2" opens UserInfoActivity. Other
	 * successes store the profile, and failures may show the dialog for code 300000.
	 */
	private void appUserResponseInfo(JSONObject json) throws JSONException {
		if (json.get("status").equals("0")) {//	返回 0 时，表示登录成功
			hiddenDialog();
			// In this branch the profile is not stored and this activity is not finished, because
			// finish is called only in appUserInfo.
			if(json.get("isPerfect").equals("2")){
				Log.d(TAG, "isPerfect == " + json.get("isPerfect").toString());
				Intent intent = new Intent(this, UserInfoActivity.class);
				startActivity(intent);
			}else{
				appUserInfo(json);
			}
		} else {
			hiddenDialog();
			if(MainApplication.getInstance().checkResponseCode(json.getString("status")).equals("300000"))
			{
				Tools.showDialog(this);
			}														

		}
	}

	/**
	 * Copies the login reply into preferences and the singleton. Any getString on a missing key
	 * throws before finish is reached.
	 */
	private void appUserInfo(JSONObject json) throws JSONException {
		JSONObject jsonAppUser = json.getJSONObject("appuser");
		JSONArray jsonBookLists = (JSONArray) jsonAppUser.get("booklists");
		if (jsonBookLists != null) {
			// The three subject keys are emptied first, so book ids append to a fresh list rather
			// than to the previous login's. Example: two "02" entries with bookid 11 and 12 give
			// "11" on the first pass and "11,12" on the second.
			PreferenceUtils.getInstance().putData("02", "");
			PreferenceUtils.getInstance().putData("04", "");
			PreferenceUtils.getInstance().putData("05", "");
			for (int i = 0; i < jsonBookLists.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonBookLists.opt(i);
				String subject = jsonObj.getString("subject");
				switch(subject){
					case "02":
						// Each matching entry overwrites the edition name, so the last entry for a
						// subject is kept.
						MainApplication.getInstance().setEditionNameMath(jsonObj.getString("editionname"));
						String math = PreferenceUtils.getInstance().getData("02", "");
						if (TextUtils.isEmpty(math)) {
							PreferenceUtils.getInstance().putData("02", jsonObj.getString("bookid"));
						} else {
							PreferenceUtils.getInstance().putData("02", math + "," + jsonObj.getString("bookid"));
						}
						break;
					case "04":
						MainApplication.getInstance().setEditionNamePhysical(jsonObj.getString("editionname"));
						String physical = PreferenceUtils.getInstance().getData("04", "");
						if (TextUtils.isEmpty(physical)) {
							PreferenceUtils.getInstance().putData("04", jsonObj.getString("bookid"));
						} else {
							PreferenceUtils.getInstance().putData("04", physical + "," + jsonObj.getString("bookid"));
						}
						break;
					case "05":
						MainApplication.getInstance().setEditionNameChemistry(jsonObj.getString("editionname"));
						String chemistry = PreferenceUtils.getInstance().getData("05", "");
						if (TextUtils.isEmpty(chemistry)) {
							PreferenceUtils.getInstance().putData("05", jsonObj.getString("bookid"));
						} else {
							PreferenceUtils.getInstance().putData("05", chemistry + "," + jsonObj.getString("bookid"));
						}
						break;
				}
			}
		}
		// Each lock entry is matched on subjectcode, and the first matching branch wins.
		// missiontodayCourse is checked only when subjectcode is not 02, 04 or 05.
		JSONArray jsonLockLists = (JSONArray) jsonAppUser.get("locklists");
		if (jsonLockLists != null) {
			for (int i = 0; i < jsonLockLists.length(); i++) {
				JSONObject jsonObjLock = (JSONObject) jsonLockLists.opt(i);
				if (jsonObjLock.get("subjectcode").equals("02")) {
					PreferenceUtils.getInstance().putData("mathState", jsonObjLock.getString("state"));
					PreferenceUtils.getInstance().putData("mathIsFinish", jsonObjLock.getString("isfinish"));
				}
				else if(jsonObjLock.get("subjectcode").equals("04")){
					PreferenceUtils.getInstance().putData("physicalState", jsonObjLock.getString("state"));
					PreferenceUtils.getInstance().putData("physicalIsFinish", jsonObjLock.getString("isfinish"));
				}else if(jsonObjLock.get("subjectcode").equals("05")){
					PreferenceUtils.getInstance().putData("chemistryPercent", jsonObjLock.getString("state"));
					PreferenceUtils.getInstance().putData("chemistryIsFinish", jsonObjLock.getString("isfinish"));
				}else if(jsonObjLock.optString("missiontodayCourse").equals("2")){
					PreferenceUtils.getInstance().putData("steamState", jsonObjLock.getString("subjectcode"));
					PreferenceUtils.getInstance().putData("steamIsFinish", jsonObjLock.getString("isfinish"));
				}
			}
		}
		/********************************** 存储用户信息 **************************************/
		MainApplication.getInstance().setDayNum(jsonAppUser.getString("daynum"));  //  用户坚持天数
		// Every field is read with getString, which throws JSONException if the key is absent,
		// skipping the rest and finish. The stored grade is replaced here by the server's value.
		MainApplication.getInstance().setUserId(jsonAppUser.getString("id"));  // 	用户ID
		MainApplication.getInstance().setUserNickName(jsonAppUser.getString("nickname"));//用户名称
		MainApplication.getInstance().setPhotoUrl(jsonAppUser.getString("photo"));//用户头像
		MainApplication.getInstance().setIdCard(jsonAppUser.getString("identity"));  //用户身份证号
		MainApplication.getInstance().setUserGrade(jsonAppUser.getString("grade"));  //用户当前年级
		MainApplication.getInstance().setIsMath(jsonAppUser.getString("ismath")); //数学科目开通状态
		MainApplication.getInstance().setIsPhysical(jsonAppUser.getString("isphysical")); //物理科目开通状态
		MainApplication.getInstance().setIsChemistry(jsonAppUser.getString("ischemistry"));//化学科目开通状态
		MainApplication.getInstance().setMathPercent(jsonAppUser.getString("mathPercent")); //数学的进度
		MainApplication.getInstance().setPhysicalPercent(jsonAppUser.getString("physicalPercent")); // 物理的进度
		MainApplication.getInstance().setChemistryPercent(jsonAppUser.getString("chemistryPercent")); // 化学的进度
		MainApplication.getInstance().setStarId(jsonAppUser.getString("star")); // 知识树id
		MainApplication.getInstance().setSubjectValue(jsonAppUser.getString("subjectValue"));  //学科能力值
		MainApplication.getInstance().setBrainValue(jsonAppUser.getString("brainValue"));  //智力能力值
		MainApplication.getInstance().setPhysicalValue(jsonAppUser.getString("physicalValue"));   //体质
		MainApplication.getInstance().setDifficult(jsonAppUser.getString("initialDifficulty"));   // 初始选择难度
		MainApplication.getInstance().setIsremovetonextstar(jsonAppUser.getString("isremovetonextstar"));   //	是否已经操作到下一颗知识树
		MainApplication.getInstance().setAccount(jsonAppUser.getString("account"));
		// Closes the screen only after the whole profile has been stored.
		finish();
	}

	@Override
	protected void onDestroy() {
		// The background is released before super.onDestroy so the view's image is freed while the
		// activity is being torn down.
		BackgroundUtils.releaseBackground(ll_container);
		super.onDestroy();
	}
}

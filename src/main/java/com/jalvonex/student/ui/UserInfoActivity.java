/*
 * Collects a nickname, an optional identity number and a grade, sends them to the server, and on
 * success copies the returned profile into MainApplication and PreferenceUtils before opening
 * LearningAbilityTestActivity. onCreate builds the views and routes every clickable one to
 * onClick. The grade buttons fill the shared supplementInfoEntity. The complete button validates
 * the input, serializes that entity with Gson, encodes it into a single "biz" parameter and posts
 * it through loadData. A reply with status "0" goes to appUserInfo, which parses its appuser
 * object.
 */
package com.jalvonex.student.ui;

import com.jalvonex.student.config.UrlConfig;
import android.content.Context;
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
import com.jalvonex.student.bean.SupplementInfoEntity;
import com.jalvonex.student.http.OkHttpClientManager;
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

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "UserInfoActivity";
	private ImageView userinfo_back;
	private EditText et_nick_name, et_identity_id;
	private Button btn_seven, btn_eight, btn_nine, btn_senior_one, btn_senior_two, btn_senior_three,bt_complete;
	/**
	 * Holds the six grade buttons so remove() can clear them as one single-choice group.
	 */
	private List<Button> list = new ArrayList<Button>();
	/**
	 * Created once per activity and changed by every grade tap and by the complete button, so its
	 * values carry over between taps; a null grade means no grade button has been pressed yet.
	 */
	private SupplementInfoEntity supplementInfoEntity = new SupplementInfoEntity();
	private LinearLayout ll_userinfo_bg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run after setContentView so findViewById can resolve the layout's views,
		// and before initListener, which uses the buttons it assigns.
		setContentView(R.layout.activity_userinfo);
		initView();
		initListener();
	}

	/**
	 * All eight views share this activity as listener, and onClick tells them apart by view id.
	 */
	private void initListener() {
		bt_complete.setOnClickListener(this);
		userinfo_back.setOnClickListener(this);
		btn_seven.setOnClickListener(this);
		btn_eight.setOnClickListener(this);
		btn_nine.setOnClickListener(this);
		btn_senior_one.setOnClickListener(this);
		btn_senior_two.setOnClickListener(this);
		btn_senior_three.setOnClickListener(this);
	}

	public void initView() {
		
		ll_userinfo_bg=(LinearLayout) findViewById(R.id.ll_userinfo_bg);
		BackgroundUtils.loadBackground(this,ll_userinfo_bg,R.mipmap.public_bg);
		//屏幕触摸时，软键盘自动关闭;
		ll_userinfo_bg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        return imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);  
			}
		});
		bt_complete = (Button) findViewById(R.id.bt_complete);
		userinfo_back = (ImageView) findViewById(R.id.userinfo_back);
		//昵称
		et_nick_name = (EditText) findViewById(R.id.nick_name);
		//身份证
		et_identity_id = (EditText) findViewById(R.id.identity_id);
		btn_seven = (Button) findViewById(R.id.btn_seven);
		btn_eight = (Button) findViewById(R.id.btn_eight);
		btn_nine = (Button) findViewById(R.id.btn_nine);
		btn_senior_one = (Button) findViewById(R.id.btn_senior_one);
		btn_senior_two = (Button) findViewById(R.id.btn_senior_two);
		btn_senior_three = (Button) findViewById(R.id.btn_senior_three);
		// remove() only needs every grade button in the list; their order here has no effect.
		list.add(btn_seven);
		list.add(btn_eight);
		list.add(btn_nine);
		list.add(btn_senior_one);
		list.add(btn_senior_two);
		list.add(btn_senior_three);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_complete:
	     
			// Both fields are trimmed, so input made only of spaces counts as empty.
			String nickname=et_nick_name.getText().toString().trim();
		    String idcard=et_identity_id.getText().toString().trim();
		    
		    // A nickname is required, so focus moves back to that field and no request is sent.
		    if(TextUtils.isEmpty(nickname)){
		    	et_nick_name.requestFocus();
		    	CustomToast.showToast(UserInfoActivity.this, "请输入昵称", Toast.LENGTH_SHORT);
				return;
			}
		    // The identity is always written, even as "", so a value left in the entity by an
		    // earlier attempt is replaced.
		    if(TextUtils.isEmpty(idcard)){
		    	supplementInfoEntity.setIdentity("");
		    }else{
		    	 supplementInfoEntity.setIdentity(idcard);
		    }
		   
		    // This check runs after the identity was already stored, but an early return here only
		    // leaves the entity partly filled until the next attempt.
		    if(supplementInfoEntity.getGrade()==null){
		    	CustomToast.showToast(UserInfoActivity.this, "请选择你的年级", Toast.LENGTH_SHORT);
				return;
	        }
		    // The loading dialog shown here is closed by hiddenDialog in loadData's callbacks.
		    showDialog("加载中...", UserInfoActivity.class.getName());
			Map<String, String> params = new HashMap<String, String>();
			supplementInfoEntity.setUuid(getMIEI());
			supplementInfoEntity.setUserid(MainApplication.getInstance().getUserId_2());
			supplementInfoEntity.setNickname(nickname);
			// Nickname and grade are written to MainApplication before the request is sent, so
			// they stay set even if it fails; on success appUserInfo overwrites them with the
			// server's values.
			MainApplication.getInstance().setUserNickName(nickname);
			MainApplication.getInstance().setUserGrade(supplementInfoEntity.getGrade());
	        Gson gson=new Gson();
	        String userInfoJson = gson.toJson(supplementInfoEntity);
	        
	        // The plain JSON is passed through DesDecode.getInstance().encodeStr, and only the
	        // result travels in the request; the unencoded form is just logged.
	        params.put("biz", DesDecode.getInstance().encodeStr(userInfoJson));
			Log.d(TAG, "JSON === " + userInfoJson.toString());
			loadData(UrlConfig.SUPPLEMENT_INFO, params);

			logData("点击完成");
		
			break;
		// Each grade case clears all buttons, selects the tapped one, sets account to "0" and
		// stores a grade code: seven "c1", eight "c2", nine "c3", senior one "g1", senior two
		// "g2", senior three "g3". A later tap overwrites the code, so tapping eight and then nine
		// leaves grade "c3".
		case R.id.btn_seven:
			remove();
			btn_seven.setSelected(true);
			supplementInfoEntity.setAccount("0");
			supplementInfoEntity.setGrade("c1");
			logData("点击七年级");
			break;
		case R.id.btn_eight:
			remove();
			btn_eight.setSelected(true);
			supplementInfoEntity.setAccount("0");
			supplementInfoEntity.setGrade("c2");
			logData("点击八年级");
			break;
		case R.id.btn_nine:
			remove();
			btn_nine.setSelected(true);
			supplementInfoEntity.setAccount("0");
			supplementInfoEntity.setGrade("c3");
			logData("点击九年级");
			break;
		case R.id.btn_senior_one:
			remove();
			btn_senior_one.setSelected(true);
			supplementInfoEntity.setAccount("0");
			supplementInfoEntity.setGrade("g1");
			logData("点击高一");
			break;
		case R.id.btn_senior_two:
			remove();
			btn_senior_two.setSelected(true);
			supplementInfoEntity.setAccount("0");
			supplementInfoEntity.setGrade("g2");
			logData("点击高二");
			break;
		case R.id.btn_senior_three:
			remove();
			btn_senior_three.setSelected(true);
			supplementInfoEntity.setAccount("0");
			supplementInfoEntity.setGrade("g3");
			logData("点击高三");
			break;
		case R.id.userinfo_back:
			this.finish();
			break;
		}
	}

	/**
	 * Deselects all six grade buttons; each grade case calls it first, so at most one button shows
	 * as selected.
	 */
	public void remove() {
		for (Button button : list) {
			button.setSelected(false);
		}
	}

	/**
	 * Posts the map to loginurl through OkHttpClientManager.postAsyn and returns at once; the
	 * outcome arrives later in one of the two callbacks.
	 */
	public void loadData(String loginurl, Map<String, String> map) {
		OkHttpClientManager.postAsyn(loginurl, map, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				Log.d(TAG, "onError======" + e.toString());
				CustomToast.showToast(UserInfoActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
				hiddenDialog();
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse======" + response.toString());
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The dialog is hidden once the body parses as JSON, before the status is
					// checked.
					hiddenDialog();
					// Only status "0" counts as success; any other status goes through
					// checkResponseCode, and only a result of "300000" opens Tools.showDialog,
					// while other codes produce no message.
					if (jsonObject.get("status").equals("0")) {
						appUserInfo(jsonObject);
					}
					else{
						if(MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")){
							Tools.showDialog(UserInfoActivity.this);
						}
					}

				} catch (JSONException e) {
					// Both a body that is not JSON and a missing field inside appUserInfo end
					// here, where the error is only printed.
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Any missing key makes getString or getJSONObject throw JSONException, which skips the
	 * remaining setters and the startActivity call at the end.
	 */
	private void appUserInfo(JSONObject jsonObject) throws JSONException {
		JSONObject jsonAppUser = jsonObject.getJSONObject("appuser");
		
		JSONArray jsonArray = (JSONArray) jsonAppUser.get("booklists");

		if (null != jsonArray) {
			//清空存放 教材Id的数据
			PreferenceUtils.getInstance().putData("02", "");
			// The three book-id keys are cleared first because the loop below appends to them: two
			// math entries with bookid "11" and "12" leave key "02" as "11,12".
			PreferenceUtils.getInstance().putData("04", "");
			PreferenceUtils.getInstance().putData("05", "");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
				String subject = jsonObj.getString("subject");
				// Only subjects "02", "04" and "05" are stored, and other subject codes are
				// skipped. Each match also sets the edition name, so with several books in one
				// subject the last entry's editionname remains.
				switch (subject) {
				case "02": // 数学教材
					MainApplication.getInstance().setEditionNameMath(jsonObj.getString("editionname"));
					
					String math = PreferenceUtils.getInstance().getData("02", "");
					if(TextUtils.isEmpty(math)){
						//教材编号
						PreferenceUtils.getInstance().putData("02",jsonObj.getString("bookid"));	
					}else{
						PreferenceUtils.getInstance().putData("02",math+","+jsonObj.getString("bookid"));
					}
					break;

				case "04": // 物理教材
					MainApplication.getInstance().setEditionNamePhysical(jsonObj.getString("editionname"));
					
					String physical = PreferenceUtils.getInstance().getData("04", "");
					if(TextUtils.isEmpty(physical)){
						//教材编号
						PreferenceUtils.getInstance().putData("04",jsonObj.getString("bookid"));	
					}else{
						PreferenceUtils.getInstance().putData("04",physical+","+jsonObj.getString("bookid"));
					}
					break;
				case "05": // 化学教材
					MainApplication.getInstance().setEditionNameChemistry(jsonObj.getString("editionname"));
				
					String chemistry = PreferenceUtils.getInstance().getData("05", "");
					if(TextUtils.isEmpty(chemistry)){
						//教材编号
						PreferenceUtils.getInstance().putData("05",jsonObj.getString("bookid"));	
					}else{
						PreferenceUtils.getInstance().putData("05",chemistry+","+jsonObj.getString("bookid"));
					}
					break;
				}

			}

		}
		
		JSONArray jsonAry=(JSONArray) jsonAppUser.get("locklists");
		
		if(jsonAry !=null){
			// The subjectcode picks which pair of keys receives state and isfinish. An entry
			// matching none of the three codes is stored only when its missiontodayCourse is "2",
			// and then its subjectcode is saved as steamState. A later entry with the same code
			// overwrites an earlier one.
			for (int i = 0; i < jsonAry.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonAry.opt(i);
				// 是否解锁今日任务
				if(jsonObj.get("subjectcode").equals("02")){
					PreferenceUtils.getInstance().putData("mathState", jsonObj.getString("state"));
					PreferenceUtils.getInstance().putData("mathIsFinish", jsonObj.getString("isfinish"));
				}else if(jsonObj.get("subjectcode").equals("04")){
					PreferenceUtils.getInstance().putData("physicalState", jsonObj.getString("state"));
					PreferenceUtils.getInstance().putData("physicalIsFinish", jsonObj.getString("isfinish"));
				}
				else if(jsonObj.get("subjectcode").equals("05")){
					PreferenceUtils.getInstance().putData("chemistryPercent", jsonObj.getString("state"));
					PreferenceUtils.getInstance().putData("chemistryIsFinish", jsonObj.getString("isfinish"));
				}
				else if(jsonObj.optString("missiontodayCourse").equals("2")){
					PreferenceUtils.getInstance().putData("steamState", jsonObj.getString("subjectcode"));
					PreferenceUtils.getInstance().putData("steamIsFinish", jsonObj.getString("isfinish"));
				}
			}
		}
		// 当前任务天数
		MainApplication.getInstance().setDayNum(jsonAppUser.getString("daynum"));
		// 用户ID
		MainApplication.getInstance().setUserId(jsonAppUser.getString("id"));
		// 是否是测试账号
		MainApplication.getInstance().setIsTest(jsonAppUser.getString("istest"));
		// 昵称
		MainApplication.getInstance().setUserNickName(jsonAppUser.getString("nickname"));
		// 照片的URL
		MainApplication.getInstance().setPhotoUrl(jsonAppUser.getString("photo"));
		// 身份证号
		MainApplication.getInstance().setIdCard(jsonAppUser.getString("identity"));
		// 年级
		MainApplication.getInstance().setUserGrade(jsonAppUser.getString("grade"));
		// 今日任务-是否解锁数学
		MainApplication.getInstance().setIsMath(jsonAppUser.getString("ismath"));
		// 今日任务-是否解锁物理
		MainApplication.getInstance().setIsPhysical(jsonAppUser.getString("isphysical"));
		// 今日任务-是否解锁化学
		MainApplication.getInstance().setIsChemistry(jsonAppUser.getString("ischemistry"));
		// 当前天-数学进度
		MainApplication.getInstance().setMathPercent(jsonAppUser.getString("mathPercent"));
		// 当前天-物理进度
		MainApplication.getInstance().setPhysicalPercent(jsonAppUser.getString("physicalPercent"));
		// 当前天-化学进度
		MainApplication.getInstance().setChemistryPercent(jsonAppUser.getString("chemistryPercent"));
		// 星数
		MainApplication.getInstance().setStarId(jsonAppUser.getString("star"));
		// 学力值-各科值之和
		MainApplication.getInstance().setSubjectValue(jsonAppUser.getString("subjectValue"));
		// 学力值-脑力值
		MainApplication.getInstance().setBrainValue(jsonAppUser.getString("brainValue"));
		// 学力值-物理值
		MainApplication.getInstance().setPhysicalValue(jsonAppUser.getString("physicalValue"));
		// 难度系数
		MainApplication.getInstance().setDifficult(jsonAppUser.getString("initialDifficulty"));
		// 进入下一颗星的条件是否符合
		MainApplication.getInstance().setIsremovetonextstar(jsonAppUser.getString("isremovetonextstar"));
		// The server's account value replaces the "0" that the grade buttons put into the request
		// entity.
		MainApplication.getInstance().setAccount(jsonAppUser.getString("account"));
		
		//进入智能学情检测页面
		startActivity(new Intent(UserInfoActivity.this,LearningAbilityTestActivity.class));
		
	}
	
	/**
	 * Releases the background loaded in initView before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		// 释放背景
		BackgroundUtils.releaseBackground(ll_userinfo_bg);
		super.onDestroy();
	}

}

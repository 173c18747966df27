/*
 * Shows a verdict for the learning-ability score passed in the launching intent and, when the
 * button is tapped, reports the score to the server. onCreate reads the score, binds views, picks
 * one of four title/content pairs by score band, and wires the button. onClick builds a request
 * entity with user id, score and device id, turns it into JSON and encodes it into the "biz" form
 * field. loadData then posts it, and its callback hides the progress dialog and either opens the
 * main screen or handles a non-zero status.
 */
package com.jalvonex.student.ui;

import com.jalvonex.student.config.UrlConfig;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.LearningAbilityTestEntity;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.Tools;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LearnintAbilityTestResultActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "LearnintAbilityTestResultActivity";

	private LinearLayout ll_learn_ability_result_bg;

	private TextView tv_title, tv_content, tv_evaluate;
	private Button btn_start_experience;
	private int score;
	private String[] titles = new String[] { "你是一个不拘小节的学生!", "你是一个努力就能成功的学生!", "你学习能力这么强，你家里人“造”嘛!", "你是学霸，你怕谁!" };
	private String[] contents = new String[] { "端正学习态度，调整心态，根据练习结果提高自己弱项，必定大有作为!", "按时按量完成任务，培养兴趣，树立榜样，提升成就感，走向人生巅峰。", "保持学习积极性，改进学习方法，提高学习效率。",
			"系统推送重点难点题型练习，激发你全部的潜能，清华北大算啥，宇宙真理都得牢牢掌握在你手里。" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_ability_test_result);
		// -1 marks a missing extra; it falls outside every band in initData, so no verdict text is
		// set.
		score = getIntent().getIntExtra("score", -1);
		Log.d(TAG, "score == " + score);
		initView();
		initData();
		initListener();
	}

	private void initData() {
		// The bands cover 0 to 20 with no gaps; a score of 16 falls in 15 to 17 and shows the
		// third title and content.
		if (score >= 0 && score <= 8) {
			tv_title.setText(titles[0]);
			tv_content.setText(contents[0]);
		} else if (9 <= score && score <= 14) {
			tv_title.setText(titles[1]);
			tv_content.setText(contents[1]);
		} else if (15 <= score && score <= 17) {
			tv_title.setText(titles[2]);
			tv_content.setText(contents[2]);
		} else if (18 <= score && score <= 20) {
			tv_title.setText(titles[3]);
			tv_content.setText(contents[3]);
		}
	}

	private void initListener() {
		btn_start_experience.setOnClickListener(this);
	}

	private void initView() {

		ll_learn_ability_result_bg = (LinearLayout) findViewById(R.id.ll_learn_ability_result_bg);
		BackgroundUtils.loadBackground(this, ll_learn_ability_result_bg, R.mipmap.public_bg);

		tv_title = (TextView) findViewById(R.id.title);
		tv_content = (TextView) findViewById(R.id.content);
		tv_evaluate = (TextView) findViewById(R.id.evaluate);
		btn_start_experience = (Button) findViewById(R.id.btn_start_experience);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start_experience:
			// The loading dialog opened here is closed in both the error and the response callback
			// of loadData.
			showDialog("加载中...", LearnintAbilityTestResultActivity.class.getName());

			Map<String, String> testMap = new HashMap<String, String>();

			LearningAbilityTestEntity testEntity = new LearningAbilityTestEntity();

			testEntity.setUserid(MainApplication.getInstance().getUserId_2());
			// The score is sent as a string, so 16 becomes "16".
			testEntity.setTestnum(String.valueOf(score));
			testEntity.setUuid(MainApplication.getInstance().getMIEI());

			Gson gson = new Gson();
			// The whole entity travels as one encoded JSON string under the single form key biz.
			testMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(testEntity)));

			Log.d(TAG, "testMap======" + testMap.toString());

			String loadUrl = UrlConfig.LEARNING_ABILITY_TEST;

			loadData(loadUrl, testMap);

			logData("点击开始体验");
			break;
		default:
			break;
		}
	}

	/**
	 * 提交测试分数到服务器
	 * 
	 * @param testUrl
	 * @param map
	 */
	public void loadData(String testUrl, Map<String, String> map) {

		Log.d(TAG, "testUrl======" + testUrl);

		OkHttpClientManager.postAsyn(testUrl, map, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				Log.d(TAG, "onError======" + e.toString());
				// On failure the user only sees a toast, and the button must be tapped again to
				// resend.
				CustomToast.showToast(LearnintAbilityTestResultActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
				hiddenDialog();
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse======" + response.toString());
				// The dialog is hidden before parsing, so a malformed body, which only prints a
				// stack trace, does not leave it showing.
				hiddenDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Status "0" opens the main screen and then pops the activities listed by
					// name, including both test screens, from the screen manager.
					if (jsonObject.getString("status").equals("0")) {
						Intent intent = new Intent(LearnintAbilityTestResultActivity.this, MainActivity.class);
						startActivity(intent);
						app.screenManager.popAllActivitys("LoginActivity", "RegisterActivity", "UserInfoActivity", "LearningAbilityTestActivity",
								"LearnintAbilityTestResultActivity");

					} else {
						// Other statuses go through checkResponseCode; only when it maps to 300000
						// is a dialog shown, and otherwise nothing visible happens.
						if (MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")) {
							Tools.showDialog(LearnintAbilityTestResultActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the background loaded in initView before the activity is torn down.
		BackgroundUtils.releaseBackground(ll_learn_ability_result_bg);
		super.onDestroy();
	}
}

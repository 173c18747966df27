/*
 * Shows the outcome of an answered exercise set and reports it to the server. onCreate reads the
 * answers, mastery rate parts, subject, type, time and questions from the launching Intent.
 * initData then derives the accuracy from how many answers equal "1" and fills the progress views,
 * the four stage icons and the answer grid. loadData posts the mastery rate and accuracy, and on
 * success loadLoginData posts the stored login again to refresh per-subject finish flags in
 * preferences. Taps open the analysis screen, start another round, or request knowledge points
 * over EventBus, whose reply opens KnowledgePointActivity.
 */
package com.jalvonex.student.ui;

import com.jalvonex.student.config.UrlConfig;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.adapter.AnswerCardAdapter;
import com.jalvonex.student.bean.KnowledgePointResponse;
import com.jalvonex.student.bean.LoginEntity;
import com.jalvonex.student.bean.MasteryRateEntity;
import com.jalvonex.student.bean.SubjectQuestionResponse;
import com.jalvonex.student.config.KnowledgePointEvent;
import com.jalvonex.student.config.MsgConstant;
import com.jalvonex.student.config.MsgNotify;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.PreferenceUtils;
import com.jalvonex.student.utils.Tools;
import com.jalvonex.student.view.DHealthyProgressView;
import com.jalvonex.student.view.RoundCornerProgressBar;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerResultActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;
	private RoundCornerProgressBar pro_master_degree;
	private TextView tv_master_degree;//掌握度
	private Button btn_look_analysis;//查看解析
	private Button btn_exercise_again;//再做一遍
	private ImageView iv_base;
	private ImageView iv_solidify;
	private ImageView iv_promote;
	private ImageView iv_raise;
	private GridView gv_answers;
	private List<String> answers;
	private DHealthyProgressView pro_answer_progress;
	private List<KnowledgePointResponse> list_know;
	private TextView tv_knowledge_card;
	private TextView tv_accuracy;
	private TextView tv_time;

	/**
	 * Mastery rate pieces from the Intent, joined without separators into lineprogress when
	 * uploading.
	 */
	private List<String> mastery_rate;

	private String subjectid;

	/**
	 * Percentage of answers equal to "1", truncated by integer division; set by initData and sent
	 * by loadData.
	 */
	private int rightRate;

	/**
	 * Origin code from the Intent, -1 if absent; the values 1, 2 and 3 choose which knowledge
	 * point message the knowledge card posts.
	 */
	private int type;

	private List<SubjectQuestionResponse> list_question;

	private int answerTime;

	private static final String TAG = "AnswerResultActivity";

	private LinearLayout mLlAnswerResultBg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_answer_result);
		// Registered here and unregistered in onDestroy, so event callbacks arrive only while the
		// activity exists.
		EventBus.getDefault().register(this);
		mastery_rate = (List<String>) getIntent().getSerializableExtra("mastery_rate");
		// The Intent must carry mastery_rate and answers, since both are used without null checks.
		Log.d(TAG, "mastery_rate == " + mastery_rate.toString());
		answers = (List<String>) getIntent().getSerializableExtra("answers");
		subjectid = getIntent().getStringExtra("subject");
		type = getIntent().getIntExtra("type", -1);
		answerTime = getIntent().getIntExtra("answertime", -1);
		list_question = (List<SubjectQuestionResponse>) getIntent().getSerializableExtra("subject_question");
		initView();
		// initView must run first because initData writes to the views, and initData must precede
		// loadData because it sets rightRate, which loadData uploads.
		initData();
		loadData(UrlConfig.UPLOAD_MASTERY_RATE);
		initListener();
	}
	
	/**
	 * Starts at 0 and is never reset, so it holds the correct count only after a single initData
	 * call.
	 */
	private int count = 0;
	private void initData() {
		
		for( int i = 0 ; i < answers.size() ; i++ ){
			if( answers.get(i).equals("1") ){
				count ++;
			}
		}
		
		// answers must be non-empty, since a size of 0 makes this integer division throw
		// ArithmeticException. Example: 7 of 9 answers equal to "1" gives 700 / 9 = 77.
		rightRate = count * 100 / answers.size();
		
		tv_accuracy.setText(rightRate + "%");
		tv_time.setText("答题用时:" + answerTime + "s");
		
		// The progress views get the unrounded float share, so 7 of 9 shows 77.77 while the text
		// shows 77%.
		pro_answer_progress.setmValue((count * 100.0f) / answers.size());
		pro_master_degree.setProgress((count * 100.0f) / answers.size());
		tv_master_degree.setText((count * 100) / answers.size() + "%");
		
		// Each band marks the earlier stages complete and the current one excellent. 77 falls in
		// the 60 to 80 band, so base shows complete and solidify shows excellent. A rate of
		// exactly 60 still counts as the first band.
		if( rightRate <= 60){
			iv_base.setBackgroundResource(R.mipmap.answer_excellent);
		}else if(60 < rightRate && rightRate < 80){
			iv_base.setBackgroundResource(R.mipmap.answer_complete);
			iv_solidify.setBackgroundResource(R.mipmap.answer_excellent);
		}else if(80 <= rightRate && rightRate <95){
			iv_base.setBackgroundResource(R.mipmap.answer_complete);
			iv_solidify.setBackgroundResource(R.mipmap.answer_complete);
			iv_promote.setBackgroundResource(R.mipmap.answer_excellent);
		}else if(rightRate >= 95){
			iv_base.setBackgroundResource(R.mipmap.answer_complete);
			iv_solidify.setBackgroundResource(R.mipmap.answer_complete);
			iv_promote.setBackgroundResource(R.mipmap.answer_complete);
			iv_raise.setBackgroundResource(R.mipmap.answer_excellent);
		}
		AnswerCardAdapter answerCardAdapter = new AnswerCardAdapter(this ,answers);
		gv_answers.setAdapter(answerCardAdapter);
		
		gv_answers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap is ignored when Tools.isFastDoubleClick returns true; otherwise the tapped
				// grid position becomes current_item_count, so the analysis opens at that
				// question.
				if (!Tools.isFastDoubleClick()) {
					showDialog("加载中...", AnswerResultActivity.class.getName());
					Intent intent = new Intent(AnswerResultActivity.this, LookAnalysisActivity.class);
					intent.putExtra("subject_question", (Serializable) list_question);
					intent.putExtra("current_item_count",position);
					intent.putExtra("count", answers.size());
					startActivity(intent);
					// The dialog is hidden as soon as startActivity returns, not after the next
					// screen has loaded.
					hiddenDialog();
				}
			}
		});
	}
	
	private void initListener() {
		iv_back.setOnClickListener(this);
		tv_knowledge_card.setOnClickListener(this);
		btn_look_analysis.setOnClickListener(this);
		btn_exercise_again.setOnClickListener(this);
	}
	
	private void initView() {
		mLlAnswerResultBg = (LinearLayout) findViewById(R.id.ll_answer_result_bg);
		BackgroundUtils.loadBackground(this, mLlAnswerResultBg, R.mipmap.physical_bg);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		gv_answers = (GridView) findViewById(R.id.gv_answers);
		tv_knowledge_card = (TextView) findViewById(R.id.tv_knowledge_card);
		pro_answer_progress = (DHealthyProgressView) findViewById(R.id.pro_answer_progress);
		tv_accuracy = (TextView) findViewById(R.id.tv_accuracy);
		tv_time = (TextView) findViewById(R.id.tv_time);
		pro_master_degree = (RoundCornerProgressBar) findViewById(R.id.pro_master_degree);
		tv_master_degree = (TextView) findViewById(R.id.tv_master_degree);
		iv_base = (ImageView) findViewById(R.id.iv_base);
		iv_solidify = (ImageView) findViewById(R.id.iv_solidify);
		iv_promote = (ImageView) findViewById(R.id.iv_promote);
		iv_raise = (ImageView) findViewById(R.id.iv_raise);
		btn_look_analysis = (Button) findViewById(R.id.btn_look_analysis);
		btn_exercise_again = (Button) findViewById(R.id.btn_exercise_again);
	}
	
	private void loadLoginData(String userLogin) {
		/*请求的参数*/
		Map<String, String> loginMap = new HashMap<String, String>();

		LoginEntity loginentity = new LoginEntity();
		// Phone and password are read back from spUtil, so this relies on an earlier login having
		// saved them.
		loginentity.setUuid(getMIEI());
		loginentity.setPhone(spUtil.stringReader("user_phone"));
		loginentity.setPassword(spUtil.stringReader("user_password"));
		
		Gson gson = new Gson();
		
		String userJson = gson.toJson(loginentity);
		
		// The JSON body is encoded with DesDecode and sent as the single form field biz, the same
		// format loadData uses.
		String userenCode = DesDecode.getInstance().encodeStr(userJson);
		
		loginMap.put("biz", userenCode);
		
		Log.d(TAG, "loginmap====="+loginMap.keySet());

		OkHttpClientManager.postAsyn(userLogin, loginMap, new OkHttpClientManager.ResultCallback<String>() {
		
			@Override
			public void onError(Request request, Exception e) {
				Log.d(TAG, "onError======"+e.toString());
				CustomToast.showToast(AnswerResultActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
				hiddenDialog();
			}

			
			
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse======"+response.toString());
				hiddenDialog();

				//locklists
				try {
					JSONObject jsonObject_res = new JSONObject(response);
					// Only appuser.locklists is read. A missing key raises JSONException, which is
					// caught and printed, leaving any flag not yet written unchanged.
					JSONArray jsonAry = (JSONArray) jsonObject_res.getJSONObject("appuser").get("locklists");
					if(jsonAry != null){
						for (int i = 0; i < jsonAry.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonAry.opt(i);
							// Each lock entry's isfinish value is saved under a preference key
							// chosen by its subjectcode. An entry with none of the three codes is
							// stored as steamIsFinish only when missiontodayCourse is "2";
							// otherwise it is skipped.
							if(jsonObj.get("subjectcode").equals("02")){
								PreferenceUtils.getInstance().putData("mathIsFinish", jsonObj.getString("isfinish"));
							}else if(jsonObj.get("subjectcode").equals("04")){
								PreferenceUtils.getInstance().putData("physicalIsFinish", jsonObj.getString("isfinish"));
							}else if(jsonObj.get("subjectcode").equals("05")){
								PreferenceUtils.getInstance().putData("chemistryIsFinish", jsonObj.getString("isfinish"));
							}else if(jsonObj.optString("missiontodayCourse").equals("2")){
								PreferenceUtils.getInstance().putData("steamIsFinish", jsonObj.getString("isfinish"));
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	private void loadData(String masteryRateUrl) {
		
		// The dialog is hidden when this upload answers or fails; the login refresh that follows
		// runs without showing it again.
		showDialog("加载中...", AnswerResultActivity.class.getName());

		StringBuffer lineprogress = new StringBuffer();
		// Parts are joined with no separator, so ["1","0","1"] becomes "101".
		for (String item : mastery_rate){
			lineprogress.append(item);
		}
		MasteryRateEntity masteryRateEntity = new MasteryRateEntity();
		masteryRateEntity.setUuid(getMIEI());
		masteryRateEntity.setUserid(MainApplication.getInstance().getUserId_2());
		
		masteryRateEntity.setLineprogress(lineprogress.toString());
		
		masteryRateEntity.setSubject(subjectid);
		
		// Accuracy is sent as the truncated integer percentage in text form, such as "77".
		masteryRateEntity.setAccuracy(String.valueOf(rightRate));
		
		/*请求的参数*/
		Map<String, String> masteryRateMap = new HashMap<String, String>();

		Gson gson = new Gson();
		
		String masteryRateJson = gson.toJson(masteryRateEntity);
		
		String masteryRateEncode = DesDecode.getInstance().encodeStr(masteryRateJson);
		
		masteryRateMap.put("biz", masteryRateEncode);
		
		Log.d(TAG, "masteryRateMap == " + masteryRateMap.toString());

		OkHttpClientManager.postAsyn(masteryRateUrl, masteryRateMap, new OkHttpClientManager.ResultCallback<String>() {
		
			@Override
			public void onError(Request request, Exception e) {
				CustomToast.showToast(AnswerResultActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
				hiddenDialog();
			}

			
			
			@Override
			public void onResponse(String response) {
				hiddenDialog();
				Log.d(TAG, "response == " + response.toString());
				// The login refresh runs only after a successful upload response; an upload error
				// skips it.
				loadLoginData(UrlConfig.USER_LOGIN);
			}
		});
	}
	
	/**
	 * Empty handler: because this activity is registered, the MsgNotify it posts from the
	 * knowledge card also reaches here and is ignored.
	 */
	public void onEvent(MsgNotify msg) {
	}
	
	
	/**
	 * Runs on the main thread when a KnowledgePointEvent is posted and passes its point list to
	 * KnowledgePointActivity.
	 */
	public void onEventMainThread(KnowledgePointEvent event){
		list_know = event.getList_points();
		Log.d(TAG, "list_know == " + list_know.toString());
		Intent intent = new Intent();
		intent.setClass(this, KnowledgePointActivity.class);
		intent.putExtra("know_points", (Serializable) list_know);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		MsgNotify msgNotify = new MsgNotify();
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.tv_knowledge_card:
			// Types 1, 2 and 3 each pick the message type posted for knowledge points; any other
			// value, including the -1 default, posts nothing.
			if( type == 1){
				msgNotify.type = MsgConstant.MAIN_KNOWLEDGE_POINT;
				EventBus.getDefault().post(msgNotify);
			}else if(type == 2){
				msgNotify.type = MsgConstant.PLANET_KNOWLEDGE_POINT;
				EventBus.getDefault().post(msgNotify);
			}else if(type == 3){
				msgNotify.type = MsgConstant.EXERCISE_KNOWLEDGE_POINT;
				EventBus.getDefault().post(msgNotify);
			}
			
			break;
		case R.id.btn_look_analysis:
			intent.setClass(this, LookAnalysisActivity.class);
			intent.putExtra("subject_question", (Serializable) list_question);
			intent.putExtra("count", answers.size());
			// Starts the analysis at the first question, unlike a grid tap, which passes the
			// tapped position.
			intent.putExtra("current_item_count",0);
			startActivity(intent);
			break;
		case R.id.btn_exercise_again:
			intent.setClass(this, SubjectExerciseActivity.class);
			intent.putExtra("type", 4);
			// Settings for another round come from preferences, each defaulting to "1" when unset;
			// this screen then finishes, so back navigation skips it.
			intent.putExtra("subjectid", PreferenceUtils.getInstance().getData("again_exercise_subjectid", "1"));
			intent.putExtra("secids", PreferenceUtils.getInstance().getData("again_exercise_secids", "1"));
			intent.putExtra("style", PreferenceUtils.getInstance().getData("again_exercise_style", "1"));
			startActivity(intent);
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the register call in onCreate, so no events reach the activity after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		BackgroundUtils.releaseBackground(mLlAnswerResultBg);
		super.onDestroy();
	}

}

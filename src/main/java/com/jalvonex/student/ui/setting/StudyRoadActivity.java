/*
 * Shows the user's growth path as a list fetched from the server. onCreate finds the views, binds
 * the back button, then posts one request whose only field "biz" holds the DES-encoded JSON of the
 * device id and user id. A reply with status "0" fills list_studyRoad with a leading header entry
 * and one entry per server item, attaches a StudyRoadAdapter and hides the profile views. Status
 * "100004" instead shows avatar, account and nickname from MainApplication where they are present.
 * Other statuses go through checkResponseCode, and a result of "300000" opens the dialog from
 * Tools.
 */
package com.jalvonex.student.ui.setting;

import com.jalvonex.student.config.UrlConfig;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.adapter.StudyRoadAdapter;
import com.jalvonex.student.bean.StudyRoadEntity;
import com.jalvonex.student.bean.StudyRoadResponse;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.BaseActivity;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.Tools;
import com.jalvonex.student.view.CircleImageView;
import com.jalvonex.student.view.XListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: StudyRoadActivity
 * </p>
 * <p>
 * Description: 成长之路界面
 * </p>
 */

public class StudyRoadActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "StudyRoadActivity";
	private XListView lv;
	private StudyRoadAdapter studyroadadapter;
	/**
	 * Appended to in onResponse and never cleared here, so it relies on initData running once,
	 * from onCreate.
	 */
	private List<StudyRoadResponse> list_studyRoad = new ArrayList<StudyRoadResponse>();
	private ImageView img_back;
	private LinearLayout ll_study_road_bg, ll_subject_steam;
	private CircleImageView img_head_piture;
	private TextView tv_nickname, tv_account, tv_subject;

	// 添加头部View
	private ImageView img_subject_picture, img_steam_picture;
	private TextView tv_subject_time, tv_steam_time, tv_steam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_road);
		initView();
		initListener();
		// initView must run first, because initListener and the response callbacks use the views
		// it looks up.
		initData();
	}

	private void initData() {
		// The loading dialog is hidden by hiddenDialog in both onError and onResponse.
		showDialog("加载中...", StudyRoadActivity.class.getName());

		Map<String, String> studyRoadMap = new HashMap<String, String>();
		Gson gson = new Gson();
		StudyRoadEntity studyRoadEntity = new StudyRoadEntity();
		studyRoadEntity.setUuid(getMIEI());
		studyRoadEntity.setUserid(MainApplication.getInstance().getUserId_2());
		// The entity is serialized to JSON, then encoded, so the server receives a single encoded
		// "biz" string rather than plain fields.
		studyRoadMap.put("biz",
				DesDecode.getInstance().encodeStr(gson.toJson(studyRoadEntity)));
		Log.d(TAG, "studyRoadMap == " + studyRoadMap.toString());
		loadData(UrlConfig.ROAD_OF_GROWTH, studyRoadMap);
	}

	private void initListener() {
		img_back.setOnClickListener(this);
	}

	private void initView() {
		ll_study_road_bg = (LinearLayout) findViewById(R.id.ll_study_road_bg);
		BackgroundUtils.loadBackground(StudyRoadActivity.this,
				ll_study_road_bg, R.mipmap.msg_bg);
		lv = (XListView) findViewById(R.id.lv_study_road);
		img_back = (ImageView) findViewById(R.id.cancel);

		img_head_piture = (CircleImageView) findViewById(R.id.head_piture);

		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_subject = (TextView) findViewById(R.id.tv_subject);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 成长之路的数据展示
	 * 
	 * @param studyRoadUrl
	 *            请求数据的URL
	 * @param map
	 *            传递的参数
	 */
	public void loadData(String studyRoadUrl, Map<String, String> map) {

		OkHttpClientManager.postAsyn(studyRoadUrl, map,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						Log.d(TAG, "onError======" + e.toString());
						CustomToast.showToast(StudyRoadActivity.this, "网络连接失败",
								Toast.LENGTH_SHORT);
						hiddenDialog();
					}

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "onResponse======" + response.toString());
						hiddenDialog();
						JSONArray jsonAry;
						try {

							JSONObject jsonObject = new JSONObject(
									response.toString());
							// get returns the raw JSON value, so this match holds when status
							// arrives as the JSON string "0".
							if (jsonObject.get("status").equals("0")) {
								// A missing "list" key throws JSONException, which is caught below
								// and only printed.
								jsonAry = (JSONArray) jsonObject.get("list");
								Log.d(TAG, "jsonAry == " + jsonAry.toString());
								StudyRoadResponse studyRoadResponse = null;

								// 负责展示的第一条的头部显示的内容
								studyRoadResponse = new StudyRoadResponse();
								// The header entry goes in first, so index 0 of the adapter's list
								// is always this type "4" row.
								studyRoadResponse.setType("4");
								studyRoadResponse.setSelected(true);
								list_studyRoad.add(studyRoadResponse);

								// 依次添加从服务器返回的数据
								for (int i = 0; i < jsonAry.length(); i++) {
									JSONObject jsonStudyRoad = (JSONObject) jsonAry
											.opt(i);
									StudyRoadResponse studyRoadItem = new StudyRoadResponse();
									studyRoadItem
											.setType(jsonStudyRoad
													.getString("type"));
									studyRoadItem.setContent(jsonStudyRoad
											.getString("content"));

									// Only the last server item is unselected. For 3 items the
									// list holds 4 entries with flags true, true, true, false, the
									// header included.
									if (i == jsonAry.length() - 1) {
										studyRoadItem.setSelected(false);
									} else {
										studyRoadItem.setSelected(true);
									}

									list_studyRoad.add(studyRoadItem);

								}

								Log.d(TAG,
										"list_studyRoad成长之路的数据 == "
												+ list_studyRoad.size());
								studyroadadapter = new StudyRoadAdapter(
										StudyRoadActivity.this, list_studyRoad);
								lv.setAdapter(studyroadadapter);
								// Pulling is turned off on both ends, so the list shows only this
								// one load.
								lv.setPullRefreshEnable(false);// 设置下拉刷新不可用
								lv.setPullLoadEnable(false);// 设置上拉加载不可用

								img_head_piture.setVisibility(View.GONE);
								tv_account.setVisibility(View.GONE);
								tv_nickname.setVisibility(View.GONE);

							} else if (jsonObject.get("status").equals("100004")) {

								// In this branch the list stays empty and the header profile views
								// are filled from values held by MainApplication.
								String url = MainApplication.getInstance()
										.getPhotoUrl();
								// The avatar is loaded only when the stored URL starts with
								// "http", so an empty or local path leaves the view as it was.
								if (url != null && !url.equals("")
										&& url.startsWith("http")) {
									img_head_piture.setVisibility(View.VISIBLE);
									OkHttpClientManager
											.getDisplayImageDelegate()
											.displayImage(img_head_piture, url);
								}

								String userAccount = MainApplication
										.getInstance().getCurUserAccount();
								if (userAccount != null
										&& !userAccount.equals("")) {
									tv_account.setVisibility(View.VISIBLE);
									tv_account.setText("账号：" + userAccount);
								}

								String nickName = MainApplication.getInstance()
										.getUserNickName();
								if (nickName != null && !nickName.equals("")) {
									tv_nickname.setVisibility(View.VISIBLE);
									tv_nickname.setText("昵称：" + nickName);
								}

								hiddenDialog();

							}

							else {
								if (MainApplication.getInstance()
										.checkResponseCode(
												jsonObject.getString("status"))
										.equals("300000")) {
									Tools.showDialog(StudyRoadActivity.this);
								}
							}
						} catch (JSONException e) {
							// Parse errors are only printed, and the dialog has already been
							// hidden above.
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// The background loaded in initView is released before the activity is torn down.
		BackgroundUtils.releaseBackground(ll_study_road_bg);
		super.onDestroy();
	}

}

/*
 * Shows the wrong-answer questions of one subject as swipeable pages and lets the user delete the
 * question on screen. onCreate reads the subject id and expected count from the intent, and
 * initData posts an encoded query. loadData's callback hands the returned array to
 * analyzeErrorTitle, which fills list_errors, and initQuestionAdapter then builds one page per
 * entry. Deleting runs showpopupWindow, deleteErrorTitles, loadData with type 2 and then
 * deleteErrorSuccess, which drops the entry locally and rebuilds the pages. mCurrentIndex, count
 * and list_errors are shared by the page listener and the delete path.
 */
package com.jalvonex.student.ui.setting;

import com.jalvonex.student.config.UrlConfig;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.adapter.SaveStateWrongFragmentAdapter;
import com.jalvonex.student.bean.DeleteErrorQuestionBean;
import com.jalvonex.student.bean.ErrorbenEntity;
import com.jalvonex.student.bean.ErrorbenResponse;
import com.jalvonex.student.fragment.WrongAnalysisFragment;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.BaseActivity;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.Tools;
import com.jalvonex.student.view.RoundCornerProgressBar;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题解析
 */
public class WrongResolutionActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "WrongResolutionActivity";
	private ImageView iv_back;
	private ImageView iv_delete;
	private ViewPager vp_error;
	private TextView tv_num;
	private RoundCornerProgressBar pro_bar;
	/**
	 * Position of the page on screen: set by onPageSelected, lowered after a delete, and used as
	 * the index into list_errors for the delete request.
	 */
	private int mCurrentIndex;

	/**
	 * Denominator of the counter and progress bar; it starts from the intent extra (0 if absent)
	 * and only changes by being decremented on each successful delete, never by recounting
	 * list_errors.
	 */
	private int count;

	/**
	 * Stays null until the first query succeeds and parses, which is why the delete confirmation
	 * checks it for null.
	 */
	private List<ErrorbenResponse> list_errors;

	private PopupWindow showsubjectpopupWindow = null;
	private SaveStateWrongFragmentAdapter adapter;
    private String subjectId;
    private LinearLayout ll_wrong_resolution_bg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wrong_resolution);
		subjectId = getIntent().getStringExtra("subjectid");
		count = getIntent().getIntExtra("count", 0);
		
		// initView must run first, because initData's response path and initListener both use the
		// views it looks up.
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		iv_back.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
	}

	private void initView() {
        ll_wrong_resolution_bg = (LinearLayout) findViewById(R.id.ll_wrong_resolution_bg);
        BackgroundUtils.loadBackground(this, ll_wrong_resolution_bg, R.mipmap.public_bg);
		iv_back = (ImageView) findViewById(R.id.subject_back);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		tv_num = (TextView) findViewById(R.id.tv_num);
		pro_bar = (RoundCornerProgressBar) findViewById(R.id.pro_bar);
		vp_error = (ViewPager) findViewById(R.id.vp_error);
		// Until data arrives the counter reads "0/" plus the expected count.
		tv_num.setText("0/"+count);
		pro_bar.setProgress(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subject_back:
			finish();
			break;
		case R.id.iv_delete:
			showpopupWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出删除提示框
	 */
	private void showpopupWindow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.error_ben_delete_notify_pop, null);
		Button btn_error_ben_delete_ok = (Button) view
				.findViewById(R.id.btn_error_ben_delete_ok);
		ImageView iv_error_ben_delete = (ImageView) view
				.findViewById(R.id.iv_error_ben_delete);
		Button btn_error_ben_delete_cancle = (Button) view
				.findViewById(R.id.btn_error_ben_delete_cancle);
		btn_error_ben_delete_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showsubjectpopupWindow.dismiss();
				// A delete is sent only when a list is loaded and the index points into it;
				// otherwise the display is reset to 0/0 and a "no more wrong questions" toast is
				// shown.
				if (list_errors != null && mCurrentIndex >= 0 && mCurrentIndex < list_errors.size()) {
					// 删除错题箱
					deleteErrorTitles();
				}else {
					pro_bar.setProgress(0.0f);
					tv_num.setText("0/0");
					CustomToast.showToast(WrongResolutionActivity.this,"没有错题了",Toast.LENGTH_SHORT);
				}
			}

		});
		btn_error_ben_delete_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showsubjectpopupWindow.dismiss();
			}
		});
		iv_error_ben_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showsubjectpopupWindow.dismiss();
			}
		});
		// A new popup is built on each tap and kept in the field so the button handlers, which run
		// later, can dismiss it.
		showsubjectpopupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		showsubjectpopupWindow.setOutsideTouchable(true);
		showsubjectpopupWindow.setFocusable(true);
		// Color.alpha(0) is 0, so the background is fully transparent; a background drawable is
		// what lets outside touches close the popup on older platform versions.
		showsubjectpopupWindow
				.setBackgroundDrawable(new PaintDrawable(Color.alpha(0)));
		showsubjectpopupWindow.showAtLocation(
				getWindow().getDecorView(), Gravity.CENTER, 0,
				0);
		showsubjectpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * 删除错题
	 */
	private void deleteErrorTitles() {
		showDialog("加载中...", WrongResolutionActivity.class.getName());
		// Carries the device id, the user id and the id of the question on the current page; it is
		// turned into JSON by Gson, encoded by DesDecode and sent as the "biz" form field.
		ErrorbenEntity deleteErrorEntity = new ErrorbenEntity();
		deleteErrorEntity.setUuid(getMIEI());
		deleteErrorEntity.setUserid(MainApplication.getInstance().getUserId_2());
		deleteErrorEntity.setId(list_errors.get(mCurrentIndex).id);

		Map<String, String> wrongMap = new HashMap<String, String>();
		Gson gson = new Gson();
		wrongMap.put("biz",
				DesDecode.getInstance().encodeStr(gson.toJson(deleteErrorEntity)));
		Log.d(TAG, "wrongMap" + wrongMap.toString());
		this.loadData(2, wrongMap);
	}

	private void initData() {
		showDialog("加载中...", WrongResolutionActivity.class.getName());
		ErrorbenEntity errorbenEntity = new ErrorbenEntity();
		errorbenEntity.setUuid(getMIEI());
		errorbenEntity.setUserid(MainApplication.getInstance().getUserId_2());
		// The query differs from the delete request by carrying the subject id instead of a
		// question id.
		errorbenEntity.setSubjectid(subjectId);

		Map<String, String> wrongMap = new HashMap<String, String>();
		Gson gson = new Gson();
		wrongMap.put("biz",
				DesDecode.getInstance().encodeStr(gson.toJson(errorbenEntity)));
		Log.d(TAG, "wrongMap" + wrongMap.toString());
		this.loadData(1, wrongMap);
	}

	/**
	 * 请求服务器
	 */
	private void loadData(final int type, Map<String, String> map) {
		// type picks both the URL and, in the callback, which handler runs; any other value leaves
		// the URL empty.
		String url = "";
		if (type == 1) {
			url = UrlConfig.QUERY_ERROR_RESULT;
		} else if (type == 2) {
			url = UrlConfig.DELETE_ERROR_RESULT;
		}
		OkHttpClientManager.postAsyn(url, map,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						Log.d(TAG, "onError======" + e.toString());
						CustomToast.showToast(WrongResolutionActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
						hiddenDialog();
					}

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "onResponse======" + response.toString());
						// The dialog is hidden before parsing so it closes even if the JSON is
						// malformed.
						hiddenDialog();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Status "0" means success; for other statuses only a
							// checkResponseCode result of "300000" produces a dialog, and the rest
							// are ignored.
							if (jsonObject.getString("status").equals("0")) {
								if (type == 1) {
									JSONArray jsonAry = (JSONArray) jsonObject
											.get("appResultBean");
									analyzeErrorTitle(jsonAry);
								} else if (type == 2) {
									deleteErrorSuccess();
								}
							} else {
								if(MainApplication.getInstance()
										.checkResponseCode(
												jsonObject.getString("status")).equals("300000")){
									Tools.showDialog(WrongResolutionActivity.this);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 删除成功后刷新
	 */
	private void deleteErrorSuccess() {
		if(mCurrentIndex < list_errors.size()){
			// Progress uses the count after the decrement: at index 2 with count 5, count becomes
			// 4 and progress is 2/4*100 = 50; a count of 0 forces 0 to avoid dividing by zero.
			count = count - 1;
			pro_bar.setProgress(count == 0 ? 0.0f : ((float) (mCurrentIndex) / count) * 100);
			// The entry is removed first and the whole adapter is rebuilt from the shortened list,
			// since every page is created from list_errors.
			list_errors.remove(mCurrentIndex);
			initQuestionAdapter(list_errors);
			// Stepping back keeps the index valid when the last page is deleted: with 3 items at
			// index 2, index 1 still exists; at index 0 the next question shifts into slot 0.
			if (mCurrentIndex > 0) {
				mCurrentIndex--;
			}else if(mCurrentIndex ==0 && list_errors.size() ==0){
				CustomToast.showToast(this,"没有错题了",Toast.LENGTH_SHORT);
			}
			vp_error.setCurrentItem(mCurrentIndex);
			// With nothing left the counter shows the bare index, which gives "0/0" when the last
			// remaining question was at index 0.
			if(count==0){
				tv_num.setText(mCurrentIndex + "/" + count);

			}else{
				tv_num.setText((mCurrentIndex + 1) + "/" + count);
			}
			// 用EventBus发送事件过去
			EventBus.getDefault().post(new DeleteErrorQuestionBean());
			CustomToast.showToast(this,"删除成功",Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 解析错题
	 * 
	 * @param jsonAry
	 */
	private void analyzeErrorTitle(JSONArray jsonAry) {
		ErrorbenResponse errorbenResponse;
		JSONObject jsonObj;
		JSONObject jsonAnswer;
		JSONObject jsonQuestion;
		try {
			// Each successful query replaces the list wholesale.
			list_errors = new ArrayList<ErrorbenResponse>();
			for (int i = 0; i < jsonAry.length(); i++) {
				errorbenResponse = new ErrorbenResponse();
				jsonObj = (JSONObject) jsonAry.opt(i);
				// Each element needs id and myanswer plus the nested appQuestionAnswerPO and
				// appQuestionBodyPO objects; a missing key throws, stops the loop and skips
				// building the pages.
				errorbenResponse.id = jsonObj.getString("id");
				errorbenResponse.myanswer = jsonObj.getString("myanswer");

				jsonAnswer = (JSONObject) jsonObj.get("appQuestionAnswerPO");
				errorbenResponse.f_id = jsonAnswer.getString("f_id");
				errorbenResponse.answer = jsonAnswer.getString("answer");
				errorbenResponse.ways = jsonAnswer.getString("ways");

				jsonQuestion = (JSONObject) jsonObj.get("appQuestionBodyPO");
				errorbenResponse.body = jsonQuestion.getString("body");
				errorbenResponse.selectionN = jsonQuestion
						.getString("selectionN");
				errorbenResponse.qid = jsonQuestion.getString("qid");
				list_errors.add(errorbenResponse);
			}
			initQuestionAdapter(list_errors);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh WrongAnalysisFragment for each entry, with type 0 and the entry as a
	 * Serializable "question" argument. It is used both after the query and after each delete.
	 */
	private void initQuestionAdapter(List<ErrorbenResponse> datas) {
		showDialog("加载中...", WrongResolutionActivity.class.getName());
		// The position is read before the adapter is replaced so it can be restored, falling back
		// to page 0 when the list has shrunk below it.
		int currentItem = vp_error.getCurrentItem();
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (ErrorbenResponse item : datas) {
			WrongAnalysisFragment fragment = new WrongAnalysisFragment();
			Bundle b = new Bundle();
			b.putInt("type", 0);
			b.putSerializable("question", item);
			fragment.setArguments(b);
			fragments.add(fragment);
		}
		adapter = new SaveStateWrongFragmentAdapter(getSupportFragmentManager(),
				fragments);
		vp_error.setAdapter(adapter);
		// Keeps up to three pages on each side of the current one alive.
		vp_error.setOffscreenPageLimit(3);
		vp_error.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentIndex = position;
				// For example, selecting index 1 with a count of 4 gives (1+1)/4*100 = 50 and the
				// text "2/4".
				pro_bar.setProgress(((float) (mCurrentIndex + 1) / count) * 100);
				tv_num.setText((mCurrentIndex + 1) + "/" + count);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		if (currentItem < fragments.size()) {
			vp_error.setCurrentItem(currentItem);
		} else {
			vp_error.setCurrentItem(0);

		}
		// The counter is refreshed from mCurrentIndex rather than from the ViewPager's current
		// item.
		tv_num.setText((mCurrentIndex + 1) + "/" + count);
		pro_bar.setProgress(((float) (mCurrentIndex + 1) / count) * 100);
		hiddenDialog();
	}

    @Override
	protected void onDestroy() {
		// The background is released before the superclass teardown.
		BackgroundUtils.releaseBackground(ll_wrong_resolution_bg);
        super.onDestroy();

    }
}

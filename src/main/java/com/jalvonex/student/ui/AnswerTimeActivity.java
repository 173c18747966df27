/*
 * Shows a student's answering statistics: question count, average time, accuracy, a list of names,
 * and an area chart of average answer times over a chosen period. Three filter codes (difficulty,
 * question style, date range) are shared state. Each change from the two dropdowns or the range
 * slider overwrites one code and calls initData, which puts the codes and user id into a JSON
 * entity, encodes it and posts it asynchronously. The response callback fills the text views,
 * rebuilds the list adapter and the chart values, then redraws the chart from list_x_data (set by
 * the slider) and list_y_data.
 */
package com.jalvonex.student.ui;

import com.jalvonex.student.config.UrlConfig;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.channguyen.rsv.RangeSliderView;
import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.adapter.AnswerTimeAdapter;
import com.jalvonex.student.adapter.MySpinner;
import com.jalvonex.student.adapter.SpinnerListAdapter;
import com.jalvonex.student.bean.AnswerTimeEntity;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.MyScrollView;
import com.jalvonex.student.utils.Tools;
import com.jalvonex.student.view.AreaChartView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题情况页面
 */
public class AnswerTimeActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "AnswerTimeActivity";
	private ImageView iv_back;
	private ListView list_point;
	private List<String> list_name;
	private RangeSliderView rangeSliderView;
	/**
	 * Filter codes sent as the request's diff, style and createdate fields; every dropdown or
	 * slider callback rewrites one of them and refetches with all three.
	 */
	private String diffType = "1"; //难度
	private String styleType = "1"; //全部类型
	private String dateType = "1"; //7天
	private TextView tv_diff, tv_style, tv_num, tv_time, tv_accuracy;
	/**
	 * Holds whichever dropdown is currently open; both text views reuse this one field, and
	 * onTouchEvent clears it.
	 */
	private MySpinner mySpinner;
	private MyScrollView myScrollView = null;
	private TextView tv_rsv_slide;
	/**
	 * list_x_data holds the chart's x labels and is replaced by the slider; list_y_data is rebuilt
	 * from each successful response.
	 */
	private List<String> list_x_data;
	private List<String> list_y_data;
	private LinearLayout ll_answer_time, ll_answer_time_charts;
	
	/**
	 * Shared params that make each newly built chart fill the chart container.
	 */
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_answer_time_report);
        // initView must run first, because the response callback started by initData and the
        // listeners set in initListener both use the views it looks up.
        initView();
        initData(diffType, styleType, dateType);
        initListener();
    }
    
    
    /** 设置适配器 */
	private void setAdapter() {
		// A new adapter is built from the current list_name on every call, so the list always
		// reflects the latest response.
		AnswerTimeAdapter statement_Adapter = new AnswerTimeAdapter(getApplicationContext(), list_name);
		Log.d(TAG, "list_name == "+list_name.toString());
		list_point.setAdapter(statement_Adapter);
	}
	
	/**
	 * Sizes a list to the sum of its rows' natural heights plus the dividers between them; with 3
	 * rows of 50 px and a 2 px divider, the height becomes 150 + 2 * 2 = 154.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView)
	{
		android.widget.ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
		// pre-condition
			return;
		}
		int totalHeight = 0;

		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes unspecified specs, so each row reports the height it wants
			// rather than one limited by the list.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
			+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);

	}
	
    
    
	private void initListener() {
		iv_back.setOnClickListener(this);
		
		// Both dropdowns start on entry 0 of their arrays, which matches the initial codes of "1".
		final String[] styles = getResources().getStringArray(R.array.style);
		tv_style.setText(styles[0]);
		tv_style.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh popup, as wide as the text view, is built on each click and shown 2 px
				// below it.
				mySpinner = new MySpinner(AnswerTimeActivity.this, tv_style.getWidth(), styles);
				mySpinner.showAsDropDown(tv_style, 0, 2);
				mySpinner.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mySpinner.dismiss();
					}
				});
				// Touches outside the popup close it and are consumed; all other touches pass
				// through.
				mySpinner.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean ret = false;
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							mySpinner.dismiss();
							ret = true;
						}
						return ret;
					}
				});
				mySpinner.setOnItemClickListener(new SpinnerListAdapter.onItemClickListener() {

					@Override
					public void click(int pos, View view) {
						tv_style.setText(styles[pos]);
						// Position p maps to code p + 1; a position above 2 leaves styleType
						// unchanged but still triggers a refetch.
						if (pos == 0) {
							styleType = "1";
						} else if (pos == 1) {
							styleType = "2";
						} else if (pos == 2) {
							styleType = "3";
						}
						initData(diffType, styleType, dateType);
					}
				});
			}
		});
		
		final String[] diffs = getResources().getStringArray(R.array.diff);
		tv_diff.setText(diffs[0]);
		tv_diff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mySpinner = new MySpinner(AnswerTimeActivity.this, tv_diff.getWidth(), diffs);
				mySpinner.showAsDropDown(tv_diff, 0, 2);
				mySpinner.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mySpinner.dismiss();
					}
				});
				mySpinner.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean ret = false;
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							mySpinner.dismiss();
							ret = true;
						}
						return ret;
					}
				});
				mySpinner.setOnItemClickListener(new SpinnerListAdapter.onItemClickListener() {

					@Override
					public void click(int pos, View view) {
						tv_diff.setText(diffs[pos]);
						// Difficulty codes run opposite to the list order: positions 1 to 4 give
						// "5" down to "2", and positions 0 and 5 both give "1". Any other position
						// keeps the previous code.
						if(pos == 0){
							diffType = "1";
						}else if(pos == 1){
							diffType = "5";
						}else if(pos == 2){
							diffType = "4";
						}else if(pos == 3){
							diffType = "3";
						}else if(pos == 4){
							diffType = "2";
						}else if(pos == 5){
							diffType = "1";
						}
						
						initData(diffType, styleType, dateType);
					}
				});
			}
		});
	}

	private void initView() {
		rangeSliderView = (RangeSliderView) findViewById(R.id.rsv_slide);
		list_point = (ListView) findViewById(R.id.list_point);
		
		myScrollView = (MyScrollView) findViewById(R.id.myscrollview);
		myScrollView.addUnTouchableView(rangeSliderView);
		myScrollView.addUnTouchableView(list_point);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_style = (TextView) findViewById(R.id.tv_style);
		tv_diff = (TextView) findViewById(R.id.tv_diff);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_accuracy = (TextView) findViewById(R.id.tv_accuracy);
		tv_rsv_slide = (TextView) findViewById(R.id.tv_rsv_slide);
		/** charts */
		ll_answer_time_charts = (LinearLayout) findViewById(R.id.ll_answer_time_charts);
		/** 7天 */
		list_x_data = new ArrayList<String>();
		// Default labels for the 7-day range (dateType "1"): eight slots, with only the first and
		// last labelled.
		list_x_data.add("1w");
		list_x_data.add("");
		list_x_data.add("");
		list_x_data.add("");
		list_x_data.add("");
		list_x_data.add("");
		list_x_data.add("");		
		list_x_data.add("today");
		
		RangeSliderView.OnSlideListener listener = new RangeSliderView.OnSlideListener() {
			@Override
			public void onSlide(int index) {
				// Each case replaces the labels in place; the chart shows them only after the new
				// response arrives and initAreaChartView runs.
				switch (index) {
				case 0:
					tv_rsv_slide.setText("一个星期");
					if (list_x_data != null) {
						list_x_data.clear();
						list_x_data.add("1w");
						list_x_data.add("");
						list_x_data.add("");
						list_x_data.add("");
						list_x_data.add("");
						list_x_data.add("");
						list_x_data.add("");		
						list_x_data.add("today");
					}
					break;
				case 1:
					tv_rsv_slide.setText("一个月");
					if (list_x_data != null) {
						list_x_data.clear();
						list_x_data.add("4w");
						list_x_data.add("3w");			
						list_x_data.add("2w");
						list_x_data.add("1w");
						list_x_data.add("today");
						
					}
					break;
				case 2:
					tv_rsv_slide.setText("6个月");
					if (list_x_data != null) {
						list_x_data.clear();
						list_x_data.add("6m");
						list_x_data.add("5m");
						list_x_data.add("4m");
						list_x_data.add("3m");
						list_x_data.add("2m");
						list_x_data.add("1m");
						list_x_data.add("today");
					}
					break;
				case 3:
					tv_rsv_slide.setText("一年");
					if (list_x_data != null) {
						list_x_data.clear();
						list_x_data.add("12m");
						list_x_data.add("10m");
						list_x_data.add("8m");
						list_x_data.add("6m");
						list_x_data.add("4m");
						list_x_data.add("2m");
						list_x_data.add("today");
					}
					break;
				default:
					break;
				}
				
				// Slider index 0 to 3 becomes dateType "1" to "4"; an index outside that range
				// still sets a code but keeps the old labels.
				dateType = String.valueOf(index + 1);
				initData(diffType, styleType, dateType);
			}
		};
		
		rangeSliderView.setOnSlideListener(listener);
	}
	
	
	/** 点击布局其他地方隐藏popwindow */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes an open dropdown and drops the reference, so
		// the next click builds a new one.
		if (mySpinner != null) {
			if (mySpinner.isShowing()) {
				mySpinner.dismiss();
				mySpinner = null;
			}
		}
		return super.onTouchEvent(event);
	}

	
	
	/** 初始化图形控件 */
	private void initAreaChartView(){
		// The old chart is removed first, so only one AreaChartView is ever in the container.
		ll_answer_time_charts.removeAllViews();
		if(list_y_data != null){
			// Reverses list_y_data in place, so every call flips the order of whatever list is
			// held. Only a list freshly built from a response is in server order here (today, then
			// newest first), which this turns oldest first.
			Collections.reverse(list_y_data);
		}
		// Each call builds a new chart from the current label and value lists.
		AreaChartView activityAnswerTimeAreaChartView = new AreaChartView(this, list_x_data, list_y_data);
		ll_answer_time_charts.addView(activityAnswerTimeAreaChartView, layoutParams);
	}

	
	
	
	private void initData(String diffType, String styleType, String dateType) {
		// The loading dialog is tagged with this class name; both onError and onResponse hide it.
		showDialog("加载中...", AnswerTimeActivity.class.getName());
		
		AnswerTimeEntity answerTime = new AnswerTimeEntity();
		// Request fields: the device id from getMIEI, the user id from MainApplication, and the
		// three filter codes passed in.
		answerTime.setUuid(getMIEI());
		answerTime.setUserid(MainApplication.getInstance().getUserId_2());
		answerTime.setStyle(styleType);
		answerTime.setCreatedate(dateType);
		answerTime.setDiff(diffType);
		
		String bizResult = new Gson().toJson(answerTime);
		Map<String, String> answertimeMap = new HashMap<String, String>();
		// The JSON text is passed through DesDecode's encodeStr and sent as the single form field
		// "biz".
		answertimeMap.put("biz", DesDecode.getInstance().encodeStr(bizResult));
		Log.d(TAG, "timeMap == "+answertimeMap.toString());
		
		loadData(UrlConfig.GET_ANSWER_QUESTION_TIME, answertimeMap);
	}

	private void loadData(String getTimeUrl, Map<String, String> answertimeMap) {

		OkHttpClientManager.postAsyn(getTimeUrl, answertimeMap, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				CustomToast.showToast(AnswerTimeActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
				hiddenDialog();
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "response == " + response.toString());
				// The dialog is hidden before parsing, so a JSONException thrown later does not
				// leave it showing.
				hiddenDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.getString("status");
					// Only status "0" updates the screen. Other statuses go through
					// checkResponseCode, and a result of "300000" opens Tools.showDialog.
					if (status.equals("0")) {
						tv_num.setText(jsonObject.getString("num"));
						String rightRate = jsonObject.getString("percent");//正确率
						String todayTimeStr = jsonObject.getString("todaytime");//当天平均答题时间
						
						Log.d(TAG, "rightRate == "+rightRate);
						Log.d(TAG, "todaytime == "+todayTimeStr);
						
						// Percent strings longer than two characters are cut at the first dot and
						// get a "%": "87.5" shows "87%", and "100" shows "100%". Shorter ones such
						// as "90" are shown unchanged, with no "%".
						if(rightRate.length() > 2){
							int dotIndex = rightRate.indexOf(".");
							tv_accuracy.setText((dotIndex >= 0 ? rightRate.substring(0, dotIndex) : rightRate)+"%");
						}else{
							tv_accuracy.setText(rightRate);
						}
						
						Log.d(TAG, "time == "+jsonObject.getString("time").toString());
						// The average time is shown with an "S" suffix.
						tv_time.setText(jsonObject.getString("time")+"S");
						
						
						
						// getJSONArray throws JSONException when "lists" is absent or not an array
						// (JSON null), and the catch below then skips the chart rebuild.
						JSONArray jsonArray = jsonObject.getJSONArray("lists");
						// The names replace the previous list on each response. An item without
						// "name" throws a JSONException, which the catch below handles, leaving
						// the chart and later views as they were.
						list_name = new ArrayList<String>();
						if (jsonArray != null || ! jsonArray.equals("")) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
								list_name.add(jsonObj.getString("name"));
							}
							setAdapter();
						}
						
						
						/** charts */
						JSONArray answerlistArray = jsonObject.getJSONArray("answerlist");
						// Y values are average times kept as strings, one for each answerlist
						// entry. For example, answerlist times "12", "9" (newest first) and a
						// todaytime of "5" give [5, 12, 9], which the chart then shows as [9, 12,
						// 5].
						list_y_data = new ArrayList<String>();
						if (answerlistArray != null || ! answerlistArray.equals("")) {
							int len = answerlistArray.length();
							if (len > 0) {
								for (int i = 0; i < len; i++) {
									JSONObject jsonObj = (JSONObject) answerlistArray.opt(i);
									list_y_data.add(jsonObj.getString("avgtime"));
								}
							}
							// The today value goes before the newest-first server list, so it ends
							// up last, under "today", once the chart reverses the list. A missing
							// value or the literal string "null" becomes "0", so the list holds
							// one more entry than answerlist.
							if(todayTimeStr != null && !todayTimeStr.equals("") && !todayTimeStr.equals("null")){
								list_y_data.add(0, todayTimeStr);
							}else{
								list_y_data.add(0, "0");
							}
							
							setAdapter();
						}
						// Only a freshly built list is reversed for the chart.
						initAreaChartView();
					} else {
						String code = MainApplication.getInstance().checkResponseCode(jsonObject.getString("status"));
						if (code.equals("300000")) {
							Tools.showDialog(AnswerTimeActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, "REQUEST_ANSWERTIME_QT");
	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener, and clicking it closes the
		// activity.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

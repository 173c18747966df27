/*
 * Shows the daily step count and the stamina value, and lets the user scroll through a horizontal
 * strip of recent days. When the view is created, it reads today's stored step count from the
 * local database and uploads it. It then fetches the step history from the server and builds a
 * padded day list for the strip. Picking a day fills the progress views through the Handler named
 * handler. Meanwhile it binds to StepService and polls it every three seconds through a Messenger
 * pair, so today's live count stays current.
 */
package com.jalvonex.student.fragment;

import com.jalvonex.student.config.UrlConfig;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.AddStepEntity;
import com.jalvonex.student.bean.GetStepEntity;
import com.jalvonex.student.bean.Physical;
import com.jalvonex.student.bean.PhysicalPower;
import com.jalvonex.student.config.Constants;
import com.jalvonex.student.config.MsgConstant;
import com.jalvonex.student.config.MsgNotify;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.pedometer.DbUtils;
import com.jalvonex.student.pedometer.StepData;
import com.jalvonex.student.pedometer.StepDcretor;
import com.jalvonex.student.pedometer.StepService;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.JsonTool;
import com.jalvonex.student.utils.SPSaveUtil;
import com.jalvonex.student.utils.Tools;
import com.jalvonex.student.view.DHealthyProgressView;
import com.jalvonex.student.view.IntroPopupWindow;
import com.jalvonex.student.view.horizontal.CenterLockHorizontalScrollview;
import com.jalvonex.student.view.horizontal.CustomListAdapter;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhysicalFragment extends BaseFragment implements
		View.OnClickListener, Handler.Callback {

	private static final String TAG = "PhysicalFragment";
	/**
	 * Today's date as "yyyy-MM-dd", set in onCreateView; it is compared with StepData rows and
	 * with the selected day's createtime to decide whether live service counts may overwrite the
	 * display.
	 */
	private static String CURRENTDATE = "";

	private View view;
	private ImageView physical_left;
	private FrameLayout fl_layout;
	private DHealthyProgressView sHealthyProgressView, pHealthyProgressView;// 步数、体力值进度条
	private TextView tv_value, tv_value_p, tv_current_time, tv_step_count;// 步数、体力值
	private ImageView starmap_circle1, starmap_circle2, starmap_circle3;//新星动画

	private ImageView iv_physical_people;
	private AnimationDrawable mAnimation;

	private CustomListAdapter adapter;
	private PhysicalPower dataPhysical = new PhysicalPower();
	/**
	 * Holds the same list object as dataPhysical.mPhysicals, so the clear and add calls in
	 * loadData also change the list inside dataPhysical.
	 */
	private List<Physical> mPhysicals = dataPhysical.mPhysicals;
	private String status;
	private ScrollView sv_physical_root;

	/**
	 * 1 shows the step panel; any other value (the click toggle uses 2) shows the stamina panel.
	 * It is sent as msg.what to the Handler named handler.
	 */
	private int type = 1;// 用来区分步数和体力点击
	private Handler delayHandler;
	private Messenger messenger;
	private int tag = 0;

	private CenterLockHorizontalScrollview mHScrollView;

	private String deviceid;// 手机唯一标识符

	/**
	 * Reassigned in showIntro with the activity that is attached then, before the intro flag is
	 * read.
	 */
	private SPSaveUtil mSpUtils = SPSaveUtil.getInstance(getActivity());
	private final String HAS_SHOWN_INTRO = "hasShownIntroFlagStep";
	private Handler mHandler = new Handler();
	/**
	 * Shows the step intro popup at the bottom centre of the root scroll view once, then saves the
	 * flag so that showIntro skips it later.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			IntroPopupWindow mIntroPopup = new IntroPopupWindow(getActivity(),
					IntroPopupWindow.FLAG_STEP);
			mIntroPopup.showAtLocation((View) view.findViewById(R.id.sv_physical_root),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			mSpUtils.boolWriter(HAS_SHOWN_INTRO, true);
			mHandler.removeCallbacksAndMessages(null);
		}
	};

	/**
	 * The day currently selected in the strip; it is read by handler and by handleMessage, and
	 * stays null until the first gotoScroller run.
	 */
	private Physical item = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroyView, so the two calls are paired with the
		// view's lifetime.
		EventBus.getDefault().register(this);
		view = inflater.inflate(R.layout.fragment_physical, container, false);

		initView();
		setupService();

		delayHandler = new Handler(this);
		// CURRENTDATE must be set before initTodayData, because it uses the date as its query
		// argument.
		CURRENTDATE = getTodayDate();//记时当前系统日期
		initTodayData();
		// Starts the network chain: upload the stored step count, then on success fetch history
		// (getData) and maybe show the intro.
		addstep();

		return view;
	}

	private String getTodayDate() {// 获取当前的日期
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	/**
	 * 显示计步器说明页面
	 */
	private void showIntro() {
		mSpUtils = SPSaveUtil.getInstance(getActivity());
		// The delay is posted only while the saved flag is false, so the popup appears at most
		// until mRunnable has stored true.
		if (!mSpUtils.boolReader(HAS_SHOWN_INTRO)) {
			mHandler.postDelayed(mRunnable, 500);
		}
	}

	private void initView() {
		physical_left = (ImageView) view.findViewById(R.id.physical_left);
		tv_step_count = (TextView) view.findViewById(R.id.tv_step_count);
		fl_layout = (FrameLayout) view.findViewById(R.id.fl_layout);
		fl_layout.setOnClickListener(this);
		physical_left.setOnClickListener(this);

		sHealthyProgressView = (DHealthyProgressView) view.findViewById(R.id.physical_progress);
		pHealthyProgressView = (DHealthyProgressView) view.findViewById(R.id.physical_progress_p);
		tv_value = (TextView) view.findViewById(R.id.tv_value);
		tv_value_p = (TextView) view.findViewById(R.id.tv_value_p);
		tv_current_time = (TextView) view.findViewById(R.id.header_tv_title_time);
		tv_current_time.setText(Tools.formatData(new Date()));

		sHealthyProgressView.setInterpolator(new AccelerateInterpolator());
		pHealthyProgressView.setInterpolator(new AccelerateInterpolator());
		// 自定义的横向滚动栏
		mHScrollView = (CenterLockHorizontalScrollview) view.findViewById(R.id.scrollView);
		iv_physical_people = (ImageView) view.findViewById(R.id.physical_people);
		mAnimation = (AnimationDrawable) iv_physical_people.getBackground();
		// The frame animation is started in a posted Runnable rather than directly, so it runs
		// after the view is attached.
		iv_physical_people.post(new Runnable() {
			@Override
			public void run() {
				mAnimation.start();
			}
		});

		//各个面板的新星动画
		starmap_circle1 = (ImageView) view.findViewById(R.id.starmap_circle1);
		starmap_circle2 = (ImageView) view.findViewById(R.id.starmap_circle2);
		starmap_circle3 = (ImageView) view.findViewById(R.id.starmap_circle3);

		Animation animPolygon1 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.main_polygon1_anim);
		Animation animPolygon2 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.main_polygon2_anim);
		Animation animCircle = AnimationUtils.loadAnimation(getActivity(),
				R.anim.main_circle_anim);

		//匀速动画
		LinearInterpolator lin = new LinearInterpolator();
		animPolygon1.setInterpolator(lin);
		animPolygon2.setInterpolator(lin);
		animCircle.setInterpolator(lin);

		starmap_circle1.startAnimation(animPolygon1);
		starmap_circle2.startAnimation(animPolygon2);
		starmap_circle3.startAnimation(animCircle);

		sv_physical_root = (ScrollView) view.findViewById(R.id.sv_physical_root);


	}

	/**
	 * 1.得到后台数据
	 */
	private void getData() {

		showDialog("加载中...", PhysicalFragment.class.getName());
		Map<String, String> MsgMap = new HashMap<String, String>();
		GetStepEntity getstepentity = new GetStepEntity();
		getstepentity.setUuid(Tools.getDeviceId(getActivity()));
		getstepentity.setUserid(MainApplication.getInstance().getUserId_2());
		getstepentity.setStartid(MainApplication.getInstance().getStarId());
		Gson gson = new Gson();
		MsgMap.put("biz",
				DesDecode.getInstance().encodeStr(gson.toJson(getstepentity)));
		loadData(1, MsgMap);
	}

	/**
	 * 2.请求json
	 * @param requestType
	 * @param map
	 */
	public void loadData(final int requestType, Map<String, String> map) {
		// requestType 0 selects ADD_STEP and any other value selects GET_STEP; getData passes 1.
		String url = UrlConfig.GET_STEP;
		if (requestType == 0) {
			url = UrlConfig.ADD_STEP;
		} else {
			url = UrlConfig.GET_STEP;
		}
		OkHttpClientManager.postAsyn(url, map,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {

						CustomToast.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
						hiddenDialog();
					}

					@Override
					public void onResponse(String response) {

						hiddenDialog();
						Log.d(TAG, "response体力值返回数据======" + response.toString());

						try {

							JSONObject jsonObject1 = new JSONObject(response);
							status = JsonTool.getString(jsonObject1, "status");
							// Only status "0" counts as success; other statuses are mapped through
							// checkResponseCode, and only the result "300000" opens a dialog.
							if (status.equals("0")) {
								dataPhysical.stepNum=jsonObject1.optInt("stepNum");
								dataPhysical.dayNum=jsonObject1.optInt("dayNum");
								dataPhysical.physicalNum=jsonObject1.optInt("physicalNum");

								JSONArray steparray = JsonTool.getJsonArray(jsonObject1, "stepList");
								// The list is rebuilt from scratch on each response, so earlier
								// days or padding do not pile up.
								mPhysicals.clear();

								int position = -1;
								// 添加完善左右的时间数据
								if (steparray.length()>0) {
									String createtime = "";
									for (int i = 0; i < 7; i++) {
										Physical itemData = new Physical();
										createtime = steparray.optJSONObject(0).optString("createtime");
										itemData.createtime = Tools.getSpecifiedDayBefore(createtime, 7 - i);
										mPhysicals.add(itemData);
									}
									for (int i = 0; i < 7; i++) {
										Physical itemData = new Physical();
										createtime = steparray.optJSONObject(steparray.length() - 1).optString("createtime");
										itemData.createtime = Tools.getSpecifiedDayAfter(createtime, i+1);
										mPhysicals.add(itemData);
									}
								}

								// 添加主体数据
								for (int i=0; i<steparray.length(); i++) {
									Physical physical = new Physical();
									JSONObject jsonObj = (JSONObject) steparray.opt(i);
									physical.physicalcount = jsonObj.optInt("physicalcount");
									physical.physicalNum = dataPhysical.physicalNum;
									physical.stepcount = jsonObj.optInt("stepcount");
									physical.stepNum = dataPhysical.stepNum;
									physical.createtime = jsonObj.optString("createtime");

									// Remembers which real entry matches the current date,
									// formatted the same way as the header date, so the strip can
									// open on today.
									if (physical.createtime.equals(Tools.formatData(new Date()))) {
										position = i;
									}
									mPhysicals.add(i+7, physical);
								}
								// Second pass: each entry, padding included, gets a one-letter
								// weekday and a two-digit day of month. Sunday is marked with
								// mouthColor 2 and Saturday with 1.
								List<Physical> list = new ArrayList<Physical>(10);
								for (int i = 0; i < mPhysicals.size(); i++) {
									Physical item = mPhysicals.get(i);
									SimpleDateFormat format = new SimpleDateFormat(
											"yyyy-MM-dd");
									// Any createtime that fails to parse throws here, and the
									// catch below drops the rest of this response.
									Date date = format.parse(item.createtime);
									Calendar calendar = Calendar.getInstance();
									calendar.setTime(date);
									int day = calendar.get(Calendar.DAY_OF_MONTH);
									int weekIndex = calendar.get(Calendar.DAY_OF_WEEK);
									switch (weekIndex)
									{
										case Calendar.SUNDAY:
											item.setMouth("S");
											item.mouthColor = 2;
											break;
										case Calendar.MONDAY:
											item.setMouth("M");
											break;
										case Calendar.TUESDAY:
											item.setMouth("T");
											break;
										case Calendar.WEDNESDAY:
											item.setMouth("W");
											break;
										case Calendar.THURSDAY:
											item.setMouth("T");
											break;
										case Calendar.FRIDAY:
											item.setMouth("F");
											break;
										case Calendar.SATURDAY:
											item.setMouth("S");
											item.mouthColor = 1;
											break;
										default:
											break;
									}
									// Pads single-digit days, so the 5th becomes "05" and the 21st
									// stays "21".
									item.setDate(day < 10 ? "0" + day : ""
											+ day);

									list.add(item);
								}
								mPhysicals.clear();
								mPhysicals.addAll(list);

								adapter = new CustomListAdapter(getActivity(), mPhysicals);
								mHScrollView.setAdapter(getActivity(), adapter);
								// The scroll view sends what 3 with the tapped index in arg1, and
								// that index is routed through the same clamping as the initial
								// selection.
								mHScrollView.setHandler(new Handler() {
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);

										if (msg.what == 3) {
											gotoScroller(msg.arg1);
										}
									}
								});
								// Opens on today's entry if one was found; otherwise it opens on
								// size-8, the last real day (index 9 when there are 17 items).
								if (position != -1) {
									gotoScroller(position+7);
								}else{
									gotoScroller(mPhysicals.size() - 8);
								}
							} else {
								String code = MainApplication.getInstance()
										.checkResponseCode(jsonObject1.getString("status"));
								if (code.equals("300000")) {
									Tools.showDialog(getActivity());
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 3.主动滚动自定义的横条
	 * @param position
	 */
	private void gotoScroller(final int position) {
		// Waits 500 ms before selecting, which leaves the strip time to lay out its new adapter.
		mHScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 没有日期数据时不滚动
				if (mPhysicals.isEmpty()) {
					return;
				}
				// Keeps the selection within the real data range [7, size-8], so padding days are
				// never shown. With 17 items, index 3 becomes 7 and index 12 becomes 9.
				if (position < 7) {
					mHScrollView.setSelected(7);
					refreshView(mPhysicals.get(7));
				}else if(position > (mPhysicals.size() - 8)){
					mHScrollView.setSelected(mPhysicals.size() - 8);
					refreshView(mPhysicals.get(mPhysicals.size() - 8));
				}else{
					mHScrollView.setSelected(position);
					refreshView(mPhysicals.get(position));
				}
			}
		}, 500);
	}

	/**
	 * 4.根据日期item刷新
	 * @param physical
	 */
	private void refreshView(Physical physical) {
		item = physical;
		if (null != item) {
			// Uses the current type, so a new day keeps whichever panel (steps or stamina) is
			// showing.
			handler.sendEmptyMessage(type);
		}
	}

	/**
	 * Renders the selected item. It updates the header date when createtime is set, then shows one
	 * progress view and hides the other based on msg.what.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (item != null) {
				if (!TextUtils.isEmpty(item.createtime)) {
					tv_current_time.setText(item.createtime);
				}
			}
			if (msg.what == 1) {
				sHealthyProgressView.setVisibility(View.VISIBLE);
				pHealthyProgressView.setVisibility(View.GONE);
				if (item != null) {
					// The step scale is fixed at 7000, and the stamina scale below at 7.
					sHealthyProgressView.setMax(7000.0f);
					sHealthyProgressView.setmValue(item.stepcount);
					tv_value.setText(String.valueOf(item.stepcount));
					tv_step_count.setText("总步数 " + item.stepNum);
				}
			} else {
				sHealthyProgressView.setVisibility(View.GONE);
				pHealthyProgressView.setVisibility(View.VISIBLE);
				if (item != null) {
					pHealthyProgressView.setMax(7.0f);
					pHealthyProgressView.setmValue(item.physicalcount);
					tv_value_p.setText(String.valueOf("" + item.physicalcount));
					tv_step_count.setText("总体力值 " + item.physicalNum);
					// Also stores the total stamina value in MainApplication, so it is shared
					// beyond this screen.
					MainApplication.getInstance().setPhysicalValue("" + item.physicalNum);
				}
			}
		}
	};

	private void setupService() {
		Intent intent = new Intent(getActivity(), StepService.class);
		// The service is both bound (to reach its Messenger) and started, so it can keep running
		// after the unbind in onDestroy.
		getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
		getActivity().startService(intent);
	}

	/**
	 * Replies from StepService reach this fragment's handleMessage, because the Handler is built
	 * with this as its callback.
	 */
	private Messenger mGetReplyMessenger = new Messenger(new Handler(this));

	/**
	 * On connect it sends the first MSG_FROM_CLIENT request with mGetReplyMessenger as replyTo,
	 * and that opens the polling loop in handleMessage.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				messenger = new Messenger(service);
				Message msg = Message.obtain(null,
						Constants.MSG_FROM_CLIENT);
				msg.replyTo = mGetReplyMessenger;
				messenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	private static final long TIME_INTERVAL = 3000;// 3秒更新

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {

			case Constants.MSG_FROM_SERVER:
				// 更新界面上的计步数值
				int stepnum = msg.getData().getInt("step");
				// A live count goes to the step label only when no day is selected or today is
				// selected, so it never overwrites a past day.
				if (item == null || CURRENTDATE.equals(item.createtime)) {
					tv_value.setText(""+stepnum);
				}
				tag++;
				// Each reply schedules the next request three seconds later, which keeps the poll
				// going until onDestroy clears delayHandler.
				delayHandler.sendEmptyMessageDelayed(Constants.REQUEST_SERVER,
						TIME_INTERVAL);
				break;
			case Constants.REQUEST_SERVER:
				try {
					Message msg1 = Message.obtain(null,
							Constants.MSG_FROM_CLIENT);
					msg1.replyTo = mGetReplyMessenger;
					// Uses the messenger set in onServiceConnected to request another count; the
					// reply comes back as MSG_FROM_SERVER.
					messenger.send(msg1);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
		}

		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	public static PhysicalFragment newInstance() {
		PhysicalFragment fragment = new PhysicalFragment();
		return fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.physical_left:
				// Asks for the left menu through an EventBus message instead of a direct call.
				MsgNotify msgNotify = new MsgNotify();
				msgNotify.type = MsgConstant.OPEN_LEFT_MENU;
				EventBus.getDefault().post(msgNotify);
				break;
			case R.id.fl_layout:
				// Switches between 1 and 2 and redraws the current item in the other panel.
				type = type == 1 ? 2 : 1;
				handler.sendEmptyMessage(type);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void onEvent(MsgNotify msg) {

	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Clears pending REQUEST_SERVER messages, which ends the polling loop before the service
		// is unbound.
		delayHandler.removeCallbacksAndMessages(null);
		getActivity().unbindService(conn);
		if (mAnimation != null) {
			if (mAnimation.isRunning()) {
				mAnimation.stop();
			}
		}
		super.onDestroy();
	}

	/**
	 * Loads today's saved step count into StepDcretor.CURRENT_STEP, using CURRENTDATE as the
	 * "today" column value.
	 */
	private void initTodayData() {//获取今日数据
		DbUtils.createDb(getActivity(), "basepedo");
		//指定查询语句，记得今日的数据都要从0点算起哦~
		List<StepData> list = DbUtils.getQueryByWhere(StepData.class, "today", new String[] { CURRENTDATE });

		// No row means a count of zero and one row means its stored step. If there are several
		// rows, it only logs, and CURRENT_STEP keeps its earlier value.
		if (list.size() == 0 || (list.isEmpty())){
			StepDcretor.CURRENT_STEP =0;
		}else if(list.size() ==1){
			StepDcretor.CURRENT_STEP = Integer.parseInt(list.get(0).getStep());
		}else {
			Log.v("xf","出错了！");
		}
	}

	/* 1.实时上传数据 */
	private void addstep() {
		TelephonyManager tm = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceid = tm.getDeviceId();
		Map<String, String> MsgMap = new HashMap<String, String>();
		AddStepEntity addentity = new AddStepEntity();
		addentity.setUuid(deviceid);
		addentity.setUserid(MainApplication.getInstance().getUserId_2());
		addentity.setStepcount("" + StepDcretor.CURRENT_STEP);
		addentity.setStartid(MainApplication.getInstance().getStarId());
		Log.d(TAG, "步数打印====="+StepDcretor.CURRENT_STEP);
		Log.d(TAG, "参数1====="+deviceid);
		Log.d(TAG, "参数2====="+MainApplication.getInstance().getUserId_2());
		Log.d(TAG, "参数3====="+addentity.getStepcount());
		Gson gson = new Gson();
		MsgMap.put("biz",
				DesDecode.getInstance().encodeStr(gson.toJson(addentity)));
		Log.d(TAG, "MsgMap====="+MsgMap.toString());
		loadData(
				UrlConfig.ADD_STEP,
				MsgMap);
	}

	/**
	 * 2.用来做传递的方法
	 *
	 * @param url
	 * @param map
	 */
	public void loadData(String url, Map<String, String> map) {
		OkHttpClientManager.postAsyn(url, map,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						Log.d(TAG, "onError======" + e.toString());
					}

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "serviceonResponse======"
								+ response.toString());
						getData();

						showIntro();
					}
				});
	}


}

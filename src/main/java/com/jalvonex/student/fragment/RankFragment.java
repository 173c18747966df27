/*
 * Shows the ranking for the user's current planet: its name, its population, the user's own
 * position and a list of ranked entries. Each time the view is created it binds widgets, sends a
 * request through OkHttpClientManager and sets an adapter over rankList. The asynchronous response
 * later refills that same list and notifies the adapter. An intro popup is scheduled through a
 * Handler and marked as shown in SPSaveUtil, so later visits skip it.
 */
package com.jalvonex.student.fragment;

import com.jalvonex.student.config.UrlConfig;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.adapter.RankListAdapter;
import com.jalvonex.student.bean.PlanteEntity;
import com.jalvonex.student.bean.PlanteRankResponse;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.SPSaveUtil;
import com.jalvonex.student.utils.Tools;
import com.jalvonex.student.view.IntroPopupWindow;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankFragment extends BaseFragment{
		
		public static final String FRAGMENT_TAG = "RankFragment";

		private static final String TAG = "RankFragment";
		
		 private View view = null;
		 
		 private ListView list_plante_people;
		 private TextView tv_plante_name,tv_plante_rank,tv_plante_people,tv_plante_ranking;
		 /**
		  * Shared by the adapter and the response handler. It is cleared and refilled in place, so
		  * the adapter keeps pointing at the same list.
		  */
		 private List<PlanteRankResponse> rankList = new ArrayList<PlanteRankResponse>();// 排行版信息
		 
		 private SPSaveUtil mSpUtils;// 获取星球气泡提示SharedPreferences文件 
		 /**
		  * Preference key that showIntro reads and mRunnable sets to true once the popup has been
		  * shown.
		  */
		 private final String HAS_SHOWN_INTRO = "hasShownIntroFlagRank"; // 第一次进入显示气泡标志key星球排行榜
		 private RelativeLayout rl_planet_rank_root;

		 private String totalPeople,sort;
	public RankFragment() {
		mSpUtils = SPSaveUtil.getInstance(getActivity());
	}

		@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused across onCreateView calls. The setup below still
		// runs every time, so each call rebinds widgets, sets a new adapter and sends a new
		// request.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_planet_rank, container, false);
		}
		initView();
		removestarName();
		// loadData already ran inside initView, but its reply is handled later. onResponse casts
		// getAdapter() to RankListAdapter, so the adapter is set in this same call.
		setAdapter();
		initData();

		//判断是否显示气泡
		showIntro();
		
		return view;
	}



	

	private Handler mHandler = new Handler();
	/**
	 * Shows the intro popup at the bottom centre of the root layout and records the flag so
	 * showIntro skips it next time. It then drops anything else still queued on mHandler.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			IntroPopupWindow mIntroPopup = new IntroPopupWindow(getActivity(), IntroPopupWindow.FLAG_RANK);
			mIntroPopup.showAtLocation((View) view.findViewById(R.id.rl_planet_rank_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			mSpUtils.boolWriter(HAS_SHOWN_INTRO, true);
			mHandler.removeCallbacksAndMessages(null);
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels a popup that is still pending, so it does not run after the fragment's view is
		// gone.
		mHandler.removeCallbacks(mRunnable);
	}

	private void	showIntro() {
		mSpUtils = SPSaveUtil.getInstance(getActivity());
		boolean hasShown = mSpUtils.boolReader(HAS_SHOWN_INTRO);
		if (hasShown == false) {
			// Runs after 500 ms. If the view is destroyed first, onDestroyView cancels it.
			mHandler.postDelayed(mRunnable, 500);
		}
	}
	
	
	
	private void setAdapter() {
		RankListAdapter rankListAdapter = new RankListAdapter(this.getActivity(), rankList);
		list_plante_people.setAdapter(rankListAdapter);
	}
	
	private void initData() {
	}

	private void initView() {
		tv_plante_name = (TextView) view.findViewById(R.id.plante_name);// 目前星球的名字
		tv_plante_rank = (TextView) view.findViewById(R.id.plante_rank);// 目前星球排名
		tv_plante_people = (TextView) view.findViewById(R.id.plante_people);// 星球人数
		tv_plante_ranking = (TextView) view.findViewById(R.id.plante_ranking);// 个人排名
		list_plante_people = (ListView) view.findViewById(R.id.list_plante_people);
		rl_planet_rank_root = (RelativeLayout) view.findViewById(R.id.rl_planet_rank_root);
		
		
		// Because the request is started here, it goes out each time the view is created.
		loadData(UrlConfig.PLANTE_RANK);
	}
	
	/**
	 * Maps star ids "1" to "5" to fixed planet names. Any other id leaves the name text unchanged.
	 */
	private void removestarName() {
		String removestarid = MainApplication.getInstance().getStarId();// 获取当前星球的id
			if (removestarid.equals("1")) {
				tv_plante_name.setText("蓝色海洋");
			}else if (removestarid.equals("2")) {
				tv_plante_name.setText("水族馆海底世界");
			}else if (removestarid.equals("3")) {
				tv_plante_name.setText("草莓蛋糕");
			}else if (removestarid.equals("4")) {
				tv_plante_name.setText("缤纷糖果");
			}else if (removestarid.equals("5")) {
				tv_plante_name.setText("机械城堡");
			}
	}
	
	
	public void loadData(String rankUrl){
		showDialog("加载中...",RankFragment.class.getName());
		PlanteEntity planteEntity = new PlanteEntity();
		// The request body is a PlanteEntity holding the getMIEI value as uuid, the user id and
		// the star id. Gson turns it into JSON, DesDecode.encodeStr encodes that JSON, and the
		// result is sent as the single form field biz.
		planteEntity.setUuid(getMIEI());
		planteEntity.setUserid(MainApplication.getInstance().getUserId_2());
		planteEntity.setStartid(MainApplication.getInstance().getStarId());
		Map<String, String> rankMap = new HashMap<String, String>();
		Gson gson = new Gson();
		rankMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(planteEntity)));
		Log.d(TAG, "rankMap====="+rankMap.toString());
		OkHttpClientManager.postAsyn(rankUrl, rankMap, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.d(TAG, "onError======"+e.toString());
				CustomToast.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
				hiddenDialog();
			}
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse======"+response.toString());
				// The loading dialog is hidden before parsing, so it closes even if the body is
				// not valid JSON.
				hiddenDialog();
				 try {
					JSONObject jsonObject = new JSONObject(response);
					 // Status "0" is success. Any other status goes through checkResponseCode, and
					 // only the result "300000" leads to Tools.showDialog. Other codes change
					 // nothing on screen.
					 if (jsonObject.getString("status").equals("0")) {
							 totalPeople = jsonObject.getString("personnum");
							 Log.d(TAG, "totalPeople======"+totalPeople.toString());
							 tv_plante_people.setText("星球人数: " + totalPeople);
							 JSONArray jsonAry = (JSONArray) jsonObject.get("list");
								if (jsonAry != null) {
									// Old entries are dropped only once a list is present. Each
									// JSON item is then parsed by Gson into a PlanteRankResponse.
									rankList.clear();
									for (int i = 0; i < jsonAry.length(); i++) {
										JSONObject jsonObj = (JSONObject) jsonAry.opt(i);
										PlanteRankResponse planteRankResponse = new Gson().fromJson(jsonObj.toString(), PlanteRankResponse.class);
										rankList.add(planteRankResponse);
										
										// The entry whose userid equals the current user's sets
										// the personal rank; for example, sort "12" shows as 第12位.
										// If several entries match, the last one wins, and if none
										// match the text is left unchanged.
										if (planteRankResponse.getUserid().equals(MainApplication.getInstance().getUserId_2())) {
											sort = planteRankResponse.getSort();
											tv_plante_ranking.setText("第" + sort + "位");
										}
										
									}
									Log.d(TAG, "rankList======"+rankList.toString());
									((RankListAdapter) list_plante_people.getAdapter()).notifyDataSetChanged();
								}
					 }else if (MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")) {
						 Tools.showDialog(getActivity());
					 }
				 } catch (JSONException e) {
				 // A missing or malformed field ends parsing here. The people count stays if it
				 // was already set before the failure.
				 e.printStackTrace();
				}
			}
		});
	}
}

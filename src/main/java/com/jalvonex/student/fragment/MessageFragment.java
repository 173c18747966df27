/*
 * Shows the current user's messages as a paged list in a pull-to-refresh ListView. onCreateView
 * resets the paging state and starts the first fetch through msglist. msglist turns a MsgEntity
 * into JSON, encrypts it into a "biz" form field and hands it to loadData, whose asynchronous
 * callback decodes each item, appends it to the shared list and rebinds the ListView. The injected
 * call handler changes page and list before fetching again. Tapping an item opens
 * MsgDetailActivity, and the left icon broadcasts a request to open the side menu.
 */
package com.jalvonex.student.fragment;

import com.jalvonex.student.config.UrlConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.inject.Injector;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.adapter.MsgAdapter;
import com.jalvonex.student.bean.MessageContentEntity;
import com.jalvonex.student.bean.MsgEntity;
import com.jalvonex.student.config.MsgConstant;
import com.jalvonex.student.config.MsgNotify;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.setting.MsgDetailActivity;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.Base64Util;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.JsonTool;
import com.jalvonex.student.utils.Tools;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Assigned by Injector.inject in onCreateView; the pull and down flags let the refresh
	 * framework call the call method.
	 */
	@InjectView(down = true, pull = true)
	ListView lv_message_list;
	private LinearLayout ll_fragment_message_bg;
	private View view;
	private static final String TAG = "MessageFragment";
	private ImageView message_left;
	private MsgAdapter msgadapter;
	/**
	 * Holds every item loaded since the last reset; each successful response appends to it rather
	 * than replacing it.
	 */
	private List<MessageContentEntity> list=new ArrayList<MessageContentEntity>();
	private LinearLayout message_empty_ll=null;
	private String deviceid;
	
	/**
	 * One-based page number sent as pagenum; it rises by one per load-more request and returns to
	 * 1 on refresh.
	 */
	private int page=1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with unregister in onDestroyView, so events reach this fragment only while its
		// view exists.
		EventBus.getDefault().register(this);
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Activity.TELEPHONY_SERVICE);
		deviceid = tm.getDeviceId(); 
		view=inflater.inflate(R.layout.fragment_message, container,false);
		//初始化背景
		ll_fragment_message_bg = (LinearLayout) view.findViewById(R.id.ll_fragment_message_bg);
		BackgroundUtils.loadBackground(getActivity(), ll_fragment_message_bg, R.mipmap.msg_bg);
		page = 1;
		list.clear();
		// The request is asynchronous, and its callback uses lv_message_list and message_empty_ll,
		// which are only assigned further down in this method.
		msglist();
		Injector.inject(this, view);
		message_left=(ImageView) view.findViewById(R.id.message_left);
		message_left.setOnClickListener(this);
		Log.d(TAG, "适配器的个数====="+list.size());
		lv_message_list.setOnItemClickListener(this);
		message_empty_ll=(LinearLayout) view.findViewById(R.id.message_empty_ll);
		return view;
	}

    /**
     * Gives this subscriber a handler for MsgNotify events, including the one it posts itself in
     * onClick; every event is ignored.
     */
    public void onEvent(MsgNotify msg) {
    }
	public static MessageFragment newInstance() {
		MessageFragment fragment = new MessageFragment();
		return fragment;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_left:
			// Other subscribers act on OPEN_LEFT_MENU; this fragment only sends it.
			MsgNotify msgNotify=new MsgNotify();
			msgNotify.type=MsgConstant.OPEN_LEFT_MENU;
			EventBus.getDefault().post(msgNotify);
			break;
		default:
			break;
		}
	}
	//获取消息数据
	private void msglist(){
		showDialog("加载中...",MessageFragment.class.getName());
		Map<String, String> MsgMap = new HashMap<String, String>();
		MsgEntity msgentity =  new  MsgEntity();
		msgentity.setUuid(deviceid);
		msgentity.setUserid(MainApplication.getInstance().getUserId_2());
	    // Paging values travel as strings; page 3 with the fixed size gives pagenum "3" and
	    // pagesize "10".
	    msgentity.setPagenum(String.valueOf(page));
		msgentity.setPagesize("10");
		//实例化GSON
		Gson gson = new Gson();
		//转换成JSON字符串
		String json = gson.toJson(msgentity);
		//以BIZ为属性名加密存入Map
		MsgMap.put("biz",DesDecode.getInstance().encodeStr(json));
		Log.d(TAG, "MsgMap====="+MsgMap.toString());
		//传入URL和参数
        String msgUrl=UrlConfig.MSG_LIST;
        loadData(msgUrl, MsgMap);
	}
	
	/**
	 * Sends the form map asynchronously. On failure it shows a toast and closes the loading dialog
	 * opened by msglist; on success it parses the reply below.
	 */
	public void loadData(String msgUrl,Map<String, String> map) {
		OkHttpClientManager.postAsyn(msgUrl, map,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Log.d(TAG, "onError======"+e.toString());
						CustomToast.showToast(getActivity(), "网络连接失败",
								Toast.LENGTH_SHORT);
						hiddenDialog();
					}
					@Override
					public void onResponse(final String response) {
						Log.d(TAG, "onResponse======"+response.toString());
						hiddenDialog();
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(response);
							String status = JsonTool.getString(jsonObj, "status");
							// Only status "0" is read as a result list; any other status goes
							// through checkResponseCode, and only its "300000" result opens the
							// Tools dialog.
							if (status.equals("0")) {
								   JSONArray  array= JsonTool.getJsonArray(jsonObj, "list");
								   Log.d(TAG, "array"+array.toString());
								   int len=array.length();
								  
								 // A non-empty page hides the empty view and appends its items. An
								 // empty page shows the empty view only when nothing is loaded at
								 // all, so an empty later page keeps the earlier items on screen.
								 if(len>0){
									 //隐藏空页面
									 message_empty_ll.setVisibility(View.GONE);
									 
									  for (int i = 0; i < array.length(); i++) {
										  Log.d(array.length()+"集合的个数123456", "onResponse======"+response.toString());
										  JSONObject jsonobj = (JSONObject) array.opt(i);
										  Log.d(jsonobj+"测试的JSON执行", "onResponse======"+response.toString());
										  MessageContentEntity bean =  new  MessageContentEntity();
										  bean.setPushtime(jsonobj.optString("pushtime"));
										  try {
											// If decoding throws, the item is still added, with
											// its content left unset.
											bean.setContent(Base64Util.decode(jsonobj.optString("content")));
										} catch (Exception e) {
											e.printStackTrace();
										}  
										 list.add(bean);
										 Log.d(list.size()+"集合的个数显示", "onResponse======"+response.toString());
								  	}
									 // A new adapter is built each time, but over the same list,
									 // so the view shows all pages loaded so far.
									 msgadapter=new MsgAdapter(getActivity(),list);
									 lv_message_list.setAdapter(msgadapter);
								 }else if(list.isEmpty()){
									 message_empty_ll.setVisibility(View.VISIBLE);
									 //提示空页面
								 }
								 
								   
							} else {
								if (MainApplication.getInstance() .checkResponseCode(jsonObj.getString("status")).equals("300000")) {
									Tools.showDialog(getActivity());
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter and is passed whole as the "bean" extra for
		// MsgDetailActivity.
		MessageContentEntity bean = (MessageContentEntity) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.setClass(getActivity(), MsgDetailActivity.class);
		intent.putExtra("bean", bean);
	    startActivity(intent);
	}
    @InjectPullRefresh
	private void call(int index){
		switch (index) {
		case 1:
			page++;
			msglist();
			break;
		case 2:
			page = 1;
			list.clear();
			if (msgadapter != null) {
				msgadapter.notifyDataSetChanged();
			}
			msglist();
			PullToRefreshManager.getInstance().footerEnable();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
        EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		//销毁bitmap
        BackgroundUtils.releaseBackground(ll_fragment_message_bg);
		super.onDestroy();
	}
}

/*
 * Reports a log entry to the server. logData packs the device id, user id and Base64 text into a
 * LogEntity, turns it into JSON with Gson, encrypts that with DesDecode and posts it
 * asynchronously as the biz field; results are only written to Logcat.
 */
package com.jalvonex.student.utils;

import com.jalvonex.student.config.UrlConfig;
import android.util.Log;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.bean.LogEntity;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.BaseActivity;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class LogInfo extends BaseActivity{
	
	private static final String TAG = "LogInfo";

	@Override
	public void logData(String tag) {
		
		Map<String,String> logMap=new HashMap<String, String>();
		LogEntity logentity=new LogEntity();
		logentity.setUuid(getMIEI());
		logentity.setUserid(MainApplication.getInstance().getUserId_2());
			try {
				// If encoding fails, the entity is still sent, just without content.
				logentity.setContent(Base64Util.encode(tag));
			} catch (Exception e) {
				e.printStackTrace();
			}
		Gson gson=new Gson();
		// encodeStr returns null on failure, so the posted biz value may be null.
		logMap.put("biz",  DesDecode.getInstance().encodeStr(gson.toJson(logentity)));
		Log.d("LogInfo", "loginmap====="+logMap.toString());
		loadData(UrlConfig.LOG_INFO, logMap);

	}

	public static void loadData(String logurl,Map<String,String> map){
		OkHttpClientManager.postAsyn(logurl,map, new OkHttpClientManager.ResultCallback<String>() {
			
			@Override
			public void onError(Request request, Exception e) {
				Log.d(TAG, "onError======"+e.toString());
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse======"+response.toString());
			}
		});
	}
}

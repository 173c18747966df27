/*
 * Starts a WeChat Pay request from a caller's activity and relays the payment result back through
 * a callback. launchWXPaymentTask stores the order id, the handler and the API object in static
 * fields, then sends the request. WeChat later opens this activity, and onCreate or onNewIntent
 * hands the intent to that stored API, which calls onResp. launchWXPaymentTask must run first in
 * the same process; otherwise api is null and the activity finishes at once.
 */
package com.jalvonex.student.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = WXPayEntryActivity.class.getSimpleName();
	private static final int PAY_RESULT_USER_CANCELED = -2;
	private static final int PAY_RESULT_FAILED = -1;
	private static final int PAY_RESULT_SUCCESS = 0;
	/**
	 * Static state set by launchWXPaymentTask and read when WeChat reopens this activity; a second
	 * launch overwrites the previous request's handler and order id.
	 */
	private static IWXAPI api = null;
	private static PaymentResultHandler mResultHandler;
	/**
	 * Holds the prepay id of the latest request, which is passed to the handler as the order id.
	 */
	private static String orderId;

	/**
	 * 支付结果回调
	 */
	public interface PaymentResultHandler {
		void onWXPaymentSuccess(String orderId);
		void onWXPaymentCanceled(String orderId);
		void onWXPaymentFailed(String orderId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a stored API there is nothing to decode the incoming intent, so the activity
		// closes.
		if (api != null) {
			api.handleIntent(getIntent(), this);
		} else {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest result.
		setIntent(intent);
		if (api != null) {
			api.handleIntent(intent, this);
		} else {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// Only responses of type 5 are dispatched; any other type leaves the activity open.
		if (resp.getType() == 5) {
			int resultCode = resp.errCode;
			Log.d("微信支付结果===========>", resultCode + " " + resp.transaction);
			switch (resultCode) {
			case PAY_RESULT_FAILED:
				mResultHandler.onWXPaymentFailed(orderId);
				finish();
				break;
			case PAY_RESULT_USER_CANCELED:
				mResultHandler.onWXPaymentCanceled(orderId);
				finish();
				break;
			case PAY_RESULT_SUCCESS:
				mResultHandler.onWXPaymentSuccess(orderId);
				finish();
				break;
			// Error codes other than -2, -1 and 0 notify no handler and leave the activity open.
			default:
				break;
			}
		}
	}

	/**
	 * 拉起微信支付页面
	 * 
	 * @param activity
	 *            Activity
	 * @param resultHandler
	 *            支付完成回调接口
	 * @param req
	 *            支付请求参数
	 */
	public static void launchWXPaymentTask(Activity activity,
			PaymentResultHandler resultHandler, PayReq req) {

		orderId = req.prepayId;
		mResultHandler = resultHandler;
		api = WXAPIFactory.createWXAPI(activity, req.appId, true);
		api.registerApp(req.appId);

		// 微信客户端支持支付的最低 API 版本
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;

		// Sends only when WeChat is installed and reports an API level at or above the threshold;
		// otherwise a toast says which check failed.
		if ((api.isWXAppInstalled()) & isPaySupported) {
			api.sendReq(req);
		} else if (!api.isWXAppInstalled()) {
			displayMsg(activity, "你还未安装微信，请先安装微信客户端！");
		} else if (!isPaySupported) {
			displayMsg(activity, "您的微信版本过低，不支持支付，请升级微信客户端版本...");

		}
	}

	/**
	 * 弹窗消息
	 * 
	 */
	private static void displayMsg(Activity activity, String msg) {
		// Skips blank or whitespace-only messages, and also skips activities that are already
		// finishing.
		if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(msg.trim())
				&& !activity.isFinishing()) {
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		}
	}

}

package com.jalvonex.student.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.PrePayIdEntity;
import com.jalvonex.student.bean.SteamPayListEntity;
import com.jalvonex.student.bean.WeiXinPaySuccessEntity;
import com.jalvonex.student.config.Constants;
import com.jalvonex.student.config.UrlConfig;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.Tools;
import com.jalvonex.student.wxapi.WXPayEntryActivity;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买学科: shows the offer chosen in PayFragment (extras "type" 1-3, "price", "oneyearwareid") and
 * pays it with WeChat: the server creates the order (GET_ORDER_ID), records what it pays for
 * (USER_PAY_INFO) and gives the prepay id (GET_PREPAY_ORDER), which goes to WeChat. Whether the
 * user has paid is the server's to know; this screen marks nothing.
 */
public class SubjectPayActivity extends BaseActivity implements View.OnClickListener, WXPayEntryActivity.PaymentResultHandler {

	private static final String TAG = "SubjectPayActivity";
	/** what each PayFragment type buys */
	private static final String[] GOODS = new String[] { "", "单科\n开启一门学科", "一年\n开启所有学科", "三年\n开启所有学科",
			"单个\n开启一个STEAM课程", "一年\n开启所有STEAM课程", "三年\n开启所有STEAM课程" };
	private TextView tv_pay_price;
	private int type;
	private String wareid;

	/** the server's answer to one step of the payment */
	private interface StepListener {
		void onSuccess(JSONObject json) throws Exception;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId());
		type = getIntent().getIntExtra("type", 1);
		wareid = getIntent().getStringExtra(wareKey());
		((TextView) findViewById(R.id.tv_pay_goods)).setText(GOODS[type]);
		tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
		tv_pay_price.setText(getIntent().getStringExtra("price"));
		findViewById(R.id.pay_back).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
	}

	protected int layoutId() {
		return R.layout.activity_subject_pay;
	}

	/** the extra that holds the ware id of the offer (none for a single subject) */
	protected String wareKey() {
		return "oneyearwareid";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_back:
			finish();
			break;
		case R.id.btn_pay:
			if (!Tools.isFastDoubleClick()) {
				getOrder();
			}
			break;
		}
	}

	/**
	 * 生成订单: answers the order number and its amount in fen
	 */
	private void getOrder() {
		showDialog("加载中...", SubjectPayActivity.class.getName());
		SteamPayListEntity orderEntity = new SteamPayListEntity();
		orderEntity.setUuid(getMIEI());
		orderEntity.setUserid(MainApplication.getInstance().getUserId_2());
		orderEntity.setType(String.valueOf(type));
		post(UrlConfig.GET_ORDER_ID, orderEntity, new StepListener() {

			@Override
			public void onSuccess(JSONObject json) {
				String order = json.optString("order");
				String money = json.optString("money");
				tv_pay_price.setText("￥" + Integer.parseInt(money) / 100);
				addPayInfo(order, money);
			}
		});
	}

	/**
	 * 记录支付信息: which ware the order pays (none for a single one: the type tells), paytype 1 微信,
	 * devicetype 1 Android
	 */
	private void addPayInfo(final String order, final String money) {
		WeiXinPaySuccessEntity payInfoEntity = new WeiXinPaySuccessEntity();
		payInfoEntity.setUuid(getMIEI());
		payInfoEntity.setUserid(MainApplication.getInstance().getUserId_2());
		payInfoEntity.setOrder(order);
		payInfoEntity.setWareid(wareid);
		payInfoEntity.setPaytype("1");
		payInfoEntity.setDevicetype("1");
		post(UrlConfig.USER_PAY_INFO, payInfoEntity, new StepListener() {

			@Override
			public void onSuccess(JSONObject json) {
				getPrepayId(order, money);
			}
		});
	}

	/**
	 * 预支付: the server's signed prepay order, handed to WeChat
	 */
	private void getPrepayId(String order, String money) {
		PrePayIdEntity prePayIdEntity = new PrePayIdEntity();
		prePayIdEntity.setUuid(getMIEI());
		prePayIdEntity.setUserid(MainApplication.getInstance().getUserId_2());
		prePayIdEntity.setOrder_water(order);
		prePayIdEntity.setMoney(money);
		post(UrlConfig.GET_PREPAY_ORDER, prePayIdEntity, new StepListener() {

			@Override
			public void onSuccess(JSONObject json) {
				hiddenDialog();
				PayReq req = new PayReq();
				req.appId = Constants.WX_APP_ID;
				req.partnerId = Constants.mchID;
				req.prepayId = json.optString("prepayid");
				req.packageValue = "Sign=WXPay";
				req.nonceStr = json.optString("noncestr");
				req.timeStamp = json.optString("timestamp");
				req.sign = json.optString("sign");
				WXPayEntryActivity.launchWXPaymentTask(SubjectPayActivity.this, SubjectPayActivity.this, req);
			}
		});
	}

	/**
	 * Posts the bean as the DES-encoded "biz" field; status "0" goes on to next, anything else ends the payment.
	 */
	private void post(String url, Object entity, final StepListener next) {
		Map<String, String> map = new HashMap<>();
		map.put("biz", DesDecode.getInstance().encodeStr(new Gson().toJson(entity)));
		Log.d(TAG, "map=====" + map.toString());
		OkHttpClientManager.postAsyn(url, map, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				Log.d(TAG, "onError======" + e.toString());
				CustomToast.showToast(SubjectPayActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
				hiddenDialog();
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse======" + response);
				try {
					JSONObject json = new JSONObject(response);
					String status = json.getString("status");
					if (status.equals("0")) {
						next.onSuccess(json);
					} else {
						hiddenDialog();
						if (MainApplication.getInstance().checkResponseCode(status).equals("300000")) {
							Tools.showDialog(SubjectPayActivity.this);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					hiddenDialog();
					CustomToast.showToast(SubjectPayActivity.this, "支付失败", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	@Override
	public void onWXPaymentSuccess(String orderId) {
		CustomToast.showToast(this, "支付成功", Toast.LENGTH_SHORT);
		finish();
	}

	@Override
	public void onWXPaymentCanceled(String orderId) {
		CustomToast.showToast(this, "支付已取消", Toast.LENGTH_SHORT);
	}

	@Override
	public void onWXPaymentFailed(String orderId) {
		CustomToast.showToast(this, "支付失败", Toast.LENGTH_SHORT);
	}
}

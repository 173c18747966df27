/*
 * Lets a user enter a redeem code, checks it with the server, shows a popup with the code's
 * subject and a number of days, and activates it when the popup button is pressed. Both requests
 * build a RedeemCodeEntity from the device id, user id and code, turn it into JSON with Gson, pass
 * it through DesDecode.encodeStr and post it as the single "biz" field. The lookup response fills
 * opensubject and opentime, which showCodewindow reads; the popup's button reads the code back
 * from its text view for the activation call. A loading dialog is shown before each post and
 * hidden on error or once the response parses as JSON.
 */
package com.jalvonex.student.ui;

import com.jalvonex.student.config.UrlConfig;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.RedeemCodeEntity;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.JsonTool;
import com.jalvonex.student.utils.Tools;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 兑换兑换码
 */
public class RedeemCodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RedeemCodeActivity";
    /**
     * Trimmed input from the last submit; also shown in the popup.
     */
    private String redeemcode;
    private ImageView cancel;
    private EditText edit_redeem_code;
    /**
     * Filled from a successful lookup response and shown in the popup.
     */
    private String opensubject;
    private TextView show_redeem_code;
    private String opentime;
    private Button btn_redeem_code;
    /**
     * Created by showCodewindow; a successful activation dismisses it.
     */
    private PopupWindow popupWindow;
    /**
     * Code read back from the popup text for the activation request.
     */
    private String submitcode;
    private LinearLayout ll_redeem_code_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_code);
        initview();
        initListener();
    }

    private void initListener() {
        cancel.setOnClickListener(this);
        btn_redeem_code.setOnClickListener(this);
    }

    private void initview() {
        ll_redeem_code_bg=(LinearLayout)findViewById(R.id.ll_redeem_code_bg);
        BackgroundUtils.loadBackground(this, ll_redeem_code_bg, R.mipmap.msg_bg);
        cancel = (ImageView) findViewById(R.id.cancel);
        edit_redeem_code = (EditText) findViewById(R.id.edit_redeem_code);
        btn_redeem_code = (Button) findViewById(R.id.btn_redeem_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.btn_redeem_code:
                // Trimming makes whitespace-only input count as empty, which shows a toast and
                // sends no request.
                redeemcode = edit_redeem_code.getText().toString().trim();
                if (redeemcode.equals("")) {
                    CustomToast.showToast(this, "请输入兑换码", Toast.LENGTH_SHORT);
                } else {
                    submitData();
                }

                break;
        }
    }


    private void submitData() {
        showDialog("加载中...", RedeemCodeActivity.class.getName());

        // 创建Map,封装需要post的kv数据
        Map<String, String> redeemCodeMap = new HashMap<>();
        RedeemCodeEntity redeemEntity = new RedeemCodeEntity();
        redeemEntity.setUuid(getMIEI());
        redeemEntity.setUserid(MainApplication.getInstance().getUserId_2());
        redeemEntity.setRedeemcode(redeemcode);
        Gson gson = new Gson();
        // The server receives only the encoded JSON of the entity under "biz"; the log prints the
        // encoded map, not the plain entity.
        redeemCodeMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(redeemEntity)));
        Log.d(TAG, "registerMap=====" + redeemCodeMap.toString());
        loadData(redeemCodeMap);
    }

    private void loadData(Map<String, String> map) {
        OkHttpClientManager.postAsyn(UrlConfig.SUBMIT_REDEEM_CODE, map, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.d(TAG, "onError======" + e.toString());
                CustomToast.showToast(RedeemCodeActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
                hiddenDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response======" + response.toString());
                try {
                    JSONObject json = new JSONObject(response);
                    String status = JsonTool.getString(json, "status");
                    // Hidden before the status branches so each outcome leaves the dialog closed;
                    // if the JSONObject constructor throws, the catch only prints the stack trace.
                    hiddenDialog();
                    // "0" opens the popup, "100017" shows the not-found-or-already-activated
                    // toast, and any other status goes to checkResponseCode, whose result "300000"
                    // opens Tools.showDialog.
                    if (status.equals("0")) {
                        // optString gives an empty string when the key is missing, so the popup
                        // shows a blank subject or a bare "天".
                        opensubject = json.optString("subject");
                        opentime = json.optString("time");
                        showCodewindow();
                    }else if(status.equals("100017")){
                        CustomToast.showToast(RedeemCodeActivity.this,"兑换码不存在或者已激活",Toast.LENGTH_SHORT);
                    }
                    else {
                        String msg = MainApplication.getInstance().checkResponseCode(json.getString("status"));
                        if (msg.equals("300000")) {
                            Tools.showDialog(RedeemCodeActivity.this);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showCodewindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.open_redeem_code, null);
        show_redeem_code = (TextView) view.findViewById(R.id.show_redeem_code);
        TextView open_subject = (TextView) view.findViewById(R.id.open_subject);
        TextView open_time = (TextView) view.findViewById(R.id.open_time);
        Button btn_activation = (Button) view.findViewById(R.id.btn_activation);
        // The looked-up code is placed in the popup, and activationSubject reads it back from this
        // view.
        show_redeem_code.setText(redeemcode);
        open_subject.setText(opensubject);
        // The days value is shown with a 天 suffix, e.g. time "30" displays as "30天".
        open_time.setText(opentime + "天");
        btn_activation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activationSubject();
            }
        });
        view.findViewById(R.id.img_close_redeem_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 利用布局文件View,生成PopupWindow对象
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background is set below; with outside touch and focus enabled, taps outside
        // the popup or the back key dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 设置透明背景
        popupWindow.setBackgroundDrawable(new PaintDrawable(Color.alpha(0)));
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Sets the whole window's alpha; setAttributes must be called again for the changed value to
     * take effect.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    private void activationSubject() {
        // Equals redeemcode as placed in the popup, since the popup text is set from it.
        submitcode = show_redeem_code.getText().toString().trim();
        showDialog("加载中...", RedeemCodeActivity.class.getName());

        Map<String, String> redeemCodeMap = new HashMap<>();
        RedeemCodeEntity redeemEntity = new RedeemCodeEntity();
        redeemEntity.setUuid(getMIEI());
        redeemEntity.setUserid(MainApplication.getInstance().getUserId_2());
        redeemEntity.setRedeemcode(submitcode);
        Gson gson = new Gson();
        redeemCodeMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(redeemEntity)));
        Log.d(TAG, "registerMap=====" + redeemCodeMap.toString());
        activationData(redeemCodeMap);
    }

    private void activationData(Map<String, String> map) {
        OkHttpClientManager.postAsyn(UrlConfig.ACTIVATION_SUBJECT, map, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.d(TAG, "onError======" + e.toString());
                CustomToast.showToast(RedeemCodeActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
                hiddenDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response======" + response.toString());
                try {
                    JSONObject json = new JSONObject(response);
                    String status = JsonTool.getString(json, "status");
                    hiddenDialog();
                    // On "0" a toast is shown, the popup is dismissed, the application's ispay
                    // value is set to "1" and this activity is removed through screenManager;
                    // "100017" shows a toast, and any other status shows nothing.
                    if (status.equals("0")) {
                        CustomToast.showToast(RedeemCodeActivity.this, "激活成功", Toast.LENGTH_SHORT);
                        popupWindow.dismiss();
                        MainApplication.getInstance().setIspay("1");
                        app.screenManager.popActivity(RedeemCodeActivity.this);
                    }else if (status.equals("100017")){
                        CustomToast.showToast(RedeemCodeActivity.this,"兑换码不存在或者已激活",Toast.LENGTH_SHORT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    @Override
    protected void onDestroy() {
        // Frees the background loaded in initview.
        BackgroundUtils.releaseBackground(ll_redeem_code_bg);
        super.onDestroy();
    }
}

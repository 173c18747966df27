/*
 * Runs a password-reset screen driven by a phone number. The user first requests an SMS code, then
 * submits the phone, the code and the new password twice. onClick checks the fields and fills an
 * entity, which is turned into JSON with Gson, passed through DesDecode.encodeStr and posted as
 * the single "biz" form field by loadData. The request type passed to loadData (1 for the code, 0
 * for the change) picks both the URL and how the reply is handled. A successful code request
 * starts a 60-second countdown on the get-code button. A successful change clears the stored
 * password and opens LoginActivity. The switcher filled in initSwitcher drives the margin
 * overrides.
 */
package com.jalvonex.student.ui.setting;

import com.jalvonex.student.config.UrlConfig;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.ModifyPsdCodeEntity;
import com.jalvonex.student.bean.ModifyPsdEntity;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.BaseActivity;
import com.jalvonex.student.ui.LoginActivity;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.MarginUtils;
import com.jalvonex.student.utils.Tools;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPsdActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ModifyPsdActivity";
    private LinearLayout ll_view;
    private EditText userphone;
    private LinearLayout ll_code_modifypwd;
    private EditText code;
    private TextView get_code;
    private LinearLayout ll_modifypsd;
    private EditText user_psd;
    private EditText confirm_user_psd;
    private Button btn_modify_psd;
    private ImageView cancel;
    /**
     * Holds the views whose top margins switch between normal and small. It is set to null in
     * onDestroy, so no margin call may run after that.
     */
    private MarginUtils.TopMarginSwitcher mSwitcher = new MarginUtils.TopMarginSwitcher();
    /**
     * Refreshed from the password field on every click, including cancel and get-code.
     */
    private String psw;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_psd);
        //初始化控件
        initview();
        // 设置计算margin的自动切换器
        initSwitcher();
        //点击非输入框部分，收起软键盘
        initTouchBackForHideImm();
    }

    /**
     * 初始化控件
     */
    private void initview() {
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        userphone = (EditText) findViewById(R.id.user_phone);
        ll_code_modifypwd = (LinearLayout) findViewById(R.id.ll_code_modifypwd);
        code = (EditText) findViewById(R.id.code);
        get_code = (TextView) findViewById(R.id.get_code);
        user_psd = (EditText) findViewById(R.id.user_psd);
        confirm_user_psd = (EditText) findViewById(R.id.confirm_user_psd);
        btn_modify_psd = (Button) findViewById(R.id.btn_modify_psd);
        ll_modifypsd = (LinearLayout) findViewById(R.id.ll_modifypsd);
        BackgroundUtils.loadBackground(this, ll_modifypsd, R.mipmap.msg_bg);
        cancel = (ImageView) findViewById(R.id.cancel);

        cancel.setOnClickListener(this);
        get_code.setOnClickListener(this);
        btn_modify_psd.setOnClickListener(this);

    }

    /***
     * 初始化计算的view
     */
    private void initSwitcher() {
        // Each view is registered with the value 10. The same six views are switched in
        // normalTopMargins and smallTopMargins, so a view added here must be added there too or
        // its margin never changes.
        mSwitcher.add(ll_view, 10);
        mSwitcher.add(userphone, 10);
        mSwitcher.add(ll_code_modifypwd, 10);
        mSwitcher.add(user_psd, 10);
        mSwitcher.add(confirm_user_psd, 10);
        mSwitcher.add(btn_modify_psd, 10);
    }

    private void initTouchBackForHideImm() {
        controlKeyboardLayout(findViewById(R.id.ll_modifypsd));
        ll_modifypsd.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is hidden on any action except ACTION_UP, so already on the first
                // ACTION_DOWN. The touch is consumed only when hideSoftInputFromWindow returns
                // true; otherwise false lets it continue.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    if (getCurrentFocus() != null) {
                        InputMethodManager inputMgr =
                            (InputMethodManager) ModifyPsdActivity.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // hideSoftInputFromWindow needs the focused view's window token; the focus
                        // was null-checked just above.
                        IBinder ibm = getCurrentFocus().getWindowToken();
                        if (inputMgr != null && ibm != null) {
                            return inputMgr.hideSoftInputFromWindow(ibm, 0);
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override public void normalTopMargins() {
        mSwitcher.normalTopMargin(ll_view);
        mSwitcher.normalTopMargin(userphone);
        mSwitcher.normalTopMargin(ll_code_modifypwd);
        mSwitcher.normalTopMargin(user_psd);
        mSwitcher.normalTopMargin(confirm_user_psd);
        mSwitcher.normalTopMargin(btn_modify_psd);
    }

    @Override public void smallTopMargins() {
        mSwitcher.smallTopMargin(ll_view);
        mSwitcher.smallTopMargin(userphone);
        mSwitcher.smallTopMargin(ll_code_modifypwd);
        mSwitcher.smallTopMargin(user_psd);
        mSwitcher.smallTopMargin(confirm_user_psd);
        mSwitcher.smallTopMargin(btn_modify_psd);
    }

    @Override public void onClick(View v) {
        // All three fields are read before the switch, so even cancel reads them.
        String number = userphone.getText().toString().trim();
        psw = user_psd.getText().toString().trim();
        String confirm_psw = confirm_user_psd.getText().toString().trim();
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.get_code:
                if (!TextUtils.isEmpty(number)) {
                    // Accepts 11 digits: 13, 14 or 16–19 followed by eight digits, or 15 followed
                    // by a digit other than 4 and then eight digits. For example, 15812345678
                    // passes and 15412345678 is rejected.
                    if (!number.matches("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$")) {
                        CustomToast.showToast(this, "请填写有效的手机号码", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (number.length() != 11) {
                        CustomToast.showToast(this, "请填写正确的手机号码", Toast.LENGTH_SHORT);
                    } else {
                        showDialog("加载中...", ModifyPsdActivity.class.getName());
                        Map<String, String> map1 = new HashMap<>();
                        ModifyPsdCodeEntity ModifyCodeEntity = new ModifyPsdCodeEntity();
                        ModifyCodeEntity.setPhone(number);
          /* 2：找回密码*/
                        ModifyCodeEntity.setVerificateType("2");
                        Gson gson = new Gson();
                        // The encoded JSON is the only form field; type 1 sends it to GET_CODE.
                        map1.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(ModifyCodeEntity)));
                        Log.d(TAG, "MAP1=====" + map1.toString());
                        loadData(1, map1);
                    }
                } else {
                    CustomToast.showToast(this, "手机号不能为空", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.btn_modify_psd:
                // The checks run in this order and only the first failure is shown. For example,
                // an empty code together with mismatched passwords shows only "验证码不能为空". This path
                // checks only the length of the phone number, not the pattern used for the code
                // request.
                if (number.length() != 11) {
                    CustomToast.showToast(this, "请填写正确的手机号码", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(code.getText().toString().trim())) {
                    CustomToast.showToast(this, "验证码不能为空", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(psw)) {
                    CustomToast.showToast(this, "密码不能为空", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(confirm_psw)) {
                    CustomToast.showToast(this, "确认密码不能为空", Toast.LENGTH_SHORT);
                } else if (!psw.equals(confirm_psw)) {
                    CustomToast.showToast(this, "密码与确认密码不一致", Toast.LENGTH_SHORT);
                } else if (psw.length() < 6 | psw.length() > 20) {
                    CustomToast.showToast(this, "请输入6-20位字母,数字组成的密码", Toast.LENGTH_SHORT);
                } else {
                    showDialog("加载中...", ModifyPsdActivity.class.getName());
                    Map<String, String> map2 = new HashMap<>();
                    ModifyPsdEntity modifyPsdEntity = new ModifyPsdEntity();
                    modifyPsdEntity.setPhone(number);
                    modifyPsdEntity.setUuid(getMIEI());
                    modifyPsdEntity.setPassword(psw);
                    modifyPsdEntity.setCode(code.getText().toString().trim());
                    Gson gson = new Gson();
                    map2.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(modifyPsdEntity)));
                    // Type 0 posts to Modify_PSW.
                    loadData(0, map2);
                }
                break;
        }
    }

    /**
     * Kept so onDestroy can cancel it. Each call to startCount replaces the reference.
     */
    private CountDownTimer timer;

    private void startCount() {
        // 60000 ms in total, ticking every 1000 ms. The label shows millisUntilFinished / 1000
        // truncated, so 42500 ms shows "42秒后重新获取".
        timer = new CountDownTimer(60000, 1000) {
            @Override public void onTick(long millisUntilFinished) {
                get_code.setText((millisUntilFinished / 1000) + "秒后重新获取");
                // Disabled and greyed on every tick so the button stays inactive for the whole
                // countdown.
                get_code.setEnabled(false);
                Drawable drawable = Tools.toGrey(ModifyPsdActivity.this, R.mipmap.input_box);
                get_code.setBackgroundDrawable(drawable);
            }

            // Restores the enabled state, label and normal background when the countdown ends.
            @Override public void onFinish() {
                get_code.setEnabled(true);
                get_code.setText("获取验证码");
                get_code.setBackgroundResource(R.mipmap.input_box);
            }
        }.start();
    }

    /**
     * requestType 0 selects Modify_PSW and 1 selects GET_CODE. Any other value leaves the URL
     * empty, and neither reply branch runs for it.
     */
    public void loadData(final int requestType, Map<String, String> map) {
        String url = "";
        if (requestType == 0) {
            url = UrlConfig.Modify_PSW;
        } else if (requestType == 1) {
            url = UrlConfig.GET_CODE;
        }
        OkHttpClientManager.postAsyn(url, map, new OkHttpClientManager.ResultCallback<String>() {
            // Closes the loading dialog opened in onClick and reports that the connection failed.
            @Override public void onError(Request request, Exception e) {
                Log.d(TAG, "onError======" + e.toString());
                CustomToast.showToast(ModifyPsdActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
                hiddenDialog();
            }
            @Override public void onResponse(String response) {
                Log.d(TAG, "onResponse======" + response.toString());
                // Hidden before parsing, so the dialog closes even when the reply is not valid
                // JSON.
                hiddenDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (requestType == 0) {
                        // Success is the string status "0". Only then is the saved password
                        // cleared, LoginActivity started and the activity stack popped.
                        if (jsonObject.get("status").equals("0")) {
                            CustomToast.showToast(ModifyPsdActivity.this, "修改成功", Toast.LENGTH_SHORT);
                            // Clears the saved password so the old value is no longer kept after
                            // the change.
                            spUtil.stringWriter("user_password", "");
                            Intent intent = new Intent(ModifyPsdActivity.this, LoginActivity.class);
                            startActivity(intent);
                            app.screenManager.popAllActivitys("ModifyPsdActivity",
                                "MainActivity");
                        }
                        // Runs for every status, including success, after the success handling.
                        MainApplication.getInstance().checkResponseCode(jsonObject.getString("status"));
                    } else if (requestType == 1) {
                        if (jsonObject.get("status").equals("0")) {
                            hiddenDialog();
                            // The countdown starts only on status "0". Status "100005" shows the
                            // limit of three code requests per day and starts no countdown.
                            startCount();
                        } else if (jsonObject.get("status").equals("100005")) {
                            CustomToast.showToast(ModifyPsdActivity.this, "找回密码,获取验证码一天最多3次", Toast.LENGTH_SHORT);
                            hiddenDialog();
                        }
                        // The value returned by checkResponseCode is compared with "300000"; when
                        // they are equal, Tools.showDialog is shown.
                        if (MainApplication.getInstance().checkResponseCode(jsonObject.getString("status"))
                            .equals("300000")) {
                            Tools.showDialog(ModifyPsdActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override protected void onPause() {
        super.onPause();
        // Restores the normal margins whenever the screen is paused.
        normalTopMargins();
    }

    @Override protected void onDestroy() {
        BackgroundUtils.releaseBackground(ll_modifypsd);
        mSwitcher.clearAll();
        mSwitcher = null;
        // timer stays null if no code request has succeeded. Cancelling it stops onTick and
        // onFinish from touching get_code after the views are gone.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }
}

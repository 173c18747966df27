/*
 * Runs a phone-number registration screen. A tap on the get-code button checks the phone number
 * and posts an encoded request for a verification code. A tap on the register button checks phone,
 * code and password and posts an encoded registration request. Both requests go through loadData,
 * which picks the endpoint by request type. On a status of "0" it either starts a 60-second resend
 * countdown or stores the user id and opens UserInfoActivity. Top margins of four views switch
 * between normal and small values through one shared switcher, which is reset on pause and
 * released with the timer on destroy.
 */
package com.jalvonex.student.ui;

import com.jalvonex.student.config.UrlConfig;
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
import com.jalvonex.student.bean.GetCodeEntity;
import com.jalvonex.student.bean.RegisterEntity;
import com.jalvonex.student.http.OkHttpClientManager;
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
 * Description : 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";

    /**
     * Holds the four views registered in initSwitcher, and normalTopMargins and smallTopMargins
     * act through it. onDestroy clears it and sets it to null, so those two methods must not run
     * after destroy.
     */
    private MarginUtils.TopMarginSwitcher mSwitcher = new MarginUtils.TopMarginSwitcher();

    private Button register_btn; // 注册按钮

    private EditText phone; // 手机号

    private EditText password; // 密码

    private EditText code; // 动态验证码

    private TextView get_code; // 获取验证码按钮

    /**
     * Re-read from the phone field and trimmed at the start of every onClick; the register branch
     * reads it from here.
     */
    private String number; // 手机号字符串

    /**
     * Also refreshed on every click, so a successful registration response forwards the password
     * as it stood at the latest click.
     */
    private String psw; // 密码字符串

    private ImageView register_back; // 返回按钮

    private LinearLayout ll_register; // 根控件

    private LinearLayout ll_main_register_ui;

    private LinearLayout ll_code_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Views must be looked up first, because the listeners and the margin switcher attached
        // next use these fields.
        initview();
        initListener();
        initSwitcher();
        initTouchBackForHideImm();
    }

    /**
     * 初始化控件
     */
    private void initview() {
        ll_register = (LinearLayout) findViewById(R.id.ll_register);
        BackgroundUtils.loadBackground(this, ll_register, R.mipmap.public_bg);
        ll_code_register = (LinearLayout) findViewById(R.id.ll_code_register);
        register_btn = (Button) findViewById(R.id.btn_register);
        register_back = (ImageView) findViewById(R.id.register_back);
        phone = (EditText) findViewById(R.id.user_phone);
        code = (EditText) findViewById(R.id.code);
        get_code = (TextView) findViewById(R.id.get_code);
        password = (EditText) findViewById(R.id.user_psd);
        ll_main_register_ui = (LinearLayout) findViewById(R.id.ll_main_register_ui);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        register_btn.setOnClickListener(this);
        register_back.setOnClickListener(this);
        get_code.setOnClickListener(this);
    }

    private void initSwitcher() {
        mSwitcher.add(ll_main_register_ui, 10);
        mSwitcher.add(ll_code_register, 10);
        mSwitcher.add(password, 10);
        mSwitcher.add(register_btn, 10);
    }

    /**
     * 设置点击空白键时 隐藏软键盘
     */
    private void initTouchBackForHideImm() {
        controlKeyboardLayout(findViewById(R.id.ll_register));

        ll_main_register_ui.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = null;
                // Hides the soft keyboard on any touch action except ACTION_UP, and only while
                // some view holds focus. Returning the hide result consumes the touch when the
                // keyboard was actually hidden; otherwise false lets the touch pass on.
                if (event.getAction() != MotionEvent.ACTION_UP && getCurrentFocus() != null) {
                    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    IBinder windowToken = getCurrentFocus().getWindowToken();
                    if (imm != null && windowToken != null) {
                        return imm.hideSoftInputFromWindow(
                                windowToken, 0);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Base-class hook that puts each of the four views registered in mSwitcher back to its normal
     * top margin.
     */
    @Override
    public void normalTopMargins() {
        mSwitcher.normalTopMargin(ll_main_register_ui);
        mSwitcher.normalTopMargin(ll_code_register);
        mSwitcher.normalTopMargin(password);
        mSwitcher.normalTopMargin(register_btn);
    }

    /**
     * Base-class hook that gives the same four views their small top margin, the counterpart of
     * normalTopMargins.
     */
    @Override
    public void smallTopMargins() {
        mSwitcher.smallTopMargin(ll_main_register_ui);
        mSwitcher.smallTopMargin(ll_code_register);
        mSwitcher.smallTopMargin(password);
        mSwitcher.smallTopMargin(register_btn);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Both fields are read before dispatching on the clicked id, so even the back button
        // refreshes number and psw.
        number = phone.getText().toString().trim();
        psw = password.getText().toString().trim();
        switch (v.getId()) {
            case R.id.get_code:
                if (!TextUtils.isEmpty(number)) {
                    // Accepts exactly 11 digits whose first two are 13 to 19, with 154 excluded by
                    // the third-digit class. For example "15012345678" passes and "15412345678"
                    // gets the invalid-number toast.
                    if (!number.matches("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$")) {
                        CustomToast.showToast(RegisterActivity.this, "请填写有效的手机号码", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (number.length() != 11) {
                        CustomToast.showToast(RegisterActivity.this, "请填写11位手机号码", Toast.LENGTH_SHORT);
                        return;
                    }

                    // The loading dialog is hidden in loadData's callbacks, whether the request
                    // fails or gets a response.
                    showDialog("加载中...", RegisterActivity.class.getName());
                    Map<String, String> getCodeMap = new HashMap<String, String>();
                    GetCodeEntity getCodeEntity = new GetCodeEntity();
                    getCodeEntity.setPhone(number);
                    Gson gson = new Gson();
                    getCodeEntity.setVerificateType("1");
                    // The body is a single "biz" field holding the entity serialized to JSON by
                    // Gson and then passed through DesDecode's encodeStr.
                    getCodeMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(getCodeEntity)));
                    Log.d("RegisterActivity", "MAP1=====" + getCodeMap.toString());

                    // 1: 获取验证码
                    loadData(1, getCodeMap);
                    logData("点击获取验证码");
                } else {
                    CustomToast.showToast(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT);
                }
                break;

            case R.id.register_back:
                finish();
                break;
            case R.id.btn_register:
                // Only the length of the phone number is checked here, not the pattern used for
                // get-code. The first failing rule shows its toast and nothing is sent.
                if (number.length() != 11) {
                    CustomToast.showToast(RegisterActivity.this, "请输入有效手机号", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(code.getText().toString().trim())) {
                    CustomToast.showToast(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(psw)) {
                    CustomToast.showToast(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT);
                } else if (psw.length() < 6 | psw.length() > 20) {
                    CustomToast.showToast(RegisterActivity.this, "请输入6-20位字母,数字组成的密码", Toast.LENGTH_SHORT);
                } else {
                    // 注册
                    showDialog("", RegisterActivity.class.getName());
                    Map<String, String> registerMap = new HashMap<String, String>();
                    RegisterEntity registerEntity = new RegisterEntity();
                    registerEntity.setPhone(number);
                    registerEntity.setPassword(psw);
                    // The uuid sent with the registration comes from getMIEI in the base class.
                    registerEntity.setUuid(getMIEI());
                    registerEntity.setCode(code.getText().toString().trim());
                    Gson gson = new Gson();

                    registerMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(registerEntity)));

                    // 请求内容含密码, 只记录键名
                    Log.d(TAG, "registerMap=====" + registerMap.keySet().toString());

                    // 0: 注册
                    loadData(0, registerMap);

                    logData("点击注册");
                }
                break;
            default:
                break;
        }
    }

    private CountDownTimer timer;

    /**
     * 获取验证码倒计时方法
     */
    private void startCount() {
        // Runs 60,000 ms with a tick every 1,000 ms. millisUntilFinished / 1000 truncates, so
        // 45,300 ms left shows 45. Each tick keeps the button disabled with a grayed background,
        // and onFinish re-enables it with its normal background and label.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                get_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
                get_code.setEnabled(false);
                Drawable drawable = Tools.toGrey(RegisterActivity.this, R.mipmap.input_box);
                get_code.setBackgroundDrawable(drawable);
            }

            @Override
            public void onFinish() {
                get_code.setEnabled(true);
                get_code.setText("获取验证码");
                get_code.setBackgroundResource(R.mipmap.input_box);
            }
        }.start();
    }

    /**
     * 联网的方法
     */
    public void loadData(final int requestType, Map<String, String> map) {
        // requestType 0 selects the register URL and 1 the get-code URL; any other value leaves
        // url empty.
        String url = "";
        if (requestType == 0) {
            url = UrlConfig.PHONE_REGISTER;
        } else if (requestType == 1) {
            url = UrlConfig.GET_CODE;
        }
        OkHttpClientManager.postAsyn(url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.d(TAG, "onError======" + e.toString());
                // A network failure hides the dialog and shows a toast; nothing else changes, so
                // the user can tap again.
                CustomToast.showToast(RegisterActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
                hiddenDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse======" + response.toString());
                // The dialog is hidden before parsing, so a malformed body that ends in the catch
                // below does not leave it showing.
                hiddenDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (requestType == 0) {
                        // JSONObject.get returns the raw value, so equals("0") is true only when
                        // status arrives as the string "0", not as the number 0.
                        if (jsonObject.get("status").equals("0")) {
                            String userId = (String) jsonObject.get("id");
                            // The new id goes into the application instance and into the intent,
                            // along with psw from the latest click, for the next screen.
                            MainApplication.getInstance().setUserId(userId);
                            Intent intent = new Intent();
                            intent.putExtra("userId", userId);
                            intent.putExtra("password", psw);
                            Log.d(TAG, "userId ===" + userId);
                            intent.setClass(RegisterActivity.this, UserInfoActivity.class);
                            startActivity(intent);
                        } else {
                            // A non-zero status goes through checkResponseCode. Only a result of
                            // "300000" opens Tools.showDialog, and any other failure shows nothing
                            // here.
                            if (MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")) {
                                Tools.showDialog(RegisterActivity.this);
                            }
                        }

                    } else if (requestType == 1) {
                        if (jsonObject.get("status").equals("0")) {
                            hiddenDialog();
                            // The resend countdown starts only after the server confirms the code
                            // request, so a failed request leaves the button usable.
                            startCount();
                        } else {
                            if (MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")) {
                                Tools.showDialog(RegisterActivity.this);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON, or lacks status, only prints a stack
                    // trace; the user gets no message.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the background loaded in initview and empties the switcher before the activity
        // goes away.
        BackgroundUtils.releaseBackground(ll_register);
        mSwitcher.clearAll();
        mSwitcher = null;
        // Cancelling stops further ticks and onFinish from touching get_code after the activity is
        // destroyed.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Returns the four views to normal margins whenever the screen leaves the foreground.
        normalTopMargins();
    }
}

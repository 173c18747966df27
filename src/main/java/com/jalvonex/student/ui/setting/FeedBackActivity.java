/*
 * Collects feedback text and posts it, with emoji stripped, together with the user and device ids.
 * The title comes from the "headname" extra, which is read before initView puts it on screen. The
 * input box and button are registered with a TopMarginSwitcher, so the normalTopMargins and
 * smallTopMargins hooks inherited from BaseActivity move them together, and onPause always
 * restores the normal margins. A touch on the background hides the soft keyboard, and a successful
 * reply shows a thank-you toast and closes the page.
 */
package com.jalvonex.student.ui.setting;

import com.jalvonex.student.config.UrlConfig;
import android.os.Bundle;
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
import com.jalvonex.student.bean.FeedbackEntity;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.BaseActivity;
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
 * 意见反馈页面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /** 标题 */
    private TextView tv_name;

    /** 返回 */
    private ImageView feed_back_left;

    /** 提交 */
    private Button btn_complete;

    /**
     * Root layout: it holds the background image, receives the hide-keyboard touches and is passed
     * to controlKeyboardLayout.
     */
    private LinearLayout ll_feedback;

    /** 反馈内容输入框 */
    private EditText et_feedback_content;

    /**
     * Holds the views whose top margin is switched; it is cleared and set to null in onDestroy.
     */
    private MarginUtils.TopMarginSwitcher mSwitcher = new MarginUtils.TopMarginSwitcher();

    /** 标题文字 */
    private String headName;

    private static final String TAG = "FeedBackActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_feedback);

        headName = getIntent().getStringExtra("headname");

        // initView finds the views that initListener, initSwitcher and the touch setup use, so it
        // runs first.
        initView();// 初始化控件

        initListener();// 初始化监听器

        initSwitcher();

        initTouchBackForHideImm();
    }

    private void initView() {


        ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);

        BackgroundUtils.loadBackground(this, ll_feedback, R.mipmap.msg_bg);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(headName);

        feed_back_left = (ImageView) findViewById(R.id.feed_back_left);

        btn_complete = (Button) findViewById(R.id.btn_complete);

        et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
    }

    private void initSwitcher() {
        // Both views are registered with the same argument, 5, so they are switched alike.
        mSwitcher.add(et_feedback_content, 5);
        mSwitcher.add(btn_complete, 5);
    }

    private void initTouchBackForHideImm() {
        // controlKeyboardLayout comes from BaseActivity and gets the same root layout that the
        // touch listener below is attached to.
        controlKeyboardLayout(findViewById(R.id.ll_feedback));

        ll_feedback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is hidden on any touch event except ACTION_UP. This happens only
                // while some view has focus and both the service and the window token are
                // available; otherwise false is returned and the touch is not consumed.
                if (event.getAction() != MotionEvent.ACTION_UP
                        && getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    IBinder b = getCurrentFocus().getWindowToken();
                    if (imm != null && b != null) {
                        return imm.hideSoftInputFromWindow(b, 0);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void normalTopMargins() {
        mSwitcher.normalTopMargin(et_feedback_content);
        mSwitcher.normalTopMargin(btn_complete);
    }

    @Override
    public void smallTopMargins() {
        mSwitcher.smallTopMargin(et_feedback_content);
        mSwitcher.smallTopMargin(btn_complete);
    }

    private void initListener() {
        feed_back_left.setOnClickListener(this);

        btn_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feed_back_left:// 返回
                finish();
                break;
            case R.id.btn_complete:// 完成
                String content = et_feedback_content.getText()
                        .toString().trim();

                // 如果反馈的内容等于为空的时候，不能反馈
                if (TextUtils.isEmpty(content)) {
                    CustomToast.showToast(FeedBackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(Tools.removeEmoji(content))) {
                    CustomToast.showToast(FeedBackActivity.this, "请输入反馈内容,暂时不支持表情输入", Toast.LENGTH_SHORT);
                } else {

                    showDialog("加载中...", FeedBackActivity.class.getName());

                    FeedbackEntity feedbackEntity = new FeedbackEntity();
                    feedbackEntity.setUuid(getMIEI());
                    feedbackEntity.setUserid(MainApplication.getInstance()
                            .getUserId_2());

                    // The stripped text is what gets sent, so emoji mixed into other text are
                    // dropped without notice.
                    feedbackEntity.setFeedback(Tools.removeEmoji(content));

                    Map<String, String> feedBackMap = new HashMap<String, String>();
                    Gson gson = new Gson();
                    // The entity is turned to JSON by Gson, passed through DesDecode.encodeStr and
                    // sent as the single form field "biz".
                    feedBackMap.put(
                            "biz",
                            DesDecode.getInstance().encodeStr(
                                    gson.toJson(feedbackEntity)));

                    Log.d(TAG, "feedBackMap = " + feedBackMap.toString());

                    loadData(UrlConfig.USER_FEEDBACK, feedBackMap);
                    // logData runs as soon as the request is queued, before any reply arrives.
                    logData("提交用户反馈");
                }
                break;
        }
    }

    /**
     * Posts asynchronously; both callbacks hide the loading dialog shown in onClick.
     */
    public void loadData(String feedbackUrl, Map<String, String> map) {
        OkHttpClientManager.postAsyn(feedbackUrl, map,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.d(TAG, "onError======" + e.toString());
                        CustomToast.showToast(FeedBackActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
                        hiddenDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse======" + response.toString());
                        hiddenDialog();

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Only status "0" closes the page. Other statuses pass through
                            // checkResponseCode, and a "300000" result opens Tools.showDialog
                            // while the page stays open.
                            if (jsonObject.getString("status").equals("0")) {
                                CustomToast.showToast(FeedBackActivity.this,
                                        "提交成功，感谢你的反馈！", Toast.LENGTH_SHORT);
                                finish();
                            } else if (MainApplication
                                    .getInstance()
                                    .checkResponseCode(
                                            jsonObject.getString("status"))
                                    .equals("300000")) {
                                Tools.showDialog(FeedBackActivity.this);
                            }

                        } catch (JSONException e) {
                            // A reply that is not JSON or lacks "status" only prints its stack
                            // trace, and the page stays open.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Margins are reset on every pause, so the page resumes with the normal layout.
        normalTopMargins();
    }

    @Override
    protected void onDestroy() {
        BackgroundUtils.releaseBackground(ll_feedback);
        // The switcher is emptied after the background is released and before the superclass
        // teardown.
        mSwitcher.clearAll();
        mSwitcher = null;
        super.onDestroy();
    }
}

/*
 * Runs one practice session over the comma-separated section ids passed in the intent, fetching
 * one question per id from the server and showing its body and reference answer in WebViews. The
 * student answers by ticking option letters or by uploading a cropped photo, and each answer is
 * scored right or wrong. A right answer raises the difficulty sent with the next request by one,
 * up to 5, and a wrong one lowers it by one, down to 1. Every scored answer adds a record string,
 * a "1" or "2" mark and the question entity to three parallel lists, which go to
 * AnswerResultActivity after the last id. Photo answers chain camera or picker, then
 * CropperSample, then upload, through startActivityForResult request codes, while a chronometer
 * times each question into answerTime.
 */
package com.jalvonex.student.ui;

import com.jalvonex.student.config.UrlConfig;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.SelectQuestionEntity;
import com.jalvonex.student.bean.SubjectQuestionResponse;
import com.jalvonex.student.bean.UploadPictureEntity;
import com.jalvonex.student.config.MsgConstant;
import com.jalvonex.student.config.MsgNotify;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.http.OkHttpClientManager.ResultCallback;
import com.jalvonex.student.ui.setting.SelectLocalPhotoActivity;
import com.jalvonex.student.ui.setting.cropper.CropperSample;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.Base64Util;
import com.jalvonex.student.utils.BaseWebUtils;
import com.jalvonex.student.utils.ConfirmDialog;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.L;
import com.jalvonex.student.utils.PreferenceUtils;
import com.jalvonex.student.utils.SharePreferenceUtil;
import com.jalvonex.student.utils.StringUtil;
import com.jalvonex.student.utils.Tools;
import com.jalvonex.student.utils.WriteTxt;
import com.jalvonex.student.view.RoundCornerProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个学科作答界面
 */
public class SubjectExerciseActivity extends BaseActivity implements
        OnClickListener {

    /**
     * Request codes that onActivityResult routes on: camera and picker results are both forwarded
     * to the cropper under CUT_PIC_CODE_ANSWER, and only that crop result triggers an upload, so
     * the three values must stay distinct.
     */
    public static final int CUT_PIC_CODE_ANSWER = 2003;
    public static final int SELECT_PIC_BY_PICK_PHOTO_ANSWER = 1001;
    public static final int SELECT_PIC_BY_TACK_PHOTO_ANSWER = 1000;

    private ImageView iv_subject_back;
    private TextView tv_num;
    /**
     * The four option boxes for letters A to D; initListener binds them to MyOnClickListener with
     * indexes 0 to 3, and their checked state is cleared in initData before each question.
     */
    private CheckBox tv_a;
    private CheckBox tv_b;
    private CheckBox tv_c;
    private CheckBox tv_d;

    private ImageView img_answer;

    private Button btn_upload;
    private Button btn_album;

    /**
     * Zero-based index of the current question in secidsArr, not a heading; it is incremented just
     * before each initData call, and the counter shows title + 1, so title 2 of 5 ids reads "3/5".
     */
    private int title = 0;

    private LinearLayout ll_upload_answer;
    private TextView tv_answer_submit;

    private PopupWindow popupWindow;
    private Chronometer chronometer;// 计时器

    private String secids;
    /**
     * Filled once in onCreate by splitting secids on commas, so "s1,s2,s3" gives three questions
     * and one server request per entry; its length fixes the total shown in tv_num and the
     * progress bar.
     */
    private String[] secidsArr;// secid 拆分数组

    private RoundCornerProgressBar pro_bar;
    private String subjectid;
    private String style;
    /**
     * Holds the current answer: option letters such as "AC" for choice questions, or the uploaded
     * picture URL minus its first seven characters for photo answers. initData resets it to "" for
     * every question, and a length above 10 is what later marks it as a picture URL.
     */
    private String result = "";// 选择题 选项

    /**
     * Replaced by a new object in analyzeQuestion for each question; the same instance is then
     * added to list_question when the answer is recorded, so it must not be reused across
     * questions.
     */
    private SubjectQuestionResponse subjectQuestionResponse;

    private WebView analysis_wv_questionbody;// 题目
    private WebView analysis_wv_optionbody;// 选项
    private WebView analysis_wv_answerbody;// 答案

    private WebSettings mWebSettingsq;
    private WebSettings mWebSettingso;
    private WebSettings mWebSettingsa;

    private TextView tv_style;
    private LinearLayout ll_option;// 选项

    private RelativeLayout rl_right_answer;// 参考答案

    /**
     * mastery_rate, answers and list_question are index-aligned: each recorded answer appends
     * exactly one entry to all three, in that order of questions.
     */
    private List<String> mastery_rate = new ArrayList<String>();
    private List<String> answers = new ArrayList<String>();
    private List<SubjectQuestionResponse> list_question = new ArrayList<SubjectQuestionResponse>();// 题目实体
    private List<Map<String, String>> list_questionAll = new ArrayList<Map<String, String>>();

    private Gson mGson = new Gson();

    private ScrollView sv_scrollview;// 滚动到指定位置

    /**
     * Read from the intent with -1 as default; the values 1 and 2 make the last answer post a
     * finish notification, and the value is passed on to the result screen.
     */
    private int type;

    /**
     * Directory read from SharePreferenceUtil on each camera tap; takePhoto appends the file name
     * to it directly, so the stored path must end with a separator.
     */
    private String cameraAnswerPathDir = null;// 存储 路径
    /**
     * Kept across activity recreation through onSaveInstanceState, because onActivityResult needs
     * this path to forward the camera photo to the cropper.
     */
    private File cameraAnswerFile = null;// 拍照存储文件
    /**
     * Saved and restored with the instance state the same way as cameraAnswerFile.
     */
    private File cutAnswerFile = null;// 裁剪保存文件

    /**
     * 上传到服务器显示剪切图片
     */
    private RelativeLayout rl_my_answer;
    /**
     * Shows the cropped photo answer; its bitmap is recycled in initVisible before the next
     * question and again in onDestroy.
     */
    private ImageView iv_my_answer;

    /**
     * Shown only after a successful upload, so the student can compare their photo with the
     * revealed reference answer and score it with the right or wrong button.
     */
    private LinearLayout ll_right_or_wrong;
    private Button btn_answer_right;
    private Button btn_answer_wrong;

    /**
     * Runs the delayed scoring runnable on the thread that created the activity; onDestroy removes
     * anything still pending.
     */
    private Handler handler = new Handler();

    private String picUrl;
    /**
     * Holds the Base64 image only while an upload is in flight; the response handler's finally
     * block and onDestroy both set it back to null.
     */
    private String picsEncode;// Base64编码的图片

    private RelativeLayout rl_subject_answer_bg;// 背景

    /**
     * Sum of whole seconds over every recorded question in this session, handed to the result
     * screen as "answertime".
     */
    private int answerTime; // 时长
    /**
     * Overwritten from the server's difficulty on each parsed question, then moved by one in
     * answerRight or answerWrong, and sent as diffi with the next request.
     */
    private int difficult; // 难度值

    private static final String TAG = "SubjectExerciseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_answer);
        // The activity can be recreated while the camera or cropper is in front, so the photo
        // paths saved in onSaveInstanceState are restored here; an empty or missing path leaves
        // the field null.
        if (savedInstanceState != null) {
            String pathCamera = savedInstanceState.getString("cameraAnswerPath");
            if (pathCamera != null && !pathCamera.equals("")) {
                cameraAnswerFile = new File(pathCamera);
            }
            String pathCut = savedInstanceState.getString("cutAnswerPath");
            if (pathCut != null && !pathCut.equals("")) {
                cutAnswerFile = new File(pathCut);
            }
        }
        secids = getIntent().getStringExtra("secids");
        subjectid = getIntent().getStringExtra("subjectid");
        style = getIntent().getStringExtra("style");
        type = getIntent().getIntExtra("type", -1);

        // The intent must carry "secids"; a missing extra makes split throw here. A string without
        // commas yields a single-question session.
        secidsArr = secids.split(",");

        // initView must come first, because initVisible, initData and initListener all touch the
        // views it looks up and tv_num needs secidsArr.
        initView();
        initVisible();
        initData(title);
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only files that still exist are saved; a path whose file is gone is left out and
        // restores as null.
        if (cameraAnswerFile != null && cameraAnswerFile.exists()) {
            outState.putString("cameraAnswerPath",
                    cameraAnswerFile.getAbsolutePath());
        }
        if (cutAnswerFile != null && cutAnswerFile.exists()) {
            outState.putString("cutAnswerPath", cutAnswerFile.getAbsolutePath());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 隐藏作答区域并释放答案图片
     */
    private void initVisible() {

        // The bitmap of the previous photo answer is recycled, then detached from the view and its
        // drawable callback, so a new question starts with an empty photo area.
        if (iv_my_answer != null) {
            Drawable drawable = iv_my_answer.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            iv_my_answer.setImageBitmap(null);
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
        // Hides every answer area; setData reopens only the ones that fit the next question's
        // style once it has been parsed.
        rl_my_answer.setVisibility(View.GONE);
        rl_right_answer.setVisibility(View.GONE);
        ll_right_or_wrong.setVisibility(View.GONE);
        ll_upload_answer.setVisibility(View.GONE);
        ll_option.setVisibility(View.GONE);
    }

    /**
     * 选择题 和 填空题 显示
     */
    private void setData() {
        // Style "1" is a choice question: an answer longer than one letter, such as "AC", means
        // multiple choice with a submit button, while a single letter scores on each tap. Styles
        // "2" and "3" both take a photo answer. Any other style leaves the answer areas hidden and
        // loads no content.
        if (subjectQuestionResponse.getStyle().equals("1")) {
            analysis_wv_optionbody.setVisibility(View.VISIBLE);
            if (subjectQuestionResponse.getAnswer().length() > 1) {
                ll_option.setVisibility(View.VISIBLE);
                tv_answer_submit.setVisibility(View.VISIBLE);
                tv_style.setText("多选题");
            } else {
                ll_option.setVisibility(View.VISIBLE);
                tv_answer_submit.setVisibility(View.GONE);
                tv_style.setText("单选题");
            }
            this.fillDataToWebView(1);
        } else if (subjectQuestionResponse.getStyle().equals("2")) {
            ll_upload_answer.setVisibility(View.VISIBLE);
            tv_style.setText("填空题");
            this.fillDataToWebView(2);
        } else if (subjectQuestionResponse.getStyle().equals("3")) {
            ll_upload_answer.setVisibility(View.VISIBLE);
            tv_style.setText("此题为主观题，请在纸上作答后进行拍照上传答案");
            this.fillDataToWebView(3);
        }
    }

    private void initListener() {
        iv_subject_back.setOnClickListener(this);
        // Indexes 0 to 3 map to letters A to D in handleClickAction, and index 4 marks the submit
        // button used only for multiple choice.
        tv_a.setOnClickListener(new MyOnClickListener(0));
        tv_a.setTag(false);
        tv_b.setOnClickListener(new MyOnClickListener(1));
        tv_b.setTag(false);
        tv_c.setOnClickListener(new MyOnClickListener(2));
        tv_c.setTag(false);
        tv_d.setOnClickListener(new MyOnClickListener(3));
        tv_d.setTag(false);
        tv_answer_submit.setOnClickListener(new MyOnClickListener(4));
        btn_upload.setOnClickListener(this);
        btn_album.setOnClickListener(this);

        btn_answer_right.setOnClickListener(this);
        btn_answer_wrong.setOnClickListener(this);
    }

    private void initView() {

        rl_subject_answer_bg = (RelativeLayout) findViewById(R.id.rl_subject_answer_bg);
        // The background is loaded through BackgroundUtils and released with it again in
        // onDestroy.
        BackgroundUtils.loadBackground(this, rl_subject_answer_bg,
                R.mipmap.answer_question_bg);

        img_answer = (ImageView) findViewById(R.id.img_answer);

        analysis_wv_questionbody = (WebView) findViewById(R.id.analysis_wv_questionbody);
        analysis_wv_optionbody = (WebView) findViewById(R.id.analysis_wv_optionbody);
        analysis_wv_answerbody = (WebView) findViewById(R.id.analysis_wv_answerbody);

        mWebSettingsq = analysis_wv_questionbody.getSettings();
        analysis_wv_questionbody.setHorizontalScrollBarEnabled(true);
        mWebSettingsq.setJavaScriptEnabled(true);
        mWebSettingsq.setDomStorageEnabled(true);
        // Exposes InJavaScriptLocalObj to page scripts as window.local_obj, which the
        // onPageFinished handler below calls to pass back the loaded page's HTML.
        analysis_wv_questionbody.addJavascriptInterface(
                new InJavaScriptLocalObj(), "local_obj");
        mWebSettingsq
                .setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
        analysis_wv_questionbody.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each time a question page starts loading, the surrounding scroll view is moved
                // back near its top so the new question is not shown scrolled down.
                if (sv_scrollview != null) {
                    sv_scrollview.scrollTo(10, 10);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // html加载完成之后，调用showSource获取页面源码
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
                        + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        });

        mWebSettingso = analysis_wv_optionbody.getSettings();
        mWebSettingso.setJavaScriptEnabled(true);
        mWebSettingso.setDomStorageEnabled(true);
        analysis_wv_optionbody.setHorizontalScrollBarEnabled(true);
        mWebSettingso
                .setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
        // The option view gets a plain WebViewClient so links open inside the view rather than in
        // another application.
        analysis_wv_optionbody.setWebViewClient(new WebViewClient());

        mWebSettingsa = analysis_wv_answerbody.getSettings();
        mWebSettingsa.setJavaScriptEnabled(true);
        mWebSettingsa.setDomStorageEnabled(true);
        analysis_wv_answerbody.setHorizontalScrollBarEnabled(true);
        mWebSettingsa
                .setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);

        rl_my_answer = (RelativeLayout) findViewById(R.id.rl_my_answer);
        iv_my_answer = (ImageView) findViewById(R.id.iv_photo_answer);
        rl_right_answer = (RelativeLayout) findViewById(R.id.rl_right_answer);
        ll_right_or_wrong = (LinearLayout) findViewById(R.id.ll_right_or_wrong);
        btn_answer_right = (Button) findViewById(R.id.btn_answer_right);
        btn_answer_wrong = (Button) findViewById(R.id.btn_answer_wrong);
        ll_option = (LinearLayout) findViewById(R.id.ll_option);

        btn_upload = (Button) findViewById(R.id.btn_upload);
        btn_album = (Button) findViewById(R.id.btn_album);

        ll_upload_answer = (LinearLayout) findViewById(R.id.ll_upload_answer);
        sv_scrollview = (ScrollView) findViewById(R.id.sv_scrollview);

        iv_subject_back = (ImageView) findViewById(R.id.subject_back);

        pro_bar = (RoundCornerProgressBar) findViewById(R.id.pro_bar);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        tv_num = (TextView) findViewById(R.id.tv_num);
        // The first question is always "1/N"; progress is (title + 1) / N * 100, so with four ids
        // the bar starts at 25.
        tv_num.setText(1 + "/" + secidsArr.length);
        pro_bar.setProgress(((float) (title + 1) / secidsArr.length) * 100f);
        tv_style = (TextView) findViewById(R.id.tv_question_style); // 题型

        tv_a = (CheckBox) findViewById(R.id.answer_A);
        tv_b = (CheckBox) findViewById(R.id.answer_B);
        tv_c = (CheckBox) findViewById(R.id.answer_C);
        tv_d = (CheckBox) findViewById(R.id.answer_D);
        tv_answer_submit = (TextView) findViewById(R.id.answer_submit);
    }

    /**
     * 加载webView
     */
    public void fillDataToWebView(int type) {

        // The body HTML is wrapped by BaseWebUtils.getHtmlContent and loaded with the asset folder
        // as base URL, so relative references in the page resolve against the app's assets.
        analysis_wv_questionbody.setVisibility(View.VISIBLE);
        try {
            String s = BaseWebUtils
                    .getHtmlContent(subjectQuestionResponse.body);

            analysis_wv_questionbody.loadDataWithBaseURL("file:///android_asset/", s,
                    "text/html", "utf-8", null);

            analysis_wv_answerbody.getSettings().setJavaScriptEnabled(true);

            // Every '#' in the answer becomes four non-breaking spaces before wrapping, so
            // "x=1#y=2" shows as "x=1" and "y=2" separated by a visible gap.
            analysis_wv_answerbody.loadDataWithBaseURL("file:///android_asset/",
                    BaseWebUtils.getHtmlContent(subjectQuestionResponse.answer
                            .replaceAll("[#]", "&nbsp;&nbsp;&nbsp;&nbsp;")),
                    "text/html", "utf-8", null);

            analysis_wv_optionbody.getSettings().setJavaScriptEnabled(true);
            analysis_wv_optionbody.setWebViewClient(new WebViewClient());
        } catch (Exception e) {
        }

    }

    /**
     * 获取题目
     */
    private void initData(int title) {

        // Boxes and result are cleared before each request so a choice from the previous question
        // cannot carry over into the next one.
        tv_a.setChecked(false);
        tv_b.setChecked(false);
        tv_c.setChecked(false);
        tv_d.setChecked(false);

        // The base is set when the request goes out, while the count only starts in onResponse;
        // since elapsed time is taken as now minus base, network waiting is part of each
        // question's time.
        chronometer.setBase(SystemClock.elapsedRealtime());
        result = "";
        showDialog("加载中...", SubjectExerciseActivity.class.getName());
        Map<String, String> msgMap = new HashMap<String, String>();
        SelectQuestionEntity selectQuestionEntity = new SelectQuestionEntity();
        selectQuestionEntity.setUuid(this.getMIEI());
        selectQuestionEntity
                .setUserid(MainApplication.getInstance().getUserId_2());
        selectQuestionEntity.setSubjectid(subjectid);
        // Requires title < secidsArr.length; answerRight and answerWrong only increment title
        // while it is below the last index.
        selectQuestionEntity.setSecid(secidsArr[title]);// 取当前题目对应的secid
        selectQuestionEntity.setStyle(style);
        // The first question asks for the difficulty kept in MainApplication, or "2" when that is
        // empty; every later question sends the adjusted difficult, so after a right answer at
        // level 3 the next request carries "4".
        if (title == 0) {
            if (TextUtils.isEmpty(MainApplication.getInstance().getDifficult())) {
                selectQuestionEntity.setDiffi("2");
            } else {
                selectQuestionEntity.setDiffi(MainApplication.getInstance()
                        .getDifficult());
            }
            Log.d(TAG, "difficult1== " + selectQuestionEntity.getDiffi());
        } else {
            selectQuestionEntity.setDiffi(String.valueOf(difficult));
            Log.d(TAG, "difficult23456== " + difficult);
        }
        Gson gson = new Gson();
        // The entity is serialized with Gson, passed through DesDecode.encodeStr, and sent as the
        // single form field "biz".
        msgMap.put("biz", DesDecode.getInstance().encodeStr(
                gson.toJson(selectQuestionEntity)));
        Log.d(TAG, " msgMap === " + msgMap.toString());
        OkHttpClientManager.postAsyn(UrlConfig.UNDER_THE_CORRESPONDING_KNOWLEDGE_POINTS, msgMap,
                new ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        CustomToast.showToast(SubjectExerciseActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
                        hiddenDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        L.d(TAG, " response === " + response);
                        chronometer.start();
                        hiddenDialog();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("0")) {
                                analyzeQuestion(jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 解析题目
     */
    private void analyzeQuestion(JSONObject jsonObj) {
        // Reads the answer fields from appQuestionAnswerPO and the question fields from
        // appQuestionBodyPO; a missing key throws JSONException, which is caught before setData
        // runs, so the question stays hidden.
        try {

            subjectQuestionResponse = new SubjectQuestionResponse();

            JSONObject jsonAnswer = (JSONObject) jsonObj
                    .get("appQuestionAnswerPO");
            subjectQuestionResponse.f_id = jsonAnswer.getString("f_id");
            subjectQuestionResponse.setAnswer(jsonAnswer.getString("answer"));
            subjectQuestionResponse.setWays(jsonAnswer.getString("ways"));

            JSONObject jsonQuestion = (JSONObject) jsonObj
                    .get("appQuestionBodyPO");
            subjectQuestionResponse.setBody(jsonQuestion.getString("body"));
            subjectQuestionResponse.setDifficulty(jsonQuestion
                    .getString("difficulty"));
            // The difficulty string must be an integer; a NumberFormatException is not caught by
            // this method's JSONException handler.
            difficult = Integer
                    .parseInt(jsonQuestion.getString("difficulty"));
            subjectQuestionResponse.setStyleName(jsonQuestion
                    .getString("styleName"));
            subjectQuestionResponse.setStyle(jsonQuestion.getString("style"));

            subjectQuestionResponse.setF_content(jsonQuestion
                    .getString("f_content"));

            // Called only after every field is read, since setData branches on style and answer.
            setData();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow does not leave directly; it opens the same exit confirmation that the
            // back key opens.
            case R.id.subject_back:
                showLockwindow();
                break;
            case R.id.btn_upload:
                // Storage is checked before the camera path is read, because the check also stores
                // the storage path through SharePreferenceUtil.
                if (checkStoragePathAndSetBaseApp()) {// 检测是否有可用内存卡
                    SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
                    cameraAnswerPathDir = spUtil.getCameraAnswerPath();
                    takePhoto();
                } else {
                    CustomToast.showToast(this, "请检查有无可用存储卡", Toast.LENGTH_LONG);
                }
                break;
            case R.id.btn_album:
                if (checkStoragePathAndSetBaseApp()) {// 检测是否有可用内存卡
                    pickPhoto();
                } else {
                    CustomToast.showToast(this, "请检查有无可用存储卡", Toast.LENGTH_LONG);
                }
                break;
            case R.id.btn_answer_right:
                // The right and wrong buttons record an answer and advance, so a quick repeated
                // tap is dropped when Tools.isFastDoubleClick() returns true.
                if (!Tools.isFastDoubleClick()) {
                    answerRight();
                }
                break;
            case R.id.btn_answer_wrong:
                if (!Tools.isFastDoubleClick()) {
                    answerWrong();
                }
                break;

            default:
                break;
        }

    }

    /**
     * 答案正确 动画
     */
    private void showAnswerRightPicture() {
        // Shows the verdict image, and 600 ms later the shared runnable hides it and records the
        // answer.
        this.findViewById(R.id.img_answer).setVisibility(View.VISIBLE);
        Picasso.with(this).load(R.mipmap.img_answer_right).into(img_answer);
        handler.postDelayed(runnable, 600);
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                if (img_answer != null) {
                    img_answer.setVisibility(View.GONE);

                    // The runnable decides right or wrong by comparing the whole result string
                    // again, so both picture methods can share it; answer "AC" against result "AC"
                    // counts as right.
                    if (subjectQuestionResponse.getAnswer().equals(result)) {
                        answerRight();
                    } else {
                        answerWrong();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 答案错误 动画
     */
    private void showAnswerWrongPicture() {
        this.findViewById(R.id.img_answer).setVisibility(View.VISIBLE);
        Picasso.with(this).load(R.mipmap.img_answer_wrong).into(img_answer);
        handler.postDelayed(runnable, 600);
    }

    /**
     * 答对正确
     */
    private void answerRight() {
        // For every question but the last, the answer is recorded and the next is requested.
        // Difficulty 5 stays at 5, and 1 to 4 go up by one.
        if (title < (secidsArr.length - 1)) {
            if (difficult == 5) {
                initVisible();
                // chronometerRightStop must run before initData increments title, because it reads
                // secidsArr[title] and the current question entity, which the next response
                // replaces.
                chronometerRightStop();
                initData(++title);
                // Counter and bar use the incremented title: moving from index 1 to 2 of five ids
                // shows "3/5" and 60 percent.
                tv_num.setText((title + 1) + "/" + secidsArr.length);
                pro_bar.setProgress(((float) (title + 1) / secidsArr.length) * 100f);
            } else if (difficult >= 1 && difficult < 5) {
                ++difficult;
                initVisible();
                chronometerRightStop();
                initData(++title);
                tv_num.setText((title + 1) + "/" + secidsArr.length);
                pro_bar.setProgress(((float) (title + 1) / secidsArr.length) * 100f);
            }
        } else if (title == secidsArr.length - 1) {

            // The last record is built like chronometerRightStop's but without the trailing '#';
            // with secid "s3", f_id "q9", style "1", difficulty "2", 14 seconds and answer "B" it
            // reads "s3:q9:1:2:1:14:B".
            chronometer.stop();
            String time = (SystemClock.elapsedRealtime() - chronometer
                    .getBase()) / 1000 + "";
            answerTime += Integer.parseInt(time);
            Log.d(TAG, "answerTime" + answerTime);
            String sec = secidsArr[title] + ":" + subjectQuestionResponse.getF_id() + ":" + subjectQuestionResponse.getStyle() + ":"
                    + subjectQuestionResponse.getDifficulty() + ":1:" + time
                    + ":" + result;
            if (result.length() > 10) {
                subjectQuestionResponse.setMyanswer("http://" + result);
            } else {
                subjectQuestionResponse.setMyanswer(result);
            }

            list_question.add(subjectQuestionResponse);
            mastery_rate.add(sec);
            answers.add("1");

            // 记录该学科已完成并发送通知
            if (type == 1 || type == 2) {
                MsgNotify msgNotify = new MsgNotify();
                if (subjectid.equals("02")) {
                    msgNotify.type = MsgConstant.MATH_EXERCISE_FINISH_TO_MAIN;
                    PreferenceUtils.getInstance().putData("mathIsFinish", "1");
                } else if (subjectid.equals("04")) {
                    msgNotify.type = MsgConstant.PHYSICAL_EXERCISE_FINISH_TO_MAIN;
                    PreferenceUtils.getInstance().putData("physicalIsFinish", "1");
                } else if (subjectid.equals("05")) {
                    msgNotify.type = MsgConstant.CHEMISTRY_EXERCISE_FINISH_TO_MAIN;
                    PreferenceUtils.getInstance().putData("chemistryIsFinish", "1");
                }
                EventBus.getDefault().post(msgNotify);
            }

            // The three lists go to the result screen as Serializable ArrayLists, and finish()
            // removes this screen so back does not return to the finished session.
            Intent intent = new Intent();
            intent.setClass(SubjectExerciseActivity.this,
                    AnswerResultActivity.class);
            intent.putExtra("answers", (Serializable) answers);
            intent.putExtra("mastery_rate", (Serializable) mastery_rate);
            intent.putExtra("subject", subjectid);
            intent.putExtra("answertime", answerTime);
            intent.putExtra("type", type);
            intent.putExtra("subject_question",
                    (Serializable) list_question);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Elapsed seconds use integer division, so 14,900 ms is stored as 14. The middle field 1 marks
     * a right answer, and the record ends with '#', unlike the last question's record.
     */
    private void chronometerRightStop() {
        chronometer.stop();
        String time = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 + "";
        Log.d(TAG, "time == " + time);
        answerTime += Integer.parseInt(time);
        String sec = secidsArr[title] + ":" + subjectQuestionResponse.getF_id() + ":" + subjectQuestionResponse.getStyle() + ":"
                + subjectQuestionResponse.getDifficulty() + ":1:" + time
                + ":" + result
                + "#";
        Log.d(TAG, "ssssss" + sec);

        if (result.length() > 10) {
            subjectQuestionResponse.setMyanswer("http://" + result);
        } else {
            subjectQuestionResponse.setMyanswer(result);
        }
        list_question.add(subjectQuestionResponse);
        mastery_rate.add(sec);
        answers.add("1");
    }

    /**
     * Same as chronometerRightStop, except the record carries 2 in the middle field and the
     * answers list gets "2".
     */
    private void chronometerWrongStop() {
        chronometer.stop();
        String time = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 + "";
        Log.d(TAG, "time == " + time);
        answerTime += Integer.parseInt(time);
        String sec = secidsArr[title] + ":" + subjectQuestionResponse.getF_id() + ":" + subjectQuestionResponse.getStyle() + ":"
                + subjectQuestionResponse.getDifficulty() + ":2:" + time
                + ":" + result
                + "#";
        Log.d(TAG, "ssssss" + sec);
        if(result.length() > 10){
            subjectQuestionResponse.setMyanswer("http://" + result);
        }else{
            subjectQuestionResponse.setMyanswer(result);
        }
        list_question.add(subjectQuestionResponse);
        mastery_rate.add(sec);
        answers.add("2");
    }

    /**
     * 答对错误
     */
    private void answerWrong() {

        // A wrong answer lowers difficulty by one from 2 to 5 and leaves 1 at 1, so a wrong answer
        // at level 4 makes the next request ask for "3".
        if (title < (secidsArr.length - 1)) {// 如果不是最后一题
            if (difficult == 1) {
                initVisible();
                chronometerWrongStop();
                initData(++title);
                tv_num.setText((title + 1) + "/" + secidsArr.length);
                pro_bar.setProgress(((float) (title + 1) / secidsArr.length) * 100f);
            } else if (difficult > 1 && difficult <= 5) {
                --difficult;
                initVisible();
                chronometerWrongStop();
                initData(++title);
                tv_num.setText((title + 1) + "/" + secidsArr.length);
                pro_bar.setProgress(((float) (title + 1) / secidsArr.length) * 100f);
            }

        } else if (title == secidsArr.length - 1) {
            // The final wrong answer builds its record with 2 as the middle field and no trailing
            // '#', then follows the same completion path as answerRight.
            chronometer.stop();
            String time = (SystemClock.elapsedRealtime() - chronometer
                    .getBase()) / 1000 + "";
            answerTime += Integer.parseInt(time);
            Log.d(TAG, "answerTime" + answerTime);
            String sec = secidsArr[title] + ":" + subjectQuestionResponse.getF_id() + ":" + subjectQuestionResponse.getStyle() + ":"
                    + subjectQuestionResponse.getDifficulty() + ":2:" + time
                    + ":" + result;
            if (result.length() > 10) {
                subjectQuestionResponse.setMyanswer("http://" + result);
            } else {
                subjectQuestionResponse.setMyanswer(result);
            }

            list_question.add(subjectQuestionResponse);
            mastery_rate.add(sec);
            answers.add("2");

            // 记录该学科已完成并发送通知
            if (type == 1 || type == 2) {
                MsgNotify msgNotify = new MsgNotify();
                if (subjectid.equals("02")) {
                    msgNotify.type = MsgConstant.MATH_EXERCISE_FINISH_TO_MAIN;
                    PreferenceUtils.getInstance().putData("mathIsFinish", "1");
                } else if (subjectid.equals("04")) {
                    msgNotify.type = MsgConstant.PHYSICAL_EXERCISE_FINISH_TO_MAIN;
                    PreferenceUtils.getInstance().putData("physicalIsFinish", "1");
                } else if (subjectid.equals("05")) {
                    msgNotify.type = MsgConstant.CHEMISTRY_EXERCISE_FINISH_TO_MAIN;
                    PreferenceUtils.getInstance().putData("chemistryIsFinish", "1");
                }
                EventBus.getDefault().post(msgNotify);
            }

            Intent intent = new Intent();
            intent.setClass(SubjectExerciseActivity.this,
                    AnswerResultActivity.class);
            intent.putExtra("answers", (Serializable) answers);
            intent.putExtra("mastery_rate", (Serializable) mastery_rate);
            intent.putExtra("subject", subjectid);
            intent.putExtra("answertime", answerTime);
            intent.putExtra("type", type);
            intent.putExtra("subject_question",
                    (Serializable) list_question);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 从相册选取
     */
    private void pickPhoto() {
        // The picker screen returns the chosen file path in the "LocalPhoto" extra.
        Intent intent = new Intent();
        intent.setClass(this, SelectLocalPhotoActivity.class);
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO_ANSWER);
    }

    /**
     * 拍照
     */
    private void takePhoto() {

        // The file name is the current time with colons between its fields followed by ".jpg",
        // appended straight onto cameraAnswerPathDir.
        String timeStamp = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss")
                .format(new Date());
        File dirFile = new File(cameraAnswerPathDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        cameraAnswerFile = new File(cameraAnswerPathDir + timeStamp + ".jpg");
        if (!cameraAnswerFile.exists()) {
            try {
                // The empty file is created ahead of time; the camera writes the picture into it.
                cameraAnswerFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Passing a file Uri as EXTRA_OUTPUT makes the camera save the full-size image to
        // cameraAnswerFile, which onActivityResult then hands to the cropper.
        Uri outputFileUri = Uri.fromFile(cameraAnswerFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        intent.putExtra("orientation", 0);
        startActivityForResult(intent,
                SELECT_PIC_BY_TACK_PHOTO_ANSWER);
    }

    /**
     * Single-answer questions replace result with the tapped letter. For multiple answers the
     * CheckBox has already toggled when the click arrives, so a checked box appends its letter and
     * an unchecked one removes it: ticking A, ticking C, then unticking A gives "A", "AC", then
     * "C".
     */
    public void handleClickAction(View v) {
        switch (v.getId()) {
            case R.id.answer_A:
                if (subjectQuestionResponse.getAnswer().length() == 1) {//单选
                    result = "A";
                } else {//多选
                    if (tv_a.isChecked()) {
                        result += "A";
                    } else {
                        result = result.replace("A", "");
                    }
                }
                Log.d(TAG, "resulta==" + result);
                break;
            case R.id.answer_B:
                if (subjectQuestionResponse.getAnswer().length() == 1) {//单选
                    result = "B";
                } else {//多选
                    if (tv_b.isChecked()) {
                        result += "B";
                    } else {
                        result = result.replace("B", "");
                    }
                }
                Log.d(TAG, "resultb==" + result);
                break;
            case R.id.answer_C:
                if (subjectQuestionResponse.getAnswer().length() == 1) {//单选
                    result = "C";
                } else {//多选
                    if (tv_c.isChecked()) {
                        result += "C";
                    } else {
                        result = result.replace("C", "");
                    }
                }
                Log.d(TAG, "resultc==" + result);
                break;
            case R.id.answer_D:
                if (subjectQuestionResponse.getAnswer().length() == 1) {//单选
                    result = "D";
                } else {//多选
                    if (tv_d.isChecked()) {
                        result += "D";
                    } else {
                        result = result.replace("D", "");
                    }
                }
                Log.d(TAG, "resultd ==" + result);
                break;
        }
    }

    /**
     * 检测可用存储卡
     */
    public boolean checkStoragePathAndSetBaseApp() {
        // Uses the external storage directory when it is mounted; otherwise asks StorageManager
        // for getVolumePaths through reflection and keeps the volume with the most free bytes.
        boolean hasStorage = false;
        String storagePath = null;
        List<Long> memorySize = null;
        Map<Long, String> storageMap = new HashMap<Long, String>();
        if (android.os.Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            storagePath = android.os.Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            StorageManager sm = (StorageManager) getSystemService(Activity.STORAGE_SERVICE);
            try {
                Method method = sm.getClass().getMethod("getVolumePaths");
                String[] paths = (String[]) method.invoke(sm);
                for (String path : paths) {
                    StatFs stat = new StatFs(path);
                    @SuppressWarnings("deprecation")
                    long blockSize = stat.getBlockSize();
                    @SuppressWarnings("deprecation")
                    long storageSize = stat.getAvailableBlocks() * blockSize;
                    if (storageSize > 0) {
                        if (memorySize == null) {
                            memorySize = new ArrayList<Long>();
                            memorySize.add(storageSize);
                            storageMap.put(storageSize, path);
                        } else {
                            memorySize.add(storageSize);
                            storageMap.put(storageSize, path);
                        }
                    }
                }
                if (memorySize != null) {
                    // The map is keyed by free size, so with volumes of 2 GB and 5 GB free the 5
                    // GB path is chosen; two volumes with the same size keep only the later path.
                    storagePath = storageMap.get(Collections.max(memorySize));
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Falls back to the app's internal files directory, so a path is stored even when no
        // external volume is found.
        if (storagePath == null) {// 无外部存储时使用内部存储
            storagePath = getFilesDir().getAbsolutePath();
            SharePreferenceUtil spUtil = new SharePreferenceUtil(getApplication());
            spUtil.setStoragePath(storagePath);
        }

        if (storagePath != null) {
            SharePreferenceUtil spUtil = new SharePreferenceUtil(getApplication());
            spUtil.setStoragePath(storagePath);
            // An "Answers" folder is created under SharePreferenceUtil.getBasePath() after the
            // storage path has been set.
            File dir = new File(spUtil.getBasePath() + "/Answers/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            hasStorage = true;
        } else {
            // The first button opens the system settings and closes this screen; the second calls
            // MainApplication's exit.
            final ConfirmDialog dialog = ConfirmDialog.createDialog(this);
            dialog.setCancelable(false);
            dialog.setDialogMessage("请检查有无可用存储卡");
            dialog.setOnButton1ClickListener("取消", R.color.white,
                    new ConfirmDialog.OnButton1ClickListener() {

                        @Override
                        public void onClick(View view, DialogInterface dialog) {
                            dialog.cancel();
                            Intent intent = new Intent(
                                    "android.settings.SETTINGS");
                            startActivity(intent);
                            finish();
                        }
                    });

            dialog.setOnButton2ClickListener("退出", R.color.white,
                    new ConfirmDialog.OnButton2ClickListener() {

                        @Override
                        public void onClick(View view, DialogInterface dialog) {
                            dialog.cancel();
                            MainApplication.getInstance().exit();
                        }
                    });
            dialog.show();
        }
        return hasStorage;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so cancelling the camera, picker or cropper leaves
        // the answer areas unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CUT_PIC_CODE_ANSWER) { // 来自裁剪结束后

                // The cropper returns its file in "CutTempPath"; when that file exists, the photo
                // and the reference answer are shown and the upload starts.
                String cutTempPath = data.getStringExtra("CutTempPath");
                Log.d(TAG, "cutTempPath == " + cutTempPath.toString());
                File cutTempFile = new File(cutTempPath);
                Log.d(TAG, "cutTempFile == " + cutTempFile.getAbsolutePath().toString());
                if (cutTempFile.exists()) {
                    rl_my_answer.setVisibility(View.VISIBLE);
                    try {
                        ImageLoader.getInstance().displayImage(
                                "file:///" + cutTempPath, iv_my_answer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rl_right_answer.setVisibility(View.VISIBLE);
                    changePhotoHandler(cutTempPath);
                }

            } else if (requestCode == SELECT_PIC_BY_TACK_PHOTO_ANSWER) { // 照相
                // The camera photo goes to the cropper with PhotoType 3 and a picked file with
                // PhotoType 4, and both return under CUT_PIC_CODE_ANSWER.
                Intent intent = new Intent();
                intent.setClass(SubjectExerciseActivity.this, CropperSample.class);
                intent.putExtra("CropperTempPath",
                        cameraAnswerFile.getAbsolutePath());
                intent.putExtra("PhotoType", 3);
                startActivityForResult(intent, CUT_PIC_CODE_ANSWER);
            } else if (requestCode == SELECT_PIC_BY_PICK_PHOTO_ANSWER) { // 选择文件
                String selePicPath = data.getStringExtra("LocalPhoto");
                Intent intent = new Intent();
                intent.setClass(SubjectExerciseActivity.this, CropperSample.class);
                intent.putExtra("PhotoType", 4);
                intent.putExtra("CropperTempPath", selePicPath);
                startActivityForResult(intent, CUT_PIC_CODE_ANSWER);
            }
        }
    }

    /**
     * Turns the chronometer's shown text, "MM:SS" or "H:MM:SS", back into a base so counting
     * resumes from that value: "01:30" gives 90,000 ms and a base of now minus 90,000. Any other
     * shape gives 0, so the count restarts from zero.
     */
    protected long convertStrTimeToLong(String strTime) {
        String[] timeArry = strTime.split(":");
        long longTime = 0;
        if (timeArry.length == 2) {
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60
                    + Integer.parseInt(timeArry[1]) * 1000;
        } else if (timeArry.length == 3) {
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 * 60
                    + Integer.parseInt(timeArry[1]) * 1000 * 60
                    + Integer.parseInt(timeArry[2]) * 1000;
        }

        return SystemClock.elapsedRealtime() - longTime;
    }

    /**
     * 裁剪后图片上传到服务器
     */
    public void changePhotoHandler(final String pathStr) {
        // The timer is stopped for the upload; the success branch restarts it from the shown
        // value, so the upload time is not counted as answer time.
        chronometer.stop();
        showDialog("加载中...", SubjectExerciseActivity.class.getName());

        File file = new File(pathStr);
        String fileName = file.getName();
        // The suffix keeps its dot, so "a.jpg" gives ".jpg"; a name without a dot makes
        // substring(-1) throw here.
        String postfix = fileName.substring(fileName.lastIndexOf("."));
        // A missing file shows a toast and sends nothing.
        if (!file.exists()) {
            CustomToast.showToast(SubjectExerciseActivity.this,
                    "文件不存在，请修改文件路径", Toast.LENGTH_SHORT);
        } else {
            picsEncode = Base64Util.imgToBase64(pathStr, BitmapFactory
                    .decodeFile(pathStr));
            UploadPictureEntity uploadPictureEntity = new UploadPictureEntity();
            uploadPictureEntity.setUuid(this.getMIEI());
            uploadPictureEntity.setUserid(MainApplication.getInstance()
                    .getUserId_2());
            uploadPictureEntity.setExtname(postfix);
            uploadPictureEntity.setFilecontent(picsEncode);

            Map<String, String> uploadMap = new HashMap<String, String>();
            // The upload entity is sent as plain Gson JSON in "biz", without the DesDecode step
            // that initData uses.
            uploadMap.put("biz", new Gson().toJson(uploadPictureEntity));
            Log.d(TAG, "uploadMap == " + uploadMap.toString());
            OkHttpClientManager.postAsyn(UrlConfig.UPLOAD_PICTURE,
                    uploadMap, new ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            CustomToast.showToast(
                                    SubjectExerciseActivity.this, "网络连接失败",
                                    Toast.LENGTH_SHORT);
                            hiddenDialog();
                            // On network failure the upload buttons are shown again and the
                            // cropped file is deleted, so the student can take or pick a new
                            // photo.
                            ll_upload_answer.setVisibility(View.VISIBLE);
                            deleteTempFile(pathStr);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response.toString());
                            hiddenDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.get("status").equals("11-001")) {
                                    picUrl = (String) jsonObject.get("pic");
                                    result = picUrl.substring(7, picUrl.length());
                                    Log.d(TAG, "picUrl == " + picUrl.toString());
                                    ll_upload_answer.setVisibility(View.GONE);
                                    ll_right_or_wrong.setVisibility(View.VISIBLE);
                                    // Resumes from the text shown when the timer was stopped, so a
                                    // question shown at "01:30" before a 20-second upload
                                    // continues from 90 seconds.
                                    chronometer.setBase(convertStrTimeToLong(chronometer.getText().toString()));
                                    chronometer.start();
                                } else {
                                    // Any other status is passed to
                                    // MainApplication.checkResponseCode, and Tools.showDialog
                                    // opens only when that returns "300000".
                                    if (MainApplication
                                            .getInstance()
                                            .checkResponseCode(
                                                    jsonObject.getString("status"))
                                            .equals("300000")) {
                                        Tools.showDialog(SubjectExerciseActivity.this);
                                    }
                                }
                                // The cropped file is deleted after every parsed response, after a
                                // parse error and on network failure, so each outcome removes it.
                                deleteTempFile(pathStr);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                deleteTempFile(pathStr);
                            } finally {
                                picsEncode = null;
                            }
                        }
                    });
        }

    }

    /**
     * 删除缓存
     */
    public static void deleteTempFile(String path) {
        // A null or empty path, or a file that does not exist, does nothing; any exception from
        // the delete is printed and swallowed.
        File pathFile = null;
        try {
            if (StringUtil.notEmpty(path)) {
                pathFile = new File(path);
            }
            if (pathFile != null && pathFile.exists()) {
                pathFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One instance per option box with indexes 0 to 3, plus index 4 for the submit button.
     */
    public class MyOnClickListener implements OnClickListener {

        private int index = 0;

        public MyOnClickListener(int clickIndex) {
            index = clickIndex;
        }

        @Override
        public void onClick(View v) {
            // A multiple-choice box has ticked or unticked itself already: its letter follows it
            // even on a quick second tap.
            if (!Tools.isFastDoubleClick() || (index < 4 && subjectQuestionResponse.getAnswer().length() > 1)) {
                // Submit acts only when result holds at least one option letter. The letters are
                // sorted, so taps in the order C then A give "CA", which becomes "AC" before
                // comparison, and the result is then passed through Tools.removeRepeatedChar.
                if (index == 4) {
                    if (!StringUtil.isEmpty(result) && (result.contains("A") || result.contains("B")
                            || result.contains("C") || result.contains("D"))) {
                        char[] chars = result.toCharArray();
                        Arrays.sort(chars);
                        result = new String(chars);
                        result = Tools.removeRepeatedChar(result);
                        Log.d(TAG, "index4 == " + result);
                        if (subjectQuestionResponse.getAnswer().length() > 1) {
                            if (subjectQuestionResponse.getAnswer().equals(result)) {
                                showAnswerRightPicture();
                            } else {
                                showAnswerWrongPicture();
                            }
                        }
                    }
                } else {
                    // An option tap first updates result; only single-answer questions are scored
                    // right away, while multiple-answer questions wait for submit.
                    handleClickAction(v);
                    if (subjectQuestionResponse.getAnswer().length() == 1) {
                        if (subjectQuestionResponse.getAnswer().equals(result)) {
                            showAnswerRightPicture();
                        } else {
                            showAnswerWrongPicture();
                        }
                    }
                }
            }
        }
    }

    private void showLockwindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.main_home_subject, null);
        TextView tv_content = (TextView) view
                .findViewById(R.id.tv_content);
        // The same popup layout is reused with exit text; confirming calls finish(), so the
        // answers recorded so far are not passed to any result screen.
        tv_content.setText("是否退出本次练习");

        view.findViewById(R.id.img_close_redeem_code).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
        view.findViewById(R.id.btn_lock).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                        popupWindow.dismiss();
                    }
                });
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a touch outside
        // the popup or the back key dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The window is dimmed to 0.3 while the popup is up, and the dismiss listener brings it
        // back to 1.
        backgroundAlpha(0.3f);
        popupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's whole window, which dims everything behind the
        // popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {

        BackgroundUtils.releaseBackground(rl_subject_answer_bg);
        // Each WebView is cleared and destroyed in its own try block, so a failure in one still
        // lets the others be released.
        try {
            analysis_wv_questionbody.clearCache(true);
            analysis_wv_questionbody.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            analysis_wv_optionbody.clearCache(true);
            analysis_wv_optionbody.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            analysis_wv_answerbody.clearCache(true);
            analysis_wv_answerbody.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageLoader.getInstance().clearMemoryCache();

        // Releases the photo-answer bitmap the same way initVisible does between questions.
        if (iv_my_answer != null) {
            Drawable drawable = iv_my_answer.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            iv_my_answer.setImageBitmap(null);
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }

        app.screenManager.popActivity(this);

        this.picsEncode = null;

        // Removes a scoring runnable still pending from a verdict image, so it cannot record an
        // answer or start another screen after destruction.
        handler.removeCallbacksAndMessages(null);
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key opens the exit confirmation and the event is consumed by returning true;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLockwindow();
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * js通信接口
     */
    final class InJavaScriptLocalObj {
        /**
         * Called by page script after each question page finishes loading, on a WebView thread
         * rather than the UI thread, so it touches no views. The annotation is what makes the
         * method callable from script on current platforms.
         */
        @JavascriptInterface
        public void showSource(String html) {
            L.d("zztest", html);

            long time = System.currentTimeMillis();
            WriteTxt writeTxt = new WriteTxt(SubjectExerciseActivity.this);

            try {
                Date date = new Date(time);
                // The file name uses the hour, minute and second without padding, so a page loaded
                // at 14:03:09 is written as "ZZ_TEST_14_3_9.txt".
                writeTxt.WriteTxtFile(html, "ZZ_TEST_" + date.getHours() + "_"
                        + date.getMinutes() + "_" + date.getSeconds() + ".txt");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

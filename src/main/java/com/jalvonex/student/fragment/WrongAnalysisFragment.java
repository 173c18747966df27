/*
 * Shows one wrongly answered question and, on request, its correct answer and worked analysis. The
 * arguments bundle picks which of two response types supplies body, myanswer, answer and ways. The
 * question body and the student's answer load once the activity is created, and the answer and
 * analysis load each time the toggle text opens the panel. Content is wrapped by
 * BaseWebUtils.getHtmlContent and rendered in WebViews against the asset base URL, except a
 * student answer longer than four characters, which is shown as an image. Touches on the four
 * WebViews are tracked to tell the parent whether it may take over the gesture.
 */
package com.jalvonex.student.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvonex.student.R;
import com.jalvonex.student.bean.ErrorbenResponse;
import com.jalvonex.student.bean.SubjectQuestionResponse;
import com.jalvonex.student.utils.BaseWebUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.L;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

/**
 * One instance serves as click listener for tv_look_detail and as touch listener for all four
 * WebViews, so the touch state fields below are shared by them.
 */
public class WrongAnalysisFragment extends BaseFragment implements OnClickListener, OnTouchListener{
    private WebView analysis_wv_questionbody;
    private WebView analysis_wv_answerbody;
    private TextView tv_look_detail;
    private ImageView iv_my_answer;
    private LinearLayout ll_look_analysis;
    private WebView wv_right_answer;
    private RelativeLayout Rl_showdetail;
    private WebView wv_my_answer;
    // 题目的答案
    private WebSettings mWebSettingsrightanswer;
    // 我的错误答案
    private WebSettings mWebSettingsmyanswer;
    // 题目解析
    private WebSettings mWebSettingsanswer;
    // 题目题干
    private WebSettings mWebSettingsquestion;

    /**
     * Only the field matching type is filled in onCreateView; the other stays null.
     */
    private SubjectQuestionResponse subjectQuestions;
    private ErrorbenResponse errorbenResponse;

    /**
     * 1 means subjectQuestions holds the data and 0 means errorbenResponse does; any other value
     * leaves both null, so nothing is loaded or shown on opening.
     */
    private int type = 0;
    private ImageView iv_line;

    private static final String TAG = "WrongAnalysisFragment";

    private boolean isOpen = false;//用于标识是展开还是收起了解析的detail

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * These getters return null until onCreateView has run.
     */
    public WebView getWv_my_answer() {
        return wv_my_answer;
    }

    public WebView getWv_right_answer() {
        return wv_right_answer;
    }

    public WebView getAnalysis_wv_questionbody() {
        return analysis_wv_questionbody;
    }

    public WebView getAnalysis_wv_answerbody() {
        return analysis_wv_answerbody;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null; Bundle.getInt gives 0 for a missing key, so an absent
        // "type" takes the errorbenResponse branch.
        type = getArguments().getInt("type");
        if (type == 1) {
            // The "question" extra must be a SubjectQuestionResponse when type is 1, or the cast
            // throws ClassCastException.
            Serializable question = getArguments().getSerializable("question");
            subjectQuestions = (SubjectQuestionResponse) question;
            // Calling toString here requires the "question" extra to be present.
            Log.d(TAG, "subjectQuestions == " + subjectQuestions.toString());
        } else if (type == 0) {
            Serializable question = getArguments().getSerializable("question");
            errorbenResponse = (ErrorbenResponse) question;
            Log.d(TAG, "errorbenResponse == " + errorbenResponse.toString());
        }
        View view = inflater.inflate(R.layout.arena_wrong_resolution_fragment, null);
        analysis_wv_questionbody = (WebView) view.findViewById(R.id.analysis_wv_questionbody);
        analysis_wv_answerbody = (WebView) view.findViewById(R.id.analysis_wv_answerbody);
        tv_look_detail = (TextView) view.findViewById(R.id.tv_look_detail);
        iv_line = (ImageView) view.findViewById(R.id.iv_line);

        iv_my_answer = (ImageView) view.findViewById(R.id.iv_my_answer);
        wv_my_answer = (WebView) view.findViewById(R.id.wv_my_answer);
        wv_right_answer = (WebView) view.findViewById(R.id.wv_right_answer);
        Rl_showdetail = (RelativeLayout) view.findViewById(R.id.Rl_showdetail);
        ll_look_analysis = (LinearLayout) view.findViewById(R.id.ll_look_analysis);
        // Only this view gets the click listener, which is why onClick handles just this id.
        tv_look_detail.setOnClickListener(this);
        //在展示错误试题页中，我的错误答案为wv_my_answer（在方法fillDataToWebView中加载），展开解析后，题目的正确答案为wv_right_answer
        //展开解析后，题目的讲解解析显示为analysis_wv_answerbody，题目的题干显示为analysis_wv_questionbody
        // 我的错误答案
        mWebSettingsmyanswer = wv_my_answer.getSettings();
        mWebSettingsmyanswer.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps any page navigation inside this WebView instead of passing
        // it to another app.
        wv_my_answer.setWebViewClient(new WebViewClient());
        // All four WebViews share this touch handler so horizontal drags inside them are not taken
        // by the parent.
        wv_my_answer.setOnTouchListener(this);

        // 题目的正确答案
        mWebSettingsrightanswer = wv_right_answer.getSettings();
        mWebSettingsrightanswer.setJavaScriptEnabled(true);
        wv_right_answer.setWebViewClient(new WebViewClient());
        mWebSettingsrightanswer.setDomStorageEnabled(true);
        wv_right_answer.setOnTouchListener(this);

        //题干
        mWebSettingsquestion = analysis_wv_questionbody.getSettings();
        mWebSettingsquestion.setJavaScriptEnabled(true);
        mWebSettingsquestion.setDomStorageEnabled(true);
        mWebSettingsquestion.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        analysis_wv_questionbody.setWebViewClient(new WebViewClient());
        // 启用 DOM 存储
        mWebSettingsquestion.setDomStorageEnabled(true);
        analysis_wv_questionbody.setOnTouchListener(this);

        // 题目解析
        mWebSettingsanswer = analysis_wv_answerbody.getSettings();
        mWebSettingsanswer.setJavaScriptEnabled(true);
        // 启用 DOM 存储
        mWebSettingsanswer.setDomStorageEnabled(true);
        mWebSettingsanswer.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        analysis_wv_answerbody.setWebViewClient(new WebViewClient());
        mWebSettingsanswer.setDomStorageEnabled(true);
        analysis_wv_answerbody.setOnTouchListener(this);
        analysis_wv_answerbody.setWebChromeClient(new WebChromeClient() {
            /**
             * alert弹出框交由默认处理
             */
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
            /**
             * confirm弹出框交由默认处理
             */
            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so all WebView fields are bound before content is loaded.
        fillDataToWebView();
    }

    /**
     * Loads the question body and the student's answer from whichever response type was given,
     * then reveals the detail area.
     */
    public void fillDataToWebView() {
        analysis_wv_questionbody.setVisibility(View.VISIBLE);
        try {
            // 题干与我的答案
            analysis_wv_questionbody.getSettings().setJavaScriptEnabled(true);
            analysis_wv_questionbody.setWebViewClient(new WebViewClient());
            wv_my_answer.getSettings().setJavaScriptEnabled(true);
            wv_my_answer.setWebViewClient(new WebViewClient());
            if (type == 1) {
                // The asset base URL lets the generated HTML reference bundled files by relative
                // path.
                analysis_wv_questionbody.loadDataWithBaseURL("file:///android_asset/",
                        BaseWebUtils.getHtmlContent(subjectQuestions.body), "text/html", "utf-8", null);
                // The length decides the view: an answer of "A" (length 1) is rendered as HTML in
                // wv_my_answer, while anything longer than 4 characters is passed to ImageLoader
                // as an image URI and wv_my_answer is left unloaded.
                if (subjectQuestions.myanswer.length() > 4) {
                    iv_my_answer.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(subjectQuestions.myanswer, iv_my_answer);
                } else {
                    wv_my_answer.loadDataWithBaseURL("file:///android_asset/",
                            BaseWebUtils.getHtmlContent(subjectQuestions.myanswer), "text/html", "utf-8", null);
                }
            } else if (type == 0) {
                analysis_wv_questionbody.loadDataWithBaseURL("file:///android_asset/",
                        BaseWebUtils.getHtmlContent(errorbenResponse.body), "text/html", "utf-8", null);
                if (errorbenResponse.myanswer.length() > 4) {
                    iv_my_answer.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(errorbenResponse.myanswer, iv_my_answer);
                } else {
                    wv_my_answer.loadDataWithBaseURL("file:///android_asset/",
                            BaseWebUtils.getHtmlContent(errorbenResponse.myanswer), "text/html", "utf-8", null);
                }
            }
            // Reached only if every load above completed without throwing; otherwise the detail
            // area keeps its layout visibility.
            Rl_showdetail.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_look_detail:
            // isOpen alternates the panel: first tap opens and loads, second tap hides, third tap
            // opens and loads again.
            if (!isOpen) {
                tv_look_detail.setText("收起解析");
                if (type == 1) {
                    if (subjectQuestions != null) {
                        ll_look_analysis.setVisibility(View.VISIBLE);
                        // Answer and ways are reloaded on every opening, not cached from an
                        // earlier one.
                        getWrongAnalysisDataSucceed(subjectQuestions.answer, subjectQuestions.ways);
                    } else {
                        if (getActivity() != null)
                            CustomToast.showToast(getActivity(), "问题不存在！", Toast.LENGTH_SHORT);
                    }
                } else if (type == 0) {
                    if (errorbenResponse != null) {
                        ll_look_analysis.setVisibility(View.VISIBLE);
                        getWrongAnalysisDataSucceed(errorbenResponse.answer, errorbenResponse.ways);
                    } else {
                        if (getActivity() != null)
                            CustomToast.showToast(getActivity(), "问题不存在！", Toast.LENGTH_SHORT);
                    }
                }
                // Set even when the toast path ran, so the next tap resets the label and state.
                isOpen = true;
            } else {
                tv_look_detail.setText("查看解析");
                ll_look_analysis.setVisibility(View.GONE);
                isOpen = false;
            }
            break;

        default:
            break;
        }
    }

    /**
     * Renders answer into wv_right_answer and data, the worked analysis, into
     * analysis_wv_answerbody; exceptions are caught here so onClick still goes on to set isOpen.
     */
    public void getWrongAnalysisDataSucceed(String answer, String data) {
        try {
            wv_right_answer.getSettings().setJavaScriptEnabled(true);
            wv_right_answer.setWebViewClient(new WebViewClient());
            wv_right_answer.loadDataWithBaseURL("file:///android_asset/",
                    BaseWebUtils.getHtmlContent(answer), "text/html", "utf-8", null);

            analysis_wv_answerbody.getSettings().setJavaScriptEnabled(true);
            analysis_wv_answerbody.setWebViewClient(new WebViewClient());
            analysis_wv_answerbody.loadDataWithBaseURL("file:///android_asset/",
                    BaseWebUtils.getHtmlContent(data), "text/html", "utf-8", null);

        } catch (Exception e) {
        }
    }

    /**
     * Gesture state is kept per fragment, not per WebView, since only one gesture is tracked at a
     * time.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    private float xDistance, yDistance;
    /**
     * Starts true, so a cancel arriving before any down or move still releases the parent's
     * intercept.
     */
    private boolean mIsBeingDragged = true;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast holds because this listener is registered only on WebViews.
        WebView webView = (WebView) v;
        // Raw screen coordinates keep deltas consistent even while the WebView itself scrolls or
        // moves.
        final float x = event.getRawX();
        final float y = event.getRawY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            L.d("json", "ACTION_UP");
            break;
        case MotionEvent.ACTION_DOWN:
            // Totals reset at the start of each gesture, so direction is judged per gesture, not
            // across gestures.
            xDistance = yDistance = 0f;
            mLastMotionX = x;
            mLastMotionY = y;
            // 按下后继续按移动处理
        case MotionEvent.ACTION_MOVE:
            // On the fall-through from ACTION_DOWN both deltas are 0.
            final float dx = x - mLastMotionX;
            final float dy = y - mLastMotionY;
            final float xDiff = Math.abs(dx);
            final float yDiff = Math.abs(dy);
            // Each delta is measured from the previous event, whichever way the gesture went.
            mLastMotionX = x;
            mLastMotionY = y;
            xDistance += xDiff;
            yDistance += yDiff;
            // Example: moves of (10,3) then (2,8) give totals 12 and 11, so the gesture still
            // counts as horizontal although the last move was mostly vertical.
            float diff = xDistance - yDistance;
            L.d("json", "ACTION_MOVE dx= " + diff + ",xDistance: " + xDistance + ", yDistance: " + yDistance);
            // 横向移动为主时阻止父视图拦截触摸事件
            if (xDistance > yDistance || Math.abs(xDistance - yDistance) < 0.00001f) {
                L.d("json", "ACTION_MOVE interceptor.");
                mIsBeingDragged = true;
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                mIsBeingDragged = false;
                // Once vertical travel dominates, the parent may intercept again, for example to
                // scroll vertically.
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            L.d("json", "ACTION_CANCEL");
            L.d("json", "mIsBeingDragged=" + mIsBeingDragged + " xDistance= " + xDistance + " y=" + yDistance);
            // On cancel the block is lifted only if the last decision had set it.
            if (mIsBeingDragged) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            break;
        default:
            break;
        }
        // Returning false lets the WebView still handle every event itself for scrolling and taps.
        return false;
    }
}

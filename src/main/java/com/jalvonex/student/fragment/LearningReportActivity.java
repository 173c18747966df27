/*
 * Hosts the two report pages under a segment control and acts as their data source. Pages post
 * MsgNotify notices, and onEventMainThread turns each one into one or two asynchronous POST
 * requests through loadData. steamAbility, steamSingleClass or steamReport then parses each
 * response into an EventBus event that the pages consume. The activity registers in initView,
 * before initData adds the fragments, so it is listening when their views post notices; onDestroy
 * unregisters it.
 */
package com.jalvonex.student.fragment;

import com.jalvonex.student.config.UrlConfig;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.SteamDetailResponse;
import com.jalvonex.student.bean.SteamGameAbilityResponse;
import com.jalvonex.student.bean.SteamGameReportEntity;
import com.jalvonex.student.bean.SteamGameReportResponse;
import com.jalvonex.student.config.MsgConstant;
import com.jalvonex.student.config.MsgNotify;
import com.jalvonex.student.config.SteamAbilityEvent;
import com.jalvonex.student.config.SteamGameStatusEntity;
import com.jalvonex.student.config.SteamReportEvent;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.BaseActivity;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.Tools;
import com.jalvonex.student.view.SegmentControl;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearningReportActivity extends BaseActivity {
    private static final String TAG = "LearningReportActivity";

    private ImageView learning_left;

    private SegmentControl segmentControl;
    /**
     * Index 0 is the ability page and index 1 the steam page; the segment control's index selects
     * a page by the same position.
     */
    private Fragment[] fragments = new Fragment[2];
    private FragmentManager fragmentManager;

    private LinearLayout ll_learning_report_bg;

    /**
     * Reused buffers: each parse clears one of them, fills it, posts an event built from it and
     * then clears it again.
     */
    private List<SteamGameReportResponse> list_steam_report = new ArrayList<SteamGameReportResponse>();
    private List<SteamGameAbilityResponse> list_steam_ability = new ArrayList<SteamGameAbilityResponse>();

    /**
     * Holds the joined game_status values of the five dimensions from the latest detail response.
     */
    private StringBuilder list_game_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_report);
        // initView must run first, because it registers on EventBus before initData adds the
        // fragments whose views post request notices to this activity.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        learning_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Shows the tapped page and hides every other one; for example, index 1 shows the
                // steam page and hides page 0. Pages are only hidden, never removed, so their
                // views are kept between switches.
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                for (int i = 0; i < fragments.length; i++) {
                    if (i == index) {
                        fragmentTransaction.show(fragments[i]);
                    } else {
                        fragmentTransaction.hide(fragments[i]);
                    }
                }
                // commitAllowingStateLoss lets the switch commit even after the state has been
                // saved, in which case the change is not restored later.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
        // Selects the first segment so the control matches page 0, which initData left visible.
        segmentControl.setCurrentIndex(0);
    }

    private void initData() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // Fresh pages are built first; the loop below swaps in any page the manager restored under
        // the same tag.
        fragments[0] = new LearningAbilityFragment();
        fragments[1] = new LearningSteamFragment();
        for (int i = 0; i < fragments.length; i++) {
            // recreated (rotation): the manager has restored the pages, which are kept, not added again
            Fragment restored = fragmentManager.findFragmentByTag("report" + i);
            if (restored != null) {
                fragments[i] = restored;
            } else {
                fragmentTransaction.add(R.id.frame_learning, fragments[i], "report" + i);
            }
            // Page 0 is always the visible one after creation, even if another page was showing
            // before a recreation. For example, after a rotation report1 is found, kept and
            // hidden.
            if (i != 0) {
                fragmentTransaction.hide(fragments[i]);
            } else {
                fragmentTransaction.show(fragments[i]);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initView() {
        // Registered before any fragment exists, so notices posted from their views are received.
        EventBus.getDefault().register(this);

        ll_learning_report_bg = (LinearLayout) findViewById(R.id.ll_learning_report_bg);
        BackgroundUtils.loadBackground(LearningReportActivity.this, ll_learning_report_bg, R.mipmap.physical_bg);

        segmentControl = (SegmentControl) findViewById(R.id.segment_control);
        learning_left = (ImageView) findViewById(R.id.learning_left);
    }

    public static LearningReportActivity newInstance() {
        LearningReportActivity fragment = new LearningReportActivity();
        return fragment;
    }

    public void onEvent(MsgNotify msg) {

    }

    /**
     * Delivered on the main thread, so loadData and its dialog run there. STEAM_ABILITY fetches
     * ability data (type 0). STEAM_REPORT fires two separate requests, detail (type 1) and scores
     * (type 2), each with its own dialog and its own response.
     */
    public void onEventMainThread(MsgNotify msg) {
        if (msg == null) {
            return;
        }
        switch (msg.type) {
            case MsgConstant.STEAM_ABILITY:
                loadData(0);
                break;
            case MsgConstant.STEAM_REPORT:
                loadData(1);
                loadData(2);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a request for one kind of data and posts it asynchronously: 0 is ability, 1 is detail
     * status and 2 is game scores; any other type leaves the URL empty. The body has a single
     * field, biz, holding the JSON of the uuid and user id after DesDecode.encodeStr.
     */
    private void loadData(final int type) {

        showDialog("加载中...", SteamFragment.class.getName());
        String steamUrl = "";
        if (type == 0) {
            //学能
            steamUrl = UrlConfig.STEAM_GAME_ABILITY;
        } else if (type == 1) {
            //状态
            steamUrl = UrlConfig.STEAM_GAME_DETAIL;
        } else if (type == 2) {
            //分数
            steamUrl = UrlConfig.STEAM_GAME_REPORT;
        }

        Map<String, String> steamReportMap = new HashMap<String, String>();
        SteamGameReportEntity gameReportEntity = new SteamGameReportEntity();
        gameReportEntity.setUuid(getMIEI());
        gameReportEntity.setUserid(MainApplication.getInstance().getUserId_2());

        Gson gson = new Gson();
        steamReportMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(gameReportEntity)));
        Log.d(TAG, "steamReportMap = " + steamReportMap.toString());
        // The type captured by this callback picks the parser for the response: steamReport,
        // steamSingleClass or steamAbility.
        OkHttpClientManager.postAsyn(steamUrl, steamReportMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.d(TAG, "e = " + e.toString());
                CustomToast.showToast(LearningReportActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
                hiddenDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response = " + response.toString());
                // The dialog is hidden before parsing, so it closes even when parsing fails.
                hiddenDialog();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Only status "0" is parsed. Any other status goes to checkResponseCode, and a
                    // dialog is shown only when that call returns "300000".
                    if (jsonObj.getString("status").equals("0")) {
                        if (type == 2) {
                            steamReport(jsonObj);
                        } else if (type == 1) {
                            steamSingleClass(jsonObj);
                        } else if (type == 0) {
                            steamAbility(jsonObj);
                        }
                    } else {
                        if ((MainApplication.getInstance().checkResponseCode(jsonObj.getString("status"))).equals("300000")) {
                            Tools.showDialog(LearningReportActivity.this);
                        }
                    }
                } catch (Exception e) {
                    // A missing key, a wrong type or a short list in any parser lands here. The
                    // error is only printed and no event is posted, so the page keeps its previous
                    // data.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns each steamlist entry into a SteamGameReportResponse with four string fields and posts
     * them all as one SteamReportEvent. getString throws on a missing key, which aborts the whole
     * parse.
     */
    private void steamReport(JSONObject jsonObj) throws Exception {
        // 解析steamAry
        JSONArray jsonReportAry = (JSONArray) jsonObj.get("steamlist");

        list_steam_report.clear();
        for (int i = 0; i < jsonReportAry.length(); i++) {
            JSONObject jsonSteamReport = (JSONObject) jsonReportAry.opt(i);
            SteamGameReportResponse gameReportResponse = new SteamGameReportResponse();
            gameReportResponse
                    .setUserid(jsonSteamReport.getString("userid"));
            gameReportResponse
                    .setSteamid(jsonSteamReport.getString("steamid"));
            gameReportResponse
                    .setGame_class(jsonSteamReport
                            .getString("game_class"));
            gameReportResponse
                    .setUnitGameScore(jsonSteamReport
                            .getString("unitGameScore"));
            list_steam_report.add(gameReportResponse);
        }

        // The event is built from the shared list, which is cleared right after the post.
        EventBus.getDefault().post(new SteamReportEvent(list_steam_report));
        list_steam_report.clear();
    }

    /**
     * Reads dayScore and totalScore from the top level, then userid, game_class and dimensionScore
     * from each steamlist entry. Server order is kept, because the ability page reads the entries
     * by index.
     */
    private void steamAbility(JSONObject jsonObj) throws Exception {
        JSONArray jsonAbilityAry = (JSONArray) jsonObj.get("steamlist");
        String jsonDayScore = jsonObj.getString("dayScore");
        String jsonTotalScore = jsonObj.getString("totalScore");

        list_steam_ability.clear();
        for (int i = 0; i < jsonAbilityAry.length(); i++) {
            JSONObject jsonSteamAbility = (JSONObject) jsonAbilityAry.opt(i);
            SteamGameAbilityResponse steamGameAbilityResponse = new SteamGameAbilityResponse();
            steamGameAbilityResponse.setUserid(jsonSteamAbility.getString("userid"));
            steamGameAbilityResponse.setGame_class(jsonSteamAbility.getString("game_class"));
            steamGameAbilityResponse.setDimensionScore(jsonSteamAbility.getString("dimensionScore"));
            list_steam_ability.add(steamGameAbilityResponse);
        }
        EventBus.getDefault().post(new SteamAbilityEvent(list_steam_ability, jsonDayScore, jsonTotalScore));
        list_steam_ability.clear();
    }

    /**
     * Groups the outer steamlist by dimension_type "1" to "5" and takes only the first object of
     * each nested steamlist; entries with any other type are ignored.
     */
    private void steamSingleClass(JSONObject jsonObj) throws Exception {

        JSONArray jsonDetailAry = (JSONArray) jsonObj.get("steamlist");
        List<SteamDetailResponse> list_steam_class1 = new ArrayList<SteamDetailResponse>();
        List<SteamDetailResponse> list_steam_class2 = new ArrayList<SteamDetailResponse>();
        List<SteamDetailResponse> list_steam_class3 = new ArrayList<SteamDetailResponse>();
        List<SteamDetailResponse> list_steam_class4 = new ArrayList<SteamDetailResponse>();
        List<SteamDetailResponse> list_steam_class5 = new ArrayList<SteamDetailResponse>();
        for (int i = 0; i < jsonDetailAry.length(); i++) {
            JSONObject jsonSteamDetail = (JSONObject) jsonDetailAry.opt(i);
            if (jsonSteamDetail.getString("dimension_type").equals("1")) {
                JSONArray jsonClass1Ary = (JSONArray) jsonSteamDetail.get("steamlist");
                // 解析结果
                JSONObject jsonClass1 = (JSONObject) jsonClass1Ary.opt(0);
                SteamDetailResponse steamClass1Response = new SteamDetailResponse();
                steamClass1Response.setId(jsonClass1.getString("id"));
                steamClass1Response.setGame_name(jsonClass1.getString("game_name"));
                steamClass1Response.setGame_status(jsonClass1.getString("game_status"));
                list_steam_class1.add(steamClass1Response);
            } else if (jsonSteamDetail.getString("dimension_type").equals("2")) {
                // 解析第2科维度
                JSONArray jsonClass1Ary = (JSONArray) jsonSteamDetail.get("steamlist");
                // 解析结果
                JSONObject jsonClass1 = (JSONObject) jsonClass1Ary.opt(0);
                SteamDetailResponse steamClass1Response = new SteamDetailResponse();
                steamClass1Response.setId(jsonClass1.getString("id"));
                steamClass1Response.setGame_name(jsonClass1.getString("game_name"));
                steamClass1Response.setGame_status(jsonClass1.getString("game_status"));
                list_steam_class2.add(steamClass1Response);
            } else if (jsonSteamDetail.getString("dimension_type").equals("3")) {
                // 解析第3科维度
                JSONArray jsonClass1Ary = (JSONArray) jsonSteamDetail.get("steamlist");
                // 解析结果
                JSONObject jsonClass1 = (JSONObject) jsonClass1Ary.opt(0);
                SteamDetailResponse steamClass1Response = new SteamDetailResponse();
                steamClass1Response.setId(jsonClass1.getString("id"));
                steamClass1Response.setGame_name(jsonClass1.getString("game_name"));
                steamClass1Response.setGame_status(jsonClass1.getString("game_status"));
                list_steam_class3.add(steamClass1Response);
            } else if (jsonSteamDetail.getString("dimension_type").equals("4")) {
                // 解析第4科维度
                JSONArray jsonClass1Ary = (JSONArray) jsonSteamDetail.get("steamlist");
                // 解析结果
                JSONObject jsonClass1 = (JSONObject) jsonClass1Ary.opt(0);
                SteamDetailResponse steamClass1Response = new SteamDetailResponse();
                steamClass1Response.setId(jsonClass1.getString("id"));
                steamClass1Response.setGame_name(jsonClass1.getString("game_name"));
                steamClass1Response.setGame_status(jsonClass1.getString("game_status"));
                list_steam_class4.add(steamClass1Response);
            } else if (jsonSteamDetail.getString("dimension_type").equals("5")) {
                // 解析第5科维度
                JSONArray jsonClass1Ary = (JSONArray) jsonSteamDetail.get("steamlist");
                // 解析结果
                JSONObject jsonClass1 = (JSONObject) jsonClass1Ary.opt(0);
                SteamDetailResponse steamClass1Response = new SteamDetailResponse();
                steamClass1Response.setId(jsonClass1.getString("id"));
                steamClass1Response.setGame_name(jsonClass1.getString("game_name"));
                steamClass1Response.setGame_status(jsonClass1.getString("game_status"));
                list_steam_class5.add(steamClass1Response);
            }
        }
        // Only the first entry per dimension counts, and every dimension must appear. A missing
        // type leaves its list empty, get(0) throws, and no status is posted.
        String status1 = list_steam_class1.get(0).getGame_status();
        String status2 = list_steam_class2.get(0).getGame_status();
        String status3 = list_steam_class3.get(0).getGame_status();
        String status4 = list_steam_class4.get(0).getGame_status();
        String status5 = list_steam_class5.get(0).getGame_status();

        // Statuses are joined in dimension order without separators; for example,
        // "1","0","1","1","0" become "10110".
        list_game_status = new StringBuilder();
        list_game_status.append(status1);
        list_game_status.append(status2);
        list_game_status.append(status3);
        list_game_status.append(status4);
        list_game_status.append(status5);

        Log.d(TAG, "list_game_status = " + list_game_status.toString());
        EventBus.getDefault().post(new SteamGameStatusEntity(list_game_status));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no further event reaches this activity; the
        // background loaded in initView is released here.
        EventBus.getDefault().unregister(this);
        BackgroundUtils.releaseBackground(ll_learning_report_bg);
        super.onDestroy();
    }

}

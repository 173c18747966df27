/*
 * Shows five game tiles and gates each one on a status the server reports for it. On creation, and
 * on every resume after the first, loadData fetches the statuses. steamSingleClass then sets each
 * tile's icon and its gameType field. A tap on a locked tile opens a popup that can switch to the
 * pay module. A tap on an open tile first uploads any stored last score through onUpdateRequest,
 * then loadDataGame fetches the game's state list and starts AppActivity with it. Every request
 * posts one "biz" form field holding the encoded JSON of an entity object.
 */
package com.jalvonex.student.fragment;

import com.jalvonex.student.config.Constants;
import com.jalvonex.student.config.UrlConfig;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.SteamDetailResponse;
import com.jalvonex.student.bean.SteamGameReportEntity;
import com.jalvonex.student.bean.SteamGameScoreEntity;
import com.jalvonex.student.bean.SteamScoreEntity;
import com.jalvonex.student.config.MsgConstant;
import com.jalvonex.student.config.MsgNotify;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.PreferenceUtils;
import com.jalvonex.student.utils.Tools;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SteamFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "SteamFragment";
    private View view;
    private LinearLayout ll_fragment_steam_bg;
    private ImageView steam_left; //左侧箭头
    private Button btn_look_report; //查看报告按钮
    private RelativeLayout rl_game_class_memory;
    private RelativeLayout rl_game_ball;
    private RelativeLayout rl_game_distinguish_color;
    private RelativeLayout rl_game_yuanpan;
    private RelativeLayout rl_game_plumber_mate;
    /**
     * Replaced on every showLockwindow call; the popup's close and unlock buttons dismiss
     * whichever popup is stored here at the time they are tapped.
     */
    private PopupWindow popupWindow; // 锁定窗口
    private ImageView img_strong_memory;
    private ImageView img_ball;
    private ImageView img_distinguish_color;
    private ImageView img_yuanpan_game;
    private ImageView img_plumber_mate;
    /**
     * Per-tile status codes taken from game_status: 1 is locked, 2 enters the game and 3 is
     * limited free. They start at 1, so each tile behaves as locked until the first status
     * response arrives. gameType1 follows dimension_type "1", gameType2 follows "2", and so on up
     * to 5.
     */
    private int gameType1 = 1;
    private int gameType2 = 1;
    private int gameType3 = 1;
    private int gameType4 = 1;
    private int gameType5 = 1;
    /**
     * Scratch buffer filled by loadDataGame with each "state" value, joined into a string and then
     * cleared before the game activity starts.
     */
    private List<String> list_status = new ArrayList<>();
    /**
     * Counts onResume calls so the first resume, which follows onCreateView's own load, does not
     * fetch the statuses a second time.
     */
    private int tag = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept in a field because initView looks up every child through it.
        view = inflater.inflate(R.layout.fragment_steam, container, false);

        // initView must run first, because initListener dereferences the view fields that it
        // assigns.
        initView();
        initListener();
        return view;
    }

    private void initView() {
        ll_fragment_steam_bg = (LinearLayout) view.findViewById(R.id.ll_fragment_steam_bg);
        BackgroundUtils.loadBackground(getActivity(), ll_fragment_steam_bg, R.mipmap.public_bg);

        // The status request starts before the lock images below are looked up. steamSingleClass
        // writes to those image fields, so they must be assigned before a response is handled.
        loadData(1);

        steam_left = (ImageView) view.findViewById(R.id.steam_left);
        btn_look_report = (Button) view.findViewById(R.id.steam_look_report);
        rl_game_class_memory = (RelativeLayout) view.findViewById(R.id.game_class_memory);
        rl_game_ball = (RelativeLayout) view.findViewById(R.id.game_ball);
        rl_game_distinguish_color = (RelativeLayout) view.findViewById(R.id.game_distinguish_color);
        rl_game_yuanpan = (RelativeLayout) view.findViewById(R.id.game_yuanpan);
        rl_game_plumber_mate = (RelativeLayout) view.findViewById(R.id.game_plumber_mate);
        img_strong_memory = (ImageView) view.findViewById(R.id.strong_memory_lock);
        img_ball = (ImageView) view.findViewById(R.id.ball_lock);
        img_distinguish_color = (ImageView) view.findViewById(R.id.distinguish_color_lock);
        img_yuanpan_game = (ImageView) view.findViewById(R.id.yuanpan_game_lock);
        img_plumber_mate = (ImageView) view.findViewById(R.id.plumber_mate_lock);
    }

    private void initListener() {
        steam_left.setOnClickListener(this);
        btn_look_report.setOnClickListener(this);
        rl_game_class_memory.setOnClickListener(this);
        rl_game_ball.setOnClickListener(this);
        rl_game_distinguish_color.setOnClickListener(this);
        rl_game_yuanpan.setOnClickListener(this);
        rl_game_plumber_mate.setOnClickListener(this);
    }

    public void onEvent(MsgNotify notify) {

    }

    /**
     * Builds the fragment with no argument bundle; all of its state comes from the server and the
     * application object.
     */
    public static SteamFragment newInstance() {
        SteamFragment fragment = new SteamFragment();
        return fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Posts an OPEN_LEFT_MENU event on the default EventBus, leaving a subscriber to open
            // the side menu; nothing else happens here.
            case R.id.steam_left :
                MsgNotify msgNotify = new MsgNotify();
                msgNotify.type = MsgConstant.OPEN_LEFT_MENU;
                EventBus.getDefault().post(msgNotify);
                break;
            case R.id.game_class_memory :
                // Tools.isFastDoubleClick filters rapid repeat taps, so one tap does not fire two
                // game requests.
                if (!Tools.isFastDoubleClick()) {
                    logData("点击限免steam游戏");
                    // Status 1 shows the lock popup, while status 2 or 3 starts the game.
                    if (gameType1 == 1) {
                        showLockwindow();
                    } else if (gameType1 == 2 || gameType1 == 3) {
                        // A non-empty stored score is JSON for a SteamScoreEntity. It is uploaded
                        // first, and onUpdateRequest then clears it and calls loadDataGame(1). If
                        // the stored score is not an integer string, Integer.parseInt throws here,
                        // outside onUpdateRequest's try block.
                        String s = MainApplication.getInstance().getSteamLastScore();

                        if (!s.equals("")) {
                            SteamScoreEntity sse = new Gson().fromJson(s, SteamScoreEntity.class);
                            // The game opened afterwards is this tile's id 1, whatever steamid the
                            // stored score carries. For example, a stored score with steamid "3"
                            // is uploaded as game 3, but game 1 is launched.
                            onUpdateRequest(1, sse.getSteamid(), sse.getCheckpoint(), Integer.parseInt(sse.getScore()), "");
                        } else {
                            loadDataGame(1);
                        }
                    }
                }
                break;
            case R.id.game_ball :
                if (!Tools.isFastDoubleClick()) {
                    logData("点击限免steam游戏");
                    if (gameType2 == 1) {
                        showLockwindow();
                    } else if (gameType2 == 2 || gameType2 == 3) {
                        String s = MainApplication.getInstance().getSteamLastScore();

                        if (!s.equals("")) {
                            SteamScoreEntity sse = new Gson().fromJson(s, SteamScoreEntity.class);
                            // Same flow as the first tile, with tile id 2 passed through to
                            // loadDataGame.
                            onUpdateRequest(2, sse.getSteamid(), sse.getCheckpoint(), Integer.parseInt(sse.getScore()), "");
                        } else {
                            loadDataGame(2);
                        }
                    }
                }
                break;
            case R.id.game_distinguish_color :
                if (!Tools.isFastDoubleClick()) {
                    logData("点击限免steam游戏");
                    if (gameType3 == 1) {
                        showLockwindow();
                    } else if (gameType3 == 2 || gameType3 == 3) {
                        String s = MainApplication.getInstance().getSteamLastScore();

                        if (!s.equals("")) {
                            SteamScoreEntity sse = new Gson().fromJson(s, SteamScoreEntity.class);
                            // Same flow, with tile id 3.
                            onUpdateRequest(3, sse.getSteamid(), sse.getCheckpoint(), Integer.parseInt(sse.getScore()), "");
                        } else {
                            loadDataGame(3);
                        }
                    }
                }
                break;
            case R.id.game_yuanpan :
                if (!Tools.isFastDoubleClick()) {
                    logData("点击限免steam游戏");
                    if (gameType4 == 1) {
                        showLockwindow();
                    } else if (gameType4 == 2 || gameType4 == 3) {
                        String s = MainApplication.getInstance().getSteamLastScore();

                        if (!s.equals("")) {
                            SteamScoreEntity sse = new Gson().fromJson(s, SteamScoreEntity.class);
                            // Same flow, with tile id 4.
                            onUpdateRequest(4, sse.getSteamid(), sse.getCheckpoint(), Integer.parseInt(sse.getScore()), "");
                        } else {
                            loadDataGame(4);
                        }
                    }

                }
                break;
            case R.id.game_plumber_mate :
                if (!Tools.isFastDoubleClick()) {
                    logData("点击限免steam游戏");
                    if (gameType5 == 1) {
                        showLockwindow();
                    } else if (gameType5 == 2 || gameType5 == 3) {
                        String s = MainApplication.getInstance().getSteamLastScore();

                        if (!s.equals("")) {
                            SteamScoreEntity sse = new Gson().fromJson(s, SteamScoreEntity.class);
                            // Same flow, with tile id 5.
                            onUpdateRequest(5, sse.getSteamid(), sse.getCheckpoint(), Integer.parseInt(sse.getScore()), "");
                        } else {
                            loadDataGame(5);
                        }
                    }
                }
                break;
            // Unlike the game tiles, this button has no fast-double-click guard.
            case R.id.steam_look_report : // 查看报告
                logData("点击查看报告");
                startActivity(new Intent(getActivity(), LearningReportActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the background that initView loaded onto the root layout, before the base class
        // tears the fragment down.
        BackgroundUtils.releaseBackground(ll_fragment_steam_bg);
        super.onDestroy();
    }

    /**
     * STEAM索引课程
     */
    private void loadData(final int type) {
        // The loading dialog stays up until a callback calls hiddenDialog. The error callback and
        // onResponse both hide it before doing anything else.
        showDialog("加载中...", SteamFragment.class.getName());
        // Only type 1 maps to an endpoint, so any other type would post to an empty URL.
        String steamUrl = "";
        if (type == 1) {//请求steam索引课程接口
            steamUrl = UrlConfig.STEAM_GAME_DETAIL;
        }

        Map<String, String> steamReportMap = new HashMap<>();
        SteamGameReportEntity gameReportEntity = new SteamGameReportEntity();
        gameReportEntity.setUuid(getMIEI());
        gameReportEntity.setUserid(MainApplication.getInstance().getUserId_2());
        Gson gson1 = new Gson();
        // The server receives one "biz" field: the DES-encoded JSON of the device id and user id.
        steamReportMap.put("biz", DesDecode.getInstance().encodeStr(gson1.toJson(gameReportEntity)));
        Log.d(TAG, "steamReportMap = " + steamReportMap.toString());

        OkHttpClientManager.postAsyn(steamUrl, steamReportMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.d(TAG, "e = " + e.toString());
                CustomToast.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
                hiddenDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "" + "response = " + response.toString());
                hiddenDialog();
                JSONObject jsonObj;
                // Status "0" means success, and the tiles are then updated. For any other status,
                // checkResponseCode decides: "300000" opens the Tools dialog. A JSONException is
                // only printed, so the tiles keep their previous state.
                try {
                    jsonObj = new JSONObject(response);
                    String str = jsonObj.getString("status");
                    if (str.equals("0")) {//请求成功
                        if (type == 1) {//STEAM索引课程接口
                            steamSingleClass(jsonObj);
                        }

                    } else {
                        // Returning here skips nothing further, because no code follows in this
                        // callback.
                        if (MainApplication.getInstance().checkResponseCode(jsonObj.getString("status")).equals("300000")) {
                            Tools.showDialog(getActivity());
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * STEAM单课列表
     **/
    private void steamSingleClass(JSONObject jsonObj) throws JSONException {
        // Expects a top-level "steamlist" array. Each element carries a "dimension_type" from "1"
        // to "5" and its own nested "steamlist". Only the first nested object of each element is
        // read, for its id, game_name and game_status. Elements with any other dimension_type are
        // ignored.
        JSONObject jsonSteamDetail;
        JSONArray jsonDetailAry = (JSONArray) jsonObj.get("steamlist");
        JSONArray jsonClass1Ary;
        JSONObject jsonClass1;
        SteamDetailResponse steamClass1Response;
        List<SteamDetailResponse> list_steam_class1 = new ArrayList<>();
        List<SteamDetailResponse> list_steam_class2 = new ArrayList<>();
        List<SteamDetailResponse> list_steam_class3 = new ArrayList<>();
        List<SteamDetailResponse> list_steam_class4 = new ArrayList<>();
        List<SteamDetailResponse> list_steam_class5 = new ArrayList<>();
        for (int i = 0; i < jsonDetailAry.length(); i++) {
            jsonSteamDetail = (JSONObject) jsonDetailAry.opt(i);
            if (jsonSteamDetail.getString("dimension_type").equals("1")) {
                jsonClass1Ary = (JSONArray) jsonSteamDetail.get("steamlist");
                jsonClass1 = (JSONObject) jsonClass1Ary.opt(0);
                steamClass1Response = new SteamDetailResponse();
                steamClass1Response.setId(jsonClass1.getString("id"));
                steamClass1Response.setGame_name(jsonClass1.getString("game_name"));
                steamClass1Response.setGame_status(jsonClass1.getString("game_status"));
                list_steam_class1.add(steamClass1Response);
            } else if (jsonSteamDetail.getString("dimension_type").equals("2")) {
                jsonClass1Ary = (JSONArray) jsonSteamDetail.get("steamlist");
                jsonClass1 = (JSONObject) jsonClass1Ary.opt(0);
                steamClass1Response = new SteamDetailResponse();
                steamClass1Response.setId(jsonClass1.getString("id"));
                steamClass1Response.setGame_name(jsonClass1.getString("game_name"));
                steamClass1Response.setGame_status(jsonClass1.getString("game_status"));
                list_steam_class2.add(steamClass1Response);
            } else if (jsonSteamDetail.getString("dimension_type").equals("3")) {
                jsonClass1Ary = (JSONArray) jsonSteamDetail.get("steamlist");
                jsonClass1 = (JSONObject) jsonClass1Ary.opt(0);
                steamClass1Response = new SteamDetailResponse();
                steamClass1Response.setId(jsonClass1.getString("id"));
                steamClass1Response.setGame_name(jsonClass1.getString("game_name"));
                steamClass1Response.setGame_status(jsonClass1.getString("game_status"));
                list_steam_class3.add(steamClass1Response);
            } else if (jsonSteamDetail.getString("dimension_type").equals("4")) {
                jsonClass1Ary = (JSONArray) jsonSteamDetail.get("steamlist");
                jsonClass1 = (JSONObject) jsonClass1Ary.opt(0);
                steamClass1Response = new SteamDetailResponse();
                steamClass1Response.setId(jsonClass1.getString("id"));
                steamClass1Response.setGame_name(jsonClass1.getString("game_name"));
                steamClass1Response.setGame_status(jsonClass1.getString("game_status"));
                Log.d(TAG, "game_status == " + jsonClass1.getString("game_status"));
                list_steam_class4.add(steamClass1Response);
            } else if (jsonSteamDetail.getString("dimension_type").equals("5")) {
                jsonClass1Ary = (JSONArray) jsonSteamDetail.get("steamlist");
                jsonClass1 = (JSONObject) jsonClass1Ary.opt(0);
                steamClass1Response = new SteamDetailResponse();
                steamClass1Response.setId(jsonClass1.getString("id"));
                steamClass1Response.setGame_name(jsonClass1.getString("game_name"));
                steamClass1Response.setGame_status(jsonClass1.getString("game_status"));
                list_steam_class5.add(steamClass1Response);
            }
        }
        // game_status: 1-锁定 2-进入游戏 3-限免
        String status1 = list_steam_class1.get(0).getGame_status();
        String status2 = list_steam_class2.get(0).getGame_status();
        String status3 = list_steam_class3.get(0).getGame_status();
        String status4 = list_steam_class4.get(0).getGame_status();
        String status5 = list_steam_class5.get(0).getGame_status();

        // A status outside "1" to "3" leaves this tile's icon and gameType unchanged. For example,
        // status2 "3" sets the free-limit icon on the ball tile and gameType2 to 3, so a tap on it
        // launches the game.
        if (status1.equals("1")) {
            img_strong_memory.setImageResource(R.mipmap.lock_icon);
            gameType1 = 1;
        } else if (status1.equals("2")) {
            img_strong_memory.setImageResource(R.mipmap.game_enter_bg);
            gameType1 = 2;
        } else if (status1.equals("3")) {
            img_strong_memory.setImageResource(R.mipmap.free_limit_bg);
            gameType1 = 3;
        }

        if (status2.equals("1")) {
            img_ball.setImageResource(R.mipmap.lock_icon);
            gameType2 = 1;
        } else if (status2.equals("2")) {
            img_ball.setImageResource(R.mipmap.game_enter_bg);
            gameType2 = 2;
        } else if (status2.equals("3")) {
            img_ball.setImageResource(R.mipmap.free_limit_bg);
            gameType2 = 3;
        }

        if (status3.equals("1")) {
            img_distinguish_color.setImageResource(R.mipmap.lock_icon);
            gameType3 = 1;
        } else if (status3.equals("2")) {
            img_distinguish_color.setImageResource(R.mipmap.game_enter_bg);
            gameType3 = 2;
        } else if (status3.equals("3")) {
            img_distinguish_color.setImageResource(R.mipmap.free_limit_bg);
            gameType3 = 3;
        }

        if (status4.equals("1")) {
            img_yuanpan_game.setImageResource(R.mipmap.lock_icon);
            gameType4 = 1;
        } else if (status4.equals("2")) {
            img_yuanpan_game.setImageResource(R.mipmap.game_enter_bg);
            gameType4 = 2;
        } else if (status4.equals("3")) {
            img_yuanpan_game.setImageResource(R.mipmap.free_limit_bg);
            gameType4 = 3;
        }

        if (status5.equals("1")) {
            img_plumber_mate.setImageResource(R.mipmap.lock_icon);
            gameType5 = 1;
        } else if (status5.equals("2")) {
            img_plumber_mate.setImageResource(R.mipmap.game_enter_bg);
            gameType5 = 2;
        } else if (status5.equals("3")) {
            img_plumber_mate.setImageResource(R.mipmap.free_limit_bg);
            gameType5 = 3;
        }
    }

    /**
     * 进入STEAM游戏
     */
    private void loadDataGame(final int gameId) {
        // Posts the device id, the user id and the tile id as steamid. On success it starts the
        // game activity with the returned states.
        showDialog("加载中...", SteamFragment.class.getName());
        String url = UrlConfig.STEAM_GAME_MAIN;

        SteamGameScoreEntity steamGameScoreEntity = new SteamGameScoreEntity();
        steamGameScoreEntity.setUuid(getMIEI());
        steamGameScoreEntity.setUserid(MainApplication.getInstance().getUserId_2());
        // The tile number 1 to 5 doubles as the game id the server sees. The same int is passed to
        // AppActivity as "gameid".
        steamGameScoreEntity.setSteamid(String.valueOf(gameId));
        Map<String, String> scoreMap = new HashMap<>();
        Gson gson = new Gson();
        scoreMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(steamGameScoreEntity)));
        Log.d(TAG, "scoreMap == " + scoreMap.toString());

        OkHttpClientManager.postAsyn(url, scoreMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.d(TAG, "onError == " + e.toString());
                CustomToast.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
                hiddenDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse == " + response.toString());
                hiddenDialog();
                if (getActivity() == null) return; // the tab was left before the answer came
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String str = jsonObject.getString("status");
                    if (str.equals("0")) {
                        // Each "gamelist" object contributes its "state" string, in order.
                        JSONArray jsonArray = (JSONArray) jsonObject.get("gamelist");
                        JSONObject jsonObj;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObj = (JSONObject) jsonArray.opt(i);
                            list_status.add(jsonObj.getString("state"));
                        }
                        Log.d(TAG, "list_status == " + list_status.toString());

                        // Joins the states with a trailing comma after each one. For example,
                        // states "1", "0" and "2" give "1,0,2,", and an empty gamelist gives "".
                        StringBuilder sb = new StringBuilder();
                        for (String status : list_status) {
                            sb.append(status + ",");
                        }
                        Log.d(TAG, "sb == " + sb.toString());
                        //清除数据
                        list_status.clear();
                        Intent intent = new Intent(getActivity(), AppActivity.class);
                        intent.putExtra("status", sb.toString());
                        // The same joined string is passed as an extra and also saved in
                        // preferences under "status", so it is available beyond the intent.
                        PreferenceUtils.getInstance().putData("status", sb.toString());
                        intent.putExtra("gameid", gameId);
                        startActivity(intent);
                        // The slide animation has to be set right after startActivity to apply to
                        // this transition.
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                    } else {
                        if (MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")) {
                            Tools.showDialog(getActivity());
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 锁定弹窗
     */
    private void showLockwindow() {
        // Inflates a fresh popup view on each call and fills in the locked-course message.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.plante_subject_lock, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText("该steam课程开通后才能使用噢");
        view.findViewById(R.id.img_close_redeem_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The cast requires the host activity to be MainActivity. After switching to the pay
        // module, the popup is dismissed, which also restores the window alpha.
        view.findViewById(R.id.btn_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).setCurrentFragment(Constants.PAY_MODULE);
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is outside-touchable and focusable and has a non-null background, so a tap
        // outside it or the back key dismisses it, which runs the alpha-restoring listener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dims the whole activity window to 30% before showing the popup. The dismiss listener set
        // below brings it back to 1.
        backgroundAlpha(0.3f);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);


        // The listener is attached after showing, which still works because dismissal can only
        // happen later through a user action.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 屏幕蒙层
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the entire activity window, not an overlay, so every view in the
        // activity fades together. The valid range is 0.0 to 1.0.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0~1.0
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows creation and is skipped. For example, creation gives tag 0, so
        // no load runs and tag becomes 1. After returning from AppActivity, tag is 1, so loadData
        // refreshes the tile statuses the game may have changed.
        if (tag != 0) {
            loadData(1);
        }
        tag++;

    }

    /**
     * 更新成绩
     */
    private void onUpdateRequest(final int gameid, String steamid, String gateid, int score, String isWin) {
        // Uploads the stored last score, identified by steamid and checkpoint, to the score
        // endpoint. The uuid here comes from MainApplication rather than from the fragment's
        // getMIEI.
        try {
            SteamScoreEntity steamScoreEntity = new SteamScoreEntity();
            steamScoreEntity.setUuid(MainApplication.getInstance().getMIEI());
            steamScoreEntity.setUserid(MainApplication.getInstance().getUserId_2());
            steamScoreEntity.setSteamid(steamid);
            steamScoreEntity.setCheckpoint(gateid);
            // The score travels as a string even though it arrives as an int. For example, 85 is
            // sent as "85".
            steamScoreEntity.setScore(String.valueOf(score));

            Log.d(TAG, "score======" + String.valueOf(score));
            Map<String, String> uploadScore = new HashMap<>();
            Gson gson = new Gson();
            uploadScore.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(steamScoreEntity)));
            Log.d(TAG, "uploadScore======" + uploadScore.toString());

            // The try block covers only building and sending the request. Exceptions thrown later
            // inside the callbacks are not caught here.
            OkHttpClientManager.postAsyn(UrlConfig.STEAM_GAME_SCORE, uploadScore, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    Log.d(TAG, "onError======" + e.toString());
                }

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "onError======" + response.toString());

                    // The stored score is cleared on any response, whatever its status. Then the
                    // game requested by the tile is opened.
                    MainApplication.getInstance().setSteamLastScore("");
                    loadDataGame(gameid);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

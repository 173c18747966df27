/*
 * Shows five game progress bars with percentage labels and opens a game when its row is tapped.
 * When the view is created, the fragment registers with EventBus and posts a MsgNotify of type
 * STEAM_REPORT. The report list then arrives through onEventMainThread(SteamReportEvent) and fills
 * the bars and labels, while a separate SteamGameStatusEntity event supplies a string holding one
 * status character per game. A tap reads that game's character: "1" opens a lock popup whose
 * button starts MainActivity with payflag 1, and "2" or "3" posts an encrypted request and, on
 * success, starts AppActivity with the returned game states and the game id.
 */
package com.jalvonex.student.fragment;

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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.SteamGameReportResponse;
import com.jalvonex.student.bean.SteamGameScoreEntity;
import com.jalvonex.student.config.MsgConstant;
import com.jalvonex.student.config.MsgNotify;
import com.jalvonex.student.config.SteamGameStatusEntity;
import com.jalvonex.student.config.SteamReportEvent;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.PreferenceUtils;
import com.jalvonex.student.utils.Tools;
import com.jalvonex.student.view.RoundCornerProgressBar;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class LearningSteamFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = "LearningSteamFragment";
    private View view;
    private RelativeLayout rl_strong_memory,rl_ball,rl_distinguish_color,rl_yuanpan_game,rl_plumber_mate;
    private RoundCornerProgressBar pro_strong_memory,pro_ball,pro_distinguish_color,pro_yuanpan_game,pro_plumber_mate;
    private TextView tv_strong_memory,tv_ball,tv_distinguish_color,tv_yuanpan_game,tv_plumber_mate;
    /**
     * Set by the SteamReportEvent handler; initData reads indexes 0 to 4, so the list needs at
     * least five entries in the row order given in initData.
     */
    private List<SteamGameReportResponse> list_steam_report;
    /**
     * One status character per game, in row order; game n reads the character at index n-1. For
     * "32111", the ball row (game 2) reads "2" and loads its game. Null until the
     * SteamGameStatusEntity event arrives.
     */
    private  StringBuilder list_steam_game_status;
    /**
     * Holds the states parsed from one server response; it is cleared once they are joined into
     * the string sent to AppActivity.
     */
    private  List<String> list_status = new ArrayList<String>();
    /**
     * Kept in a field so the popup's own close and unlock listeners can dismiss it.
     */
    private PopupWindow popupWindow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registered before initView posts the STEAM_REPORT request, so a reply event posted in
        // response can reach the onEventMainThread handlers below.
        EventBus.getDefault().register(this);
        logData("点击steam按钮");
        // initView and initListener look up children of this view, so it has to be inflated first.
        view = inflater.inflate(R.layout.fragment_learning_steam, container, false);
        initView();
        initListener();
        return view;
    }

    private void initListener() {
        rl_ball.setOnClickListener(this);
        rl_distinguish_color.setOnClickListener(this);
        rl_plumber_mate.setOnClickListener(this);
        rl_strong_memory.setOnClickListener(this);
        rl_yuanpan_game.setOnClickListener(this);
    }
    //给布局控件赋值
    private void initData(){
        //顺序：强记忆，弹力球，识色，圆盘找珠，管道找水
        pro_strong_memory.setProgress(Float.valueOf(list_steam_report.get(0).getUnitGameScore()));
        // Each index is tied to one row, so the report list must keep the same order as the layout
        // rows.
        pro_ball.setProgress(Float.valueOf(list_steam_report.get(1).getUnitGameScore()));
        pro_distinguish_color.setProgress(Float.valueOf(list_steam_report.get(2).getUnitGameScore()));
        pro_yuanpan_game.setProgress(Float.valueOf(list_steam_report.get(3).getUnitGameScore()));
        pro_plumber_mate.setProgress(Float.valueOf(list_steam_report.get(4).getUnitGameScore()));
        // The raw score serves both as bar progress and, with "%" appended, as the label; a score
        // of 75 gives progress 75 and the text "75%".
        tv_strong_memory.setText(list_steam_report.get(0).getUnitGameScore()+"%");
        tv_ball.setText(list_steam_report.get(1).getUnitGameScore()+"%");
        tv_distinguish_color.setText(list_steam_report.get(2).getUnitGameScore()+"%");
        tv_yuanpan_game.setText(list_steam_report.get(3).getUnitGameScore()+"%");
        tv_plumber_mate.setText(list_steam_report.get(4).getUnitGameScore()+"%");
    }

    /**
     * Runs on the main thread, so initData can touch the views directly; each event replaces the
     * stored report and redraws all five rows.
     */
    public void onEventMainThread(SteamReportEvent steamReportEvent){
        list_steam_report = steamReportEvent.getListReport();
        Log.d(TAG,"list_steam_report = "+list_steam_report.toString());
        initData();
    }
    /**
     * Only stores the string and redraws nothing, but onClick starts acting on taps once this is
     * non-null.
     */
    public void onEventMainThread(SteamGameStatusEntity steamGameStatusEntity){
        list_steam_game_status = steamGameStatusEntity.getList_game_status();
        Log.d(TAG,"list_steam_game_status = "+list_steam_game_status.toString());
    }
    private void initView() {
        // Requests the report data; the answer comes back as the SteamReportEvent handled above.
        MsgNotify msgNotify = new MsgNotify();
        msgNotify.type = MsgConstant.STEAM_REPORT;
        EventBus.getDefault().post(msgNotify);
        pro_strong_memory = (RoundCornerProgressBar) view.findViewById(R.id.pro_strong_memory);
        pro_ball = (RoundCornerProgressBar) view.findViewById(R.id.pro_ball);
        pro_distinguish_color = (RoundCornerProgressBar) view.findViewById(R.id.pro_distinguish_color);
        pro_yuanpan_game = (RoundCornerProgressBar) view.findViewById(R.id.pro_yuanpan_game);
        pro_plumber_mate = (RoundCornerProgressBar) view.findViewById(R.id.pro_plumber_mate);
        tv_strong_memory = (TextView) view.findViewById(R.id.tv_strong_memory);
        tv_ball = (TextView) view.findViewById(R.id.tv_ball);
        tv_distinguish_color = (TextView) view.findViewById(R.id.tv_distinguish_color);
        tv_yuanpan_game = (TextView) view.findViewById(R.id.tv_yuanpan_game);
        tv_plumber_mate = (TextView) view.findViewById(R.id.tv_plumber_mate);
        rl_strong_memory = (RelativeLayout) view.findViewById(R.id.rl_strong_memory);
        rl_ball = (RelativeLayout) view.findViewById(R.id.rl_ball);
        rl_distinguish_color = (RelativeLayout) view.findViewById(R.id.rl_distinguish_color);
        rl_yuanpan_game = (RelativeLayout) view.findViewById(R.id.rl_yuanpan_game);
        rl_plumber_mate = (RelativeLayout) view.findViewById(R.id.rl_plumber_mate);
    }

    public static LearningSteamFragment newInstance() {
        LearningSteamFragment fragment = new LearningSteamFragment();
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Taps before the status string arrives do nothing, and each case also drops a tap that
        // Tools.isFastDoubleClick reports as a quick repeat.
        if(list_steam_game_status != null){
            switch (v.getId()) {
                case R.id.rl_strong_memory:
                    if (!Tools.isFastDoubleClick()){
                        // substring(0,1) is the first character, game 1's status; a status string
                        // shorter than the index used throws StringIndexOutOfBoundsException.
                        String game1 = list_steam_game_status.substring(0,1);
                        checkGameStatus(game1,1);
                    }
                    break;

                case R.id.rl_ball:
                    if (!Tools.isFastDoubleClick()){
                        String game2 = list_steam_game_status.substring(1,2);
                        checkGameStatus(game2,2);
                    }
                    break;

                case R.id.rl_distinguish_color:
                    if (!Tools.isFastDoubleClick()){
                        String game3 = list_steam_game_status.substring(2,3);
                        checkGameStatus(game3,3);
                    }
                    break;

                case R.id.rl_yuanpan_game:
                    if (!Tools.isFastDoubleClick()){
                        String game4 = list_steam_game_status.substring(3,4);
                        checkGameStatus(game4,4);
                    }
                    break;

                case R.id.rl_plumber_mate:
                    if (!Tools.isFastDoubleClick()){
                        String game5 = list_steam_game_status.substring(4,5);
                        checkGameStatus(game5,5);
                    }
                    break;
            }
        }

    }

    /**
     * "1" shows the lock popup, "2" and "3" both load the game, and any other character leaves the
     * tap without effect.
     */
    private void checkGameStatus(String status,int gameId) {
        switch (status){
            case "1":
                showLockwindow();
                break;
            case "2":
                loadDataGame(gameId);
                break;
            case "3":
                loadDataGame(gameId);
                break;
        }
    }

    /**
     * 显示游戏锁弹框
     */
    private void showLockwindow() {
        // This local view shadows the field, so the fragment's root view reference stays
        // unchanged.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.plante_subject_lock, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText("该steam课程开通后才能使用噢");
        view.findViewById(R.id.img_close_redeem_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // payflag 1 tells MainActivity it was opened from the lock popup's unlock button.
                intent.putExtra("payflag",1);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        // Focusable plus a non-null background drawable let outside taps and the back key dismiss
        // the popup; every dismissal runs the listener that restores the window alpha.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dims the host window to 30% while the popup is up; onDismiss sets it back to 1.
        backgroundAlpha(0.3f);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),Gravity.CENTER,0,0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }
    /**
     * Changes the alpha of the whole activity window, not only this fragment's view.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * The body is the JSON of uuid, user id and game id (as a string), encoded by
     * DesDecode.encodeStr and sent as the single form field "biz".
     */
    private void loadDataGame(final int gameId) {
        showDialog("加载中...", LearningSteamFragment.class.getName());
        String url = UrlConfig.STEAM_GAME_MAIN;
        SteamGameScoreEntity steamGameScoreEntity = new SteamGameScoreEntity();
        steamGameScoreEntity.setUuid(getMIEI());
        steamGameScoreEntity.setUserid(MainApplication.getInstance().getUserId_2());
        steamGameScoreEntity.setSteamid(String.valueOf(gameId));
        Map<String,String> scoreMap = new HashMap<>();
        Gson gson = new Gson();
        scoreMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(steamGameScoreEntity)));
        Log.d(TAG,"scoreMap == "+scoreMap.toString());
        OkHttpClientManager.postAsyn(url, scoreMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request shows a network-failure toast and closes the loading dialog; no
                // game starts.
                Log.d(TAG,"onError == "+e.toString());
                CustomToast.showToast(getActivity(),"网络连接失败",Toast.LENGTH_SHORT);
                hiddenDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG,"onResponse == "+response.toString());
                // The dialog is closed before parsing, so it closes on every response path,
                // including parse errors.
                hiddenDialog();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Status "0" is treated as success; any other status goes to the branch that
                    // checks response codes.
                    if (jsonObject.getString("status").equals("0")){
                        JSONArray jsonArray = (JSONArray) jsonObject.get("gamelist");
                        for (int i = 0;i < jsonArray.length(); i++){
                            JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
                            // States are gathered in gamelist order; states 2, 3, 1 are joined
                            // below as "2,3,1," with a trailing comma.
                            list_status.add(jsonObj.getString("state"));
                        }
                        Log.d(TAG,"list_status == "+list_status.toString());
                        StringBuilder sb = new StringBuilder();
                        for(String status:list_status){
                            sb.append(status+",");
                        }
                        Log.d(TAG,"sb == "+sb.toString());
                        // Clearing keeps this response's states out of the next request's string.
                        list_status.clear();
                        Intent intent = new Intent(getActivity(), AppActivity.class);
                        intent.putExtra("status",sb.toString());
                        // The same joined string goes into preferences under "status" and into the
                        // intent, together with the game id.
                        PreferenceUtils.getInstance().putData("status",sb.toString());
                        intent.putExtra("gameid",gameId);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    }else {
                        // Only a checkResponseCode result of "300000" shows Tools.showDialog;
                        // other failure codes end with no visible action.
                        if(MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")){
                            Tools.showDialog(getActivity());
                        }
                    }
                } catch (Exception e) {
                    // A missing key or wrong JSON type lands here; the trace is printed and no
                    // game starts.
                    e.printStackTrace();
                }
            }
        });

    }

}

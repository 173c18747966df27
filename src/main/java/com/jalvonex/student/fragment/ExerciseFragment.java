/*
 * Shows the student's three exercise subjects, keyed by the codes "02" (math), "04" (physics) and
 * "05" (chemistry), each with a lock-state icon and a mastery-rate progress bar. onCreateView
 * binds the views and posts an encoded request for the lock states. The response sets the icons,
 * keeps each state in mathType, physicsType and chymistryType, and stores the percents in
 * MainApplication, which initData then reads back into labels and bars. A tap on a subject reads
 * its stored state: states 1 and 2 either open the exercise screen or offer to set a textbook, and
 * state 3 offers to unlock through the pay module. Textbook choice runs loadData, then
 * DetailTeachingMaterialActivity with request codes 100–102, and onActivityResult writes the
 * chosen edition back to MainApplication.
 */
package com.jalvonex.student.fragment;

import com.jalvonex.student.config.Constants;
import com.jalvonex.student.config.UrlConfig;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.GetStepEntity;
import com.jalvonex.student.bean.SubjectEntity;
import com.jalvonex.student.bean.TeachingMaterialEntity;
import com.jalvonex.student.config.MsgConstant;
import com.jalvonex.student.config.MsgNotify;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.ExercisePhysicsActivity;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.ui.setting.DetailTeachingMaterialActivity;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.PreferenceUtils;
import com.jalvonex.student.utils.SPSaveUtil;
import com.jalvonex.student.utils.Tools;
import com.jalvonex.student.view.IntroPopupWindow;
import com.jalvonex.student.view.RoundCornerProgressBar;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ExerciseFragment";
    /**
     * Inflated only when null, so a later onCreateView reuses the same hierarchy, while initView
     * still rebinds every field and listener on it.
     */
    private View view;

    private PopupWindow popupWindow;

    private ImageView iv_math;
    private ImageView iv_physics;
    private ImageView iv_chymistry;
    /**
     * Last lock state the server sent for each subject. It stays 0 until a response arrives, and
     * onClick acts only on 1, 2 or 3, so a tap on a subject before then does nothing.
     */
    private int mathType = 0;
    private int physicsType = 0;
    private int chymistryType = 0;
    private TextView tv_math_progress;
    private TextView tv_physics_progress;
    private TextView tv_chymistry_progress;
    private RoundCornerProgressBar pb_math_progress;
    private RoundCornerProgressBar pb_physics_progress;
    private RoundCornerProgressBar pb_chymistry_progress;
    private LinearLayout allLL = null;

    private ScrollView sv_fragment_exercise_bg;

    /**
     * Counts onResume calls so the first resume skips a fetch, because onCreateView has already
     * started one.
     */
    private int tag = 0;

    // 提供新用户使用说明
    private SPSaveUtil mSpUtils = SPSaveUtil.getInstance(getActivity());
    /**
     * Preference key; once it is written true, showIntro stops scheduling the intro popup.
     */
    private final String HAS_SHOWN_INTRO = "hasShownIntroFlagExercise";
    private Handler mHandler = new Handler();
    /**
     * Runs on the main thread through mHandler, 500 ms after showIntro posts it. It anchors the
     * intro at the bottom of the fragment's root layout, so the view must still exist when it
     * fires.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            IntroPopupWindow mIntroPopup = new IntroPopupWindow(getActivity(), IntroPopupWindow.FLAG_EXERCISE);
            mIntroPopup.showAtLocation((View) view.findViewById(R.id.fragment_exercise_ll),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // The flag is written only after the popup is shown, so a runnable removed in
            // onDestroyView before it fires leaves the flag false and the intro is scheduled again
            // next time.
            mSpUtils.boolWriter(HAS_SHOWN_INTRO, true);
            // Also drops anything else still queued on the handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    };

    public static ExerciseFragment newInstance() {
        ExerciseFragment fragment = new ExerciseFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so each registration lasts exactly
        // one view lifetime; the empty onEvent(MsgNotify) gives the bus a subscriber method to
        // find.
        EventBus.getDefault().register(this);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_exercise, container, false);
        }
        // initView must run before getData, because the response callback writes into the image,
        // text and progress fields that initView assigns.
        initView();
        getData();

        showIntro();

        return view;
    }

    /**
     * 提供新用户的使用说明
     */
    private void showIntro() {
        // Fetched again here with the current activity, so the reader uses the context that is
        // attached at this point.
        mSpUtils = SPSaveUtil.getInstance(getActivity());
        if (!mSpUtils.boolReader(HAS_SHOWN_INTRO)) {
            mHandler.postDelayed(mRunnable, 500);
        }
    }

    /**
     * Reads back the percent strings that getData's response stored. For example, "42.5" becomes
     * the label "42.5%" and bar progress 42.5f. A string that is not numeric makes
     * Float.parseFloat throw NumberFormatException, which lands in getData's catch after the
     * labels are already set.
     */
    private void initData() {
        // 数学所占百分比
        String mathPercent = MainApplication.getInstance().getMathPercent();
        // 物理所占百分比
        String physicalPercent = MainApplication.getInstance().getPhysicalPercent();
        // 化学所占百分比
        String chemistryPercent = MainApplication.getInstance().getChemistryPercent();
        tv_math_progress.setText(mathPercent + "%");
        Log.d(TAG, "数学======" + mathPercent + "%");
        tv_physics_progress.setText(physicalPercent + "%");
        Log.d(TAG, "物理  ======" + physicalPercent + "%");
        tv_chymistry_progress.setText(chemistryPercent + "%");
        Log.d(TAG, "化学  ======" + chemistryPercent + "%");
        pb_math_progress.setProgress(Float.parseFloat(mathPercent));
        pb_physics_progress.setProgress(Float.parseFloat(physicalPercent));
        pb_chymistry_progress.setProgress(Float.parseFloat(chemistryPercent));
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The subject background is drawn on the root LinearLayout; onDestroy hands
        // sv_fragment_exercise_bg to BackgroundUtils.releaseBackground.
        allLL = (LinearLayout) view.findViewById(R.id.fragment_exercise_ll);
        BackgroundUtils.loadBackground(getActivity(), allLL, R.mipmap.subject_bg);
        sv_fragment_exercise_bg = (ScrollView) view.findViewById(R.id.sv_fragment_exercise_bg);

        tv_math_progress = (TextView) view.findViewById(R.id.tv_math_progress);
        tv_physics_progress = (TextView) view.findViewById(R.id.tv_physics_progress);
        tv_chymistry_progress = (TextView) view.findViewById(R.id.tv_chymistry_progress);
        pb_math_progress = (RoundCornerProgressBar) view.findViewById(R.id.pb_math_progress);
        pb_physics_progress = (RoundCornerProgressBar) view.findViewById(R.id.pb_physics_progress);
        pb_chymistry_progress = (RoundCornerProgressBar) view.findViewById(R.id.pb_chymistry_progress);

        // The click targets are the ll_* rows and the left menu button; the iv_* icons only show
        // state through their background resources.
        view.findViewById(R.id.exercise_left).setOnClickListener(this);
        view.findViewById(R.id.ll_math).setOnClickListener(this);
        view.findViewById(R.id.ll_physics).setOnClickListener(this);
        view.findViewById(R.id.ll_chymistry).setOnClickListener(this);
        iv_math = (ImageView) view.findViewById(R.id.iv_math);
        iv_physics = (ImageView) view.findViewById(R.id.iv_physics);
        iv_chymistry = (ImageView) view.findViewById(R.id.iv_chymistry);
    }

    /**
     * 获取网络数据
     */
    private void getData() {
        // Every path through the callbacks calls hiddenDialog, so the loading dialog closes on
        // both network error and response.
        showDialog("加载中...", ExerciseFragment.class.getName());
        Map<String, String> map = new HashMap<>();
        // The request body is a GetStepEntity holding device id, user id and grade. Gson
        // serializes it, DesDecode encodes it, and it is sent as the single form field "biz".
        GetStepEntity getstepentity = new GetStepEntity();
        getstepentity.setUuid(Tools.getDeviceId(getActivity()));
        getstepentity.setUserid(MainApplication.getInstance().getUserId_2());
        getstepentity.setSmallclass(MainApplication.getInstance().getUserGrade());
        Gson gson = new Gson();
        map.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(getstepentity)));
        OkHttpClientManager.postAsyn(UrlConfig.EXERCISE_SELECT_LOCK_STATE, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                CustomToast.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
                hiddenDialog();
            }

            @Override
            public void onResponse(String response) {
                hiddenDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d(TAG, "练习返回的json123456 测试 == " + jsonObject);
                    // Status "0" is the success case. Each list entry is matched by subjectcode,
                    // and codes other than "02", "04" and "05" are ignored. For example,
                    // {"subjectcode":"04","state":3,"masteryrate":"20"} gives physics the lock
                    // icon, sets physicsType to 3 and stores "20".
                    if (jsonObject.optString("status").equals("0")) {
                        JSONArray array = jsonObject.optJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            if (object.optString("subjectcode").equals("02")) {
                                setImageViewSource(iv_math, object.optInt("state"));
                                mathType = object.optInt("state");
                                MainApplication.getInstance().setMathPercent(object.optString("masteryrate"));
                                Log.d(TAG, "数学百分比 == " + object.optString("masteryrate"));
                            } else if (object.optString("subjectcode").equals("04")) {
                                setImageViewSource(iv_physics, object.optInt("state"));
                                physicsType = object.optInt("state");
                                MainApplication.getInstance().setPhysicalPercent(object.optString("masteryrate"));
                                Log.d(TAG, "物理百分比 == " + object.optString("masteryrate"));
                            } else if (object.optString("subjectcode").equals("05")) {
                                setImageViewSource(iv_chymistry, object.optInt("state"));
                                chymistryType = object.optInt("state");
                                MainApplication.getInstance().setChemistryPercent(object.optString("masteryrate"));
                                Log.d(TAG, "化学百分比 == " + object.optString("masteryrate"));
                            }
                        }
                        // Called once after the loop, so a subject missing from the list keeps
                        // whatever percent MainApplication already held.
                        initData();
                    } else {
                        // A non-zero status goes through checkResponseCode, and only the result
                        // "300000" opens Tools.showDialog; every other status does nothing
                        // visible.
                        if (MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")) {
                            Tools.showDialog(getActivity());
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Intentionally empty; it exists so EventBus registration in onCreateView has a handler to
     * bind.
     */
    public void onEvent(MsgNotify msg) {
    }


    @Override
    public void onClick(View v) {
        // Grade is read on every click. Grade "c1" blocks physics, and "c1" or "c2" blocks
        // chemistry, before the lock state is checked.
        String grade = MainApplication.getInstance().getUserGrade();
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_math:
                //数学
                if (mathType == 1 || mathType == 2) {//1 是开放,2是未开放限制1次
                    // The textbook id is stored in PreferenceUtils under the subject code itself,
                    // with "" as the default, which checkBookid treats as not set.
                    String bookid = PreferenceUtils.getInstance().getData("02", "");
                    checkBookid(bookid, "02");

                } else if (mathType == 3) {//3 未解锁.显示解锁弹框
                    showLockwindow(3, "02");
                }
                break;
            case R.id.ll_physics:
                //物理
                if (grade.equals("c1")) {
                    CustomToast.showToast(getActivity(), "该年级没有物理", Toast.LENGTH_SHORT);
                } else {
                    if (physicsType == 1 || physicsType == 2) {//1 是开放,2是未开放限制1次
                        String physicalBookid = PreferenceUtils.getInstance().getData("04", "");
                        checkBookid(physicalBookid, "04");

                    } else if (physicsType == 3) {//3 未解锁.显示解锁弹框
                        showLockwindow(3, "04");
                    }
                }
                break;
            // This screen only posts OPEN_LEFT_MENU; another subscriber on the default bus is
            // expected to open the menu.
            case R.id.exercise_left:
                MsgNotify msgNotify = new MsgNotify();
                msgNotify.type = MsgConstant.OPEN_LEFT_MENU;
                EventBus.getDefault().post(msgNotify);
                break;
            case R.id.ll_chymistry:
                //化学
                if (grade.equals("c1")||grade.equals("c2")) {
                    CustomToast.showToast(getActivity(), "该年级没有化学", Toast.LENGTH_SHORT);
                } else {
                    if (chymistryType == 1 || chymistryType == 2) {//1 是开放,2是未开放限制1次
                        String chemistryBookid = PreferenceUtils.getInstance().getData("05", "");
                        checkBookid(chemistryBookid, "05");

                    } else if (chymistryType == 3) {//3 未解锁.显示解锁弹框
                        showLockwindow(3, "05");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty bookid shows popup type 1, which offers to set a textbook. Otherwise
     * ExercisePhysicsActivity starts for any subject, and only the "subject" extra tells them
     * apart (e.g. "05" for chemistry).
     */
    private void checkBookid(String bookid, String subjectid) {
        if (bookid == null || bookid.equals("")) {
            showLockwindow(1, subjectid);
        } else {
            Intent intent = new Intent(getActivity(), ExercisePhysicsActivity.class);
            intent.putExtra("subject", subjectid);
            startActivity(intent);
        }
    }

    /**
     * 根据是否解锁设置图标
     *
     * @param imageView
     * @param state
     */
    private void setImageViewSource(ImageView imageView, int state) {
        // A state outside 1–3 leaves the ImageView's current background unchanged.
        switch (state) {
            case 1:
                imageView.setBackgroundResource(R.mipmap.is_open);
                break;
            case 2:
                imageView.setBackgroundResource(R.mipmap.free_limit_bg);
                break;
            case 3:
                imageView.setBackgroundResource(R.mipmap.lock_icon);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // the intro is posted by onCreateView; it needs the view and the activity
        mHandler.removeCallbacks(mRunnable);
        // Callbacks are removed before the superclass tears down the view, so a pending intro
        // cannot fire after the view and activity are gone.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the background bitmap when the fragment itself is destroyed, not merely its
        // view.
        BackgroundUtils.releaseBackground(sv_fragment_exercise_bg);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the first resume and refetches on each later one, so returning from the exercise,
        // textbook or pay screens refreshes icons and percents.
        if (tag > 0) {
            getData();
        }
        tag++;
    }

    //学科解锁或设置教材的弹框
    private void showLockwindow(final int type, final String subjectid) {
        // This local view shadows the field; the listeners below close over type and subjectid, so
        // each popup remembers which subject it was opened for.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.main_home_subject, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        // Type 3 asks to unlock and type 1 asks to set a textbook; any other type keeps whatever
        // text the layout defines.
        if (type == 3) {
            tv_content.setText("是否解锁学科");
        } else if (type == 1) {
            tv_content.setText("教材为空,是否去设置教材");
        }
        //关闭图标
        view.findViewById(R.id.img_close_redeem_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses whatever popupWindow currently refers to, which is the most recently
                // created popup.
                popupWindow.dismiss();
            }
        });

        //解锁
        view.findViewById(R.id.btn_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 fetches the textbook list for the subject; type 3 casts the host to
                // MainActivity and switches to PAY_MODULE, so this fragment must be hosted by
                // MainActivity. The popup is dismissed in both cases.
                if (type == 1) {
                    loadData(subjectid);
                } else if (type == 3) {
                    ((MainActivity) getActivity()).setCurrentFragment(Constants.PAY_MODULE);
                }
                popupWindow.dismiss();
            }
        });

        // Being focusable and outside-touchable with a non-null background drawable lets a touch
        // outside the popup, or the back key, dismiss it.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外部Dismiss
        popupWindow.setOutsideTouchable(true);
        //设置可触
        popupWindow.setFocusable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置背景色
        backgroundAlpha(0.3f);

        // The window was dimmed to 0.3 just before this; the dismiss listener restores alpha 1,
        // and it runs on every dismiss path: close icon, button, outside tap.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //Popupwindow消失的时候事件
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole host activity window, not just this fragment's views, so
        // the dim also covers other UI in that activity.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 获取教材版本,数学,物理,化学
     *
     * @param subject
     */
    public void loadData(final String subject) {
        // The subject code goes into the account field and the user's account into edu; the code
        // is sent back to the next screen as the "account" extra.
        showDialog("加载中...", ExerciseFragment.class.getName());
        final SubjectEntity subjectEntity = new SubjectEntity();
        final ArrayList<TeachingMaterialEntity> list_teaching = new ArrayList<>();
        subjectEntity.setAccount(subject);
        subjectEntity.setEdu(MainApplication.getInstance().getAccount());
        subjectEntity.setUuid(getMIEI());
        subjectEntity.setUserid(MainApplication.getInstance().getUserId_2());
        subjectEntity.setSmallclass(MainApplication.getInstance().getUserGrade());
        final Map<String, String> subjectMap = new HashMap<>();
        Gson gson = new Gson();
        subjectMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(subjectEntity)));
        Log.d(TAG, "subjectMap" + subjectMap.toString());
        OkHttpClientManager.postAsyn(UrlConfig.QUERY_TEACHING_MATERIAL, subjectMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.d(TAG, "onError======" + e.toString());
                CustomToast.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
                hiddenDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse======" + response.toString());
                hiddenDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The success branch runs only when status is the JSON string "0", because get
                    // returns the raw value and equals compares it with a String.
                    if (jsonObject.get("status").equals("0")) {
                        JSONArray jsonAry = (JSONArray) jsonObject.get("list");
                        for (int i = 0; i < jsonAry.length(); i++) {
                            // Each entry must carry editionname, subject, smallclass, edu and id.
                            // A missing key makes getString throw, the catch prints the stack
                            // trace, and no textbook screen opens.
                            JSONObject jsonTeaching = (JSONObject) jsonAry.opt(i);
                            TeachingMaterialEntity teachingMaterialEntity = new TeachingMaterialEntity();
                            teachingMaterialEntity.setEditionname(jsonTeaching.getString("editionname"));//教材版本
                            teachingMaterialEntity.setSubject(jsonTeaching.getString("subject"));//学科名称
                            teachingMaterialEntity.setSmallclass(jsonTeaching.getString("smallclass"));//年级
                            teachingMaterialEntity.setEdu(jsonTeaching.getString("edu"));
                            teachingMaterialEntity.setId(jsonTeaching.getString("id"));
                            list_teaching.add(teachingMaterialEntity);
                        }
                        Log.d(TAG, "list_teaching == " + list_teaching.toString());
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), DetailTeachingMaterialActivity.class);
                        intent.putExtra("list_teaching", list_teaching);
                        intent.putExtra("account", subjectEntity.getAccount());
                        // The subject's edition name is reset to "-1" before launching. Request
                        // codes 100, 101 and 102 map to math, physics and chemistry and must match
                        // the checks in onActivityResult.
                        if ("02".equals(subject)) {
                            MainApplication.getInstance().setEditionNameMath("-1");
                            intent.putExtra("teach", "数学");
                            Log.d(TAG, "errorben_math == " + list_teaching.toString());
                            startActivityForResult(intent, 100);
                        } else if ("04".equals(subject)) {
                            MainApplication.getInstance().setEditionNamePhysical("-1");
                            intent.putExtra("teach", "物理");
                            startActivityForResult(intent, 101);
                        } else if ("05".equals(subject)) {
                            MainApplication.getInstance().setEditionNameChemistry("-1");
                            intent.putExtra("teach", "化学");
                            startActivityForResult(intent, 102);
                        }
                    } else {
                        if (MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")) {
                            Tools.showDialog(getActivity());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. For example, request code 101 with editionName "X" sets the
        // physics flag to "1" and the physics edition to "X", so a later lock-state fetch and
        // checkBookid see the new textbook setting.
        if (resultCode == Activity.RESULT_OK) {
            String editionName = data.getStringExtra("editionName");
            Log.d(TAG, "editionName======" + editionName.toString());
            if (requestCode == 100) {
                MainApplication.getInstance().setIsMath("1");//数学
                MainApplication.getInstance().setEditionNameMath(editionName);
            } else if (requestCode == 101) {
                MainApplication.getInstance().setIsPhysical("1");//物理
                MainApplication.getInstance().setEditionNamePhysical(editionName);
            } else if (requestCode == 102) {
                MainApplication.getInstance().setIsChemistry("1");//化学
                MainApplication.getInstance().setEditionNameChemistry(editionName);
            }
        }
    }
}

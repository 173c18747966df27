/*
 * Shows whether a textbook edition is set for math, physics and chemistry, lets the user pick one,
 * and saves the choice in the shared MainApplication state. initView reads each subject's flag and
 * edition name from MainApplication to set its row's icon and labels. Tapping a row passes a grade
 * check and then calls loadData, which posts an encoded request, parses the returned edition list
 * and opens DetailTeachingMaterialActivity with a request code for that subject. onActivityResult
 * maps that code back to its row, updates the row and writes the flag and edition name back to
 * MainApplication.
 */
package com.jalvonex.student.ui.setting;

import com.jalvonex.student.config.UrlConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.SubjectEntity;
import com.jalvonex.student.bean.TeachingMaterialEntity;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.BaseActivity;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.Tools;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的科目
 */

public class MySubjectActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_math, ll_physics, ll_chemistry;
    private ImageView img_math, img_physics, img_chymistry;
    private TextView tv_set_math,
            tv_set_physics, tv_set_chymistry, tv_editionname_math, tv_editionname_physics,
            tv_editionname_chymistry;
    private ImageView subject_back;
    private LinearLayout ll_my_subject_bg;
    /**
     * Reused across requests: cleared before each fill, then handed whole to the detail screen as
     * an extra.
     */
    private ArrayList<TeachingMaterialEntity> list_teaching = new ArrayList<TeachingMaterialEntity>();
    /**
     * One instance is reused for every request, so its account code always holds the code set by
     * the most recent loadData call.
     */
    private SubjectEntity subjectEntity = new SubjectEntity();
    private Gson gson = new Gson();
    /**
     * Read once in initView; onClick compares it, so clicks depend on initView having run first.
     */
    private String grade = null;

    private static final String TAG = "MySubjectActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subject);
        // initView must come before initListener, because the listener targets are null until
        // findViewById assigns them.
        initView();
        initListener();
    }

    private void initListener() {
        subject_back.setOnClickListener(this);
        ll_math.setOnClickListener(this);
        ll_physics.setOnClickListener(this);
        ll_chemistry.setOnClickListener(this);
    }

    private void initView() {
        // ---------加载背景图片
        ll_my_subject_bg = (LinearLayout) findViewById(R.id.ll_my_subject_bg);
        BackgroundUtils.loadBackground(this, ll_my_subject_bg, R.mipmap.geren_bg1);
        // Captured at creation, so a grade change in MainApplication is not seen here until the
        // activity is created again.
        grade = MainApplication.getInstance().getUserGrade();

        subject_back = (ImageView) findViewById(R.id.subject_back);
        ll_math = (LinearLayout) findViewById(R.id.ll_math);
        ll_physics = (LinearLayout) findViewById(R.id.ll_physics);
        ll_chemistry = (LinearLayout) findViewById(R.id.ll_chemistry);
        tv_set_math = (TextView) findViewById(R.id.tv_set_math);
        tv_set_physics = (TextView) findViewById(R.id.tv_set_physics);
        tv_set_chymistry = (TextView) findViewById(R.id.tv_set_chymistry);
        tv_editionname_math = (TextView) findViewById(R.id.tv_editionname_math);
        tv_editionname_physics = (TextView) findViewById(R.id.tv_editionname_physics);
        tv_editionname_chymistry = (TextView) findViewById(R.id.tv_editionname_chymistry);
        img_math = (ImageView) findViewById(R.id.math);
        img_physics = (ImageView) findViewById(R.id.physics);
        img_chymistry = (ImageView) findViewById(R.id.chymistry);


        // A flag of "1" means an edition is chosen: show the set icon, hide the prompt and show
        // the stored edition name, hiding that label again if the name is empty. Any other flag
        // stores "-1" as the subject's edition name. The physics and chemistry blocks below follow
        // the same rule.
        if (MainApplication.getInstance().getIsMath().equals("1")){
            img_math.setImageResource(R.mipmap.math_set);
            tv_set_math.setVisibility(View.INVISIBLE);
            tv_editionname_math.setVisibility(View.VISIBLE);
            tv_editionname_math.setText(MainApplication.getInstance().getEditionNameMath());
            if (MainApplication.getInstance().getEditionNameMath().equals("")){
                tv_editionname_math.setVisibility(View.INVISIBLE);
            }

        }else {
            MainApplication.getInstance().setEditionNameMath("-1");
        }
        if (MainApplication.getInstance().getIsPhysical().equals("1")){
            img_physics.setImageResource(R.mipmap.physics_set);
            tv_set_physics.setVisibility(View.INVISIBLE);
            tv_editionname_physics.setVisibility(View.VISIBLE);
            tv_editionname_physics.setText(MainApplication.getInstance().getEditionNamePhysical());
            if (MainApplication.getInstance().getEditionNamePhysical().equals("")){
                tv_editionname_physics.setVisibility(View.INVISIBLE);
            }
        }else {
            MainApplication.getInstance().setEditionNamePhysical("-1");
        }
        if (MainApplication.getInstance().getIsChemistry().equals("1")){
            img_chymistry.setImageResource(R.mipmap.chymistry_set);
            tv_set_chymistry.setVisibility(View.INVISIBLE);
            tv_editionname_chymistry.setVisibility(View.VISIBLE);
            tv_editionname_chymistry.setText(MainApplication.getInstance().getEditionNameChemistry());
            if (MainApplication.getInstance().getEditionNameChemistry().equals("")){
                tv_editionname_chymistry.setVisibility(View.INVISIBLE);
            }
        }else {
            MainApplication.getInstance().setEditionNameChemistry("-1");
        }


    }

    @Override
    public void onClick(View view) {
        // Math uses account type 2, physics 4 and chemistry 5, and the same numbers pick the
        // request code in loadData. Grade "c1" has no physics and grades "c1" and "c2" have no
        // chemistry; those taps show a toast and send no request.
        switch (view.getId()) {
            case R.id.subject_back:
                finish();
                break;
            //数学
            case R.id.ll_math:
                loadData(2);
                break;

            //物理
            case R.id.ll_physics:
                if (grade.equals("c1")) {
                    CustomToast.showToast(this, "该年级没有物理", Toast.LENGTH_SHORT);
                } else {
                    loadData(4);
                }
                break;

            //化学
            case R.id.ll_chemistry:
                if (grade.equals("c1") || grade.equals("c2")) {
                    CustomToast.showToast(this, "该年级没有化学", Toast.LENGTH_SHORT);
                } else {
                    loadData(5);
                }

                break;
        }
    }

    //加载教材版本列表
    public void loadData(final int accountType) {
        // The loading dialog is shown first, and both callbacks dismiss it.
        showDialog("加载中...", MySubjectActivity.class.getName());
        // Types 1 to 5 become zero-padded codes, for example 4 becomes "04". Any other value
        // leaves the previous code on the reused entity unchanged.
        if (accountType == 1) {
            subjectEntity.setAccount("01");
        } else if (accountType == 2) {
            subjectEntity.setAccount("02");
        } else if (accountType == 3) {
            subjectEntity.setAccount("03");
        } else if (accountType == 4) {
            subjectEntity.setAccount("04");
        } else if (accountType == 5) {
            subjectEntity.setAccount("05");
        }

        // The grade is read fresh from MainApplication here, not from the cached grade field.
        subjectEntity.setEdu(MainApplication.getInstance().getAccount());
        subjectEntity.setUuid(getMIEI());
        subjectEntity.setUserid(MainApplication.getInstance().getUserId_2());
        subjectEntity.setSmallclass(MainApplication.getInstance().getUserGrade());

        Map<String, String> subjectMap = new HashMap<>();
        // The entity is serialized to JSON with Gson, encoded by DesDecode, and sent as the single
        // form field "biz".
        subjectMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(subjectEntity)));
        Log.d(TAG, "subjectMap" + subjectMap.toString());
        OkHttpClientManager.postAsyn(UrlConfig.QUERY_TEACHING_MATERIAL, subjectMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.d(TAG, "onError======" + e.toString());
                CustomToast.showToast(MySubjectActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
                hiddenDialog();

            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse======" + response.toString());
                try {
                    // Dismissing the dialog before parsing means it also closes when a
                    // JSONException is thrown below.
                    hiddenDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    // get returns the raw value, so only a JSON string "0" passes; a numeric 0 is
                    // an Integer, fails this equals and falls through to the else branch.
                    if (jsonObject.get("status").equals("0")) {
                        // A non-array "list" fails the cast. A missing key in any element makes
                        // getString throw, which is caught below with a toast and no navigation.
                        JSONArray jsonAry = (JSONArray) jsonObject.get("list");
                        list_teaching.clear();
                        for (int i = 0; i < jsonAry.length(); i++) {
                            // Each element becomes one entity built from five string fields,
                            // keeping the server's order.
                            JSONObject jsonTeaching = (JSONObject) jsonAry.opt(i);
                            TeachingMaterialEntity teachingMaterialEntity = new TeachingMaterialEntity();
                            teachingMaterialEntity.setEditionname(jsonTeaching.getString("editionname"));
                            teachingMaterialEntity.setSubject(jsonTeaching.getString("subject"));
                            teachingMaterialEntity.setSmallclass(jsonTeaching.getString("smallclass"));
                            teachingMaterialEntity.setEdu(jsonTeaching.getString("edu"));
                            teachingMaterialEntity.setId(jsonTeaching.getString("id"));
                            list_teaching.add(teachingMaterialEntity);
                        }
                        Log.d(TAG, "list_teaching == " + list_teaching.toString());
                        Intent intent = new Intent();
                        intent.setClass(MySubjectActivity.this, DetailTeachingMaterialActivity.class);
                        // Passed as a Serializable extra, together with the account code of this
                        // request.
                        intent.putExtra("list_teaching", list_teaching);
                        intent.putExtra("account", subjectEntity.getAccount());
                        // Request codes 100, 101 and 102 pair with the branches in
                        // onActivityResult. Account types 1 and 3 match none of these branches, so
                        // they build the list but open nothing.
                        if (accountType == 2) {
                            intent.putExtra("teach", "数学");
                            Log.d(TAG, "errorben_math == " + list_teaching.toString());
                            startActivityForResult(intent, 100);
                        } else if (accountType == 4) {
                            intent.putExtra("teach", "物理");
                            startActivityForResult(intent, 101);
                        } else if (accountType == 5) {
                            intent.putExtra("teach", "化学");
                            startActivityForResult(intent, 102);
                        }
                    }else  if (MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")) {
                        Tools.showDialog(MySubjectActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The dialog is already hidden at this point, so only the toast is shown.
                    CustomToast.showToast(MySubjectActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
                }

            }

        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick changes anything; a cancelled picker leaves the rows and stored
        // state as they were.
        if (resultCode == Activity.RESULT_OK) {
            String editionName = data.getStringExtra("editionName");
            Log.d(TAG,"editionName======" + editionName.toString());
            // Setting the flag to "1" and storing the name means the next initView restores this
            // same row state.
            if (requestCode == 100) {
                img_math.setImageResource(R.mipmap.math_set);
                tv_set_math.setVisibility(View.INVISIBLE);
                tv_editionname_math.setVisibility(View.VISIBLE);
                MainApplication.getInstance().setIsMath("1");
                MainApplication.getInstance().setEditionNameMath(editionName);
                tv_editionname_math.setText(editionName);
            } else if (requestCode == 101) {
                img_physics.setImageResource(R.mipmap.physics_set);
                tv_set_physics.setVisibility(View.INVISIBLE);
                tv_editionname_physics.setVisibility(View.VISIBLE);
                MainApplication.getInstance().setIsPhysical("1");
                MainApplication.getInstance().setEditionNamePhysical(editionName);
                tv_editionname_physics.setText(editionName);
            } else if (requestCode == 102) {
                img_chymistry.setImageResource(R.mipmap.chymistry_set);
                tv_set_chymistry.setVisibility(View.INVISIBLE);
                tv_editionname_chymistry.setVisibility(View.VISIBLE);
                MainApplication.getInstance().setIsChemistry("1");
                MainApplication.getInstance().setEditionNameChemistry(editionName);
                tv_editionname_chymistry.setText(editionName);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the background loaded in initView before the activity is torn down.
        BackgroundUtils.releaseBackground(ll_my_subject_bg);
        super.onDestroy();
    }

}

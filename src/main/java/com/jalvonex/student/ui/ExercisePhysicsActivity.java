/*
 * Shows a subject's exercise catalogue as an expandable tree in a ListView, with two tabs that
 * switch between two request sets, exerciseType 0 and 1. onCreate reads the subject code, styles
 * the screen for it, and loads the root rows through initData. The tab listener reloads the roots
 * whenever the checked tab changes. Clicking a level-0 or level-1 row either fetches its children
 * with getTreeChild type 1 or toggles it with update, which inserts or removes rows in the flat
 * list mRootList that the adapter draws. getExercises sends a type-2 request whose reply
 * getKnowledgePoints turns into list_know, saved preferences and a launch of
 * SubjectExerciseActivity, and a scroll listener moves the tab RadioGroup between two frames to
 * pin it.
 */
package com.jalvonex.student.ui;

import com.jalvonex.student.config.UrlConfig;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.KnowledgePointResponse;
import com.jalvonex.student.bean.TreeDataEntity;
import com.jalvonex.student.bean.TreeMenuData;
import com.jalvonex.student.config.KnowledgePointEvent;
import com.jalvonex.student.config.MsgConstant;
import com.jalvonex.student.config.MsgNotify;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.tree.TreeElement;
import com.jalvonex.student.tree.TreeViewAdapter;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.PreferenceUtils;
import com.jalvonex.student.utils.Tools;
import com.jalvonex.student.view.MyScrollView;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own scroll, click and tab-change listener; initView wires the scroll
 * listener and initListener wires the other two.
 */
public class ExercisePhysicsActivity extends BaseActivity implements MyScrollView.OnScrollListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private FrameLayout search01;
    private FrameLayout search02;
    private RelativeLayout rlayout;
    private MyScrollView myScrollView;
    private int searchLayoutTop;//标签栏吸盘效果位置

    private static final String TAG = "ExercisePhysicsActivity";

    private TreeViewAdapter treeViewAdapter;
    private ListView mListView;
    /**
     * Flat list of the rows now shown, in display order. A node's expanded descendants follow it
     * directly with higher levels, and update relies on this to find the rows to remove.
     */
    private ArrayList<TreeElement> mRootList;
    /**
     * Row last clicked in the tree. getTreeChild copies it when the request starts, so the reply
     * attaches children to that row even if another row is clicked in the meantime.
     */
    private TreeElement clickElement;
    private int clickPosition;

    /**
     * User grade code from MainApplication. Codes c1–c3 and g1–g3 choose the right tab's icon; any
     * other value leaves that icon unset.
     */
    private String grade = null;

    /**
     * Subject code from the "subject" intent extra. It picks the screen's resources, goes into
     * each request, and is the preference key for the stored book id.
     */
    private String subjectid;

    private LinearLayout ll_exercise_bg;

    private ImageView iv_back;
    private TextView tv_time;
    private RadioButton rb_left;
    private RadioButton rb_right;

    private RadioGroup rg_group;

    /**
     * 0 for the left tab and 1 for the right. getKnowledgePoints and getExercises read this field,
     * while initData and its click listener use the value passed to initData.
     */
    private int exerciseType = 0;//习题类型

    /**
     * Knowledge points from the last type-2 reply; it stays null until one arrives.
     */
    private List<KnowledgePointResponse> list_know;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_physics);
        // Registered before any request is sent and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // The extra must be present, because initView calls equals on it.
        subjectid = getIntent().getStringExtra("subject");
        Log.d(TAG, "subjectid == " + subjectid);

        // initView must run first: initData needs mListView, and initListener needs the views it
        // binds.
        initView();//初始化
        initData(exerciseType);
        initListener();

    }

    //监听事件
    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_time.setOnClickListener(this);

        rg_group.setOnCheckedChangeListener(this);

        // If this changes the checked button, onCheckedChanged calls initData(0) again. The
        // earlier root request's reply is then dropped by the list check in its onResponse.
        rb_left.setChecked(true);

    }

    public void onEvent(MsgNotify msg) {
    }

    /**
     * Runs on the main thread for each MsgNotify and answers by posting a KnowledgePointEvent that
     * carries the same list object.
     */
    public void onEventMainThread(MsgNotify msg) {
         // list_know is set only by getKnowledgePoints, so an EXERCISE_KNOWLEDGE_POINT message that arrives before
         // any question list has loaded is ignored.
         if(null != msg && null != list_know && msg.type == MsgConstant.EXERCISE_KNOWLEDGE_POINT){
             EventBus.getDefault().post(new KnowledgePointEvent(list_know));
         }
    }

    private void initView() {
        ll_exercise_bg = (LinearLayout) findViewById(R.id.ll_exercise_bg);

        rb_left = (RadioButton) findViewById(R.id.rb_left);
        rb_right = (RadioButton) findViewById(R.id.rb_right);

        mListView = (ListView) findViewById(R.id.exercise_Physics_lv);
        // A cache colour hint of 0 (transparent) stops the list from painting a solid colour over
        // the subject background while scrolling.
        mListView.setCacheColorHint(0);

        //根据不同科目
        grade = MainApplication.getInstance().getUserGrade();
        // Codes 02, 04 and 05 load the exercise_math_*, exercise_phycise_* and
        // exercise_chemistry_* resources. Any other code keeps the layout defaults and leaves both
        // tab icons unset.
        if (subjectid.equals("02")) {
            BackgroundUtils.loadBackground(this, ll_exercise_bg,
                    R.mipmap.exercise_math_bg);
            mListView.setBackgroundResource(R.drawable.shape_exercise_listview_math_bg);

            // The left tab icon depends only on the subject; the right one also depends on whether
            // grade is c1–c3 or g1–g3.
            setRadioButtonDrawableTop(rb_left, R.drawable.exervise_math_one);
            //小还是初，给高，进行题目难易度分级
            if (grade.equals("c1")
                    || grade.equals("c2")
                    || grade.equals("c3")) {
                setRadioButtonDrawableTop(rb_right, R.drawable.exervise_math_two);

            } else if (grade.equals("g1")
                    || grade.equals("g2")
                    || grade.equals("g3")) {
                setRadioButtonDrawableTop(rb_right, R.drawable.exervise_math_three);
            }

        } else if (subjectid.equals("04")) {
            BackgroundUtils.loadBackground(this, ll_exercise_bg, R.mipmap.exercise_phycise_bg);
            mListView
                    .setBackgroundResource(R.drawable.shape_exercise_listview_physics_bg);

            setRadioButtonDrawableTop(rb_left, R.drawable.exervise_phycise_one);

            if (grade.equals("c1")
                    || grade.equals("c2")
                    || grade.equals("c3")) {
                setRadioButtonDrawableTop(rb_right, R.drawable.exervise_phycise_two);

            } else if (grade.equals("g1")
                    || grade.equals("g2")
                    || grade.equals("g3")) {
                setRadioButtonDrawableTop(rb_right, R.drawable.exervise_phycise_three);
            }

        } else if (subjectid.equals("05")) {
            BackgroundUtils.loadBackground(this, ll_exercise_bg,
                    R.mipmap.exercise_chemistry_bg);
            mListView
                    .setBackgroundResource(R.drawable.shape_exercise_listview_chemistry_bg);

            setRadioButtonDrawableTop(rb_left, R.drawable.exervise_chemistry_one);
            if (grade.equals("c1")
                    || grade.equals("c2")
                    || grade.equals("c3")) {
                setRadioButtonDrawableTop(rb_right, R.drawable.exervise_chemistry_two);

            } else if (grade.equals("g1")
                    || grade.equals("g2")
                    || grade.equals("g3")) {
                setRadioButtonDrawableTop(rb_right, R.drawable.exervise_chemistry_three);
            }

        }

        ll_exercise_bg = (LinearLayout) findViewById(R.id.ll_exercise_bg);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_time = (TextView) findViewById(R.id.tv_time);

        rg_group = (RadioGroup) findViewById(R.id.rg_group);

        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        search01 = (FrameLayout) findViewById(R.id.search01);
        search02 = (FrameLayout) findViewById(R.id.search02);
        rlayout = (RelativeLayout) findViewById(R.id.rlayout);
        // searchLayoutTop stays 0 until the window first gains focus, so any scroll event before
        // then pins the tab bar, since every scrollY is at least 0.
        myScrollView.setOnScrollListener(this);
    }

    /**
     * 为局部设置图片大小
     *
     * @param rb
     * @param id
     */
    private void setRadioButtonDrawableTop(RadioButton rb, @DrawableRes int id) {
        // Looked up through the activity's resources; a null result leaves the button unchanged.
        Drawable drawable = ExercisePhysicsActivity.this.getResources().getDrawable(id);
        //必须设置图片大小，否则不显示
        if (drawable != null) {
            // The bounds equal the intrinsic size, so a 96×48 image gets (0, 0, 96, 48). The
            // drawable is passed in the fourth slot of setCompoundDrawables, which is the bottom
            // one.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            rb.setCompoundDrawables(null, null, null, drawable);
        }
    }

    private void initData(int exerciseType) {
        // Each call starts a new list and adapter, which drops the other tab's rows. rootList
        // keeps the list that this request belongs to.
        mRootList = new ArrayList<TreeElement>();
        final ArrayList<TreeElement> rootList = mRootList;

        treeViewAdapter = new TreeViewAdapter(this,
                R.layout.atom_tree, mRootList, exerciseType);
        mListView.setAdapter(treeViewAdapter);

        // The listener captures this call's exerciseType parameter, so children are always fetched
        // for the tab that built these rows.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                clickElement = mRootList.get(position);// 得到父模型
                clickPosition = position;
                if (mRootList.get(position).getLevel() == 0
                        || mRootList.get(position).getLevel() == 1) {// 如果点第1或2级
                    // A collapsed row with no cached children asks the server; a row with cached
                    // children, or an expanded row, toggles locally. A row whose fetch returned
                    // nothing is fetched again after it is collapsed, because its child list stays
                    // empty.
                    if (!mRootList.get(position).isExpanded() && mRootList.get(position).getChildList().size() == 0) {
                        // 动态添加
                        getTreeChild(mRootList.get(position).getId(), 1, exerciseType);
                    } else {
                        update(position);
                    }

                } else if (mRootList.get(position).getLevel() == 2) {

                }
            }
        });
        String url = "";
        // Closed by hiddenDialog in onError, or after the list check in onResponse.
        showDialog("正在从系统中匹配题库...", ExercisePhysicsActivity.class.getName());
        Map<String, String> msgMap = new HashMap<String, String>();
        TreeDataEntity treeDataEntity = new TreeDataEntity();
        treeDataEntity.setUuid(Tools.getDeviceId(this));
        treeDataEntity.setUserid(MainApplication.getInstance().getUserId_2());
        treeDataEntity.setSmallclass(MainApplication.getInstance().getUserGrade());
        treeDataEntity.setSubjectid(subjectid);
        treeDataEntity.setEdu(MainApplication.getInstance().getAccount());

        // Type 0 posts to EXERCISE_TREE_DATA with the book id saved under the subject code, which
        // is empty when none is stored. Type 1 posts to COLLEGE_ENTRANCE_EXAMINATION_FATHER with
        // no book id, and any other value leaves url empty.
        if (exerciseType == 0) {
            url = UrlConfig.EXERCISE_TREE_DATA;
            treeDataEntity.setBookid(PreferenceUtils.getInstance().getData(subjectid, ""));
        } else if (exerciseType == 1) {
            url = UrlConfig.COLLEGE_ENTRANCE_EXAMINATION_FATHER;
        }

        Gson gson = new Gson();

        // The whole request travels as one form field, biz, which holds the entity's JSON after
        // DesDecode.encodeStr.
        msgMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(treeDataEntity)));
        Log.d(TAG, " msgMap === " + msgMap.toString());
        OkHttpClientManager.postAsyn(url, msgMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                CustomToast.showToast(ExercisePhysicsActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
                hiddenDialog();
            }

            @Override
            public void onResponse(String response) {
                // A later initData (the other tab) has replaced the list this reply was asked for.
                if (rootList != mRootList) return;
                hiddenDialog();
                //解析数据
                Log.d(TAG, "response == " + response.toString());
                List<TreeMenuData> mList;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // Status "0" means success. Any other status goes through checkResponseCode;
                    // only a result of "300000" opens the account dialog, and other failures show
                    // nothing.
                    if (jsonObject.getString("status").equals("0")) {
                        //正常
                        mList = TreeMenuData.parseData(response, 0, exerciseType);
                        TreeElement rootElement = null;
                        for (TreeMenuData tmd : mList) {
                            // Roots get level 0 and true as the fifth argument, as level-1
                            // children do; level-2 children get false.
                            rootElement = new TreeElement(tmd.pointid, tmd.name, tmd.masteryrate, 0,
                                    true, null);
                            mRootList.add(rootElement);
                        }
                        // Rows are appended to the list the adapter already holds, so one notify
                        // redraws them.
                        treeViewAdapter.notifyDataSetChanged();
                    } else if (MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")) {
                        //账号异常
                        Tools.showDialog(ExercisePhysicsActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON shows the same toast as a network failure.
                    CustomToast.showToast(ExercisePhysicsActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Type 1 loads a row's children, and type 2 loads knowledge points and then starts exercises;
     * exerciseType picks which URL set is used. uuid and userid go into every request, while the
     * other fields depend on the pair. For example, (0, 2) sends pointid, style "1" and subjectid,
     * but (1, 1) sends no subjectid.
     */
    private void getTreeChild(String pointid, final int type, final int exerciseType) {
        showDialog("加载中...", ExercisePhysicsActivity.class.getName());
        // This local copy shadows the field, so later clicks cannot change which row this reply
        // fills.
        final TreeElement clickElement = this.clickElement;
        String url = "";
        TreeDataEntity treeDataEntity = new TreeDataEntity();
        if (exerciseType == 0) {
            if (type == 1) {
                url = UrlConfig.EXERCISE_TREE_CHILD_DATA;
                treeDataEntity.setSmallclass(MainApplication.getInstance().getUserGrade());
                treeDataEntity.setPointid(pointid);
                treeDataEntity.setEdu(MainApplication.getInstance().getAccount());
                Log.d(TAG, " 11 POINTID === " + pointid);

            } else if (type == 2) {
                url = UrlConfig.GET_THE_KNOWLEDGE_POINTS;
                treeDataEntity.setPointid(pointid);
                treeDataEntity.setStyle("1");
                Log.d(TAG, " 22 POINTID === " + pointid);
            }
            treeDataEntity.setSubjectid(subjectid);
        } else if (exerciseType == 1) {
            //两种类型的接口
            if (type == 1) {
                url = UrlConfig.COLLEGE_ENTRANCE_EXAMINATION_CHILDREN;
                treeDataEntity.setPointid(pointid);
                treeDataEntity.setSmallclass(MainApplication.getInstance().getUserGrade());
                treeDataEntity.setEdu(MainApplication.getInstance().getAccount());
            } else if (type == 2) {
                url = UrlConfig.GET_COLLEGE_ENTRANCE_EXAMINATION_KNOWLEDGE_POINTS;

                treeDataEntity.setSubjectid(subjectid);
                treeDataEntity.setStyle("2");
                treeDataEntity.setSmallclass(MainApplication.getInstance().getUserGrade());
                treeDataEntity.setPointid(pointid);
                treeDataEntity.setEdu(MainApplication.getInstance().getAccount());
            }
        }
        Map<String, String> msgMap = new HashMap<String, String>();

        treeDataEntity.setUuid(Tools.getDeviceId(this));
        treeDataEntity.setUserid(MainApplication.getInstance().getUserId_2());

        Gson gson = new Gson();
        msgMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(treeDataEntity)));
        Log.d(TAG, " subjectid === " + subjectid.toString());

        Log.d(TAG, " msgMap === " + msgMap.toString());
        OkHttpClientManager.postAsyn(url, msgMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                CustomToast.showToast(ExercisePhysicsActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
                hiddenDialog();
            }

            @Override
            public void onResponse(String response) {
                hiddenDialog();
                try {
                    //解析数据
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("0")) {
                        if (exerciseType == 0 || exerciseType == 1) {
                            if (type == 1) {
                                Log.d(TAG, " response === " + response);
                                List<TreeMenuData> list = null;
                                if (exerciseType == 0) {
                                    // The second argument 1 selects child parsing, while initData
                                    // passes 0 for roots; the third argument is the exerciseType.
                                    list = TreeMenuData.parseData(response, 1, 0);
                                } else if (exerciseType == 1) {
                                    list = TreeMenuData.parseData(response, 1, 1);
                                }
                                if (type == 1) {
                                    // Children are attached to the row clicked for this request,
                                    // and update expands that row where it now is.
                                    // Level-0 nodes get level-1 children and level-1 nodes get
                                    // level-2 children; the click listener takes no action on
                                    // level 2.
                                    if (clickElement.getLevel() == 0) {
                                        if (null != list) {
                                            TreeElement childrenElement;
                                            for (TreeMenuData tmd : list) {
                                                childrenElement = new TreeElement(tmd.pointid, tmd.name,
                                                        tmd.masteryrate, 1, true, null);
                                                clickElement.addChild(childrenElement);
                                            }
                                        }
                                    } else if (clickElement.getLevel() == 1) {
                                        if (null != list) {
                                            TreeElement childrenElement;
                                            for (TreeMenuData tmd : list) {
                                                childrenElement = new TreeElement(tmd.pointid, tmd.name,
                                                        tmd.masteryrate, 2, false, null);
                                                clickElement.addChild(childrenElement);
                                            }
                                        }
                                    }
                                    update(mRootList.indexOf(clickElement));
                                }
                            } else if (type == 2) {
                                // getKnowledgePoints parses the whole response again on its own.
                                getKnowledgePoints(response);
                            }
                        }
                    } else if (MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")) {
                        //账号异常
                        Tools.showDialog(ExercisePhysicsActivity.this);
                    }
                } catch (Exception e) {
                    // Catching Exception here also covers runtime errors from parsing or from
                    // update, so a child load that fails only prints a trace.
                    e.printStackTrace();
                }
            }
        });
    }

    //获取知识点数据
    private void getKnowledgePoints(String response) {
        Log.d(TAG, " response === " + response);
        String secids;//习题ID
        hiddenDialog();
        JSONObject jsonObject, jsonObj;
        JSONArray jsonAry;
        try {
            jsonObject = new JSONObject(response);

            // Replaced before the entries are parsed, so a reply that fails partway leaves the
            // entries read so far, and onEventMainThread will still post them.
            list_know = new ArrayList<>();
            if (jsonObject.getString("status").equals("0")) {
                // A missing "list" or "secids" key throws JSONException. It is caught below, so no
                // exercise screen opens.
                jsonAry = (JSONArray) jsonObject.get("list");
                if (jsonAry != null || !jsonAry.equals("")) {
                    for (int i = 0; i < jsonAry.length(); i++) {
                        KnowledgePointResponse knowledgePointResponse = new KnowledgePointResponse();
                        jsonObj = (JSONObject) jsonAry.opt(i);
                        knowledgePointResponse.setName(jsonObj.getString("name"));
                        knowledgePointResponse.setDefinition(jsonObj.getString("definition"));
                        list_know.add(knowledgePointResponse);
                    }
                }
                secids = jsonObject.getString("secids");
                Log.d(TAG, " secids === " + secids);
                // Each saved key is first written empty and then with the new value. Together the
                // three again_exercise_* keys keep the last session's secids, subject and style.
                PreferenceUtils.getInstance().putData("again_exercise_secids", "");
                PreferenceUtils.getInstance().putData("again_exercise_secids", secids);
                Intent intent = new Intent(this, SubjectExerciseActivity.class);
                intent.putExtra("subjectid", subjectid);
                intent.putExtra("type", 3);
                PreferenceUtils.getInstance().putData("again_exercise_subjectid", "");
                PreferenceUtils.getInstance().putData("again_exercise_subjectid", subjectid);

                intent.putExtra("secids", secids);
                // Style follows the exerciseType field, "1" for the left tab and "2" for the
                // right; any other value adds no style extra and keeps the stored style.
                if (exerciseType == 0) {
                    intent.putExtra("style", "1");//直接练习
                    PreferenceUtils.getInstance().putData("again_exercise_style", "");
                    PreferenceUtils.getInstance().putData("again_exercise_style", "1");
                } else if (exerciseType == 1) {
                    intent.putExtra("style", "2");//测试
                    PreferenceUtils.getInstance().putData("again_exercise_style", "");
                    PreferenceUtils.getInstance().putData("again_exercise_style", "2");
                }

                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured on focus because a view's bottom is known only after layout. It is measured
        // again each time focus returns.
        if (hasFocus) {
            searchLayoutTop = rlayout.getBottom();//吸盘的位置
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // With searchLayoutTop at 300, scrollY 320 moves the tab group into search01, and
        // scrolling back to 280 returns it to search02. The parent checks skip a move when the
        // group is already there, and it is removed before it is added because a view may have
        // only one parent.
        if (scrollY >= searchLayoutTop) {//当前的scrollY大于了bar的top的时候  开始吸盘
            //如果的标签栏不是第一个容器的孩子的话，就把他移除，添加到第一个容器
            if (rg_group.getParent() != search01) {
                search02.removeView(rg_group);
                search01.addView(rg_group);
            }
        } else {
            if (rg_group.getParent() != search02) {
                search01.removeView(rg_group);
                search02.addView(rg_group);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no MsgNotify reaches an activity being destroyed, then frees the
        // background loaded in initView.
        EventBus.getDefault().unregister(this);
        BackgroundUtils.releaseBackground(ll_exercise_bg);
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the timing text are registered for clicks.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_time:
                startActivity(new Intent(this, AnswerTimeActivity.class));
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.d(TAG, "checkedId == " + checkedId);
        // initData uses its argument, but the field is set right after it so that
        // getKnowledgePoints and getExercises follow the newly checked tab.
        if (checkedId == R.id.rb_left) {
            initData(0);
            exerciseType = 0;
        } else if (checkedId == R.id.rb_right) {
            initData(1);
            exerciseType = 1;
        }

    }

    /**
     * 展开或收起节点
     *
     * @param position
     */
    private void update(int position) {
        // For rows [A0, a1, a2, B0], collapsing A at index 0 gathers a1 and a2 and stops at B,
        // whose level is not greater, leaving [A0, B0].
        if (mRootList.get(position).isExpanded()) {// 已展开 , 作用：关闭功能
            //如果节点已经展开
            //1：把节点是否展开的标记设置为false
            mRootList.get(position).setExpanded(false);
            //2：删除当前节点的所有子节点（包括子节点的子节点），也即从mRootlist中删除比当前节点level大的节点
            TreeElement element = mRootList.get(position);
            ArrayList<TreeElement> temp = new ArrayList<>();
            int i = position + 1;
            while (i < mRootList.size()
                    && element.getLevel() < mRootList.get(i).getLevel()) {
                temp.add(mRootList.get(i));
                i++;
            }
            mRootList.removeAll(temp);
            //3：由于mRootList中内容有变更，必须调整每个节点的position属性
            for (i = position + 1; i < mRootList.size(); i++) {
                System.out.println(mRootList.get(i).getCaption() + "@@@" + i);
                // Only rows after the toggled one can shift, so renumbering starts at position +
                // 1.
                mRootList.get(i).setPosition(i);
            }
            treeViewAdapter.notifyDataSetChanged();

        } else {// 没有展开，作用：展开功能
            //1：把节点是否展开的标记设置为true
            TreeElement obj = mRootList.get(position);
            // Expanding A at 0 in [A0, B0] with children a and b inserts them at 1 and 2, giving
            // [A0, a1, b1, B0]. Only direct children are inserted, each marked collapsed, so
            // grandchildren stay hidden until their parent is opened again.
            obj.setExpanded(true);
            //2：把当前节点的所有子节点加入mRootlist中，也就是说，如果有子节点的话，肯定在mRootlist中的下一个位置开始插入
            int level = obj.getLevel();
            int nextLevel = level + 1;

            ArrayList<TreeElement> tempList = obj.getChildList();

            for (int i = 0; i < tempList.size(); i++) {
                TreeElement element = tempList.get(i);
                // The level is reset from the parent, so children always sit one level deeper
                // whatever level they were created with.
                element.setLevel(nextLevel);
                element.setExpanded(false);// 全被隐藏
                mRootList.add(position + i + 1, element);
            }

            //3：由于mRootList中内容有变更，必须调整每个节点的position属性
            for (int i = position + 1; i < mRootList.size(); i++) {
                System.out.println(mRootList.get(i).getCaption() + "@@@" + i);
                mRootList.get(i).setPosition(i);
            }
            treeViewAdapter.notifyDataSetChanged();
        }
    }

    //开始做题
    public void getExercises(int position) {
        // Requests knowledge points for the row at position, using the currently checked tab's
        // exerciseType; the reply opens the exercise screen.
        getTreeChild(mRootList.get(position).getId(), 2, exerciseType);
    }

}

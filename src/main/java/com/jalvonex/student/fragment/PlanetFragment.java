/*
 * Runs the planet home screen: it shows the student's values and planet info, and routes taps to
 * planet pages, subject exercises, textbook choice, the payment module or a mini-game. On creation
 * it binds views, fills labels from values held in MainApplication, wires clicks and may schedule
 * a one-time intro popup. initView starts loadData(1), whose success stores planet data and chains
 * loadData(2). That second response sets each subject's icon and type field, and onClick reads
 * those fields later. Each request posts one "biz" field holding JSON encoded by DesDecode, and
 * callbacks hide the loading dialog before parsing.
 */
package com.jalvonex.student.fragment;

import com.jalvonex.student.config.Constants;
import com.jalvonex.student.config.UrlConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.bean.KnowledgePointResponse;
import com.jalvonex.student.bean.PlanteEntity;
import com.jalvonex.student.bean.SteamGameScoreEntity;
import com.jalvonex.student.bean.SteamScoreEntity;
import com.jalvonex.student.bean.SubjectEntity;
import com.jalvonex.student.bean.SubjectTaskEntity;
import com.jalvonex.student.bean.TeachingMaterialEntity;
import com.jalvonex.student.config.KnowledgePointEvent;
import com.jalvonex.student.config.MsgConstant;
import com.jalvonex.student.config.MsgNotify;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.http.OkHttpClientManager.ResultCallback;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.ui.SubjectExerciseActivity;
import com.jalvonex.student.ui.setting.DetailTeachingMaterialActivity;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.L;
import com.jalvonex.student.utils.MarginUtils;
import com.jalvonex.student.utils.PreferenceUtils;
import com.jalvonex.student.utils.SPSaveUtil;
import com.jalvonex.student.utils.Tools;
import com.jalvonex.student.view.BackgroundView;
import com.jalvonex.student.view.IntroPopupWindow;
import com.jalvonex.student.view.RoundCornerProgressBar;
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

/**
 * Acts as the click listener for every tappable view it binds and dispatches on the view id in
 * onClick.
 */
public class PlanetFragment extends BaseFragment implements OnClickListener {
	private static final String TAG="PlanetFragment";
	private View view;
	private RoundCornerProgressBar pro_steam;
	private RoundCornerProgressBar pro_physical;
	private RoundCornerProgressBar pro_subject;
	private TextView tv_text_steam;
	private TextView tv_text_subject;
	private TextView tv_text_physical;
	private TextView tv_plante_day;
	private TextView tv_plante_name;
	private TextView tv_plante_people;
	private ImageView iv_math_icon;
	private ImageView iv_physical_icon;
	private ImageView iv_chemisty_icon;
	private PopupWindow popupWindow;
	private LinearLayout ll_math_subject;
	private LinearLayout ll_physical_subject;
	private LinearLayout ll_chemisty_subject;
	/**
	 * Each subject type is 0 until checkSubjectState runs, then 1, 2 or 3 from the server state.
	 * onClick opens exercises for 1 or 2, shows the unlock prompt for 3, and does nothing on 0.
	 */
	private int subjectMathType=0;
	private int subjectPhysicalType=0;
	private int subjectChemistyType=0;
	/**
	 * Read in initView and again in onResume; onClick compares it with "c1" and "c2" to block
	 * physics and chemistry for those grades.
	 */
	private String grade=null;
	/**
	 * Replaced on each successful subject task response, and null until the first one;
	 * onEventMainThread forwards it in a KnowledgePointEvent.
	 */
	private List<KnowledgePointResponse> list_know;
	private LinearLayout ll_steam_game;
	private TextView show_game_name;
	private ImageView iv_steam_icon;
	private BackgroundView bv_bg_planet_fm;
	private LinearLayout ll_fragment_plante_bg;
    private ImageView rank_logo;
    private ImageView factory_logo;
    private ImageView starmap_logo;
    private LinearLayout ll_bottom_planet_fm;
	private ImageView iv_people;
    private ImageView planet_left;
    private AnimationDrawable mAnimation;
    /**
     * Created while the fragment is constructed; showIntro fetches the instance again once the
     * fragment has an activity.
     */
    private SPSaveUtil mSpUtils = SPSaveUtil.getInstance(getActivity());
    /**
     * Preference key for the intro flag: once it is true, showIntro no longer schedules the popup.
     */
    private final String HAS_SHOWN_INTRO = "hasShownIntroFlagPlanetMain";


	/**
	 * Holds the delayed intro runnable; both the runnable and onDestroy clear its queue.
	 */
	private Handler mHandler = new Handler();

    /**
     * Shows the intro popup at the bottom centre of ll_fragment_plante_bg and then stores the
     * flag, so it appears only once. It also clears anything else still queued on mHandler.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            IntroPopupWindow mIntroPopup = new IntroPopupWindow(getActivity(), IntroPopupWindow.FLAG_PLANET_MAIN);
            mIntroPopup.showAtLocation((View) view.findViewById(R.id.ll_fragment_plante_bg),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            mSpUtils.boolWriter(HAS_SHOWN_INTRO, true);
            mHandler.removeCallbacksAndMessages(null);
        }
    };

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
        // Registered before the view exists so events can reach onEventMainThread; onDestroy must
        // unregister it.
        EventBus.getDefault().register(this);
		view=inflater.inflate(R.layout.fragment_planet, container, false);
		// initView must run first because initData and initListener use the fields it binds.
		// initView also starts loadData(1).
		initView();
		initData();
		initListener();
        showIntro();
        return view;
	}

    private void showIntro() {
        mSpUtils = SPSaveUtil.getInstance(getActivity());
        if (!mSpUtils.boolReader(HAS_SHOWN_INTRO)) {
            // The 500 ms delay runs the popup after onCreateView has returned the inflated view.
            mHandler.postDelayed(mRunnable, 500);
        }
    }

    private void initData() {
        // The brain and subject values are shown with a percent sign and the physical value
        // without one. The same values drive the three progress bars below.
        tv_text_steam.setText("学能:  "+ MainApplication.getInstance().getBrainValue()+"%");
		tv_text_physical.setText("体力:  "+ MainApplication.getInstance().getPhysicalValue());
		tv_text_subject.setText("学科:  "+MainApplication.getInstance().getSubjectValue()+"%");
		// Pads the day count to three digits: "7" gives "007", "42" gives "042", and "123" or
		// longer is shown unchanged.
		String dayNum=MainApplication.getInstance().getDayNum();
		if (dayNum.length()==1) {
			tv_plante_day.setText("00"+dayNum);
		}else if (dayNum.length()==2) {
			tv_plante_day.setText("0"+dayNum);
		}else {
			tv_plante_day.setText(dayNum);
		}
		tv_plante_people.setText(MainApplication.getInstance().getPersonNum());
		// Progress values come from the same MainApplication values as the labels, so a refresh
		// through initData updates both together.
		pro_steam.setProgress(Integer.valueOf(MainApplication.getInstance().getBrainValue()));
		pro_physical.setProgress(Integer.valueOf(MainApplication.getInstance().getPhysicalValue()));
		pro_subject.setProgress(Integer.valueOf(MainApplication.getInstance().getSubjectValue()));

        //设置steam游戏名
        String steamState = PreferenceUtils.getInstance().getData("steamState", "");
        // steamState "1" to "5" picks a game title. Any other value, including the "" default,
        // leaves show_game_name unchanged.
        if (steamState.equals("1")) {
            show_game_name.setText("强力记忆");
        }else if (steamState.equals("2")) {
            show_game_name.setText("滚球");
        }else if (steamState.equals("3")) {
            show_game_name.setText("颜色混淆");
        }else if (steamState.equals("4")) {
            show_game_name.setText("堆叠圆盘");
        }else if (steamState.equals("5")) {
            show_game_name.setText("管道工");
        }
        // Lifts iv_people by 4/7 of the background height using integer division: a bm1_height of
        // 700 gives a bottom margin of 400.
        int bm1_height = bv_bg_planet_fm.getBm1_height();
        MarginUtils.setMargins(iv_people, 0, 0, 0, bm1_height*4/7);
    }

    private void initListener() {
		planet_left.setOnClickListener(this);

        rank_logo.setOnClickListener(this);
        factory_logo.setOnClickListener(this);
        starmap_logo.setOnClickListener(this);

		ll_math_subject.setOnClickListener(this);
		ll_physical_subject.setOnClickListener(this);
		ll_chemisty_subject.setOnClickListener(this);
		ll_steam_game.setOnClickListener(this);
	}

	private void initView() {

        ll_bottom_planet_fm = (LinearLayout) view.findViewById(R.id.ll_bottom_planet_fm);
        // The bottom bar background is loaded through BackgroundUtils rather than from the layout.
        BackgroundUtils.loadBackground(getActivity(), ll_bottom_planet_fm, R.mipmap.bg_bottom_planet_fm);

        planet_left = (ImageView) view.findViewById(R.id.planet_left);
        rank_logo = (ImageView) view.findViewById(R.id.rank_logo);
        factory_logo = (ImageView) view.findViewById(R.id.factory_logo);
        starmap_logo = (ImageView) view.findViewById(R.id.starmap_logo);
		tv_text_steam=(TextView) view.findViewById(R.id.main_text_steam);
		tv_text_subject=(TextView) view.findViewById(R.id.main_text_subject);
		tv_text_physical=(TextView) view.findViewById(R.id.main_text_physical);
		tv_plante_day=(TextView) view.findViewById(R.id.tv_plante_day);
		tv_plante_name=(TextView) view.findViewById(R.id.tv_star_name);
		tv_plante_people=(TextView) view.findViewById(R.id.tv_star_renshu);
		pro_steam=(RoundCornerProgressBar) view.findViewById(R.id.pro_steam);
		pro_subject=(RoundCornerProgressBar) view.findViewById(R.id.pro_subject);
		pro_physical=(RoundCornerProgressBar) view.findViewById(R.id.pro_physical);
		ll_math_subject=(LinearLayout) view.findViewById(R.id.ll_math_subject);
		ll_physical_subject=(LinearLayout) view.findViewById(R.id.ll_physical_subject);
		ll_chemisty_subject=(LinearLayout) view.findViewById(R.id.ll_chemisty_subject);
		ll_steam_game=(LinearLayout) view.findViewById(R.id.ll_steam_game);
		iv_math_icon=(ImageView) view.findViewById(R.id.iv_math);
		iv_physical_icon=(ImageView) view.findViewById(R.id.iv_physical);
		iv_chemisty_icon=(ImageView) view.findViewById(R.id.iv_chemisty);
		iv_steam_icon=(ImageView) view.findViewById(R.id.iv_steam);
		bv_bg_planet_fm=(BackgroundView) view.findViewById(R.id.bv_bg_planet_fm);
		ll_fragment_plante_bg=(LinearLayout) view.findViewById(R.id.ll_fragment_plante_bg);
		show_game_name=(TextView) view.findViewById(R.id.show_game_name);
        // Needs view to be inflated, since it looks up iv_people itself.
        setPeopleAnimation();
		// Starts the planet request before grade is read; the response arrives later and calls
		// initData again.
		loadData(1);
		grade = MainApplication.getInstance().getUserGrade();
	}

    private void setPeopleAnimation() {
        iv_people = (ImageView) view.findViewById(R.id.iv_people);
        // The cast requires iv_people's background to be an AnimationDrawable. Posting the start
        // to the view's queue defers it until the view processes its messages after being
        // attached.
        mAnimation = (AnimationDrawable) iv_people.getBackground();
        iv_people.post(new Runnable() {
            @Override
            public void run() {
                mAnimation.start();
            }
        });
    }

    /**
     * Receives MsgNotify on the posting thread and does nothing; onEventMainThread below does the
     * handling.
     */
    public void onEvent(MsgNotify msg){
    }
	/**
	 * On PLANET_KNOWLEDGE_POINT it reposts the latest knowledge points, which is still null if no
	 * subject task has loaded yet.
	 */
	public void onEventMainThread(MsgNotify msgNotify) {
		if (msgNotify!=null&&msgNotify.type==MsgConstant.PLANET_KNOWLEDGE_POINT) {
			 EventBus.getDefault().post(new KnowledgePointEvent(list_know));
		}

	}

	public static PlanetFragment newInstance(){
		PlanetFragment fragment=new PlanetFragment();
		return fragment;
	}

	@Override
	public void onClick(View v) {
		// One Intent serves all branches, but only the three logo branches start it. Their "flag"
		// extra is 1 for starmap_logo, 2 for rank_logo and 3 for factory_logo.
		Intent intent=new Intent();
		intent.setClass(getActivity(), PlanetMainActivity.class);
		MsgNotify msgNotify=new MsgNotify();
		switch (v.getId()){

            case R.id.planet_left:
                // Asks the host to open the left menu through EventBus instead of calling the
                // activity directly.
                msgNotify.type = MsgConstant.OPEN_LEFT_MENU;
                EventBus.getDefault().post(msgNotify);
                break;

			case R.id.starmap_logo:
				// Tools.isFastDoubleClick suppresses repeated taps so one tap does not launch the
				// screen twice.
				if (!Tools.isFastDoubleClick()) {
					logData("点击图鉴");
					intent.putExtra("flag", 1);
					startActivity(intent);
				}
				break;

			case R.id.rank_logo:
				if (!Tools.isFastDoubleClick()) {
					logData("点击排名");
					intent.putExtra("flag", 2);
					startActivity(intent);
				}
				break;
			
			case R.id.factory_logo:
				if (!Tools.isFastDoubleClick()) {
					logData("点击工厂");
					intent.putExtra("flag", 3);
					startActivity(intent);
				}
				break;

			case R.id.ll_math_subject:
				if (!Tools.isFastDoubleClick()) {
					logData("点击限免学科任务icon");
					// For types 1 and 2, the book id saved under the subject code "02" decides the
					// next step: empty shows the textbook prompt, otherwise the subject tasks
					// load.
					if (subjectMathType==1||subjectMathType==2) {
						String mathBookid=PreferenceUtils.getInstance().getData("02", "");
						checkBookid(mathBookid,"02");
					}else if (subjectMathType==3) {
						showLockwindow(3,"02");
					}
				}
				break;

			case R.id.ll_physical_subject:
				if (!Tools.isFastDoubleClick()) {
					// Grade "c1" has no physics, so a toast replaces the task flow.
					if (grade.equals("c1")) {
						CustomToast.showToast(getActivity(), "该年级没有物理", Toast.LENGTH_SHORT);
					}else {
						logData("点击锁定学科任务icon");
						if (subjectPhysicalType==1||subjectPhysicalType==2) {
							String physicalBookid=PreferenceUtils.getInstance().getData("04", "");
							checkBookid(physicalBookid,"04");
						}else if (subjectPhysicalType==3) {
							showLockwindow(3,"04");
						}
					}
				}
				break;

			case R.id.ll_chemisty_subject:
				if (!Tools.isFastDoubleClick()) {
					// Chemistry is blocked for both "c1" and "c2".
					if (grade.equals("c1")||grade.equals("c2")) {
						CustomToast.showToast(getActivity(), "该年级没有化学", Toast.LENGTH_SHORT);
					}else {
						logData("点击锁定学科任务icon");
						if (subjectChemistyType==1||subjectChemistyType==2) {
							String chemistryBookid=PreferenceUtils.getInstance().getData("05", "");
							checkBookid(chemistryBookid,"05");
						}else if (subjectChemistyType==3) {
							showLockwindow(3,"05");
						}
					}
				}

				break;
			case R.id.ll_steam_game:

				if (!Tools.isFastDoubleClick()) {
					String steamState = PreferenceUtils.getInstance().getData("steamState", "");
					Log.d(TAG, "steamState == "+steamState);
					// An empty steamState means no game is chosen, and the tap does nothing.
					// Integer.parseInt below expects a numeric state.
					if (!TextUtils.isEmpty(steamState)) {
						// 如果有steamScore, 就上传该score
						String s = MainApplication.getInstance().getSteamLastScore();
						// A cached last score is uploaded first, and the game details then load
						// from that upload's success callback. Without a cached score the details
						// load at once.
						if (!s.equals("")) {
							SteamScoreEntity sse = new Gson().fromJson(s, SteamScoreEntity.class);
							onUpdateRequest(Integer.parseInt(steamState), sse.getSteamid(), sse.getCheckpoint(), Integer.parseInt(sse.getScore()), "");
						}else {
							//调用详情接口
							loadDataGame(Integer.parseInt(steamState));
						}
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Uploads one game score and, on success, clears the cached score so the next tap does not
	 * send it again, then loads the game details. On error the cache is kept, so the next tap
	 * tries the upload again. Exceptions while building or encoding the request are caught and
	 * printed.
	 */
	private void onUpdateRequest(final int index, String steamid, String checkpoint,int score ,String gameResult){
		try {
			SteamScoreEntity steamScoreEntity= new SteamScoreEntity();
			steamScoreEntity.setUuid(MainApplication.getInstance().getMIEI());
			steamScoreEntity.setUserid(MainApplication.getInstance().getUserId_2());
			steamScoreEntity.setSteamid(steamid);
			steamScoreEntity.setCheckpoint(checkpoint);
			steamScoreEntity.setScore(String.valueOf(score));
			Log.d(TAG, "score======" + score);
			Map<String, String> uploadScore = new HashMap<>();
			Gson gson = new Gson();
			uploadScore.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(steamScoreEntity)));
			Log.d(TAG, "uploadScore======" + uploadScore.toString());
			OkHttpClientManager.postAsyn(UrlConfig.STEAM_GAME_SCORE, uploadScore, new ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					Log.d(TAG, "onError======" + e.toString());
				}

				@Override
				public void onResponse(String response) {
					Log.d(TAG, "onError======" + response.toString());
					MainApplication.getInstance().setSteamLastScore("");
					loadDataGame(index);
				}
			}, "XQBL_QT");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 点击steam的数据请求
	 * @param gameId
     */
	private void loadDataGame(final int gameId) {
		showDialog("加载中...", MainFragment.class.getName());
		// Collects the "state" of each gamelist entry in order. Because the callback captures the
		// list, it is final and is cleared after use.
		final List<String> list_status = new ArrayList<>();
		String url = UrlConfig.STEAM_GAME_MAIN;
		SteamGameScoreEntity steamGameScoreEntity = new SteamGameScoreEntity();
		steamGameScoreEntity.setUuid(getMIEI());
		steamGameScoreEntity.setUserid(MainApplication.getInstance().getUserId_2());
		steamGameScoreEntity.setSteamid(String.valueOf(gameId));
		Map<String, String> scoreMap = new HashMap<>();
		Gson gson = new Gson();
		scoreMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(steamGameScoreEntity)));
		Log.d(TAG, "scoreMap == " + scoreMap.toString());
		OkHttpClientManager.postAsyn(url, scoreMap, new ResultCallback<String>() {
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
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equals("0")) {
						JSONArray jsonArray = (JSONArray)jsonObject.get("gamelist");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = (JSONObject)jsonArray.opt(i);
							list_status.add(jsonObj.getString("state"));
						}
						Log.d(TAG, "list_status == "+list_status.toString());
						// Joins the states with a trailing comma: states "1", "0" and "2" become
						// "1,0,2,". The string goes both into the intent and into preferences
						// under "status".
						StringBuilder sb = new StringBuilder();
						for (String status : list_status) {
							sb.append(status+",");
						}
						Log.d(TAG, "sb == "+sb.toString());
						list_status.clear();
						// Opens the cocos2d-x AppActivity with the joined states and the numeric
						// game id.
						Intent intent = new Intent(getActivity(), AppActivity.class);
						intent.putExtra("status", sb.toString());

						PreferenceUtils.getInstance().putData("status", sb.toString());
						intent.putExtra("gameid", gameId);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}else {
						String string = jsonObject.getString("status");
						// Non-zero status: only a status that checkResponseCode maps to "300000"
						// shows Tools.showDialog, and other failures stay silent.
						if (MainApplication.getInstance().checkResponseCode(string).equals("300000")) {
							Tools.showDialog(getActivity());
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, "XQBL_QT");
	}

	/**
	 * Decides between the textbook prompt (lock window type 1) and loading subject tasks for the
	 * saved book id.
	 */
	private void checkBookid(String bookid, String subjectid) {
		if (bookid.equals("")||bookid==null) {
			showLockwindow(1,subjectid);
		}
		else {
			loadData(bookid,subjectid);
		}
	}

	/**
	 * Requests the subject's task in style "1" for the first comma-separated book id, so "12,34"
	 * sends "12". Success rebuilds list_know, saves the exercise parameters and opens
	 * SubjectExerciseActivity.
	 */
	private void loadData(String bookid, final String subject) {
		showDialog("加载中...", PlanetFragment.class.getName(),"XQBL_QT");
		Map<String, String> subjectTaskMap = new HashMap<>();
		SubjectTaskEntity subjectTaskEntity = new SubjectTaskEntity();
		subjectTaskEntity.setUuid(getMIEI());
		subjectTaskEntity.setUserid(MainApplication.getInstance().getUserId_2());
		subjectTaskEntity.setSubjectid(subject);
		subjectTaskEntity.setStyle("1");
		subjectTaskEntity.setBookid(bookid.split(",")[0]);
		Gson gson = new Gson();
		subjectTaskMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(subjectTaskEntity)));
		L.s(TAG, "loginmap====="+subjectTaskMap.toString());
		OkHttpClientManager.postAsyn(UrlConfig.MAIN_HOME_SUBJECT_TASK, subjectTaskMap, new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				if (e.equals("java.io.EOFException")) {
					L.s(TAG, "onError======" + e.toString());
				}
				hiddenDialog();
			}

			@Override
			public void onResponse(String response) {
				hiddenDialog();
				L.s(TAG, "response == " + response.toString());
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equals("0")) {
						JSONArray jsonAry = (JSONArray) jsonObject.get("list");
						// A fresh list replaces the old one, so later KnowledgePointEvents carry
						// only this subject's points.
						list_know = new ArrayList<>();
						if (jsonAry!=null||!jsonAry.equals("")) {
							for (int i = 0; i < jsonAry.length(); i++) {
								KnowledgePointResponse knowledgePointResponse = new KnowledgePointResponse();
								JSONObject jsonObj = (JSONObject) jsonAry.opt(i);
								// Each list entry needs both "name" and "definition"; a missing
								// key raises JSONException and stops the launch.
								knowledgePointResponse.setName(jsonObj.getString("name"));
								knowledgePointResponse.setDefinition(jsonObj.getString("definition"));
								list_know.add(knowledgePointResponse);
							}
						}
						String secids = jsonObject.getString("secids");
						Intent intent = new Intent(getActivity(), SubjectExerciseActivity.class);
						// The three blank writes are overwritten by the next three, leaving the
						// keys holding the new secids, the subject code and style "1".
						PreferenceUtils.getInstance().putData("again_exercise_secids", "");
						PreferenceUtils.getInstance().putData("again_exercise_subjectid", "");
						PreferenceUtils.getInstance().putData("again_exercise_style", "");
						PreferenceUtils.getInstance().putData("again_exercise_secids", secids);
						PreferenceUtils.getInstance().putData("again_exercise_subjectid", subject);
						PreferenceUtils.getInstance().putData("again_exercise_style", "1");
						intent.putExtra("secids", secids);
						intent.putExtra("subjectid", subject);
						intent.putExtra("style", "1");
						// type 2 marks the launch as coming from this screen's subject tasks, with
						// the same secids, subject and style passed as extras.
						intent.putExtra("type", 2);
						startActivity(intent);
					} else {
						String string = jsonObject.getString("status");
						if (MainApplication.getInstance().checkResponseCode(string).equals("300000")) {
							Tools.showDialog(getActivity());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, "XQBL_QT");
	}
	
	@Override
	public void onDestroy() {
        // Cleanup runs before super.onDestroy: unregister from EventBus, stop the animation,
        // cancel requests tagged "XQBL_QT" and drop the pending intro. loadData(int) posts with no
        // tag, so the cancel does not cover it.
        EventBus.getDefault().unregister(this);
        if (mAnimation != null && mAnimation.isRunning()) {
            mAnimation.stop();
        }
        OkHttpClientManager.cancelTag("XQBL_QT");
        mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing grade here lets a grade changed on another screen apply to the physics and
		// chemistry checks.
		grade = MainApplication.getInstance().getUserGrade();
	}

	/**
	 * 想当前星球名称
	 */
	private void starName() {
		// Star id "1" to "5" selects a planet name; any other id leaves tv_plante_name unchanged.
		// It runs after loadData(1) stores the new star id.
		String removestarid = MainApplication.getInstance().getStarId();
		if (removestarid.equals("1")) {
			tv_plante_name.setText("蓝色海洋");
		}else if (removestarid.equals("2")) {
			tv_plante_name.setText("水族馆海底世界");
		}else if (removestarid.equals("3")) {
			tv_plante_name.setText("草莓蛋糕");
		}else if (removestarid.equals("4")) {
			tv_plante_name.setText("缤纷糖果");
		}else if (removestarid.equals("5")) {
			tv_plante_name.setText("机械城堡");
		}
	}

	/**
	 * 星球数据请求: 0 添加星球, 1 获取星球信息, 2 获取学科锁定状态
	 * @param type
     */
	public void loadData(final int type) {
		// type selects the endpoint. Types 0 and 1 also send the star id, and only type 1 shows
		// the loading dialog. Any other type leaves url as "".
		String url = "";
		PlanteEntity planteEntity = new PlanteEntity();
		if (type==0) {
			url = UrlConfig.ADD_PLANTE_RANK;
			planteEntity.setStartid(MainApplication.getInstance().getStarId());
		}else if (type==1) {
			showDialog("加载中...", PlanetFragment.class.getName());
			url = UrlConfig.PLANTE_HOME;
			planteEntity.setStartid(MainApplication.getInstance().getStarId());
		}else if (type==2) {
			url = UrlConfig.CHECK_SUBJECT_ISLOCK;
		}

		// User id, device id and grade go into every planet request whatever the type.
		planteEntity.setUuid(MainApplication.getInstance().getMIEI());
		planteEntity.setUserid(MainApplication.getInstance().getUserId_2());
		planteEntity.setSmallclass(MainApplication.getInstance().getUserGrade());

		Map<String, String> addplaneMap = new HashMap<>();
		Gson gson = new Gson();
		addplaneMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(planteEntity)));
		L.s(TAG, "addplaneMap == " + addplaneMap.toString());
		OkHttpClientManager.postAsyn(url, addplaneMap, new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				L.s(TAG, "onError======" + e.toString());
				CustomToast.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
				hiddenDialog();
			}

			@Override
			public void onResponse(String response) {
				L.s(TAG, "onResponse======1" + response.toString());
				hiddenDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only types 1 and 2 parse the response; a type 0 response is only logged.
					if (type==1) {
						if (jsonObject.getString("status").equals("0")) {
							JSONObject jsonObj = (JSONObject) jsonObject.get("appStarPO");
							// Stores the planet data before starName reads it, then chains
							// loadData(2) to fetch subject lock states.
							MainApplication.getInstance().setStarId(jsonObj.getString("starid"));
							MainApplication.getInstance().setPersonNum(jsonObj.getString("personnum"));
							MainApplication.getInstance().setPercent(jsonObj.getInt("percent"));
							starName();
							loadData(2);
						}else {
							String string = jsonObject.getString("status");
							if (MainApplication.getInstance().checkResponseCode(string).equals("300000")) {
								Tools.showDialog(getActivity());
							}
						}
						// Runs on success and failure alike, refreshing the labels from whatever
						// MainApplication now holds.
						initData();
					}else if (type==2) {
						if (jsonObject.getString("status").equals("0")) {
							hiddenDialog();
							JSONArray jsonArray = (JSONArray) jsonObject.get("list");
							// The lock list is applied to the subject icons and type fields that
							// onClick reads.
							checkSubjectState(jsonArray);
						}else {
							String string = jsonObject.getString("status");
							if (MainApplication.getInstance().checkResponseCode(string).equals("300000")) {
								Tools.showDialog(getActivity());
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 查询学科状态
	 * @param jsonArray
     */
	private void checkSubjectState(JSONArray jsonArray) {
		try {
			// Entries are read by position: index 0 must be "02", index 1 "04" and index 2 "05",
			// and an entry with another code is skipped. State "1" shows the subject icon, "2" the
			// limited-free icon and "3" the lock. Other states leave the icon and type unchanged.
			JSONObject jsonObj1=(JSONObject) jsonArray.opt(0);
			if (jsonObj1.getString("subjectcode").equals("02")) {
				String mathState = jsonObj1.getString("state");
				switch (mathState) {
					case "1":
						iv_math_icon.setImageResource(R.mipmap.planet_math);
						subjectMathType=1;
						break;
					case "2":
						iv_math_icon.setImageResource(R.mipmap.planet_limit_free);
						subjectMathType=2;
						break;
					case "3"://锁定
						iv_math_icon.setImageResource(R.mipmap.planet_lock);
						subjectMathType=3;
						break;
				}
			}
			JSONObject jsonObj2=(JSONObject) jsonArray.opt(1);
			if (jsonObj2.getString("subjectcode").equals("04")) {
				String physicalState = jsonObj2.getString("state");
				switch (physicalState) {
					case "1":
						iv_physical_icon.setImageResource(R.mipmap.planet_physics);
						subjectPhysicalType=1;
						break;
					case "2":
						iv_physical_icon.setImageResource(R.mipmap.planet_limit_free);
						subjectPhysicalType=2;
						break;
					case "3"://锁定
						iv_physical_icon.setImageResource(R.mipmap.planet_lock);
						subjectPhysicalType=3;
						break;
				}
			}
			JSONObject jsonObj3=(JSONObject) jsonArray.opt(2);
			if (jsonObj3.getString("subjectcode").equals("05")) {
				String chemistyState = jsonObj3.getString("state");
				// Chemistry maps its state through an int first: "1" gives 0, "2" gives 1 and "3"
				// gives 2. Anything else gives -1, which matches no case and so changes nothing,
				// the same result as the other two subjects.
				int flag;
				switch (chemistyState) {
					case "1":
						flag = 0;
						break;
					case "2":
						flag = 1;
						break;
					case "3":
						flag = 2;
						break;
					default:
						flag = -1;
						break;
				}
				switch (flag) {
					case 0:
						iv_chemisty_icon.setImageResource(R.mipmap.planet_chymistry);
						subjectChemistyType=1;
						break;
					case 1:
						iv_chemisty_icon.setImageResource(R.mipmap.planet_limit_free);
						subjectChemistyType=2;
						break;
					case 2://锁定
						iv_chemisty_icon.setImageResource(R.mipmap.planet_lock);
						subjectChemistyType=3;
						break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    @SuppressLint("InflateParams")
    private void showLockwindow(final int type, final String subject){
		// Inflated with no parent, so layout params come from the PopupWindow below.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.plante_subject_lock, null);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		if (type==1) {
			tv_content.setText("教材为空,是否去设置教材");
		}else if (type==3) {
			tv_content.setText("是否解锁学科");
		}
		// Dismisses whatever popupWindow holds at tap time, which is the popup created at the end
		// of this call.
		view.findViewById(R.id.img_close_redeem_code).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.btn_lock).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (type==1) {
					//调用教材接口
					loadData(subject);
					if (subject.equals("02")) {
						MainApplication.getInstance().setEditionNameMath("-1");
					}else if (subject.equals("04")) {
						MainApplication.getInstance().setEditionNamePhysical("-1");
					}else if (subject.equals("05")) {
						MainApplication.getInstance().setEditionNameChemistry("-1");
					}
				}else if (type==3) {
					((MainActivity)getActivity()).setCurrentFragment(Constants.PAY_MODULE);
				}
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A background drawable combined with outside-touchable and focusable lets a tap outside
		// dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Dims the activity window to 0.3 while the popup shows; the dismiss listener restores 1.
		backgroundAlpha(0.3f);
		popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

    /**
     * Changes the alpha of the whole activity window, not just this fragment's view.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; 
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Queries textbooks for a subject code, with the account field holding the subject and edu
     * holding the user's account. Success builds one TeachingMaterialEntity per list entry and
     * opens DetailTeachingMaterialActivity. Request code 100 goes with "02", 101 with "04" and 102
     * with "05", and onActivityResult maps these codes back.
     */
    public void loadData(final String subject) {
    	showDialog("加载中...", PlanetFragment.class.getName());
    	final SubjectEntity subjectEntity = new SubjectEntity();
        final ArrayList<TeachingMaterialEntity> list_teaching = new ArrayList<>();
		subjectEntity.setAccount(subject);
		subjectEntity.setEdu(MainApplication.getInstance().getAccount());
		subjectEntity.setUuid(getMIEI());
		subjectEntity.setUserid(MainApplication.getInstance().getUserId_2());
		subjectEntity.setSmallclass(MainApplication.getInstance().getUserGrade());
        Map<String, String> subjectMap = new HashMap<>();
		Gson gson = new Gson();
		subjectMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(subjectEntity)));
		L.s(TAG, "subjectMap"+subjectMap.toString());
		OkHttpClientManager.postAsyn(UrlConfig.QUERY_TEACHING_MATERIAL, subjectMap, new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				L.s(TAG, "onError======" + e.toString());
				CustomToast.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
				hiddenDialog();
			}
			@Override
			public void onResponse(String response) {
				L.s(TAG, "onResponse======" + response.toString());
				hiddenDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.get("status").equals("0")) {
						JSONArray jsonAry = (JSONArray) jsonObject.get("list");
						for (int i = 0; i < jsonAry.length(); i++) {
							JSONObject jsonTeaching = (JSONObject) jsonAry.opt(i);
							TeachingMaterialEntity teachingMaterialEntity = new TeachingMaterialEntity();
							teachingMaterialEntity.setEditionname(jsonTeaching.getString("editionname"));
							teachingMaterialEntity.setSubject(jsonTeaching.getString("subject"));
							teachingMaterialEntity.setSmallclass(jsonTeaching.getString("smallclass"));
							teachingMaterialEntity.setEdu(jsonTeaching.getString("edu"));
							teachingMaterialEntity.setId(jsonTeaching.getString("id"));
							list_teaching.add(teachingMaterialEntity);
						}
						L.s(TAG, "list_teaching == " + list_teaching.toString());
						Intent intent=new Intent();
						intent.setClass(getActivity(), DetailTeachingMaterialActivity.class);
						// The list goes as a Serializable ArrayList extra, together with the
						// subject code under "account".
						intent.putExtra("list_teaching", list_teaching);
						intent.putExtra("account", subjectEntity.getAccount());
						if (subject=="02") {
							intent.putExtra("teach", "数学");
							L.s(TAG, "errorben_math == "+list_teaching.toString());
							startActivityForResult(intent, 100);
						}else if (subject=="04") {
							intent.putExtra("teach", "物理");
							startActivityForResult(intent, 101);
						}else if (subject=="05") {
							intent.putExtra("teach", "化学");
							startActivityForResult(intent, 102);
						}
					}else {
						String string = jsonObject.getString("status");
						if (MainApplication.getInstance().checkResponseCode(string).equals("300000")) {
							Tools.showDialog(getActivity());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, "XQBL_QT");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled: the returned editionName is stored for the subject matched by
		// request code and that subject's flag is set to "1". Other request codes are ignored.
		if (resultCode==Activity.RESULT_OK) {
			String editionName = data.getStringExtra("editionName");
			L.s(TAG, "editionName======" + editionName.toString());
			if (requestCode==100) {
				MainApplication.getInstance().setIsMath("1");
				MainApplication.getInstance().setEditionNameMath(editionName);
			}else if (requestCode==101) {
				MainApplication.getInstance().setIsPhysical("1");
				MainApplication.getInstance().setEditionNamePhysical(editionName);
			}else if (requestCode==102) {
				MainApplication.getInstance().setIsChemistry("1");
				MainApplication.getInstance().setEditionNameChemistry(editionName);
			}
		}
	}

	
}

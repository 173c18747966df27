/*
 * Runs the home screen: it shows the user's study values, day count and planet, animates the
 * scene, and offers a gallery whose positions, taken modulo 4, stand for steam, math, physics and
 * chemistry. Selecting a gallery item shows that subject's task state. Tapping the selected item
 * again opens the subject's exercises, a textbook picker, a lock popup or the steam game. Most
 * values come from MainApplication and PreferenceUtils; onResume refreshes them through againLogin
 * and appUserInfo, and initData redraws the screen. Each server call posts one form field, biz,
 * holding a Gson-serialised entity passed through DesDecode.encodeStr, and treats status "0" as
 * success.
 */
package com.jalvonex.student.fragment;

import com.jalvonex.student.config.Constants;
import com.jalvonex.student.config.UrlConfig;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.adapter.GalleryAdapter;
import com.jalvonex.student.adapter.RadarView;
import com.jalvonex.student.bean.KnowledgePointResponse;
import com.jalvonex.student.bean.LoginEntity;
import com.jalvonex.student.bean.RemoveStarEntity;
import com.jalvonex.student.bean.SteamGameScoreEntity;
import com.jalvonex.student.bean.SteamScoreEntity;
import com.jalvonex.student.bean.SubjectEntity;
import com.jalvonex.student.bean.SubjectTaskEntity;
import com.jalvonex.student.bean.TeachingMaterialEntity;
import com.jalvonex.student.config.KnowledgePointEvent;
import com.jalvonex.student.config.MsgConstant;
import com.jalvonex.student.config.MsgNotify;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.ui.SubjectExerciseActivity;
import com.jalvonex.student.ui.UserInfoActivity;
import com.jalvonex.student.ui.setting.DetailTeachingMaterialActivity;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.JsonTool;
import com.jalvonex.student.utils.PreferenceUtils;
import com.jalvonex.student.utils.SPSaveUtil;
import com.jalvonex.student.utils.Tools;
import com.jalvonex.student.view.IntroPopupWindow;
import com.jalvonex.student.view.OneStepGallery;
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
 * Acts as its own click, gallery-selection and gallery-click listener, so the view ids and gallery
 * positions handled below must match what fragment_main and GalleryAdapter provide.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener{

	private View view;

	private Gallery gallery;
	private ImageView img_main_task_icon;
	private TextView tv_subject,tv_task,tv_day_num;
	private ImageView iv_main_circle,iv_main_polygon1,iv_main_polygon2,iv_rocket_fire,iv_rocket,main_left,main_right,main_plante;
	private TextView tv_text_steam,tv_text_subject,tv_text_physical;

	private RoundCornerProgressBar pro_steam,pro_subject,pro_physical;
	private RelativeLayout rl_rocket;
	/**
	 * Holds the finish flags, indexed 0 math, 1 physics, 2 chemistry, 3 steam, where "1" means
	 * finished. They are read from preferences when the fragment is constructed; after that, only
	 * the matching finish event re-reads one entry.
	 */
	private String[] taskStringType={PreferenceUtils.getInstance().getData("mathIsFinish", ""),PreferenceUtils.getInstance().getData("physicalIsFinish", ""),PreferenceUtils.getInstance().getData("chemistryIsFinish", ""),PreferenceUtils.getInstance().getData("steamIsFinish", "")
	};

	private RadarView radarView;
	private GalleryAdapter adapter;                    //自定义适配器
	private LinearLayout ll_main_fragment;
	private Dialog dialog;
	private String starId;
	/**
	 * Knowledge points from the last subject-task response. The list stays null until
	 * loadData(bookid, subject) gets an answer, and that is what the MAIN_KNOWLEDGE_POINT event
	 * reposts.
	 */
	private List<KnowledgePointResponse> list_know;
	private static final String TAG = "MainFragment";
	/**
	 * Compared with "c1" and "c2" in onItemClick, so getUserGrade must yield a non-null value
	 * before the physics or chemistry item is tapped.
	 */
	private String grade=null;
	/**
	 * Replaced on every showLockwindow call; the popup's close and action buttons dismiss
	 * whichever window this field holds at that moment.
	 */
	private PopupWindow popupWindow;
	private SPSaveUtil mSpUtils = SPSaveUtil.getInstance(getActivity());
	/**
	 * Preference key that makes the intro popup appear only once per install of these preferences.
	 */
	private final String HAS_SHOWN_INTRO = "hasShownIntroFlagMain";
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Subscribes before any child view exists, so a posted MsgNotify can arrive while setup is
		// still running; onDestroyView undoes this.
		EventBus.getDefault().register(this);
		view=inflater.inflate(R.layout.fragment_main, container, false);
		// initView must run first because the animation, data, gallery and listener steps all use
		// the views it looks up.
		initView();
		setAnimations();
		removeStar();
		initData();
		initSubject();
		initListener();
		showIntro();
		return view;
	}


	/**
	 * Main-thread handler used only for the delayed intro; onDestroy clears its queue so the popup
	 * cannot be shown after the fragment is gone.
	 */
	private Handler mHandler = new Handler();
	private void showIntro() {
		mSpUtils = SPSaveUtil.getInstance(getActivity());
		if (!mSpUtils.boolReader(HAS_SHOWN_INTRO)) {
			// The 500 ms delay lets the returned view attach to a window before the popup is
			// anchored to it.
			mHandler.postDelayed(mRunnable, 500);
		}
	}
	/**
	 * Shows the intro at the bottom centre of ll_main_fragment, then stores the flag so showIntro
	 * skips it from then on.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			IntroPopupWindow mIntroPopup = new IntroPopupWindow(getActivity(), IntroPopupWindow.FLAG_MAIN);
			mIntroPopup.showAtLocation((View) view.findViewById(R.id.ll_main_fragment), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			mSpUtils.boolWriter(HAS_SHOWN_INTRO, true);
			// Drops any other queued intro run, so a second posting cannot show a second popup.
			mHandler.removeCallbacksAndMessages(null);
		}
	};
	/**
	 * Builds a star-removal confirmation dialog; the star image only closes it, while the button
	 * sends the request through getData first.
	 */
	public void showDialog(){
		dialog=new Dialog(getActivity(),R.style.removestarDialog);
		View view =LayoutInflater.from(getActivity()).inflate(R.layout.open_remove_star, null);

		ImageView img_star=(ImageView) view.findViewById(R.id.img_star);
		Button btn_remove_star=(Button)view.findViewById(R.id.btn_remove_star);

		img_star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		btn_remove_star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
				dialog.dismiss();


			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private void removeStar(){
	}
	/**
	 * Shows the loading dialog, then sends the device id, user id and current star id to
	 * REMOVE_STAR; removeStardata handles the reply.
	 */
	private void getData() {
		showDialog("加载中...",MainFragment.class.getName());
		Map<String, String> removestarMap = new HashMap<>();
		RemoveStarEntity removestarentity = new RemoveStarEntity();
		removestarentity.setUuid(getMIEI());
    	Log.d("MainFragment", "UUID====="+getMIEI());
		removestarentity.setUserid(MainApplication.getInstance().getUserId_2());
    	Log.d("MainFragment", "USERID====="+MainApplication.getInstance().getUserId_2());
		removestarentity.setStartid(MainApplication.getInstance().getStarId());
    	Log.d("MainFragment", "STARID====="+MainApplication.getInstance().getStarId());
		Gson gson = new Gson();
		removestarMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(removestarentity)));
    	Log.d("MainFragment", "removestarMap====="+removestarMap.toString());
		String starurl=UrlConfig.REMOVE_STAR;
		removeStardata(starurl, removestarMap);

	}

	public  void   removeStardata(String starurl, Map<String, String> map){

		// On status "0" the stored star id goes up by one, for example "3" becomes "4".
		// main_plante keeps its old image until initData runs again, for example in onResume.
		OkHttpClientManager.postAsyn(starurl, map, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.d("MainFragment", "onError======"+e.toString());
				CustomToast.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
				hiddenDialog();
			}

			@Override

			public void onResponse(final String response) {
				Log.d("MainFragment", "onResponse======"+response.toString());
				try {
					JSONObject jsonObject=new JSONObject(response);
					if(JsonTool.getString(jsonObject,"status").equals("0")){
						Log.d("MainFragment", "removestar======升级成功");
						hiddenDialog();
						
						String starid=MainApplication.getInstance().getStarId();
						// parseInt needs getStarId to hold a plain integer string here; a
						// non-numeric value throws NumberFormatException inside the callback.
						int  removestar=Integer.parseInt(starid);
						MainApplication.getInstance().setStarId(""+(removestar+1));
					}else{
						if(MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")){
							Tools.showDialog(getActivity());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}




	/**
	 * Sets up the subject gallery with this fragment as both selection and click listener, so
	 * onItemSelected and onItemClick see the same positions.
	 */
	private void initSubject(){
		WindowManager wm=(WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		adapter = new GalleryAdapter(getActivity());
		gallery.setAdapter(adapter);
		// Spacing is one twelfth of the screen width, for example 90 px on a 1080 px wide display.
		gallery.setSpacing(width/12);//间距
		gallery.setUnselectedAlpha((float) 0.7);
		gallery.setOnItemSelectedListener(this);
		//注册事件
		gallery.setOnItemClickListener(this);

		// 1073741825 % 4 is 1, so the first selection lands on a math position in onItemSelected.
		gallery.setSelection(1073741825);//确保中间位置开始显示

	}
	


	/**
	 * Copies the study values from MainApplication into the labels and progress bars;
	 * Float.valueOf needs each value to be a number string.
	 */
	private void initData(){
		tv_text_steam.setText("学能:  "+MainApplication.getInstance().getBrainValue()+"%");
		tv_text_physical.setText("体力:  "+MainApplication.getInstance().getPhysicalValue());								//体力
		tv_text_subject.setText("学科:  "+MainApplication.getInstance().getSubjectValue()+"%");//学科

		pro_steam.setProgress(Float.valueOf(MainApplication.getInstance().getBrainValue()));
		pro_physical.setProgress(Float.valueOf(MainApplication.getInstance().getPhysicalValue()));
		pro_subject.setProgress(Float.valueOf(MainApplication.getInstance().getSubjectValue()));

		// Pads the day count to three digits: "7" shows as "007", "42" as "042", and "123" or
		// longer is shown unchanged.
		String dayNum=MainApplication.getInstance().getDayNum();
		if(dayNum.length()==1){
			tv_day_num.setText("00"+dayNum);
		}else if(dayNum.length()==2){
			tv_day_num.setText("0"+dayNum);
		}else{
			tv_day_num.setText(dayNum);
		}
		// Only star ids "1" to "5" change the planet image; any other value leaves the current
		// image in place.
		starId=MainApplication.getInstance().getStarId();
		if(starId.equals("1")){
			main_plante.setImageResource(R.mipmap.star1);
		}else if(starId.equals("2")){
			main_plante.setImageResource(R.mipmap.star2);
		}else if(starId.equals("3")){
			main_plante.setImageResource(R.mipmap.star3);
		}else if(starId.equals("4")){
			main_plante.setImageResource(R.mipmap.star4);
		}else if(starId.equals("5")){
			main_plante.setImageResource(R.mipmap.star5);
		}

	}
	private void initListener() {
		main_left.setOnClickListener(this);
		main_right.setOnClickListener(this);
		main_plante.setOnClickListener(this);
		radarView.setOnClickListener(this);
	}

	/**
	 * Looks up every view the rest of the fragment uses and reads the grade; it must run before
	 * setAnimations, initData, initSubject and initListener.
	 */
	private void initView() {
		ll_main_fragment=(LinearLayout) view.findViewById(R.id.ll_main_fragment);
		BackgroundUtils.loadBackgroundHighest(getActivity(),ll_main_fragment,R.mipmap.home_bg);
		img_main_task_icon=(ImageView) view.findViewById(R.id.img_main_task_icon);
		view.findViewById(R.id.main_line).setAlpha((float) 0.8);
		//获取雷达图实例
		radarView=(RadarView) view.findViewById(R.id.radar);
		iv_rocket_fire=(ImageView) view.findViewById(R.id.iv_rocket_fire);
		tv_subject=(TextView) view.findViewById(R.id.tv_subject);
		// The layout's gallery is an OneStepGallery, kept in a field of the base Gallery type.
		gallery=(OneStepGallery) view.findViewById(R.id.gallery);
		tv_task=(TextView) view.findViewById(R.id.tv_task);
		tv_day_num=(TextView) view.findViewById(R.id.tv_day_num);
		iv_main_circle=(ImageView) view.findViewById(R.id.iv_main_circle);
		iv_main_polygon1=(ImageView) view.findViewById(R.id.iv_polygon_1);
		iv_main_polygon2=(ImageView) view.findViewById(R.id.iv_polygon_2);
		iv_rocket=(ImageView) view.findViewById(R.id.iv_rocket);
		main_left=(ImageView) view.findViewById(R.id.mainF_left);
		main_right=(ImageView) view.findViewById(R.id.mainF_right);
		main_plante=(ImageView) view.findViewById(R.id.main_plante);

		tv_text_steam=(TextView) view.findViewById(R.id.main_text_steam);
		tv_text_subject=(TextView) view.findViewById(R.id.main_text_subject);
		tv_text_physical=(TextView) view.findViewById(R.id.main_text_physical);
		pro_steam=(RoundCornerProgressBar) view.findViewById(R.id.pro_steam);
		pro_subject=(RoundCornerProgressBar) view.findViewById(R.id.pro_subject);
		pro_physical=(RoundCornerProgressBar) view.findViewById(R.id.pro_physical);

		grade= MainApplication.getInstance().getUserGrade();

	}

	private AnimationDrawable mAnimation;

	/**
	 * Starts the looping scene: the rocket flame frame animation, the circle, both polygons and
	 * the planet, plus a full rotation of the rocket layout.
	 */
	private void setAnimations(){
		//火箭动画
		mAnimation=(AnimationDrawable) iv_rocket_fire.getBackground();
		// Starting the AnimationDrawable is deferred with post so it runs after the view is
		// attached, where start takes effect.
		iv_rocket_fire.post(new Runnable() {
			@Override
			public void run() {
				mAnimation.start();
			}
		});

		Animation animPolygon1= AnimationUtils.loadAnimation(getActivity(), R.anim.main_polygon1_anim);    
		Animation animPolygon2= AnimationUtils.loadAnimation(getActivity(), R.anim.main_polygon2_anim);
		Animation animCircle= AnimationUtils.loadAnimation(getActivity(), R.anim.main_circle_anim);
        //旋转动画
		Animation animPlanteRotate= AnimationUtils.loadAnimation(getActivity(), R.anim.main_plante_anim);
		LinearInterpolator lin = new LinearInterpolator();
		animPolygon1.setInterpolator(lin);
		animPolygon2.setInterpolator(lin);
		animCircle.setInterpolator(lin);
		animPlanteRotate.setInterpolator(lin);
		iv_main_circle.startAnimation(animCircle);
		iv_main_polygon1.startAnimation(animPolygon1);
		iv_main_polygon2.startAnimation(animPolygon2);
		// The cast requires main_plante_anim's root element to be a set; any other root throws
		// ClassCastException here.
		AnimationSet animationSet = (AnimationSet)AnimationUtils.loadAnimation(getActivity(), R.anim.main_plante_anim);
		animationSet.setInterpolator(lin);
		main_plante.startAnimation(animationSet);
		//旋转
		RotateAnimation animation =new RotateAnimation(0f,-359f,Animation.RELATIVE_TO_PARENT,0.5f,Animation.RELATIVE_TO_PARENT,0.5f);
		animation.setDuration(10000);//设置动画持续时间
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(lin);//给动画设定一个增长器。控制其变化的过程
		rl_rocket = (RelativeLayout)view.findViewById(R.id.rl_rocket);
		rl_rocket.startAnimation(animation);




	}

	public void onEvent(MsgNotify msg){
	}

	/**
	 * Redraws the task label and icon for one taskStringType index (0 math to 3 steam); "1" shows
	 * finished, anything else, including "", shows unfinished.
	 */
	private void setRwState(int position){
		if(taskStringType[position].equals("1")){
			tv_task.setText("任务已完成");
			img_main_task_icon.setImageResource(R.mipmap.main_task_icon_finish);
		}else{
			tv_task.setText("任务未完成");
			img_main_task_icon.setImageResource(R.mipmap.main_task_icon_nofinish);
		}
	}
	/**
	 * Runs on the main thread for each MsgNotify. It either starts the steam flow, refreshes one
	 * subject's finish flag from preferences, or reposts list_know.
	 */
	public void onEventMainThread(MsgNotify msgNotify) {
		if (msgNotify != null) {
			// Follows the same steam path as a tap on gallery position 0: an unsent last score is
			// uploaded first, and otherwise the game list is loaded directly; with no steamState
			// nothing happens.
			if (msgNotify.type == MsgConstant.MAIN_HOME_INTO_GAME) {
				String steamState = PreferenceUtils.getInstance().getData("steamState", "");
				if(!TextUtils.isEmpty(steamState)){
					String s =MainApplication.getInstance().getSteamLastScore();
					if(!s.equals("")){
						SteamScoreEntity sse = new Gson().fromJson(s, SteamScoreEntity.class);
						onUpdateRequest(Integer.parseInt(steamState),sse.getSteamid(),sse.getCheckpoint(),Integer.parseInt(sse.getScore()),"");
					}else {
						loadDataGame(Integer.parseInt(steamState));
					}
				}
			}else if(msgNotify.type == MsgConstant.MATH_EXERCISE_FINISH_TO_MAIN){//跟新任务的完成状态
				// Each finish event re-reads only its own preference key, so the other entries of
				// taskStringType keep their earlier values.
				taskStringType[0]  = PreferenceUtils.getInstance().getData("mathIsFinish", "");
				setRwState(0);
			}else if(msgNotify.type == MsgConstant.PHYSICAL_EXERCISE_FINISH_TO_MAIN){
				taskStringType[1]  =  PreferenceUtils.getInstance().getData("physicalIsFinish", "");
				setRwState(1);
			}else if(msgNotify.type == MsgConstant.CHEMISTRY_EXERCISE_FINISH_TO_MAIN){
				taskStringType[2]  =  PreferenceUtils.getInstance().getData("chemistryIsFinish", "");
				setRwState(2);
			}else if(msgNotify.type == MsgConstant.STEAM_EXERCISE_FINISH_TO_MAIN){
				taskStringType[3]  =  PreferenceUtils.getInstance().getData("steamIsFinish", "");
				setRwState(3);
			}else if(msgNotify.type == MsgConstant.MAIN_KNOWLEDGE_POINT){
					EventBus.getDefault().post(new KnowledgePointEvent(list_know));
			}
		}
	}
	/**
	 * 返回一个Fragment对象
	 */
	public static MainFragment newInstance(){
		return new MainFragment();
	}

	/**
	 * Handles the menu icon, report icon, planet and radar chart; the planet and radar cases cast
	 * the host to MainActivity, so the fragment must sit inside that activity.
	 */
	@Override
	public void onClick(View v) {
	    MsgNotify msgNotify=new MsgNotify();
		switch (v.getId()) {
		case R.id.mainF_left:
		    // The left menu is opened indirectly: a MsgNotify of type OPEN_LEFT_MENU goes to
		    // whichever subscriber handles it.
		    msgNotify.type=MsgConstant.OPEN_LEFT_MENU;
            EventBus.getDefault().post(msgNotify);
            logData("点击左上角菜单icon");
			break;
		case R.id.mainF_right:
				startActivity(new Intent(getActivity(), LearningReportActivity.class));
			logData("点击学能报告");
			break;  
			case R.id.main_plante:
				((MainActivity) getActivity()).setCurrentFragment(Constants.PLANET_TRIBE_MODULE);
				logData("点击星球");
				break;
			case R.id.radar:
				((MainActivity) getActivity()).setCurrentFragment(Constants.SUBJECT_EXERCISE_MODULE);
				logData("点击学科雷达图");
				break;
		default:
			break;
		}
	}




	@Override
	public void onDestroyView() {
		// Pairs with the register call in onCreateView.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		BackgroundUtils.releaseBackground(ll_main_fragment);
		// Cancels only requests sent with this tag, which here is the subject-task request in
		// loadData(bookid, subject).
		OkHttpClientManager.cancelTag("MAINFRAGMENT_QT");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The grade may have changed since initView, for example after a login refresh, so it is
		// read again before any gallery tap.
		grade= MainApplication.getInstance().getUserGrade();
		tv_text_physical.setText("体力:  "+MainApplication.getInstance().getPhysicalValue());//体力

		// againLogin refreshes user data in the background and calls initData again on success;
		// the initData below first redraws with the values already stored.
		againLogin();

		initData();

	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Records the selected position in the adapter; onItemClick compares against it, so a tap
		// only acts on the selected item.
		adapter.setSelectItem(position);

		// Maps gallery positions onto subjects: remainder 1 is math, 2 physics, 3 chemistry and 0
		// steam. The taskStringType indices are 0, 1, 2 and 3 in that same order.
		position=position%4;
		switch (position) {
			case 1:
				tv_subject.setText("数学");
				if(taskStringType[0].equals("1")){
					tv_task.setText("任务已完成");
					img_main_task_icon.setImageResource(R.mipmap.main_task_icon_finish);
				}else{
					tv_task.setText("任务未完成");
					img_main_task_icon.setImageResource(R.mipmap.main_task_icon_nofinish);
				}
				break;
			case 2:
				tv_subject.setText("物理");
				if(taskStringType[1].equals("1")){
					tv_task.setText("任务已完成");
					img_main_task_icon.setImageResource(R.mipmap.main_task_icon_finish);
				}else{
					tv_task.setText("任务未完成");
					img_main_task_icon.setImageResource(R.mipmap.main_task_icon_nofinish);
				}
				break;
			case 3:
				tv_subject.setText("化学");
				if(taskStringType[2].equals("1")){
					tv_task.setText("任务已完成");
					img_main_task_icon.setImageResource(R.mipmap.main_task_icon_finish);
				}else{
					tv_task.setText("任务未完成");
					img_main_task_icon.setImageResource(R.mipmap.main_task_icon_nofinish);
				}
				break;
			case 0:
				tv_subject.setText("steam");
				if(taskStringType[3].equals("1")){
					tv_task.setText("任务已完成");
					img_main_task_icon.setImageResource(R.mipmap.main_task_icon_finish);
				}else{
					tv_task.setText("任务未完成");
					img_main_task_icon.setImageResource(R.mipmap.main_task_icon_nofinish);
				}
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on any item other than the one last recorded by onItemSelected does nothing here.
		if (adapter.getSelectItem() == position) {
			switch (position%4) {
			case 0:
				// Tools.isFastDoubleClick filters rapid repeat taps, so one tap does not start two
				// requests.
				if(Tools.isFastDoubleClick()){
					return;
				}
				// steamState holds the steam game id that appUserInfo stored from locklists; when
				// it is empty, the steam item does nothing.
				final String steamState=PreferenceUtils.getInstance().getData("steamState", "");
				Log.d(TAG, "steamState == " + steamState);
				if(!TextUtils.isEmpty(steamState)){
					final String s =MainApplication.getInstance().getSteamLastScore();
					// A non-empty last score is a serialised SteamScoreEntity that has not been
					// uploaded yet. onUpdateRequest sends it and then loads the game, so the score
					// goes up before the next play.
					if(!s.equals("")){
						SteamScoreEntity sse = new Gson().fromJson(s, SteamScoreEntity.class);
						onUpdateRequest(Integer.parseInt(steamState),sse.getSteamid(),sse.getCheckpoint(),Integer.parseInt(sse.getScore()),"");
					}else {
						loadDataGame(Integer.parseInt(steamState));
					}
				}
				break;
			case 1:
				String mathState=PreferenceUtils.getInstance().getData("mathState", "");
				// Preference key "02" holds the comma-joined math book ids that appUserInfo
				// writes.
				String mathBookid=PreferenceUtils.getInstance().getData("02", "");
					if (Tools.isFastDoubleClick()) {
						return;
					}
					getLockState(mathState,mathBookid,"02");
				break;
			case 2:
				// Grade "c1" gets a toast instead of physics; grades "c1" and "c2" get one instead
				// of chemistry.
				if(grade.equals("c1")){
					CustomToast.showToast(getActivity(),"该年级没有物理", Toast.LENGTH_SHORT);	
				}else {

						String physicalState = PreferenceUtils.getInstance().getData("physicalState", "");
						String physicalBookid = PreferenceUtils.getInstance().getData("04", "");
						if (Tools.isFastDoubleClick()) {
							return;
						}
						getLockState(physicalState, physicalBookid, "04");
				}
				break;
			case 3:
				if(grade.equals("c1")||grade.equals("c2")){
					CustomToast.showToast(getActivity(),"该年级没有化学", Toast.LENGTH_SHORT);	
				}else {

						// The chemistry lock state is stored under the key chemistryPercent, which
						// appUserInfo writes from locklists.
						String chemistryState = PreferenceUtils.getInstance().getData("chemistryPercent", "");
						String chemistryBookid = PreferenceUtils.getInstance().getData("05", "");
						if (Tools.isFastDoubleClick()) {
							return;
						}
						getLockState(chemistryState, chemistryBookid, "05");

				}
				break;
			}
		
		}
	}
    /**
     * Turns a subject's lock state into an action. State "1" or "2" with book ids opens exercises,
     * and with no book id offers textbook setup. State "3" shows the locked message. Any other
     * state, including "", does nothing.
     */
    private void getLockState(String state,String bookid,String subject){
    	if(state.equals("1")||state.equals("2")){
			// bookid.equals runs first, so bookid must not be null when it is reached.
			if (bookid.equals("") || bookid == null) {
    			showLockwindow(1,subject);
    		}else{
    			/**有教材版本的情况下，直接跳转到做题界面做题*/
				loadData(bookid,subject);
    		}
    	}else if(state.equals("3")){
    		showLockwindow(3,subject);
    	}
    }
    /**
     * Requests today's task for the first textbook of a subject and opens SubjectExerciseActivity
     * with the returned secids. The same values are kept in the again_exercise_* preferences.
     */
    private void loadData(String bookid,String subject) {
		// The MAINFRAGMENT_QT tag matches the request below, so onDestroy's cancelTag can stop it.
		showDialog("加载中...",MainFragment.class.getName(),"MAINFRAGMENT_QT");
		Map<String, String> subjectTaskMap = new HashMap<>();
		SubjectTaskEntity subjectTaskEntity = new SubjectTaskEntity();
		subjectTaskEntity.setUuid(getMIEI());
		subjectTaskEntity.setUserid(MainApplication.getInstance().getUserId_2());
		subjectTaskEntity.setSubjectid(subject);
		subjectTaskEntity.setStyle("1");
		// Only the first id of a comma-joined list is sent: "11,12" becomes "11".
		subjectTaskEntity.setBookid(bookid.split(",")[0]);

		Gson gson = new Gson();
		subjectTaskMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(subjectTaskEntity)));
		Log.d(TAG, "loginmap=====" + subjectTaskMap.toString());
		String url = UrlConfig.MAIN_HOME_SUBJECT_TASK;
		OkHttpClientManager.postAsyn(url,subjectTaskMap,new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				Log.d(TAG, "onError======"+e.toString());
				hiddenDialog();
			}
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "response == " + response.toString());
				hiddenDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// list_know is replaced on every reply that parses, even one with a failing
					// status, in which case it stays empty.
					list_know=new ArrayList<KnowledgePointResponse>();
					if (jsonObject.getString("status").equals("0")) {
						JSONArray jsonAry = (JSONArray) jsonObject.get("list");
						if (jsonAry == null || jsonAry.equals("")){

						}else{
							for (int i = 0; i < jsonAry.length(); i++) {
								KnowledgePointResponse knowledgePointResponse = new KnowledgePointResponse();
								JSONObject jsonObj=(JSONObject) jsonAry.opt(i);
								knowledgePointResponse.setName(jsonObj.getString("name"));
								knowledgePointResponse.setDefinition(jsonObj.getString("definition"));
								list_know.add(knowledgePointResponse);
								Log.d(TAG,  " main getDefinition == " + knowledgePointResponse.getDefinition());
							}

						}
						// getString throws JSONException when secids is missing; the catch below
						// then skips the preference writes and the activity start.
						String secids=jsonObject.getString("secids");

						PreferenceUtils.getInstance().putData("again_exercise_secids","");
						PreferenceUtils.getInstance().putData("again_exercise_subjectid","");
						PreferenceUtils.getInstance().putData("again_exercise_style","");

						// These three keys end up holding the secids, subject and style "1" of
						// this request.
						PreferenceUtils.getInstance().putData("again_exercise_secids", secids);
						PreferenceUtils.getInstance().putData("again_exercise_subjectid", subject);
						PreferenceUtils.getInstance().putData("again_exercise_style", "1");
						Intent intent=new Intent(getActivity(),SubjectExerciseActivity.class);
						intent.putExtra("secids",secids);
						intent.putExtra("subjectid",subject);
						intent.putExtra("style","1");
						intent.putExtra("type", 1);
						startActivity(intent);

					} else {
						if(MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")){
							Tools.showDialog(getActivity());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		},"MAINFRAGMENT_QT");

	}
	/**
	 * Shows a centred popup for a locked subject. Type 3 says the subject task must be opened and
	 * its button switches to the pay module. Type 1 says there is no textbook and its button loads
	 * the textbook list.
	 */
	private void showLockwindow(int type,final String subject){
		View view=LayoutInflater.from(getContext()).inflate(R.layout.main_home_subject,null);
    	TextView tv_content=(TextView) view.findViewById(R.id.tv_content);
		if(type==3){
			tv_content.setText("学科任务开通后才可以使用噢");
		}else if(type==1){
			tv_content.setText("教材为空,是否去设置教材");
		}
		view.findViewById(R.id.img_close_redeem_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.btn_lock).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type==3){
					((MainActivity) getActivity()).setCurrentFragment(Constants.PAY_MODULE);
				}else if(type==1){
					// Opens the textbook picker and sets that subject's edition name to "-1";
					// onActivityResult replaces it if a textbook is chosen.
					loadData(subject);
					if(subject.equals("02")){
						MainApplication.getInstance().setEditionNameMath("-1");
					}else if(subject.equals("04")){
						MainApplication.getInstance().setEditionNamePhysical("-1");
					}else if(subject.equals("05")){
						MainApplication.getInstance().setEditionNameChemistry("-1");
					}
				}
				popupWindow.dismiss();

			}
		});

		// Outside-touchable and focusable, together with a background drawable, let a tap outside
		// the popup or Back dismiss it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Dims the activity window to 30% while the popup is open; the dismiss listener below
		// restores full opacity.
		backgroundAlpha(0.3f);
		popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
		lp.alpha = bgAlpha; //0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}
	/**
	 * Fetches the textbooks for a subject code and grade, then opens
	 * DetailTeachingMaterialActivity for a result. Each subject code has its own request code so
	 * onActivityResult knows which subject to update.
	 */
	public void loadData(final String subject) {
		showDialog("加载中...",MainFragment.class.getName());
		SubjectEntity subjectEntity = new SubjectEntity();
		final ArrayList<TeachingMaterialEntity> list_teaching = new ArrayList<TeachingMaterialEntity>();
		// The subject code travels in the entity's account field and the user's account in its edu
		// field; the picker later receives the subject code back as account.
		subjectEntity.setAccount(subject);
		subjectEntity.setEdu(MainApplication.getInstance().getAccount());

		subjectEntity.setUuid(getMIEI());
		subjectEntity.setUserid(MainApplication.getInstance().getUserId_2());
		subjectEntity.setSmallclass(MainApplication.getInstance().getUserGrade());
		Map<String,String> subjectMap = new HashMap<>();
		Gson gson = new Gson();
		subjectMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(subjectEntity)));
	    Log.d(TAG, "subjectMap" + subjectMap.toString());
		String url = UrlConfig.QUERY_TEACHING_MATERIAL;
		OkHttpClientManager.postAsyn(url,subjectMap,new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				Log.d(TAG, "onError======"+e.toString());
				CustomToast.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
				hiddenDialog();
			}
			@Override
			public void onResponse(final String response) {
				Log.d(TAG, "onResponse======"+response.toString());        	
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
						Log.d(TAG, "list_teaching == " + list_teaching.toString());
						Intent intent = new Intent();
						intent.setClass(getActivity(), DetailTeachingMaterialActivity.class);
						intent.putExtra("list_teaching", list_teaching);
						intent.putExtra("account",subjectEntity.getAccount());
						// The subject code selects the label and request code: "02" uses 100, "04"
						// uses 101 and "05" uses 102. Any other code starts no activity.
						if(subject == "02"){
							intent.putExtra("teach","数学");
							Log.d(TAG, "errorben_math == " + list_teaching.toString());
							startActivityForResult(intent,100);
						}else if(subject == "04"){
							intent.putExtra("teach","物理");
							startActivityForResult(intent,101);

						}else if(subject == "05"){
							intent.putExtra("teach","化学");
							startActivityForResult(intent,102);

						}
					} else {
						if(MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")){
							Tools.showDialog(getActivity());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	});

	}

	/**
	 * Handles the textbook picker's answer. On RESULT_OK the picker must supply an editionName
	 * extra, which is logged and then stored for the subject that matches the request code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			String editionName = data.getStringExtra("editionName");
			Log.d(TAG, "editionName======" + editionName.toString());
			// Request codes 100, 101 and 102 match math, physics and chemistry as set in
			// loadData(subject). Each marks that subject as having a textbook ("1") and stores the
			// chosen edition name.
			if(requestCode == 100){
				MainApplication.getInstance().setIsMath("1");
				MainApplication.getInstance().setEditionNameMath(editionName);
			}else if(requestCode == 101){
				MainApplication.getInstance().setIsPhysical("1");
				MainApplication.getInstance().setEditionNamePhysical(editionName);
			}else if(requestCode == 102){
				MainApplication.getInstance().setIsChemistry("1");
				MainApplication.getInstance().setEditionNameChemistry(editionName);

			}

		}
	}

	/**
	 * Loads the state of each level of a steam game, then starts the game activity with those
	 * states joined into one string and the game id.
	 */
	private void loadDataGame(int gameId) {
		showDialog("加载中...",MainFragment.class.getName());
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
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getString("status").equals("0")){

						// Each gamelist entry contributes its state string, in server order.
						JSONArray jsonArray = (JSONArray) jsonObject.get("gamelist");
						for (int i= 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
							list_status.add(jsonObj.getString("state"));//关卡状态
						}

						Log.d(TAG, "list_status == " + list_status.toString());
						// Joins the states with a trailing comma: "1", "0", "0" become "1,0,0,".
						StringBuilder sb = new StringBuilder();
						for (String status:list_status) {
							sb.append(status+",");
						}
						Log.d(TAG, "sb == "+sb.toString());
						// The list is emptied after use, so a later reply from this same request
						// would not append to old states.
						list_status.clear();
						Intent intent = new Intent(getActivity(),AppActivity.class);
						intent.putExtra("status", sb.toString());
						// The joined states are also kept in preferences under status, next to the
						// intent extra.
						PreferenceUtils.getInstance().putData("status", sb.toString());
						intent.putExtra("gameid",gameId);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}else{
						if(MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")){
							Tools.showDialog(getActivity());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Logs in again in the background with the phone and password stored in SPSaveUtil, so the
	 * user data in MainApplication and the preferences stays current. When either value is empty,
	 * no request is sent.
	 */
	private void againLogin(){
    	String username,password;
    	SPSaveUtil spUtil = SPSaveUtil.getInstance(getActivity());
    	username=spUtil.stringReader("user_phone");
    	password=spUtil.stringReader("user_password");
		if(!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(password)){
			Map<String,String> loginMap = new HashMap<>();
			LoginEntity loginentity=new LoginEntity();
			loginentity.setUuid(getMIEI());
			loginentity.setPhone(username);
			loginentity.setPassword(password);
			Gson gson = new Gson();
			loginMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(loginentity)));
			String url = UrlConfig.USER_LOGIN;
			// Errors only show a toast; a successful reply goes to appUserResponseInfo, and any
			// JSONException it throws is caught and printed below.
			OkHttpClientManager.postAsyn(url,loginMap,new OkHttpClientManager.ResultCallback<String>() {

				@Override
				public void onError(Request request, Exception e) {
					CustomToast.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
				}

				@Override
				public void onResponse(final String response) {
					try {
						Log.d(TAG, "response == " + response.toString());
						JSONObject jsonObject = new JSONObject(response);
						appUserResponseInfo(jsonObject);
					}catch (JSONException e){
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * On status "0", isPerfect "2" opens UserInfoActivity without storing anything. Any other
	 * isPerfect value stores the user data and redraws through initData.
	 */
	private void appUserResponseInfo(JSONObject jsonObject) throws JSONException{
		if (jsonObject.get("status").equals("0")) {
			hiddenDialog();
			if (jsonObject.get("isPerfect").equals("2")) {
				Log.d(TAG, "isPerfect == " + jsonObject.get("isPerfect").toString());
				Intent intent = new Intent(getActivity(), UserInfoActivity.class);
				startActivity(intent);
			} else {
				appUserInfo(jsonObject);
				initData();
			}
		} else {
			hiddenDialog();
			if(MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")){
				Tools.showDialog(getActivity());
			}
		}
	}
	/**
	 * Copies the appuser object into preferences and MainApplication. getString throws
	 * JSONException on any missing key, which stops the copy part-way and skips the caller's
	 * initData.
	 */
	private void appUserInfo(JSONObject jsonObject) throws JSONException {
		JSONObject jsonAppUser = jsonObject.getJSONObject("appuser");
		JSONArray jsonArray = (JSONArray) jsonAppUser.get("booklists");
		if(jsonArray!=null){
			// Clears the three book-id keys first, so ids from an earlier login are not carried
			// into the rebuilt lists.
			PreferenceUtils.getInstance().putData("02", "");
			PreferenceUtils.getInstance().putData("04", "");
			PreferenceUtils.getInstance().putData("05", "");
			// Ids for the same subject are joined in list order; math books "7" then "9" give "02"
			// = "7,9". The edition name of the last entry for each subject is the one kept.
			for (int i= 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
				String subject = jsonObj.getString("subject");
				switch (subject){
					case "02":
						MainApplication.getInstance().setEditionNameMath(jsonObj.getString("editionname"));
						String math = PreferenceUtils.getInstance().getData("02", "");
						if (TextUtils.isEmpty(math)){
							PreferenceUtils.getInstance().putData("02", jsonObj.getString("bookid"));
						}else {
							PreferenceUtils.getInstance().putData("02", math+","+jsonObj.getString("bookid"));
						}
						break;
					case "04":
						MainApplication.getInstance().setEditionNamePhysical(jsonObj.getString("editionname"));
						String physical = PreferenceUtils.getInstance().getData("04", "");
						if (TextUtils.isEmpty(physical)){
							PreferenceUtils.getInstance().putData("04", jsonObj.getString("bookid"));
						}else {
							PreferenceUtils.getInstance().putData("04", physical+","+jsonObj.getString("bookid"));
						}
						break;
					case "05":
						MainApplication.getInstance().setEditionNameChemistry(jsonObj.getString("editionname"));
						String chemistry = PreferenceUtils.getInstance().getData("05", "");
						if (TextUtils.isEmpty(chemistry)){
							PreferenceUtils.getInstance().putData("05", jsonObj.getString("bookid"));
						}else {
							PreferenceUtils.getInstance().putData("05", chemistry+","+jsonObj.getString("bookid"));
						}
						break;
				}
			}
		}
		// Each lock entry sets the lock state and finish flag for its subject code. Entries that
		// match none of 02, 04 or 05 but have missiontodayCourse "2" store their subject code as
		// the steam game id.
		JSONArray jsonAry = (JSONArray) jsonAppUser.get("locklists");
		if(jsonAry!=null){
			for (int i= 0; i < jsonAry.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonAry.opt(i);
				if(jsonObj.get("subjectcode").equals("02")){
					PreferenceUtils.getInstance().putData("mathState", jsonObj.getString("state"));//数学锁
					PreferenceUtils.getInstance().putData("mathIsFinish", jsonObj.getString("isfinish"));//数学任务的完成状态
				}else if(jsonObj.get("subjectcode").equals("04")){
					PreferenceUtils.getInstance().putData("physicalState", jsonObj.getString("state"));//物理
					PreferenceUtils.getInstance().putData("physicalIsFinish", jsonObj.getString("isfinish"));//物理任务的完成状态
				}else if(jsonObj.get("subjectcode").equals("05")){
					// The chemistry lock state goes under chemistryPercent, the key onItemClick
					// reads for the chemistry item.
					PreferenceUtils.getInstance().putData("chemistryPercent", jsonObj.getString("state"));//化学
					PreferenceUtils.getInstance().putData("chemistryIsFinish", jsonObj.getString("isfinish"));//化学任务的完成状态
				}else if(jsonObj.optString("missiontodayCourse").equals("2")){
					PreferenceUtils.getInstance().putData("steamState", jsonObj.getString("subjectcode"));//steam
					PreferenceUtils.getInstance().putData("steamIsFinish", jsonObj.getString("isfinish"));//steam任务的完成状态
				}
			}
		}

		// These values feed initData and the gallery checks, for example daynum for the day
		// counter, star for the planet image and grade for the subject checks.
		MainApplication.getInstance().setDayNum(jsonAppUser.getString("daynum"));//天
		MainApplication.getInstance().setUserId(jsonAppUser.getString("id"));//用户id
		MainApplication.getInstance().setUserNickName(jsonAppUser.getString("nickname"));//名字
		MainApplication.getInstance().setPhotoUrl(jsonAppUser.getString("photo"));//头像
		MainApplication.getInstance().setIdCard(jsonAppUser.getString("identity"));//身份证
		MainApplication.getInstance().setUserGrade(jsonAppUser.getString("grade"));//年级
		MainApplication.getInstance().setIsMath(jsonAppUser.getString("ismath"));//数学教材
		MainApplication.getInstance().setIsPhysical(jsonAppUser.getString("isphysical"));//物理教材
		MainApplication.getInstance().setIsChemistry(jsonAppUser.getString("ischemistry"));//化学教材
		MainApplication.getInstance().setMathPercent(jsonAppUser.getString("mathPercent"));//数学
		MainApplication.getInstance().setPhysicalPercent(jsonAppUser.getString("physicalPercent"));//物理
		MainApplication.getInstance().setChemistryPercent(jsonAppUser.getString("chemistryPercent"));//化学
		MainApplication.getInstance().setStarId(jsonAppUser.getString("star"));//星球
		MainApplication.getInstance().setSubjectValue(jsonAppUser.getString("subjectValue"));//学科
		MainApplication.getInstance().setBrainValue(jsonAppUser.getString("brainValue"));//学能
		MainApplication.getInstance().setPhysicalValue(jsonAppUser.getString("physicalValue"));//体力
		MainApplication.getInstance().setDifficult(jsonAppUser.getString("initialDifficulty"));//初始难度
		MainApplication.getInstance().setIsremovetonextstar(jsonAppUser.getString("isremovetonextstar"));
		MainApplication.getInstance().setAccount(jsonAppUser.getString("account"));
	}


	/**
	 * Uploads the saved steam score, then loads the game through loadDataGame. index is the steam
	 * game id and also the game that is loaded afterwards; other is not read.
	 */
	private void onUpdateRequest(int index,String gameid,String gateid,int score,String other){

		try {
			SteamScoreEntity steamScoreEntity = new SteamScoreEntity();
			steamScoreEntity.setUuid(MainApplication.getInstance().getMIEI());
			steamScoreEntity.setUserid(MainApplication.getInstance().getUserId_2());
			steamScoreEntity.setSteamid(gameid);
			steamScoreEntity.setCheckpoint(gateid);
			steamScoreEntity.setScore(String.valueOf(score));
			Log.d(TAG, "score======" +score);

			Map<String, String> uploadScore = new HashMap<>();
			Gson gson = new Gson();
			uploadScore.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(steamScoreEntity)));
			Log.d(TAG, "uploadScore======" +uploadScore.toString());
			String url=UrlConfig.STEAM_GAME_SCORE;
			OkHttpClientManager.postAsyn(url, uploadScore, new OkHttpClientManager.ResultCallback<String>() {

				@Override
				public void onError(Request request, Exception e) {
					// A failed upload only logs, so the saved last score stays and the next steam
					// tap tries to upload it again.
					Log.d(TAG, "onError======" + e.toString());

				}

				@Override
				public void onResponse(String response) {
					Log.d(TAG, "onError======" +response.toString());
					// Any answer, whatever its status, clears the saved score and goes on to load
					// the game.
					MainApplication.getInstance().setSteamLastScore("");
					loadDataGame(index);
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}

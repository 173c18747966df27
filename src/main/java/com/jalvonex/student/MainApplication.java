/*
 * Acts as the process-wide Application object. onCreate sets up image loading, the preference
 * helpers, the screen manager, the default uncaught-exception handler and analytics, and records
 * the screen height-to-width ratio in a static field. Most user and progress values are public
 * String fields that work as an in-memory cache over SharePreferenceUtil: a getter returns the
 * field unless it is empty, and then reloads it from preferences, while a setter writes the field
 * and the preference together. A few values (ispay, isremovetonextstar, percent) live only in
 * memory. Other code reaches the single instance through getInstance, registers activities so exit
 * can finish them, and calls checkResponseCode to turn server codes into toasts.
 */
package com.jalvonex.student;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.L;
import com.jalvonex.student.utils.MyUncoughtExceptionHandler;
import com.jalvonex.student.utils.PreferenceUtils;
import com.jalvonex.student.utils.ScreenManager;
import com.jalvonex.student.utils.SharePreferenceUtil;
import com.jalvonex.student.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

public class MainApplication extends Application {
    
	/**
	 * Assigned in onCreate before any other startup step, so getInstance returns null until the
	 * framework has created the application.
	 */
	private static MainApplication mainApplication;
	private static DisplayMetrics dm=new DisplayMetrics();
	/**
	 * Written once by getHDW during onCreate and 0 before that; for a 1080x1920 portrait screen it
	 * holds 1920/1080, about 1.78.
	 */
	public static double hdw=0;//高:宽比例
	/**
	 * Created in onCreate and used only there to record the device id; every accessor below builds
	 * its own SharePreferenceUtil instead.
	 */
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Stays null until getPhoneModel fills it; that null check is how the method knows whether the
	 * encoded model is already cached.
	 */
	public String phoneModel = null; // 设备型号
	
	/**管理acvitity**/
	private List<Activity> mList = new LinkedList<Activity>();
	/**
	 * The public String fields from here on act as caches, where an empty string means not loaded
	 * yet and sends the matching getter to preferences. Assigning a field directly skips the
	 * preference write that its setter performs.
	 */
	public String userId = "";
	public String isTest = "";
	public String starId = "";
	public String steamLastScore = "";
	public String account = "";
	
	public String mathPercent = "";
	public String physicalPercent = "";
	public String chemistryPercent = "";
	public String dayNum = "";
	public String personNum = "";
	public String subjectValue = "";
	public String brainValue = "";
	public String physicalValue = "";
	public String userNickName = "";
	public String uuid = "";
	public String startid = "";
	public String userGrade = "";
	public String appUserEntity = "";
	public String photoUrl = "";
	public String idCard = "";
	public String isMath = "";
	public String isPhysical = "";
	public String isChemistry = "";
	public String editionNameMath = "";
	public String editionNamePhysics = "";
	public String editionNameChemistry = "";
	public String difficult = "";
	public String stime = "2015-04-16 14:04:04";
	public boolean isFresh = false;
	
	/**
	 * The private values follow the same empty-means-reload rule through their accessors, except
	 * where noted below.
	 */
	private String token = "";
	private String qq_openId = "";
	private String wx_openId = "";
	private String testResult = "";
	private String curUserAccount = "";
	private String isremovetonextstar="";
	/**
	 * Memory-only like isremovetonextstar: its accessors never touch preferences, so it starts as
	 * an empty string in each new process.
	 */
	private String ispay="";//ispay用于判断是否可以激活关卡
	
	/**
	 * Held only in memory and starts at 0; no preference backs it.
	 */
	private int percent = 0;
	
	/**
	 * Cached copy of the stored password, reloaded by getCurPwd whenever it is empty.
	 */
	private String pwd = "";//当前用户密码
	
	public boolean msgIsFirst = true;
	/**
	 * Filled in by onCreate; it stays null until that step runs.
	 */
	public ScreenManager screenManager = null;

	/**
	 * onCreate会在创建Application时执行。该方法作为程序入口。
	 */
	@Override
	public void onCreate() {
		// Storing this right after super.onCreate makes getInstance usable by every later step of
		// startup.
		super.onCreate();
		mainApplication = this;
		
		// 初始化ImageLoader
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 实例化
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext());
        // Records the device id at startup, before any activity runs.
        sharePreferenceUtil.setDeviceId(getApplicationContext());
        
      //初始化
        PreferenceUtils.init(this);
        
        // Gives activities the shared ScreenManager through this public field.
        screenManager = ScreenManager.getScreenManager();
        
        // Fills the static hdw ratio, so code reading MainApplication.hdw after startup sees the
        // real screen ratio instead of 0.
        getHDW();
        
        // Writes display values to the debug log under the tag display and changes no state.
        printDisplayOptions();
		
        //设置全局未捕获异常处理器
		Thread.setDefaultUncaughtExceptionHandler(new MyUncoughtExceptionHandler());
		
		// Configures the analytics SDK for the normal scenario type as the last step of startup.
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
	}
	
	/**
	 * Logs raw pixel sizes, dpi and density. xdp and ydp convert pixels to density-independent
	 * units, for example 1080 px at density 3.0 gives 360 dp.
	 */
	private void printDisplayOptions() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		float density = metrics.density;
		int densityDpi = metrics.densityDpi;
		float scaledDensity = metrics.scaledDensity;
		// Pythagoras on the pixel size: 1080x1920 gives sqrt(4852800), about 2203 px.
		double diagonalPixels = Math.sqrt(Math.pow(width, 2)+ Math.pow(height, 2));
		double screenSize = diagonalPixels / (metrics.xdpi / density);
		float xdpi = metrics.xdpi;
		float ydpi = metrics.ydpi;
		// The int cast truncates, so 1081 px at density 3.0 gives 360, not 360.33.
		int xdp = (int) (metrics.widthPixels / density);
		int ydp = (int) (metrics.heightPixels / density);
		
		Log.d("display", "widthPixels = " + width);
		Log.d("display", "heightPixels = " + height);
		Log.d("display", "xdpi = " + xdpi);
		Log.d("display", "ydpi = " + ydpi);
		Log.d("display", "xdp = " + xdp);
		Log.d("display", "ydp = " + ydp);
		Log.d("display", "density = " + density);
		Log.d("display", "scaledDensity = " + scaledDensity);
		Log.d("display", "densityDpi = " + densityDpi);
	}
	
	/**
	 * 创建时调用获取屏幕的宽高比例
	 * */
	private void getHDW(){
		// Read as doubles so the division below keeps its fraction; with ints, 1920/1080 would
		// give 1.
		double width = getResources().getDisplayMetrics().widthPixels;
		double height = getResources().getDisplayMetrics().heightPixels;
		
		 // Follows the orientation at the moment onCreate runs: portrait gives a value above 1,
		 // while a landscape start gives its inverse, e.g. 1080/1920 = 0.5625.
		 hdw = height/width;
	}

	/**
	 * Returns the instance stored in onCreate, or null if called earlier.
	 */
	public static MainApplication getInstance() {
		return mainApplication;
	}
	
	/**
	 * Appends without checking for duplicates; nothing in this class removes entries, so the list
	 * holds every registered activity until exit.
	 */
	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	/**
	 * Finishes each registered activity in insertion order, then terminates the process.
	 */
	public void exit() {
		try {
			for (Activity activity : mList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			// An exception while finishing one activity stops the loop and leaves the rest
			// unfinished, but the finally block still ends the process.
			e.printStackTrace();
		} finally {
			// Runs whether or not the loop threw, so exit does not return to its caller.
			System.exit(0);
		}
	}
	
	/**
	 * This is the lazy-load pattern most getters share. A non-empty in-memory value wins;
	 * otherwise a fresh SharePreferenceUtil supplies the value and the field caches it, so later
	 * calls skip preferences. If the stored value is also empty, each call reads preferences
	 * again.
	 */
	public String getCurUserAccount() {

			if(StringUtil.isEmpty(curUserAccount)) {
				SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
				curUserAccount= spUtil.getCurUserAccount();
			}
		return curUserAccount;
	}

	/**
	 * Write-through: the cache and the stored value change together, so a new process reloads the
	 * same account.
	 */
	public void setCurUserAccount(String curUserAccount) {
		this.curUserAccount = curUserAccount;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setCurUserAccount(curUserAccount);
	}
	/**
	 * ispay用于判断是否可以激活关卡
	 * */
	public String getIspay(){
		return ispay;
	}
	
	public void setIspay(String ispay){
		this.ispay = ispay;
	}
	
	/**
	 * Memory-only, unlike the persisted accessors; returns an empty string until
	 * setIsremovetonextstar is called.
	 */
	public String getIsremovetonextstar(){
		return isremovetonextstar;
	}
	
	public void setIsremovetonextstar(String isremovetonextstar){
		this.isremovetonextstar = isremovetonextstar;
	}

	/**
	 * Reads userId through the lazy path. Code that reads the public userId field directly sees an
	 * empty string until this getter or setUserId has run.
	 */
	public String getUserId_2() {
		if(StringUtil.isEmpty(userId)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			userId = spUtil.getUserId();
		}
		return userId;
	}

	/**
	 * Persists the id as well, so getUserId_2 can restore it in a later process.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setUserId(userId);
	}

	public String getIsTest() {
		if(StringUtil.isEmpty(isTest)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			isTest = spUtil.getIsTest();
		}
		return isTest;
	}

	public void setIsTest(String isTest) {
		this.isTest = isTest;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setIsTest(isTest);
	}

	/**
	 * Covers starId only; the separate startid field has no accessor in this class.
	 */
	public String getStarId() {
		if(StringUtil.isEmpty(starId)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			starId = spUtil.getStarId();
		}
		return starId;
	}

	public void setStarId(String starId) {
		this.starId = starId;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setStarId(starId);
	}
	
	/**
	 * Same lazy pattern; an empty stored uuid makes every call hit preferences again.
	 */
	public String getUuid() {
		if(StringUtil.isEmpty(uuid)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			uuid = spUtil.getUuid();
		}
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setUuid(uuid);
	}
	
	public String getDayNum() {
		if(StringUtil.isEmpty(dayNum)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			dayNum = spUtil.getDayNum();
		}
		return dayNum;
	}

	public void setDayNum(String dayNum) {
		this.dayNum = dayNum;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setDayNum(dayNum);
	}
	
	public String getSubjectValue() {
		if(StringUtil.isEmpty(subjectValue)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			subjectValue = spUtil.getSubjectValue();
		}
		return subjectValue;
	}

	public void setSubjectValue(String subjectValue) {
		this.subjectValue = subjectValue;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setSubjectValue(subjectValue);
	}
	
	/**
	 * Same lazy reload as the other value getters; the value stays a String and callers do any
	 * number parsing.
	 */
	public String getBrainValue() {
		if(StringUtil.isEmpty(brainValue)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			brainValue = spUtil.getBrainValue();
		}
		return brainValue;
	}

	public void setBrainValue(String brainValue) {
       this.brainValue = brainValue;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setBrainValue(brainValue);
	}
	
	public String getPhysicalValue() {
		if(StringUtil.isEmpty(physicalValue)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			physicalValue = spUtil.getPhysicalValue();
		}
		return physicalValue;
	}

	public void setPhysicalValue(String physicalValue) {
		this.physicalValue = physicalValue;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setPhysicalValue(physicalValue);
	}
	
	public String getPersonNum() {
		if(StringUtil.isEmpty(personNum)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			personNum = spUtil.getPersonNum();
		}
		return personNum;
	}

	public void setPersonNum(String personNum) {
		this.personNum = personNum;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setPersonNum(personNum);
	}
	
	
	public String getUserNickName() {
		if(StringUtil.isEmpty(userNickName)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			userNickName = spUtil.getUserNickName();
		}
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setUserNickName(userNickName);
	}
	
	public String getUserGrade() {
		if(StringUtil.isEmpty(userGrade)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			userGrade = spUtil.getUserGrade();
		}
		return userGrade;
	}

	public void setUserGrade(String userGrade) {
		this.userGrade = userGrade;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setUserGrade(userGrade);
	}
	
	/**
	 * Kept as a String in both the cache and preferences; turning it into an object is left to
	 * callers.
	 */
	public String getAppUserEntity() {
		if(StringUtil.isEmpty(appUserEntity)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			appUserEntity = spUtil.getAppUserEntity();
		}
		return appUserEntity;
	}

	public void setAppUserEntity(String appUserEntity) {
		this.appUserEntity = appUserEntity;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setAppUserEntity(appUserEntity);
	}
	
	public String getPhotoUrl() {
		if(StringUtil.isEmpty(photoUrl)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			photoUrl = spUtil.getPhotoUrl();
		}
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setPhotoUrl(photoUrl);
	}
	
	public String getIdCard() {
		if(StringUtil.isEmpty(idCard)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			idCard = spUtil.getIdCard();
		}
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setIdCard(idCard);
	}
	
	public String getIsMath() {
		if(StringUtil.isEmpty(isMath)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			isMath = spUtil.getIsMath();
		}
		return isMath;
	}

	public void setIsMath(String isMath) {
		this.isMath = isMath;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setIsMath(isMath);
	}
	
	public String getIsPhysical() {
		if(StringUtil.isEmpty(isPhysical)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			isPhysical = spUtil.getIsPhysical();
		}
		return isPhysical;
	}

	public void setIsPhysical(String isPhysical) {
		this.isPhysical = isPhysical;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setIsPhysical(isPhysical);
	}
	
	public String getIsChemistry() {
		if(StringUtil.isEmpty(isChemistry)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			isChemistry = spUtil.getIsChemistry();
		}
		return isChemistry;
	}

	public void setIsChemistry(String isChemistry) {
		this.isChemistry = isChemistry;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setIsChemistry(isChemistry);
	}
	
	public String getEditionNameMath() {
		if(StringUtil.isEmpty(editionNameMath)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			editionNameMath = spUtil.getEditionNameMath();
		}
		return editionNameMath;
	}

	public void setEditionNameMath(String editionNameMath) {
		this.editionNameMath = editionNameMath;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setEditionNameMath(editionNameMath);
	}
	
	/**
	 * The method names say Physical while the field is editionNamePhysics; both accessors work on
	 * that one field and the matching preference pair.
	 */
	public String getEditionNamePhysical() {
		if(StringUtil.isEmpty(editionNamePhysics)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			editionNamePhysics = spUtil.getEditionNamePhysical();
		}
		return editionNamePhysics;
	}

	public void setEditionNamePhysical(String editionNamePhysics) {
		this.editionNamePhysics = editionNamePhysics;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setEditionNamePhysical(editionNamePhysics);
	}
	
	public String getDifficult() {
		if(StringUtil.isEmpty(difficult)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			difficult = spUtil.getDifficult();
		}
		return difficult;
	}

	public void setDifficult(String difficult) {
		this.difficult = difficult;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setDifficult(difficult);
	}
	
	public String getAccount() {
		if(StringUtil.isEmpty(account)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			account = spUtil.getAccount();
		}
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setAccount(account);
	}
	
	public String getMathPercent() {
		if(StringUtil.isEmpty(mathPercent)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			mathPercent = spUtil.getMathPercent();
		}
		return mathPercent;
	}

	public void setMathPercent(String mathPercent) {
		this.mathPercent = mathPercent;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setMathPercent(mathPercent);
	}
	
	public String getPhysicalPercent() {
		if(StringUtil.isEmpty(physicalPercent)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			physicalPercent = spUtil.getPhysicalPercent();
		}
		return physicalPercent;
	}

	public void setPhysicalPercent(String physicalPercent) {
		this.physicalPercent = physicalPercent;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setPhysicalPercent(physicalPercent);
	}
	
	public String getChemistryPercent() {
		if(StringUtil.isEmpty(chemistryPercent)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			chemistryPercent = spUtil.getChemistryPercent();
		}
		return chemistryPercent;
	}

	public void setChemistryPercent(String chemistryPercent) {
		this.chemistryPercent = chemistryPercent;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setChemistryPercent(chemistryPercent);
	}
	
	public String getEditionNameChemistry() {
		if(StringUtil.isEmpty(editionNameChemistry)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			editionNameChemistry = spUtil.getEditionNameChemistry();
		}
		return editionNameChemistry;
	}

	public void setEditionNameChemistry(String editionNameChemistry) {
		this.editionNameChemistry = editionNameChemistry;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setEditionNameChemistry(editionNameChemistry);
	}
	
	/**
	 * No preference fallback here, so a fresh process reads 0 until setPercent is called.
	 */
	public int getPercent() {
		return this.percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
		// Logs each new value through L.s.
		L.s("percent 's " + percent);
	}
	
	/**
	 * Maps a server result code to a user-facing toast and returns a flag string.
	 */
	public String checkResponseCode(String code) {
		String flag = "";
		// code must be non-null, because equals is called on it. A code of "0" skips every branch
		// and returns an empty flag with no toast.
		if(!code.equals("0")) {
			// Each listed error code shows its own short toast and still returns an empty string;
			// for example "100001" shows the wrong account-or-password message and returns "".
			if(code.equals("100000"))
				CustomToast.showToast(MainApplication.this, "用户已存在", Toast.LENGTH_SHORT);
			else if(code.equals("100001"))
				CustomToast.showToast(MainApplication.this, "账户或密码不正确", Toast.LENGTH_SHORT);
			else if(code.equals("100002"))
				CustomToast.showToast(MainApplication.this, "验证码不正确", Toast.LENGTH_SHORT);
			else if(code.equals("100003"))
				CustomToast.showToast(MainApplication.this, "该用户不存在", Toast.LENGTH_SHORT);
			else if(code.equals("100004"))
				CustomToast.showToast(MainApplication.this, "消息列表为空", Toast.LENGTH_SHORT);
			else if(code.equals("100005"))
				CustomToast.showToast(MainApplication.this, "找回密码，获取验证码一天最多3次", Toast.LENGTH_SHORT);
			else if(code.equals("100006"))
				CustomToast.showToast(MainApplication.this, "得分不正确", Toast.LENGTH_SHORT);
			else if(code.equals("100007"))
				CustomToast.showToast(MainApplication.this, "该商品不存在", Toast.LENGTH_SHORT);
			else if(code.equals("100008"))
				CustomToast.showToast(MainApplication.this, "参数为空或者“”", Toast.LENGTH_SHORT);
			else if(code.equals("100009"))
				CustomToast.showToast(MainApplication.this, "用户账号不存在", Toast.LENGTH_SHORT);
			else if(code.equals("100010"))
				CustomToast.showToast(MainApplication.this, "用户被禁用", Toast.LENGTH_SHORT);
			else if(code.equals("100011"))
				CustomToast.showToast(MainApplication.this, "手机号不正确", Toast.LENGTH_SHORT);
			else if(code.equals("100012"))
				CustomToast.showToast(MainApplication.this, "该用户未注册", Toast.LENGTH_SHORT);
			else if(code.equals("100013"))
				CustomToast.showToast(MainApplication.this, "原密码不能与新密码一致", Toast.LENGTH_SHORT);
			else if(code.equals("100014"))
				CustomToast.showToast(MainApplication.this, "新手机号不能和旧手机号一致", Toast.LENGTH_SHORT);
			else if(code.equals("100015"))
				CustomToast.showToast(MainApplication.this, "你已选择了该学科的书籍,不能重复选择", Toast.LENGTH_SHORT);
			else if(code.equals("100016"))
				CustomToast.showToast(MainApplication.this, "关卡未解锁", Toast.LENGTH_SHORT);
			else if(code.equals("200000"))
				CustomToast.showToast(MainApplication.this, "API接口异常", Toast.LENGTH_SHORT);
			else if(code.equals("200101"))
				CustomToast.showToast(MainApplication.this, "Sql语法错误", Toast.LENGTH_SHORT);
			else if(code.equals("200102"))
				CustomToast.showToast(MainApplication.this, "数据库连接超时", Toast.LENGTH_SHORT);
			else if(code.equals("200103"))
				CustomToast.showToast(MainApplication.this, "JSON语法错误", Toast.LENGTH_SHORT);
			else if(code.equals("300000"))
			flag = "300000";
		}
		// Only "300000" yields a non-empty result, and it shows no toast, so callers must test the
		// return value for that case. Unlisted non-zero codes return "" silently.
		return flag;
	}
	
	/**获取应用的版本名
     */
    public String getAPKVersion() {
        // Looks up this package's own PackageInfo and returns its versionName.
        PackageManager pm = this.getPackageManager();
        String versionName = "";
        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On a failed package lookup the method returns the empty string rather than throwing.
            e.printStackTrace();
        }
        return versionName;
    }
    
    public String getMIEI() {
    	// Fallback used when no device id is available: the current time in milliseconds as a
    	// decimal string, so two calls can return different values.
    	String miei = "" + System.currentTimeMillis();
        // Goes through the static instance, so it needs onCreate to have run first.
        TelephonyManager telephonemanage = (TelephonyManager)mainApplication.getSystemService(TELEPHONY_SERVICE);
        // Takes the telephony device id only when it is non-null and non-empty; getDeviceId is
        // called again for each test and for the assignment.
        if (!(telephonemanage.getDeviceId()==null) && !"".equals(telephonemanage.getDeviceId().toString()))
        	miei = telephonemanage.getDeviceId().toString();
		return miei;
    }

    /**
     * Turns the integer versionCode into text, e.g. 12 becomes "12"; returns "" if the lookup
     * fails.
     */
    public String getApkVersionCode() {
        PackageManager pm = this.getPackageManager();
        String versionCode = "";
        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            versionCode = String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    
    // 获取应用商店渠道
 	public String getAppStoreChannel() {
 		PackageManager pm = this.getPackageManager();
 		String channel = "";
 		ApplicationInfo appInfo;
 		try {
 			// GET_META_DATA is required, or ApplicationInfo.metaData is not filled in; the channel
 			// comes from the UMENG_CHANNEL manifest meta-data entry.
 			appInfo = pm.getApplicationInfo(this.getPackageName(),PackageManager.GET_META_DATA);
 			channel = appInfo.metaData.getString("UMENG_CHANNEL");
 		} catch (PackageManager.NameNotFoundException e) {
 			e.printStackTrace();
 		}
 		return channel;
 	}

 	/* 手机型号 */
 	public String getPhoneModel() {
 		// Encoded once and then cached. URLEncoder turns spaces into + and escapes other unsafe
 		// bytes as %XX, so a model "A B" becomes "A+B".
 		if (phoneModel == null) {
 			try {
 				phoneModel = URLEncoder.encode(Build.MODEL,"UTF-8");
 			} catch (UnsupportedEncodingException e) {
 				// UTF-8 is a charset every Java platform must support, so this branch does not run
 				// in practice.
 				phoneModel = "Unkown";
 			}
 		}
 		return phoneModel;
 	}
 	
 	public static DisplayMetrics getDisplayMetrics() {
		return dm;
	}

	public String getToken() {
		// Same lazy reload as the other getters, so a token saved by setToken survives a process
		// restart.
		if(StringUtil.isEmpty(token)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			token = spUtil.getToken();
		}
		return token;
	}
	
	/**
	 * Writes the password to preferences as well as the field, so getCurPwd can restore it after a
	 * restart.
	 */
	public void setCurPwd(String pwd) {
		this.pwd = pwd;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setPwd(pwd);
	}
	
	public String getCurPwd() {
		if(StringUtil.isEmpty(pwd)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			pwd= spUtil.getPwd();
		}
		return pwd;
	}

	public void setToken(String token) {
		this.token = token;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setToken(token);
	}
	
	/**
	 * Loads through the preference helper's getOpenId, the same call getWXOpenId uses.
	 */
	public String getQQOpenId() {
		if(StringUtil.isEmpty(qq_openId)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			qq_openId = spUtil.getOpenId();
		}
		return qq_openId;
	}
	
	public void setQQOpenId(String qq_openId) {
		this.qq_openId = qq_openId;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setOpenId(qq_openId);
	}
	
	/**
	 * Reads the entry for the given name on every call.
	 */
	public String getTestResult(String name) {
		// Unlike the other getters there is no cache check. The testResult field is overwritten
		// with the entry for name, so it holds whichever name was read or set last.
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		testResult = spUtil.getTestResult(name);
		return testResult;
	}
	
	/**
	 * Uses the same getOpenId call as getQQOpenId, so both getters load from the same stored
	 * entry; only their in-memory fields differ.
	 */
	public String getWXOpenId() {
		if(StringUtil.isEmpty(wx_openId)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			wx_openId = spUtil.getOpenId();
		}
		return wx_openId;
	}
	
	/**
	 * Passes the value to the same setOpenId call that setQQOpenId uses.
	 */
	public void setWXOpenId(String wx_openId) {
		this.wx_openId = wx_openId;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setOpenId(wx_openId);
	}
	
	/**
	 * Stores the value under the given name, while the shared field keeps only the last value
	 * written.
	 */
	public void setTestResult(String name, String testResult) {
		this.testResult = testResult;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setTestResult(name, testResult);
	}
	
	/**
	 * Backed by getSteamScoreEntity and setSteamScoreEntity, whose names differ from this accessor
	 * pair, but it uses the same lazy reload.
	 */
	public String getSteamLastScore() {
		if(StringUtil.isEmpty(steamLastScore)) {
			SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
			steamLastScore = spUtil.getSteamScoreEntity();
		}
		return steamLastScore;
	}

	public void setSteamLastScore(String steamLastScore) {
		this.steamLastScore= steamLastScore;
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this);
		spUtil.setSteamScoreEntity(steamLastScore);
	}
	
}

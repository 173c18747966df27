/*
 * Robolectric tests that drive the start, guide, log-in, sign-up, password reset, profile and
 * ability test screens through p, made fresh before each test and stopped after it. p.backend
 * holds the users and answers the app calls. Each test sets up backend data or preferences,
 * launches and acts by clicks and typing. It then checks the current activity, the last toast, the
 * dialogs and the stored user. waitFor runs the main looper while background work finishes.
 */
package com.jalvonex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvonex.backend.Backend;
import com.jalvonex.backend.User;
import com.jalvonex.student.config.UrlConfig;
import com.jalvonex.student.ui.ForgetPsdActivity;
import com.jalvonex.student.ui.GuideActivity;
import com.jalvonex.student.ui.LearningAbilityTestActivity;
import com.jalvonex.student.ui.LearnintAbilityTestResultActivity;
import com.jalvonex.student.ui.LoginActivity;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.ui.RegisterActivity;
import com.jalvonex.student.ui.UserInfoActivity;
import com.jalvonex.student.ui.WelcomeActivity;
import com.jalvonex.student.utils.MyUncoughtExceptionHandler;
import com.jalvonex.student.utils.SPSaveUtil;
import com.jalvonex.student.utils.SharePreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, from the start against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private Program p;

	@Before
	public void setUp() throws Exception {
		p = new Program();
	}

	@After
	public void tearDown() {
		p.stop();
	}

	@Test
	public void startSetsUpAndANewerVersionOffersTheUpdateWhoseCancelGoesOnToAutoLogin() throws Exception {
		// Version 2 at the backend makes the start offer an update, and cancelling it must still
		// lead to the main screen.
		p.signedIn();
		p.backend.data.getAsJsonObject("version").addProperty("version", "2");
		p.launch();
		// Start-up is checked by its effects: the image loader is set up, a device id is stored
		// and the crash handler is installed.
		assertTrue(ImageLoader.getInstance().isInited());
		assertFalse(new SharePreferenceUtil(RuntimeEnvironment.getApplication()).getDeviceId().isEmpty());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyUncoughtExceptionHandler);
		p.current(WelcomeActivity.class);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新提示", shadowOf(d).getTitle());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		p.settle();
		p.current(MainActivity.class);
	}

	@Test
	public void updateIsDownloadedFromTheBackendAndAnUnsignedPackageIsNotInstalled() throws Exception {
		p.signedIn();
		p.backend.data.getAsJsonObject("version").addProperty("version", "2");
		p.launch();
		WelcomeActivity w = p.current(WelcomeActivity.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work queued by the positive click run before the toast
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在后台进行下载，稍后会自动安装", Program.toast());
		// the download thread sleeps 3 s before it hands the file to installApk
		waitFor(() -> logged("更新包签名不一致"));
		// The package lands as update.apk on external storage with the content the backend serves.
		// Because its signature doesn't match, no install activity is started and the welcome
		// screen stays open.
		File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
		assertEquals("student apk 1", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		assertNull(shadowOf(w).peekNextStartedActivity());
		assertFalse(w.isFinishing());
	}

	@Test
	public void aBrokenUpdateCheckOrAFailedDownloadGoesOnToTheLogIn() throws Exception {
		p.signedIn();
		// With version x the update check is broken, and the start must still reach the main
		// screen.
		p.backend.data.getAsJsonObject("version").addProperty("version", "x");
		p.launch();
		p.current(MainActivity.class);
		// The second launch is offered an update whose download fails. The test expects the
		// failure toast, the progress dialog closed and the log-in going on.
		p.backend.route(UrlConfig.UPDATE_VERSION, call -> {
			JsonObject o = Backend.ok();
			o.addProperty("version", "2");
			o.addProperty("url", "http://api.studyhub.example/missing.apk");
			return o;
		});
		p.launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog is captured before waitFor runs the looper, so the later check looks at that
		// same dialog.
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> "网络连接失败".equals(Program.toast()));
		assertFalse(progress.isShowing());
		p.settle();
		p.current(MainActivity.class);
	}

	@Test
	public void firstRunShowsTheGuidePagesThenTheLogIn() throws Exception {
		// With no preferences set, the first launch shows the guide. Two swipes reach the third
		// page, where the next button shows.
		p.launch();
		GuideActivity g = p.current(GuideActivity.class);
		View next = g.findViewById(R.id.bt_next);
		assertFalse(next.isShown());
		swipeLeft(g.findViewById(R.id.main_scrollLayout));
		swipeLeft(g.findViewById(R.id.main_scrollLayout));
		assertTrue(next.isShown());
		p.click(R.id.bt_next);
		p.current(LoginActivity.class);
		assertTrue(new SharePreferenceUtil(RuntimeEnvironment.getApplication()).getHasFirstLogin());
	}

	@Test
	public void autoLoginGoesToMainElseToTheProfileOrTheLogIn() throws Exception {
		User u = p.signedIn();
		p.launch();
		p.current(MainActivity.class);
		// With no newer version, the log holds no update prompt.
		assertFalse(p.log().contains("更新提示"));
		assertEquals(u.userid, MainApplication.getInstance().getUserId_2());
		// Changing the backend user between launches steers the auto log-in. An incomplete profile
		// leads to UserInfoActivity, and a changed password leads back to LoginActivity with the
		// refusal toast.
		u.perfect = false;
		p.launch();
		p.current(UserInfoActivity.class);
		u.password = "changed1";
		p.launch();
		p.current(LoginActivity.class);
		assertEquals("账户或密码不正确", Program.toast());
	}

	@Test
	public void logInChecksItsFieldsAndAWrongPasswordIsRefused() throws Exception {
		User u = p.signedIn();
		// With the stored password cleared, the launch stops at LoginActivity with the phone
		// filled in.
		sp().stringWriter("user_password", "");
		p.launch();
		LoginActivity l = p.current(LoginActivity.class);
		assertEquals(u.phone, ((TextView) l.findViewById(R.id.user_account)).getText().toString());
		p.click(R.id.btn_login);
		assertEquals("密码不能为空", Program.toast());
		p.type(R.id.user_account, "");
		p.type(R.id.user_password, u.password);
		p.click(R.id.btn_login);
		assertEquals("手机号不能为空", Program.toast());
		p.type(R.id.user_account, u.phone);
		p.type(R.id.user_password, "wrong12");
		p.click(R.id.btn_login);
		assertEquals("账户或密码不正确", Program.toast());
		p.current(LoginActivity.class);
		p.type(R.id.user_password, u.password);
		p.click(R.id.btn_login);
		p.current(MainActivity.class);
		// A successful log-in stores the password in preferences.
		assertEquals(u.password, sp().stringReader("user_password"));
	}

	@Test
	public void aLogInOrCodeAnswerThatIsNoStatusIsToldAndTheDialogClosed() throws Exception {
		User u = p.signedIn();
		// Both requests are answered with an empty object that carries no status.
		p.backend.route(UrlConfig.USER_LOGIN, call -> new JsonObject());
		p.backend.route(UrlConfig.GET_CODE, call -> new JsonObject());
		p.launch();
		p.current(LoginActivity.class);
		p.type(R.id.user_password, u.password);
		p.click(R.id.btn_login);
		assertEquals("网络连接失败", Program.toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		p.click(R.id.forget_password);
		// Resetting the toasts means the next check can only match a toast from the code request.
		ShadowToast.reset();
		p.type(R.id.user_phone, u.phone);
		p.click(R.id.find_psd_code);
		assertEquals("网络连接失败", Program.toast());
	}

	@Test
	public void deviceIdHoldsTheDeviceHashBesideASimHashOfEitherSign() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The expected id puts the device id's String hash in the upper 32 bits of the UUID's low
		// half, and the SIM serial's hash in the lower 32. Casting to int keeps the lower bits
		// whatever their sign.
		shadowOf(tm).setDeviceId("867530912345678");
		shadowOf(tm).setSimSerialNumber("8986001234567890123");
		SharePreferenceUtil sp = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
		sp.setDeviceId(RuntimeEnvironment.getApplication());
		long low = UUID.fromString(sp.getDeviceId()).getLeastSignificantBits();
		assertEquals("867530912345678".hashCode(), (int) (low >>> 32));
		assertEquals("8986001234567890123".hashCode(), (int) low);
	}

	@Test
	public void signUpWithTheSmsCodeThenTheProfile() throws Exception {
		// An existing account, so the sign-up screen can refuse its phone as taken.
		User old = account("13800001000", true);
		guideSeen();
		p.launch();
		p.click(R.id.tv_register);
		RegisterActivity r = p.current(RegisterActivity.class);
		p.type(R.id.user_phone, "12345678901");
		p.click(R.id.get_code);
		assertEquals("请填写有效的手机号码", Program.toast());
		p.type(R.id.user_phone, old.phone);
		p.click(R.id.get_code);
		assertEquals("用户已存在", Program.toast());
		String phone = "13912345678";
		p.type(R.id.user_phone, phone);
		TextView getCode = (TextView) r.findViewById(R.id.get_code);
		getCode.performClick();
		// The button is disabled once the code request returns. Its text counts down from 60, and
		// after 61 seconds of looper time it is restored and enabled.
		waitFor(() -> !getCode.isEnabled());
		assertTrue(getCode.getText().toString().matches("(60|59)秒后重新获取"));
		assertFalse(getCode.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isEnabled());
		String code = p.backend.lastCode(phone);
		// The wrong code is whichever of the two differs from the real one, so the check can't
		// pass by chance.
		p.type(R.id.code, code.equals("000000") ? "111111" : "000000");
		// The five-character password is refused before the code is checked. abc123 then passes on
		// to the code check.
		p.type(R.id.user_psd, "abc12");
		p.click(R.id.btn_register);
		assertEquals("请输入6-20位字母,数字组成的密码", Program.toast());
		p.type(R.id.user_psd, "abc123");
		p.click(R.id.btn_register);
		assertEquals("验证码不正确", Program.toast());
		p.type(R.id.code, code);
		p.click(R.id.btn_register);
		p.current(UserInfoActivity.class);
		// The new backend user is found by the id the app now holds.
		User u = p.backend.user(MainApplication.getInstance().getUserId_2());
		assertEquals(phone, u.phone);
		assertEquals("abc123", u.password);
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		User u = p.signedIn();
		u.phone = "19900001000";
		sp().stringWriter("user_password", "");
		p.launch();
		p.click(R.id.forget_password);
		p.current(ForgetPsdActivity.class);
		p.type(R.id.user_phone, u.phone);
		p.click(R.id.find_psd_code);
		String code = p.backend.lastCode(u.phone);
		p.type(R.id.code, code);
		p.type(R.id.user_psd, "newpass1");
		p.type(R.id.user_confirm_psd, "newpass2");
		p.click(R.id.btn_confirm);
		assertEquals("密码与确认密码不一致", Program.toast());
		p.type(R.id.user_confirm_psd, "newpass1");
		p.click(R.id.btn_confirm);
		p.current(LoginActivity.class);
		// After the reset the new password is stored, and the old secret1 is refused.
		assertEquals("newpass1", sp().stringReader("user_password"));
		p.type(R.id.user_account, u.phone);
		p.type(R.id.user_password, "secret1");
		p.click(R.id.btn_login);
		assertEquals("账户或密码不正确", Program.toast());
		p.type(R.id.user_password, "newpass1");
		p.click(R.id.btn_login);
		p.current(MainActivity.class);
	}

	@Test
	public void profileIsCompletedThenTheAbilityTestFollows() throws Exception {
		User u = account("13900002000", false);
		MainApplication.getInstance().setUserId(u.userid);
		// Starting UserInfoActivity directly, with the user id set, skips the launch sequence.
		UserInfoActivity info = (UserInfoActivity) p.start(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
		touchWithNothingFocused(info, R.id.ll_userinfo_bg);
		p.type(R.id.nick_name, "小红");
		p.click(R.id.bt_complete);
		assertEquals("请选择你的年级", Program.toast());
		// Choosing btn_nine is what puts grade c3 on the backend user.
		p.click(R.id.btn_nine);
		p.click(R.id.bt_complete);
		p.current(LearningAbilityTestActivity.class);
		assertEquals("小红", u.nickname);
		assertEquals("c3", u.grade);
		assertTrue(u.perfect);
	}

	@Test
	public void abilityTestScoresTwentyStatementsAndTheBackendKeepsTheDifficulty() throws Exception {
		User u = p.signedIn();
		// An empty initial difficulty sends the launch to the ability test.
		u.initialDifficulty = "";
		p.launch();
		p.current(LearningAbilityTestActivity.class);
		// "yes" to all: it scores on 9 of the 20 statements
		for (int i = 0; i < 20; i++) {
			p.current(LearningAbilityTestActivity.class).findViewById(R.id.rl_yes).performClick();
		}
		p.settle();
		LearnintAbilityTestResultActivity r = p.current(LearnintAbilityTestResultActivity.class);
		assertEquals("你是一个努力就能成功的学生!", ((TextView) r.findViewById(R.id.title)).getText().toString());
		p.click(R.id.btn_start_experience);
		p.current(MainActivity.class);
		assertTrue(r.isFinishing());
		// The backend keeps the difficulty found for this result, and a later launch goes straight
		// to the main screen.
		assertEquals("2", u.initialDifficulty);
		p.launch();
		p.current(MainActivity.class);
	}

	@Test
	public void usageLabelsOfScreensAndFragmentsReachTheBackend() throws Exception {
		User u = p.signedIn();
		p.launch();
		p.current(MainActivity.class);
		// Opening the main screen and then its left menu sends both usage labels to the user's
		// logs.
		p.click(R.id.mainF_left);
		assertTrue(u.logs.toString(), u.logs.contains("点击首页"));
		assertTrue(u.logs.toString(), u.logs.contains("点击左上角菜单icon"));
	}

	/** A user registered at the backend, not signed in on this device. */
	private User account(String phone, boolean perfect) {
		User u = new User();
		// Ids count up from 10001 by the number of users the backend already holds.
		u.userid = String.valueOf(10001 + p.backend.users.size());
		u.phone = phone;
		u.password = "secret1";
		u.perfect = perfect;
		p.backend.users.put(u.userid, u);
		return u;
	}

	private void guideSeen() {
		// false under guide_activity in my_pref lets a launch skip the guide.
		RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit().putString("guide_activity", "false").commit();
	}

	private static SPSaveUtil sp() {
		return SPSaveUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	private static boolean logged(String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WelcomeActivity")) {
			if (msg.equals(item.msg)) return true;
		}
		return false;
	}

	/** Runs the main looper, its clock a millisecond a step, until done (a worker thread or the backend is at work). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Gives up after 20 seconds of real time, and the final assertion then fails.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// The 20 ms of real sleep per step gives other threads time to work, so looper time
			// moves far slower than the wall clock.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Touches the view as a user touches the background, no view of the screen holding the focus. */
	static void touchWithNothingFocused(android.app.Activity a, int id) {
		if (a.getCurrentFocus() != null) a.getCurrentFocus().clearFocus();
		assertNull(a.getCurrentFocus());
		long t = SystemClock.uptimeMillis();
		View bg = a.findViewById(id);
		// The touch listener is called directly instead of the event being dispatched.
		shadowOf(bg).getOnTouchListener().onTouch(bg, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	/** A quick swipe from right to left across the guide. */
	private static void swipeLeft(View v) {
		int w = v.getWidth();
		// A width of zero means the guide was never laid out, and the swipe would move nothing.
		assertNotEquals(0, w);
		long t = SystemClock.uptimeMillis();
		// Going from 80 % to 20 % of the width drags 60 % of a screen left, well past the
		// quarter-width threshold for turning the page.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.5f, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.2f, 10, 0));
	}
}

/*
 * Exercises the STEAM tab of the main screen and the learning report for a signed-in user whose
 * state each test sets up: paid courses and a pending score kept in MainApplication. Results are
 * read back from views, from the user object and from the requests the backend recorded. setUp
 * marks the home intro as seen so its delayed popup never appears, and tearDown stops the program.
 * Helpers open the tab, pause before each tap, press the lock popup's open button and switch the
 * report's segment control. A game opens as AppActivity with its id and a status string in the
 * intent.
 */
package com.jalvonex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvonex.backend.User;
import com.jalvonex.student.fragment.LearningReportActivity;
import com.jalvonex.student.fragment.PayFragment;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.utils.SPSaveUtil;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The STEAM tab, its games through the engine's stand-in, and the learning report. */
@RunWith(RobolectricTestRunner.class)
public class SteamJobsTest {

	private Program p;
	private User u;

	@Before
	public void setUp() throws Exception {
		p = new Program();
		u = p.signedIn();
		// the home intro was seen before (its delayed popup would outlive a tab switched away at once)
		SPSaveUtil.getInstance(RuntimeEnvironment.getApplication()).boolWriter("hasShownIntroFlagMain", true);
	}

	@After
	public void tearDown() {
		p.stop();
	}

	/** Launches, opens the STEAM tab (menu item 2) and returns the main screen. */
	private MainActivity steamTab() throws Exception {
		p.launch();
		MainActivity m = p.current(MainActivity.class);
		// Menu index 2 selects the STEAM tab; settle() follows so the switch's pending work runs
		// before callers read the tab's views.
		m.setCurrentFragment(2);
		p.settle();
		return m;
	}

	/** Taps a view on the current screen; waits out Tools.isFastDoubleClick's half second first. */
	private void tap(int id) throws Exception {
		// 600 ms is more than the 500 ms double-click window and is measured in real time, which
		// the looper's idle clock does not advance, so back-to-back taps all count.
		Thread.sleep(600);
		p.click(id);
	}

	private static int image(View v) {
		// Compares images by the resource id their drawable was created from, so asserts can name
		// R.mipmap values directly.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/** The lock popup's text, after which its "开通" button is pressed. */
	private static String openFromLockPopup() {
		// The application's latest popup is taken as the lock popup; asserting isShowing proves
		// the tap really raised it before its button is pressed.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		String text = ((TextView) popup.getContentView().findViewById(R.id.tv_content)).getText().toString();
		popup.getContentView().findViewById(R.id.btn_lock).performClick();
		return text;
	}

	/** Opens the learning report from the STEAM tab. */
	private LearningReportActivity report() throws Exception {
		tap(R.id.steam_look_report);
		return p.current(LearningReportActivity.class);
	}

	/** Taps the report's segment control on its second half (the STEAM tab). */
	private void reportSteamTab(LearningReportActivity r) throws Exception {
		View seg = r.findViewById(R.id.segment_control);
		// Three quarters of the width lands in the right half of the control, and half the height
		// in its vertical middle; a 400 px wide, 80 px high control gets x = 300, y = 40.
		float x = seg.getWidth() * 0.75f, y = seg.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same time and point make one tap for the control's touch
		// handling.
		seg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		seg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		p.settle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void steamTabShowsGameStatesAndALockedGameLeadsToPay() throws Exception {
		MainActivity m = steamTab();
		// unpaid: today's game (the first on the day of registration) is a free trial, the others locked
		assertEquals(R.mipmap.free_limit_bg, image(m.findViewById(R.id.strong_memory_lock)));
		assertEquals(R.mipmap.lock_icon, image(m.findViewById(R.id.ball_lock)));
		tap(R.id.game_ball);
		assertEquals("该steam课程开通后才能使用噢", openFromLockPopup());
		p.settle();
		// Tag "8" in the main screen's fragment manager holds the pay fragment, so the lock
		// popup's button ends on the pay page.
		assertTrue(m.mFragmentManager.findFragmentByTag("8") instanceof PayFragment);
	}

	@Test
	public void openGameUploadsThePendingScoreAndStartsTheGame() throws Exception {
		// Adding "steam" to the user's paid list makes the yuanpan game show the enter image
		// instead of a lock.
		u.paid.add("steam");
		// A pending score from an earlier game; opening a game must upload it and leave the stored
		// value empty.
		MainApplication.getInstance().setSteamLastScore("{\"steamid\":\"1\",\"checkpoint\":\"2\",\"score\":\"90\"}");
		MainActivity m = steamTab();
		assertEquals(R.mipmap.game_enter_bg, image(m.findViewById(R.id.yuanpan_game_lock)));
		tap(R.id.game_yuanpan);
		AppActivity game = p.current(AppActivity.class);
		// The yuanpan game opens with game id 4; the status extra is a comma-separated list of
		// five entries, each 2.
		assertEquals(4, game.getIntent().getIntExtra("gameid", 0));
		assertEquals("2,2,2,2,2,", game.getIntent().getStringExtra("status"));
		assertTrue(p.backend.seen.toString().contains("\"steamid\":\"1\",\"checkpoint\":\"2\",\"score\":\"90\"}"));
		assertEquals("", MainApplication.getInstance().getSteamLastScore());
		// the uploaded score counts: 90 of game 1's 300 gives its unit score 30, which weighs into the abilities
		assertTrue(Integer.parseInt(u.brainValue) > 0);
	}

	@Test
	public void learningReportShowsAbilitiesAndUnitScoresAndStartsAGame() throws Exception {
		u.paid.add("steam");
		MainApplication.getInstance().setSteamLastScore("{\"steamid\":\"1\",\"checkpoint\":\"2\",\"score\":\"90\"}");
		steamTab();
		tap(R.id.game_class_memory);
		// Finishing the game at once means the report afterwards reflects only the uploaded 90
		// points.
		p.current(AppActivity.class).finish();
		p.settle();
		LearningReportActivity r = report();
		// game 1's unit score 30 (90 of 300) weighs 3 in memory (alone: 30) and 1 of 5 in concentration (6)
		assertEquals("今日得分：90点", text(r, R.id.tv_today_score));
		// Today's and the total score are both 90 because this single upload is the only score the
		// user has.
		assertEquals("总得分90点", text(r, R.id.tv_total_score));
		assertEquals("90", text(r, R.id.tv_value));
		assertEquals("30%", text(r, R.id.tv_memory));
		assertEquals("6%", text(r, R.id.tv_concentration));
		assertEquals("0%", text(r, R.id.tv_space_imagination));
		// Switches to the report's STEAM page, where one row per game appears with its own unit
		// score.
		reportSteamTab(r);
		assertTrue(r.findViewById(R.id.rl_ball).isShown());
		assertEquals("30%", text(r, R.id.tv_strong_memory));
		assertEquals("0%", text(r, R.id.tv_ball));
		tap(R.id.rl_ball);
		// The rl_ball row starts game id 2.
		assertEquals(2, p.current(AppActivity.class).getIntent().getIntExtra("gameid", 0));
	}

	@Test
	public void openingALockedGameFromTheReportLandsOnThePayTab() throws Exception {
		// No course is paid here, so every game reached from the report is locked.
		steamTab();
		LearningReportActivity r = report();
		reportSteamTab(r);
		tap(R.id.rl_plumber_mate);
		assertEquals("该steam课程开通后才能使用噢", openFromLockPopup());
		p.settle();
		MainActivity m = p.current(MainActivity.class);
		// The main screen is reached again with payflag 1 in its intent, and tag "8" holds the pay
		// fragment.
		assertEquals(1, m.getIntent().getIntExtra("payflag", 0));
		assertTrue(m.mFragmentManager.findFragmentByTag("8") instanceof PayFragment);
	}

	@Test
	public void reportCirclesTurnEachWithItsOwnAnimation() throws Exception {
		steamTab();
		LearningReportActivity r = report();
		// Durations of 20 s and 30 s differ, which shows each circle carries its own animation.
		assertEquals(20000, r.findViewById(R.id.learning_report_circle_middle).getAnimation().getDuration());
		assertEquals(30000, r.findViewById(R.id.learning_report_circle_inner).getAnimation().getDuration());
	}

	@Test
	public void leavingTheTabBeforeTheGameAnswersStaysOnTheNewTab() throws Exception {
		u.paid.add("steam");
		MainActivity m = steamTab();
		Thread.sleep(600);
		// performClick skips the tap helper so the tab switch follows at once, before the game
		// request is answered; the main screen must stay current afterwards.
		m.findViewById(R.id.game_yuanpan).performClick();
		m.setCurrentFragment(0);
		p.settle();
		assertSame(m, p.current());
	}

	@Test
	public void reportRebuiltAfterRotationHoldsEachPageOnce() throws Exception {
		steamTab();
		Bundle state = new Bundle();
		// A first report is built, saves its state into the bundle and is torn down, as an
		// activity is during a rotation.
		Robolectric.buildActivity(LearningReportActivity.class).setup().saveInstanceState(state).pause().stop().destroy();
		ActivityController<LearningReportActivity> c = Robolectric.buildActivity(LearningReportActivity.class).setup(state);
		p.settle();
		// Exactly two children show that restored pages were not added a second time next to newly
		// created ones.
		assertEquals(2, ((ViewGroup) c.get().findViewById(R.id.frame_learning)).getChildCount());
		c.pause().stop().destroy();
	}
}

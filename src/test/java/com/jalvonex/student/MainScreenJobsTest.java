/*
 * Drives MainActivity from launch under Robolectric. Each test builds a Program, signs in a
 * backend User, launches, and then acts by clicking rows, posting EventBus messages or tapping the
 * home carousel. It then checks views, stored preferences and the requests kept in the backend's
 * seen list. All helpers share the one Program: frames draws the decor view while advancing the
 * main looper so the drawer's slide moves on, popups and popup scan the window manager's attached
 * root views, and count and last search the request log by path.
 */
package com.jalvonex.student;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvonex.backend.User;
import com.jalvonex.student.config.MsgNotify;
import com.jalvonex.student.fragment.ErrorBenFragment;
import com.jalvonex.student.fragment.ExerciseFragment;
import com.jalvonex.student.fragment.LearningReportActivity;
import com.jalvonex.student.fragment.MainFragment;
import com.jalvonex.student.fragment.MessageFragment;
import com.jalvonex.student.fragment.PayFragment;
import com.jalvonex.student.fragment.PhysicalFragment;
import com.jalvonex.student.fragment.PlanetFragment;
import com.jalvonex.student.fragment.SteamFragment;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.ui.SubjectExerciseActivity;
import com.jalvonex.student.ui.setting.DetailTeachingMaterialActivity;
import com.jalvonex.student.ui.setting.PersonFragment;
import com.jalvonex.student.utils.PreferenceUtils;
import com.jalvonex.student.utils.SPSaveUtil;
import com.ypy.eventbus.EventBus;

import java.time.Duration;
import java.time.LocalDate;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The main screen and its home tab, from the program's start with a returning user. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

	/**
	 * Shared by every test and helper here; setUp builds a new one per test and tearDown stops it.
	 */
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
	public void menuSwitchesTheNineTabsDrawerFollowsMsgNotifyBackTwiceLeaves() throws Exception {
		p.signedIn();
		p.launch();
		MainActivity m = p.current(MainActivity.class);
		DrawerLayout drawer = (DrawerLayout) m.findViewById(R.id.id_drawerLayout);
		// The drawer only slides while frames draws and advances the clock, so each post is
		// followed by frames before the drawer is checked.
		frames(m);
		// MsgNotify(2) opens the left drawer and MsgNotify(3) closes it, as the two assertions
		// that follow show.
		EventBus.getDefault().post(new MsgNotify(2));
		frames(m);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		EventBus.getDefault().post(new MsgNotify(3));
		frames(m);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

		// Row i and tab class i belong together, and tab(m, i) finds the fragment by the tag
		// String.valueOf(i), so both arrays must keep the same order.
		int[] rows = { R.id.rl_home_page, R.id.rl_subject_exercise, R.id.rl_steam_courses, R.id.rl_physical,
				R.id.rl_planet_tribe, R.id.rl_error_ben, R.id.rl_mymessage, R.id.rl_person, R.id.rl_pay };
		Class<?>[] tabs = { MainFragment.class, ExerciseFragment.class, SteamFragment.class, PhysicalFragment.class,
				PlanetFragment.class, ErrorBenFragment.class, MessageFragment.class, PersonFragment.class, PayFragment.class };
		// Walks from the pay row (8) down to home (0), so the first click leaves the home tab that
		// launch opened and each click switches to a different tab.
		for (int i = tabs.length - 1; i >= 0; i--) {
			p.click(rows[i]);
			Fragment shown = tab(m, i);
			assertTrue(i + ": " + shown, tabs[i].isInstance(shown) && shown.isVisible());
		}
		// None of the nine rows starts another activity; the same MainActivity stays in front.
		assertSame(m, p.current());
		// a first visit of home left at once: its intro, due 500 ms later, must not come to a gone tab
		SPSaveUtil.getInstance(m).boolWriter("hasShownIntroFlagMain", false);
		// Both clicks run with no settle between them, so home is entered and left before its
		// delayed intro can run.
		m.findViewById(R.id.rl_home_page).performClick();
		m.findViewById(R.id.rl_subject_exercise).performClick();
		p.settle();
		assertTrue(tab(m, 1) instanceof ExerciseFragment);
		// The flag is still false afterwards, so the intro never ran for the home tab that was
		// left.
		assertFalse(SPSaveUtil.getInstance(m).boolReader("hasShownIntroFlagMain"));

		// back closes the open drawer first, then needs a second press within 2 s to leave
		EventBus.getDefault().post(new MsgNotify(2));
		frames(m);
		back(m);
		frames(m);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		assertFalse(m.isFinishing());
		// With the drawer closed, the next press only shows the press-again toast and keeps the
		// activity open.
		back(m);
		assertEquals("再次点击确定退出软件", Program.toast());
		assertFalse(m.isFinishing());
		// A third press, right after the toast, finishes the activity.
		back(m);
		assertTrue(m.isFinishing());
	}

	@Test
	public void homeShowsTheDashboardReLogsInOnResumeAndIntroducesItselfOnce() throws Exception {
		// Sets the backend values that the dashboard must show after launch.
		User u = p.signedIn();
		u.brainValue = "35";
		u.star = "2";
		u.steps.put(LocalDate.now().toString(), 5000);
		u.mastery.put("02", 60);
		p.launch();
		MainActivity m = p.current(MainActivity.class);
		// brainValue 35 is shown as 35%, and the steam bar's progress below is also 35.
		assertEquals("学能:  35%", text(m, R.id.main_text_steam));
		// 5000 steps recorded for today show as 5 stamina, one point per 1000 steps.
		assertEquals("体力:  5", text(m, R.id.main_text_physical));
		// Subject 02 with mastery 60 shows as 20%, so the text is not the raw mastery value.
		assertEquals("学科:  20%", text(m, R.id.main_text_subject));
		// Progress sits in a private field of the bar view, so it is read by reflection.
		assertEquals(35f, ReflectionHelpers.<Float>getField(m.findViewById(R.id.pro_steam), "progress"), 0);
		assertEquals(20f, ReflectionHelpers.<Float>getField(m.findViewById(R.id.pro_subject), "progress"), 0);
		// The day count is zero-padded to three digits, so day 1 shows as "001".
		assertEquals("001", text(m, R.id.tv_day_num));
		// star "2" picks the star2 mipmap for the planet image.
		assertEquals(R.mipmap.star2, shadowOf(((ImageView) m.findViewById(R.id.main_plante)).getDrawable()).getCreatedFromResId());

		// the first visit's intro popup, with the image the popup names by its compiled id
		assertEquals(1, popups(m, R.id.tv_intro_popup));
		TextView intro = (TextView) popup(m, R.id.tv_intro_popup).findViewById(R.id.tv_intro_popup);
		ImageSpan[] images = ((Spanned) intro.getText()).getSpans(0, intro.getText().length(), ImageSpan.class);
		assertEquals(2130903143, shadowOf(images[0].getDrawable()).getCreatedFromResId());
		// Showing the intro sets the flag that marks it as seen.
		assertTrue(SPSaveUtil.getInstance(m).boolReader("hasShownIntroFlagMain"));

		// the server's values change; going home again re-logs in silently, stores and shows them
		assertEquals(2, count("/sso/signinuser "));
		u.brainValue = "50";
		u.paid.add("math");
		JsonObject book = new JsonObject();
		book.addProperty("subject", "02");
		book.addProperty("bookid", "201");
		book.addProperty("editionname", "人教版");
		u.books.add(book);
		// Going home again makes one more silent sign-in (2 becomes 3). Its answer refreshes the
		// dashboard and stores the paid state and the textbook.
		p.click(R.id.rl_home_page);
		assertEquals(3, count("/sso/signinuser "));
		assertEquals("学能:  50%", text(m, R.id.main_text_steam));
		// "math" in paid stores mathState "1". Compare the "2" stored for the unpaid user in the
		// textbook test.
		assertEquals("1", PreferenceUtils.getInstance().getData("mathState", ""));
		// The book's bookid is stored under its subject key, "02".
		assertEquals("201", PreferenceUtils.getInstance().getData("02", ""));
		assertEquals("人教版", MainApplication.getInstance().getEditionNameMath());
		// Still one intro window: the second visit adds no new intro.
		assertEquals(1, popups(m, R.id.tv_intro_popup));
	}

	@Test
	public void subjectTaskWithoutTextbookAsksForOneThenOpensTheUnitsQuestions() throws Exception {
		User u = p.signedIn();
		p.launch();
		MainActivity m = p.current(MainActivity.class);
		// This user has no textbook and math is not paid, so mathState is "2".
		assertEquals("2", PreferenceUtils.getInstance().getData("mathState", ""));
		// Offset 0 taps the item centred at launch, which is the subject task.
		tapCarousel(m, 0);
		View lock = popup(m, R.id.tv_content);
		assertEquals("教材为空,是否去设置教材", ((TextView) lock.findViewById(R.id.tv_content)).getText().toString());
		// btn_lock accepts the offer and leads to the textbook chooser.
		lock.findViewById(R.id.btn_lock).performClick();
		p.settle();

		DetailTeachingMaterialActivity d = p.current(DetailTeachingMaterialActivity.class);
		// The chooser is opened for subject 02 through the "account" extra.
		assertEquals("02", d.getIntent().getStringExtra("account"));
		AdapterView<?> grid = (AdapterView<?>) d.findViewById(R.id.gv_teaching_material);
		// The backend offers two editions; the first, bookid 201, is picked and confirmed below.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		p.settle();

		// Confirming returns to the same MainActivity and stores the choice on the server and in
		// MainApplication.
		assertSame(m, p.current());
		assertEquals("201", u.books.get(0).get("bookid").getAsString());
		assertEquals("1", MainApplication.getInstance().getIsMath());
		assertEquals("人教版", MainApplication.getInstance().getEditionNameMath());

		// With a textbook set, the same tap now opens the exercises.
		tapCarousel(m, 0);
		SubjectExerciseActivity s = p.current(SubjectExerciseActivity.class);
		Intent i = s.getIntent();
		assertEquals(1, i.getIntExtra("type", 0));
		assertEquals("02", i.getStringExtra("subjectid"));
		assertEquals("1", i.getStringExtra("style"));
		// The section request sent for the exercises carries the chosen bookid 201.
		assertTrue(last("/subject/subjectsec ").contains("\"bookid\":\"201\""));
		// The secids passed to the exercise screen are also stored for doing the exercise again.
		assertEquals(i.getStringExtra("secids"), PreferenceUtils.getInstance().getData("again_exercise_secids", ""));
	}

	@Test
	public void lockedSubjectLeadsToThePayTabAndGradeWithoutPhysicsSaysSo() throws Exception {
		User u = p.signedIn();
		// Subject 02 is marked as tried and nothing is paid, so the subject task is locked.
		u.tried.add("02");
		p.launch();
		MainActivity m = p.current(MainActivity.class);
		// Offset +1 centres the physics item, which this grade lacks.
		tapCarousel(m, 1);
		assertEquals("该年级没有物理", Program.toast());
		// The selection stays where the last tap left it, so -1 undoes the +1 and centres the
		// subject task again.
		tapCarousel(m, -1);
		View lock = popup(m, R.id.tv_content);
		assertEquals("学科任务开通后才可以使用噢", ((TextView) lock.findViewById(R.id.tv_content)).getText().toString());
		lock.findViewById(R.id.btn_lock).performClick();
		p.settle();
		// Accepting the lock popup switches MainActivity to the pay tab (index 8) instead of
		// opening exercises.
		assertTrue(tab(m, 8) instanceof PayFragment);
		// No section request is sent for a locked subject.
		assertEquals(0, count("/subject/subjectsec "));
	}

	@Test
	public void headerOpensMenuReportPlanetAndPractice() throws Exception {
		p.signedIn();
		p.launch();
		MainActivity m = p.current(MainActivity.class);
		// The left header icon opens the drawer.
		p.click(R.id.mainF_left);
		frames(m);
		assertTrue(((DrawerLayout) m.findViewById(R.id.id_drawerLayout)).isDrawerOpen(Gravity.LEFT));
		// Closes the drawer so it does not cover the next clicks.
		EventBus.getDefault().post(new MsgNotify(3));
		p.click(R.id.mainF_right);
		p.current(LearningReportActivity.class);
		// The report screen's back icon returns to MainActivity.
		p.click(R.id.learning_left);
		assertSame(m, p.current());
		// The planet image switches to the planet tab (index 4).
		p.click(R.id.main_plante);
		assertTrue(tab(m, 4) instanceof PlanetFragment);
		// Goes back to home first, because the radar view belongs to the home tab.
		p.click(R.id.rl_home_page);
		p.click(R.id.radar);
		assertTrue(tab(m, 1) instanceof ExerciseFragment);
	}

	@Test
	public void steamFromHomeUploadsThePendingScoreThenOpensTodaysGame() throws Exception {
		User u = p.signedIn();
		// With steam paid, the steam item opens a game.
		u.paid.add("steam");
		p.launch();
		MainActivity m = p.current(MainActivity.class);
		// A score left by an earlier game is stored before the tap; the tap must upload it first.
		MainApplication.getInstance().setSteamLastScore("{\"steamid\":\"1\",\"checkpoint\":\"2\",\"score\":\"80\"}");
		// Offset -1 from the launch position centres the steam item.
		tapCarousel(m, -1);
		AppActivity game = p.current(AppActivity.class);
		assertEquals(1, game.getIntent().getIntExtra("gameid", 0));
		// The status string from the server goes both into the game's intent and into the stored
		// "status" value.
		assertEquals("2,2,2,2,2,", game.getIntent().getStringExtra("status"));
		assertEquals("2,2,2,2,2,", PreferenceUtils.getInstance().getData("status", ""));
		// Compares positions in the request log: the score upload comes before the request for
		// today's game.
		assertTrue(p.backend.seen.indexOf(last("/game/steamscore ")) < p.backend.seen.indexOf(last("/game/steammain ")));
		assertTrue(last("/game/steamscore ").contains("\"checkpoint\":\"2\",\"score\":\"80\""));
		// The upload marks steam as finished today on the backend, and the stored pending score is
		// then emptied.
		assertEquals(LocalDate.now().toString(), u.finishedOn.get("steam"));
		assertEquals("", MainApplication.getInstance().getSteamLastScore());

		// unpaid, with today's free game used: the server refuses it and no game opens
		game.finish();
		p.settle();
		u.paid.clear();
		u.tried.add("steam");
		// The selection is still on steam, so offset 0 taps it again.
		tapCarousel(m, 0);
		assertEquals("关卡未解锁", Program.toast());
		assertSame(m, p.current());
	}

	@Test
	public void steamBeforeItsStateIsStoredOpensNothing() throws Exception {
		p.signedIn();
		p.launch();
		MainActivity m = p.current(MainActivity.class);
		// An empty steamState stands for a state that has not been stored yet.
		PreferenceUtils.getInstance().putData("steamState", "");
		tapCarousel(m, -1);
		assertSame(m, p.current());
		// The tap sends no request at all, not even one that fails.
		assertEquals(0, count("/game/steammain "));
	}

	@Test
	public void leavingHomeBeforeTheGameAnswersStaysOnTheNewTab() throws Exception {
		p.signedIn().paid.add("steam");
		p.launch();
		MainActivity m = p.current(MainActivity.class);
		AdapterView<?> gallery = (AdapterView<?>) m.findViewById(R.id.gallery);
		// Centres the steam item directly, one place before the launch selection.
		gallery.setSelection(gallery.getSelectedItemPosition() - 1);
		p.settle();
		// Taps without settling, so the game request is still unanswered when the tab changes on
		// the next line.
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		m.setCurrentFragment(1);
		// Only now can the game's answer arrive; it must neither open the game nor bring home
		// back.
		p.settle();
		assertSame(m, p.current());
		assertTrue(tab(m, 1) instanceof ExerciseFragment);
	}

	@Test
	public void homeViewBuiltAgainWithoutDestroyComesBack() throws Exception {
		p.signedIn();
		p.launch();
		MainActivity m = p.current(MainActivity.class);
		// the home tab's view built again without the tab being destroyed (as on return from a back stack)
		Fragment home = tab(m, 0);
		// Detach and attach with commitNow rebuild the fragment's view at once while the same
		// fragment instance is kept.
		m.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
		m.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
		p.settle();
		// The rebuilt home view is shown again.
		assertTrue(home.getView().isShown());
	}

	private static Fragment tab(MainActivity m, int index) {
		// MainActivity tags each tab fragment with its menu index, from 0 for home to 8 for pay.
		return m.getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
	}

	private static String text(MainActivity m, int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	/** Draws the screen frame by frame while the clock runs, as a device does: the drawer slides only while drawn. */
	private void frames(MainActivity m) throws Exception {
		p.settle();
		// A 1×1 bitmap is enough, because the drawing only has to run for the drawer to move. 50
		// frames of 20 ms give one second of animation.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 50; i++) {
			m.getWindow().getDecorView().draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private void back(MainActivity m) throws Exception {
		// A down then an up event make one full press of the back key, followed by settle.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		p.settle();
	}

	/** Moves the home carousel by offset items, then taps the centred one. */
	private void tapCarousel(MainActivity m, int offset) throws Exception {
		AdapterView<?> gallery = (AdapterView<?>) m.findViewById(R.id.gallery);
		if (offset != 0) {
			gallery.setSelection(gallery.getSelectedItemPosition() + offset);
			p.settle();
		}
		int position = gallery.getSelectedItemPosition();
		// The position is passed as the item id too, then settle runs whatever the tap started.
		gallery.performItemClick(gallery.getSelectedView(), position, position);
		p.settle();
	}

	/** The shown popup windows holding a view with this id. */
	private static int popups(MainActivity m, int id) {
		int n = 0;
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(m.getWindowManager())).getViews()) {
			// Only attached roots are counted, so popups that were dismissed do not add to the
			// total.
			if (v.isAttachedToWindow() && v.findViewById(id) != null) n++;
		}
		return n;
	}

	private static View popup(MainActivity m, int id) {
		View found = null;
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(m.getWindowManager())).getViews()) {
			// Keeps the last matching root in the window manager's list, so the newest popup wins
			// when several match.
			if (v.isAttachedToWindow() && v.findViewById(id) != null) found = v;
		}
		assertNotNull("no popup with " + id, found);
		return found;
	}

	private int count(String path) {
		int n = 0;
		// Counts by substring, so the path argument decides how exact the match is.
		for (String s : p.backend.seen) if (s.contains(path)) n++;
		return n;
	}

	private String last(String path) {
		String found = null;
		// Keeps the latest matching request. When none matched, the failure message prints the
		// whole log.
		for (String s : p.backend.seen) if (s.contains(path)) found = s;
		assertNotNull(path + " not requested: " + p.backend.seen, found);
		return found;
	}
}

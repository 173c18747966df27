/*
 * Robolectric tests that drive the app through a Program harness (p), whose Backend holds a users
 * map, a route hook and a seen log of the requests made. Each test first sets fields of the
 * signed-in user (books, paid, tried, brainValue, star) or adds neighbours, then opens the planet
 * tab with planet() and checks what the app shows: texts, drawable resource ids, popups, intent
 * extras, reflected progress fields and the order of recorded requests. setUp marks four intro
 * flags as shown, and each test that checks an intro clears its own flag first. tap() sleeps 500
 * ms of real time before each click, because Tools.isFastDoubleClick measures
 * System.currentTimeMillis, which the Robolectric looper clock does not move.
 */
package com.jalvonex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvonex.backend.Backend;
import com.jalvonex.backend.User;
import com.jalvonex.student.config.UrlConfig;
import com.jalvonex.student.fragment.FactoryFragment;
import com.jalvonex.student.fragment.PayFragment;
import com.jalvonex.student.fragment.PlanetMainActivity;
import com.jalvonex.student.ui.AnswerResultActivity;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.ui.SubjectExerciseActivity;
import com.jalvonex.student.ui.setting.DetailTeachingMaterialActivity;
import com.jalvonex.student.utils.PreferenceUtils;
import com.jalvonex.student.utils.SPSaveUtil;
import com.jalvonex.student.view.BackgroundView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The planet tribe: planet tab, subject task and STEAM game from it, star map, ranking, factory. */
@RunWith(RobolectricTestRunner.class)
public class PlanetJobsTest {

	/**
	 * A new harness for each test; tearDown stops it.
	 */
	private Program p;
	/**
	 * The user that signedIn() returns. Tests change its fields before planet(), and their
	 * assertions expect those values on screen, for example brainValue "35" shown as "学能:  35%".
	 */
	private User u;
	private SPSaveUtil sp;

	@Before
	public void setUp() throws Exception {
		p = new Program();
		u = p.signedIn();
		// The store over the application context. Tests write intro flags through it and read them
		// back after the app has run.
		sp = SPSaveUtil.getInstance(RuntimeEnvironment.getApplication());
		// Keys are "hasShownIntroFlag" plus the screen name, such as "hasShownIntroFlagRank". The
		// factory's flag is not set here, and
		// leavingTheStarMapOrFactoryWithinHalfASecondShowsNoIntro expects it still false.
		for (String screen : new String[]{"Main", "PlanetMain", "Rank", "StarMap"}) {
			sp.boolWriter("hasShownIntroFlag" + screen, true);
		}
	}

	@After
	public void tearDown() {
		p.stop();
	}

	/**
	 * Subject "02" is the id that subjectTaskFromThePlanetOpensTodaysUnit expects as the
	 * "subjectid" extra. Without this book, tapping math asks the user to choose a textbook.
	 */
	private void giveMathBook() {
		JsonObject book = new JsonObject();
		book.addProperty("subject", "02");
		book.addProperty("bookid", "201");
		book.addProperty("editionname", "人教版");
		u.books.add(book);
	}

	/** Another user of the backend, on the first planet. */
	private void neighbour(String userid, String nickname) {
		User n = new User();
		n.userid = userid;
		// Drops the first character of the id, so "10000" gives the phone "1390000" + "0000" =
		// "13900000000".
		n.phone = "1390000" + userid.substring(1);
		n.password = "secret2";
		n.nickname = nickname;
		// Keyed by userid, so a second call with the same id replaces the first neighbour.
		p.backend.users.put(userid, n);
	}

	/** From the start to the planet tab. */
	private View planet() throws Exception {
		p.launch();
		p.click(R.id.rl_planet_tribe);
		// Tag "4" is the planet fragment in MainActivity. Its view is the root for the assertions,
		// and leavingThePlanetBeforeTheGameAnswersStartsNoGame removes it by the same tag.
		return p.current(MainActivity.class).getSupportFragmentManager().findFragmentByTag("4").getView();
	}

	private static String text(View root, int id) {
		// Throws a ClassCastException if the id is not a TextView, and a NullPointerException if
		// the id is missing from root.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int image(View root, int id) {
		// getCreatedFromResId is the resource id Robolectric recorded when the drawable was
		// loaded, so it can be compared with R.mipmap constants.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The latest window (popup) of the current screen that holds this view. */
	private View popup(int id) {
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(p.current().getWindowManager())).getViews();
		// Walks from the last window added back to the first, so the newest popup wins when
		// several hold the same id.
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = windows.get(i).findViewById(id);
			if (v != null) return v;
		}
		throw new AssertionError("no popup with view " + id);
	}

	@Test
	public void planetTabShowsThePlanetItsPeopleAndTheSubjectLocks() throws Exception {
		// Clears the flag that setUp set, so the planet intro shows this time. The last assertion
		// checks that the app wrote the flag back.
		sp.boolWriter("hasShownIntroFlagPlanetMain", false);
		neighbour("10000", "小红");
		u.paid.add("math");
		u.brainValue = "35";
		View tab = planet();
		assertEquals("蓝色海洋", text(tab, R.id.tv_star_name));
		// Two people: the signed-in user and the neighbour "10000".
		assertEquals("2", text(tab, R.id.tv_star_renshu));
		assertEquals(R.mipmap.planet_math, image(tab, R.id.iv_math));
		// Only "math" is in paid, so physics and chemistry are expected to show the limit-free
		// icon rather than the subject icon.
		assertEquals(R.mipmap.planet_limit_free, image(tab, R.id.iv_physical));
		assertEquals(R.mipmap.planet_limit_free, image(tab, R.id.iv_chemisty));
		assertEquals("学能:  35%", text(tab, R.id.main_text_steam));
		// Reads the bar's private progress field by reflection, with a tolerance of 0.1.
		assertEquals(35f, (float) ReflectionHelpers.getField(tab.findViewById(R.id.pro_steam), "progress"), 0.1f);
		assertEquals("强力记忆", text(tab, R.id.show_game_name));
		assertTrue(text(popup(R.id.tv_intro_popup), R.id.tv_intro_popup).startsWith("我们现在在地球上"));
		assertTrue(sp.boolReader("hasShownIntroFlagPlanetMain"));
	}

	@Test
	public void subjectTaskFromThePlanetOpensTodaysUnit() throws Exception {
		giveMathBook();
		planet();
		tap(R.id.ll_math_subject);
		SubjectExerciseActivity exercise = p.current(SubjectExerciseActivity.class);
		// The exercise screen must be opened with type 2, subject "02" and the section ids
		// "2111,2112" joined by a comma.
		assertEquals(2, exercise.getIntent().getIntExtra("type", 0));
		assertEquals("02", exercise.getIntent().getStringExtra("subjectid"));
		assertEquals("2111,2112", exercise.getIntent().getStringExtra("secids"));
	}

	@Test
	public void subjectWithoutTextbookAsksToChooseOne() throws Exception {
		planet();
		tap(R.id.ll_math_subject);
		assertEquals("教材为空,是否去设置教材", text(popup(R.id.tv_content), R.id.tv_content));
		// btn_lock is the popup's confirm button. settle lets the new screen start before
		// p.current reads it.
		popup(R.id.btn_lock).performClick();
		p.settle();
		assertEquals("数学", p.current(DetailTeachingMaterialActivity.class).getIntent().getStringExtra("teach"));
	}

	@Test
	public void lockedSubjectOffersThePurchase() throws Exception {
		giveMathBook();
		// A subject in tried is expected to show the lock icon even though a book exists.
		// Confirming the popup opens PayFragment under tag "8".
		u.tried.add("02");
		View tab = planet();
		assertEquals(R.mipmap.planet_lock, image(tab, R.id.iv_math));
		tap(R.id.ll_math_subject);
		assertEquals("是否解锁学科", text(popup(R.id.tv_content), R.id.tv_content));
		popup(R.id.btn_lock).performClick();
		p.settle();
		assertTrue(p.current(MainActivity.class).getSupportFragmentManager().findFragmentByTag("8") instanceof PayFragment);
	}

	@Test
	public void todaysSteamGameUploadsTheLastScoreAndStartsTheGame() throws Exception {
		u.paid.add("steam");
		planet();
		// what the game left behind after its last run
		MainApplication.getInstance().setSteamLastScore("{\"steamid\":\"1\",\"checkpoint\":\"1\",\"score\":\"80\"}");
		// p.click rather than tap: no click has been accepted in this test yet, so the fast-click
		// check lets this one through.
		p.click(R.id.ll_steam_game);
		AppActivity game = p.current(AppActivity.class);
		assertEquals(1, game.getIntent().getIntExtra("gameid", 0));
		String seen = p.backend.seen.toString();
		int score = seen.indexOf("/game/steamscore ");
		// Requires a steamscore request, then the saved score "80" after it, and then a steammain
		// request after that score. The message shows the whole log if the check fails.
		assertTrue(seen, score >= 0 && seen.indexOf("\"score\":\"80\"", score) > score && seen.indexOf("/game/steammain ", score) > score);
		// After the upload, the saved last score must be cleared to "".
		assertEquals("", MainApplication.getInstance().getSteamLastScore());
	}

	@Test
	public void steamEntryWithoutTodaysGameStaysOnThePlanet() throws Exception {
		planet();
		// An empty steamState. The only check is that p.current still finds MainActivity
		// afterwards.
		PreferenceUtils.getInstance().putData("steamState", "");
		tap(R.id.ll_steam_game);
		p.current(MainActivity.class);
	}

	@Test
	public void leavingThePlanetBeforeTheGameAnswersStartsNoGame() throws Exception {
		final CountDownLatch left = new CountDownLatch(1);
		// The handler blocks on the latch, so the steammain answer cannot arrive until the planet
		// fragment has been removed.
		p.backend.route(UrlConfig.STEAM_GAME_MAIN, new Backend.Handler() {
			@Override
			public JsonObject handle(Backend.Call call) throws Exception {
				left.await(); // a slow answer, still on its way when the user leaves
				JsonObject o = Backend.ok();
				o.add("gamelist", new JsonArray());
				return o;
			}
		});
		MainActivity main = (MainActivity) planet().getContext();
		// Stands in for tap(): this test keeps a direct reference to main and clicks the view
		// itself.
		Thread.sleep(500);
		main.findViewById(R.id.ll_steam_game).performClick();
		// Waits up to 500 × 20 ms = 10 s of real time until the request has reached the backend.
		for (int i = 0; i < 500 && !p.backend.seen.toString().contains("/game/steammain "); i++) Thread.sleep(20);
		// commitNow removes the planet fragment at once, before the latch releases the answer.
		main.getSupportFragmentManager().beginTransaction().remove(main.getSupportFragmentManager().findFragmentByTag("4")).commitNow();
		left.countDown();
		// Gives the backend thread time to return its answer. The looper idle then runs whatever
		// the app posted to the main thread.
		Thread.sleep(1000);
		// the answer reaches a planet tab that is gone: nothing happens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The test passes if no game screen start throws during the idle, and if the request was
		// really sent.
		assertTrue(p.backend.seen.toString().contains("/game/steammain "));
	}

	@Test
	public void starMapShowsThePlanetsReached() throws Exception {
		// With star "2", the map is expected to show "NO.002", the second planet's name and two
		// pages of planets.
		u.star = "2";
		planet();
		p.click(R.id.starmap_logo);
		PlanetMainActivity map = p.current(PlanetMainActivity.class);
		assertEquals("星球图鉴", text(map.getWindow().getDecorView(), R.id.tv_name));
		View root = map.getSupportFragmentManager().findFragmentByTag("StarMapFragment").getView();
		assertEquals("NO.002", text(root, R.id.tv_rank));
		assertEquals("水族馆海底世界", text(root, R.id.tv_plante_name));
		ViewPager pager = (ViewPager) root.findViewById(R.id.vpager);
		assertEquals(2, pager.getAdapter().getCount());
		GridView first = null;
		// Pages are not kept in a known order among the pager's children, so the first page is
		// found as the grid whose third row is numbered "003".
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView g = (GridView) pager.getChildAt(i);
			if (text(g.getAdapter().getView(2, null, g), R.id.txt_plante_num).equals("003")) first = g;
		}
		assertNotNull(first);
		// Planets up to star 2 show their own images, and the third shows not_show.
		assertEquals(R.mipmap.star1, image(first.getAdapter().getView(0, null, first), R.id.img_plante));
		assertEquals(R.mipmap.star2, image(first.getAdapter().getView(1, null, first), R.id.img_plante));
		assertEquals(R.mipmap.not_show, image(first.getAdapter().getView(2, null, first), R.id.img_plante));
		// the row of a hidden code, scrolled back to the first star
		View reused = first.getAdapter().getView(0, first.getAdapter().getView(2, null, first), first);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.iv_remove_star).getVisibility());
		assertEquals("", text(reused, R.id.txt_plante_num));
	}

	@Test
	public void starMapBeforeTheStarIsKnownKeepsTheLayoutTexts() throws Exception {
		planet();
		// Clears the star id after the tab has loaded, so the star map opens with no star known.
		MainApplication.getInstance().setStarId("");
		tap(R.id.starmap_logo);
		View root = p.current(PlanetMainActivity.class).getSupportFragmentManager().findFragmentByTag("StarMapFragment").getView();
		assertEquals("", text(root, R.id.tv_rank));
	}

	@Test
	public void leavingTheStarMapOrFactoryWithinHalfASecondShowsNoIntro() throws Exception {
		sp.boolWriter("hasShownIntroFlagStarMap", false);
		planet();
		// Opens the screen with flag 1 and then flag 3. Each is destroyed right after setup, and 1
		// s of looper time lets any delayed intro run.
		for (int flag : new int[]{1, 3}) {
			Intent open = new Intent(p.current(), PlanetMainActivity.class).putExtra("flag", flag);
			Robolectric.buildActivity(PlanetMainActivity.class, open).setup().pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// Neither intro flag was written, so no intro was shown for screens left that fast.
		assertFalse(sp.boolReader("hasShownIntroFlagStarMap"));
		assertFalse(sp.boolReader("hasShownIntroFlagFactory"));
	}

	/** A tap after a user's pause: Tools.isFastDoubleClick drops a tap within 500 ms (real time) of the last. */
	private void tap(int id) throws Exception {
		Thread.sleep(500);
		p.click(id);
	}

	/** Today's math unit from the planet tab with both answers right, back on the main screen. */
	private void practiseMathRight() throws Exception {
		tap(R.id.ll_math_subject);
		// Answers C and then B count as both right in this unit, and the result screen is expected
		// to follow.
		tap(R.id.answer_C);
		tap(R.id.answer_B);
		p.current(AnswerResultActivity.class);
		p.click(R.id.iv_back);
	}

	@Test
	public void rankingListsThePlanetsPeopleByPoints() throws Exception {
		giveMathBook();
		neighbour("10000", "小红");
		planet();
		practiseMathRight();
		tap(R.id.rank_logo);
		PlanetMainActivity rank = p.current(PlanetMainActivity.class);
		View root = rank.getSupportFragmentManager().findFragmentByTag("RankFragment").getView();
		assertEquals("星球人数: 2", text(root, R.id.plante_people));
		// After one unit practised, the signed-in user is first.
		assertEquals("第1位", text(root, R.id.plante_ranking));
		ListView list = (ListView) root.findViewById(R.id.list_plante_people);
		// the list's own count follows the adapter only when it is told of the change
		assertEquals(2, list.getCount());
		assertEquals("小明", text(list.getChildAt(0), R.id.tv_name));
		assertEquals("20分", text(list.getChildAt(0), R.id.tv_rank_score));
		// The second row is taken from the adapter rather than from the list's children.
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("小红", text(second, R.id.tv_name));
		assertEquals("2", text(second, R.id.tv_rank));
	}

	@Test
	public void factoryShowsItsPagesTheBuiltPartAndItsIntro() throws Exception {
		giveMathBook();
		planet();
		practiseMathRight();
		// the planet tab again, as a new visit reads the planet
		p.click(R.id.rl_planet_tribe);
		tap(R.id.factory_logo);
		PlanetMainActivity factory = p.current(PlanetMainActivity.class);
		FactoryFragment f = (FactoryFragment) factory.getSupportFragmentManager().findFragmentByTag("FactoryFragment");
		ViewPager pager = (ViewPager) f.getView().findViewById(R.id.vpager);
		// Four factory pages, and the first page's indicator is selected.
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(f.getView().findViewById(R.id.image1).isSelected());
		// one question set passed: one of the four parts of the planet built
		assertEquals(25f, (float) ReflectionHelpers.getField(f.getView().findViewById(R.id.rcp_progress), "progress"), 0.1f);
		// Drops U+FFFC, the object replacement character that stands for an inline image in the
		// text, before comparing.
		assertEquals("建造宇宙飞船的工厂。", text(popup(R.id.tv_intro_popup), R.id.tv_intro_popup).replace("\uFFFC", "").trim());

		// Without animation. settle lets the page-change callbacks run.
		pager.setCurrentItem(1, false);
		p.settle();
		assertTrue(f.getView().findViewById(R.id.image2).isSelected());
		// The second part is not built yet, so its bar reads 0.
		assertEquals(0f, (float) ReflectionHelpers.getField(f.getView().findViewById(R.id.rcp_progress), "progress"), 0.1f);
	}

	/** The ranking's and the factory's views made again (detached and attached) show their content once. */
	@Test
	public void rankingAndFactoryViewsMadeAgainShowTheirContentOnce() throws Exception {
		neighbour("10000", "小红");
		planet();
		tap(R.id.rank_logo);
		PlanetMainActivity screen = p.current(PlanetMainActivity.class);
		Fragment rank = screen.getSupportFragmentManager().findFragmentByTag("RankFragment");
		// Detaching and attaching makes the fragment create its view again. The count of 2 checks
		// that rows were not added twice.
		screen.getSupportFragmentManager().beginTransaction().detach(rank).commitNow();
		screen.getSupportFragmentManager().beginTransaction().attach(rank).commitNow();
		p.settle();
		assertEquals(2, ((ListView) rank.getView().findViewById(R.id.list_plante_people)).getCount());

		// Switches the same screen to the factory tab before repeating the detach and attach.
		p.click(R.id.rb_factory);
		Fragment factory = screen.getSupportFragmentManager().findFragmentByTag("FactoryFragment");
		screen.getSupportFragmentManager().beginTransaction().detach(factory).commitNow();
		screen.getSupportFragmentManager().beginTransaction().attach(factory).commitNow();
		assertEquals(4, ((ViewPager) factory.getView().findViewById(R.id.vpager)).getAdapter().getCount());
	}

	@Test
	public void factoryPagesStopWithTheScreen() throws Exception {
		giveMathBook();
		planet();
		tap(R.id.factory_logo);
		PlanetMainActivity factory = p.current(PlanetMainActivity.class);
		FactoryFragment f = (FactoryFragment) factory.getSupportFragmentManager().findFragmentByTag("FactoryFragment");
		((ViewPager) f.getView().findViewById(R.id.vpager)).setCurrentItem(3, false);
		p.settle();
		List<Object> bars = new ArrayList<Object>();
		// pro1 is each page's progress bar, read by reflection.
		for (Fragment page : f.getChildFragmentManager().getFragments()) bars.add(ReflectionHelpers.getField(page, "pro1"));
		assertEquals(4, bars.size());
		p.click(R.id.left_close);
		p.current(MainActivity.class);
		List<Object> left = new ArrayList<Object>();
		// Snapshots each bar's progress once the screen has closed.
		for (Object bar : bars) left.add(ReflectionHelpers.getField(bar, "progress"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After 2 s of looper time the values must be unchanged, so nothing went on animating the
		// closed pages.
		for (int i = 0; i < bars.size(); i++) assertEquals(left.get(i), ReflectionHelpers.getField(bars.get(i), "progress"));
	}

	/** The planet's scrolling background, 100 px wide: layer 1 as wide, layer 2 a little wider, layer 3 half as wide. */
	@Test
	public void backgroundLayersKeepScrollingAndLayerFourKeepsItsMirror() {
		BackgroundView v = new BackgroundView(RuntimeEnvironment.getApplication());
		Bitmap four = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
		v.setBitmaps(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(102, 10, Bitmap.Config.ARGB_8888),
				Bitmap.createBitmap(50, 10, Bitmap.Config.ARGB_8888), four);
		v.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		// Layout at 100 × 100, so the view's width matches layer 1 (100), is 2 px less than layer
		// 2 (102) and is twice layer 3 (50).
		v.layout(0, 0, 100, 100);
		// A Canvas with no bitmap is enough, because only the offset fields are checked.
		Canvas canvas = new Canvas();
		// 300 frames, and on each frame every one of the first three offsets must change.
		for (int frame = 0; frame < 300; frame++) {
			float[] before = {ReflectionHelpers.<Float>getField(v, "bm1_Offset"), ReflectionHelpers.<Float>getField(v, "bm2_Offset"), ReflectionHelpers.<Float>getField(v, "bm3_Offset")};
			v.draw(canvas);
			assertTrue("layer 1 at frame " + frame, before[0] != ReflectionHelpers.<Float>getField(v, "bm1_Offset"));
			assertTrue("layer 2 at frame " + frame, before[1] != ReflectionHelpers.<Float>getField(v, "bm2_Offset"));
			assertTrue("layer 3 at frame " + frame, before[2] != ReflectionHelpers.<Float>getField(v, "bm3_Offset"));
		}
		// The mirrored fourth layer keeps the source width of 30.
		assertEquals(30, ReflectionHelpers.<Bitmap>getField(v, "mRevBm4").getWidth());
	}
}

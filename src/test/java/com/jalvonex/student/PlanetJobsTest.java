package com.jalvonex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvonex.backend.User;
import com.jalvonex.student.fragment.FactoryFragment;
import com.jalvonex.student.fragment.PayFragment;
import com.jalvonex.student.fragment.PlanetMainActivity;
import com.jalvonex.student.ui.AnswerResultActivity;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.ui.SubjectExerciseActivity;
import com.jalvonex.student.ui.setting.DetailTeachingMaterialActivity;
import com.jalvonex.student.utils.SPSaveUtil;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** Issue 8, the planet tribe: planet tab, subject task and STEAM game from it, star map, ranking, factory. */
@RunWith(RobolectricTestRunner.class)
public class PlanetJobsTest {

	private Program p;
	private User u;
	private SPSaveUtil sp;

	@Before
	public void setUp() throws Exception {
		p = new Program();
		u = p.signedIn();
		sp = SPSaveUtil.getInstance(RuntimeEnvironment.getApplication());
		for (String screen : new String[]{"Main", "PlanetMain", "Rank", "StarMap"}) {
			sp.boolWriter("hasShownIntroFlag" + screen, true);
		}
	}

	@After
	public void tearDown() {
		p.stop();
	}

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
		n.phone = "1390000" + userid.substring(1);
		n.password = "secret2";
		n.nickname = nickname;
		p.backend.users.put(userid, n);
	}

	/** From the start to the planet tab. */
	private View planet() throws Exception {
		p.launch();
		p.click(R.id.rl_planet_tribe);
		return p.current(MainActivity.class).getSupportFragmentManager().findFragmentByTag("4").getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int image(View root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The latest window (popup) of the current screen that holds this view. */
	private View popup(int id) {
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(p.current().getWindowManager())).getViews();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = windows.get(i).findViewById(id);
			if (v != null) return v;
		}
		throw new AssertionError("no popup with view " + id);
	}

	@Test
	public void planetTabShowsThePlanetItsPeopleAndTheSubjectLocks() throws Exception {
		sp.boolWriter("hasShownIntroFlagPlanetMain", false);
		neighbour("10000", "小红");
		u.paid.add("math");
		u.brainValue = "35";
		View tab = planet();
		assertEquals("蓝色海洋", text(tab, R.id.tv_star_name));
		assertEquals("2", text(tab, R.id.tv_star_renshu));
		assertEquals(R.mipmap.planet_math, image(tab, R.id.iv_math));
		assertEquals(R.mipmap.planet_limit_free, image(tab, R.id.iv_physical));
		assertEquals(R.mipmap.planet_limit_free, image(tab, R.id.iv_chemisty));
		assertEquals("学能:  35%", text(tab, R.id.main_text_steam));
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
		assertEquals(2, exercise.getIntent().getIntExtra("type", 0));
		assertEquals("02", exercise.getIntent().getStringExtra("subjectid"));
		assertEquals("2111,2112", exercise.getIntent().getStringExtra("secids"));
	}

	@Test
	public void subjectWithoutTextbookAsksToChooseOne() throws Exception {
		planet();
		tap(R.id.ll_math_subject);
		assertEquals("教材为空,是否去设置教材", text(popup(R.id.tv_content), R.id.tv_content));
		popup(R.id.btn_lock).performClick();
		p.settle();
		assertEquals("数学", p.current(DetailTeachingMaterialActivity.class).getIntent().getStringExtra("teach"));
	}

	@Test
	public void lockedSubjectOffersThePurchase() throws Exception {
		giveMathBook();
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
		p.click(R.id.ll_steam_game);
		AppActivity game = p.current(AppActivity.class);
		assertEquals(1, game.getIntent().getIntExtra("gameid", 0));
		String seen = p.backend.seen.toString();
		int score = seen.indexOf("/game/steamscore ");
		assertTrue(seen, score >= 0 && seen.indexOf("\"score\":\"80\"", score) > score && seen.indexOf("/game/steammain ", score) > score);
		assertEquals("", MainApplication.getInstance().getSteamLastScore());
	}

	@Test
	public void starMapShowsThePlanetsReached() throws Exception {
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
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView g = (GridView) pager.getChildAt(i);
			if (text(g.getAdapter().getView(2, null, g), R.id.txt_plante_num).equals("003")) first = g;
		}
		assertNotNull(first);
		assertEquals(R.mipmap.star1, image(first.getAdapter().getView(0, null, first), R.id.img_plante));
		assertEquals(R.mipmap.star2, image(first.getAdapter().getView(1, null, first), R.id.img_plante));
		assertEquals(R.mipmap.not_show, image(first.getAdapter().getView(2, null, first), R.id.img_plante));
	}

	/** A tap after a user's pause: Tools.isFastDoubleClick drops a tap within 500 ms (real time) of the last. */
	private void tap(int id) throws Exception {
		Thread.sleep(500);
		p.click(id);
	}

	/** Today's math unit from the planet tab with both answers right, back on the main screen. */
	private void practiseMathRight() throws Exception {
		tap(R.id.ll_math_subject);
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
		assertEquals("第1位", text(root, R.id.plante_ranking));
		ListView list = (ListView) root.findViewById(R.id.list_plante_people);
		// the list's own count follows the adapter only when it is told of the change
		assertEquals(2, list.getCount());
		assertEquals("小明", text(list.getChildAt(0), R.id.tv_name));
		assertEquals("20分", text(list.getChildAt(0), R.id.tv_rank_score));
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
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(f.getView().findViewById(R.id.image1).isSelected());
		// one question set passed: one of the four parts of the planet built
		assertEquals(25f, (float) ReflectionHelpers.getField(f.getView().findViewById(R.id.rcp_progress), "progress"), 0.1f);
		assertEquals("建造宇宙飞船的工厂。", text(popup(R.id.tv_intro_popup), R.id.tv_intro_popup).replace("\uFFFC", "").trim());

		pager.setCurrentItem(1, false);
		p.settle();
		assertTrue(f.getView().findViewById(R.id.image2).isSelected());
		assertEquals(0f, (float) ReflectionHelpers.getField(f.getView().findViewById(R.id.rcp_progress), "progress"), 0.1f);
	}
}

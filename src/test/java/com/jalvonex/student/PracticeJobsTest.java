/*
 * Robolectric tests that drive the student app through the Program harness, screen by screen as a
 * user would, covering the practice tab, the knowledge tree, answering, photo answers, results and
 * answer statistics. Each test gets a fresh Program and a signed-in User in setUp and sets the
 * user's books, locks, payments or backend routes before navigating. Private helpers then reach a
 * screen (practiceTab, mathTask, mathTree, photoSet), act on it (expand, exercise, tap, choose)
 * and read it back (caption, text, popupView, loading). The asserts check shown texts, the intents
 * of started activities, the requests recorded in p.backend.seen and stored preferences.
 */
package com.jalvonex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.jalvonex.backend.Backend;
import com.jalvonex.backend.User;
import com.jalvonex.student.config.UrlConfig;
import com.jalvonex.student.fragment.PayFragment;
import com.jalvonex.student.ui.AnswerResultActivity;
import com.jalvonex.student.ui.AnswerTimeActivity;
import com.jalvonex.student.ui.ExercisePhysicsActivity;
import com.jalvonex.student.ui.KnowledgePointActivity;
import com.jalvonex.student.ui.LookAnalysisActivity;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.ui.SubjectExerciseActivity;
import com.jalvonex.student.ui.setting.DetailTeachingMaterialActivity;
import com.jalvonex.student.ui.setting.SelectLocalPhotoActivity;
import com.jalvonex.student.utils.PreferenceUtils;
import com.jalvonex.student.utils.SPSaveUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** Subject practice: the practice tab, the knowledge tree, answering, photo answers, results, statistics. */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {

	/**
	 * The harness for the app, built anew per test so the app's static state and the backend start
	 * fresh each time.
	 */
	private Program p;
	/**
	 * The backend's record of the signed-in user; tests change it before reaching the screens that
	 * ask the backend for it.
	 */
	private User u;

	@Before
	public void setUp() throws Exception {
		p = new Program();
		// signedIn() stores phone and password as the log-in screen would, so each later launch()
		// logs in without typing.
		u = p.signedIn();
		// the first-visit bubbles belong to other jobs
		SPSaveUtil.getInstance(RuntimeEnvironment.getApplication()).boolWriter("hasShownIntroFlagMain", true);
		SPSaveUtil.getInstance(RuntimeEnvironment.getApplication()).boolWriter("hasShownIntroFlagExercise", true);
	}

	@After
	public void tearDown() {
		// Destroys the open activities top first and stops the backend; being in @After it also
		// runs when a test fails.
		p.stop();
	}

	/**
	 * Adds a textbook to the user; the tests pair subject "02" with math (ll_math, mastery key
	 * "02").
	 */
	private void book(String subject, String bookid) {
		JsonObject b = new JsonObject();
		b.addProperty("subject", subject);
		b.addProperty("bookid", bookid);
		b.addProperty("editionname", "人教版");
		u.books.add(b);
	}

	/** From the start to the practice tab through the menu. */
	private void practiceTab() throws Exception {
		p.launch();
		p.click(R.id.rl_subject_exercise);
	}

	/** From the start to the exercises of today's math task on the home screen. */
	private void mathTask() throws Exception {
		p.launch();
		Gallery g = (Gallery) p.current().findViewById(R.id.gallery);
		// math is every fourth item, from 1
		int pos = g.getSelectedItemPosition() + (5 - g.getSelectedItemPosition() % 4) % 4;
		g.setSelection(pos);
		p.settle();
		// Real time passes before the item click, as in tap(), so a click guard that compares
		// wall-clock times lets it through.
		Thread.sleep(600);
		g.performItemClick(g.getSelectedView(), pos, pos);
		p.settle();
		// Fails with the described screen unless the task opened the exercise screen.
		p.current(SubjectExerciseActivity.class);
	}

	/** From the start to the math tree (the user has a math textbook). */
	private ExercisePhysicsActivity mathTree() throws Exception {
		book("02", "201");
		practiceTab();
		p.click(R.id.ll_math);
		return p.current(ExercisePhysicsActivity.class);
	}

	private ListView tree() {
		// Looked up on each call because the tree screen is the one on top, which changes as the
		// helpers navigate.
		return (ListView) p.current(ExercisePhysicsActivity.class).findViewById(R.id.exercise_Physics_lv);
	}

	/** The shown row of the tree at this position. */
	private View row(int pos) {
		// A ListView only has child views for shown rows, so the adapter position is offset by the
		// first visible one: position 3 with row 1 at the top is child 2; a row scrolled out fails
		// the assertion.
		View v = tree().getChildAt(pos - tree().getFirstVisiblePosition());
		assertNotNull("row " + pos, v);
		return v;
	}

	private String caption(int pos) {
		return ((TextView) row(pos).findViewById(R.id.tv_atom_tree_top_caption)).getText().toString();
	}

	private void expand(int pos) throws Exception {
		// The row view goes in as the clicked view and the position doubles as the item id.
		tree().performItemClick(row(pos), pos, pos);
		p.settle();
	}

	private void exercise(int pos) throws Exception {
		row(pos).findViewById(R.id.iv_atom_tree_exercise).performClick();
		p.settle();
	}

	/** The shown popup window's view with this id (the newest popup first), or null. */
	private View popupView(int id) {
		// Robolectric's window manager lists each window view; popups are separate windows added
		// on top of the activity's own.
		ShadowWindowManagerImpl wm = Shadow.extract(p.current().getWindowManager());
		List<View> views = new ArrayList<View>(wm.getViews());
		for (int i = views.size() - 1; i >= 0; i--) {
			View v = views.get(i).findViewById(id);
			// The activity's decor view is skipped, so ids that also exist on the screen itself
			// only match inside a popup.
			if (v != null && views.get(i) != p.current().getWindow().getDecorView()) return v;
		}
		return null;
	}

	private static boolean loading() {
		// The latest dialog still showing is read as the loading indicator not being dismissed.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	/** Taps an answer as a user does, after the app's double-tap guard (500 ms) has passed. */
	private void tap(int id) throws Exception {
		Thread.sleep(600);
		p.click(id);
	}

	private String text(int id) {
		return ((TextView) p.current().findViewById(id)).getText().toString();
	}

	/** The latest request the backend saw on this path ("path " + biz), or null. */
	private String last(String path) {
		String found = null;
		// Keeps overwriting on each match, so the entry left is the latest; entries are the path,
		// a space, then the request body.
		for (String s : p.backend.seen) if (s.startsWith(path)) found = s;
		return found;
	}

	/** The diffi the app asked selectquestion for, per question so far. */
	private List<String> askedDifficulties() {
		List<String> d = new ArrayList<String>();
		for (String s : p.backend.seen) {
			// Pulls the "diffi" value out of the JSON body; a body without it stays whole, since
			// replaceFirst leaves a non-matching string unchanged.
			if (s.startsWith("/hub-subject/subject/selectquestion ")) d.add(s.replaceFirst(".*\"diffi\":\"([^\"]*)\".*", "$1"));
		}
		return d;
	}

	/**
	 * Native graphics: the album screen checks the picture's MIME type, which only a real decoder reports.
	 * From the start through the set of "解一元一次方程" (a choice question, answered right, then a photo
	 * question, answered from a local picture and graded wrong by the student) to the result screen.
	 */
	private void photoSet() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 80 by 60 PNG made in memory becomes the single picture the picture store lists.
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", png);
		p.picture("DCIM/answer.png", png.toByteArray());
		mathTree();
		expand(1);
		exercise(2);
		// The first question of this set is answered right with C; the next screen then shows the
		// photo question's prompt.
		tap(R.id.answer_C);
		assertEquals("此题为主观题，请在纸上作答后进行拍照上传答案", text(R.id.tv_question_style));
		p.click(R.id.btn_album);
		p.current(SelectLocalPhotoActivity.class);
		ListView folders = (ListView) p.current().findViewById(R.id.photo_folder_list);
		// The first folder and its first picture are the one file put there by p.picture().
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		p.settle();
		AdapterView<?> grid = (AdapterView<?>) p.current().findViewById(R.id.photo_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		p.click(R.id.header_tv_right);
		// The latest toast is the failure message if the cropper did not open.
		assertNotNull(Program.toast(), p.current().findViewById(R.id.cropper_confirm));
		p.click(R.id.cropper_confirm);
		p.current(SubjectExerciseActivity.class);
		// After cropping the student grades the photo answer with the right-or-wrong buttons.
		assertEquals(View.VISIBLE, p.current().findViewById(R.id.ll_right_or_wrong).getVisibility());
		tap(R.id.btn_answer_wrong);
		p.current(AnswerResultActivity.class);
	}

	// ---- the practice tab

	@Test
	public void practiceTabOpensTheTreeOfASubjectWithItsTextbook() throws Exception {
		book("02", "201");
		practiceTab();
		// The whole request list is the failure message, so a missing request shows what was asked
		// instead.
		assertTrue(p.backend.seen.toString(), p.backend.seen.toString().contains("/hub-subject/subject/selectlockstate"));
		assertEquals("0%", text(R.id.tv_math_progress));
		p.click(R.id.ll_physics);
		assertEquals("该年级没有物理", Program.toast());
		p.click(R.id.ll_chymistry);
		assertEquals("该年级没有化学", Program.toast());
		p.click(R.id.ll_math);
		p.current(ExercisePhysicsActivity.class);
	}

	@Test
	public void withoutTextbookThePopupLeadsToTheTextbookChoice() throws Exception {
		practiceTab();
		p.click(R.id.ll_math);
		assertEquals("教材为空,是否去设置教材", ((TextView) popupView(R.id.tv_content)).getText().toString());
		popupView(R.id.btn_lock).performClick();
		p.settle();
		p.current(DetailTeachingMaterialActivity.class);
	}

	@Test
	public void aLockedSubjectLeadsToThePayTab() throws Exception {
		book("02", "201");
		// Marks math as a tried subject, which the app treats as locked.
		u.tried.add("02");
		practiceTab();
		p.click(R.id.ll_math);
		assertEquals("是否解锁学科", ((TextView) popupView(R.id.tv_content)).getText().toString());
		popupView(R.id.btn_lock).performClick();
		p.settle();
		// Tag "8" is the pay tab's fragment in the main activity.
		assertTrue(p.current(MainActivity.class).getSupportFragmentManager().findFragmentByTag("8") instanceof PayFragment);
	}

	@Test
	public void thePracticeTabLeftAtOnceOrItsViewMadeAgainGoesOn() throws Exception {
		// With the flag false the first visit schedules its intro bubble.
		SPSaveUtil.getInstance(RuntimeEnvironment.getApplication()).boolWriter("hasShownIntroFlagExercise", false);
		p.launch();
		// the first visit's bubble is due half a second after the tab opens: the user is gone by then
		p.current().findViewById(R.id.rl_subject_exercise).performClick();
		p.click(R.id.rl_error_ben);
		assertNotNull(p.current(MainActivity.class).getSupportFragmentManager().findFragmentByTag("5"));
		// the tab's view made again while the fragment stays
		p.click(R.id.rl_subject_exercise);
		FragmentManager fm = p.current(MainActivity.class).getSupportFragmentManager();
		Fragment tab = fm.findFragmentByTag("1");
		// Detaching and attaching again destroys and rebuilds the fragment's view while the
		// fragment object stays.
		fm.beginTransaction().detach(tab).commitNow();
		fm.beginTransaction().attach(tab).commitNow();
		p.settle();
		assertNotNull(tab.getView());
	}

	// ---- the knowledge tree

	@Test
	public void treeShowsEachRootOnceExpandsAndStartsTheExercisesOfANode() throws Exception {
		mathTree();
		// Only the two roots show until one is expanded; expanding root 0 adds its two children.
		assertEquals(2, tree().getAdapter().getCount());
		assertEquals("有理数", caption(0));
		expand(0);
		assertEquals(4, tree().getAdapter().getCount());
		assertEquals("正数和负数", caption(1));
		// rows are indented by level: left = (level + 1) * exercise_tree_left, then top, right, bottom
		android.content.res.Resources r = p.current().getResources();
		assertEquals((int) r.getDimension(R.dimen.exercise_tree_top), row(1).getPaddingTop());
		assertEquals((int) r.getDimension(R.dimen.exercise_tree_right), row(1).getPaddingRight());
		// A level 1 row: (1 + 1) * exercise_tree_left.
		assertEquals(2 * (int) r.getDimension(R.dimen.exercise_tree_left), row(1).getPaddingLeft());
		exercise(2);
		SubjectExerciseActivity s = p.current(SubjectExerciseActivity.class);
		// The exercise screen gets the node's section ids and type 3; "1/2" shows two questions.
		assertEquals("2121,2122", s.getIntent().getStringExtra("secids"));
		assertEquals(3, s.getIntent().getIntExtra("type", 0));
		assertEquals("1/2", text(R.id.tv_num));
		assertEquals("单选题", text(R.id.tv_question_style));
	}

	@Test
	public void theExamTabShowsTheExamTreeAndItsExercises() throws Exception {
		mathTree();
		p.click(R.id.rb_right);
		assertEquals(1, tree().getAdapter().getCount());
		assertEquals("数与式", caption(0));
		expand(0);
		assertEquals("实数的运算", caption(1));
		exercise(1);
		assertEquals("2112,2122,2212", p.current(SubjectExerciseActivity.class).getIntent().getStringExtra("secids"));
		// The exam tree's exercises carry style "2" in the intent.
		assertEquals("2", p.current().getIntent().getStringExtra("style"));
	}

	@Test
	public void aTabLeftBeforeItsTreeArrivesLeavesTheOtherTabsTreeAlone() throws Exception {
		mathTree();
		// No settle() here, so the exam tree's reply can only arrive after the user is back on the
		// first tab.
		p.current().findViewById(R.id.rb_right).performClick();
		p.click(R.id.rb_left);
		assertEquals(2, tree().getAdapter().getCount());
		assertEquals("有理数", caption(0));
	}

	@Test
	public void aTreeReplyWithoutRowsOrWithAnErrorShowsNoRowsAndEndsTheLoading() throws Exception {
		// Both tree requests answer with a bare success object, no rows.
		p.backend.route(UrlConfig.EXERCISE_TREE_DATA, c -> Backend.ok());
		p.backend.route(UrlConfig.COLLEGE_ENTRANCE_EXAMINATION_FATHER, c -> Backend.ok());
		mathTree();
		assertEquals(0, tree().getAdapter().getCount());
		assertFalse(loading());
		p.click(R.id.rb_right);
		assertEquals(0, tree().getAdapter().getCount());
		assertFalse(loading());
		// An error status on the tree request must also end the loading.
		p.backend.route(UrlConfig.EXERCISE_TREE_DATA, c -> Backend.status("100008"));
		p.click(R.id.rb_left);
		assertFalse(loading());
	}

	// ---- answering

	@Test
	public void answeringMovesTheDifficultyDownAndUpAndQuittingAsksFirst() throws Exception {
		mathTree();
		p.click(R.id.rb_right);
		exercise(0);
		// 2112 at difficulty 2, key B: a wrong tap takes the next question one step easier
		tap(R.id.answer_A);
		assertEquals("2/3", text(R.id.tv_num));
		// 2122 (difficulty 3), key B: a right tap takes the next one a step harder
		tap(R.id.answer_B);
		assertEquals("3/3", text(R.id.tv_num));
		// Asked at the user's difficulty 2, a wrong answer asks 1, and a right answer to a
		// difficulty-3 question asks 4: the step is taken from the answered question's difficulty.
		assertEquals("[2, 1, 4]", askedDifficulties().toString());
		p.click(R.id.subject_back);
		assertEquals("是否退出本次练习", ((TextView) popupView(R.id.tv_content)).getText().toString());
		popupView(R.id.btn_lock).performClick();
		p.settle();
		p.current(ExercisePhysicsActivity.class);
		// Quitting before the end uploads no mastery.
		assertTrue(u.mastery.isEmpty());
	}

	@Test
	public void aMultipleChoiceIsGradedOnSubmitWithoutTheUntickedLetters() throws Exception {
		// The first question is then asked at difficulty 4, which the backend serves as a multiple
		// choice.
		u.initialDifficulty = "4";
		mathTree();
		expand(0);
		exercise(2);
		// 2121 at difficulty 4 is the multiple choice "AC"
		assertEquals("多选题", text(R.id.tv_question_style));
		tap(R.id.answer_A);
		tap(R.id.answer_B);
		tap(R.id.answer_B);
		tap(R.id.answer_D);
		// unticked again at once, within the double-tap guard's 500 ms
		p.click(R.id.answer_D);
		tap(R.id.answer_C);
		// Ticking letters does not move on; a multiple choice waits for the submit button.
		assertEquals("1/2", text(R.id.tv_num));
		tap(R.id.answer_submit);
		assertEquals("2/2", text(R.id.tv_num));
		// The step up from 4 to 5 means the submitted set matched "AC", with B and D both
		// unticked.
		assertEquals("[4, 5]", askedDifficulties().toString());
	}

	// ---- photo answer

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoAnswerIsCroppedUploadedAndGradedByTheStudent() throws Exception {
		photoSet();
		// The picture upload goes to the sso picture path before the record is written.
		assertNotNull(p.backend.seen.toString(), last("/hub-sso/sso/ssopic "));
		// the photo question is recorded as the student graded it, with the uploaded picture as the answer
		String record = last("/hub-subject/subject/insertdisciplineprogress ");
		// The progress record must carry the photo question's entry and an upload address under
		// the user's id.
		assertTrue(record, record.contains("#2212:221201:3:3:2:") && record.contains("api.studyhub.example/upload/" + u.userid + "/"));
	}

	// ---- results

	@Test
	public void resultsUploadTheMasteryAndLeadToAnalysisKnowledgeCardsAndAnotherGo() throws Exception {
		book("02", "201");
		// A paid subject, so the finished set does not lock math.
		u.paid.add("math");
		mathTask();
		// today's unit 正数和负数: one right, one wrong
		tap(R.id.answer_C);
		tap(R.id.answer_A);
		p.current(AnswerResultActivity.class);
		// One of two right gives 50%, which the backend stores as the math mastery under "02".
		assertEquals("50%", text(R.id.tv_accuracy));
		assertEquals(Integer.valueOf(50), u.mastery.get("02"));
		// the log-in after the upload reports today's task as finished
		assertEquals("1", PreferenceUtils.getInstance().getData("mathIsFinish", ""));
		p.click(R.id.btn_look_analysis);
		// The analysis pages hold one page per question of the set.
		assertEquals(2, ((ViewPager) p.current(LookAnalysisActivity.class).findViewById(R.id.vp_question)).getAdapter().getCount());
		assertEquals("1/2", text(R.id.tv_num));
		p.click(R.id.subject_back);
		p.click(R.id.tv_knowledge_card);
		assertEquals(2, ((ViewPager) p.current(KnowledgePointActivity.class).findViewById(R.id.viewpager)).getAdapter().getCount());
		p.click(R.id.iv_back);
		p.click(R.id.btn_exercise_again);
		// Another go starts with type 4 and the sections of today's unit.
		assertEquals(4, p.current(SubjectExerciseActivity.class).getIntent().getIntExtra("type", 0));
		assertEquals("2111,2112", p.current().getIntent().getStringExtra("secids"));
		assertEquals("1/2", text(R.id.tv_num));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theFreeSetLocksTheSubjectAndTheTabShowsItsMastery() throws Exception {
		photoSet();
		assertEquals("50%", text(R.id.tv_accuracy));
		// Two backs go from the result screen through the tree to the practice tab, where the
		// uploaded mastery shows.
		p.click(R.id.iv_back);
		p.click(R.id.iv_back);
		assertEquals("50%", text(R.id.tv_math_progress));
		p.click(R.id.ll_math);
		// The user never paid, so after the free set math asks to be unlocked.
		assertEquals("是否解锁学科", ((TextView) popupView(R.id.tv_content)).getText().toString());
	}

	@Test
	public void theResultStoresTheSteamTaskPastALockEntryOfAnotherKind() throws Exception {
		book("02", "201");
		u.paid.add("math");
		mathTask();
		// Before the set the STEAM task is stored as unfinished.
		assertEquals("0", PreferenceUtils.getInstance().getData("steamIsFinish", ""));
		// the log-in after the upload: an entry of a subject the app has no screen for, then the STEAM course
		p.backend.route(UrlConfig.USER_LOGIN, c -> {
			JsonArray locks = new JsonArray();
			JsonObject other = new JsonObject();
			other.addProperty("subjectcode", "03");
			other.addProperty("isfinish", "0");
			locks.add(other);
			JsonObject steam = new JsonObject();
			steam.addProperty("subjectcode", "3");
			steam.addProperty("missiontodayCourse", "2");
			steam.addProperty("isfinish", "1");
			locks.add(steam);
			JsonObject user = new JsonObject();
			user.add("locklists", locks);
			JsonObject o = Backend.ok();
			o.add("appuser", user);
			return o;
		});
		tap(R.id.answer_C);
		tap(R.id.answer_A);
		p.current(AnswerResultActivity.class);
		// The later STEAM entry is still stored although an entry for an unhandled subject comes
		// first.
		assertEquals("1", PreferenceUtils.getInstance().getData("steamIsFinish", ""));
	}

	// ---- answer statistics

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void statisticsShowTheAnswersByTypeAndDifficulty() throws Exception {
		photoSet();
		p.click(R.id.iv_back);
		p.click(R.id.tv_time);
		p.current(AnswerTimeActivity.class);
		assertEquals("2", text(R.id.tv_num));
		assertEquals("50%", text(R.id.tv_accuracy));
		assertTrue(text(R.id.tv_time).endsWith("S"));
		assertEquals(2, ((ListView) p.current().findViewById(R.id.list_point)).getAdapter().getCount());
		LinearLayout charts = (LinearLayout) p.current().findViewById(R.id.ll_answer_time_charts);
		// The chart's data lists are private fields, read by reflection from the first chart in
		// the layout.
		List<String> x = ReflectionHelpers.getField(charts.getChildAt(0), "xData");
		List<String> y = ReflectionHelpers.getField(charts.getChildAt(0), "yData");
		assertEquals(x.size(), y.size());
		// today's average under "today", the days before at 0
		assertEquals("today", x.get(x.size() - 1));
		assertEquals("0", y.get(0));
		assertNotEquals(y.toString(), "0", y.get(y.size() - 1));
		// Filtering by type: each type holds one of the two questions, and the one at 0% is the
		// photo answer graded wrong.
		choose(R.id.tv_style, 1);
		assertEquals("1", text(R.id.tv_num));
		choose(R.id.tv_style, 2);
		assertEquals("1", text(R.id.tv_num));
		assertEquals("0%", text(R.id.tv_accuracy));
		// Filtering by difficulty: one question at difficulty 3, none at difficulty 1.
		choose(R.id.tv_diff, 3);
		assertEquals("1", text(R.id.tv_num));
		choose(R.id.tv_diff, 1);
		assertEquals("0", text(R.id.tv_num));
	}

	@Test
	public void statisticsWithNoDataShowTheFigures() throws Exception {
		p.backend.route(UrlConfig.GET_ANSWER_QUESTION_TIME, c -> {
			JsonObject o = Backend.ok();
			// Zero figures with null lists: the screen must still fill its numbers instead of
			// failing on the missing lists.
			o.addProperty("num", "0");
			o.addProperty("percent", "0");
			o.addProperty("todaytime", "0");
			o.addProperty("time", "0");
			o.add("lists", JsonNull.INSTANCE);
			o.add("answerlist", JsonNull.INSTANCE);
			return o;
		});
		mathTree();
		p.click(R.id.tv_time);
		p.current(AnswerTimeActivity.class);
		assertEquals("0", text(R.id.tv_num));
		assertEquals("0S", text(R.id.tv_time));
	}

	/** Opens the drop-down of a filter and picks an entry. */
	private void choose(int filter, int pos) throws Exception {
		p.click(filter);
		ShadowWindowManagerImpl wm = Shadow.extract(p.current().getWindowManager());
		// The newest window view is the filter's drop-down; its first children lead down to the
		// list.
		View v = wm.getViews().get(wm.getViews().size() - 1);
		while (!(v instanceof ListView)) v = ((ViewGroup) v).getChildAt(0);
		ListView list = (ListView) v;
		// The entry's view is built by the adapter and clicked directly, so the click only acts if
		// the adapter gave that view its own listener.
		list.getAdapter().getView(pos, null, list).performClick();
		p.settle();
	}
}

/*
 * Walks the wrong-answer book from filling to emptying. A practice unit answered wrongly twice
 * fills the book; the book lists the subject with its count. The review screen pages through each
 * wrong answer with the key and the analysis, and each delete shrinks both the review and the
 * book's count. setUp signs in a user with one textbook entry, marks the home and planet intros as
 * seen, launches and waits for the main screen; tearDown stops the program. Helpers read the
 * book's grid through its adapter, and find the delete popup among the window manager's views.
 */
package com.jalvonex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvonex.backend.User;
import com.jalvonex.student.bean.ErrorSubjectResponse;
import com.jalvonex.student.fragment.ErrorBenFragment;
import com.jalvonex.student.fragment.WrongAnalysisFragment;
import com.jalvonex.student.ui.AnswerResultActivity;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.ui.SubjectExerciseActivity;
import com.jalvonex.student.ui.setting.WrongResolutionActivity;
import com.jalvonex.student.utils.BaseWebUtils;
import com.jalvonex.student.utils.SPSaveUtil;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The wrong-answer book, fed by the answers the subject practice records. */
@RunWith(RobolectricTestRunner.class)
public class WrongBookJobsTest {

	private Program p;

	@Before
	public void setUp() throws Exception {
		p = new Program();
		User u = p.signedIn();
		// One textbook entry on the user, given as JSON with subject, book id and edition name.
		JsonObject book = new JsonObject();
		book.addProperty("subject", "02");
		book.addProperty("bookid", "201");
		book.addProperty("editionname", "人教版");
		u.books.add(book);
		SPSaveUtil sp = SPSaveUtil.getInstance(RuntimeEnvironment.getApplication());
		// Both intros are marked seen so their popups stay out of the way of the taps in every
		// test.
		sp.boolWriter("hasShownIntroFlagMain", true);
		sp.boolWriter("hasShownIntroFlagPlanetMain", true);
		p.launch();
		p.current(MainActivity.class);
	}

	@After
	public void tearDown() {
		p.stop();
	}

	/** A tap after a user's pause: Tools.isFastDoubleClick drops a tap within 500 ms (real time) of the last. */
	private void tap(int id) throws Exception {
		// The sleep runs in real time, which the double-click check measures; idling the looper
		// would not move that clock.
		Thread.sleep(500);
		p.click(id);
	}

	/** Today's math unit from the planet tab, both answers wrong (A is neither key), then back to the main screen. */
	private void practiseMathWrong() throws Exception {
		p.click(R.id.rl_planet_tribe);
		tap(R.id.ll_math_subject);
		p.current(SubjectExerciseActivity.class);
		// Both questions get A, which neither key matches, so the unit records two wrong answers:
		// the 2 counted later in the book and in the review.
		tap(R.id.answer_A);
		tap(R.id.answer_A);
		p.current(AnswerResultActivity.class);
		p.click(R.id.iv_back);
		p.current(MainActivity.class);
	}

	private ErrorBenFragment openBook() throws Exception {
		p.click(R.id.rl_error_ben);
		// Tag "5" in the main screen's fragment manager holds the book fragment.
		return (ErrorBenFragment) p.current(MainActivity.class).getSupportFragmentManager().findFragmentByTag("5");
	}

	/** The text of the book's row i. */
	private static String row(ErrorBenFragment book, int i) {
		GridView grid = (GridView) book.getView().findViewById(R.id.error_subject_grid);
		// getView with a null convertView builds a fresh row from the adapter's data, so the text
		// is read without the grid laying out its children.
		View v = grid.getAdapter().getView(i, null, grid);
		return ((TextView) v.findViewById(R.id.tv_subject_errornum)).getText().toString();
	}

	private static int count(ErrorBenFragment book) {
		return ((GridView) book.getView().findViewById(R.id.error_subject_grid)).getAdapter().getCount();
	}

	private WrongResolutionActivity openSubject(ErrorBenFragment book) throws Exception {
		GridView grid = (GridView) book.getView().findViewById(R.id.error_subject_grid);
		// performItemClick on position 0 with a null view fires the grid's item listener as a tap
		// on the first subject would.
		grid.performItemClick(null, 0, 0);
		p.settle();
		return p.current(WrongResolutionActivity.class);
	}

	private String counter() {
		return ((TextView) p.current().findViewById(R.id.tv_num)).getText().toString();
	}

	/** Confirms the delete popup of the current screen. */
	private void confirmDelete() throws Exception {
		p.click(R.id.iv_delete);
		// The delete popup is the newest view added to the window manager, so the last entry of
		// the list is taken and its OK button clicked.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(p.current().getWindowManager())).getViews();
		windows.get(windows.size() - 1).findViewById(R.id.btn_error_ben_delete_ok).performClick();
		p.settle();
	}

	private static String html(WebView w) {
		// The HTML passed to the web view's last loadDataWithBaseURL call.
		return shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void bookListsTheSubjectsWithTheirWrongAnswers() throws Exception {
		ErrorBenFragment book = openBook();
		// With nothing practised, the empty message shows and the grid has no rows.
		assertEquals(View.VISIBLE, book.getView().findViewById(R.id.message_error_ben_ll).getVisibility());
		assertEquals(0, count(book));

		practiseMathWrong();
		book = openBook();
		assertEquals(View.GONE, book.getView().findViewById(R.id.message_error_ben_ll).getVisibility());
		assertEquals(1, count(book));
		assertEquals("共2题", row(book, 0));

		// the book's view made again while the fragment stays
		FragmentManager fm = p.current(MainActivity.class).getSupportFragmentManager();
		// Detach and attach rebuild the fragment's view while the same instance stays; the row
		// must still read two answers, so the data survives the rebuild.
		fm.beginTransaction().detach(book).commitNow();
		fm.beginTransaction().attach(book).commitNow();
		p.settle();
		assertEquals("共2题", row(book, 0));
	}

	@Test
	public void reviewShowsEachWrongAnswerWithTheKeyAndTheAnalysis() throws Exception {
		practiseMathWrong();
		WrongResolutionActivity review = openSubject(openBook());
		// The counter shows page 1 of 2; the bar's progress field, read by reflection, is 1 of 2
		// as a percentage, 50, and reaches 100 on page 2.
		assertEquals("1/2", counter());
		assertEquals(50f, (float) ReflectionHelpers.getField(review.findViewById(R.id.pro_bar), "progress"), 0.1f);
		ViewPager pager = (ViewPager) review.findViewById(R.id.vp_error);
		assertEquals(2, pager.getAdapter().getCount());

		WrongAnalysisFragment first = (WrongAnalysisFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
		assertTrue(html(first.getAnalysis_wv_questionbody()).contains("下列各数中，是负数的是"));
		assertEquals(BaseWebUtils.getHtmlContent("A"), html(first.getWv_my_answer()));
		// The right answer is checked only after the detail button is clicked.
		first.getView().findViewById(R.id.tv_look_detail).performClick();
		assertEquals(BaseWebUtils.getHtmlContent("C"), html(first.getWv_right_answer()));
		assertTrue(html(first.getAnalysis_wv_answerbody()).contains("-2 是负数"));

		pager.setCurrentItem(1);
		p.settle();
		assertEquals("2/2", counter());
		assertEquals(100f, (float) ReflectionHelpers.getField(review.findViewById(R.id.pro_bar), "progress"), 0.1f);
	}

	@Test
	public void deleteTakesTheAnswerOutOfTheBook() throws Exception {
		practiseMathWrong();
		ErrorBenFragment book = openBook();
		openSubject(book);
		confirmDelete();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// After one delete the counter reads 1/1, and the book's grid item already holds a count
		// of 1 while the review is still open.
		assertEquals("1/1", counter());
		// the tab below follows through DeleteErrorQuestionBean
		assertEquals(1, ((ErrorSubjectResponse) ((GridView) book.getView().findViewById(R.id.error_subject_grid))
				.getAdapter().getItem(0)).flasecount);

		// The second delete empties the subject: a toast says so and the counter reads 0/0.
		confirmDelete();
		assertTrue(ShadowToast.showedToast("没有错题了"));
		assertEquals("0/0", counter());

		p.click(R.id.subject_back);
		book = (ErrorBenFragment) p.current(MainActivity.class).getSupportFragmentManager().findFragmentByTag("5");
		// Back in the book, the subject stays listed with a count of 0.
		assertEquals("共0题", row(book, 0));
		((GridView) book.getView().findViewById(R.id.error_subject_grid)).performItemClick(null, 0, 0);
		p.settle();
		p.current(MainActivity.class);
		assertEquals("该科目下没有错题", ShadowToast.getTextOfLatestToast());
	}
}

package com.jalvonex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvonex.backend.User;
import com.jalvonex.student.fragment.ExerciseFragment;
import com.jalvonex.student.fragment.PayFragment;
import com.jalvonex.student.ui.ExercisePhysicsActivity;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.ui.setting.DetailTeachingMaterialActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Subject practice (issue 6): the practice tab, the knowledge tree, answering, photo answers, results, statistics. */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {

	private Program p;
	private User u;

	@Before
	public void setUp() throws Exception {
		p = new Program();
		u = p.signedIn();
	}

	@After
	public void tearDown() {
		p.stop();
	}

	private void book(String subject, String bookid) {
		JsonObject b = new JsonObject();
		b.addProperty("subject", subject);
		b.addProperty("bookid", bookid);
		b.addProperty("editionname", "人教版");
		u.books.add(b);
	}

	/** From the start to the practice tab through the menu. */
	private ExerciseFragment practiceTab() throws Exception {
		p.launch();
		p.click(R.id.rl_subject_exercise);
		return (ExerciseFragment) p.current(MainActivity.class).getSupportFragmentManager().findFragmentByTag("1");
	}

	/** The shown popup window's view with this id (the newest popup first), or null. */
	private View popupView(int id) {
		ShadowWindowManagerImpl wm = Shadow.extract(p.current().getWindowManager());
		List<View> views = new ArrayList<View>(wm.getViews());
		for (int i = views.size() - 1; i >= 0; i--) {
			View v = views.get(i).findViewById(id);
			if (v != null && views.get(i) != p.current().getWindow().getDecorView()) return v;
		}
		return null;
	}

	private String text(int id) {
		return ((TextView) p.current().findViewById(id)).getText().toString();
	}

	// ---- job 1: the practice tab

	@Test
	public void practiceTabOpensTheTreeOfASubjectWithItsTextbook() throws Exception {
		book("02", "201");
		ExerciseFragment f = practiceTab();
		assertTrue(p.backend.seen.toString(), p.backend.seen.toString().contains("/hub-subject/subject/selectlockstate"));
		assertEquals("0%", ((TextView) f.getView().findViewById(R.id.tv_math_progress)).getText().toString());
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
		u.tried.add("02");
		practiceTab();
		p.click(R.id.ll_math);
		assertEquals("是否解锁学科", ((TextView) popupView(R.id.tv_content)).getText().toString());
		popupView(R.id.btn_lock).performClick();
		p.settle();
		assertTrue(p.current(MainActivity.class).getSupportFragmentManager().findFragmentByTag("8") instanceof PayFragment);
	}
}

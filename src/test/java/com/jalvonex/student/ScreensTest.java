/*
 * Opens each activity declared in the manifest, one at a time, with the extras its callers pass.
 * This runs against a Program whose signed-in user has already launched the app. After each setup
 * the main looper and backend are run until quiet. A screen counts as a failure if it is not
 * resumed, has no content view, or throws while opening or closing. Failures are collected and
 * asserted together, so one broken screen does not hide the rest.
 */
package com.jalvonex.student;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.jalvonex.student.bean.KnowledgePointResponse;
import com.jalvonex.student.bean.MessageContentEntity;
import com.jalvonex.student.bean.SubjectQuestionResponse;
import com.jalvonex.student.bean.TeachingMaterialEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Every activity of the manifest opens (created, started, resumed) with its content view,
 * given the extras its callers pass, for a signed-in user with the backend answering.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private Program p;
	/**
	 * Filled by the lifecycle callback: an activity is added on resume and removed on pause. Being
	 * in the set after settling therefore means the activity is resumed right now.
	 */
	private final Set<Activity> resumed = new HashSet<Activity>();

	@Before
	public void start() throws Exception {
		p = new Program();
		p.signedIn();
		p.launch();
		// Registered after launch(), so the launch screens are not tracked; only activities built
		// by the test are.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity a) {
				resumed.add(a);
			}

			public void onActivityPaused(Activity a) {
				resumed.remove(a);
			}

			public void onActivityCreated(Activity a, Bundle b) {
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityStopped(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}

			public void onActivityDestroyed(Activity a) {
			}
		});
	}

	@After
	public void stop() {
		p.stop();
	}

	/** The extras each screen's callers pass (the caller named beside each). */
	private void extras(String screen, Intent i) throws Exception {
		// Matched on the simple class name. Screens not listed fall to default and open with a
		// bare intent.
		switch (screen) {
		case "PlanetMainActivity": // PlanetFragment
			i.putExtra("flag", 1);
			break;
		case "AnswerResultActivity": // SubjectExerciseActivity, at the last question
			i.putExtra("answers", new ArrayList<String>(Arrays.asList("1", "2")));
			i.putExtra("mastery_rate", new ArrayList<String>(Arrays.asList("2111:211101:1:1:1:20:C", "2111:211102:1:1:1:30:A")));
			i.putExtra("subject", "02");
			i.putExtra("answertime", 50);
			i.putExtra("type", 1);
			i.putExtra("subject_question", questions());
			break;
		case "LookAnalysisActivity": // AnswerResultActivity
			i.putExtra("subject_question", questions());
			i.putExtra("current_item_count", 0);
			i.putExtra("count", 2);
			break;
		case "KnowledgePointActivity": // AnswerResultActivity
			KnowledgePointResponse k = new KnowledgePointResponse();
			k.setName("正数和负数");
			k.setDefinition("<p>大于0的数叫做正数。</p>");
			i.putExtra("know_points", new ArrayList<KnowledgePointResponse>(Arrays.asList(k)));
			break;
		case "ExercisePhysicsActivity": // ExerciseFragment
			i.putExtra("subject", "02");
			break;
		case "LearnintAbilityTestResultActivity": // LearningAbilityTestActivity
			i.putExtra("score", 80);
			break;
		case "SubjectExerciseActivity": // MainFragment
			i.putExtra("secids", "2111,2112");
			i.putExtra("subjectid", "02");
			i.putExtra("style", "1");
			i.putExtra("type", 1);
			break;
		case "DetailTeachingMaterialActivity": // MySubjectActivity
			TeachingMaterialEntity t = new TeachingMaterialEntity();
			t.setId("201");
			t.setEditionname("人教版");
			t.setSubject("02");
			t.setSmallclass("c1");
			t.setEdu("初中");
			i.putExtra("list_teaching", new ArrayList<TeachingMaterialEntity>(Arrays.asList(t)));
			i.putExtra("account", "02");
			i.putExtra("teach", "数学");
			break;
		case "FeedBackActivity": // SetActivity
			i.putExtra("headname", "用户反馈");
			break;
		case "MsgDetailActivity": // MessageFragment
			MessageContentEntity m = new MessageContentEntity();
			m.setPushtime("2024-09-01 08:00:00");
			m.setContent("欢迎加入！");
			i.putExtra("bean", m);
			break;
		case "WrongResolutionActivity": // ErrorBenFragment
			i.putExtra("subjectid", "02");
			i.putExtra("count", 1);
			break;
		case "SubjectPayActivity": // PayFragment
			i.putExtra("type", 1);
			i.putExtra("price", "￥128");
			break;
		case "SteamPayActivity": // PayFragment
			i.putExtra("type", 5);
			i.putExtra("oneyearsteamwareid", "1005");
			i.putExtra("price", "￥298");
			break;
		case "CropperSample": // SelectPicPopupWindow, a picture chosen
			// Writes a real 80×60 PNG into the cache directory so that the path extra points at a
			// file that can be decoded.
			File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
			try (FileOutputStream out = new FileOutputStream(pic)) {
				Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			i.putExtra("CropperTempPath", pic.getAbsolutePath());
			i.putExtra("PhotoType", 2);
			break;
		case "AppActivity": // MainFragment, today's game
			i.putExtra("status", "1:0,2:0,3:0");
			i.putExtra("gameid", 1);
			break;
		default:
			break;
		}
	}

	/** Two questions of the data file as the practice hands them on, answered. */
	private ArrayList<SubjectQuestionResponse> questions() {
		ArrayList<SubjectQuestionResponse> list = new ArrayList<SubjectQuestionResponse>();
		for (int n = 0; n < 2; n++) {
			// Takes the first two entries of the backend's "questions" array, so the data file
			// must hold at least two. Each is marked answered with "A", and the id also fills
			// f_id.
			JsonObject o = p.backend.data.getAsJsonArray("questions").get(n).getAsJsonObject();
			SubjectQuestionResponse q = new SubjectQuestionResponse();
			q.setId(o.get("id").getAsString());
			q.setF_id(o.get("id").getAsString());
			q.setStyle(o.get("style").getAsString());
			q.setDifficulty(o.get("difficulty").getAsString());
			q.setBody(o.get("body").getAsString());
			q.setAnswer(o.get("answer").getAsString());
			q.setWays(o.get("ways").getAsString());
			q.setMyanswer("A");
			list.add(q);
		}
		return list;
	}

	/** Runs the main looper and its clock until the backend has been quiet for a while. */
	private void settle() throws Exception {
		// quiet counts consecutive 100 ms clock steps during which the backend was idle, and any
		// busy step resets it to zero. The loop ends after 15 quiet steps, at least 1.5 s of
		// looper clock, but runs on for as long as the backend keeps reporting busy.
		for (int quiet = 0; quiet < 15;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			quiet = p.backend.busy() ? 0 : quiet + 1;
			Thread.sleep(10);
		}
	}

	@Test
	public void everyActivityOfTheManifestOpens() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The activities read from the installed package's manifest drive the loop, so a newly
		// declared screen is covered without editing this test.
		ActivityInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : declared) {
			Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
			String screen = cls.getSimpleName();
			Intent intent = new Intent(app, cls);
			ActivityController<? extends Activity> c = null;
			try {
				// Placed inside the try so that an error while building a screen's extras is
				// recorded against that screen.
				extras(screen, intent);
				c = Robolectric.buildActivity(cls, intent).setup();
				settle();
				Activity a = c.get();
				// android.R.id.content is the frame that setContentView fills; no children means
				// no layout was set.
				ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
				if (screen.equals("WXPayEntryActivity")) {
					// WeChat's result entry has no layout: with no payment under way it closes at once
					if (!a.isFinishing()) failed.add(screen + ": stays open without a payment");
				} else if (!resumed.contains(a)) {
					failed.add(screen + ": not resumed" + (a.isFinishing() ? " (finished)" : ""));
				} else if (content == null || content.getChildCount() == 0) {
					failed.add(screen + ": no content view");
				}
			} catch (Throwable e) {
				failed.add(screen + ": " + e);
			} finally {
				try {
					// Pausing here also removes the activity from resumed before the next screen
					// opens. Errors while closing are recorded separately from errors while
					// opening.
					if (c != null) c.pause().stop().destroy();
				} catch (Throwable e) {
					failed.add(screen + " (closing): " + e);
				}
			}
		}
		// The count above 30 guards against a manifest read that returned too few activities, in
		// which case an empty failure list would prove nothing.
		assertTrue("of " + declared.length + " screens: " + failed, declared.length > 30 && failed.isEmpty());
	}
}

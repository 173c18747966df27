package com.jalvonex.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvonex.backend.Backend;
import com.jalvonex.backend.User;
import com.jalvonex.student.pedometer.DbUtils;
import com.jalvonex.student.pedometer.StepDcretor;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.PreferenceUtils;
import com.jalvonex.student.utils.SPSaveUtil;
import com.jalvonex.student.utils.ScreenManager;
import com.jalvonex.student.utils.Tools;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The program as a user meets it under Robolectric: the backend replacement on loopback, the activities
 * the app starts followed one after another (results handed back), the main looper run while the
 * backend answers. Used by the start command and the tests.
 */
public class Program {

	public final Backend backend;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	private final StringBuilder log = new StringBuilder();
	/** Print each screen reached. */
	public boolean print;

	public Program() throws Exception {
		// frames come with the clock that settle() moves: an endless view animation would otherwise keep
		// the looper's idle() drawing frame after frame, the clock running on with it
		ShadowChoreographer.setPaused(true);
		// the app's static state outlives a test in Robolectric's class loader: start it anew, as a new process would
		ReflectionHelpers.setStaticField(PreferenceUtils.class, "preferenceUtils", null);
		PreferenceUtils.init(RuntimeEnvironment.getApplication());
		ReflectionHelpers.setStaticField(Tools.class, "lastClickTime", 0L);
		ReflectionHelpers.setStaticField(CustomToast.class, "mToast", null);
		ReflectionHelpers.setStaticField(ScreenManager.class, "instance", null);
		ReflectionHelpers.setStaticField(DbUtils.class, "db", null);
		StepDcretor.CURRENT_STEP = 0;
		ReflectionHelpers.setField(EventBus.getDefault(), "bus", new de.greenrobot.event.EventBus());
		// a bound service is the app's own, created from the manifest (the pedometer's StepService)
		System.setProperty("robolectric.bindRealServices", "true");
		backend = Backend.start();
		// what an installer grants at install time (targetSdkVersion 22)
		String[] asked = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
				RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
	}

	public void stop() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			try {
				stack.get(i).pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
		backend.stop();
	}

	/**
	 * A returning user of this device: registered at the backend with a completed profile and ability
	 * test, phone and password stored as the log-in screen stores them, the guide already seen.
	 * launch() then logs in on its own.
	 */
	public User signedIn() {
		User u = new User();
		u.userid = String.valueOf(10001 + backend.users.size());
		u.phone = "1380000" + (1000 + backend.users.size());
		u.password = "secret1";
		u.nickname = "小明";
		u.grade = "c1";
		u.perfect = true;
		u.initialDifficulty = "2";
		backend.users.put(u.userid, u);
		SPSaveUtil.getInstance(RuntimeEnvironment.getApplication()).stringWriter("user_phone", u.phone);
		SPSaveUtil.getInstance(RuntimeEnvironment.getApplication()).stringWriter("user_password", u.password);
		RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit().putString("guide_activity", "false").commit();
		return u;
	}

	/** Launches the manifest's launcher activity and runs until the program waits for the user. */
	public Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		return start(main);
	}

	/** Starts an activity as the app would and runs until the program waits for the user. */
	public Activity start(Intent intent) throws Exception {
		open(intent, -1);
		return settle();
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, int requestCode) throws Exception {
		if (!stack.isEmpty()) top().pause();
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		stack.add(Robolectric.buildActivity(cls, intent).setup());
		requestCodes.add(requestCode);
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/** The activity on top. */
	public Activity current() {
		return stack.isEmpty() ? null : top().get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T current(Class<T> cls) {
		Activity a = current();
		if (!cls.isInstance(a)) throw new AssertionError("expected " + cls.getSimpleName() + " but at " + describe(a));
		return (T) a;
	}

	/**
	 * Runs the main looper (and its clock, a step at a time) while the backend answers; follows each
	 * activity started and each one finished; returns the activity on top once nothing moves for a while.
	 */
	public Activity settle() throws Exception {
		return settle(3000);
	}

	/** As settle(), letting the clock run at most so many milliseconds past the first quiet moment. */
	public Activity settle(long quietMillis) throws Exception {
		long quiet = 0;
		String last = null;
		long deadline = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean moved = false;
			// the started-activities list is the instrumentation's, one for every context
			ShadowActivity.IntentForResult next = stack.isEmpty() ? null : shadowOf(current()).getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() != null) {
				open(next.intent, next.requestCode);
				moved = true;
			}
			while (!stack.isEmpty() && top().get().isFinishing()) {
				closeTop();
				moved = true;
			}
			String now = describe(current());
			if (!now.equals(last)) {
				if (print) System.out.println(now);
				log.append(now).append('\n');
				last = now;
				moved = true;
			}
			if (moved || backend.busy()) {
				quiet = 0;
				Thread.sleep(20);
				continue;
			}
			if (quiet >= quietMillis) break;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			quiet += 100;
			Thread.sleep(5);
		}
		return current();
	}

	private void closeTop() {
		ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1);
		int requestCode = requestCodes.remove(requestCodes.size() - 1);
		Activity done = gone.get();
		gone.pause().stop().destroy();
		if (stack.isEmpty()) return;
		Activity below = top().get();
		if (requestCode >= 0) {
			shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		}
		top().resume();
	}

	/** What a user sees: the activity's name, its shown texts, a shown dialog's texts and the latest toast. */
	public String describe(Activity a) {
		if (a == null) return "(no screen)";
		StringBuilder sb = new StringBuilder("[" + a.getClass().getSimpleName() + "]");
		texts(a.getWindow().getDecorView(), sb);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append(" {dialog:");
			texts(d.getWindow().getDecorView(), sb);
			sb.append(" }");
		}
		return sb.toString();
	}

	/** The latest toast's text, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void texts(View v, StringBuilder sb) {
		if (!v.isShown()) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) sb.append(" | ").append(t.toString().trim().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
		}
	}

	/** Every screen reached so far, one a line. */
	public String log() {
		return log.toString();
	}

	/** Clicks the view with this id on the current screen and runs until the program waits again. */
	public Activity click(int id) throws Exception {
		View v = current().findViewById(id);
		if (v == null) throw new AssertionError("no view " + id + " on " + describe(current()));
		v.performClick();
		return settle();
	}

	/** The device's picture store (MediaStore): the pictures a test put in the device's storage. */
	public static class Pictures extends ContentProvider {
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
			for (String path : paths) c.addRow(new Object[] { path, new File(path).getParentFile().getName() });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Puts a picture at path in the device's storage, the one picture the picture store lists; returns its file. */
	public File picture(String path, byte[] bytes) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
		Pictures.paths.clear();
		Pictures.paths.add(f.getAbsolutePath());
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		return f;
	}

	/** Types text into the view with this id on the current screen. */
	public void type(int id, String text) {
		((TextView) current().findViewById(id)).setText(text);
	}
}

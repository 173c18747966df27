/*
 * Drives the program from the manifest's launcher in two starting states and checks where each
 * launch ends. On a fresh start the guide screen is current and the log begins with the welcome
 * screen. Each test gets a new Program in setUp and stops it in tearDown.
 */
package com.jalvonex.student;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalvonex.student.ui.GuideActivity;
import com.jalvonex.student.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Program program;

	@Before
	public void setUp() throws Exception {
		program = new Program();
	}

	@After
	public void tearDown() {
		program.stop();
	}

	@Test
	public void firstStartShowsTheGuide() throws Exception {
		program.launch();
		program.current(GuideActivity.class);
		assertTrue(program.log(), program.log().startsWith("[WelcomeActivity]"));
	}

	@Test
	public void laterStartWithoutAccountChecksTheVersionAndEndsOnLogin() throws Exception {
		// commit() writes synchronously, so the guide flag is stored before launch() runs; the
		// first backend request must then be the version lookup.
		RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit().putString("guide_activity", "false").commit();
		program.launch();
		program.current(LoginActivity.class);
		assertTrue(program.backend.seen.toString(), program.backend.seen.get(0).startsWith("/hub-sso/sso/findversion "));
	}
}

package com.jalvonex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalvonex.backend.User;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.ui.setting.PersonFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 12: the person centre and the settings, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class PersonJobsTest {

	private Program p;
	private User u;

	@Before
	public void setUp() throws Exception {
		p = new Program();
		u = p.signedIn();
		p.launch();
		p.current(MainActivity.class);
		p.click(R.id.rl_person);
	}

	@After
	public void tearDown() {
		p.stop();
	}

	private PersonFragment person() {
		return (PersonFragment) p.current(MainActivity.class).getSupportFragmentManager().findFragmentByTag("7");
	}

	@Test
	public void personTabShowsTheProfile() throws Exception {
		System.out.println(p.log());
		PersonFragment f = person();
		assertEquals("小明", ((TextView) f.getView().findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("未开启", ((TextView) f.getView().findViewById(R.id.study_days)).getText().toString());
	}
}

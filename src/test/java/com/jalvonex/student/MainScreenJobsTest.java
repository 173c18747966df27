package com.jalvonex.student;

import static org.junit.Assert.*;

import com.jalvonex.backend.User;
import com.jalvonex.student.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

	private Program p;

	@After
	public void tearDown() {
		if (p != null) p.stop();
	}

	@Test
	public void explore() throws Exception {
		p = new Program();
		p.print = true;
		User u = p.signedIn();
		p.launch();
		MainActivity m = p.current(MainActivity.class);
		System.out.println(p.backend.seen);
		System.out.println(p.describe(m));
	}
}

package com.jalvonex.student;

import com.google.gson.JsonObject;
import com.jalvonex.backend.User;
import com.jalvonex.student.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WrongBookJobsTest {

	private Program p;

	@Before
	public void setUp() throws Exception {
		p = new Program();
	}

	@After
	public void tearDown() {
		p.stop();
	}

	@Test
	public void explore() throws Exception {
		User u = p.signedIn();
		JsonObject book = new JsonObject();
		book.addProperty("subject", "02");
		book.addProperty("bookid", "201");
		book.addProperty("editionname", "人教版");
		u.books.add(book);
		p.print = true;
		p.launch();
		MainActivity m = p.current(MainActivity.class);
		m.setCurrentFragment(4);
		p.settle();
		p.click(R.id.ll_math_subject);
		p.click(R.id.answer_A);
		p.click(R.id.answer_A);
		System.out.println(p.backend.seen);
		m.setCurrentFragment(5);
		p.settle();
		System.out.println(p.backend.seen);
	}
}

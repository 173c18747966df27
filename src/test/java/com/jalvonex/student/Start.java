package com.jalvonex.student;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the program under Robolectric, its host here, from the manifest's
 * launcher with the backend replacement on loopback, and prints each screen it reaches until the first
 * one that waits for the user. Not a test: run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Program program = new Program();
		program.print = true;
		try {
			program.launch();
		} finally {
			program.stop();
		}
	}
}

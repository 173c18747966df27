package com.jalvonex.student.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * The open activities (BaseActivity pushes each one), so that a screen can close others by name.
 */
public class ScreenManager {

	private static ScreenManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ScreenManager() {
	}

	public static synchronized ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * Finishes activity and forgets it.
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	/**
	 * Finishes every activity whose simple class name is one of names.
	 */
	public void popAllActivitys(String... names) {
		List<String> list = Arrays.asList(names);
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (list.contains(activity.getClass().getSimpleName())) {
				popActivity(activity);
			}
		}
	}
}

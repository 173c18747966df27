package com.android.pc.ioc.view;

/**
 * Stand-in for android-ioc's PullToRefreshManager (not served). No list is wired to
 * pull-to-refresh yet, so there is no footer to enable.
 */
public class PullToRefreshManager {

	private static final PullToRefreshManager instance = new PullToRefreshManager();

	private PullToRefreshManager() {
	}

	public static PullToRefreshManager getInstance() {
		return instance;
	}

	/**
	 * Lets the list load more again after a refresh.
	 */
	public void footerEnable() {
	}
}

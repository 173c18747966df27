package com.jalvonex.student.ui;

import com.jalvonex.student.R;

/**
 * 购买STEAM课程: PayFragment's STEAM offers (extras "type" 4-6, "price", "oneyearsteamwareid"), paid
 * like the subject offers.
 */
public class SteamPayActivity extends SubjectPayActivity {

	@Override
	protected int layoutId() {
		return R.layout.activity_steam_pay;
	}

	@Override
	protected String wareKey() {
		return "oneyearsteamwareid";
	}
}

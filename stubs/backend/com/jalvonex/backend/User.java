package com.jalvonex.backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** One registered user of the replacement of the app's server (Backend). */
public class User {
	public String userid;
	public String phone;
	public String password;
	/** What the user has paid for: "math", "physics", "chemistry", "steam"; empty until a payment or a redeem code. */
	public final Set<String> paid = new LinkedHashSet<String>();

	public final LocalDate registered = LocalDate.now();
	public String nickname = "";
	public String grade = "";
	public String identity = "";
	public String photo = "";
	/** The education account UserInfoActivity sends ("0"); the app sends it back as "edu". */
	public String account = "0";
	/** The profile is completed (perfectinfo): the login answers isPerfect "1", else "2". */
	public boolean perfect;
	/** "" until the learning-ability test, then "1".."4" after its result band. */
	public String initialDifficulty = "";
	/** The usage labels (log) and the feedback texts, oldest first. */
	public final List<String> logs = new ArrayList<String>();
	public final List<String> feedback = new ArrayList<String>();
	/** The steps uploaded per day (yyyy-MM-dd). */
	public final Map<String, Integer> steps = new TreeMap<String, Integer>();
	/** The orders of the pay screens (order, wareid, money, prepayid…), never paid here. */
	public final List<JsonObject> orders = new ArrayList<JsonObject>();
	/** Redeemed codes: type "3", name, deadline (yyyy-MM-dd). */
	public final List<JsonObject> purchases = new ArrayList<JsonObject>();

	// Kept by the subject and game areas; the login answer reports them.
	/** The chosen textbooks: subject ("02", "04", "05"), bookid, editionname. */
	public final List<JsonObject> books = new ArrayList<JsonObject>();
	/** Subject codes whose one free exercise set (lock state "2") has been used. */
	public final Set<String> tried = new HashSet<String>();
	/** The day (yyyy-MM-dd) each subject code's (or "steam"'s) daily task was last finished. */
	public final Map<String, String> finishedOn = new HashMap<String, String>();
	/** The mastery percent per subject code. */
	public final Map<String, Integer> mastery = new HashMap<String, Integer>();
	public String star = "1";
	public String brainValue = "0";
	public String isremovetonextstar = "0";

	/** The lock state of a subject code ("02", "04", "05", or "steam"): 1 paid, 2 one free set left, 3 locked. */
	public String lockState(String code) {
		String name = code.equals("02") ? "math" : code.equals("04") ? "physics" : code.equals("05") ? "chemistry" : code;
		return paid.contains(name) ? "1" : tried.contains(code) ? "3" : "2";
	}
}

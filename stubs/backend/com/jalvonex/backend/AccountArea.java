package com.jalvonex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvonex.student.config.UrlConfig;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The sso service of the replacement of the app's server (Backend): version, sign-up with an SMS code,
 * log-in, password, profile, pictures, usage log, feedback, messages and steps.
 */
class AccountArea {

	/** An unknown userid: the app's "账号异常" answer, whose dialog leads back to the log-in. */
	static final String NO_USER = "300000";
	static final List<String> GRADES = Arrays.asList("c1", "c2", "c3", "g1", "g2", "g3");

	static void register(final Backend b) {
		final Random random = new Random();
		// reset codes sent per phone and day: the app says at most 3 a day (100005)
		final Map<String, Integer> resets = new HashMap<String, Integer>();
		final int[] pictures = { 0 };
		JsonObject version = b.data.getAsJsonObject("version");
		final String apk = b.putFile(version.get("url").getAsString(),
				("student apk " + version.get("version").getAsString()).getBytes(StandardCharsets.UTF_8));

		// the app compares version, a number, with its versionCode and offers url when it is greater
		b.route(UrlConfig.UPDATE_VERSION, call -> {
			JsonObject o = Backend.ok();
			o.addProperty("version", b.data.getAsJsonObject("version").get("version").getAsString());
			o.addProperty("url", apk);
			return o;
		});

		b.route(UrlConfig.GET_CODE, call -> {
			String phone = call.str("phone");
			String type = call.str("verificateType");
			if (!phone.matches("\\d{11}")) return Backend.status("100011");
			User u = byPhone(b, phone);
			if (type.equals("1")) {
				if (u != null) return Backend.status("100000");
			} else if (type.equals("2")) {
				if (u == null) return Backend.status("100012");
				String day = phone + " " + LocalDate.now();
				int sent = resets.getOrDefault(day, 0);
				if (sent >= 3) return Backend.status("100005");
				resets.put(day, sent + 1);
			} else {
				return Backend.status("100008");
			}
			b.codes.put(phone, String.format("%06d", random.nextInt(1000000)));
			b.codeTypes.put(phone, type);
			return Backend.ok();
		});

		b.route(UrlConfig.PHONE_REGISTER, call -> {
			String phone = call.str("phone");
			String password = call.str("password");
			if (phone.isEmpty() || password.isEmpty()) return Backend.status("100008");
			if (byPhone(b, phone) != null) return Backend.status("100000");
			if (!useCode(b, phone, "1", call.str("code"))) return Backend.status("100002");
			User u = new User();
			u.userid = String.valueOf(10001 + b.users.size());
			u.phone = phone;
			u.password = password;
			b.users.put(u.userid, u);
			JsonObject o = Backend.ok();
			o.addProperty("id", u.userid);
			return o;
		});

		b.route(UrlConfig.USER_LOGIN, call -> {
			User u = byPhone(b, call.str("phone"));
			if (u == null) return Backend.status("100012");
			if (!u.password.equals(call.str("password"))) return Backend.status("100001");
			return login(u);
		});

		// FIND_PSW and Modify_PSW: the same path
		b.route(UrlConfig.FIND_PSW, call -> {
			String phone = call.str("phone");
			String password = call.str("password");
			User u = byPhone(b, phone);
			if (u == null) return Backend.status("100012");
			if (password.isEmpty()) return Backend.status("100008");
			if (!codeMatches(b, phone, "2", call.str("code"))) return Backend.status("100002");
			if (password.equals(u.password)) return Backend.status("100013");
			useCode(b, phone, "2", call.str("code"));
			u.password = password;
			return Backend.ok();
		});

		b.route(UrlConfig.SUPPLEMENT_INFO, call -> {
			User u = b.user(call.str("userid"));
			if (u == null) return Backend.status(NO_USER);
			if (call.str("nickname").isEmpty() || !GRADES.contains(call.str("grade"))) return Backend.status("100008");
			u.nickname = call.str("nickname");
			u.grade = call.str("grade");
			u.identity = call.str("identity");
			u.account = call.str("account");
			u.perfect = true;
			return login(u);
		});

		b.route(UrlConfig.LEARNING_ABILITY_TEST, call -> {
			User u = b.user(call.str("userid"));
			if (u == null) return Backend.status(NO_USER);
			int score;
			try {
				score = Integer.parseInt(call.str("testnum"));
			} catch (NumberFormatException e) {
				return Backend.status("100006");
			}
			if (score < 0 || score > 20) return Backend.status("100006");
			// the result screen's bands 0-8, 9-14, 15-17 and 18-20 give the starting difficulty 1 to 4
			u.initialDifficulty = score <= 8 ? "1" : score <= 14 ? "2" : score <= 17 ? "3" : "4";
			return Backend.ok();
		});

		// any of nickname, grade, identity, photo, or phone with the password and a code sent to the new phone
		b.route(UrlConfig.MODIFY_USERINFO, call -> {
			User u = b.user(call.str("userid"));
			if (u == null) return Backend.status(NO_USER);
			JsonObject biz = call.biz;
			if (biz.has("nickname") && call.str("nickname").isEmpty()
					|| biz.has("grade") && !GRADES.contains(call.str("grade"))) {
				return Backend.status("100008");
			}
			if (biz.has("phone")) {
				String phone = call.str("phone");
				if (!u.password.equals(call.str("password"))) return Backend.status("100001");
				if (phone.equals(u.phone)) return Backend.status("100014");
				if (byPhone(b, phone) != null) return Backend.status("100000");
				if (!useCode(b, phone, "1", call.str("code"))) return Backend.status("100002");
				u.phone = phone;
			}
			if (biz.has("nickname")) u.nickname = call.str("nickname");
			if (biz.has("grade")) u.grade = call.str("grade");
			if (biz.has("identity")) u.identity = call.str("identity");
			if (biz.has("photo")) u.photo = call.str("photo");
			return Backend.ok();
		});

		// plain JSON; the picture is served from then on under the URL in "pic"
		b.route(UrlConfig.UPLOAD_PICTURE, call -> {
			User u = b.user(call.str("userid"));
			if (u == null) return Backend.status(NO_USER);
			byte[] bytes;
			try {
				bytes = Base64.getMimeDecoder().decode(call.str("filecontent"));
			} catch (IllegalArgumentException e) {
				return Backend.status("100008");
			}
			if (bytes.length == 0) return Backend.status("100008");
			String ext = call.str("extname").matches("\\.[A-Za-z0-9]{1,5}") ? call.str("extname") : ".jpg";
			JsonObject o = Backend.status("11-001");
			o.addProperty("pic", b.putFile("/upload/" + u.userid + "/" + (++pictures[0]) + ext, bytes));
			return o;
		});

		b.route(UrlConfig.LOG_INFO, call -> {
			User u = b.user(call.str("userid"));
			if (u == null) return Backend.status(NO_USER);
			// content is Base64 of the UTF-8 label, as the messages' content
			try {
				u.logs.add(new String(Base64.getMimeDecoder().decode(call.str("content")), StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				return Backend.status("100008");
			}
			return Backend.ok();
		});

		b.route(UrlConfig.USER_FEEDBACK, call -> {
			User u = b.user(call.str("userid"));
			if (u == null) return Backend.status(NO_USER);
			if (call.str("feedback").trim().isEmpty()) return Backend.status("100008");
			u.feedback.add(call.str("feedback"));
			return Backend.ok();
		});

		// the messages of data.json, newest first, a page of pagesize; content is Base64 of the UTF-8 text
		b.route(UrlConfig.MSG_LIST, call -> {
			if (b.user(call.str("userid")) == null) return Backend.status(NO_USER);
			int page, size;
			try {
				page = Integer.parseInt(call.str("pagenum"));
				size = Integer.parseInt(call.str("pagesize"));
			} catch (NumberFormatException e) {
				return Backend.status("100008");
			}
			if (page < 1 || size < 1) return Backend.status("100008");
			List<JsonObject> all = new ArrayList<JsonObject>();
			for (JsonElement e : b.data.getAsJsonArray("messages")) all.add(e.getAsJsonObject());
			all.sort(Comparator.comparing((JsonObject m) -> m.get("pushtime").getAsString()).reversed());
			JsonArray list = new JsonArray();
			for (long i = (long) (page - 1) * size; i < Math.min(all.size(), (long) page * size); i++) {
				JsonObject m = all.get((int) i);
				JsonObject item = new JsonObject();
				item.addProperty("title", m.get("title").getAsString());
				item.addProperty("pushtime", m.get("pushtime").getAsString());
				item.addProperty("content", Base64.getEncoder().encodeToString(
						m.get("content").getAsString().getBytes(StandardCharsets.UTF_8)));
				list.add(item);
			}
			JsonObject o = Backend.ok();
			o.add("list", list);
			return o;
		});

		// the app sends today's count so far: a counter that restarted must not lower what is kept
		b.route(UrlConfig.ADD_STEP, call -> {
			User u = b.user(call.str("userid"));
			if (u == null) return Backend.status(NO_USER);
			int steps;
			try {
				steps = Integer.parseInt(call.str("stepcount"));
			} catch (NumberFormatException e) {
				return Backend.status("100008");
			}
			if (steps < 0) return Backend.status("100008");
			u.steps.merge(LocalDate.now().toString(), steps, Math::max);
			return Backend.ok();
		});

		b.route(UrlConfig.GET_STEP, call -> {
			User u = b.user(call.str("userid"));
			if (u == null) return Backend.status(NO_USER);
			JsonArray list = new JsonArray();
			int steps = 0;
			for (Map.Entry<String, Integer> day : u.steps.entrySet()) {
				JsonObject item = new JsonObject();
				item.addProperty("createtime", day.getKey());
				item.addProperty("stepcount", day.getValue());
				item.addProperty("physicalcount", stamina(day.getValue()));
				list.add(item);
				steps += day.getValue();
			}
			JsonObject o = Backend.ok();
			o.addProperty("stepNum", steps);
			o.addProperty("dayNum", u.steps.size());
			o.addProperty("physicalNum", stamina(u));
			o.add("stepList", list);
			return o;
		});
	}

	/** The stamina of a day's steps: 1 per 1000 steps (PhysicalFragment's scales end at 7000 steps and 7). */
	static int stamina(int steps) {
		return steps / 1000;
	}

	static int stamina(User u) {
		int sum = 0;
		for (int steps : u.steps.values()) sum += stamina(steps);
		return sum;
	}

	static User byPhone(Backend b, String phone) {
		for (User u : b.users.values()) {
			if (phone.equals(u.phone)) return u;
		}
		return null;
	}

	/** True when code is the one last sent to phone for this verificateType. */
	static boolean codeMatches(Backend b, String phone, String type, String code) {
		return !code.isEmpty() && code.equals(b.codes.get(phone)) && type.equals(b.codeTypes.get(phone));
	}

	/** As codeMatches, and a matching code is used up. */
	static boolean useCode(Backend b, String phone, String type, String code) {
		if (!codeMatches(b, phone, type, code)) return false;
		b.codes.remove(phone);
		b.codeTypes.remove(phone);
		return true;
	}

	/** The answer of signinuser (and perfectinfo): isPerfect and the user as the log-in screens store it. */
	static JsonObject login(User u) {
		String today = LocalDate.now().toString();
		long daynum = ChronoUnit.DAYS.between(u.registered, LocalDate.now()) + 1;
		JsonObject a = new JsonObject();
		a.addProperty("id", u.userid);
		a.addProperty("nickname", u.nickname);
		a.addProperty("photo", u.photo);
		a.addProperty("identity", u.identity);
		a.addProperty("grade", u.grade);
		a.addProperty("account", u.account);
		a.addProperty("istest", "0");
		a.addProperty("daynum", String.valueOf(daynum));
		JsonArray books = new JsonArray();
		for (JsonObject book : u.books) books.add(book);
		a.add("booklists", books);
		JsonArray locks = new JsonArray();
		int mastery = 0;
		for (String[] s : new String[][] { { "02", "ismath", "mathPercent" }, { "04", "isphysical", "physicalPercent" },
				{ "05", "ischemistry", "chemistryPercent" } }) {
			String hasBook = "0";
			for (JsonObject book : u.books) {
				if (book.get("subject").getAsString().equals(s[0])) hasBook = "1";
			}
			a.addProperty(s[1], hasBook);
			a.addProperty(s[2], String.valueOf(u.mastery.getOrDefault(s[0], 0)));
			mastery += u.mastery.getOrDefault(s[0], 0);
			locks.add(lock(s[0], "1", u.lockState(s[0]), today.equals(u.finishedOn.get(s[0]))));
		}
		// today's STEAM course: the five games in turn, one a day
		locks.add(lock(String.valueOf((daynum - 1) % 5 + 1), "2", u.lockState("steam"), today.equals(u.finishedOn.get("steam"))));
		a.add("locklists", locks);
		a.addProperty("subjectValue", String.valueOf(mastery / 3));
		a.addProperty("brainValue", u.brainValue);
		a.addProperty("physicalValue", String.valueOf(stamina(u)));
		a.addProperty("star", u.star);
		a.addProperty("initialDifficulty", u.initialDifficulty);
		a.addProperty("isremovetonextstar", u.isremovetonextstar);
		a.addProperty("ispay", u.paid.isEmpty() ? "0" : "1");
		JsonObject o = Backend.ok();
		o.addProperty("isPerfect", u.perfect ? "1" : "2");
		o.add("appuser", a);
		return o;
	}

	/** One entry of locklists; missiontodayCourse "1" is a subject's task, "2" the STEAM course (subjectcode = game). */
	private static JsonObject lock(String subjectcode, String course, String state, boolean finished) {
		JsonObject o = new JsonObject();
		o.addProperty("subjectcode", subjectcode);
		o.addProperty("missiontodayCourse", course);
		o.addProperty("state", state);
		o.addProperty("isfinish", finished ? "1" : "0");
		return o;
	}
}

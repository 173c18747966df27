package com.jalvonex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvonex.student.config.UrlConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The planet endpoints of the replacement of the app's server (Backend). A user's planet follows from the
 * results: every question set with 60 percent right and every STEAM checkpoint reached with 60 percent of its
 * most builds one part, four parts (FactoryFragment shows percent / 4) take the user on to the next of the
 * planets of data.json. The ranking orders the users of a planet by points: 10 per right answer plus the best
 * game scores.
 */
class PlanetArea {

	private static final Map<Backend, PlanetArea> AREAS = Collections.synchronizedMap(new WeakHashMap<Backend, PlanetArea>());
	private static final int PARTS = 4;

	private final Backend b;

	private PlanetArea(Backend b) {
		this.b = b;
	}

	static PlanetArea of(Backend b) {
		return AREAS.get(b);
	}

	static void register(Backend b) {
		final PlanetArea a = new PlanetArea(b);
		AREAS.put(b, a);
		b.route(UrlConfig.PLANTE_HOME, a::home);
		b.route(UrlConfig.PLANTE_RANK, a::rank);
	}

	private int parts(User u) {
		return SubjectArea.of(b).passedSets(u.userid) + GameArea.of(b).passedCheckpoints(u.userid);
	}

	private int star(User u) {
		return Math.min(b.data.getAsJsonArray("planets").size(), 1 + parts(u) / PARTS);
	}

	/** Sets User.star after a result; the login reports it. */
	void update(User u) {
		u.star = String.valueOf(star(u));
	}

	private int points(User u) {
		return SubjectArea.of(b).rightAnswers(u.userid) * 10 + GameArea.of(b).bestTotal(u.userid);
	}

	private List<User> people(String star) {
		List<User> list = new ArrayList<User>();
		for (User u : b.users.values()) if (u.star.equals(star)) list.add(u);
		return list;
	}

	/** getplaneinfo: the user's planet, how many users are on it and the parts built there (0..4). */
	private JsonObject home(Backend.Call c) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		int built = Math.min(PARTS, parts(u) - (star(u) - 1) * PARTS);
		return SubjectArea.ok("appStarPO", SubjectArea.obj("starid", u.star, "personnum", String.valueOf(people(u.star).size()),
				"percent", built));
	}

	/** selectplanelist: the users of a planet ("startid", else the user's) by points, with their place. */
	private JsonObject rank(Backend.Call c) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		String star = c.str("startid").isEmpty() ? u.star : c.str("startid");
		List<User> people = people(star);
		people.sort(Comparator.comparingInt((User p) -> -points(p)).thenComparing(p -> p.userid));
		JsonArray list = new JsonArray();
		for (int i = 0; i < people.size(); i++) {
			User p = people.get(i);
			list.add(SubjectArea.obj("userid", p.userid, "sort", String.valueOf(i + 1), "nickname", p.nickname,
					"grade", String.valueOf(points(p)), "photo", p.photo));
		}
		return SubjectArea.ok("personnum", String.valueOf(people.size()), "list", list);
	}
}

package com.jalvonex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvonex.student.config.UrlConfig;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The STEAM game endpoints of the replacement of the app's server (Backend): the five games of data.json,
 * their state per user (open when "steam" is paid; else today's game is free to try once,
 * User.lockState("steam")) and the scores the game uploads, from which the unit scores, the five ability
 * values and User.brainValue are worked out.
 */
class GameArea {

	private static final Map<Backend, GameArea> AREAS = Collections.synchronizedMap(new WeakHashMap<Backend, GameArea>());

	/** One uploaded score. */
	static class Score {
		int game, checkpoint, score;
		LocalDate date;
	}

	private final Backend b;
	private final JsonArray games;
	private final Map<String, List<Score>> scores = new HashMap<String, List<Score>>();

	private GameArea(Backend b) {
		this.b = b;
		games = b.data.getAsJsonArray("steamGames");
	}

	static GameArea of(Backend b) {
		return AREAS.get(b);
	}

	static void register(Backend b) {
		final GameArea a = new GameArea(b);
		AREAS.put(b, a);
		b.route(UrlConfig.STEAM_GAME_DETAIL, a::detail);
		b.route(UrlConfig.STEAM_GAME_MAIN, a::main);
		b.route(UrlConfig.STEAM_GAME_SCORE, a::score);
		b.route(UrlConfig.STEAM_GAME_REPORT, a::report);
		b.route(UrlConfig.STEAM_GAME_ABILITY, a::ability);
	}

	private JsonObject game(int id) {
		return games.get(id - 1).getAsJsonObject();
	}

	private List<Score> scores(String userid) {
		List<Score> l = scores.get(userid);
		if (l == null) scores.put(userid, l = new ArrayList<Score>());
		return l;
	}

	/** The user's game of today (1..5): the games in turn from the day of registration, as the login reports it. */
	private int todayGame(User u) {
		return (int) (ChronoUnit.DAYS.between(u.registered, LocalDate.now()) % games.size()) + 1;
	}

	/** A game's state as the app reads "game_status": "1" locked, "2" open (paid), "3" free trial. */
	private String status(User u, int game) {
		String lock = u.lockState("steam");
		return lock.equals("1") ? "2" : lock.equals("2") && game == todayGame(u) ? "3" : "1";
	}

	/** The best score of each checkpoint of a game. */
	private int[] best(String userid, int game) {
		int[] best = new int[game(game).get("checkpoints").getAsInt()];
		for (Score s : scores(userid)) if (s.game == game) best[s.checkpoint - 1] = Math.max(best[s.checkpoint - 1], s.score);
		return best;
	}

	/** A game's unit score in percent: the best checkpoint scores against the most they can give. */
	private int unitScore(String userid, int game) {
		int sum = 0;
		int[] best = best(userid, game);
		for (int s : best) sum += s;
		return SubjectArea.percent(sum, best.length * game(game).get("maxscore").getAsInt());
	}

	/** The five ability values: the unit scores weighted by each game's "weights". */
	private int[] abilities(String userid) {
		int dims = b.data.getAsJsonArray("steamDimensions").size();
		int[] value = new int[dims];
		for (int d = 0; d < dims; d++) {
			int sum = 0, weights = 0;
			for (int g = 1; g <= games.size(); g++) {
				int w = game(g).getAsJsonArray("weights").get(d).getAsInt();
				sum += w * unitScore(userid, g);
				weights += w;
			}
			value[d] = weights == 0 ? 0 : Math.round((float) sum / weights);
		}
		return value;
	}

	/** 学能: the mean of the ability values. */
	private int brainValue(String userid) {
		int sum = 0;
		int[] a = abilities(userid);
		for (int v : a) sum += v;
		return Math.round((float) sum / a.length);
	}

	/** The sum of the best checkpoint scores over all games. */
	int bestTotal(String userid) {
		int total = 0;
		for (int g = 1; g <= games.size(); g++) for (int s : best(userid, g)) total += s;
		return total;
	}

	/** Checkpoints reached with at least 60 percent of their most. */
	int passedCheckpoints(String userid) {
		int n = 0;
		for (int g = 1; g <= games.size(); g++) {
			for (int s : best(userid, g)) if (s * 10 >= game(g).get("maxscore").getAsInt() * 6) n++;
		}
		return n;
	}

	/** The game of the request's "steamid", 0 if there is none. */
	private int gameOf(Backend.Call c) {
		int id = SubjectArea.parse(c.str("steamid"), 0);
		return id >= 1 && id <= games.size() ? id : 0;
	}

	/** steamdetail: per game (dimension_type 1..5) its id, name and state. */
	private JsonObject detail(Backend.Call c) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		JsonArray list = new JsonArray();
		for (int g = 1; g <= games.size(); g++) {
			JsonArray one = new JsonArray();
			one.add(SubjectArea.obj("id", String.valueOf(g), "game_name", game(g).get("name").getAsString(),
					"game_status", status(u, g)));
			list.add(SubjectArea.obj("dimension_type", String.valueOf(g), "steamlist", one));
		}
		return SubjectArea.ok("steamlist", list);
	}

	/** steammain: entering a game ("steamid"): the games with their states, handed to the game engine. */
	private JsonObject main(Backend.Call c) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		int game = gameOf(c);
		if (game == 0) return Backend.status(SubjectArea.BAD_PARAMS);
		if (status(u, game).equals("1")) return Backend.status(SubjectArea.LOCKED);
		JsonArray list = new JsonArray();
		for (int g = 1; g <= games.size(); g++) {
			list.add(SubjectArea.obj("steamid", String.valueOf(g), "game_name", game(g).get("name").getAsString(),
					"state", status(u, g)));
		}
		return SubjectArea.ok("steamid", String.valueOf(game), "gamelist", list);
	}

	/** steamscore: stores the score of one checkpoint of a game the user may play. */
	private JsonObject score(Backend.Call c) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		int game = gameOf(c);
		if (game == 0) return Backend.status(SubjectArea.BAD_PARAMS);
		if (status(u, game).equals("1")) return Backend.status(SubjectArea.LOCKED);
		int checkpoint = SubjectArea.parse(c.str("checkpoint"), 0);
		if (checkpoint < 1 || checkpoint > game(game).get("checkpoints").getAsInt()) return Backend.status(SubjectArea.BAD_PARAMS);
		int score = SubjectArea.parse(c.str("score"), -1);
		if (score < 0 || score > game(game).get("maxscore").getAsInt()) return Backend.status("100006");
		Score s = new Score();
		s.game = game;
		s.checkpoint = checkpoint;
		s.score = score;
		s.date = LocalDate.now();
		scores(u.userid).add(s);
		if (u.lockState("steam").equals("2")) u.tried.add("steam");
		if (game == todayGame(u)) u.finishedOn.put("steam", s.date.toString());
		u.brainValue = String.valueOf(brainValue(u.userid));
		PlanetArea.of(b).update(u);
		return Backend.ok();
	}

	/** steamunitscore: the unit score of each of the five games, in percent. */
	private JsonObject report(Backend.Call c) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		JsonArray list = new JsonArray();
		for (int g = 1; g <= games.size(); g++) {
			list.add(SubjectArea.obj("userid", u.userid, "steamid", String.valueOf(g), "game_class",
					game(g).get("name").getAsString(), "unitGameScore", String.valueOf(unitScore(u.userid, g))));
		}
		return SubjectArea.ok("steamlist", list);
	}

	/** steamdimension: the five ability values in percent, today's and the whole sum of uploaded scores. */
	private JsonObject ability(Backend.Call c) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		JsonArray list = new JsonArray();
		int[] value = abilities(u.userid);
		for (int d = 0; d < value.length; d++) {
			list.add(SubjectArea.obj("userid", u.userid, "game_class",
					b.data.getAsJsonArray("steamDimensions").get(d).getAsString(), "dimensionScore", String.valueOf(value[d])));
		}
		int day = 0, total = 0;
		for (Score s : scores(u.userid)) {
			total += s.score;
			if (s.date.equals(LocalDate.now())) day += s.score;
		}
		return SubjectArea.ok("steamlist", list, "dayScore", String.valueOf(day), "totalScore", String.valueOf(total));
	}
}

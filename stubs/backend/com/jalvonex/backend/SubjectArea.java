package com.jalvonex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jalvonex.student.config.UrlConfig;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The subject endpoints of the replacement of the app's server (Backend): textbooks, the knowledge and exam
 * trees, the questions (content from data.json) and, per user, the chosen books (User.books), the recorded
 * answers with the wrong-answer book and the answer statistics. Answers arrive with insertdisciplineprogress,
 * as the app's AnswerResultActivity reports them; they set User.mastery, User.finishedOn and, for a free set,
 * User.tried.
 */
class SubjectArea {

	/** The subject codes: math, physics, chemistry. */
	static final String[] SUBJECTS = {"02", "04", "05"};

	private static final Map<Backend, SubjectArea> AREAS = Collections.synchronizedMap(new WeakHashMap<Backend, SubjectArea>());

	/** One answered question. */
	static class Answer {
		String subject, point, myanswer;
		JsonObject q;
		boolean right;
		int seconds;
		LocalDate date;
	}

	/** One entry of the wrong-answer book. */
	static class Wrong {
		String id, subject, myanswer;
		JsonObject q;
	}

	private final Backend b;
	/** Knowledge and exam tree nodes by id, and the subject of each. */
	private final Map<String, JsonObject> nodes = new HashMap<String, JsonObject>();
	private final Map<String, String> subjectOf = new HashMap<String, String>();
	private final Map<String, JsonObject> questions = new HashMap<String, JsonObject>();
	private final Map<String, List<Answer>> answers = new HashMap<String, List<Answer>>();
	/** The accuracy (percent right) of each question set reported with insertdisciplineprogress. */
	private final Map<String, List<Integer>> sets = new HashMap<String, List<Integer>>();
	private final Map<String, List<Wrong>> wrongs = new HashMap<String, List<Wrong>>();
	/** "userid/subject" → {date, section id}: the unit handed out today. */
	private final Map<String, String[]> units = new HashMap<String, String[]>();
	private int wrongIds;

	private SubjectArea(Backend b) {
		this.b = b;
		for (String key : new String[]{"knowledge", "examTree"}) {
			for (Map.Entry<String, JsonElement> e : b.data.getAsJsonObject(key).entrySet()) {
				for (JsonElement n : e.getValue().getAsJsonArray()) index(n.getAsJsonObject(), e.getKey());
			}
		}
		for (JsonElement e : b.data.getAsJsonArray("questions")) {
			questions.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
		}
	}

	private void index(JsonObject node, String subject) {
		nodes.put(node.get("id").getAsString(), node);
		subjectOf.put(node.get("id").getAsString(), subject);
		if (node.has("children")) {
			for (JsonElement c : node.getAsJsonArray("children")) index(c.getAsJsonObject(), subject);
		}
	}

	static SubjectArea of(Backend b) {
		return AREAS.get(b);
	}

	static void register(Backend b) {
		final SubjectArea a = new SubjectArea(b);
		AREAS.put(b, a);
		b.route(UrlConfig.QUERY_TEACHING_MATERIAL, a::materials);
		b.route(UrlConfig.NEWLY_INCREASED_TEACHING_MATERIAL, a::addBook);
		b.route(UrlConfig.MAIN_HOME_SUBJECT_TASK, a::task);
		b.route(UrlConfig.EXERCISE_SELECT_LOCK_STATE, a::lockState);
		b.route(UrlConfig.EXERCISE_TREE_DATA, c -> a.tree(c, "knowledge", "treeSubjectList"));
		b.route(UrlConfig.EXERCISE_TREE_CHILD_DATA, c -> a.treeChild(c, "treeSubjectChildPO"));
		b.route(UrlConfig.COLLEGE_ENTRANCE_EXAMINATION_FATHER, c -> a.tree(c, "examTree", "treeHeightTestPO"));
		b.route(UrlConfig.COLLEGE_ENTRANCE_EXAMINATION_CHILDREN, c -> a.treeChild(c, "heightTestPointPO"));
		b.route(UrlConfig.GET_THE_KNOWLEDGE_POINTS, a::questionList);
		b.route(UrlConfig.GET_COLLEGE_ENTRANCE_EXAMINATION_KNOWLEDGE_POINTS, a::questionList);
		b.route(UrlConfig.UNDER_THE_CORRESPONDING_KNOWLEDGE_POINTS, a::question);
		b.route(UrlConfig.UPLOAD_MASTERY_RATE, a::record);
		b.route(UrlConfig.ERRORBEN_ANSWER_RESULT, a::wrongCounts);
		b.route(UrlConfig.QUERY_ERROR_RESULT, a::wrongList);
		b.route(UrlConfig.DELETE_ERROR_RESULT, a::deleteWrong);
		b.route(UrlConfig.GET_ANSWER_QUESTION_TIME, a::statistics);
	}

	// ---- helpers shared by the areas

	/** A JSON object of key/value pairs; values are Strings, Numbers or JsonElements. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
			else o.addProperty((String) kv[i], String.valueOf(v));
		}
		return o;
	}

	static JsonObject ok(Object... kv) {
		JsonObject o = obj(kv);
		o.addProperty("status", "0");
		return o;
	}

	/** Missing or unknown parameters. */
	static final String BAD_PARAMS = "100008";
	/** Locked content ("关卡未解锁" in the app). */
	static final String LOCKED = "100016";

	static int percent(int part, int whole) {
		return whole == 0 ? 0 : Math.round(part * 100f / whole);
	}

	static int parse(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static <T> List<T> list(Map<String, List<T>> map, String userid) {
		List<T> l = map.get(userid);
		if (l == null) map.put(userid, l = new ArrayList<T>());
		return l;
	}

	// ---- per-user state read by the planet area

	/** Right answers in percent, of a subject or of the points under one of its nodes. */
	private int mastery(String userid, String subject, JsonObject node) {
		Set<String> points = node == null ? null : leafIds(node);
		int right = 0, all = 0;
		for (Answer a : list(answers, userid)) {
			if (a.subject.equals(subject) && (points == null || points.contains(a.point))) {
				all++;
				if (a.right) right++;
			}
		}
		return percent(right, all);
	}

	int rightAnswers(String userid) {
		int n = 0;
		for (Answer a : list(answers, userid)) if (a.right) n++;
		return n;
	}

	/** Question sets answered with at least 60 percent right. */
	int passedSets(String userid) {
		int n = 0;
		for (int accuracy : list(sets, userid)) if (accuracy >= 60) n++;
		return n;
	}

	// ---- textbooks

	private JsonObject textbook(String id) {
		for (JsonElement e : b.data.getAsJsonArray("textbooks")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
		}
		return null;
	}

	/** The user's book id of a subject, or null. */
	private static String book(User u, String subject) {
		for (JsonObject book : u.books) {
			if (book.get("subject").getAsString().equals(subject)) return book.get("bookid").getAsString();
		}
		return null;
	}

	/** materisselect: the textbooks of a subject ("account") for a grade ("smallclass"). */
	private JsonObject materials(Backend.Call c) {
		if (b.user(c.str("userid")) == null) return Backend.status(AccountArea.NO_USER);
		String grade = c.str("smallclass");
		JsonArray list = new JsonArray();
		for (JsonElement e : b.data.getAsJsonArray("textbooks")) {
			JsonObject t = e.getAsJsonObject();
			if (t.get("subject").getAsString().equals(c.str("account")) && t.getAsJsonArray("grades").contains(new JsonPrimitive(grade))) {
				list.add(obj("id", t.get("id").getAsString(), "editionname", t.get("editionname").getAsString(),
						"subject", t.get("subject").getAsString(), "smallclass", grade, "edu", t.get("edu").getAsString()));
			}
		}
		return ok("list", list);
	}

	/** addbookuser: the user's book of a subject; a subject's book is chosen once (100015 afterwards). */
	private JsonObject addBook(Backend.Call c) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		String subject = c.str("account");
		JsonObject t = textbook(c.str("editionid"));
		if (t == null || !t.get("subject").getAsString().equals(subject)
				|| !t.getAsJsonArray("grades").contains(new JsonPrimitive(c.str("smallclass")))) {
			return Backend.status(BAD_PARAMS);
		}
		if (book(u, subject) != null) return Backend.status("100015");
		String name = t.get("editionname").getAsString();
		u.books.add(obj("subject", subject, "editionname", name, "bookid", c.str("editionid")));
		JsonArray booklists = new JsonArray();
		for (JsonObject book : u.books) booklists.add(book);
		return ok("booklists", booklists, "editionname", Base64.getEncoder().encodeToString(name.getBytes(StandardCharsets.UTF_8)));
	}

	// ---- lock state

	/** selectlockstate: lock state (User.lockState) and mastery per subject, in the order 02, 04, 05. */
	private JsonObject lockState(Backend.Call c) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		JsonArray list = new JsonArray();
		for (String subject : SUBJECTS) {
			list.add(obj("subjectcode", subject, "state", u.lockState(subject),
					"masteryrate", String.valueOf(mastery(u.userid, subject, null))));
		}
		return ok("list", list);
	}

	// ---- knowledge trees

	private List<JsonObject> children(JsonObject node) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (node.has("children")) {
			for (JsonElement e : node.getAsJsonArray("children")) list.add(e.getAsJsonObject());
		} else if (node.has("points")) {
			for (JsonElement e : node.getAsJsonArray("points")) list.add(nodes.get(e.getAsString()));
		}
		return list;
	}

	private Set<String> leafIds(JsonObject node) {
		Set<String> ids = new LinkedHashSet<String>();
		List<JsonObject> kids = children(node);
		if (kids.isEmpty()) ids.add(node.get("id").getAsString());
		for (JsonObject k : kids) ids.addAll(leafIds(k));
		return ids;
	}

	private JsonArray treeRows(User u, String subject, List<JsonObject> list, boolean exam) {
		JsonArray rows = new JsonArray();
		String book = book(u, subject);
		for (JsonObject n : list) {
			JsonObject row = obj("pointid", n.get("id").getAsString(), "name", n.get("name").getAsString(),
					"secid", n.get("id").getAsString(), "masteryrate", mastery(u.userid, subject, n));
			if (exam) row.addProperty("subjectid", subject);
			else row.addProperty("bookid", book == null ? "" : book);
			rows.add(row);
		}
		return rows;
	}

	/** treesubject / treeheighttest: the root nodes of a subject's textbook or exam tree. */
	private JsonObject tree(Backend.Call c, String key, String field) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		JsonElement roots = b.data.getAsJsonObject(key).get(c.str("subjectid"));
		if (roots == null) return Backend.status(BAD_PARAMS);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : roots.getAsJsonArray()) list.add(e.getAsJsonObject());
		return ok(field, treeRows(u, c.str("subjectid"), list, key.equals("examTree")));
	}

	/** treesubjectchild / treeheighttestpoint: the children of a node ("pointid"). */
	private JsonObject treeChild(Backend.Call c, String field) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		JsonObject node = nodes.get(c.str("pointid"));
		if (node == null) return Backend.status(BAD_PARAMS);
		String subject = subjectOf.get(c.str("pointid"));
		return ok(field, treeRows(u, subject, children(node), field.equals("heightTestPointPO")));
	}

	/** The knowledge cards ({name, definition}) and the comma-joined question section ids of a node. */
	private JsonObject exercise(JsonObject node) {
		JsonArray cards = new JsonArray();
		StringBuilder secids = new StringBuilder();
		for (String id : leafIds(node)) {
			JsonObject leaf = nodes.get(id);
			cards.add(obj("name", leaf.get("name").getAsString(), "definition", leaf.get("definition").getAsString()));
			secids.append(secids.length() == 0 ? "" : ",").append(id);
		}
		return ok("list", cards, "secids", secids.toString());
	}

	/** questionlist / questiontestlist: the questions of a node ("pointid"). */
	private JsonObject questionList(Backend.Call c) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		JsonObject node = nodes.get(c.str("pointid"));
		if (node == null) return Backend.status(BAD_PARAMS);
		if (u.lockState(subjectOf.get(c.str("pointid"))).equals("3")) return Backend.status(LOCKED);
		return exercise(node);
	}

	/**
	 * subjectsec: today's unit of the user's book: the first section of the book's tree with a point the user has
	 * not answered yet (the first section when all are answered); it stays the same for the rest of the day.
	 */
	private JsonObject task(Backend.Call c) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		String subject = c.str("subjectid");
		if (u.lockState(subject).equals("3")) return Backend.status(LOCKED);
		if (!c.str("bookid").equals(book(u, subject))) return Backend.status(BAD_PARAMS);
		String today = LocalDate.now().toString();
		String[] unit = units.get(u.userid + "/" + subject);
		if (unit == null || !unit[0].equals(today)) {
			Set<String> answered = new LinkedHashSet<String>();
			for (Answer a : list(answers, u.userid)) answered.add(a.point);
			List<JsonObject> sections = new ArrayList<JsonObject>();
			for (JsonElement chapter : b.data.getAsJsonObject("knowledge").getAsJsonArray(subject)) {
				sections.addAll(children(chapter.getAsJsonObject()));
			}
			JsonObject pick = sections.get(0);
			for (JsonObject s : sections) {
				if (!answered.containsAll(leafIds(s))) {
					pick = s;
					break;
				}
			}
			unit = new String[]{today, pick.get("id").getAsString()};
			units.put(u.userid + "/" + subject, unit);
		}
		return exercise(nodes.get(unit[1]));
	}

	// ---- questions and answers

	private static String styleName(String style) {
		return style.equals("1") ? "选择题" : style.equals("2") ? "填空题" : "解答题";
	}

	/** selectquestion: the question of a point ("secid") whose difficulty is nearest to "diffi". */
	private JsonObject question(Backend.Call c) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		String point = c.str("secid");
		if (!nodes.containsKey(point)) return Backend.status(BAD_PARAMS);
		if (u.lockState(subjectOf.get(point)).equals("3")) return Backend.status(LOCKED);
		int want = parse(c.str("diffi"), 2);
		JsonObject best = null;
		int bestKey = Integer.MAX_VALUE;
		for (JsonObject q : questions.values()) {
			int d = q.get("difficulty").getAsInt(), key = Math.abs(d - want) * 10 + d;
			if (q.get("point").getAsString().equals(point) && key < bestKey) {
				best = q;
				bestKey = key;
			}
		}
		if (best == null) return Backend.status("200000");
		String style = best.get("style").getAsString();
		return ok("appQuestionAnswerPO", obj("f_id", best.get("id").getAsString(), "answer", best.get("answer").getAsString(),
						"ways", best.get("ways").getAsString()),
				"appQuestionBodyPO", obj("qid", best.get("id").getAsString(), "body", best.get("body").getAsString(),
						"difficulty", best.get("difficulty").getAsString(), "style", style, "styleName", styleName(style),
						"f_content", nodes.get(point).get("name").getAsString()));
	}

	/**
	 * insertdisciplineprogress: records a question set of a subject. "lineprogress" holds the items
	 * "secid:f_id:style:difficulty:1|2:seconds:result" joined by "#" (1 right, 2 wrong as the student graded a
	 * photo answer; a choice answer is graded here against the key). Wrong answers go to the wrong-answer book;
	 * the set uses up a free trial (lock state 2) and finishes the daily task when it covers today's unit.
	 */
	private JsonObject record(Backend.Call c) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		String subject = c.str("subject");
		if (u.lockState(subject).equals("3")) return Backend.status(LOCKED);
		List<Answer> set = new ArrayList<Answer>();
		Set<String> points = new LinkedHashSet<String>();
		for (String item : c.str("lineprogress").split("#")) {
			String[] p = item.split(":", 7);
			JsonObject q = p.length == 7 ? questions.get(p[1]) : null;
			if (q == null || !subject.equals(subjectOf.get(q.get("point").getAsString()))) continue;
			Answer a = new Answer();
			a.q = q;
			a.point = q.get("point").getAsString();
			a.subject = subject;
			points.add(a.point);
			a.right = q.get("style").getAsString().equals("1") ? p[6].equals(q.get("answer").getAsString()) : p[4].equals("1");
			a.seconds = Math.max(0, parse(p[5], 0));
			a.myanswer = p[6].length() > 10 ? "http://" + p[6] : p[6];
			a.date = LocalDate.now();
			set.add(a);
		}
		if (set.isEmpty()) return Backend.status(BAD_PARAMS);
		int right = 0;
		for (Answer a : set) {
			list(answers, u.userid).add(a);
			if (a.right) {
				right++;
				continue;
			}
			Wrong w = null;
			for (Wrong old : list(wrongs, u.userid)) if (old.q == a.q) w = old;
			if (w == null) {
				w = new Wrong();
				w.id = String.valueOf(++wrongIds);
				w.subject = a.subject;
				w.q = a.q;
				list(wrongs, u.userid).add(w);
			}
			w.myanswer = a.myanswer;
		}
		list(sets, u.userid).add(percent(right, set.size()));
		if (u.lockState(subject).equals("2")) u.tried.add(subject);
		u.mastery.put(subject, mastery(u.userid, subject, null));
		String today = LocalDate.now().toString();
		String[] unit = units.get(u.userid + "/" + subject);
		if (unit != null && unit[0].equals(today) && points.containsAll(leafIds(nodes.get(unit[1])))) {
			u.finishedOn.put(subject, today);
		}
		PlanetArea.of(b).update(u);
		return Backend.ok();
	}

	// ---- wrong-answer book

	/**
	 * answerresult: each subject the user has ever answered wrong in, with the number of its wrong answers
	 * still in the book (0 once all were deleted).
	 */
	private JsonObject wrongCounts(Backend.Call c) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		JsonArray list = new JsonArray();
		for (String subject : SUBJECTS) {
			boolean ever = false;
			for (Answer a : list(answers, u.userid)) if (a.subject.equals(subject) && !a.right) ever = true;
			int n = 0;
			for (Wrong w : list(wrongs, u.userid)) if (w.subject.equals(subject)) n++;
			if (ever) list.add(obj("subjectid", subject, "flasecount", String.valueOf(n)));
		}
		return ok("answerResultPO", list);
	}

	/** answerresultbody: the wrong answers of a subject with the given answer, the key and the analysis. */
	private JsonObject wrongList(Backend.Call c) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		JsonArray list = new JsonArray();
		for (Wrong w : list(wrongs, u.userid)) {
			if (!w.subject.equals(c.str("subjectid"))) continue;
			String style = w.q.get("style").getAsString();
			list.add(obj("id", w.id, "myanswer", w.myanswer,
					"appQuestionAnswerPO", obj("f_id", w.q.get("id").getAsString(), "answer", w.q.get("answer").getAsString(),
							"ways", w.q.get("ways").getAsString()),
					"appQuestionBodyPO", obj("body", w.q.get("body").getAsString(), "selectionN", style.equals("1") ? "4" : "0",
							"qid", w.q.get("id").getAsString())));
		}
		return ok("appResultBean", list);
	}

	/** deleteanswerresult: removes one entry ("id") of the user's wrong-answer book. */
	private JsonObject deleteWrong(Backend.Call c) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		for (Wrong w : list(wrongs, u.userid)) {
			if (w.id.equals(c.str("id"))) {
				wrongs.get(u.userid).remove(w);
				return Backend.ok();
			}
		}
		return Backend.status(BAD_PARAMS);
	}

	// ---- answer statistics

	/**
	 * getanswerlist: count, accuracy, average seconds and the points answered within the period "createdate"
	 * (1 a week, 2 a month, 3 six months, 4 a year), filtered by "style" (1 all, 2 choice, 3 answered by photo) and
	 * "diff" (1 all, else that difficulty); "answerlist" holds the average seconds per part of the period before
	 * today (days, weeks, months, two months), newest first, "todaytime" today's.
	 */
	private JsonObject statistics(Backend.Call c) {
		User u = b.user(c.str("userid"));
		if (u == null) return Backend.status(AccountArea.NO_USER);
		LocalDate today = LocalDate.now();
		String period = c.str("createdate");
		List<LocalDate> starts = new ArrayList<LocalDate>();
		for (int i = 0; i < 7; i++) {
			if (period.equals("2")) {
				if (i < 4) starts.add(today.minusWeeks(4 - i));
			} else if (period.equals("3")) {
				if (i < 6) starts.add(today.minusMonths(6 - i));
			} else if (period.equals("4")) {
				if (i < 6) starts.add(today.minusMonths(12 - 2 * i));
			} else {
				starts.add(today.minusDays(7 - i));
			}
		}
		starts.add(today);
		String style = c.str("style"), diff = c.str("diff");
		List<Answer> picked = new ArrayList<Answer>();
		for (Answer a : list(answers, u.userid)) {
			String s = a.q.get("style").getAsString();
			if (a.date.isBefore(starts.get(0))) continue;
			if (style.equals("2") && !s.equals("1") || style.equals("3") && s.equals("1")) continue;
			if (!diff.equals("1") && !diff.equals("") && !diff.equals(a.q.get("difficulty").getAsString())) continue;
			picked.add(a);
		}
		int right = 0, seconds = 0;
		Set<String> names = new LinkedHashSet<String>();
		int[] sum = new int[starts.size()], count = new int[starts.size()];
		for (Answer a : picked) {
			if (a.right) right++;
			seconds += a.seconds;
			names.add(nodes.get(a.point).get("name").getAsString());
			int part = starts.size() - 1;
			while (a.date.isBefore(starts.get(part))) part--;
			sum[part] += a.seconds;
			count[part]++;
		}
		JsonArray lists = new JsonArray();
		for (String n : names) lists.add(obj("name", n));
		JsonArray answerlist = new JsonArray();
		for (int i = starts.size() - 2; i >= 0; i--) {
			answerlist.add(obj("avgtime", String.valueOf(count[i] == 0 ? 0 : sum[i] / count[i])));
		}
		int last = starts.size() - 1;
		return ok("num", String.valueOf(picked.size()),
				"percent", String.format(java.util.Locale.ROOT, "%.1f", picked.isEmpty() ? 0f : right * 100f / picked.size()),
				"time", String.valueOf(picked.isEmpty() ? 0 : seconds / picked.size()),
				"todaytime", String.valueOf(count[last] == 0 ? 0 : sum[last] / count[last]),
				"lists", lists, "answerlist", answerlist);
	}
}

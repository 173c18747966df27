package com.jalvonex.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvonex.student.utils.Des3Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server, which can't be had here: a small HTTP server on loopback that the app
 * reaches through the JVM setting http.proxyHost/http.proxyPort (UrlConfig.MFG_HOST stays as it is).
 * It decrypts the form field "biz" with the cipher of utils/Des3Util, routes by path, keeps its state
 * in memory and takes the content the app only displays from stubs/backend/data.json.
 */
public class Backend {

	/** The key utils/DesDecode passes to Des3Util. */
	static final String KEY = "DES_KEY_PLACEHOLDER";

	public interface Handler {
		JsonObject handle(Call call) throws Exception;
	}

	/** One request: its decrypted "biz" JSON (empty when absent). */
	public static class Call {
		public final JsonObject biz;

		Call(JsonObject biz) {
			this.biz = biz;
		}

		/** A string field of the request, "" when missing. */
		public String str(String key) {
			JsonElement e = biz.get(key);
			return e == null || e.isJsonNull() ? "" : e.getAsString();
		}
	}

	private final HttpServer server;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final String oldHost, oldPort;
	/** The content that the app only displays. */
	public final JsonObject data;
	/** The registered users by userid. */
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** The requests seen, as "path biz-json", newest last. */
	public final java.util.List<String> seen = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());

	private Backend() throws IOException {
		data = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/backend/data.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		oldHost = System.getProperty("http.proxyHost");
		oldPort = System.getProperty("http.proxyPort");
	}

	/** Starts a server on a free loopback port and points the JVM's http proxy setting at it. */
	public static Backend start() throws IOException {
		Backend b = new Backend();
		Areas.register(b);
		b.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(b.server.getAddress().getPort()));
		return b;
	}

	public void stop() {
		restore("http.proxyHost", oldHost);
		restore("http.proxyPort", oldPort);
		server.stop(0);
	}

	private static void restore(String key, String value) {
		if (value == null) System.clearProperty(key); else System.setProperty(key, value);
	}

	/** Answers the path of a UrlConfig constant (or a plain path) with the handler. */
	public void route(String url, Handler handler) {
		routes.put(url.replaceFirst("^https?://[^/]+", ""), handler);
	}

	/** Serves bytes under a path (a download, an uploaded picture); returns its full URL. */
	public String putFile(String path, byte[] bytes) {
		files.put(path, bytes);
		return "http://api.studyhub.example" + path;
	}

	/** The code that sendcode last sent to each phone, and the verificateType it was sent for. */
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, String> codeTypes = new HashMap<String, String>();
	/** Redeem codes by code: subject (a User.paid name), days, used. */
	final Map<String, JsonObject> redeemCodes = new HashMap<String, JsonObject>();

	/** The code that sendcode last sent to this phone (what the SMS would bring), or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** Adds a redeem code, good once, for subject ("math", "physics", "chemistry" or "steam") and days. */
	public synchronized void addRedeemCode(String code, String subject, int days) {
		if (!PayArea.NAMES.containsKey(subject)) throw new IllegalArgumentException(subject);
		JsonObject o = new JsonObject();
		o.addProperty("subject", subject);
		o.addProperty("days", days);
		o.addProperty("used", false);
		redeemCodes.put(code, o);
	}

	/** The user with this userid, or null. */
	public User user(String userid) {
		return users.get(userid);
	}

	public static JsonObject status(String status) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		return o;
	}

	public static JsonObject ok() {
		return status("0");
	}

	private final java.util.concurrent.atomic.AtomicInteger active = new java.util.concurrent.atomic.AtomicInteger();
	private volatile long lastAnswer;

	/** True while a request is being answered, and a moment after, for its answer to reach the app. */
	public boolean busy() {
		return active.get() > 0 || System.currentTimeMillis() - lastAnswer < 150;
	}

	private void serve(HttpExchange ex) throws IOException {
		active.incrementAndGet();
		try {
			answer(ex);
		} finally {
			lastAnswer = System.currentTimeMillis();
			active.decrementAndGet();
		}
	}

	private void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			byte[] file = files.get(path);
			Handler h = routes.get(path);
			if (file != null) {
				out = file;
				type = "application/octet-stream";
			} else if (h == null) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			} else {
				String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
				Map<String, String> form = new LinkedHashMap<String, String>();
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
					for (String pair : body.split("&")) {
						int i = pair.indexOf('=');
						if (i > 0) form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
								URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
					}
				}
				JsonObject biz = new JsonObject();
				if (form.containsKey("biz")) {
					// The picture uploads (ssopic) send their JSON in "biz" as it is, not encrypted.
					String text = form.get("biz");
					biz = new JsonParser().parse(text.trim().startsWith("{") ? text : Des3Util.decodeDES(text, KEY))
							.getAsJsonObject();
				} else if (body.trim().startsWith("{")) {
					biz = new JsonParser().parse(body).getAsJsonObject();
				}
				seen.add(path + " " + biz);
				JsonObject answer;
				synchronized (this) {
					answer = h.handle(new Call(biz));
				}
				out = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = status("200000").toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
		return bytes.toByteArray();
	}
}

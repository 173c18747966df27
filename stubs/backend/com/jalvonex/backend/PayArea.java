package com.jalvonex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvonex.student.config.Constants;
import com.jalvonex.student.config.UrlConfig;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * The pay service of the replacement of the app's server (Backend): the prices of data.json, orders with
 * their WeChat prepay data (no payment completes here, so an order never makes a user paid), redeem codes
 * (only a test's Backend.addRedeemCode makes one) and the road of growth.
 */
class PayArea {

	/** What can be paid for (User.paid), with the name the redeem popup and the road of growth show. */
	static final Map<String, String> NAMES = new LinkedHashMap<String, String>();

	static {
		NAMES.put("math", "数学");
		NAMES.put("physics", "物理");
		NAMES.put("chemistry", "化学");
		NAMES.put("steam", "STEAM");
	}

	static void register(final Backend b) {
		final Random random = new Random();
		final int[] orders = { 0 };

		// list: sort (PayFragment's offer 1-6), money in fen, wareid, name
		b.route(UrlConfig.GET_SUBJECT_LIST, call -> {
			if (b.user(call.str("userid")) == null) return Backend.status(AccountArea.NO_USER);
			JsonObject o = Backend.ok();
			o.add("list", b.data.getAsJsonArray("goods"));
			return o;
		});

		// a new order for the offer whose sort is the pay screen's type: its number and amount in fen
		b.route(UrlConfig.GET_ORDER_ID, call -> {
			User u = b.user(call.str("userid"));
			if (u == null) return Backend.status(AccountArea.NO_USER);
			JsonObject ware = null;
			for (JsonElement e : b.data.getAsJsonArray("goods")) {
				if (e.getAsJsonObject().get("sort").getAsString().equals(call.str("type"))) ware = e.getAsJsonObject();
			}
			if (ware == null) return Backend.status("100007");
			JsonObject order = new JsonObject();
			order.addProperty("order", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
					+ String.format("%04d", ++orders[0]));
			order.addProperty("wareid", ware.get("wareid").getAsString());
			order.addProperty("money", ware.get("money").getAsString());
			u.orders.add(order);
			JsonObject o = Backend.ok();
			o.addProperty("order", order.get("order").getAsString());
			o.addProperty("money", order.get("money").getAsString());
			return o;
		});

		// how the order is to be paid (paytype, devicetype); it stays unpaid
		b.route(UrlConfig.USER_PAY_INFO, call -> {
			User u = b.user(call.str("userid"));
			if (u == null) return Backend.status(AccountArea.NO_USER);
			JsonObject order = order(u, call.str("order"));
			if (order == null) return Backend.status("100008");
			if (call.biz.has("wareid") && !call.str("wareid").equals(order.get("wareid").getAsString())) {
				return Backend.status("100007");
			}
			order.addProperty("paytype", call.str("paytype"));
			order.addProperty("devicetype", call.str("devicetype"));
			return Backend.ok();
		});

		// the prepay data of the order (order_water) for WeChat's PayReq, signed as WeChat's app payment signs it
		b.route(UrlConfig.GET_PREPAY_ORDER, call -> {
			User u = b.user(call.str("userid"));
			if (u == null) return Backend.status(AccountArea.NO_USER);
			JsonObject order = order(u, call.str("order_water"));
			if (order == null) return Backend.status("100008");
			if (!call.str("money").equals(order.get("money").getAsString())) return Backend.status("100007");
			String prepayid = "wx" + order.get("order").getAsString();
			order.addProperty("prepayid", prepayid);
			Map<String, String> pay = new TreeMap<String, String>();
			pay.put("appid", Constants.WX_APP_ID);
			pay.put("partnerid", Constants.mchID);
			pay.put("prepayid", prepayid);
			pay.put("package", "Sign=WXPay");
			pay.put("noncestr", Long.toHexString(random.nextLong()));
			pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, String> e : pay.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
			text.append("key=").append(Constants.API_KEY);
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
			pay.put("sign", String.format("%032X", new BigInteger(1, md5)));
			JsonObject o = Backend.ok();
			for (Map.Entry<String, String> e : pay.entrySet()) o.addProperty(e.getKey(), e.getValue());
			return o;
		});

		// subject: the name of what the code opens; time: its days
		b.route(UrlConfig.SUBMIT_REDEEM_CODE, call -> {
			if (b.user(call.str("userid")) == null) return Backend.status(AccountArea.NO_USER);
			JsonObject code = b.redeemCodes.get(call.str("redeemcode"));
			if (code == null || code.get("used").getAsBoolean()) return Backend.status("100017");
			JsonObject o = Backend.ok();
			o.addProperty("subject", NAMES.get(code.get("subject").getAsString()));
			o.addProperty("time", code.get("days").getAsString());
			return o;
		});

		b.route(UrlConfig.ACTIVATION_SUBJECT, call -> {
			User u = b.user(call.str("userid"));
			if (u == null) return Backend.status(AccountArea.NO_USER);
			JsonObject code = b.redeemCodes.get(call.str("redeemcode"));
			if (code == null || code.get("used").getAsBoolean()) return Backend.status("100017");
			code.addProperty("used", true);
			u.paid.add(code.get("subject").getAsString());
			JsonObject item = new JsonObject();
			item.addProperty("type", "3");
			item.addProperty("name", NAMES.get(code.get("subject").getAsString()));
			item.addProperty("deadline", LocalDate.now().plusDays(code.get("days").getAsInt()).toString());
			u.purchases.add(item);
			return Backend.ok();
		});

		// list: per type (3 redeem code; 1 subject and 2 STEAM would be paid orders) "name:deadline:days left#…"; none: 100004
		b.route(UrlConfig.ROAD_OF_GROWTH, call -> {
			User u = b.user(call.str("userid"));
			if (u == null) return Backend.status(AccountArea.NO_USER);
			if (u.purchases.isEmpty()) return Backend.status("100004");
			Map<String, StringBuilder> byType = new TreeMap<String, StringBuilder>();
			for (JsonObject p : u.purchases) {
				LocalDate deadline = LocalDate.parse(p.get("deadline").getAsString());
				StringBuilder content = byType.computeIfAbsent(p.get("type").getAsString(), k -> new StringBuilder());
				if (content.length() > 0) content.append('#');
				content.append(p.get("name").getAsString()).append(':').append(deadline).append(':')
						.append(Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), deadline)));
			}
			JsonArray list = new JsonArray();
			for (Map.Entry<String, StringBuilder> e : byType.entrySet()) {
				JsonObject item = new JsonObject();
				item.addProperty("type", e.getKey());
				item.addProperty("content", e.getValue().toString());
				list.add(item);
			}
			JsonObject o = Backend.ok();
			o.add("list", list);
			return o;
		});
	}

	/** The user's order with this number, or null. */
	private static JsonObject order(User u, String number) {
		for (JsonObject order : u.orders) {
			if (order.get("order").getAsString().equals(number)) return order;
		}
		return null;
	}
}

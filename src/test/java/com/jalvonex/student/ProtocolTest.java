/*
 * Checks the app's request protocol in two steps. First it encrypts a version-check body with the
 * app's DES helper and checks the round trip. Then it posts the body through the app's HTTP
 * manager to a backend replacement and waits for the callback. The backend is started fresh before
 * each test and stopped after it, so the first entry it has seen is this request.
 */
package com.jalvonex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.jalvonex.backend.Backend;
import com.jalvonex.student.bean.UpdateVersionEntity;
import com.jalvonex.student.config.UrlConfig;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.utils.DesDecode;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request protocol: the DES-wrapped "biz" field, and a call through OkHttpClientManager to the backend. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void bizIsEncryptedByTheAppAndReadBackByTheBackend() throws Exception {
		UpdateVersionEntity bean = new UpdateVersionEntity();
		bean.setType("android");
		bean.setVersion("1");
		String json = new Gson().toJson(bean);
		String biz = DesDecode.getInstance().encodeStr(json);
		// The cipher checks run before any network call, so a failure here points at encoding
		// rather than transport.
		assertNotEquals(json, biz);
		assertEquals(json, DesDecode.getInstance().decodeStr(biz));

		Map<String, String> form = new HashMap<String, String>();
		form.put("biz", biz);
		// A one-element array lets the anonymous callback hand back its result. Null means no
		// answer yet, and onError fills it with text that the JSON parse below will reject.
		final String[] answer = new String[1];
		OkHttpClientManager.postAsyn(UrlConfig.UPDATE_VERSION, form, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				answer[0] = "error " + e;
			}

			@Override
			public void onResponse(String response) {
				answer[0] = response;
			}
		});
		long deadline = System.currentTimeMillis() + 10000;
		// Polls for at most ten seconds and idles the main looper on each pass, because the
		// callback is delivered through it.
		while (answer[0] == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the backend replacement received the same JSON through the proxy setting, and answered the version
		assertEquals("/hub-sso/sso/findversion " + json, backend.seen.get(0));
		JSONObject o = new JSONObject(answer[0]);
		assertEquals("0", o.getString("status"));
		// The expected version comes from the backend's own data, so the test follows whatever
		// version the data file holds.
		assertEquals(backend.data.getAsJsonObject("version").get("version").getAsString(), o.getString("version"));
		assertTrue(o.getString("url").startsWith(UrlConfig.MFG_HOST));
	}
}

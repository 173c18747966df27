/*
 * Wraps one lazily created OkHttpClient shared by the app. postAsyn form-encodes a parameter map,
 * tags the request and enqueues it. On the client's callback thread, a non-2xx status or an I/O
 * failure becomes an error and a successful body is read as a String. Both outcomes are posted
 * through a main-looper Handler, so ResultCallback runs on the UI thread and first checks whether
 * the call was cancelled. DisplayImageDelegate uses ImageLoader when it is initialised, and
 * otherwise downloads and decodes the picture with the same client.
 */
package com.jalvonex.student.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * One OkHttpClient for the app: form POSTs whose results reach a ResultCallback on the main
 * thread, cancelling by tag, and loading a picture into an ImageView.
 */
public class OkHttpClientManager {

	private static final String TAG = "OkHttpClientManager";
	/**
	 * Created on the first getInstance call; the synchronized getter keeps two threads from
	 * building two clients.
	 */
	private static OkHttpClientManager mInstance;

	private final OkHttpClient mOkHttpClient = new OkHttpClient();
	/**
	 * Targets the main looper, so callbacks may touch views whichever thread the response arrives
	 * on.
	 */
	private final Handler mDelivery = new Handler(Looper.getMainLooper());
	private final DisplayImageDelegate mDisplayImageDelegate = new DisplayImageDelegate();

	private OkHttpClientManager() {
	}

	public static synchronized OkHttpClientManager getInstance() {
		if (mInstance == null) {
			mInstance = new OkHttpClientManager();
		}
		return mInstance;
	}

	public static <T> void postAsyn(String url, Map<String, String> params, ResultCallback<T> callback) {
		postAsyn(url, params, callback, null);
	}

	/**
	 * POSTs params form-encoded to url; tag (may be null) is what cancelTag cancels by.
	 */
	public static <T> void postAsyn(String url, Map<String, String> params, ResultCallback<T> callback, Object tag) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// A null value is posted as an empty string, e.g. {"code": null} sends code= instead
			// of passing null to the builder.
			builder.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
		}
		// With a null tag, a caller has no tag of its own to hand to cancelTag for this request.
		Request request = new Request.Builder().url(url).post(builder.build()).tag(tag).build();
		getInstance().enqueue(request, callback);
	}

	/**
	 * Cancels the calls posted with tag; their callbacks are not called.
	 */
	public static void cancelTag(Object tag) {
		// Cancellation only marks the calls. The delivery runnables check isCanceled on the main
		// thread, so even a result already posted is dropped.
		getInstance().mOkHttpClient.cancel(tag);
	}

	public static DisplayImageDelegate getDisplayImageDelegate() {
		return getInstance().mDisplayImageDelegate;
	}

	private <T> void enqueue(Request request, final ResultCallback<T> callback) {
		// Held so the posted runnables can later ask this call whether it was cancelled.
		final Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				deliverError(call, request, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					// A 4xx or 5xx reply closes its body and becomes an IOException such as "HTTP
					// 500", so it takes the same error path as a network failure.
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("HTTP " + response.code());
					}
					// string() reads the whole body on the callback thread and can itself throw
					// IOException, which the catch also routes to onError.
					deliverResponse(call, response.body().string(), callback);
				} catch (IOException e) {
					deliverError(call, response.request(), e, callback);
				}
			}
		});
	}

	private <T> void deliverError(final Call call, final Request request, final Exception e, final ResultCallback<T> callback) {
		mDelivery.post(new Runnable() {

			@Override
			public void run() {
				// Checked when the runnable runs, so a cancel issued after the failure but before
				// delivery still suppresses onError.
				if (!call.isCanceled()) {
					callback.onError(request, e);
				}
			}
		});
	}

	private <T> void deliverResponse(final Call call, final String body, final ResultCallback<T> callback) {
		mDelivery.post(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (!call.isCanceled()) {
					// every caller reads the body as a String
					callback.onResponse((T) body);
				}
			}
		});
	}

	/**
	 * Callers implement both methods. onResponse receives the body String cast to T, and onError
	 * receives the request with its exception.
	 */
	public static abstract class ResultCallback<T> {

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}

	public class DisplayImageDelegate {

		/**
		 * Shows the picture at url in view: through ImageLoader once it is set up, else fetched here.
		 */
		public void displayImage(final ImageView view, final String url) {
			// When ImageLoader has not been configured, the fallback below loads the picture
			// without calling it.
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(url, view);
				return;
			}
			mOkHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {

				@Override
				public void onFailure(Request request, IOException e) {
					Log.e(TAG, "image not loaded: " + url, e);
				}

				@Override
				public void onResponse(Response response) throws IOException {
					// Decoding runs on the OkHttp thread, and the status code is not checked. A
					// body that is not an image decodes to null, which is only logged and leaves
					// the view unchanged.
					final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
					response.body().close();
					if (bitmap == null) {
						Log.e(TAG, "not an image: " + url);
						return;
					}
					// setImageBitmap must run on the main thread, so the bitmap is handed over
					// through mDelivery.
					mDelivery.post(new Runnable() {

						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				}
			});
		}
	}
}

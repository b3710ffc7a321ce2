/*
 * Sends HTTP GET and POST requests through one shared SyncHttpClient that a static block
 * configures once when the class loads. Most overloads prefix the given path with BASE_URL via
 * getAbsoluteUrl, while getRaw and postRaw send the URL as given. The client is the synchronous
 * kind, so each call blocks the calling thread until the request finishes and the handler passed
 * in has received the response.
 */
package com.ixronor.lianqin.util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

public class SyncHttpUtil {

	/**
	 * Joined to paths with no separator in between, so a path such as "/user" must carry its own
	 * leading slash.
	 */
	public static final String BASE_URL = "https://www.api-server.example";

	/**
	 * Created once at class load and shared by every method here and by any caller of
	 * getSyncHttpClient.
	 */
	private static SyncHttpClient mInstance = new SyncHttpClient();


	static {
		// The timeout is in milliseconds, so 40000 means 40 seconds.
		mInstance.setTimeout(40000);
		mInstance.setURLEncodingEnabled(true);
		// Sets the request content charset on the underlying Apache HttpClient.
		mInstance.getHttpClient().getParams()
				.setParameter("http.protocol.content-charset", "UTF-8");
	}

	/**
	 * Returns the shared synchronous client. Any settings changed on it
	 * affect every method here.
	 */
	public static SyncHttpClient getSyncHttpClient() {
		return mInstance;
	}

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		mInstance.get(getAbsoluteUrl(url), responseHandler);
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		mInstance.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void get(String url, JsonHttpResponseHandler responseHandler) {
		mInstance.get(getAbsoluteUrl(url), responseHandler);
	}

	public static void get(String url, RequestParams params,
			JsonHttpResponseHandler responseHandler) {
		mInstance.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void get(String url, BinaryHttpResponseHandler bHandler) {
		mInstance.get(getAbsoluteUrl(url), bHandler);
	}

	/**
	 * Takes a complete URL, for resources that do not live under BASE_URL.
	 */
	public static void getRaw(String url, BinaryHttpResponseHandler bHandler) {
		mInstance.get(url, bHandler);
	}

	public static void post(String url, RequestParams params,
			JsonHttpResponseHandler responseHandler) {
		mInstance.post(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, AsyncHttpResponseHandler responseHandler) {
		mInstance.post(getAbsoluteUrl(url), responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		mInstance.post(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, BinaryHttpResponseHandler bHandler) {
		mInstance.post(getAbsoluteUrl(url), bHandler);
	}

	public static void postRaw(String url, BinaryHttpResponseHandler bHandler) {
		mInstance.post(url, bHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}

}

/*
 * Wraps one shared AsyncHttpClient, configured once in the static initializer, behind static GET
 * and POST helpers. Most helpers prepend BASE_URL to a relative path through getAbsoluteUrl;
 * getRaw and postRaw pass the URL unchanged. The overloads differ only in handler type and in
 * whether RequestParams are sent. All of them forward to the same client call, so the handler
 * decides how the response is parsed.
 */
package com.ixronor.lianqin.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 功能 : 异步操作工具类
 */
public class AsyncHttpUtil {

    private static AsyncHttpClient mInstance;
    static {
        // The client is built here before any helper can run and is used by every request. The
        // 40000 timeout below is in milliseconds, which gives 40 seconds.
        mInstance = new AsyncHttpClient();
        //设置超时时间
        mInstance.setTimeout(40000);
        // Keeps the client's automatic URL encoding on, so characters such as spaces are escaped
        // before sending.
        mInstance.setURLEncodingEnabled(true);
        //设置字符编码
        mInstance.getHttpClient().getParams().setParameter("http.protocol.content-charset", "UTF-8");
    }
    /**
     * 返回httpClient引用
     *
     * @return
     */
    public static AsyncHttpClient getAsyncHttpClient() {
        // Callers get the same instance the helpers use, so settings they change apply to every
        // later request.
        return mInstance;
    }

    public final static String BASE_URL = "http://api-one.example/api/";

    /**
     * get异步连接请求 urlFileName为相对应用的路径
     *
     * @param urlFileName
     * @param responseHandler
     */
    public static void get(String urlFileName, AsyncHttpResponseHandler responseHandler) {
        mInstance.get(getAbsoluteUrl(urlFileName), responseHandler);
    }

    /**
     * GET异步发送有参数请求 params是传递的参数，类型设置为RequestParams集合
     *
     * @param urlFileName
     * @param params
     * @param responseHandler
     */
    public static void get(String urlFileName, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        mInstance.get(getAbsoluteUrl(urlFileName), params, responseHandler);
    }

    /**
     * Json方式的请求Get方式
     */
    public static void get(String url, JsonHttpResponseHandler responseHandler) {
        // A JsonHttpResponseHandler argument selects this overload over the
        // AsyncHttpResponseHandler one as the more specific type; both make the same call.
        mInstance.get(getAbsoluteUrl(url), responseHandler);
    }

    public static void get(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        mInstance.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void get(String url, BinaryHttpResponseHandler bHandler) {
        mInstance.get(getAbsoluteUrl(url), bHandler);
    }

    /**
     * 根据输入的完整的URL访问
     * @param url
     * @param bHandler
     */
    public static void getRaw(String url, BinaryHttpResponseHandler bHandler) {
        // Unlike get, no base is prepended, so url must already be complete.
        mInstance.get(url, bHandler);
    }

    /**
     * POST异步发送有参数请求 params是传递的参数，类型设置为RequestParams集合
     *
     * @param urlFileName
     * @param params
     * @param responseHandler
     */
    public static void post(String urlFileName, RequestParams params, JsonHttpResponseHandler responseHandler) {
        mInstance.post(getAbsoluteUrl(urlFileName), params, responseHandler);
    }

    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        mInstance.post(getAbsoluteUrl(url), responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        mInstance.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, BinaryHttpResponseHandler bHandler) {
        mInstance.post(getAbsoluteUrl(url), bHandler);
    }

    /**
     * 根据输入的完整的URL访问
     * @param url
     * @param bHandler
     */
    public static void postRaw(String url, BinaryHttpResponseHandler bHandler) {
        mInstance.post(url, bHandler);
    }

    /**
     * 获得绝对的URL返回
     *
     * @param relativeUrl
     * @return
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        // Plain concatenation with nothing inserted: the path login/ gives BASE_URL followed by
        // login/, and a leading slash in the path lands after the base's own trailing slash.
        return BASE_URL + relativeUrl;
    }
}

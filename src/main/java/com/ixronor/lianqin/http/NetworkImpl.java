/*
 * Sends GET or POST requests through the shared clients and funnels every outcome through deliver,
 * so each request yields exactly one JSONObject. The handler captures the request's tag, id and
 * model and hands them back unchanged. initSetting must run before loadData, because both client
 * fields start as null. In sync mode with a DataCallback set, replies go only to that callback and
 * parseJson is skipped.
 */
package com.ixronor.lianqin.http;

import android.content.Context;

import com.ixronor.lianqin.util.AsyncHttpUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.SyncHttpUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * @说明: 网络请求实现. 应答(JSON对象)连同请求的tag交给NetworkCallback.parseJson;
 * 连接失败或应答不是JSON对象时交回 {"retv":"E0001","msg":"连接不到服务器，请检查网络"}.
 * 异步请求在主线程回调; 同步请求在调用线程回调, 设置了DataCallback时交给它.
 */
public class NetworkImpl {

    public enum Request {
        Get, Post
    }

    private Context mContext;
    private NetworkCallback mCallback;
    /**
     * Optional; consulted only for sync requests.
     */
    private DataCallback mDataCallback;
    private AsyncHttpClient mAsyncClient;
    /**
     * Both clients stay null until initSetting.
     */
    private AsyncHttpClient mSyncClient;

    public NetworkImpl(Context context, NetworkCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * 使用全局的异步和同步客户端(超时, 编码在AsyncHttpUtil/SyncHttpUtil中设置)
     */
    public void initSetting() {
        mAsyncClient = AsyncHttpUtil.getAsyncHttpClient();
        mSyncClient = SyncHttpUtil.getSyncHttpClient();
    }

    public void setDataCallBack(DataCallback callback) {
        mDataCallback = callback;
    }

    /**
     * @param url    绝对地址
     * @param tag    应答时原样交回
     * @param id     应答时原样交回
     * @param model  应答时原样交回
     * @param method Get或Post
     * @param sync   true时阻塞当前线程直到应答
     */
    public void loadData(String url, RequestParams params, final String tag, final int id, final Object model,
                         Request method, final boolean sync) {
        AsyncHttpClient client = sync ? mSyncClient : mAsyncClient;
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Only a JSON object reply is passed on as received.
                deliver(statusCode, response, tag, id, model, sync);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A top-level JSON array is not the reply envelope; it becomes the failure reply
                // but keeps the real status, e.g. 200.
                deliver(statusCode, connectFail(), tag, id, model, sync);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Plain text, e.g. an HTML page sent with status 200, becomes the E0001 reply with
                // code 200.
                deliver(statusCode, connectFail(), tag, id, model, sync);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // An error status that still carries the reply envelope is handed on as it is.
                deliver(statusCode, errorResponse != null ? errorResponse : connectFail(), tag, id, model, sync);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // Error statuses without a JSON object body also get the failure reply, with that
                // status code.
                deliver(statusCode, connectFail(), tag, id, model, sync);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed connection arrives here with status 0 and is reported with the failure
                // reply.
                deliver(statusCode, connectFail(), tag, id, model, sync);
            }
        };
        if (method == Request.Get) {
            client.get(mContext, url, params, handler);
        } else {
            client.post(mContext, url, params, handler);
        }
    }

    private void deliver(int code, JSONObject json, String tag, int id, Object model, boolean sync) {
        // Sync replies go to the DataCallback alone when one is set; async replies always go to
        // parseJson, even when a DataCallback exists.
        if (sync && mDataCallback != null) {
            mDataCallback.onData(json, tag);
            return;
        }
        try {
            mCallback.parseJson(code, json, tag, id, model);
        } catch (JSONException e) {
            // A JSONException thrown by the receiving page is logged with its tag and goes no
            // further.
            Logger.e(tag + " " + e.getMessage());
        }
    }

    private static JSONObject connectFail() {
        // A new object on each call, so a receiver can change it without affecting other replies.
        JSONObject json = new JSONObject();
        try {
            json.put("retv", MHttpUtil.RETV_CONNECT_FAIL);
            json.put("msg", "连接不到服务器，请检查网络");
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number
        }
        return json;
    }
}

/*
 * Receives a synchronous request's JSON reply together with its tag.
 */
package com.ixronor.lianqin.http;

import org.json.JSONObject;

/**
 * @说明: 同步请求的数据回调, 在发起请求的线程上收到应答
 */
public interface DataCallback {

    void onData(JSONObject json, String tag);
}

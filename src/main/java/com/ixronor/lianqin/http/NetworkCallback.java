package com.ixronor.lianqin.http;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明: 网络请求回调, 页面基类实现
 */
public interface NetworkCallback {

    /**
     * 收到应答. json never is null: a failed connection arrives as {"retv":"E0001","msg":...}.
     *
     * @param code  http状态码, 连接失败为0
     * @param tag   发起请求时的tag(MHttpUtil中的相对地址)
     * @param id    发起请求时的id
     * @param model 发起请求时的附带对象
     */
    void parseJson(int code, JSONObject json, String tag, int id, Object model) throws JSONException;

    /**
     * 发起请求
     *
     * @param url 绝对地址
     * @param tag 应答时原样交回
     */
    void postNetwork(String url, RequestParams params, String tag);
}

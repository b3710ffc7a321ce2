/*
 * Base for request managers: it turns JSON text into model objects with fastjson and sends POST
 * requests through a NetworkImpl the caller passes in. The post helpers differ in how they build
 * the URL and the tag. postData and postSyncData resolve a relative path with
 * MHttpUtil.getAbsoluteUrl and pass that relative path on as the tag. postRawData uses one full
 * URL for both. The sync variants set a DataCallback on the NetworkImpl before loading and pass
 * true as the last loadData argument, where the others pass false.
 */
package com.ixronor.lianqin.manager;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.http.DataCallback;
import com.ixronor.lianqin.http.NetworkImpl;
import com.ixronor.lianqin.util.MHttpUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * @说明: 所有请求管理基类
 */
public class MBaseManager {

    public MBaseManager() {
    }

    /**
     * 解析成model List
     * @param clazz
     * @param json
     * @return
     */
    public <T> List<T> getModels(Class<T> clazz,String json) {

        return JSON.parseArray(json, clazz);
    }

    /**
     * 解析成model
     * @param clazz
     * @param json
     * @param <T>
     * @return
     */
    public <T> T getModel(Class<T> clazz,String json) {
        return JSON.parseObject(json, clazz);
    }

    protected void postRawData(NetworkImpl networkImpl, String url, RequestParams params) {
        // The full URL serves as the tag here as well.
        networkImpl.loadData(url, params,url, -1,null,NetworkImpl.Request.Post, false);
    }


    protected void postData(NetworkImpl networkImpl, String afterUrl, RequestParams params) {
        postNormalData(networkImpl,MHttpUtil.getAbsoluteUrl(afterUrl), afterUrl, params);
    }

    protected void postSyncData(NetworkImpl networkImpl, String afterUrl, RequestParams params,DataCallback callBack) {
        postSyncNormalData(networkImpl,MHttpUtil.getAbsoluteUrl(afterUrl), afterUrl, params,callBack);
    }

    /**
     * @param url
     * @param afterUrl
     * @param params
     */
    protected void postNormalData(NetworkImpl networkImpl, String url, String afterUrl, RequestParams params) {
        networkImpl.loadData(url, params,afterUrl, -1,null,NetworkImpl.Request.Post, false);
    }

    protected void postSyncNormalData(NetworkImpl networkImpl, String url, String afterUrl, RequestParams params,DataCallback callBack) {
        networkImpl.setDataCallBack(callBack);
        networkImpl.loadData(url, params,afterUrl, -1,null,NetworkImpl.Request.Post, true);
    }


}

package com.ixronor.lianqin.model;

import org.json.JSONObject;

/**
 * No getters or setters are declared, so these fields can only be reached through reflection.
 */
public class Response extends MBaseModel {
    private String retv; //接口返回码，具体见错误码文档
    private String msg; //返回信息
    private JSONObject data; //数据
    private int dataType; //数据类型:1为单个模型，2为数组，3为json数组
    private String apiName; //加密接口名字
    private int isLast; //是否为最后一条
    private int nowCount; //对数据表安条件分页查询的数据总数
    private int maxCount; //对数据表按条件分页查询的数据总量
    private int msgType; //消息类型
    private int version; //接口协议版本号
}

/*
 * Shared constants: integer message codes in the 1000 and 2000 ranges, plus colour and width
 * values named for a stroke and a fill.
 */
package com.ixronor.lianqin.util;

import android.graphics.Color;

public class Const {

    /**
     * 弹出用户选择对话框
     */
    public static final int MSG_POP_USER_SELECT = 1000;
    /**
     * 用户已经选择，进入体征检测
     */
    public static final int MSG_POP_USER_SELECTED = 1001;
    /**
     * 穿戴状态发生变化
     */
    public static final int MSG_SWITCH_WEAR = 1002;
    /**
     * 获取体征状态
     */
    public static final int MSG_GET_ALARM = 1003;
    /**
     * 获取体征状态(实时检查异常报警)
     */
    public static final int MSG_GET_ALARM_REAL = 1004;
    /**
     * 获取用户列表
     */
    public static final int MSG_GET_USER_LIST = 1005;

    /**
     * 用户成功登陆
     */
    public static final int MSG_LOGINED = 2001;
    /**
     * 需要重新登陆
     */
    public static final int MSG_LOGOUT = 2000;
    /**
     * token失效等其他原因
     */
    public static final int MSG_TOKEN_FAILE = 2002;
    /**
     * 获取用户列表
     */
    public static final int MSG_SET_LIST_USER = 2003;

    /**
     * Color.argb packs alpha, red, green and blue, each from 0 to 255, into one int. Alpha 180
     * makes the stroke about 71 percent opaque, and the fill's 163 about 64 percent.
     */
    public final static int STROKE_COLOR = Color.argb(180, 63, 145, 252);
    public final static int FILL_COLOR = Color.argb(163, 118, 212, 243);
    public final static float STROKE_WIDTH = 5f;
}

/*
 * Holds the server address, the relative paths of its API endpoints, and the status and result
 * codes its replies use; getAbsoluteUrl joins HOST with one of the paths. The address and paths
 * are public static and not final, so any code can reassign them. Because getAbsoluteUrl reads
 * HOST at call time, a new value changes every later URL. The class keeps no other state and makes
 * no requests itself.
 */
package com.ixronor.lianqin.util;

/**
 * 功能 : 网络请求工具类
 */
public class MHttpUtil {

    /**
     * 相对ulr
     */
    public static String HOST = "https://service-two.example/api/";
    /**
     * Paths are appended to HOST exactly as written: getAbsoluteUrl(USER_LOGIN) gives HOST
     * followed by login/. Some paths end in a slash and some, such as GET_INFO and
     * GET_PERSON_LIST, do not, and nothing adds or removes one.
     */
    public static String USER_LOGIN = "login/";
    public static String REGISTER = "register/";
    public static String FORGET_PASSWORD = "forgetPassword/";
    public static String USER_LOGOUT = "loginOut/";
    /**
     * The paths are grouped by their first segment: device, person, guardian, health, security,
     * serve, more, alarm, news and securityCode each prefix a set of endpoints on the same server.
     */
    public static String BIND = "device/bind/";
    public static String GET_SN_STATUS = "device/getSnStatus/";
    public static String GET_INFO = "person/getInfo";
    public static String MODIFY_INFO = "person/modifyInfo/";
    public static String ADD_CONTACT = "guardian/addGuardianByJson/";
    public static String GET_USER_INFO = "guardian/getGuardianInfo";
    public static String MODIFY_GUARD_INFO = "guardian/modifyGuardianInfo/";
    /**
     * Several health paths pair a current reading with a statistics or history form, such as
     * GET_STEP with GET_STEP_STATISTICS and GET_ECG with GET_ECG_HISTORY.
     */
    public static String GET_HEART_RATE_STATISTICS = "health/getHeartRateStatistics/";
    public static String GET_CURRENT_GPS = "security/getCurrentGps/";
    public static String GET_FOOTPRINT = "security/getFootprint/";
    public static String GET_HEALTH_PREVIEW = "health/getHealthPreview/";
    public static String GET_SERVE_STORE = "serve/getServeStoreName/";
    public static String GET_FEEDBACK_TYPE = "serve/getFeedbackType/";
    public static String SUBMIT_FEEDBACK = "serve/feedback/";
    public static String GET_AREA = "serve/getArea/";
    public static String GET_FAQ = "serve/getFaq/";
    public static String GET_HEALTH_WARN = "health/getHealthWarn/";
    public static String SET_HEALTH_WARN = "health/setHealthWarn/";
    public static String GET_PERSON_LIST = "person/getPersonList";
    public static String GET_GUARD_LIST = "guardian/getGuardianList";
    public static String GET_STEP = "health/getStep/";
    public static String GET_STEP_STATISTICS = "health/getStepStatistics/";
    public static String GET_SLEEP = "health/getSleep/";
    public static String GET_SLEEP_STATISTICS = "health/getSleepStatistics/";
    public static String GET_ECG = "health/getEcg/";
    public static String GET_ECG_HISTORY = "health/getEcgHistory/";
    public static String GET_BLOOD_SUGAR = "health/getBloodGlucose/";
    public static String GET_BLOOD_SUGAR_HISTORY = "health/getBloodGlucoseHistory/";
    public static String GET_BLOOD_PRESSURE = "health/getBloodPressure/";
    public static String GET_BLOOD_HISTORY = "health/getBloodPressureHistory/";
    public static String GET_HEART_RATE = "health/getHeartRate/";
    /**
     * The more/ alarm-clock paths (get, set, delete) are separate from the alarm/ paths below,
     * which list, confirm and give feedback on person alarms.
     */
    public static String GET_ALARM_LIST = "more/getAlarmClock/";
    public static String SET_ALARM = "more/setAlarmClock/";
    public static String DELETE_ALARM = "more/deleteAlarmClock/";
    public static String GET_WATCH_STATUS = "person/getWatchStruts/";
    public static String SET_STEP_TARGET = "health/setStepTarget/";
    public static String GET_STEP_TARGET = "health/getStepTarget/";
    public static String GET_SMS_BALANCE_LIST = "device/getSmsBalanceList/";
    public static String SEND_SMS_BALANCE = "device/sendSmsBalance/";
    public static String REMOVE_WATECH = "device/recoverWatch/";
    public static String GET_JOB = "guardian/getJob/";
    public static String MODIFY_GUARDIAN_RELATION = "guardian/modifyGuardianRelation";
    public static String MODIFY_GUARDIAN_PERMISSION = "guardian/modifyGuardianPermission";
    public static String SET_ADMIN = "guardian/setAdmin/";
    public static String UNBIND = "device/unbind/";
    public static String IS_ADMIN = "guardian/isAdmin/";
    public static String ADD_BLOOD_GLUCOSE = "health/addBloodGlucose/";
    public static String GET_PERSON_ALARM_LIST = "alarm/getPersonAlarmList/";
    public static String CONFIRM_ALARM = "alarm/confirmAlarm/";
    public static String ALARM_FEEDBACK = "alarm/alarmFeedback/";
    public static String GET_HEALTH_REPORT = "health/getHealthReport/";
    public static String GET_SCOPE = "security/getSecureGpsScope/";
    public static String SET_SCOPE = "security/setSecureGpsScope/";
    public static String GET_NEWS_LIST = "news/getNewsList/";
    public static String SET_COLLECT = "news/setCollect/";
    public static String CANCEL_COLLECT = "news/cancelCollect/";
    public static String GET_NEWS_COLLECT_LIST = "news/getNewsCollectList/";
    public static String ADD_READ = "news/addRead";
    public static String ADD_SHARE = "news/addShare";
    public static String REQUEST_SECURITY_CODE = "securityCode/requestSecurityCode";
    //保持状态
    public static final int FAIL = -1;
    /**
     * SUCCESS and LOAD_ALL share the value 0, so one switch cannot hold both as cases, and a
     * comparison across the two groups matches. FAIL is -1.
     */
    public static final int SUCCESS = 0;
    public static final int LOAD_ALL = 0;
    public static final int LOAD_PART = 1;
    /**
     * This is the text form of SUCCESS's value, for comparing with String result codes through
     * equals rather than ==.
     */
    public static final String SUCCESS_STRING = "0";
    //正常情况成功返回
    public static final String RETV_CONNECT_FAIL = "E0001";//连接服务器失败，可以向用户提示：连接不到服务器，请检查网络
    /**
     * Each RETV_ code is a letter and four digits, and the letter groups them: A for parameters, B
     * for login and blacklist, C for permission, D for server, E for connection, and F for
     * verification code and device. Compare them with equals.
     */
    public static final String RETV_NOT_LOGIN = "B0001";// 请重新登录
    public static final String RETV_LONG_TIME_NOT_LOGIN = "B0002";// 长时间未登录，请重新登录
    public static final String RETV_USER_BLACK_LIST = "B0003";// 该用户已被加入黑名单，无法登陆
    public static final String RETV_DEVICE_BLACK_LIST = "B0004";// 该手表已被加入黑名单，无法登陆
    public static final String RETV_LOGIN_FAIL_CODE_ERROR = "B0005";// 登陆失败，验证码错误
    public static final String RETV_CODE_ERROR = "F0001";// 验证码错误
    public static final String RETV_LACK_PARAM = "A0001";// 缺少必须的参数
    public static final String RETV_PARAM_TYPE_ERROR = "A0002";// 参数的格式不符合规定，例如传递的整数格式的参数，确传了String型
    public static final String RETV_PARAM_RANGE_ERROR = "A0003";// 参数的范围不在规定的范围内，例如传递的年龄本来应该是正整数，但是传递了"-1"等错误的值，或者要求电话号码是11位的，却传递长度小于或者大于11的情况
    public static final String RETV_NO_PERMISION = "C0001";// 没有权限访问该资源
    public static final String RETV_SERVER_ERROR = "D0001";// 服务器出错，无法正常接收请求
    public static final String RETV_SERVER_TOO_MUCH = "D0002";// 服务器功能过于集中而出错了
    public static final String RETV_SN_ERROR = "F0002";// 设备sn不存在
    public static final String RETV_SN_INVITE_CODE_ERROR = "F0003";// 设备邀请码不正确

    /**
     * 广播消息标志 0 显示 1 隐藏
     */
    public static final int MSG_TYPE_SHOW = 0;
    public static final int MSG_TYPE_HIDE = 1;
    private static final boolean DEBUG = false;

    /**
     * 获得绝对的URL返回
     *
     * @param relativeUrl 相对URL
     * @return
     */
    public static String getAbsoluteUrl(String relativeUrl) {
        // Concatenates HOST, as read at call time, with the path unchanged; GET_INFO, for example,
        // gives HOST followed by person/getInfo. The argument must be relative, since anything
        // passed in is appended after HOST.
        return HOST + relativeUrl;
    }
}

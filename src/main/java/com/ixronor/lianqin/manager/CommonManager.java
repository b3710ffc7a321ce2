/*
 * Builds the loopj RequestParams for the app's server requests, one public builder per request,
 * reached through the single instance returned by the(). Each builder starts from getRp, which
 * adds the logged-in user's accessToken as read from MApp.me at that moment. The person-scoped
 * builders then go through getPersonRp to add personId before their own keys. Several builders
 * only delegate: registration goes to the password-reset builder, and the statistics and history
 * families go to private helpers, so changing a shared helper alters every request built on it.
 * Each call returns a new object that the caller owns.
 */
package com.ixronor.lianqin.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.model.User;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

/**
 * @说明: 通用请求参数管理. 每个请求都带上登录时得到的accessToken(已登录时);
 * personId为当前老人的id. put忽略为null的字符串参数, 所以可为空的参数为null时不发送.
 */
public class CommonManager extends MBaseManager {

    /**
     * Single shared instance, created on the first call to the() and reused afterwards; this class
     * declares no other field, so no per-request state is kept between builders.
     */
    private static CommonManager mInstance;

    /**
     * Synchronized so that two threads making the first call at once cannot each create an
     * instance; later calls just return the stored one.
     */
    public static synchronized CommonManager the() {
        if (mInstance == null) {
            mInstance = new CommonManager();
        }
        return mInstance;
    }

    /**
     * 带accessToken的参数
     */
    private RequestParams getRp() {
        // Every builder in the class gets a fresh object from here, so returned params are never
        // shared between requests and the caller may add keys to them.
        RequestParams rp = new RequestParams();
        // MApp.me is read when the params are built, not when they are sent, so params built while
        // logged out carry no accessToken even if the user logs in before the request goes out.
        if (MApp.me != null) {
            rp.put("accessToken", MApp.me.getAccessToken());
        }
        return rp;
    }

    /**
     * The int is sent as its decimal text, e.g. 12 becomes "12", and the result holds accessToken
     * (when logged in) plus personId.
     */
    private RequestParams getPersonRp(int personId) {
        RequestParams rp = getRp();
        rp.put("personId", personId);
        return rp;
    }

    /* 账号 */

    /**
     * 短信验证码登录
     */
    public RequestParams getLoginRp(String mobile, String code) {
        // The mobile number goes under the key account, the same key that password login, reset
        // and registration use.
        RequestParams rp = getRp();
        rp.put("account", mobile);
        rp.put("code", code);
        return rp;
    }

    /**
     * 密码登录
     */
    public RequestParams getLoginPassword(String mobile, String password) {
        RequestParams rp = getRp();
        rp.put("account", mobile);
        rp.put("password", password);
        return rp;
    }

    /**
     * 注册
     */
    public RequestParams getRegisterRp(String account, String code, String password) {
        // Shares its whole parameter set with password reset, so any key added to
        // getForgetPassword is also sent on registration.
        return getForgetPassword(account, code, password);
    }

    public RequestParams getForgetPassword(String account, String code, String password) {
        RequestParams rp = getRp();
        rp.put("account", account);
        rp.put("code", code);
        rp.put("password", password);
        return rp;
    }

    /**
     * 向手表管理员申请邀请码
     *
     * @param phone      申请人手机号
     * @param adminPhone 管理员手机号
     */
    public RequestParams requestSecurityCodeRp(String phone, String adminPhone) {
        RequestParams rp = getRp();
        rp.put("phone", phone);
        rp.put("adminPhone", adminPhone);
        return rp;
    }

    /**
     * 无其他参数的请求(退出登录, 职业, 服务门店)
     */
    public RequestParams getCommonNoParamsRp() {
        // With no user logged in, this returns an empty RequestParams.
        return getRp();
    }

    /**
     * 只带personId的请求(是否管理员, 恢复出厂, 话费查询, 安全区域)
     */
    public RequestParams getCommonPersonIdRp(int personId) {
        // Gives the same result as the person-only builders further down, such as getInfoRp and
        // getWatchStatusRp.
        return getPersonRp(personId);
    }

    /* 设备和老人 */

    public RequestParams getSnStatusRp(String sn) {
        RequestParams rp = getRp();
        rp.put("sn", sn);
        return rp;
    }

    /**
     * 绑定手表, inviteCode为null时不发送(无管理员的手表)
     */
    public RequestParams getBindRp(String sn, String relation, String inviteCode) {
        // Starts from the sn status params, so the device serial goes under the same sn key as the
        // status check.
        RequestParams rp = getSnStatusRp(sn);
        rp.put("relation", relation);
        rp.put("inviteCode", inviteCode);
        return rp;
    }

    public RequestParams getPersonListRp() {
        return getRp();
    }

    public RequestParams getInfoRp(int personId) {
        return getPersonRp(personId);
    }

    public RequestParams getModifyInfoRp(User user) {
        RequestParams rp = getRp();
        // user must not be null, since every value is read from it; personId is taken from the
        // User rather than from an argument but uses the same key as getPersonRp.
        rp.put("personId", user.getPersonId());
        // Every profile field is sent on each call, so the server receives the full profile rather
        // than only the changed fields; any field holding a null String is left out.
        rp.put("realName", user.getRealName());
        rp.put("idCard", user.getIdCard());
        rp.put("sex", user.getSex());
        rp.put("petName", user.getPetName());
        rp.put("exigencyPhone", user.getExigencyPhone());
        rp.put("phone", user.getPhone());
        rp.put("age", user.getAge());
        rp.put("height", user.getHeight());
        rp.put("weight", user.getWeight());
        rp.put("address", user.getAddress());
        rp.put("serveStoreId", user.getServeStoreId());
        rp.put("areaId", user.getAreaId());
        rp.put("blood", user.getBlood());
        rp.put("sbp", user.getSbp());
        rp.put("dbp", user.getDbp());
        return rp;
    }

    public RequestParams getWatchStatusRp(int personId) {
        return getPersonRp(personId);
    }

    /* 监护人 */

    public RequestParams getGuardianInfoRp() {
        return getRp();
    }

    public RequestParams getModifyGuardianInfoRp(String name, String phone, String age, String idCard, int jobId,
                                                 int areaId, String address, String sex, int id) {
        // All nine values are sent on every call; the ints always appear, 0 included, while a null
        // string such as a missing address is dropped.
        RequestParams rp = getRp();
        rp.put("name", name);
        rp.put("phone", phone);
        rp.put("age", age);
        rp.put("idCard", idCard);
        rp.put("jobId", jobId);
        rp.put("areaId", areaId);
        rp.put("address", address);
        rp.put("sex", sex);
        rp.put("id", id);
        return rp;
    }

    public RequestParams getGuardianListRp(int personId) {
        return getPersonRp(personId);
    }

    /**
     * 添加联系人, json为数组 [{personId, name, phone, relation}]
     */
    public RequestParams getAddContactRp(List<User> list) {
        // The four fields of each User become one JSON object, and the whole array travels as a
        // single string parameter named json; an empty list still sends json=[], and a null list
        // throws NullPointerException at the loop.
        JSONArray array = new JSONArray();
        for (User user : list) {
            JSONObject item = new JSONObject();
            item.put("personId", user.getPersonId());
            item.put("name", user.getName());
            item.put("phone", user.getPhone());
            item.put("relation", user.getRelation());
            array.add(item);
        }
        RequestParams rp = getRp();
        // fastjson leaves out null values by default, so a User with no relation yields an object
        // without that key.
        rp.put("json", array.toJSONString());
        return rp;
    }

    public RequestParams getUnbindRp(int personId, String phone) {
        RequestParams rp = getPersonRp(personId);
        rp.put("phone", phone);
        return rp;
    }

    /**
     * For the same arguments the output is identical to getUnbindRp.
     */
    public RequestParams getSetAdminRp(int personId, String phone) {
        RequestParams rp = getPersonRp(personId);
        rp.put("phone", phone);
        return rp;
    }

    public RequestParams modifyGuardianRelationRp(int personId, String phone, String relation) {
        RequestParams rp = getPersonRp(personId);
        rp.put("phone", phone);
        // A null relation is dropped, leaving a request with only personId and phone.
        rp.put("relation", relation);
        return rp;
    }

    /**
     * @param permission 1可查看老人信息, -1不可
     */
    public RequestParams modifyGuardianPermissionRp(int personId, String phone, int permission) {
        RequestParams rp = getPersonRp(personId);
        rp.put("phone", phone);
        // permission is sent as given with no check, so a value other than 1 or -1 reaches the
        // server unchanged.
        rp.put("permission", permission);
        return rp;
    }

    /* 健康 */

    public RequestParams getHealthPreviewRp(int personId) {
        // This getter and the five single-measure getters after it build exactly what
        // getCommonPersonIdRp builds: accessToken and personId, nothing else.
        return getPersonRp(personId);
    }

    public RequestParams getHeartRateRp(int personId) {
        return getPersonRp(personId);
    }

    public RequestParams getStepRp(int personId) {
        return getPersonRp(personId);
    }

    public RequestParams getEcgRp(int personId) {
        return getPersonRp(personId);
    }

    public RequestParams getBloodPressureRp(int personId) {
        return getPersonRp(personId);
    }

    public RequestParams getBloodSugarRp(int personId) {
        return getPersonRp(personId);
    }

    /**
     * 统计
     *
     * @param type  DAYS, INTERVAL(周), MONTH, YEAR
     * @param start 开始日期
     * @param end   结束日期, 可为null
     */
    private RequestParams getStatisticsRp(int personId, String type, String start, String end) {
        RequestParams rp = getPersonRp(personId);
        // The keys are startDate and endDate, not start and end; with end null, only personId,
        // type and startDate follow the token.
        rp.put("type", type);
        rp.put("startDate", start);
        rp.put("endDate", end);
        return rp;
    }

    public RequestParams getHeartRateStatisticsRp(int personId, String type, String start, String end) {
        // The heart rate, step and sleep variants differ only in name, so a key change in
        // getStatisticsRp affects all three.
        return getStatisticsRp(personId, type, start, end);
    }

    public RequestParams getStepStatisticsRp(int personId, String type, String start, String end) {
        return getStatisticsRp(personId, type, start, end);
    }

    public RequestParams getSleepStatisticsRp(int personId, String type, String start, String end) {
        return getStatisticsRp(personId, type, start, end);
    }

    /**
     * 历史记录
     *
     * @param start 已加载的条数, 刷新时为0
     */
    private RequestParams getHistoryRp(int personId, int start) {
        RequestParams rp = getPersonRp(personId);
        // start counts items already loaded, so with 20 records on screen the next call passes 20.
        rp.put("start", start);
        return rp;
    }

    public RequestParams getEcgHistoryRp(int personId, int start) {
        return getHistoryRp(personId, start);
    }

    public RequestParams getBloodPressureHistoryRp(int personId, int start) {
        return getHistoryRp(personId, start);
    }

    public RequestParams getBloodSugarHistoryRp(int personId, int start) {
        return getHistoryRp(personId, start);
    }

    /**
     * @param dateTime yyyy-MM-dd HH:mm:ss
     */
    public RequestParams getAddBloodGlucoseRp(int personId, double value, String dateTime) {
        RequestParams rp = getPersonRp(personId);
        // Converted with String.valueOf, so 6 becomes "6.0" and 5.6 stays "5.6"; dateTime is
        // passed through unchecked.
        rp.put("bloodGlucoseValue", String.valueOf(value));
        rp.put("dateTime", dateTime);
        return rp;
    }

    public RequestParams getHealthWarnRp(int personId) {
        return getPersonRp(personId);
    }

    /**
     * @param isOpen 1开 0关; 未设置的值为-1
     */
    public RequestParams getSetHealthWarnRp(int personId, int isOpen, int maxHeartRate, int minHeartRate,
                                            int maxDbp, int minDbp, int maxSdp, int minSdp) {
        RequestParams rp = getPersonRp(personId);
        // All seven ints are always sent, so a threshold left unset travels as -1 instead of being
        // omitted.
        rp.put("isOpen", isOpen);
        rp.put("maxHeartRateValue", maxHeartRate);
        rp.put("minHeartRateValue", minHeartRate);
        rp.put("maxDbpValue", maxDbp);
        rp.put("minDbpValue", minDbp);
        rp.put("maxSdpValue", maxSdp);
        rp.put("minSdpValue", minSdp);
        return rp;
    }

    /**
     * @param start yyyy-MM-dd
     * @param end   yyyy-MM-dd
     */
    public RequestParams getHealthReportRp(int personId, String start, String end) {
        RequestParams rp = getPersonRp(personId);
        // The range uses the same startDate and endDate keys as the statistics builders, but no
        // type.
        rp.put("startDate", start);
        rp.put("endDate", end);
        return rp;
    }

    public RequestParams getStepTargetRp(int personId) {
        return getPersonRp(personId);
    }

    public RequestParams getSetStepTargetRp(int personId, int target) {
        RequestParams rp = getPersonRp(personId);
        rp.put("targetValue", target);
        return rp;
    }

    /* 定位和报警 */

    public RequestParams getCurrentGpsRp(int personId) {
        return getPersonRp(personId);
    }

    /**
     * @param date yyyy-MM-dd
     */
    public RequestParams getFootprintRp(int personId, String date) {
        RequestParams rp = getPersonRp(personId);
        rp.put("date", date);
        return rp;
    }

    /**
     * @param scope  半径(米)
     * @param status ON/OFF
     */
    public RequestParams getSecureGpsScopeRp(int personId, double longitude, double latitude, int scope, String status) {
        RequestParams rp = getPersonRp(personId);
        // Coordinates become text through String.valueOf, e.g. 116.397 stays "116.397"; scope is
        // an int, so a radius cannot carry fractions of a metre.
        rp.put("longitude", String.valueOf(longitude));
        rp.put("latitude", String.valueOf(latitude));
        rp.put("scope", scope);
        rp.put("status", status);
        return rp;
    }

    /**
     * @param type  NOT未处理, ING处理中, END已处理
     * @param start 页码, 从0开始
     */
    public RequestParams getPersonAlarmListRp(int personId, String type, int start) {
        RequestParams rp = getPersonRp(personId);
        rp.put("type", type);
        // Here start is a page number, unlike the item count in getHistoryRp, so the second page
        // is start=1, not the number of alarms already loaded.
        rp.put("start", start);
        return rp;
    }

    public RequestParams getConfirmAlarmRp(int personId, int alarmId) {
        RequestParams rp = getPersonRp(personId);
        // The alarm id goes under the generic key id, the same key that getDeleteAlarmRp uses.
        rp.put("id", alarmId);
        return rp;
    }

    public RequestParams getAlarmFeedbackRp(int personId, String feedback, int alarmId) {
        RequestParams rp = getPersonRp(personId);
        // A null feedback is dropped, leaving only personId and id.
        rp.put("feedback", feedback);
        rp.put("id", alarmId);
        return rp;
    }

    /* 提醒 */

    public RequestParams getAlarmClockRp(int personId) {
        return getPersonRp(personId);
    }

    public RequestParams getDeleteAlarmRp(int personId, int id) {
        RequestParams rp = getPersonRp(personId);
        rp.put("id", id);
        return rp;
    }

    /**
     * 设置提醒. alarm is an AlarmListActivity.AlarmClock; each of its bean properties (id, alarmClockTypeId,
     * repetition, time, remark, isOpen) is sent under its own name.
     */
    public RequestParams getSetAlarmClockRp(int personId, Object alarm) {
        RequestParams rp = getPersonRp(personId);
        // Converts the bean with fastjson and copies each top-level entry into the params, so
        // adding a property to the bean adds a request key with no change here; alarm must convert
        // to a JSON object, or the cast throws ClassCastException.
        for (Map.Entry<String, Object> entry : ((JSONObject) JSON.toJSON(alarm)).entrySet()) {
            // entry.getValue() is typed Object, so the put(String, Object) overload is chosen
            // whatever the runtime type of the value.
            rp.put(entry.getKey(), entry.getValue());
        }
        return rp;
    }

    /* 资讯和服务 */

    /**
     * 资讯列表, 也用于收藏列表
     *
     * @param start 已加载的条数, 刷新时为0
     */
    public RequestParams getNewsListRp(int start) {
        RequestParams rp = getRp();
        // Carries no personId; start is an item count, as in getHistoryRp.
        rp.put("start", start);
        return rp;
    }

    /**
     * 收藏, 取消收藏, 阅读, 分享
     */
    public RequestParams getSetCollectRp(int newsId) {
        RequestParams rp = getRp();
        // Carries nothing but newsId and the token, so the four actions are told apart only by the
        // request the params are attached to.
        rp.put("newsId", newsId);
        return rp;
    }

    /**
     * @param fatherId 上级地区id, 0为省
     */
    public RequestParams getAreaRp(int fatherId) {
        RequestParams rp = getRp();
        rp.put("fatherId", fatherId);
        return rp;
    }

    public RequestParams getFaqRp() {
        // Token only, the same as getCommonNoParamsRp.
        return getRp();
    }

    public RequestParams getFeedbackTypeRp() {
        return getRp();
    }

    public RequestParams getFeedbackRp(int typeId, String content) {
        RequestParams rp = getRp();
        // typeId is always sent; a null content is dropped.
        rp.put("typeId", typeId);
        rp.put("content", content);
        return rp;
    }
}

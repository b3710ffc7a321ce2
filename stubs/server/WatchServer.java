/*
 * A replacement for the app's server (the backend behind MHttpUtil.HOST), written from the contract
 * its callers imply: every MHttpUtil path under /api/, with or without
 * the trailing slash, answered from an in-memory store seeded from stubs/server/seed.json. Requests
 * are form posts; replies are JSON {retv, msg, data[, isLast]}. The guardian is known by the form
 * field accessToken (issued at login, B0002 when missing or unknown), the wearer by personId.
 * News images and pages and FAQ pages are served by it too, under /files/.
 *
 * Run: java -cp target/classes:FASTJSON_JAR server.WatchServer PORT [SEED_FILE]
 * Tests: WatchServer s = WatchServer.start(0); ... s.port() ... s.stop();
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class WatchServer {

    static final int PAGE = 10;
    static final ZoneId Z = ZoneId.systemDefault();
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String SEED = "stubs/server/seed.json";
    private static final Set<String> PUBLIC = Set.of("login", "register", "forgetPassword",
            "securityCode/requestSecurityCode");
    private static final String[] PROFILE_TEXT = {"sn", "realName", "petName", "idCard", "sex", "exigencyPhone",
            "phone", "age", "address", "blood"};
    private static final String[] PROFILE_INT = {"height", "weight", "serveStoreId", "areaId", "sbp", "dbp"};
    private static final String DEFAULT_WARN = "{isOpen:1,maxHeartRateValue:120,minHeartRateValue:50,"
            + "maxDbpValue:90,minDbpValue:60,maxSdpValue:140,minSdpValue:90}";
    /** The last security code issued for each phone, for tests (and printed to stdout). */
    private static final Map<String, String> ISSUED = new ConcurrentHashMap<>();

    interface Api {
        Object run(Req r) throws Fail;
    }

    /** A reply with a retv other than "0". */
    static final class Fail extends Exception {
        final String retv;

        Fail(String retv, String msg) {
            super(msg);
            this.retv = retv;
        }
    }

    /** One watch and its wearer: the profile the app edits, the watch's settings and its readings. */
    static final class Wearer {
        JSONObject info, watch, warn, scope;
        List<JSONObject> clocks = new ArrayList<>(), sms = new ArrayList<>();
        Map<String, List<JSONObject>> data = new HashMap<>();

        List<JSONObject> of(String kind) {
            return data.computeIfAbsent(kind, k -> new ArrayList<>());
        }

        int id() {
            return info.getIntValue("personId");
        }
    }

    /** One request: its form fields, the calling guardian and the wearer's contact row for them. */
    static final class Req {
        final Map<String, String> p;
        final String base;
        JSONObject me, contact;
        Integer isLast;

        Req(Map<String, String> p, String base) {
            this.p = p;
            this.base = base;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        String need(String k) throws Fail {
            String v = s(k);
            if (v == null) throw new Fail("A0001", "缺少必须的参数" + k);
            return v;
        }

        double d(String k) throws Fail {
            String v = need(k);
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail("A0002", "参数格式不对：" + k);
            }
        }

        int i(String k, int def) throws Fail {
            return s(k) == null ? def : (int) d(k);
        }

        String account() {
            return me == null ? null : me.getString("account");
        }
    }

    private final HttpServer http;
    private final Map<String, Api> api = new HashMap<>();
    private final Map<String, JSONObject> guardians = new LinkedHashMap<>();
    private final Map<Integer, Wearer> wearers = new LinkedHashMap<>();
    private final List<JSONObject> contacts = new ArrayList<>(), alarms = new ArrayList<>(),
            news = new ArrayList<>(), feedback = new ArrayList<>();
    private final Map<String, List<Integer>> collects = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>(), invites = new HashMap<>();
    private JSONArray faq, feedbackTypes, jobs, areas, stores;
    private int seq = 1000;
    private final Random random = new Random();

    private WatchServer(int port, String seedPath) throws IOException {
        load(JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), UTF_8)));
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server with a fresh store from stubs/server/seed.json on the port (0 = a free one). */
    public static WatchServer start(int port) throws IOException {
        return start(port, SEED);
    }

    public static synchronized WatchServer start(int port, String seedPath) throws IOException {
        ISSUED.clear();
        return new WatchServer(port, seedPath);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code securityCode/requestSecurityCode issued for this phone, or null. */
    public static String lastCode(String phone) {
        return ISSUED.get(phone);
    }

    public static void main(String[] args) throws IOException {
        WatchServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : SEED);
        System.out.println("WatchServer: http://127.0.0.1:" + s.port() + "/api/");
    }

    // ---------------------------------------------------------------- seed

    private void load(JSONObject seed) {
        long now = System.currentTimeMillis();
        for (JSONObject g : list(seed, "guardians")) guardians.put(g.getString("account"), g);
        for (JSONObject j : list(seed, "wearers")) {
            Wearer w = new Wearer();
            w.info = j.getJSONObject("info");
            for (String k : PROFILE_TEXT) w.info.putIfAbsent(k, "");
            for (String k : PROFILE_INT) w.info.putIfAbsent(k, 0);
            w.watch = j.getJSONObject("watch");
            w.warn = j.containsKey("warn") ? j.getJSONObject("warn") : JSON.parseObject(DEFAULT_WARN);
            w.scope = j.getJSONObject("scope");
            for (JSONObject c : list(j, "clocks")) {
                c.put("id", ++seq);
                w.clocks.add(c);
            }
            for (JSONObject m : list(j, "sms")) {
                w.sms.add(obj("dateTime", fmt(now - m.getIntValue("daysAgo") * Readings.DAY), "content",
                        m.getString("content")));
            }
            w.sms.sort((a, b) -> b.getString("dateTime").compareTo(a.getString("dateTime")));
            Readings.generate(w, now);
            wearers.put(w.id(), w);
        }
        contacts.addAll(list(seed, "contacts"));
        for (JSONObject a : list(seed, "alarms")) {
            Wearer w = wearers.get(a.getIntValue("personId"));
            long t = now - a.getIntValue("minutesAgo") * Readings.MIN;
            a.remove("minutesAgo");
            a.put("id", alarms.size() + 1);
            a.put("startDateTime", fmt(t));
            a.put("endDateTime", "END".equals(a.getString("disposeStatus")) ? fmt(t + 25 * Readings.MIN) : "");
            for (String k : new String[]{"disposeName", "disposePhone", "disposeFeedBack"}) a.putIfAbsent(k, "");
            a.put("realName", w.info.getString("realName"));
            a.putIfAbsent("latitude", w.watch.getDoubleValue("lat"));
            a.putIfAbsent("longitude", w.watch.getDoubleValue("lng"));
            alarms.add(a);
        }
        for (JSONObject n : list(seed, "news")) {
            n.put("id", news.size() + 1);
            n.put("t", now - n.getIntValue("daysAgo") * Readings.DAY - news.size() * Readings.HOUR);
            n.put("shareCount", 0);
            news.add(n);
        }
        faq = seed.getJSONArray("faq");
        feedbackTypes = seed.getJSONArray("feedbackTypes");
        jobs = seed.getJSONArray("jobs");
        areas = seed.getJSONArray("areas");
        stores = seed.getJSONArray("stores");
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // accounts
        api.put("login", this::login);
        api.put("register", this::register);
        api.put("forgetPassword", this::forgetPassword);
        api.put("loginOut", r -> {
            tokens.remove(r.p.get("accessToken"));
            return null;
        });
        api.put("securityCode/requestSecurityCode", this::requestCode);
        // watches and wearers
        api.put("device/getSnStatus", this::snStatus);
        api.put("device/bind", this::bind);
        api.put("device/unbind", this::unbind);
        api.put("person/getPersonList", this::personList);
        api.put("person/getInfo", r -> wearerOut(person(r), r.contact));
        api.put("person/modifyInfo", this::modifyInfo);
        api.put("person/getWatchStruts", r -> watchStatus(person(r)));
        // guardians
        api.put("guardian/getGuardianInfo", r -> guardianOut(r.me));
        api.put("guardian/modifyGuardianInfo", this::modifyGuardian);
        api.put("guardian/getJob", r -> jobs);
        api.put("guardian/getGuardianList", r -> contactsOf(person(r).id()));
        api.put("guardian/addGuardianByJson", this::addContacts);
        api.put("guardian/setAdmin", this::setAdmin);
        api.put("guardian/modifyGuardianRelation", this::modifyRelation);
        api.put("guardian/modifyGuardianPermission", this::modifyPermission);
        api.put("guardian/isAdmin", r -> {
            person(r);
            return obj("isAdmin", r.contact.getIntValue("isAdmin"));
        });
        // health
        api.put("health/getHealthPreview", r -> Readings.preview(person(r)));
        api.put("health/getHeartRate", r -> Readings.heartRate(person(r)));
        api.put("health/getHeartRateStatistics", r -> Readings.heartStats(person(r), r));
        api.put("health/getStep", r -> Readings.step(person(r)));
        api.put("health/getStepStatistics", r -> Readings.stepStats(person(r), r));
        api.put("health/getSleep", r -> Readings.sleep(person(r)));
        api.put("health/getSleepStatistics", r -> Readings.sleepStats(person(r), r));
        api.put("health/getEcg", r -> Readings.ecg(person(r)));
        api.put("health/getEcgHistory", r -> Readings.history(person(r), "ecg", r));
        api.put("health/getBloodPressure", r -> Readings.bloodPressure(person(r)));
        api.put("health/getBloodPressureHistory", r -> Readings.history(person(r), "bp", r));
        api.put("health/getBloodGlucose", r -> Readings.glucose(person(r)));
        api.put("health/getBloodGlucoseHistory", r -> Readings.history(person(r), "glucose", r));
        api.put("health/addBloodGlucose", r -> Readings.addGlucose(person(r), r));
        api.put("health/getStepTarget", r -> obj("targetValue", person(r).watch.getIntValue("stepTarget")));
        api.put("health/setStepTarget", this::setStepTarget);
        api.put("health/getHealthWarn", r -> person(r).warn);
        api.put("health/setHealthWarn", this::setHealthWarn);
        api.put("health/getHealthReport", r -> Readings.report(person(r), r));
        // location
        api.put("security/getCurrentGps", this::currentGps);
        api.put("security/getFootprint", r -> Readings.footprint(person(r), r));
        api.put("security/getSecureGpsScope", r -> person(r).scope);
        api.put("security/setSecureGpsScope", this::setScope);
        // alarms
        api.put("alarm/getPersonAlarmList", this::alarmList);
        api.put("alarm/confirmAlarm", this::confirmAlarm);
        api.put("alarm/alarmFeedback", this::alarmFeedback);
        // news
        api.put("news/getNewsList", r -> page(r, newsOut(r, news, true), r.i("start", 0)));
        api.put("news/getNewsCollectList", r -> page(r, newsOut(r, collected(r), false), r.i("start", 0)));
        api.put("news/setCollect", r -> collect(r, true));
        api.put("news/cancelCollect", r -> collect(r, false));
        api.put("news/addRead", r -> count(r, "readerCount"));
        api.put("news/addShare", r -> count(r, "shareCount"));
        // service
        api.put("serve/getFaq", this::faq);
        api.put("serve/getFeedbackType", r -> feedbackTypes);
        api.put("serve/feedback", this::submitFeedback);
        api.put("serve/getArea", this::areaChildren);
        api.put("serve/getServeStoreName", r -> storeTree());
        // watch
        api.put("more/getAlarmClock", r -> person(r).clocks);
        api.put("more/setAlarmClock", this::setClock);
        api.put("more/deleteAlarmClock", this::deleteClock);
        api.put("device/getSmsBalanceList", r -> person(r).sms);
        api.put("device/sendSmsBalance", this::sendSms);
        api.put("device/recoverWatch", this::recover);
    }

    // ---------------------------------------------------------------- accounts

    private Object login(Req r) throws Fail {
        String account = r.need("account");
        JSONObject g = guardians.get(account);
        if (r.s("code") != null) {
            useCode(account, r.s("code"));
            if (g == null) g = newGuardian(account, "");
        } else if (g == null || !r.need("password").equals(g.getString("password"))) {
            throw new Fail("A0003", "账号或密码错误");
        }
        return session(g);
    }

    private Object register(Req r) throws Fail {
        String account = r.need("account"), password = password(r);
        if (guardians.containsKey(account)) throw new Fail("A0003", "该手机号已注册");
        useCode(account, r.need("code"));
        return session(newGuardian(account, password));
    }

    private Object forgetPassword(Req r) throws Fail {
        JSONObject g = guardians.get(r.need("account"));
        String password = password(r);
        if (g == null) throw new Fail("A0003", "该手机号未注册");
        useCode(g.getString("account"), r.need("code"));
        g.put("password", password);
        return null;
    }

    private static String password(Req r) throws Fail {
        String p = r.need("password");
        if (p.length() < 6 || p.length() > 16) throw new Fail("A0003", "密码长度应为6-16位");
        return p;
    }

    private JSONObject newGuardian(String account, String password) {
        JSONObject g = obj("id", ++seq, "account", account, "password", password, "name", "", "idCard", "",
                "age", "", "sex", "", "address", "", "jobId", -1, "areaId", -1);
        guardians.put(account, g);
        return g;
    }

    private JSONObject session(JSONObject g) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, g.getString("account"));
        boolean bound = contacts.stream().anyMatch(c -> g.getString("account").equals(c.getString("phone")));
        return obj("accessToken", token, "status", bound ? 0 : 1);
    }

    /** Issues a code for phone; with adminPhone it invites to a watch. */
    private Object requestCode(Req r) throws Fail {
        String phone = r.s("phone"), admin = r.s("adminPhone");
        if (phone == null) throw new Fail("A0001", "缺少必须的参数phone");
        if (admin != null && contacts.stream().noneMatch(c -> admin.equals(c.getString("phone"))
                && c.getIntValue("isAdmin") == 1)) {
            throw new Fail("A0003", "管理员号码不正确");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        ISSUED.put(phone, code);
        if (admin == null) invites.remove(phone);
        else invites.put(phone, admin);
        System.out.println("WatchServer: security code for " + phone + (admin == null ? "" : " (sent to admin "
                + admin + ")") + ": " + code);
        return null;
    }

    private void useCode(String phone, String code) throws Fail {
        if (!code.equals(codes.get(phone))) throw new Fail("B0005", "验证码错误");
        codes.remove(phone);
    }

    // ---------------------------------------------------------------- watches, wearers, guardians

    /** The wearer named by personId, which the caller must be bound to; sets r.contact. */
    Wearer person(Req r) throws Fail {
        Wearer w = wearers.get((int) r.d("personId"));
        if (w == null) throw new Fail("A0003", "佩戴者不存在");
        r.contact = contact(w.id(), r.account());
        if (r.contact == null) throw new Fail("C0001", "没有权限访问该佩戴者");
        return w;
    }

    private JSONObject contact(int personId, String phone) {
        for (JSONObject c : contacts) {
            if (c.getIntValue("personId") == personId && c.getString("phone").equals(phone)) return c;
        }
        return null;
    }

    private List<JSONObject> contactsOf(int personId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : contacts) if (c.getIntValue("personId") == personId) l.add(c);
        return l;
    }

    private static void admin(Req r) throws Fail {
        if (r.contact.getIntValue("isAdmin") != 1) throw new Fail("C0001", "只有管理员可以操作");
    }

    private Wearer bySn(Req r) throws Fail {
        String sn = r.need("sn");
        for (Wearer w : wearers.values()) if (w.info.getString("sn").equals(sn)) return w;
        throw new Fail("F0002", "设备sn不存在");
    }

    private Object snStatus(Req r) throws Fail {
        Wearer w = bySn(r);
        List<JSONObject> cs = contactsOf(w.id());
        JSONObject admin = cs.stream().filter(c -> c.getIntValue("isAdmin") == 1).findFirst()
                .orElse(cs.isEmpty() ? obj("phone", "", "name", "") : cs.get(0));
        int status = cs.isEmpty() ? 0 : contact(w.id(), r.account()) != null ? 2 : 1;
        return obj("status", status, "adminPhone", admin.getString("phone"), "adminName", admin.getString("name"));
    }

    /** The first binder becomes admin; later ones need the invite code issued for them to this admin. */
    private Object bind(Req r) throws Fail {
        Wearer w = bySn(r);
        String me = r.account();
        List<JSONObject> cs = contactsOf(w.id());
        if (contact(w.id(), me) == null) {
            if (!cs.isEmpty()) {
                String admin = cs.stream().filter(c -> c.getIntValue("isAdmin") == 1).map(c -> c.getString("phone"))
                        .findFirst().orElse(null);
                String code = r.s("inviteCode");
                if (code == null || !code.equals(codes.get(me))
                        || invites.get(me) != null && !invites.get(me).equals(admin)) {
                    throw new Fail("F0003", "设备邀请码不正确");
                }
                codes.remove(me);
            }
            String name = r.me.getString("name");
            contacts.add(obj("personId", w.id(), "phone", me, "name", name.isEmpty() ? me : name, "relation",
                    r.s("relation") == null ? "家人" : r.s("relation"), "isAdmin", cs.isEmpty() ? 1 : 0,
                    "permission", cs.isEmpty() ? 1 : -1));
        }
        return obj("personId", w.id());
    }

    /** Removes a contact (the caller when phone is absent); only the admin removes others. */
    private Object unbind(Req r) throws Fail {
        Wearer w = person(r);
        String phone = r.s("phone") == null ? r.account() : r.s("phone");
        if (!phone.equals(r.account())) admin(r);
        JSONObject c = contact(w.id(), phone);
        if (c == null) throw new Fail("A0003", "该联系人不存在");
        contacts.remove(c);
        List<JSONObject> left = contactsOf(w.id());
        if (c.getIntValue("isAdmin") == 1 && !left.isEmpty()) {
            left.get(0).put("isAdmin", 1);
            left.get(0).put("permission", 1);
        }
        return null;
    }

    private Object personList(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : contacts) {
            if (c.getString("phone").equals(r.account())) l.add(wearerOut(wearers.get(c.getIntValue("personId")), c));
        }
        return l;
    }

    private JSONObject wearerOut(Wearer w, JSONObject c) {
        JSONObject u = copy(w.info);
        String pet = w.info.getString("petName"), real = w.info.getString("realName");
        u.put("name", !pet.isEmpty() ? pet : !real.isEmpty() ? real : w.info.getString("sn"));
        u.put("area", areaName(w.info.getIntValue("areaId")));
        u.put("serveStore", "");
        for (JSONObject s : stores.toJavaList(JSONObject.class)) {
            if (s.getIntValue("id") == w.info.getIntValue("serveStoreId")) u.put("serveStore", s.getString("name"));
        }
        u.put("isAdmin", c.getIntValue("isAdmin"));
        u.put("permission", c.getIntValue("permission"));
        return u;
    }

    private Object modifyInfo(Req r) throws Fail {
        Wearer w = person(r);
        if (r.contact.getIntValue("isAdmin") != 1 && r.contact.getIntValue("permission") != 1) {
            throw new Fail("C0001", "无权修改佩戴人信息,请联系管理员");
        }
        if (r.s("areaId") != null && area(r.i("areaId", 0)) == null) throw new Fail("A0003", "地区不存在");
        for (String k : PROFILE_TEXT) if (!k.equals("sn") && r.s(k) != null) w.info.put(k, r.s(k));
        for (String k : PROFILE_INT) if (r.s(k) != null) w.info.put(k, r.i(k, 0));
        return null;
    }

    private Object watchStatus(Wearer w) {
        List<JSONObject> hr = w.of("heart");
        long last = hr.isEmpty() ? System.currentTimeMillis() : hr.get(hr.size() - 1).getLongValue("t");
        return obj("electricQuantity", w.watch.getIntValue("electricQuantity"), "struts", w.watch.getString("struts"),
                "lastRequestDateTime", fmt(last));
    }

    private JSONObject guardianOut(JSONObject g) {
        JSONObject u = copy(g);
        u.remove("password");
        int area = g.getIntValue("areaId"), city = father(area);
        u.put("phone", g.getString("account"));
        u.put("area", areaName(area));
        u.put("area_id", area);
        u.put("city_id", city);
        u.put("province_id", father(city));
        u.put("job", "");
        for (JSONObject j : jobs.toJavaList(JSONObject.class)) {
            if (j.getIntValue("id") == g.getIntValue("jobId")) u.put("job", j.getString("name"));
        }
        return u;
    }

    /** The guardian is the token's; id and phone cannot change who that is. -1 leaves job or area as they are. */
    private Object modifyGuardian(Req r) throws Fail {
        int job = r.i("jobId", -1), area = r.i("areaId", -1);
        if (area != -1 && area(area) == null) throw new Fail("A0003", "地区不存在");
        for (String k : new String[]{"name", "age", "idCard", "address", "sex"}) {
            if (r.s(k) != null) r.me.put(k, r.s(k));
        }
        if (job != -1) r.me.put("jobId", job);
        if (area != -1) r.me.put("areaId", area);
        for (JSONObject c : contacts) {
            if (c.getString("phone").equals(r.account()) && r.s("name") != null) c.put("name", r.s("name"));
        }
        return null;
    }

    /** json: [{personId, name, phone, relation}]; a phone already listed gets the new name and relation. */
    private Object addContacts(Req r) throws Fail {
        List<JSONObject> items;
        try {
            items = JSON.parseArray(r.need("json"), JSONObject.class);
        } catch (JSONException e) {
            throw new Fail("A0002", "参数格式不对：json");
        }
        for (JSONObject it : items) {
            int personId = it.getIntValue("personId");
            String phone = it.getString("phone");
            if (contact(personId, r.account()) == null) throw new Fail("C0001", "没有权限访问该佩戴者");
            if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("A0003", "请输入正确的手机号码");
            JSONObject c = contact(personId, phone);
            if (c == null) {
                if (contactsOf(personId).size() >= 20) throw new Fail("A0003", "添加的联系人不能超过20个");
                contacts.add(c = obj("personId", personId, "phone", phone, "isAdmin", 0, "permission", -1));
            }
            c.put("name", it.getString("name") == null ? "" : it.getString("name"));
            c.put("relation", it.getString("relation") == null ? "" : it.getString("relation"));
        }
        return null;
    }

    private JSONObject target(Req r, Wearer w) throws Fail {
        JSONObject c = contact(w.id(), r.need("phone"));
        if (c == null) throw new Fail("A0003", "该联系人不存在");
        return c;
    }

    private Object setAdmin(Req r) throws Fail {
        Wearer w = person(r);
        admin(r);
        JSONObject c = target(r, w);
        r.contact.put("isAdmin", 0);
        c.put("isAdmin", 1);
        c.put("permission", 1);
        return null;
    }

    private Object modifyRelation(Req r) throws Fail {
        Wearer w = person(r);
        JSONObject c = target(r, w);
        if (c != r.contact) admin(r);
        c.put("relation", r.need("relation"));
        return null;
    }

    private Object modifyPermission(Req r) throws Fail {
        Wearer w = person(r);
        admin(r);
        int p = r.i("permission", 0);
        if (p != 1 && p != -1) throw new Fail("A0003", "permission 应为1或-1");
        target(r, w).put("permission", p);
        return null;
    }

    // ---------------------------------------------------------------- health settings, location

    private Object setStepTarget(Req r) throws Fail {
        Wearer w = person(r);
        int t = r.i("targetValue", 0);
        if (t <= 0 || t > 100000) throw new Fail("A0003", "目标步数不对");
        w.watch.put("stepTarget", t);
        return null;
    }

    /** -1 (or absent) leaves a threshold as it is. */
    private Object setHealthWarn(Req r) throws Fail {
        Wearer w = person(r);
        for (String k : w.warn.keySet()) {
            int v = r.i(k, -1);
            if (v != -1) w.warn.put(k, v);
        }
        return null;
    }

    private Object currentGps(Req r) throws Fail {
        List<JSONObject> l = person(r).of("gps");
        if (l.isEmpty()) throw new Fail("A0003", "暂无定位数据");
        return Readings.out(l.get(l.size() - 1));
    }

    /** The app sends map (GCJ-02) coordinates, so they come back with a type other than GPS. */
    private Object setScope(Req r) throws Fail {
        Wearer w = person(r);
        int scope = r.i("scope", 0);
        String status = r.s("status") == null ? "ON" : r.s("status");
        if (scope <= 0 || !status.equals("ON") && !status.equals("OFF")) throw new Fail("A0003", "安全区域设置不对");
        w.scope = obj("longitude", r.d("longitude"), "latitude", r.d("latitude"), "scope", scope, "status", status,
                "type", "AMAP");
        return null;
    }

    // ---------------------------------------------------------------- alarms

    /** type filters by disposeStatus (NOT, ING, END); start is a page index. Newest first. */
    private Object alarmList(Req r) throws Fail {
        Wearer w = person(r);
        String type = r.s("type");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : alarms) {
            if (a.getIntValue("personId") == w.id() && (type == null || type.equals(a.getString("disposeStatus")))) {
                l.add(0, a);
            }
        }
        return page(r, l, r.i("start", 0) * PAGE);
    }

    private JSONObject alarm(Req r, Wearer w, String status) throws Fail {
        int id = r.i("id", -1);
        for (JSONObject a : alarms) {
            if (a.getIntValue("id") == id && a.getIntValue("personId") == w.id()) {
                if (!status.equals(a.getString("disposeStatus"))) throw new Fail("A0003", "该报警已处理");
                return a;
            }
        }
        throw new Fail("A0003", "报警不存在");
    }

    private Object confirmAlarm(Req r) throws Fail {
        JSONObject a = alarm(r, person(r), "NOT");
        a.put("disposeStatus", "ING");
        a.put("disposeName", r.contact.getString("name"));
        a.put("disposePhone", r.account());
        return null;
    }

    private Object alarmFeedback(Req r) throws Fail {
        JSONObject a = alarm(r, person(r), "ING");
        a.put("disposeFeedBack", r.need("feedback"));
        a.put("disposeStatus", "END");
        a.put("endDateTime", fmt(System.currentTimeMillis()));
        return null;
    }

    // ---------------------------------------------------------------- news, service

    private List<JSONObject> newsOut(Req r, List<JSONObject> l, boolean newestFirst) {
        List<JSONObject> out = new ArrayList<>();
        List<Integer> mine = collects.getOrDefault(r.account(), Collections.emptyList());
        for (JSONObject n : l) {
            String url = r.base + "/files/news/" + n.getIntValue("id");
            out.add(obj("id", n.getIntValue("id"), "title", n.getString("title"), "intro", n.getString("intro"),
                    "dateTime", fmt(n.getLongValue("t")), "readerCount", n.getIntValue("readerCount"),
                    "img", URLEncoder.encode(url + ".png", UTF_8), "content", URLEncoder.encode(url + ".html", UTF_8),
                    "isCollect", mine.contains(n.getIntValue("id")) ? 1 : 0));
        }
        if (newestFirst) out.sort((a, b) -> b.getString("dateTime").compareTo(a.getString("dateTime")));
        return out;
    }

    private List<JSONObject> collected(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (int id : collects.getOrDefault(r.account(), Collections.emptyList())) l.add(news.get(id - 1));
        return l;
    }

    private JSONObject newsItem(Req r) throws Fail {
        int id = r.i("newsId", -1);
        if (id < 1 || id > news.size()) throw new Fail("A0003", "资讯不存在");
        return news.get(id - 1);
    }

    private Object collect(Req r, boolean on) throws Fail {
        Integer id = newsItem(r).getIntValue("id");
        List<Integer> mine = collects.computeIfAbsent(r.account(), k -> new ArrayList<>());
        mine.remove(id);
        if (on) mine.add(0, id);
        return null;
    }

    private Object count(Req r, String key) throws Fail {
        JSONObject n = newsItem(r);
        n.put(key, n.getIntValue(key) + 1);
        return null;
    }

    private Object faq(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < faq.size(); i++) {
            l.add(obj("title", faq.getJSONObject(i).getString("title"),
                    "url", r.base + "/files/faq/" + (i + 1) + ".html"));
        }
        return l;
    }

    private Object submitFeedback(Req r) throws Fail {
        int type = r.i("typeId", -1);
        if (feedbackTypes.stream().noneMatch(t -> ((JSONObject) t).getIntValue("id") == type)) {
            throw new Fail("A0003", "请选择反馈类型");
        }
        feedback.add(obj("account", r.account(), "typeId", type, "content", r.need("content"),
                "dateTime", fmt(System.currentTimeMillis())));
        return null;
    }

    private JSONObject area(int id) {
        for (JSONObject a : areas.toJavaList(JSONObject.class)) if (a.getIntValue("id") == id) return a;
        return null;
    }

    private String areaName(int id) {
        JSONObject a = area(id);
        return a == null ? "" : a.getString("name");
    }

    private int father(int id) {
        JSONObject a = area(id);
        return a == null ? -1 : a.getIntValue("fatherId");
    }

    private Object areaChildren(Req r) throws Fail {
        int father = r.i("fatherId", 0);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : areas.toJavaList(JSONObject.class)) {
            if (a.getIntValue("fatherId") == father) l.add(obj("id", a.getIntValue("id"), "name", a.getString("name")));
        }
        return l;
    }

    /** Province > city > county > store, built from each store's county. */
    private Object storeTree() {
        List<JSONObject> tree = new ArrayList<>();
        for (JSONObject s : stores.toJavaList(JSONObject.class)) {
            int county = s.getIntValue("areaId"), city = father(county);
            List<JSONObject> level = tree;
            for (int a : new int[]{father(city), city, county}) level = branch(level, areaName(a));
            level.add(obj("id", s.getIntValue("id"), "name", s.getString("name")));
        }
        return tree;
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> branch(List<JSONObject> level, String name) {
        for (JSONObject b : level) if (b.getString("name").equals(name)) return (List<JSONObject>) b.get("value");
        List<JSONObject> value = new ArrayList<>();
        level.add(obj("name", name, "value", value));
        return value;
    }

    // ---------------------------------------------------------------- watch settings

    /** id 0 or absent adds a reminder (at most 10); otherwise the given fields of that one change. */
    private Object setClock(Req r) throws Fail {
        Wearer w = person(r);
        int id = r.i("id", 0);
        JSONObject c = id == 0 ? null : clock(w, id);
        if (c == null) {
            if (w.clocks.size() >= 10) throw new Fail("A0003", "当前设置提醒已经超过最大限制");
            c = obj("id", ++seq, "alarmClockTypeId", 1, "repetition", "0", "remark", "", "isOpen", 1);
            c.put("time", time(r.need("time")));
            w.clocks.add(c);
        }
        if (r.s("time") != null) c.put("time", time(r.s("time")));
        for (String k : new String[]{"alarmClockTypeId", "isOpen"}) c.put(k, r.i(k, c.getIntValue(k)));
        for (String k : new String[]{"repetition", "remark"}) if (r.p.get(k) != null) c.put(k, r.p.get(k));
        return obj("id", c.getIntValue("id"));
    }

    private static JSONObject clock(Wearer w, int id) throws Fail {
        for (JSONObject c : w.clocks) if (c.getIntValue("id") == id) return c;
        throw new Fail("A0003", "提醒不存在");
    }

    /** "H:m[:s]" to "HH:mm:ss". */
    private static String time(String v) throws Fail {
        String[] p = v.split(":");
        try {
            int h = Integer.parseInt(p[0].trim()), m = p.length > 1 ? Integer.parseInt(p[1].trim()) : 0,
                    s = p.length > 2 ? Integer.parseInt(p[2].trim()) : 0;
            if (h >= 0 && h < 24 && m >= 0 && m < 60 && s >= 0 && s < 60) {
                return String.format("%02d:%02d:%02d", h, m, s);
            }
        } catch (NumberFormatException e) {
            // falls through
        }
        throw new Fail("A0002", "时间格式不对");
    }

    private Object deleteClock(Req r) throws Fail {
        Wearer w = person(r);
        w.clocks.remove(clock(w, r.i("id", -1)));
        return null;
    }

    /** The watch asks its operator; the operator's reply (the SIM's balance) is listed first. */
    private Object sendSms(Req r) throws Fail {
        Wearer w = person(r);
        w.sms.add(0, obj("dateTime", fmt(System.currentTimeMillis()), "content",
                String.format("尊敬的客户，您好！截至%s，您的账户余额为%.2f元。", fmt(System.currentTimeMillis()),
                        w.watch.getDoubleValue("balance"))));
        return null;
    }

    /** Factory reset: the watch's reminders, thresholds, step goal and safe area go back to defaults. */
    private Object recover(Req r) throws Fail {
        Wearer w = person(r);
        admin(r);
        w.clocks.clear();
        w.warn = JSON.parseObject(DEFAULT_WARN);
        w.watch.put("stepTarget", 8000);
        w.scope = null;
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            if (path.startsWith("/files/")) {
                synchronized (this) {
                    file(ex, path);
                }
                return;
            }
            String key = path.startsWith("/api/") ? path.substring(5).replaceAll("/+$", "") : "";
            Api a = api.get(key);
            if (a == null) {
                send(ex, 404, "text/plain", "no such path".getBytes(UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
            byte[] reply = JSON.toJSONString(call(key, a, new Req(p, base))).getBytes(UTF_8);
            send(ex, 200, "application/json;charset=UTF-8", reply);
        } finally {
            ex.close();
        }
    }

    private synchronized JSONObject call(String key, Api a, Req r) {
        JSONObject out = new JSONObject();
        try {
            String account = tokens.get(r.p.get("accessToken"));
            r.me = account == null ? null : guardians.get(account);
            if (r.me == null && !PUBLIC.contains(key)) throw new Fail("B0002", "长时间未登录，请重新登录");
            Object data = a.run(r);
            out.put("retv", "0");
            out.put("msg", "成功");
            if (data != null) out.put("data", data);
            if (r.isLast != null) out.put("isLast", r.isLast);
        } catch (Fail f) {
            out.put("retv", f.retv);
            out.put("msg", f.getMessage());
        } catch (RuntimeException e) {
            out.put("retv", "D0001");
            out.put("msg", "服务器出错：" + e);
        }
        // This reply is read without a retv check, so data keeps its type on failure too.
        if (key.equals("security/getFootprint")) out.putIfAbsent("data", new JSONArray());
        return out;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    /** /files/news/N.png (a plain coloured picture), /files/news/N.html and /files/faq/N.html. */
    private void file(HttpExchange ex, String path) throws IOException {
        Matcher m = Pattern.compile("/files/(news|faq)/(\\d+)\\.(html|png)").matcher(path);
        int n = m.matches() ? Integer.parseInt(m.group(2)) : 0;
        List<?> from = m.matches() && m.group(1).equals("news") ? news : faq;
        if (n < 1 || n > from.size() || m.group(3).equals("png") && from != news) {
            send(ex, 404, "text/plain", "no such file".getBytes(UTF_8));
            return;
        }
        JSONObject o = (JSONObject) from.get(n - 1);
        if (m.group(3).equals("png")) {
            int[] colours = {0x4CAF50, 0x2196F3, 0xFF9800, 0x9C27B0, 0xE53935, 0x00897B};
            BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 160; y++) for (int x = 0; x < 240; x++) img.setRGB(x, y, colours[n % colours.length]);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
            return;
        }
        String text = from == news ? "<p>" + fmt(o.getLongValue("t")) + "</p><p>" + o.getString("intro") + "</p><p>"
                + o.getString("body") + "</p>" : "<p>" + o.getString("answer") + "</p>";
        send(ex, 200, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + o.getString("title") + "</title></head><body><h1>" + o.getString("title") + "</h1>" + text
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- JSON helpers

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject copy(JSONObject o) {
        return new JSONObject(new LinkedHashMap<>(o));
    }

    static List<JSONObject> list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new ArrayList<>() : a.toJavaList(JSONObject.class);
    }

    static String fmt(long t) {
        return DT.format(Instant.ofEpochMilli(t).atZone(Z));
    }

    /** A page of PAGE items from offset from; isLast is 1 while more follow, 0 on the last page. */
    static <T> List<T> page(Req r, List<T> all, int from) {
        from = Math.max(0, Math.min(from, all.size()));
        int to = Math.min(all.size(), from + PAGE);
        r.isLast = to < all.size() ? 1 : 0;
        return new ArrayList<>(all.subList(from, to));
    }
}

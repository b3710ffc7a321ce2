/*
 * Part of the replacement for the app's server (see WatchServer): the wearer's readings. The seed
 * gives each watch a number of days; the readings of those days, up to the moment the server starts,
 * are generated around that moment, and every health reply is computed from them.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import server.WatchServer.Fail;
import server.WatchServer.Req;
import server.WatchServer.Wearer;

import static server.WatchServer.Z;
import static server.WatchServer.fmt;
import static server.WatchServer.obj;

final class Readings {

    static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    private static final String[] KINDS = {"heart", "step", "ecg", "bp", "glucose", "gps"};
    private static final String[] BP = {"低血压", "理想血压", "正常血压", "正常偏高", "轻度高血压", "中度高血压", "重度高血压"};

    private Readings() {
    }

    // ---------------------------------------------------------------- generation

    /** Heart rate and position every half hour, steps hourly by day, ECG 3, blood pressure and glucose 2 a day,
     * sleep nightly. */
    static void generate(Wearer w, long now) {
        int days = w.watch.getIntValue("days");
        Random rnd = new Random(w.id());
        LocalDate today = day(now);
        for (int k = days - 1; k >= 0; k--) {
            LocalDate d = today.minusDays(k);
            sleep(w, at(d), now, rnd);
            for (int m = 0; m < 24 * 60 && at(d) + m * MIN <= now; m += 30) {
                long t = at(d) + m * MIN;
                add(w, "heart", t, rnd);
                add(w, "gps", t, rnd);
                if (m % 60 == 30 && m > 7 * 60 && m < 22 * 60) add(w, "step", t, rnd);
                if (m == 8 * 60 || m == 14 * 60 || m == 20 * 60) add(w, "ecg", t, rnd);
                if (m == 8 * 60 + 30 || m == 19 * 60 + 30) add(w, "bp", t, rnd);
                if (m == 7 * 60 + 30 || m == 19 * 60) add(w, "glucose", t, rnd);
            }
        }
        // Just after midnight the loop has nothing for today yet: one reading of each kind then.
        for (String kind : days > 0 ? KINDS : new String[0]) {
            JSONObject last = latest(w, kind);
            if (last == null || last.getLongValue("t") < at(today)) {
                add(w, kind, Math.max(at(today), now - 10 * MIN), rnd);
            }
        }
    }

    private static void add(Wearer w, String kind, long t, Random rnd) {
        int h = Instant.ofEpochMilli(t).atZone(Z).getHour();
        boolean night = h < 7 || h >= 21;
        JSONObject r = obj("t", t);
        switch (kind) {
            case "heart":
                r.put("heartRateValue", (night ? 62 : 76) + rnd.nextInt(17) - 8 + (rnd.nextInt(40) == 0 ? 38 : 0));
                break;
            case "step":
                r.put("stepValue", night ? rnd.nextInt(40) : 150 + rnd.nextInt(850));
                break;
            case "ecg":
                r.put("hrv", String.valueOf(30 + rnd.nextInt(40)));
                r.put("stressIndex", 15 + rnd.nextInt(65));
                r.put("fatigueIndex", 10 + rnd.nextInt(70));
                r.put("mentalAge", String.valueOf(55 + rnd.nextInt(25)));
                break;
            case "bp":
                r.put("sbp", 105 + rnd.nextInt(50));
                r.put("dbp", 65 + rnd.nextInt(30));
                break;
            case "glucose":
                r.put("bloodGlucoseValue", (42 + rnd.nextInt(40)) / 10.0);
                break;
            default:
                double spread = night ? 0.0004 : 0.006;
                for (String k : new String[]{"lat", "lng"}) {
                    double v = w.watch.getDoubleValue(k) + (rnd.nextDouble() - 0.5) * spread;
                    r.put(k.equals("lat") ? "latitude" : "longitude", Math.round(v * 1e6) / 1e6);
                }
                r.put("type", "GPS");
        }
        w.of(kind).add(r);
    }

    /** The night ending on the morning of the day starting at night: light and deep stretches from 22:00-23:00
     * to 06:00-07:30. */
    private static void sleep(Wearer w, long night, long now, Random rnd) {
        long t = night - 2 * HOUR + rnd.nextInt(60) * MIN, end = night + 6 * HOUR + rnd.nextInt(90) * MIN;
        for (boolean deep = false; t < end; deep = !deep) {
            int duration = (int) Math.min(20 + rnd.nextInt(70), (end - t) / MIN);
            if (t + duration * MIN > now) return;
            w.of("sleep").add(obj("t", t, "night", night, "sleepType", deep ? "DEEP" : "LIGHT", "duration", duration));
            t += duration * MIN;
        }
    }

    // ---------------------------------------------------------------- helpers

    static long at(LocalDate d) {
        return d.atStartOfDay(Z).toInstant().toEpochMilli();
    }

    static LocalDate day(long t) {
        return Instant.ofEpochMilli(t).atZone(Z).toLocalDate();
    }

    /** "yyyy-MM-dd" (or yyyy-M-d, yyyy-MM, with a time after it) to a date; today when absent. */
    static LocalDate parseDay(String v) throws Fail {
        if (v == null) return LocalDate.now(Z);
        String[] p = v.split(" ")[0].split("-");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), p.length > 1 ? Integer.parseInt(p[1]) : 1,
                    p.length > 2 ? Integer.parseInt(p[2]) : 1);
        } catch (RuntimeException e) {
            throw new Fail("A0002", "日期格式不对：" + v);
        }
    }

    static JSONObject latest(Wearer w, String kind) {
        List<JSONObject> l = w.of(kind);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** A stored reading as the app reads it: its fields plus dateTime. */
    static JSONObject out(JSONObject r) {
        JSONObject o = WatchServer.copy(r);
        o.remove("t");
        o.remove("night");
        o.put("dateTime", fmt(r.getLongValue("t")));
        return o;
    }

    /** The latest reading of a kind, or the given fields at 0 with an empty dateTime. */
    private static JSONObject last(Wearer w, String kind, Object... zeros) {
        JSONObject r = latest(w, kind), o = r == null ? obj("dateTime", "") : out(r);
        for (int i = 0; i < zeros.length; i += 2) o.putIfAbsent((String) zeros[i], zeros[i + 1]);
        return o;
    }

    private static List<JSONObject> within(Wearer w, String kind, String key, long s, long e) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : w.of(kind)) if (r.getLongValue(key) >= s && r.getLongValue(key) < e) l.add(r);
        return l;
    }

    /** The days (or periods) a statistics request covers, and the chart index of a moment in them. */
    private static final class Range {
        String type;
        long s, e;

        /** DAYS: hour; INTERVAL: weekday, 0 = Sunday; MONTH: day of month; YEAR: month. */
        int index(long t) {
            ZonedDateTime z = Instant.ofEpochMilli(t).atZone(Z);
            switch (type) {
                case "INTERVAL": return z.getDayOfWeek().getValue() % 7;
                case "MONTH": return z.getDayOfMonth();
                case "YEAR": return z.getMonthValue();
                default: return z.getHour();
            }
        }
    }

    private static Range range(Req r) throws Fail {
        Range g = new Range();
        g.type = r.s("type") == null ? "DAYS" : r.s("type");
        LocalDate s = parseDay(r.s("startDate")), e;
        switch (g.type) {
            case "DAYS": e = s; break;
            case "INTERVAL": e = r.s("endDate") == null ? s.plusDays(6) : parseDay(r.s("endDate")); break;
            case "MONTH": s = s.withDayOfMonth(1); e = s.plusMonths(1).minusDays(1); break;
            case "YEAR": s = s.withDayOfYear(1); e = s.plusYears(1).minusDays(1); break;
            default: throw new Fail("A0003", "统计类型不对：" + g.type);
        }
        g.s = at(s);
        g.e = at(e.plusDays(1));
        return g;
    }

    // ---------------------------------------------------------------- latest readings

    static Object heartRate(Wearer w) {
        JSONObject o = last(w, "heart", "heartRateValue", 0);
        int v = o.getIntValue("heartRateValue");
        o.put("hint", v == 0 ? "暂无数据" : v < 60 ? "心率偏低，注意休息，必要时就医" : v > 100 ? "心率偏高，请注意休息" : "心率正常，请继续保持");
        return o;
    }

    static Object ecg(Wearer w) {
        JSONObject o = last(w, "ecg", "hrv", "", "stressIndex", 0, "fatigueIndex", 0, "mentalAge", "");
        int v = o.getIntValue("stressIndex");
        o.put("hint", v == 0 ? "暂无数据" : v < 30 ? "压力较小，状态良好" : v <= 60 ? "压力适中，注意劳逸结合" : "压力较大，请注意放松休息");
        return o;
    }

    static Object bloodPressure(Wearer w) {
        JSONObject o = last(w, "bp", "sbp", 0, "dbp", 0);
        int band = bpBand(o.getIntValue("sbp"), o.getIntValue("dbp"));
        o.put("hint", o.getIntValue("sbp") == 0 ? "暂无数据" : band == 1 || band == 2 ? BP[band] + "，请继续保持"
                : "血压属于" + BP[band] + "，请注意监测，必要时就医");
        return o;
    }

    static Object glucose(Wearer w) {
        JSONObject o = last(w, "glucose", "bloodGlucoseValue", 0);
        double v = o.getDoubleValue("bloodGlucoseValue");
        o.put("hint", v == 0 ? "暂无数据" : v < 3.9 ? "血糖偏低，请及时补充能量" : v <= 6.1 ? "血糖正常，请继续保持" : "血糖偏高，请注意饮食");
        return o;
    }

    static Object step(Wearer w) {
        int steps = daySteps(w, LocalDate.now(Z)), target = w.watch.getIntValue("stepTarget");
        int height = w.info.getIntValue("height") > 0 ? w.info.getIntValue("height") : 165;
        JSONObject last = latest(w, "step");
        return obj("stepValue", steps, "targetValue", target,
                "distance", Math.round(steps * height * 0.45 / 10000) / 10.0, "kcal", Math.round(steps * 0.04),
                "dateTime", last == null ? "" : fmt(last.getLongValue("t")),
                "hint", steps >= target ? "今日目标已完成，请继续保持" : "距离今日目标还差" + (target - steps) + "步");
    }

    private static int daySteps(Wearer w, LocalDate d) {
        int sum = 0;
        for (JSONObject r : within(w, "step", "t", at(d), at(d.plusDays(1)))) sum += r.getIntValue("stepValue");
        return sum;
    }

    /** Per night (keyed by the day it ends): {deep, light} minutes. */
    private static TreeMap<Long, int[]> nights(Wearer w, long s, long e) {
        TreeMap<Long, int[]> m = new TreeMap<>();
        for (JSONObject r : within(w, "sleep", "night", s, e)) {
            m.computeIfAbsent(r.getLongValue("night"), k -> new int[2])["DEEP".equals(r.getString("sleepType")) ? 0 : 1]
                    += r.getIntValue("duration");
        }
        return m;
    }

    /** The average night of those given. */
    private static JSONObject sleepTotal(Collection<int[]> nights) {
        int deep = 0, light = 0, n = Math.max(1, nights.size());
        for (int[] a : nights) {
            deep += a[0];
            light += a[1];
        }
        deep /= n;
        light /= n;
        int all = deep + light;
        return obj("duration", all, "deepDuration", deep, "lightDuration", light, "hint", all == 0 ? "暂无睡眠数据"
                : all < 360 ? "睡眠不足，建议早点休息" : all <= 540 ? "睡眠充足，请继续保持" : "睡眠时间偏长，注意适当活动");
    }

    /** The last recorded night. */
    static Object sleep(Wearer w) {
        Map.Entry<Long, int[]> n = nights(w, 0, Long.MAX_VALUE).lastEntry();
        JSONObject o = sleepTotal(n == null ? new ArrayList<>() : List.of(n.getValue()));
        o.put("dateTime", n == null ? ""
                : fmt(within(w, "sleep", "night", n.getKey(), n.getKey() + 1).get(0).getLongValue("t")));
        return o;
    }

    static Object preview(Wearer w) {
        JSONObject bp = last(w, "bp", "sbp", 0, "dbp", 0), ecg = last(w, "ecg", "stressIndex", 0),
                hr = last(w, "heart", "heartRateValue", 0), gl = last(w, "glucose", "bloodGlucoseValue", 0),
                st = (JSONObject) step(w);
        Map.Entry<Long, int[]> n = nights(w, 0, Long.MAX_VALUE).lastEntry();
        return obj("bloodPressure", obj("sbp", bp.get("sbp"), "dbp", bp.get("dbp"), "dateTime", bp.get("dateTime")),
                "ecg", obj("stressIndex", ecg.get("stressIndex"), "dateTime", ecg.get("dateTime")),
                "heartRate", obj("value", hr.get("heartRateValue"), "dateTime", hr.get("dateTime")),
                "bloodGlucose", obj("value", gl.get("bloodGlucoseValue"), "dateTime", gl.get("dateTime")),
                "step", obj("value", st.get("stepValue"), "dateTime", st.get("dateTime")),
                "sleep", obj("lightSleep", n == null ? 0 : n.getValue()[1],
                        "deepSleep", n == null ? 0 : n.getValue()[0],
                        "date", n == null ? "" : day(n.getKey()).toString()));
    }

    // ---------------------------------------------------------------- history, statistics

    /** Newest first, PAGE rows from the offset start. */
    static Object history(Wearer w, String kind, Req r) throws Fail {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject x : w.of(kind)) l.add(0, out(x));
        return WatchServer.page(r, l, r.i("start", 0));
    }

    static Object addGlucose(Wearer w, Req r) throws Fail {
        double v = r.d("bloodGlucoseValue");
        if (v <= 0 || v > 50) throw new Fail("A0003", "血糖值不对");
        long t = System.currentTimeMillis();
        if (r.s("dateTime") != null) {
            try {
                t = LocalDateTime.parse(r.s("dateTime"), WatchServer.DT).atZone(Z).toInstant().toEpochMilli();
            } catch (DateTimeParseException e) {
                t = at(parseDay(r.s("dateTime")));
            }
        }
        List<JSONObject> l = w.of("glucose");
        int i = l.size();
        while (i > 0 && l.get(i - 1).getLongValue("t") > t) i--;
        l.add(i, obj("t", t, "bloodGlucoseValue", Math.round(v * 100) / 100.0));
        return null;
    }

    static Object heartStats(Wearer w, Req r) throws Fail {
        Range g = range(r);
        TreeMap<Integer, JSONObject> m = new TreeMap<>();
        for (JSONObject x : within(w, "heart", "t", g.s, g.e)) {
            int v = x.getIntValue("heartRateValue");
            JSONObject b = m.computeIfAbsent(g.index(x.getLongValue("t")),
                    i -> obj("index", i, "minHeartRateValue", v, "maxHeartRateValue", v));
            b.put("minHeartRateValue", Math.min(v, b.getIntValue("minHeartRateValue")));
            b.put("maxHeartRateValue", Math.max(v, b.getIntValue("maxHeartRateValue")));
        }
        return new ArrayList<>(m.values());
    }

    static Object stepStats(Wearer w, Req r) throws Fail {
        Range g = range(r);
        TreeMap<Integer, JSONObject> m = new TreeMap<>();
        for (JSONObject x : within(w, "step", "t", g.s, g.e)) {
            JSONObject b = m.computeIfAbsent(g.index(x.getLongValue("t")), i -> obj("index", i, "stepValue", 0));
            b.put("stepValue", b.getIntValue("stepValue") + x.getIntValue("stepValue"));
        }
        return new ArrayList<>(m.values());
    }

    /** DAYS: the night's stretches; otherwise deep and light minutes per index. total is the average night. */
    static Object sleepStats(Wearer w, Req r) throws Fail {
        Range g = range(r);
        TreeMap<Long, int[]> nights = nights(w, g.s, g.e);
        List<JSONObject> list = new ArrayList<>();
        if (g.type.equals("DAYS")) {
            for (JSONObject x : within(w, "sleep", "night", g.s, g.e)) {
                list.add(obj("startTime", fmt(x.getLongValue("t")), "sleepType", x.getString("sleepType"),
                        "duration", x.getIntValue("duration")));
            }
        } else {
            TreeMap<Integer, JSONObject> m = new TreeMap<>();
            for (Map.Entry<Long, int[]> n : nights.entrySet()) {
                JSONObject b = m.computeIfAbsent(g.index(n.getKey()),
                        i -> obj("index", i, "deepDuration", 0, "lightDuration", 0));
                b.put("deepDuration", b.getIntValue("deepDuration") + n.getValue()[0]);
                b.put("lightDuration", b.getIntValue("lightDuration") + n.getValue()[1]);
            }
            list.addAll(m.values());
        }
        return obj("list", list, "total", sleepTotal(nights.values()));
    }

    static Object footprint(Wearer w, Req r) throws Fail {
        LocalDate d = parseDay(r.s("date"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject x : within(w, "gps", "t", at(d), at(d.plusDays(1)))) l.add(out(x));
        return l;
    }

    // ---------------------------------------------------------------- report

    /** The band counts of a health report from startDate to endDate (both included), with max and min. */
    static Object report(Wearer w, Req r) throws Fail {
        LocalDate from = parseDay(r.s("startDate")), to = parseDay(r.s("endDate"));
        if (to.isBefore(from)) throw new Fail("A0003", "结束日期要大于开始日期");
        long s = at(from), e = at(to.plusDays(1));
        List<Double> steps = new ArrayList<>(), sleeps = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            if (!within(w, "step", "t", at(d), at(d.plusDays(1))).isEmpty()) steps.add((double) daySteps(w, d));
        }
        for (int[] n : nights(w, s, e).values()) sleeps.add(Math.round((n[0] + n[1]) / 6.0) / 10.0);
        JSONObject bp = obj("count", 0, "maxSbp", 0, "minSbp", 0, "maxDbp", 0, "minDbp", 0);
        String[] bpKeys = {"low", "cause", "normal", "sideHigh", "mildHypertension", "moderateHypertension",
                "severeHypertension"};
        for (String k : bpKeys) bp.put(k, 0);
        List<JSONObject> bps = within(w, "bp", "t", s, e);
        for (JSONObject x : bps) {
            int sbp = x.getIntValue("sbp"), dbp = x.getIntValue("dbp"), first = bp.getIntValue("count") == 0 ? 1 : 0;
            bp.put("count", bp.getIntValue("count") + 1);
            bp.put("maxSbp", Math.max(sbp, bp.getIntValue("maxSbp")));
            bp.put("maxDbp", Math.max(dbp, bp.getIntValue("maxDbp")));
            bp.put("minSbp", first == 1 ? sbp : Math.min(sbp, bp.getIntValue("minSbp")));
            bp.put("minDbp", first == 1 ? dbp : Math.min(dbp, bp.getIntValue("minDbp")));
            String k = bpKeys[bpBand(sbp, dbp)];
            bp.put(k, bp.getIntValue(k) + 1);
        }
        return obj("heartRate", bands(values(w, "heart", "heartRateValue", s, e), new double[]{50, 60, 101, 121},
                        "lowest", "low", "normal", "height", "hightest"),
                "ecg", bands(values(w, "ecg", "fatigueIndex", s, e), new double[]{30, 61}, "low", "normal", "hight"),
                "bloodPressure", bp,
                "bloodGlucose", bands(values(w, "glucose", "bloodGlucoseValue", s, e),
                        new double[]{2.8, 3.9, 6.11, 7, 8.4, 11.1},
                        "lowest", "low", "normal", "height", "mildDiabetes", "middleDiabetes", "heightDiabetes"),
                "step", bands(steps, new double[]{1000, 4000, 8000, 12000},
                        "lowest", "low", "normal", "height", "hightest"),
                "sleep", bands(sleeps, new double[]{6, 8}, "low", "good", "best"));
    }

    private static List<Double> values(Wearer w, String kind, String key, long s, long e) {
        List<Double> l = new ArrayList<>();
        for (JSONObject x : within(w, kind, "t", s, e)) l.add(x.getDoubleValue(key));
        return l;
    }

    /** Counts per band (band i holds the values below limits[i], the last one the rest), plus max and min. */
    private static JSONObject bands(List<Double> values, double[] limits, String... names) {
        JSONObject o = obj();
        for (String n : names) o.put(n, 0);
        for (double v : values) {
            int i = 0;
            while (i < limits.length && v >= limits[i]) i++;
            o.put(names[i], o.getIntValue(names[i]) + 1);
        }
        double max = values.isEmpty() ? 0 : Collections.max(values);
        double min = values.isEmpty() ? 0 : Collections.min(values);
        o.put("max", max == Math.rint(max) ? (Object) (int) max : max);
        o.put("min", min == Math.rint(min) ? (Object) (int) min : min);
        return o;
    }

    /** 0 low, 1 ideal, 2 normal, 3 high normal, 4-6 mild, moderate, severe hypertension. */
    private static int bpBand(int sbp, int dbp) {
        if (sbp >= 180 || dbp >= 110) return 6;
        if (sbp >= 160 || dbp >= 100) return 5;
        if (sbp >= 140 || dbp >= 90) return 4;
        if (sbp >= 130 || dbp >= 85) return 3;
        if (sbp < 90 || dbp < 60) return 0;
        return sbp < 120 && dbp < 80 ? 1 : 2;
    }
}

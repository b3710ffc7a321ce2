/*
 * Maps Alarm objects to and from AlarmProvider rows through the ContentResolver.
 * createContentValues turns one alarm into the column values used by both add and set. getAlarm
 * reads a row back in ALARM_QUERY_COLUMNS order. Single-row writes address CONTENT_URI/id, which
 * the provider narrows to that _id. The server Id has no column, so callers must carry it
 * separately.
 */
package com.ixronor.lianqin.alarm;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads and writes reminder clocks in AlarmProvider's store.
 */
public class Alarms {

    /**
     * The provider notifies this URI after every change, so cursors from getAlarmsCursor reload.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AlarmProvider.AUTHORITY + "/alarm");

    /** The column order AlarmListActivity.parseAlarm reads. */
    public static final String[] ALARM_QUERY_COLUMNS = {"_id", "hour", "minutes", "daysofweek",
            "alarmtime", "enabled", "vibrate", "message", "alert", "type"};

    private static ContentValues createContentValues(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("hour", alarm.hour);
        values.put("minutes", alarm.minutes);
        values.put("daysofweek", alarm.daysOfWeek.getCoded());
        values.put("alarmtime", alarm.time);
        values.put("enabled", alarm.enabled ? 1 : 0);
        values.put("vibrate", alarm.vibrate ? 1 : 0);
        values.put("message", alarm.label);
        // Silent is stored as the alert text "silent" instead of a ringtone URI, and no alert as
        // null; getAlarm reverses both.
        values.put("alert", alarm.silent ? "silent" : alarm.alert == null ? null : alarm.alert.toString());
        values.put("type", alarm.type);
        return values;
    }

    /** Stores a new row and gives its id to alarm.id. */
    public static long addAlarm(Context context, Alarm alarm) {
        Uri uri = context.getContentResolver().insert(CONTENT_URI, createContentValues(alarm));
        // The new row id is read from the last segment of the returned URI and narrowed to int.
        alarm.id = (int) ContentUris.parseId(uri);
        return alarm.id;
    }

    /** Writes every field of an existing row, found by alarm.id. */
    public static void setAlarm(Context context, Alarm alarm) {
        // If no row has alarm.id, update changes nothing and no error is raised.
        context.getContentResolver().update(ContentUris.withAppendedId(CONTENT_URI, alarm.id),
                createContentValues(alarm), null, null);
    }

    public static void deleteAlarm(Context context, int alarmId) {
        context.getContentResolver().delete(ContentUris.withAppendedId(CONTENT_URI, alarmId), null, null);
    }

    public static void enableAlarm(Context context, int alarmId, boolean enabled) {
        ContentValues values = new ContentValues();
        values.put("enabled", enabled ? 1 : 0);
        // Only the enabled column is written; the other columns keep their values.
        context.getContentResolver().update(ContentUris.withAppendedId(CONTENT_URI, alarmId), values, null, null);
    }

    /** All rows, earliest time of day first. */
    public static Cursor getAlarmsCursor(ContentResolver resolver) {
        // Ordered by the columns, so 7:05 comes before 7:30, then 9:00.
        return resolver.query(CONTENT_URI, ALARM_QUERY_COLUMNS, null, null, "hour, minutes");
    }

    /** The row with this id, or null when there is none. */
    public static Alarm getAlarm(ContentResolver resolver, int alarmId) {
        Cursor c = resolver.query(ContentUris.withAppendedId(CONTENT_URI, alarmId), ALARM_QUERY_COLUMNS, null, null, null);
        Alarm alarm = null;
        if (c != null) {
            if (c.moveToFirst()) {
                alarm = new Alarm();
                // Indexes follow ALARM_QUERY_COLUMNS order.
                alarm.id = c.getInt(0);
                alarm.hour = c.getInt(1);
                alarm.minutes = c.getInt(2);
                alarm.daysOfWeek = new Alarm.DaysOfWeek(c.getInt(3));
                alarm.time = c.getLong(4);
                // Any stored value other than 1 reads as false.
                alarm.enabled = c.getInt(5) == 1;
                alarm.vibrate = c.getInt(6) == 1;
                alarm.label = c.getString(7);
                String alert = c.getString(8);
                alarm.silent = "silent".equals(alert);
                alarm.alert = alert == null || alarm.silent ? null : Uri.parse(alert);
                alarm.type = c.getInt(9);
            }
            // Closed whether or not a row was found.
            c.close();
        }
        return alarm;
    }
}

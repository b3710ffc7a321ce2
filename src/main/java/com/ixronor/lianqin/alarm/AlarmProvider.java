/*
 * Serves the reminder rows through a content provider backed by one SQLite table. query, delete
 * and update pass each URI through where() and args(), so an item URI is narrowed to its row id.
 * insert accepts only the table URI. Every write notifies Alarms.CONTENT_URI, and every cursor
 * from query watches that URI, so open lists reload after any change.
 */
package com.ixronor.lianqin.alarm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The local store of reminder clocks: one SQLite table, content://AUTHORITY/alarm for all rows
 * and content://AUTHORITY/alarm/ID for one. Every change notifies observers of the table URI.
 */
public class AlarmProvider extends ContentProvider {

    public static final String AUTHORITY = "com.ixronor.lianqin.alarm";
    static final String TABLE = "alarms";
    /**
     * Codes the matcher returns for the table URI and for an item URI.
     */
    private static final int ALARMS = 1, ALARM_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "alarm", ALARMS);
        // '#' matches digits only, so a URI such as alarm/abc is unknown and where() throws for
        // it.
        MATCHER.addURI(AUTHORITY, "alarm/#", ALARM_ID);
    }

    private SQLiteOpenHelper mHelper;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Schema version 1; onUpgrade leaves the table as it is.
            super(context, "alarms.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column names must match Alarms.ALARM_QUERY_COLUMNS and createContentValues; _id
            // INTEGER PRIMARY KEY is the SQLite row id that insert returns.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, hour INTEGER, minutes INTEGER, "
                    + "daysofweek INTEGER, alarmtime INTEGER, enabled INTEGER, vibrate INTEGER, "
                    + "message TEXT, alert TEXT, type INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // The database itself opens on the first getReadableDatabase or getWritableDatabase call,
        // not here.
        mHelper = new DbHelper(getContext());
        return true;
    }

    /** Narrows the selection to the row id when the URI names one; args() adds the id. */
    private String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case ALARMS:
                return selection;
            case ALARM_ID:
                // The id placeholder comes first because args() puts the id at index 0; e.g.
                // alarm/5 with "enabled=?" and {"1"} gives "_id=? AND (enabled=?)" with {"5","1"}.
                return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    private String[] args(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) != ALARM_ID) {
            return selectionArgs;
        }
        // Null selectionArgs still gives a one-element array holding only the id.
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, n);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = mHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), Alarms.CONTENT_URI);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == ALARM_ID ? "vnd.android.cursor.item/alarms" : "vnd.android.cursor.dir/alarms";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id is chosen by SQLite, so an item URI is refused here.
        if (MATCHER.match(uri) != ALARMS) {
            throw new IllegalArgumentException("Cannot insert into URL " + uri);
        }
        // SQLite returns -1 when the insert fails, and that value still goes into the returned
        // URI.
        long rowId = mHelper.getWritableDatabase().insert(TABLE, null, values);
        getContext().getContentResolver().notifyChange(Alarms.CONTENT_URI, null);
        return ContentUris.withAppendedId(Alarms.CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(Alarms.CONTENT_URI, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(Alarms.CONTENT_URI, null);
        return count;
    }
}

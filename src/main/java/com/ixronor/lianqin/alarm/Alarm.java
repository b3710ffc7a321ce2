package com.ixronor.lianqin.alarm;

import android.content.Context;
import android.net.Uri;

import com.ixronor.lianqin.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * One reminder clock. id is the local row in Alarms' store; Id is the server's record id. Alarms
 * sort by time of day.
 */
public class Alarm implements Comparable<Alarm> {

    public int id;
    public int Id;
    public boolean enabled;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek = new DaysOfWeek(0);
    public long time;
    public boolean vibrate;
    public String label;
    public Uri alert;
    public boolean silent;
    /** 1 clock, 2 medicine, 3 injection, 4 birthday, 5 measure, 6 anniversary */
    public int type = 1;

    @Override
    public int compareTo(Alarm other) {
        return (hour * 60 + minutes) - (other.hour * 60 + other.minutes);
    }

    /**
     * The repeat days as a bit mask: bit i is day i, Monday first, so 31 is Monday to Friday and
     * 96 is Saturday and Sunday.
     */
    public static class DaysOfWeek {

        private static final int[] CALENDAR_DAYS = {Calendar.MONDAY, Calendar.TUESDAY,
                Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

        private int mDays;

        public DaysOfWeek(int days) {
            mDays = days;
        }

        public void set(int day, boolean set) {
            if (set) {
                mDays |= (1 << day);
            } else {
                mDays &= ~(1 << day);
            }
        }

        public int getCoded() {
            return mDays;
        }

        public boolean[] getBooleanArray() {
            boolean[] ret = new boolean[7];
            for (int i = 0; i < 7; i++) {
                ret[i] = (mDays & (1 << i)) != 0;
            }
            return ret;
        }

        /**
         * R.string.never for no day (or "" when showNever is false), R.string.every_day for all
         * seven, else the short day names in order.
         */
        public String toString(Context context, boolean showNever) {
            if (mDays == 0) {
                return showNever ? context.getText(R.string.never).toString() : "";
            }
            if (mDays == 0x7f) {
                return context.getText(R.string.every_day).toString();
            }
            String[] names = new DateFormatSymbols().getShortWeekdays();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                if ((mDays & (1 << i)) != 0) {
                    sb.append(sb.length() == 0 ? "" : " ").append(names[CALENDAR_DAYS[i]]);
                }
            }
            return sb.toString();
        }
    }
}

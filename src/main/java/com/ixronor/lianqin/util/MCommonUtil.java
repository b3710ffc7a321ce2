/*
 * Stateless static helpers. Checks treat null as empty, and validators return false for null. The
 * regexes are compiled once. Dates are formatted in the default locale, and the Calendar steppers
 * move the caller's own Calendar and return it. The image helpers pick a camera or crop output
 * file, start the system crop, and resolve or decode a Uri.
 */
package com.ixronor.lianqin.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 功能 : 通用工具类(校验, 日期, 图片)
 */
public class MCommonUtil {

    /**
     * 手机号: 1开头的11位数字
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 18位身份证号, 末位可为X
     */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    /**
     * 特殊字符: 文字, 数字, 空白和间隔号以外的字符
     */
    private static final Pattern SPECIAL = Pattern.compile("[^\\p{L}\\p{N}\\s·]");

    /**
     * Null counts as empty, so callers need no separate null check; the two overloads below follow
     * the same rule.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * matches() tests the whole string: "13800138000" passes, but "12800138000" fails on its
     * second digit.
     */
    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /**
     * 长度在[min, max]之间
     */
    public static boolean isLength(String str, int min, int max) {
        // Both bounds are inclusive: "abc" passes for (3, 3) and fails for (4, 6).
        return str != null && str.length() >= min && str.length() <= max;
    }

    public static boolean isIDCard(String str) {
        // Checks the shape only: 17 digits, then a digit or X in either case.
        return str != null && ID_CARD.matcher(str).matches();
    }

    /**
     * @return 含有特殊字符时为true
     */
    public static boolean hasSpecialChar(String str) {
        // find() needs only one such character anywhere: "张三·李" gives false, "a@b" gives true.
        return str != null && SPECIAL.matcher(str).find();
    }

    public static float minute2Hour(int minutes) {
        // Float division keeps fractions: 90 gives 1.5, where integer division would give 1.
        return minutes / 60f;
    }

    public static String keepOneDecimal(float value) {
        // The default locale decides the decimal mark; 2f gives "2.0" where the mark is a dot.
        return String.format(Locale.getDefault(), "%.1f", value);
    }

    /**
     * A new SimpleDateFormat is made for each call, so no formatter state is shared between
     * callers or threads.
     */
    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * @param millis 毫秒数
     * @return yyyy-MM-dd
     */
    public static String getYMD(String millis) {
        // Long.parseLong throws NumberFormatException for null or non-numeric input.
        return format("yyyy-MM-dd", new Date(Long.parseLong(millis)));
    }

    /**
     * @param millis 毫秒数
     * @return yyyy-MM
     */
    public static String getYM(String millis) {
        return format("yyyy-MM", new Date(Long.parseLong(millis)));
    }

    public static String getCurrentYMD() {
        return format("yyyy-MM-dd", new Date());
    }

    public static String getCurrentYMDHMS() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /**
     * 把calendar移到所在周的周一(周一至周日为一周)
     *
     * @return 周一 yyyy-MM-dd
     */
    public static String getWeekStartTime(Calendar calendar) {
        // Moves the given Calendar itself, so the caller's object now points at Monday.
        calendar.add(Calendar.DATE, -daysFromMonday(calendar));
        return format("yyyy-MM-dd", calendar.getTime());
    }

    /**
     * 把calendar移到所在周的周日
     *
     * @return 周日 yyyy-MM-dd
     */
    public static String getWeekEndTime(Calendar calendar) {
        // For a Wednesday, daysFromMonday is 2, so the Calendar moves 6 − 2 = 4 days ahead, to
        // Sunday.
        calendar.add(Calendar.DATE, 6 - daysFromMonday(calendar));
        return format("yyyy-MM-dd", calendar.getTime());
    }

    private static int daysFromMonday(Calendar calendar) {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so Monday (2) gives 0, Saturday (7)
        // gives 5 and Sunday (1) gives 6.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    public static Calendar getBeforeDay(Calendar calendar) {
        // Each stepper mutates and returns the same object, which allows chaining but also changes
        // the caller's Calendar.
        calendar.add(Calendar.DATE, -1);
        return calendar;
    }

    public static Calendar getAfterDay(Calendar calendar) {
        calendar.add(Calendar.DATE, 1);
        return calendar;
    }

    public static Calendar getBeforeWeek(Calendar calendar) {
        // One WEEK_OF_YEAR step moves the date by exactly seven days.
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        return calendar;
    }

    public static Calendar getAfterWeek(Calendar calendar) {
        calendar.add(Calendar.WEEK_OF_YEAR, 1);
        return calendar;
    }

    public static Calendar getBeforeMonth(Calendar calendar) {
        // Calendar.add pins the day into the new month, so March 31 steps back to the last day of
        // February.
        calendar.add(Calendar.MONTH, -1);
        return calendar;
    }

    public static Calendar getAfterMonth(Calendar calendar) {
        calendar.add(Calendar.MONTH, 1);
        return calendar;
    }

    /**
     * 拍照或裁剪图片的输出文件
     */
    public static Uri getOutputMediaFileUri() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "lianqin");
        // The result is ignored; mkdirs returns false when the folder already exists, which is
        // fine here.
        dir.mkdirs();
        // The millisecond stamp keeps two calls within the same second from naming the same file.
        return Uri.fromFile(new File(dir, "IMG_" + format("yyyyMMdd_HHmmss_SSS", new Date()) + ".jpg"));
    }

    /**
     * 调用系统裁剪, 结果写到out
     */
    public static void cropImageUri(Activity activity, Uri in, Uri out, int width, int height, int requestCode) {
        // A 1:1 crop scaled to width × height; with return-data false the image is written to out,
        // not returned as a bitmap in the result.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @return uri对应的文件路径, file:直接取路径, content:查媒体库
     */
    public static String getPath(Context context, Uri uri) {
        // A file: Uri carries its path directly. Any other Uri is looked up through the DATA
        // column, giving null when the query or the row is missing.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static Bitmap decodeUriToBitmap(Context context, Uri uri) throws IOException {
        // openInputStream throws FileNotFoundException, an IOException, for an unreadable Uri.
        // decodeStream returns null for data it cannot decode.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}

package com.ixronor.lianqin.ui.home;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixronor.lianqin.AppTestBase;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.util.MHttpUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers for the home and health screens' tests: the server's own answer to compare with, what a
 * view, a list row or the chart shows, and the pull gestures of the pull-to-refresh views.
 */
public abstract class HealthTestBase extends AppTestBase {

    /** The server's reply to a path, with the logged-in guardian's token and the given form fields. */
    protected static JSONObject ask(String path, Object... form) {
        try {
            StringBuilder body = new StringBuilder("accessToken=" + MApp.me.getAccessToken());
            for (int i = 0; i < form.length; i += 2) {
                body.append('&').append(form[i]).append('=').append(URLEncoder.encode("" + form[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(MHttpUtil.getAbsoluteUrl(path)).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap where performClick has no listener to report (radio buttons). */
    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static ListView list(Activity activity) {
        return (ListView) ((PullToRefreshListView) activity.findViewById(R.id.lv)).getChildAt(1);
    }

    /** The rows of the list, without its header. */
    protected static int rows(Activity activity) {
        return list(activity).getCount() - 1;
    }

    /** The text a view of row i shows. */
    protected static String row(Activity activity, int i, int id) {
        ListView list = list(activity);
        return ((TextView) list.getAdapter().getView(i + 1, null, list).findViewById(id)).getText().toString();
    }

    /** The chart's bars as "x=[stack values]". */
    protected static List<String> bars(Activity activity) {
        BarChart chart = activity.findViewById(R.id.chart);
        List<String> out = new ArrayList<>();
        if (chart.getData() != null) {
            for (BarEntry e : ((BarDataSet) chart.getData().getDataSetByIndex(0)).getValues()) {
                out.add(e.getX() + "=" + Arrays.toString(e.getYVals()));
            }
        }
        return out;
    }

    protected static float axisMax(Activity activity) {
        return ((BarChart) activity.findViewById(R.id.chart)).getXAxis().getAxisMaximum();
    }

    /** Pulls the view down from its top. */
    protected static void pullDown(View view) {
        drag(view, 10, 400);
    }

    /** Scrolls the list to its end and pulls it up. */
    protected static void pullUp(Activity activity) {
        list(activity).setSelection(list(activity).getCount() - 1);
        waitFor(() -> true);
        View view = activity.findViewById(R.id.lv);
        drag(view, view.getHeight() - 10, -400);
    }

    private static void drag(View view, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 3, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}

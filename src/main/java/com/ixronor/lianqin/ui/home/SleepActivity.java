/*
 * Sleep statistics screen built on MBaseChartActivity. For the chosen period it requests the
 * logged-in user's sleep data and draws stacked bars, light first and deep second. It then shows
 * the total deep, light and combined time, along with a hint text from the server. Day mode plots
 * one constant-height bar per minute across a night window. The other modes plot one bar per
 * returned index, with the durations divided by 60.
 */
package com.ixronor.lianqin.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.Sleep;
import com.ixronor.lianqin.util.DayAxisValueFormatter;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.SleepDayAxisValueFormatter;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 睡眠统计
 */
@ContentView(R.layout.activity_sleep)
public class SleepActivity extends MBaseChartActivity {

    private static final String TAG = "SleepActivity";

    @ViewInject(R.id.txt_tip)
    TextView mTxtTip;
    @ViewInject(R.id.txt_value)
    TextView mTxtValue;

    @ViewInject(R.id.txt_q_sleep)
    TextView mTxtLValue;

    @ViewInject(R.id.txt_s_sleep)
    TextView mTxtSValue;


    private List<Sleep> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText(R.string.sleep);
        setWindowStatusBarColor(R.color.colorSleep);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorSleep));

        // Chart styling comes first and the legend override follows. init runs last because
        // checking the day tab can start a load that draws into the chart.
        initChart();

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
        l.setEnabled(true);
        l.setXOffset(50f);
        init();
    }

    @Override
    protected void getStatistics() {
        super.getStatistics();
        // The URL constant is also passed as the request key, and parseJson matches on it.
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_SLEEP_STATISTICS),
                CommonManager.the().getSleepStatisticsRp(MApp.user.getPersonId(), mType, mStart, mEnd),
                MHttpUtil.GET_SLEEP_STATISTICS);
    }

    @Override
    public void parseJson(int result, JSONObject o, String url, int taskId, Object obj) throws JSONException {
        super.parseJson(result, o, url, taskId, obj);
        if (url.equals(MHttpUtil.GET_SLEEP_STATISTICS)) {
            // Only retv "0" updates the screen. Any other value leaves the chart and texts as they
            // were.
            if (o.optString("retv").equals("0")) {
                List<Sleep> list = JSON.parseArray(o.getJSONObject("data").optJSONArray("list").toString(), Sleep.class);
                // A non-empty list replaces mList and redraws. An empty one clears the chart but
                // keeps the old mList contents.
                if (!MCommonUtil.isEmpty(list)) {
                    mList.clear();
                    mList.addAll(list);
                    setData();
                } else {
                    mChart.clear();
                    if (mType == TYPE_DAY) {
                        show(0, 0);
                    }
                }
                // The totals and hint are read from data.total whether or not the list was empty,
                // and they set all three values.
                JSONObject item = o.optJSONObject("data").optJSONObject("total");
                int duration = item.optInt("duration");
                int deepDuration = item.optInt("deepDuration");
                int lightDuration = item.optInt("lightDuration");
                String hint = item.optString("hint");

                mTxtTip.setText(hint);

                show(deepDuration, lightDuration);
            }
        }
    }

    private void show(int deepDuration, int lightDuration) {
        // Deep, light and their sum are shown with one decimal after minute2Hour. The two parts
        // get an h suffix and the total does not.
        mTxtSValue.setText("深睡" + String.format("%.1f", MCommonUtil.minute2Hour(deepDuration)) + "h");
        mTxtLValue.setText("浅睡" + String.format("%.1f", MCommonUtil.minute2Hour(lightDuration)) + "h");
        mTxtValue.setText("" + String.format("%.1f", MCommonUtil.minute2Hour(deepDuration) + MCommonUtil.minute2Hour(lightDuration)));
    }

    private void setData() {
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        if (mType == TYPE_DAY) {
            int deep = 0, light = 0;
            for (Sleep sleep : mList) {
                String time = sleep.getStartTime();
                // This reads characters 11–12 as the hour and 14–15 as the minute, which assumes a
                // startTime laid out as yyyy-MM-dd HH:mm.
                int h = Integer.parseInt(time.substring(11, 13));
                int m = Integer.parseInt(time.substring(14, 16));

                // The index counts minutes from 20:00. For example, 22:15 gives 2*60+15=135, and
                // 01:30 gives (1+4)*60+30=330. Hours 9 to 19 keep -1 and are skipped, so the axis
                // runs from 0 to 779, which is 08:59.
                int index = -1;
                //20:00 - 00:00
                if (h >= 20 && h <= 23) {
                    index = (h - 20) * 60 + m;
                } else if (h >= 0 && h <= 8) {//00:00 -- 早上
                    index = (h + 4) * 60 + m;
                }

                if (index != -1) {
                    if (sleep.getSleepType().equals("LIGHT")) {
                        light += sleep.getDuration();
                        // Adds one entry per unit of duration at consecutive indexes, so a segment
                        // becomes a solid band. Light fills stack slot 0 and deep fills slot 1,
                        // both at height 6, so only the color tells them apart.
                        for (int i = 0; i < sleep.getDuration(); i++) {
                            yVals1.add(new BarEntry(index + i, new float[]{6f, 0}));
                        }
                    } else if (sleep.getSleepType().equals("DEEP")) {
                        deep += sleep.getDuration();
                        for (int i = 0; i < sleep.getDuration(); i++) {
                            yVals1.add(new BarEntry(index + i, new float[]{0, 6f}));
                        }
                    }
                }
            }
            SleepDayAxisValueFormatter xAxisFormatter = new SleepDayAxisValueFormatter(mChart);
            mChart.getXAxis().setValueFormatter(xAxisFormatter);
            // Every bar has the same height, so the Y axis carries no information and is hidden.
            mChart.getAxisLeft().setEnabled(false);
        } else {
            DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mChart, mType, mCurYear, mCurMonth);
            mChart.getXAxis().setValueFormatter(xAxisFormatter);
            mChart.getAxisLeft().setEnabled(true);
            for (Sleep sleep : mList) {
                if (mType == TYPE_WEEK) {
                    // In week mode an index of 0 is plotted at x=7, while 1 to 6 are plotted as
                    // they are.
                    yVals1.add(new BarEntry(sleep.getIndex() == 0 ? 7 : sleep.getIndex(), new float[]{sleep.getLightDuration() / 60, sleep.getDeepDuration() / 60}));
                } else if (mType == TYPE_MONTH || mType == TYPE_YEAR) {
                    yVals1.add(new BarEntry(sleep.getIndex(), new float[]{sleep.getLightDuration() / 60, sleep.getDeepDuration() / 60}));
                }
            }
        }

        BarDataSet set1 = new BarDataSet(yVals1, "");
        set1.setColors(getColors());
        // The label order matches the stack slot order and the color order from getColors.
        set1.setStackLabels(new String[]{"浅睡", "深睡"});
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueTextColor(Color.WHITE);
        data.setHighlightEnabled(false);

        if (mType == TYPE_DAY) {
            // Day entries are one x unit apart, so a width of 5 makes neighbouring minute bars
            // overlap into a continuous band. The width of 0.85 for other modes leaves a gap
            // between bars.
            data.setBarWidth(5f);
        } else {
            data.setBarWidth(0.85f);
        }
        mChart.setData(data);
        mChart.setFitBars(true);
        mChart.invalidate();
    }


    /**
     * Returns one color per stack slot: index 0 is light sleep (colorSleepS) and index 1 is deep
     * sleep (colorSleep).
     */
    private int[] getColors() {
        int stacksize = 2;
        int[] colors = new int[stacksize];
        colors[0] = getResources().getColor(R.color.colorSleepS);
        colors[1] = getResources().getColor(R.color.colorSleep);
        return colors;
    }

}

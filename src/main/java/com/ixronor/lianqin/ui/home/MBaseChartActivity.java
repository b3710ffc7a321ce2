/*
 * Base screen for bar-chart statistics with day, week, month and year tabs and back/forward
 * stepping through time. A tab change resets mCalendar to now, and each step moves it. initView
 * then turns mCalendar into mStart, mEnd and a header label, and calls the getStatistics hook,
 * which a subclass overrides to load and draw data. A subclass must call initChart and then init,
 * once the injected views exist. From then on the tab listener and the left/right handlers drive
 * every reload.
 */
package com.ixronor.lianqin.ui.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.IconViewPagerFragmentAdapter;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MyAxisValueFormatter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MBaseChartActivity extends MBaseActivity {

    @ViewInject(R.id.rg_tabs)
    RadioGroup mRgTabs;
    @ViewInject(R.id.rb_day)
    RadioButton mRbDay;
    @ViewInject(R.id.rb_week)
    RadioButton mRbWeek;
    @ViewInject(R.id.rb_month)
    RadioButton mRbMonth;
    @ViewInject(R.id.rb_year)
    RadioButton mRbYear;
    @ViewInject(R.id.chart)
    BarChart mChart;

    protected List<Integer> mListCount = new ArrayList<>();

    protected int mInitValue = -1;
    @ViewInject(R.id.txt_day)
    TextView mTxtDay;
    ViewPager mViewPager;
    IconViewPagerFragmentAdapter mAdapter;
    CirclePageIndicator mCircleIndicator;

    /**
     * These are the values of mType. mType is only ever assigned one of these four constants, and
     * the == checks in pre, next and initView rely on that.
     */
    public static final String TYPE_DAY = "DAYS";
    public static final String TYPE_WEEK = "INTERVAL";
    public static final String TYPE_MONTH = "MONTH";
    public static final String TYPE_YEAR = "YEAR";

    protected String mType = TYPE_DAY;

    protected int mMemberId;
    /**
     * initView sets these before each getStatistics call. mEnd stays null except in week mode.
     */
    protected String mStart;
    protected String mEnd;

    /**
     * This is the reference point for the shown period. A tab switch replaces it with a fresh
     * Calendar for now, and pre and next replace it with the result of a MCommonUtil step.
     */
    protected Calendar mCalendar = Calendar.getInstance();
    /**
     * The year and month shown, set with the calendar on every tab switch and month step. The month
     * is 1-based (Calendar.MONTH + 1), so March gives 3. Subclasses pass them to their axis
     * formatter.
     */
    protected int mCurYear = -1, mCurMonth = -1;
    protected int mCurIndex;


    /**
     * The listener is installed before the day tab is checked. That way the check can set mType,
     * reset the calendar and trigger the first initView and load.
     */
    protected void init() {
        mRgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_day) {
                    mType = TYPE_DAY;
                } else if (checkedId == R.id.rb_week) {
                    mType = TYPE_WEEK;
                } else if (checkedId == R.id.rb_month) {
                    mType = TYPE_MONTH;
                } else {
                    mType = TYPE_YEAR;
                }
                // Every tab switch starts again from the current time, so stepping done in one
                // mode does not carry over to another.
                mCalendar = Calendar.getInstance();
                mCurYear = mCalendar.get(Calendar.YEAR);
                mCurMonth = mCalendar.get(Calendar.MONTH) + 1;
                initView();
            }
        });
        // Call this after initChart, because the first load can draw into the chart.
        mRgTabs.check(R.id.rb_day);
    }

    /**
     * This is an empty hook that runs last in initView, once mType, mStart and mEnd match the
     * header. Subclasses override it to request data.
     */
    protected void getStatistics() {

    }

    /**
     * Applies shared styling: one resource color for text and axis lines, an empty description, no
     * zoom or scaling, and only the left Y axis, starting at 0. The legend is left disabled here,
     * so a subclass that wants one must re-enable it after this call, as SleepActivity does.
     */
    protected void initChart() {
        int color = getResources().getColor(R.color.colorStepA);
        float stepChartAxisTextSize = 10f;
        float stepChartDesTextSize = 13f;
        mChart.getDescription().setEnabled(true);
        mChart.getDescription().setPosition(180, 50);
        mChart.getDescription().setText("");
        mChart.getDescription().setTextColor(color);
        mChart.getDescription().setTextSize(stepChartDesTextSize);
        mChart.setNoDataText("没有数据");

        //限制最大
        mChart.setMaxVisibleValueCount(60);
        // Together with the two scale settings below, this keeps the chart fixed, so every period
        // shows whole.
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(false);
        mChart.setHighlightFullBarEnabled(false);
        mChart.setScaleXEnabled(false);
        mChart.setScaleYEnabled(false);
        // Bars are fitted to the X range so the first and last bars are not cut in half at the
        // edges.
        mChart.setFitBars(true);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setValueFormatter(new MyAxisValueFormatter());
        // Pinning the minimum at 0 keeps bars from starting at a negative value when the data is
        // sparse.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(color);
        leftAxis.setTextSize(stepChartAxisTextSize);
        leftAxis.setAxisLineColor(color);

        mChart.getAxisRight().setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(color);
        xAxis.setTextSize(stepChartAxisTextSize);
        xAxis.setAxisLineColor(color);

        xAxis.setGranularity(1f); // only intervals of 1 day
        xAxis.setAvoidFirstLastClipping(true);

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
        l.setEnabled(false);
    }

    /**
     * Only img_right and img_left change anything: right steps forward and left steps back. Other
     * bound ids fall through with no effect.
     */
    @Event({2131296712, 2131296429, 2131296438})
    private void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_right:
                next();
                break;
            case R.id.img_left:
                pre();
                break;
        }
    }

    /**
     * Steps one period back for day, week and month. In year mode the calendar is left unchanged
     * and the same year is reloaded.
     */
    private void pre() {
        if (mType == TYPE_DAY) {
            mCalendar = MCommonUtil.getBeforeDay(mCalendar);
        } else if (mType == TYPE_WEEK) {
            mCalendar = MCommonUtil.getBeforeWeek(mCalendar);
        } else if (mType == TYPE_MONTH) {
            mCalendar = MCommonUtil.getBeforeMonth(mCalendar);
            // Only a month step refreshes mCurYear and mCurMonth. Day and week steps leave them at
            // the values from the last tab switch or month step.
            mCurYear = mCalendar.get(Calendar.YEAR);
            mCurMonth = mCalendar.get(Calendar.MONTH) + 1;
        }
        initView();
    }

    private void next() {
        if (mType == TYPE_DAY) {
            mCalendar = MCommonUtil.getAfterDay(mCalendar);
        } else if (mType == TYPE_WEEK) {
            mCalendar = MCommonUtil.getAfterWeek(mCalendar);
        } else if (mType == TYPE_MONTH) {
            mCalendar = MCommonUtil.getAfterMonth(mCalendar);
            mCurYear = mCalendar.get(Calendar.YEAR);
            mCurMonth = mCalendar.get(Calendar.MONTH) + 1;
        }
        initView();
    }

    /**
     * Derives mStart, mEnd and the header label from mCalendar for the current type, then loads.
     * Day, month and year set mEnd to null.
     */
    private void initView() {
        SimpleDateFormat sdf;
        if (mType == TYPE_DAY) {
            // The day range is just the start date that getYMD builds from the calendar millis.
            mStart = MCommonUtil.getYMD("" + mCalendar.getTimeInMillis());
            mEnd = null;
            sdf = new SimpleDateFormat("MM月dd日");
            mTxtDay.setText(sdf.format(new Date(Long.parseLong("" + mCalendar.getTimeInMillis()))));
        } else if (mType == TYPE_WEEK) {
            // The week range comes from MCommonUtil's start and end for the week that holds
            // mCalendar.
            mStart = MCommonUtil.getWeekStartTime(mCalendar);
            sdf = new SimpleDateFormat("MM月dd日");
            String weekStr = sdf.format(new Date(Long.parseLong("" + mCalendar.getTimeInMillis())));
            mEnd = MCommonUtil.getWeekEndTime(mCalendar);
            mTxtDay.setText(weekStr + " - " + sdf.format(new Date(Long.parseLong("" + mCalendar.getTimeInMillis()))));
        } else if (mType == TYPE_MONTH) {
            mStart = MCommonUtil.getYM("" + mCalendar.getTimeInMillis());
            mEnd = null;
            sdf = new SimpleDateFormat("MM月");
            mTxtDay.setText(sdf.format(new Date(Long.parseLong("" + mCalendar.getTimeInMillis()))));
        } else if (mType == TYPE_YEAR) {
            // The year range is the four-digit year, and the header adds 年 to it.
            mStart = new SimpleDateFormat("yyyy").format(mCalendar.getTime());
            mEnd = null;
            mTxtDay.setText(mStart + "年");
        }
        // This runs after the header and range are set, so a subclass request always uses the
        // period on screen.
        getStatistics();
    }
}

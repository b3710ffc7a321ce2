/*
 * Shows the latest heart rate reading and a stacked bar chart of heart rate ranges for a period.
 * The chart state (mType, mStart, mEnd, mChart, mCurYear, mCurMonth) comes from
 * MBaseChartActivity, and this class overrides getStatistics to post the statistics request for
 * that period. parseJson routes the latest-reading response to three text views and the statistics
 * response into mList, after which setData builds one bar per entry, running from the minimum to
 * the maximum heart rate. Unlike the list screens, each statistics response replaces the whole
 * data set.
 */
package com.ixronor.lianqin.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.HeartRate;
import com.ixronor.lianqin.util.DayAxisValueFormatter;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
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
 * 心率界面
 */
@ContentView(R.layout.activity_heart_rate)
public class HeartRateActivity extends MBaseChartActivity
{
    @ViewInject(R.id.txt_time)
    TextView mTxtTime;
    @ViewInject(R.id.txt_value)
    TextView mTxtValue;
    @ViewInject(R.id.txt_tip)
    TextView mTxtTip;

    /**
     * Entries for the period currently charted; replaced in full on each statistics response and
     * read only by setData.
     */
    private List<HeartRate> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText(R.string.heart_rate);
        setWindowStatusBarColor(R.color.colorHeart);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorHeart));
        // The chart is set up before any data request, so setData and mChart.clear() act on a
        // prepared chart.
        initChart();
        if (MApp.user != null)
        {
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_HEART_RATE), CommonManager.the().getHeartRateRp(MApp.user.getPersonId()), MHttpUtil.GET_HEART_RATE);
            init();
        }
    }

    @Override
    protected void getStatistics()
    {
        super.getStatistics();
        // Sends the current type and the mStart..mEnd range, so the response matches the period
        // the chart is showing.
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_HEART_RATE_STATISTICS), CommonManager.the().getHeartRateStatisticsRp(MApp.user.getPersonId(), mType, mStart, mEnd), MHttpUtil.GET_HEART_RATE_STATISTICS);
    }

    @Override
    public void parseJson(int statusCode, JSONObject response, String tag, int position, Object extraData) throws JSONException
    {
        super.parseJson(statusCode, response, tag, position, extraData);
        if (tag.equals(MHttpUtil.GET_HEART_RATE_STATISTICS))
        {
            if (response.optString("retv").equals("0"))
            {
                List<HeartRate> list = JSON.parseArray(response.optJSONArray("data").toString(), HeartRate.class);
                if (!MCommonUtil.isEmpty(list))
                {
                    // Each response covers the whole period, so old entries are dropped rather
                    // than appended to.
                    mList.clear();
                    mList.addAll(list);
                    setData();
                } else
                    mChart.clear();
            }
        } else if (tag.equals(MHttpUtil.GET_HEART_RATE) && response.optString("retv").equals("0"))
        {
            int heartRateValue = response.optJSONObject("data").optInt("heartRateValue");
            String dateTime = response.optJSONObject("data").optString("dateTime");
            String hint = response.optJSONObject("data").optString("hint");
            // Concatenating with "" makes the value text, since setText(int) would look it up as a
            // string resource id.
            mTxtValue.setText(heartRateValue + "");
            mTxtTime.setText(dateTime);
            mTxtTip.setText(hint);
        }

    }

    //设置数据
    private void setData()
    {
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (HeartRate heartRate : mList)
        {
            // Each bar is stacked: a bottom segment of height min and a top segment of height
            // span, so min 60 and max 90 gives {60, 30} and the top segment covers 60 to 90; a
            // span of 0 is drawn as 1 so an unchanging reading still shows a visible segment.
            int span = heartRate.getMaxHeartRateValue() - heartRate.getMinHeartRateValue();
            if (mType == TYPE_DAY)
            {
                // Day indexes are shifted by one, so index 0 is drawn at x = 1.
                yVals1.add(new BarEntry(heartRate.getIndex() + 1, new float[]{heartRate.getMinHeartRateValue(), span == 0 ? 1 : span}));
            } else if (mType == TYPE_WEEK)
            {
                // Week index 0 is drawn at x = 7 and other indexes at their own value, so 0 sits
                // after 6.
                yVals1.add(new BarEntry(heartRate.getIndex() == 0 ? 7 : heartRate.getIndex(), new float[]{heartRate.getMinHeartRateValue(), span == 0 ? 1 : span}));
            } else if (mType == TYPE_MONTH || mType == TYPE_YEAR)
            {
                // Month and year indexes are used as x unchanged; entries for any other mType are
                // skipped.
                yVals1.add(new BarEntry(heartRate.getIndex(), new float[]{heartRate.getMinHeartRateValue(), span == 0 ? 1 : span}));
            }
        }
        // A new formatter is built each time so axis labels follow the current type, year and
        // month.
        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mChart, mType, mCurYear, mCurMonth);
        mChart.getXAxis().setValueFormatter(xAxisFormatter);
        BarDataSet set1;
        // When the chart already holds a data set, its values are swapped in place and both data
        // and chart are notified; otherwise a new data set is built with colors and settings.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0)
        {
            set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else
        {
            set1 = new BarDataSet(yVals1, "Statistics");
            set1.setColors(getColors());
            set1.setStackLabels(new String[]{"Births", "Divorces"});
            set1.setDrawValues(false);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextColor(Color.WHITE);
            data.setHighlightEnabled(false);
            mChart.setData(data);
        }
        // Applied on both paths before invalidate, which redraws the chart with the new entries.
        mChart.setFitBars(true);
        mChart.invalidate();
    }

    private int[] getColors()
    {
        // One color per stack value, matching the two floats given to each BarEntry: white for the
        // bottom segment up to the minimum, colorHeartA for the min-to-max segment.
        int stacksize = 2;
        // have as many colors as stack-values per entry
        int[] colors = new int[stacksize];
        colors[0] = getResources().getColor(R.color.white);
        colors[1] = getResources().getColor(R.color.colorHeartA);
        return colors;
    }
}

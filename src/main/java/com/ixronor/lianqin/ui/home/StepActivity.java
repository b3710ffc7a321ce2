/*
 * Shows the signed-in user's step count. onCreate asks the server for today's figures, and
 * parseJson fills a ColorArcProgressBar, the distance and calorie texts and a tip from the reply.
 * getStatistics posts a statistics request for the current mType, mStart and mEnd. Its reply
 * replaces mList and is drawn as a bar chart by setData. In day mode the chart's summed steps also
 * overwrite the arc and texts through show. Both replies come back through parseJson, told apart
 * by the method string passed to postNetwork.
 */
package com.ixronor.lianqin.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.Step;
import com.ixronor.lianqin.model.event.MainEvent;
import com.ixronor.lianqin.util.DayAxisValueFormatter;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.view.ColorArcProgressBar;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_step)
public class StepActivity extends MBaseChartActivity {
    @ViewInject(R.id.bar)
    ColorArcProgressBar mBar;
    @ViewInject(R.id.txt_distance)
    TextView mTxtDistance;
    @ViewInject(R.id.txt_cal)
    TextView mTxtCal;
    @ViewInject(R.id.txt_tip)
    TextView mTxtTip;

    /**
     * Holds the last non-empty statistics reply; parseJson replaces its contents and setData reads
     * it. An empty reply leaves it untouched and only clears the chart.
     */
    private List<Step> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText(R.string.step);
        setWindowStatusBarColor(R.color.colorStep);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorStep));
        initChart();
        // Both the request and show() read MApp.user, so with no user nothing is fetched and the
        // views stay as inflated.
        if (MApp.user != null) {
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_STEP), CommonManager.the().
                    getStepRp(MApp.user.getPersonId()), MHttpUtil.GET_STEP);
            init();
        }
    }

    @Override
    public void parseJson(int i, JSONObject response, String method, int total, Object extra) throws JSONException {
        super.parseJson(i, response, method, total, extra);
        // Only replies whose retv is "0" change the screen; any other value is ignored without
        // feedback.
        if (method.equals(MHttpUtil.GET_STEP)) {
            if (response.optString("retv").equals("0")) {
                int stepValue = response.optJSONObject("data").optInt("stepValue");
                int targetValue = response.optJSONObject("data").optInt("targetValue");
                int distance = response.optJSONObject("data").optInt("distance");
                int kcal = response.optJSONObject("data").optInt("kcal");
                String hint = response.optJSONObject("data").optString("hint");
                // The target is set as the arc maximum before show() sets the current value, so
                // the step count is drawn against it.
                mBar.setUnit("目标" + targetValue + "步");
                mBar.setMaxValues(targetValue);
                mTxtTip.setText(hint);
                show(stepValue);
            }
        } else if (method.equals(MHttpUtil.GET_STEP_STATISTICS)) {
            if (response.optString("retv").equals("0")) {
                List<Step> list = JSON.parseArray(response.optJSONArray("data").toString(), Step.class);
                if (!MCommonUtil.isEmpty(list)) {
                    mList.clear();
                    mList.addAll(list);
                    Logger.e(response.toString());
                    setData();
                } else {
                    // For an empty period the chart is emptied, and in day mode the arc and texts
                    // also drop to zero; other modes keep the figures from the first request.
                    mChart.clear();
                    if (mType == TYPE_DAY) {
                        show(0);
                    }
                }
            }
        }
    }

    /**
     * 显示统计数据
     */
    private void show(int stepValue) {

        // Distance and calories both scale with height times steps. For height 170 and 10000
        // steps: 170*10000*0.37 = 629000, /100 = 6290, /1000 = 6.29, shown as "6.290千米"; calories
        // are 6290*0.069 = 434.01 before keepOneDecimal.
        double dis = (MApp.user.getHeight() * stepValue * 0.37) / 100 / 1000;

        double cal = (MApp.user.getHeight() * stepValue * 0.37) / 100 * 0.069;

        mBar.setCurrentValues(stepValue);
        mTxtDistance.setText(String.format("%.3f", dis) + "千米");
        mTxtCal.setText(MCommonUtil.keepOneDecimal((float) cal) + "大卡");
    }

    /**
     * 处理数据
     */
    private void setData() {
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        // Only day mode adds to this total, which then replaces the figures from the first
        // request.
        int steps = 0;
        // DAYS also sums every entry for the totals. DAYS, MONTH and YEAR take x from the index,
        // with DAYS shifted by one so index 0 plots at 1.
        for (Step step : mList) {
            if (mType == TYPE_DAY) {
                steps += step.getStepValue();
                yVals1.add(new BarEntry(step.getIndex() + 1,
                        step.getStepValue()));
            } else if (mType == TYPE_WEEK) {
                // Week mode moves index 0 to x = 7, so it plots after indexes 1 to 6 instead of
                // before them.
                yVals1.add(new BarEntry(step.getIndex() == 0 ? 7 : step.getIndex(), step.getStepValue()));
            } else if (mType == TYPE_MONTH || mType == TYPE_YEAR) {
                yVals1.add(new BarEntry(step.getIndex(), step.getStepValue()));
            }
        }
        if (mType == TYPE_DAY) {
            show(steps);
        }
        // A new formatter is built on every call, so the axis labels follow the current mType,
        // mCurYear and mCurMonth.
        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mChart, mType, mCurYear, mCurMonth);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setValueFormatter(xAxisFormatter);
        BarDataSet set1;
        // Once the chart has a data set, only its values are swapped and both the data and the
        // chart are told to recompute. The colour and settings made in the else branch therefore
        // carry over.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(yVals1, "Statistics");
            set1.setColors(new int[]{getResources().getColor(R.color.colorStepA)});
            set1.setStackLabels(new String[]{"Births"});
            set1.setDrawValues(false);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextColor(Color.WHITE);
            data.setHighlightEnabled(false);
            mChart.setData(data);
        }
        // Bars are refitted and the chart redrawn on both paths.
        mChart.setFitBars(true);
        mChart.invalidate();
    }

    @Override
    protected void getStatistics() {
        // Sends the period held in mType, mStart and mEnd; the reply comes back to parseJson as
        // GET_STEP_STATISTICS and is drawn by setData.
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_STEP_STATISTICS), CommonManager.the().
                getStepStatisticsRp(MApp.user.getPersonId(), mType, mStart, mEnd), MHttpUtil.GET_STEP_STATISTICS);
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        super.onEventMainThread(event);
        event.getType();
    }
}

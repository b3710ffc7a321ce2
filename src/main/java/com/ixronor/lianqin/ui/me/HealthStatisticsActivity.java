/*
 * Shows a health statistics summary (heart rate, fatigue, blood pressure, blood glucose, steps and
 * sleep) for a date range that the user picks. onCreate fills the start and end fields with
 * default dates and calls getReport, which checks the range and posts a request tagged
 * GET_HEALTH_REPORT. The reply comes back through parseJson, which stores the decoded HealthReport
 * in mHealthReport and calls init to write every text view from it. Tapping either date field
 * opens a date popup that writes the chosen date back into that field. Only the OK button sends a
 * new request.
 */
package com.ixronor.lianqin.ui.me;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.HealthReport;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.bigkoo.pickerview.TimePopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_health_statistics)
public class HealthStatisticsActivity extends MBaseActivity {

    @ViewInject(R.id.txt_heart)
    TextView mTxtHeart;
    @ViewInject(R.id.txt_heart_max)
    TextView mTxtHeartMax;
    @ViewInject(R.id.txt_heart_min)
    TextView mTxtHeartMin;
    @ViewInject(R.id.txt_heart1)
    TextView mTxtHeart1;
    @ViewInject(R.id.txt_heart2)
    TextView mTxtHeart2;
    @ViewInject(R.id.txt_heart3)
    TextView mTxtHeart3;
    @ViewInject(R.id.txt_heart4)
    TextView mTxtHeart4;
    @ViewInject(R.id.txt_heart5)
    TextView mTxtHeart5;
    @ViewInject(R.id.txt_ecg)
    TextView mTxtEcg;
    @ViewInject(R.id.txt_ecg_max)
    TextView mTxtEcgMax;
    @ViewInject(R.id.txt_ecg_min)
    TextView mTxtEcgMin;
    @ViewInject(R.id.txt_ecg1)
    TextView mTxtEcg1;
    @ViewInject(R.id.txt_ecg2)
    TextView mTxtEcg2;
    @ViewInject(R.id.txt_ecg3)
    TextView mTxtEcg3;
    @ViewInject(R.id.txt_press)
    TextView mTxtPress;
    @ViewInject(R.id.txt_press_h_max)
    TextView mTxtPressHMax;
    @ViewInject(R.id.txt_press_h_min)
    TextView mTxtPressHMin;
    @ViewInject(R.id.txt_press_l_max)
    TextView mTxtPressLMax;
    @ViewInject(R.id.txt_press_l_min)
    TextView mTxtPressLMin;
    @ViewInject(R.id.txt_press1)
    TextView mTxtPress1;
    @ViewInject(R.id.txt_press2)
    TextView mTxtPress2;
    @ViewInject(R.id.txt_press3)
    TextView mTxtPress3;
    @ViewInject(R.id.txt_press4)
    TextView mTxtPress4;
    @ViewInject(R.id.txt_press5)
    TextView mTxtPress5;
    @ViewInject(R.id.txt_press6)
    TextView mTxtPress6;
    @ViewInject(R.id.txt_press7)
    TextView mTxtPress7;
    @ViewInject(R.id.txt_sugar)
    TextView mTxtSugar;
    @ViewInject(R.id.txt_sugar_max)
    TextView mTxtSugarMax;
    @ViewInject(R.id.txt_sugar_min)
    TextView mTxtSugarMin;
    @ViewInject(R.id.txt_sugar1)
    TextView mTxtSugar1;
    @ViewInject(R.id.txt_sugar2)
    TextView mTxtSugar2;
    @ViewInject(R.id.txt_sugar3)
    TextView mTxtSugar3;
    @ViewInject(R.id.txt_sugar4)
    TextView mTxtSugar4;
    @ViewInject(R.id.txt_sugar5)
    TextView mTxtSugar5;
    @ViewInject(R.id.txt_sugar6)
    TextView mTxtSugar6;
    @ViewInject(R.id.txt_sugar7)
    TextView mTxtSugar7;
    @ViewInject(R.id.txt_step)
    TextView mTxtStep;
    @ViewInject(R.id.txt_step_max)
    TextView mTxtStepMax;
    @ViewInject(R.id.txt_step_min)
    TextView mTxtStepMin;
    @ViewInject(R.id.txt_step1)
    TextView mTxtStep1;
    @ViewInject(R.id.txt_step2)
    TextView mTxtStep2;
    @ViewInject(R.id.txt_step3)
    TextView mTxtStep3;
    @ViewInject(R.id.txt_step4)
    TextView mTxtStep4;
    @ViewInject(R.id.txt_step5)
    TextView mTxtStep5;
    @ViewInject(R.id.txt_sleep)
    TextView mTxtSleep;
    @ViewInject(R.id.txt_sleep_max)
    TextView mTxtSleepMax;
    @ViewInject(R.id.txt_sleep_min)
    TextView mTxtSleepMin;
    @ViewInject(R.id.txt_sleep1)
    TextView mTxtSleep1;
    @ViewInject(R.id.txt_sleep2)
    TextView mTxtSleep2;
    @ViewInject(R.id.txt_sleep3)
    TextView mTxtSleep3;
    @ViewInject(R.id.txt_start)
    TextView mTxtStart;
    @ViewInject(R.id.txt_end)
    TextView mTxtEnd;
    /**
     * Set once in onCreate and used only to work out the default start date, so the picker does
     * not change it.
     */
    private Calendar calendar;

    /**
     * Last report decoded by parseJson; init reads it and writes nothing if it is null.
     */
    HealthReport mHealthReport;
    private static final String TAG = "HealthStatistics";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mTxtTitle is not declared in this class, so it must be set up before this line runs; the
        // super call comes first.
        mTxtTitle.setText(R.string.health_stat);

        calendar = Calendar.getInstance();
        // The end date defaults to today and the start date to the week start that MCommonUtil
        // works out from the current calendar, so the first report covers that span without any
        // user input.
        mTxtEnd.setText(MCommonUtil.getCurrentYMD());
        mTxtStart.setText(MCommonUtil.getWeekStartTime(calendar));

        getReport();
    }

    /**
     * Both field texts are sent as they are; the parse below only checks their order and does not
     * normalise them.
     */
    private void getReport() {
        String start = mTxtStart.getText().toString();
        String end = mTxtEnd.getText().toString();
        //首先比较日期
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date endDate = dateFormat.parse(end);
            Date startDate = dateFormat.parse(start);

            // before is strict, so start and end on the same day are accepted as a one-day range;
            // only an end earlier than the start stops the request.
            if (endDate.before(startDate)) {
                ToastUtil.show(mContext, "结束日期要大于开始日期");
                return;
            }
        } catch (ParseException e) {
            // A text that fails to parse is only logged, and the request below is still sent with
            // the unparsed strings.
            e.printStackTrace();
        }

        // With no logged-in user nothing is sent and the screen keeps whatever it showed before.
        if (MApp.user != null) {
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_HEALTH_REPORT),
                    CommonManager.the().getHealthReportRp(MApp.user.getPersonId(), start, end), MHttpUtil.GET_HEALTH_REPORT);
        }
    }

    /**
     * Picking a date only changes the field text; a new report is fetched only when btn_ok calls
     * getReport again.
     */
    @Event({R.id.txt_start, R.id.txt_end, R.id.btn_ok})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_start:
                showDateDialog(mTxtStart);
                break;
            case R.id.txt_end:
                showDateDialog(mTxtEnd);
                break;
            case R.id.btn_ok:
                getReport();
                break;
            default:
                break;
        }
    }

    @Override
    public void parseJson(int code, JSONObject json, String tag, int id, Object data) throws JSONException {
        Log.d(TAG, "parseJson: code=" + code + " tag=" + tag + " data=" + data);
        // The super call runs first so the base class sees every response. The tag check below
        // then keeps this handler to health report replies whose "retv" is "0"; any other reply
        // leaves mHealthReport unchanged.
        super.parseJson(code, json, tag, id, data);

        if (tag.equals(MHttpUtil.GET_HEALTH_REPORT) && json.optString("retv").equals("0")) {
            // The "data" object is turned back into a string so that fastjson can map it onto
            // HealthReport.
            mHealthReport = JSON.parseObject(json.optJSONObject("data").toString(), HealthReport.class);
            init();
        }
    }

    private void init() {
        if (mHealthReport != null) {
            //心率
            HealthReport.heartRate heartRate = mHealthReport.getHeartRate();
            // The shown total is the sum of the five band counts, for example 1 very low, 2 low,
            // 10 normal, 3 high and 0 very high gives 16. Each band count is then shown on its own
            // line below.
            int count = heartRate.getLowest() + heartRate.getLow() + heartRate.getNormal() + heartRate.getHeight() + heartRate.getHightest();
            mTxtHeart.setText("有效测量 " + count + " 次");
            mTxtHeartMax.setText("心率 最高 " + heartRate.getMax() + " 次/分钟");
            mTxtHeartMin.setText("最低 " + heartRate.getMin() + " 次/分钟");
            mTxtHeart1.setText("心率过低 " + heartRate.getLowest() + "次");
            mTxtHeart2.setText("心率偏低 " + heartRate.getLow() + "次");
            mTxtHeart3.setText("心率正常 " + heartRate.getNormal() + "次");
            mTxtHeart4.setText("心率偏高 " + heartRate.getHeight() + "次");
            mTxtHeart5.setText("心率过高 " + heartRate.getHightest() + "次");

            //过劳情况
            HealthReport.ecg ecg = mHealthReport.getEcg();
            // The fatigue total is the sum of its three band counts. The bands are written below
            // as bare numbers, so their labels must come from the layout.
            mTxtEcg.setText("有效测量 " + (ecg.getLow() + ecg.getNormal() + ecg.getHight()) + " 次");
            mTxtEcgMax.setText("疲劳指数 最高 " + ecg.getMax() + "");
            mTxtEcgMin.setText("最低 " + ecg.getMin() + "");
            mTxtEcg1.setText(ecg.getLow() + "次");
            mTxtEcg2.setText(ecg.getNormal() + "次");
            mTxtEcg3.setText(ecg.getHight() + "次");

            //血压水平情况
            HealthReport.bloodPressure bloodPressure = mHealthReport.getBloodPressure();
            // Unlike the other sections, the blood pressure total is the count the server reports
            // and is not the sum of the seven band counts below, so the two can differ.
            mTxtPress.setText("有效测量 " + bloodPressure.getCount() + " 次");
            mTxtPressHMax.setText("高压  最大 " + bloodPressure.getMaxSbp() + " mmHg");
            mTxtPressHMin.setText("高压  最小 " + bloodPressure.getMinSbp() + " mmHg");
            mTxtPressLMax.setText("低压  最大 " + bloodPressure.getMaxDbp() + " mmHg");
            mTxtPressLMin.setText("低压  最小 " + bloodPressure.getMinDbp() + " mmHg");
            mTxtPress1.setText("低血压 " + bloodPressure.getLow() + "次");
            mTxtPress2.setText("理想血压 " + bloodPressure.getCause() + "次");
            mTxtPress3.setText("正常血压 " + bloodPressure.getNormal() + "次");
            mTxtPress4.setText("正常偏高压 " + bloodPressure.getSideHigh() + "次");
            mTxtPress5.setText("轻度高血压 " + bloodPressure.getMildHypertension() + "次");
            mTxtPress6.setText("中度高血压 " + bloodPressure.getModerateHypertension() + "次");
            mTxtPress7.setText("重度高血压 " + bloodPressure.getSevereHypertension() + "次");

            //血糖
            HealthReport.bloodGlucose bloodGlucose = mHealthReport.getBloodGlucose();
            // The glucose total adds all seven bands, from very low up to the most severe diabetes
            // band, in the same order as the lines below.
            int bloodGlucoseCount = bloodGlucose.getLowest() + bloodGlucose.getLow() + bloodGlucose.getNormal()
                    + bloodGlucose.getHeight() + bloodGlucose.getMildDiabetes() + bloodGlucose.getMiddleDiabetes()
                    + bloodGlucose.getHeightDiabetes();
            mTxtSugar.setText("有效测量 " + bloodGlucoseCount + " 次");
            mTxtSugarMax.setText("血糖  最高 " + bloodGlucose.getMax() + " mmol/L");
            mTxtSugarMin.setText("最低 " + bloodGlucose.getMin() + " mmol/L");
            mTxtSugar1.setText("低血糖 " + bloodGlucose.getLowest() + "次");
            mTxtSugar2.setText("血糖偏低 " + bloodGlucose.getLow() + "次");
            mTxtSugar3.setText("正常血糖 " + bloodGlucose.getNormal() + "次");
            mTxtSugar4.setText("血糖偏高 " + bloodGlucose.getHeight() + "次");
            mTxtSugar5.setText("轻度糖尿病 " + bloodGlucose.getMildDiabetes() + "次");
            mTxtSugar6.setText("中度糖尿病 " + bloodGlucose.getMiddleDiabetes() + "次");
            mTxtSugar7.setText("重度糖尿病 " + bloodGlucose.getHeightDiabetes() + "次");

            //步数
            HealthReport.step step = mHealthReport.getStep();
            int stepCount = step.getLowest() + step.getLow() + step.getNormal() + step.getHeight() + step.getHightest();
            mTxtStep.setText("有效测量 " + stepCount + " 次");
            mTxtStepMax.setText("步数  最高 " + step.getMax() + " 步");
            mTxtStepMin.setText("最低 " + step.getMin() + " 步");
            // Like the fatigue bands, the step bands are shown as counts with no label text.
            mTxtStep1.setText(step.getLowest() + "次");
            mTxtStep2.setText(step.getLow() + "次");
            mTxtStep3.setText(step.getNormal() + "次");
            mTxtStep4.setText(step.getHeight() + "次");
            mTxtStep5.setText(step.getHightest() + "次");

            //睡眠
            HealthReport.sleep sleep = mHealthReport.getSleep();
            // The sleep total is the sum of the three quality bands. The longest and shortest
            // values are shown in hours.
            mTxtSleep.setText("有效测量 " + (sleep.getLow() + sleep.getGood() + sleep.getBest()) + " 次");
            mTxtSleepMax.setText("睡眠  最长 " + sleep.getMax() + " 小时");
            mTxtSleepMin.setText("最短 " + sleep.getMin() + " 小时");
            mTxtSleep1.setText("睡眠偏差 " + sleep.getLow() + "次");
            mTxtSleep2.setText("睡眠良好 " + sleep.getGood() + "次");
            mTxtSleep3.setText("睡眠很好 " + sleep.getBest() + "次");
        }
    }


    /**
     * Holds the one open date popup, so that a new call to showDateDialog can close the previous
     * one first.
     */
    protected TimePopupWindow mPopDate;

    /**
     * The result is written straight into txt, which must be mTxtStart or mTxtEnd for getReport to
     * read it later.
     */
    protected void showDateDialog(final TextView txt) {
        if (mPopDate != null) {
            mPopDate.dismiss();
            mPopDate = null;
        }
        mPopDate = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        // The years offered run from 2017 to the current year; days later in the current year are
        // still offered and are rejected by the listener.
        mPopDate.setRange(2017, Calendar.getInstance().get(Calendar.YEAR));
        mPopDate.setTime(Calendar.getInstance().getTime());
        mPopDate.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            // ymd holds year, month and day, with the month counted from 1, so it is reduced by
            // one to fit Calendar.MONTH, which counts from 0.
            public void onTimeSelect(Date date, int[] ymd) {
                //不能选未来的日期
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, ymd[0]);
                calendar.set(Calendar.MONTH, ymd[1] - 1);
                calendar.set(Calendar.DATE, ymd[2]);

                long time = calendar.getTimeInMillis();
                if (time > Calendar.getInstance().getTimeInMillis()) {
                    ToastUtil.show(mContext, "不能选择大于今天的日期");
                    // The popup stays open after a rejected date so that the user can pick again.
                    return;
                }

                // The month and day are padded to two digits, for example month 3 and day 5 become
                // "03" and "05", so that the text matches the yyyy-MM-dd pattern that getReport
                // parses.
                txt.setText(ymd[0] + "-" + (ymd[1] >= 10 ? ymd[1] : "0" + ymd[1]) + "-" + (ymd[2] >= 10 ? ymd[2] : ("0" + ymd[2])));

                // This reads the field and not a captured local, so it closes whichever popup is
                // current.
                mPopDate.dismiss();
            }
        });
        mPopDate.showAtLocation(txt, Gravity.BOTTOM, 0, 0);
    }
}

/*
 * Groups the latest reading of each of six health measures into one object. Blood pressure and ECG
 * reuse the BloodPressure and Ecg models. Heart rate and steps share the nested Reading type,
 * blood glucose uses GlucoseReading for its fractional value, and sleep uses SleepSummary, which
 * carries a date instead of a timestamp. Every field is set through a setter, so a measure that is
 * never filled stays null and must be checked before its values are read.
 */
package com.ixronor.lianqin.model;

/**
 * @说明: 首页健康预览, 六项最新数据
 */
public class HealthPreview extends MBaseModel {
    private BloodPressure bloodPressure;
    private Ecg ecg;
    /**
     * Heart rate and step use the same type, so which measure a value belongs to is known only
     * from the field that holds it.
     */
    private Reading heartRate;
    /**
     * A separate type because its value is a float, which keeps decimals such as 5.6 that an int
     * field could not hold.
     */
    private GlucoseReading bloodGlucose;
    private Reading step;
    private SleepSummary sleep;

    public BloodPressure getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(BloodPressure bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public Ecg getEcg() {
        return ecg;
    }

    public void setEcg(Ecg ecg) {
        this.ecg = ecg;
    }

    public Reading getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(Reading heartRate) {
        this.heartRate = heartRate;
    }

    public GlucoseReading getBloodGlucose() {
        return bloodGlucose;
    }

    public void setBloodGlucose(GlucoseReading bloodGlucose) {
        this.bloodGlucose = bloodGlucose;
    }

    public Reading getStep() {
        return step;
    }

    public void setStep(Reading step) {
        this.step = step;
    }

    public SleepSummary getSleep() {
        return sleep;
    }

    public void setSleep(SleepSummary sleep) {
        this.sleep = sleep;
    }

    /**
     * 心率(次/分钟)或步数
     */
    public static class Reading {
        /**
         * A whole number that reads 0 until it is set.
         */
        private int value;
        private String dateTime;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }
    }

    /**
     * 血糖(mmol/L)
     */
    public static class GlucoseReading {
        private float value;
        private String dateTime;

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }
    }

    /**
     * 睡眠, 单位分钟
     */
    public static class SleepSummary {
        /**
         * No total is stored; a caller wanting one adds the two parts, e.g. 240 light plus 90 deep
         * gives 330 minutes.
         */
        private int lightSleep;
        private int deepSleep;
        /**
         * A date only, unlike the dateTime carried by the other readings.
         */
        private String date;

        public int getLightSleep() {
            return lightSleep;
        }

        public void setLightSleep(int lightSleep) {
            this.lightSleep = lightSleep;
        }

        public int getDeepSleep() {
            return deepSleep;
        }

        public void setDeepSleep(int deepSleep) {
            this.deepSleep = deepSleep;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}

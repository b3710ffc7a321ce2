/*
 * Carries a summary report of six measures, each reduced to counts per band plus extreme values.
 * The outer object only holds one instance of each nested type through getter/setter pairs. Each
 * nested type is a flat set of int counts and int or float extremes, filled by setters. Because
 * fields are filled by name, renaming any field or accessor would leave it unfilled, reading 0 or
 * null, instead of failing.
 */
package com.ixronor.lianqin.model;

/**
 * @说明: 健康统计报告, 六项各为一个嵌套类(类名沿用调用处的小写写法). 字段名即接口的JSON键, 含hightest, hight, cause的拼写
 */
public class HealthReport extends MBaseModel {
    /**
     * The type and the field share one name; Java keeps type and variable names apart, so this
     * compiles, and inside this class heartRate used as an expression means the field.
     */
    private heartRate heartRate;
    private ecg ecg;
    private bloodPressure bloodPressure;
    private bloodGlucose bloodGlucose;
    private step step;
    private sleep sleep;

    /**
     * Returns null until setHeartRate has been called; the other five getters behave the same way
     * for their own measure.
     */
    public heartRate getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(heartRate heartRate) {
        this.heartRate = heartRate;
    }

    public ecg getEcg() {
        return ecg;
    }

    public void setEcg(ecg ecg) {
        this.ecg = ecg;
    }

    public bloodPressure getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(bloodPressure bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public bloodGlucose getBloodGlucose() {
        return bloodGlucose;
    }

    public void setBloodGlucose(bloodGlucose bloodGlucose) {
        this.bloodGlucose = bloodGlucose;
    }

    public step getStep() {
        return step;
    }

    public void setStep(step step) {
        this.step = step;
    }

    public sleep getSleep() {
        return sleep;
    }

    public void setSleep(sleep sleep) {
        this.sleep = sleep;
    }

    /**
     * 心率, 各档次数, max/min 次/分钟
     */
    public static class heartRate {
        /**
         * Band counts are declared in the order lowest, low, normal, height, hightest. No total is
         * kept, so any share must be worked out by the caller, e.g. normal 20 out of 0+2+20+3+1 =
         * 26 is about 77%.
         */
        private int lowest;
        private int low;
        private int normal;
        private int height;
        private int hightest;
        /**
         * max and min are ints, so the heart rate extremes carry no decimals.
         */
        private int max;
        private int min;

        public int getLowest() {
            return lowest;
        }

        public void setLowest(int lowest) {
            this.lowest = lowest;
        }

        public int getLow() {
            return low;
        }

        public void setLow(int low) {
            this.low = low;
        }

        public int getNormal() {
            return normal;
        }

        public void setNormal(int normal) {
            this.normal = normal;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getHightest() {
            return hightest;
        }

        public void setHightest(int hightest) {
            this.hightest = hightest;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }
    }

    /**
     * 疲劳指数, 各档次数
     */
    public static class ecg {
        /**
         * Only three band counts here, low, normal and hight, with int extremes like heartRate.
         */
        private int low;
        private int normal;
        private int hight;
        private int max;
        private int min;

        public int getLow() {
            return low;
        }

        public void setLow(int low) {
            this.low = low;
        }

        public int getNormal() {
            return normal;
        }

        public void setNormal(int normal) {
            this.normal = normal;
        }

        public int getHight() {
            return hight;
        }

        public void setHight(int hight) {
            this.hight = hight;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }
    }

    /**
     * 血压, 各档次数, max/min mmHg
     */
    public static class bloodPressure {
        /**
         * The only nested type with a stored total; the other five leave the reading count for the
         * caller to add up.
         */
        private int count;
        /**
         * Extremes are kept separately for each pressure, so maxSbp and maxDbp may come from
         * different readings.
         */
        private int maxSbp;
        private int minSbp;
        private int maxDbp;
        private int minDbp;
        /**
         * Seven band counts follow in the order low, cause, normal, sideHigh, mildHypertension,
         * moderateHypertension, severeHypertension; when every reading falls in exactly one band
         * they add up to count, e.g. 1+0+10+4+3+2+0 = 20.
         */
        private int low;
        private int cause;
        private int normal;
        private int sideHigh;
        private int mildHypertension;
        private int moderateHypertension;
        private int severeHypertension;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getMaxSbp() {
            return maxSbp;
        }

        public void setMaxSbp(int maxSbp) {
            this.maxSbp = maxSbp;
        }

        public int getMinSbp() {
            return minSbp;
        }

        public void setMinSbp(int minSbp) {
            this.minSbp = minSbp;
        }

        public int getMaxDbp() {
            return maxDbp;
        }

        public void setMaxDbp(int maxDbp) {
            this.maxDbp = maxDbp;
        }

        public int getMinDbp() {
            return minDbp;
        }

        public void setMinDbp(int minDbp) {
            this.minDbp = minDbp;
        }

        public int getLow() {
            return low;
        }

        public void setLow(int low) {
            this.low = low;
        }

        public int getCause() {
            return cause;
        }

        public void setCause(int cause) {
            this.cause = cause;
        }

        public int getNormal() {
            return normal;
        }

        public void setNormal(int normal) {
            this.normal = normal;
        }

        public int getSideHigh() {
            return sideHigh;
        }

        public void setSideHigh(int sideHigh) {
            this.sideHigh = sideHigh;
        }

        public int getMildHypertension() {
            return mildHypertension;
        }

        public void setMildHypertension(int mildHypertension) {
            this.mildHypertension = mildHypertension;
        }

        public int getModerateHypertension() {
            return moderateHypertension;
        }

        public void setModerateHypertension(int moderateHypertension) {
            this.moderateHypertension = moderateHypertension;
        }

        public int getSevereHypertension() {
            return severeHypertension;
        }

        public void setSevereHypertension(int severeHypertension) {
            this.severeHypertension = severeHypertension;
        }
    }

    /**
     * 血糖, 各档次数, max/min mmol/L
     */
    public static class bloodGlucose {
        /**
         * Seven band counts in declaration order, lowest through heightDiabetes; as with
         * heartRate, no total is stored.
         */
        private int lowest;
        private int low;
        private int normal;
        private int height;
        private int mildDiabetes;
        private int middleDiabetes;
        private int heightDiabetes;
        /**
         * Unlike heartRate and step, these extremes are float, so a maximum such as 7.8 keeps its
         * decimal.
         */
        private float max;
        private float min;

        public int getLowest() {
            return lowest;
        }

        public void setLowest(int lowest) {
            this.lowest = lowest;
        }

        public int getLow() {
            return low;
        }

        public void setLow(int low) {
            this.low = low;
        }

        public int getNormal() {
            return normal;
        }

        public void setNormal(int normal) {
            this.normal = normal;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getMildDiabetes() {
            return mildDiabetes;
        }

        public void setMildDiabetes(int mildDiabetes) {
            this.mildDiabetes = mildDiabetes;
        }

        public int getMiddleDiabetes() {
            return middleDiabetes;
        }

        public void setMiddleDiabetes(int middleDiabetes) {
            this.middleDiabetes = middleDiabetes;
        }

        public int getHeightDiabetes() {
            return heightDiabetes;
        }

        public void setHeightDiabetes(int heightDiabetes) {
            this.heightDiabetes = heightDiabetes;
        }

        public float getMax() {
            return max;
        }

        public void setMax(float max) {
            this.max = max;
        }

        public float getMin() {
            return min;
        }

        public void setMin(float min) {
            this.min = min;
        }
    }

    /**
     * 步数, 各档次数, max/min 步
     */
    public static class step {
        /**
         * Has the same seven fields and int types as heartRate, but the two classes share no code,
         * so a change to one does not reach the other.
         */
        private int lowest;
        private int low;
        private int normal;
        private int height;
        private int hightest;
        private int max;
        private int min;

        public int getLowest() {
            return lowest;
        }

        public void setLowest(int lowest) {
            this.lowest = lowest;
        }

        public int getLow() {
            return low;
        }

        public void setLow(int low) {
            this.low = low;
        }

        public int getNormal() {
            return normal;
        }

        public void setNormal(int normal) {
            this.normal = normal;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getHightest() {
            return hightest;
        }

        public void setHightest(int hightest) {
            this.hightest = hightest;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }
    }

    /**
     * 睡眠, 各档次数, max/min 小时
     */
    public static class sleep {
        /**
         * Three band counts, low, good and best, with no total stored.
         */
        private int low;
        private int good;
        private int best;
        /**
         * Float hours, so 7.5 fits where an int could not hold it; the units differ from
         * HealthPreview.SleepSummary, which counts minutes, so 450 minutes there is 7.5 here.
         */
        private float max;
        private float min;

        public int getLow() {
            return low;
        }

        public void setLow(int low) {
            this.low = low;
        }

        public int getGood() {
            return good;
        }

        public void setGood(int good) {
            this.good = good;
        }

        public int getBest() {
            return best;
        }

        public void setBest(int best) {
            this.best = best;
        }

        public float getMax() {
            return max;
        }

        public void setMax(float max) {
            this.max = max;
        }

        public float getMin() {
            return min;
        }

        public void setMin(float min) {
            this.min = min;
        }
    }
}

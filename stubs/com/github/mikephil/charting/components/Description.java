/*
 * Stand-in for MPAndroidChart's chart description (com.github.mikephil.charting), which is not
 * served here: a text drawn at a pixel position of the chart.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String mText = "";
    private float mX, mY;

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public void setPosition(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}

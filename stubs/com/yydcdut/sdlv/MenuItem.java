/*
 * Stand-in for SlideAndDragListView's MenuItem (com.yydcdut.sdlv), which is not served here: one
 * button of a row's menu, with its width (px), background, text and side.
 */
package com.yydcdut.sdlv;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class MenuItem {

    /**
     * The button sits at the row's right end and shows when the row is swiped to the left.
     */
    public static final int DIRECTION_RIGHT = 1;

    int mWidth;
    Drawable mBackground;
    int mDirection = DIRECTION_RIGHT;
    String mText = "";
    int mTextColor = Color.BLACK;
    int mTextSize = 14;

    public static class Builder {

        private final MenuItem mItem = new MenuItem();

        public Builder setWidth(int width) {
            mItem.mWidth = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            mItem.mBackground = background;
            return this;
        }

        public Builder setDirection(int direction) {
            mItem.mDirection = direction;
            return this;
        }

        public Builder setText(String text) {
            mItem.mText = text;
            return this;
        }

        public Builder setTextColor(int color) {
            mItem.mTextColor = color;
            return this;
        }

        /**
         * In sp.
         */
        public Builder setTextSize(int size) {
            mItem.mTextSize = size;
            return this;
        }

        public MenuItem build() {
            return mItem;
        }
    }
}

/*
 * Stand-in for SlideAndDragListView's Menu (com.yydcdut.sdlv), which is not served here: the row
 * height and background of a SlideAndDragListView and the buttons each row shows when swiped.
 */
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class Menu {

    /**
     * What a menu click listener returns: leave the row as it is, or slide its buttons away.
     */
    public static final int ITEM_NOTHING = 0;
    public static final int ITEM_SCROLL_BACK = 1;

    final int mItemHeight;
    final Drawable mItemBackground;
    final List<MenuItem> mItems = new ArrayList<>();

    /**
     * @param wannaOver the original let the buttons slide over the row; here the row always moves
     *                  aside for them, so it is not used
     */
    public Menu(int itemHeight, Drawable itemBackground, boolean wannaOver) {
        mItemHeight = itemHeight;
        mItemBackground = itemBackground;
    }

    public void addItem(MenuItem item) {
        mItems.add(item);
    }
}

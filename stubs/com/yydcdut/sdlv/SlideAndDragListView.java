/*
 * Stand-in for SlideAndDragListView (com.yydcdut.sdlv), which is not served here: a ListView whose
 * rows slide to the left under a horizontal swipe to show the menu's buttons. A click on a button
 * reaches the menu listener with the row's position and the button's index; what it returns
 * decides whether the row slides back. Clicks and long clicks on a row reach the row listeners.
 * Rows listed by setListNoMovePos do not slide. Rows are not dragged or deleted here, so the
 * delete listener is kept but never called.
 */
package com.yydcdut.sdlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SlideAndDragListView extends ListView {

    public interface OnItemDeleteListener {

        void onItemDelete(View view, int position);
    }

    public interface OnListItemLongClickListener {

        void onListItemLongClick(View view, int position);
    }

    public interface OnListItemClickListener {

        void onListItemClick(View v, int position);
    }

    public interface OnMenuItemClickListener {

        /**
         * @return Menu.ITEM_NOTHING or Menu.ITEM_SCROLL_BACK
         */
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    private final int mTouchSlop;
    private Menu mMenu;
    private OnItemDeleteListener mOnItemDeleteListener;
    private OnListItemLongClickListener mOnListItemLongClickListener;
    private OnListItemClickListener mOnListItemClickListener;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private List<Integer> mNoMovePos = new ArrayList<>();
    private float mDownX, mDownY;
    private int mStartOffset;
    private Row mTouchRow, mSwipeRow, mOpenRow;

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenu(Menu menu) {
        mMenu = menu;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        mOnItemDeleteListener = listener;
    }

    public void setOnListItemLongClickListener(OnListItemLongClickListener listener) {
        mOnListItemLongClickListener = listener;
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        mOnListItemClickListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * Positions of the rows that must not slide.
     */
    public void setListNoMovePos(List<Integer> positions) {
        mNoMovePos = positions;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        final BaseAdapter rows = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
                row.bind(position, adapter.getView(position, row.mContent, parent));
                return row;
            }
        };
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rows.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                rows.notifyDataSetInvalidated();
            }
        });
        mOpenRow = null;
        super.setAdapter(rows);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mSwipeRow = null;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                mTouchRow = child instanceof Row && !mNoMovePos.contains(position) ? (Row) child : null;
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.setOffset(0);
                    mOpenRow = null;
                }
                mStartOffset = mTouchRow == null ? 0 : mTouchRow.mOffset;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (mTouchRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                    mSwipeRow = mTouchRow;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSwipeRow == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mSwipeRow.setOffset(mStartOffset - (int) (event.getX() - mDownX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean open = mSwipeRow.mOffset > mSwipeRow.menuWidth() / 2;
                mSwipeRow.setOffset(open ? mSwipeRow.menuWidth() : 0);
                mOpenRow = open ? mSwipeRow : null;
                mSwipeRow = null;
                break;
        }
        return true;
    }

    private static Drawable copy(Drawable drawable) {
        return drawable == null || drawable.getConstantState() == null ? drawable
                : drawable.getConstantState().newDrawable();
    }

    /**
     * One row: the adapter's view at full width with the menu's buttons to its right, both moved
     * left by the offset.
     */
    private class Row extends ViewGroup {

        private View mContent;
        private final LinearLayout mButtons;
        private int mPosition;
        private int mOffset;

        Row(Context context) {
            super(context);
            mButtons = new LinearLayout(context);
            addView(mButtons);
            if (mMenu == null) {
                return;
            }
            setBackground(copy(mMenu.mItemBackground));
            for (int i = 0; i < mMenu.mItems.size(); i++) {
                final MenuItem item = mMenu.mItems.get(i);
                final int button = i;
                TextView view = new TextView(context);
                view.setGravity(Gravity.CENTER);
                view.setBackground(copy(item.mBackground));
                view.setText(item.mText);
                view.setTextColor(item.mTextColor);
                view.setTextSize(item.mTextSize);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMenuItemClickListener != null && mOnMenuItemClickListener.onMenuItemClick(v,
                                mPosition, button, item.mDirection) == Menu.ITEM_SCROLL_BACK) {
                            setOffset(0);
                            mOpenRow = null;
                        }
                    }
                });
                mButtons.addView(view, new LinearLayout.LayoutParams(item.mWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        void bind(int position, View content) {
            mPosition = position;
            setOffset(0);
            if (content != mContent) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                addView(content, 0);
            }
            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnListItemClickListener != null) {
                        mOnListItemClickListener.onListItemClick(v, mPosition);
                    }
                }
            });
            content.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnListItemLongClickListener != null) {
                        mOnListItemLongClickListener.onListItemLongClick(v, mPosition);
                    }
                    return true;
                }
            });
        }

        int menuWidth() {
            return mButtons.getMeasuredWidth();
        }

        void setOffset(int offset) {
            mOffset = Math.max(0, Math.min(offset, menuWidth()));
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpec = mMenu != null && mMenu.mItemHeight > 0
                    ? MeasureSpec.makeMeasureSpec(mMenu.mItemHeight, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int height = 0;
            if (mContent != null) {
                mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
                height = mContent.getMeasuredHeight();
            }
            mButtons.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            if (mContent != null) {
                mContent.layout(-mOffset, 0, width - mOffset, b - t);
            }
            // Every button is laid out at the row's right end whatever item.mDirection holds, and
            // setOffset keeps the offset between 0 and the menu width, so only a leftward swipe
            // opens the menu. SlideAndDragListView itself can also place buttons at the row's left
            // (MenuItem.DIRECTION_LEFT) and shows those on a rightward swipe.
            mButtons.layout(width - mOffset, 0, width - mOffset + menuWidth(), b - t);
        }
    }
}

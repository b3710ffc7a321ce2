/*
 * Stand-in for DialogPlus (com.orhanobut.dialogplus): the served 1.11 lacks the Builder and
 * Gravity the code uses. A dialog showing the holder's content across the screen at the given
 * gravity; clicks on the content's views with an id, clicks on its list items, dismissing and
 * cancelling reach the listeners set on the Builder.
 */
package com.orhanobut.dialogplus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;

/**
 * Shows the holder's view in a plain Android Dialog across the screen width, with a white
 * background and no animation; unlike the library, it offers only bottom gravity and none of its
 * header, footer, margin or expand settings.
 */
public class DialogPlus {

    public enum Gravity {
        BOTTOM(android.view.Gravity.BOTTOM);

        final int value;

        Gravity(int value) {
            this.value = value;
        }
    }

    private final Dialog mDialog;

    private DialogPlus(final Builder builder) {
        mDialog = new Dialog(builder.mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = builder.mHolder.getView();
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        mDialog.setContentView(content);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(builder.mGravity.value);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setCancelable(builder.mCancelable);
        mDialog.setCanceledOnTouchOutside(builder.mCancelable);
        route(content, builder, true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (builder.mOnDismissListener != null) {
                    builder.mOnDismissListener.onDismiss(DialogPlus.this);
                }
            }
        });
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (builder.mOnCancelListener != null) {
                    builder.mOnCancelListener.onCancel(DialogPlus.this);
                }
            }
        });
    }

    private void route(View view, final Builder builder, boolean root) {
        if (view instanceof AdapterView) {
            ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                    if (builder.mOnItemClickListener != null) {
                        builder.mOnItemClickListener.onItemClick(DialogPlus.this,
                                parent.getItemAtPosition(position), item, position);
                    }
                }
            });
            return;
        }
        if (!root && view.getId() != View.NO_ID) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.mOnClickListener != null) {
                        builder.mOnClickListener.onClick(DialogPlus.this, v);
                    }
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                route(group.getChildAt(i), builder, false);
            }
        }
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public static class Builder {

        private final Context mContext;
        private Holder mHolder;
        private boolean mCancelable = true;
        private Gravity mGravity = Gravity.BOTTOM;
        private OnClickListener mOnClickListener;
        private OnItemClickListener mOnItemClickListener;
        private OnDismissListener mOnDismissListener;
        private OnCancelListener mOnCancelListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentHolder(Holder holder) {
            mHolder = holder;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            mOnClickListener = listener;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            mOnItemClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        public DialogPlus create() {
            return new DialogPlus(this);
        }
    }
}

/*
 * Builds a dialog from one inflated layout with an optional title, message, edit box, extra
 * content view and up to three buttons. The Builder setters only store values; create() inflates
 * the layout, looks up its views, can place the window just above an anchor view, and then calls
 * update(), which copies the stored values into the views and attaches click handlers. update()
 * reads the view fields that create() fills, so it throws a NullPointerException if called before
 * create(). Which buttons show depends on which button texts are set: the middle one alone, or the
 * left and right pair.
 */
package com.ixronor.lianqin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronor.lianqin.R;

public class CustomDeleteDialog extends Dialog {

    /**
     * Used by create() with the R.style.mystyle theme.
     */
    public CustomDeleteDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDeleteDialog(Context context) {
        super(context);
    }


    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String edt;
        private String right_btnText;
        private String left_btnText;
        private String middle_btnText;
        private String hint;
        private DialogInterface.OnClickListener right_btnClickListener;
        private DialogInterface.OnClickListener left_btnClickListener;
        private DialogInterface.OnClickListener middle_btnClickListener;
        /**
         * Right-button callback that receives the edit box's text; update() uses it only when
         * right_btnClickListener is null.
         */
        private OnCustomDialogListener customDialogListener;

        /**
         * This and the view fields below stay null until create() runs, and each later call to
         * create() replaces them.
         */
        private CustomDeleteDialog dialog;
        private TextView dialogTitle;
        private TextView dialogMessage;
        private EditText dialogEdt;

        private ImageView imgClose;
        private Button leftBtn;
        private Button middleBtn;
        private Button rightBtn;
        private View layout;
        private LinearLayout middleLeftLine;
        private LinearLayout middleRightLine;
        private View contentView;
        private LinearLayout llayoutContent;
        private LinearLayout llayoutBottom;
        /**
         * Anchor view set by setLocation; when it is non-null, create() positions the dialog above
         * it.
         */
        private View v;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Returns null before create() has run.
         */
        public LinearLayout getLayoutBottom() {
            return llayoutBottom;
        }

        /**
         * Needs create() to have run; the returned text is trimmed, unlike the string passed to
         * OnCustomDialogListener.
         */
        public String getEditContent() {
            return dialogEdt.getText().toString().trim();
        }

        public EditText getEditText(){
            return dialogEdt;
        }

        public TextView getTitleTextView(){
            return dialogTitle;
        }

        public Builder setEdit(String edt) {
            this.edt = edt;
            return this;
        }

        public Builder setEditHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            contentView = v;
            return this;
        }

        /**
         * Both setRightButton overloads write the same text; when both listeners get set, update()
         * uses the DialogInterface listener and ignores this one.
         */
        public Builder setRightButton(String right_btnText,
                                      OnCustomDialogListener listener) {
            this.right_btnText = right_btnText;
            this.customDialogListener = listener;
            return this;
        }

        public Builder setRightButton(String right_btnText,
                                      DialogInterface.OnClickListener listener) {
            this.right_btnText = right_btnText;
            this.right_btnClickListener = listener;
            return this;
        }

        public Builder setLeftButton(String left_btnText,
                                     DialogInterface.OnClickListener listener) {
            this.left_btnText = left_btnText;
            this.left_btnClickListener = listener;
            return this;
        }

        public Builder setMiddleButton(String middle_btnText, DialogInterface.OnClickListener listener) {
            this.middle_btnText = middle_btnText;
            this.middle_btnClickListener = listener;
            return this;
        }

        /**
         * Read only in create(), so it must be called before create() to have any effect.
         */
        public Builder setLocation(View v) {
            this.v = v;
            return this;
        }

        /**
         * only call after the setters have been called
         */
        public CustomDeleteDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new dialog and a new set of views on every call, so the handlers that update()
            // attaches refer to the latest dialog.
            dialog = new CustomDeleteDialog(context, R.style.mystyle);

            layout = inflater.inflate(R.layout.dialog_common_delete, null);
            dialogTitle = (TextView) layout.findViewById(R.id.title);

            leftBtn = (Button) layout.findViewById(R.id.left_btn);
            middleBtn = (Button) layout.findViewById(R.id.middle_btn);
            rightBtn = (Button) layout.findViewById(R.id.right_btn);

            dialogEdt = (EditText) layout.findViewById(R.id.dialog_edt);
            dialogMessage = (TextView) layout.findViewById(R.id.message);

            llayoutContent = (LinearLayout) layout.findViewById(R.id.llayout_content);
            llayoutBottom = (LinearLayout) layout.findViewById(R.id.llayout_bottom);

            imgClose = (ImageView) layout.findViewById(R.id.img_close);

            // Bottom gravity with a y offset equal to the screen height minus the anchor's top
            // edge puts the dialog's bottom edge at the anchor's top; e.g. heightPixels 1920 and
            // an anchor top at 1500 give y = 420.
            if (v != null) {
                int[] location = new int[2];

                v.getLocationOnScreen(location);

                DisplayMetrics display = context.getResources().getDisplayMetrics();
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.y = display.heightPixels - location[1];

                dialog.getWindow().setAttributes(layoutParams);
            }

            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

            // Applies the stored values to the new views before the dialog is handed back.
            update();
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Applies the current fields to the views, so it can be called again after create(). Each
         * call moves contentView into the current content area, out of any it was added to before.
         */
        public void update() {
            // set the title
            if (title != null) {
                dialogTitle.setText(title);
                dialogTitle.setVisibility(View.VISIBLE);
            } else {
                // A null title hides the view instead of leaving an empty line.
                dialogTitle.setVisibility(View.GONE);
            }

            // set the message
            if (message != null) {
                dialogMessage.setVisibility(View.VISIBLE);
                dialogMessage.setText(message);
            } else {
                dialogMessage.setVisibility(View.GONE);
            }

            // set the edittext
            if (edt != null) {
                dialogEdt.setText(edt);
                // Places the cursor after the preset text, e.g. at position 5 for "hello".
                dialogEdt.setSelection(edt.length());
                dialogEdt.setVisibility(View.VISIBLE);
            } else {
                dialogEdt.setVisibility(View.GONE);
            }

            // A hint alone is enough to show the edit box; with no hint, the edit box stays as the
            // edt branch above left it.
            if (hint != null) {
                dialogEdt.setHint(hint);
                dialogEdt.setVisibility(View.VISIBLE);
            } else if (edt == null) {
                dialogEdt.setVisibility(View.GONE);
            }

            // set the content view
            if (contentView != null) {
                llayoutContent.setVisibility(View.VISIBLE);
                // A View can have only one parent, so it is detached first, since addView would
                // otherwise throw IllegalStateException; this lets update() run again with the
                // same content view.
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                llayoutContent.addView(contentView);
            }

            //no middle button
            if (middle_btnText == null) {
                // This branch wires listeners for both side buttons even when their texts are
                // null, and it never sets their texts, so the layout's default labels stay.
                middleBtn.setVisibility(View.GONE);
                if (left_btnClickListener != null) {
                    leftBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The left button always dismisses, after first calling its listener
                            // with BUTTON_NEGATIVE.
                            left_btnClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });
                } else {
                    leftBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                // The right button never dismisses on its own, so its listener must call
                // dismiss(); with neither listener set, it keeps whatever click listener it had
                // before.
                if (right_btnClickListener != null) {
                    rightBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            right_btnClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                } else if (customDialogListener != null) {
                    rightBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Appending "" turns the Editable into a String, which is passed
                            // untrimmed.
                            customDialogListener.onClick(dialogEdt.getText() + "");
                        }
                    });
                }
            }

            //just middle
            if (middle_btnText != null && left_btnText == null
                    && right_btnText == null) {
                leftBtn.setVisibility(View.GONE);
                rightBtn.setVisibility(View.GONE);
                middleBtn.setText(middle_btnText);
                middleBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (middle_btnClickListener != null) {
                            middle_btnClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEUTRAL);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }

            //left and right button，no middle
            if (middle_btnText == null && left_btnText != null
                    && right_btnText != null) {
                middleBtn.setVisibility(View.GONE);
                leftBtn.setText(left_btnText);
                rightBtn.setText(right_btnText);
                if (left_btnClickListener != null) {
                    leftBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            left_btnClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });
                } else {
                    leftBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                if (right_btnClickListener != null) {
                    rightBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            right_btnClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                } else if (customDialogListener != null) {
                    rightBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            customDialogListener.onClick(dialogEdt.getText() + "");
                        }
                    });
                }
            }
            // The close icon always dismisses, whatever the buttons are set to do.
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Callback for the right button that receives the edit box text, set through the first
     * setRightButton overload.
     */
    public interface OnCustomDialogListener {
        void onClick(String content);
    }
}

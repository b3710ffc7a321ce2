/*
 * Shows the latest blood sugar reading, its time and a tip, and below them a paged history list.
 * onCreate sends the latest-reading request and the first history request, and parseJson routes
 * each reply by its method string. Pulling the list down reloads from offset 0, and pulling it up
 * appends from the current row count, which is tracked in mStart. The edit icon in the toolbar
 * opens a dialog. A value entered there is posted and also inserted at the top of the list at
 * once.
 */
package com.ixronor.lianqin.ui.home;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.SugarHistoryAdapter;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.Sugar;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.ixronor.lianqin.view.CustomDeleteDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sugar)
public class SugarActivity extends MBaseActivity {

    @ViewInject(R.id.txt_value)
    TextView mTxtValue;
    @ViewInject(R.id.txt_time)
    TextView mTxtTime;
    @ViewInject(R.id.txt_tip)
    TextView mTxtTip;
    @ViewInject(R.id.lv)
    PullToRefreshListView mLv;
    /**
     * Offset sent with each history request; 0 means the reply replaces mList, and any other value
     * appends to it.
     */
    private int mStart;

    SugarHistoryAdapter adapter;
    /**
     * Backs the adapter; holds history rows from the server plus readings added through the
     * dialog, which are inserted at index 0.
     */
    private List<Sugar> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText(R.string.blood_sugar);
        setWindowStatusBarColor(R.color.colorSugar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorSugar));
        Drawable set = getResources().getDrawable(R.mipmap.icon_edit_54);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without them the icon would not show.
        set.setBounds(0, 0, set.getMinimumWidth(), set.getMinimumHeight());
        mTxtRight.setCompoundDrawables(set, null, null, null);
        mTxtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        setAdapter();
        // Both requests need the user's person id; with no user, neither is sent.
        if (MApp.user != null) {
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_BLOOD_SUGAR), CommonManager.the().
                    getBloodSugarRp(MApp.user.getPersonId()), MHttpUtil.GET_BLOOD_SUGAR);
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_BLOOD_SUGAR_HISTORY), CommonManager.the().
                    getBloodSugarHistoryRp(MApp.user.getPersonId(), mStart), MHttpUtil.GET_BLOOD_SUGAR_HISTORY);
        }
    }

    /**
     * Kept so that a later call of showDialog can close a dialog that is still open before
     * building a new one.
     */
    protected Dialog dialog;

    protected void showDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
        CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
        builder.setRightButton("确定", new CustomDeleteDialog.OnCustomDialogListener() {
            @Override
            public void onClick(String value) {
                // Empty input, or no number (such as a lone decimal point), only closes the dialog.
                // Otherwise the reading is posted and shown at once, without waiting for the
                // reply. A failed add only shows a toast, and the new row stays in the list.
                if (!MCommonUtil.isEmpty(value) && value.matches("\\d+\\.?\\d*|\\.\\d+")) {
                    postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.ADD_BLOOD_GLUCOSE), CommonManager.the().
                            getAddBloodGlucoseRp(MApp.user.getPersonId(), Double.parseDouble(value), MCommonUtil.getCurrentYMDHMS()), MHttpUtil.ADD_BLOOD_GLUCOSE);
                    mTxtValue.setText(value);
                    // The time text set here is read back a few lines below, so the new row shows
                    // the same timestamp as the header.
                    mTxtTime.setText(MCommonUtil.getCurrentYMDHMS());
                    Sugar sugar = new Sugar();
                    sugar.setBloodGlucoseValue(Float.parseFloat(value));
                    sugar.setDateTime(mTxtTime.getText().toString());
                    // Index 0 puts the new reading at the top, above the server rows.
                    mList.add(0, sugar);
                    adapter.notifyDataSetChanged();
                }
                // Runs for valid and invalid input alike, so the button closes the dialog in both
                // cases.
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        // The edit text is configured after create() and before show(); the input type allows
        // digits and a decimal point but no sign.
        builder.getEditText().setHint("请输入血糖值：mmol/L");
        builder.getEditText().setVisibility(View.VISIBLE);
        builder.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        dialog.show();
    }

    @Override
    public void parseJson(int i, JSONObject response, String method, int total, Object extra) throws JSONException {
        super.parseJson(i, response, method, total, extra);
        if (method.equals(MHttpUtil.GET_BLOOD_SUGAR)) {
            if (response.optString("retv").equals("0")) {
                // optDouble yields NaN when the field is missing, and the text would then read
                // "NaN".
                double bloodGlucoseValue = response.optJSONObject("data").optDouble("bloodGlucoseValue");
                String dateTime = response.optJSONObject("data").optString("dateTime");
                String hint = response.optJSONObject("data").optString("hint");
                mTxtValue.setText("" + bloodGlucoseValue);
                mTxtTime.setText(dateTime);
                mTxtTip.setText(hint);
            }
        } else if (method.equals(MHttpUtil.GET_BLOOD_SUGAR_HISTORY)) {
            // Called before the retv check, so the pull spinner stops even when the reply reports
            // an error.
            mLv.onRefreshComplete();
            if (response.optString("retv").equals("0")) {
                List<Sugar> list = JSON.parseArray(response.optJSONArray("data").toString(), Sugar.class);
                if (!MCommonUtil.isEmpty(list)) {
                    // Only a fresh load from offset 0 clears the list; a later page is appended.
                    if (mStart == 0) {
                        mList.clear();
                    }
                    mList.addAll(list);
                    adapter.notifyDataSetChanged();
                    // The "all loaded" toast is shown when the reply's isLast is 0, and an empty
                    // page shows it too.
                    if (response.optInt("isLast") == 0) {
                        ToastUtil.show(mContext, "已全部加载");
                    }
                } else {
                    ToastUtil.show(mContext, "已全部加载");
                }
            }

        } else if (method.equals(MHttpUtil.ADD_BLOOD_GLUCOSE)) {
            if (response.optString("retv").equals("0")) {
                ToastUtil.show(mContext, "添加成功");
            } else {
                ToastUtil.show(mContext, "添加失败");
            }
        }
    }


    /**
     * 设置列表
     */
    private void setAdapter() {
        adapter = new SugarHistoryAdapter(mContext, mList, R.layout.item_sugar_history);
        // BOTH turns on pull-down and pull-up, which are handled by the two callbacks below.
        mLv.setMode(PullToRefreshBase.Mode.BOTH);
        mLv.setAdapter(adapter);
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 0 makes parseJson clear mList before adding the reply.
                mStart = 0;
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_BLOOD_SUGAR_HISTORY), CommonManager.the().
                        getBloodSugarHistoryRp(MApp.user.getPersonId(), mStart), MHttpUtil.GET_BLOOD_SUGAR_HISTORY);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page starts after the rows already held: with 20 rows, the request asks
                // from offset 20. Readings added through the dialog count toward this size as
                // well.
                mStart = mList.size();
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_BLOOD_SUGAR_HISTORY), CommonManager.the().
                        getBloodSugarHistoryRp(MApp.user.getPersonId(), mStart), MHttpUtil.GET_BLOOD_SUGAR_HISTORY);
            }
        });
    }
}

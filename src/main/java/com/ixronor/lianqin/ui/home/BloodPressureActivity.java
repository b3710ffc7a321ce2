/*
 * Shows the user's latest blood pressure reading and a paged history list under it. onCreate
 * styles the toolbar, wires the list, then posts two requests, and each response comes back
 * through parseJson, which branches on the tag string given to postNetwork. The latest reading
 * fills three text views, while history pages are merged into mList for the adapter. The
 * pull-to-refresh listener and parseJson share mStart: the listener sets it before a request, and
 * parseJson reads it to decide between replacing and appending.
 */
package com.ixronor.lianqin.ui.home;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.BloodPressureHistoryAdapter;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.BloodPressure;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 血压界面
 */
@ContentView(R.layout.activity_blood_pressure)
public class BloodPressureActivity extends MBaseActivity
{
    @ViewInject(R.id.txt_time)
    TextView mTxtTime;
    @ViewInject(R.id.txt_value)
    TextView mTxtValue;
    @ViewInject(R.id.txt_tip)
    TextView mTxtTip;
    @ViewInject(R.id.lv)
    PullToRefreshListView mLv;
    BloodPressureHistoryAdapter adapter;
    /**
     * Offset of the history page last requested; 0 means a fresh first page, so parseJson clears
     * the list before adding rows.
     */
    private int mStart;
    /**
     * Backing list handed to the adapter; it is only changed in place and never reassigned.
     */
    private List<BloodPressure> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText(R.string.blood_pressure);
        setWindowStatusBarColor(R.color.colorSugar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorSugar));
        // Runs before any request is posted, so adapter and the refresh listener exist by the time
        // a history response is handled.
        setAdapter();
        if (MApp.user != null)
        {
            // No request is sent without a logged-in user; the last argument is the tag parseJson
            // matches on.
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_BLOOD_PRESSURE), CommonManager.the().getBloodPressureRp(MApp.user.getPersonId()), MHttpUtil.GET_BLOOD_PRESSURE);
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_BLOOD_HISTORY), CommonManager.the().getBloodPressureHistoryRp(MApp.user.getPersonId(), mStart), MHttpUtil.GET_BLOOD_HISTORY);
        }
    }

    @Override
    public void parseJson(int statusCode, JSONObject response, String tag, int position, Object extraData) throws JSONException
    {
        super.parseJson(statusCode, response, tag, position, extraData);
        if (tag.equals(MHttpUtil.GET_BLOOD_PRESSURE))
        {
            if (response.optString("retv").equals("0"))
            {
                int dbp = response.optJSONObject("data").optInt("dbp");
                int sbp = response.optJSONObject("data").optInt("sbp");
                String dateTime = response.optJSONObject("data").optString("dateTime");
                String hint = response.optJSONObject("data").optString("hint");
                // Systolic comes first, so sbp 120 and dbp 80 show as "120/80".
                mTxtValue.setText(sbp + "/"+ dbp);
                mTxtTime.setText(dateTime);
                mTxtTip.setText(hint);
            }
        } else if (tag.equals(MHttpUtil.GET_BLOOD_HISTORY))
        {
            // Called before checking retv, so the pull indicator stops even when the server
            // reports a failure code.
            mLv.onRefreshComplete();
            if (response.optString("retv").equals("0"))
            {
                List<BloodPressure> l = JSON.parseArray(response.optJSONArray("data").toString(), BloodPressure.class);
                if (!MCommonUtil.isEmpty(l))
                {
                    // A pull-down sets mStart to 0 and replaces the rows; any other offset appends
                    // the page after the rows already shown.
                    if (mStart == 0)
                        mList.clear();
                    mList.addAll(l);
                    adapter.notifyDataSetChanged();
                    // The "all loaded" toast shows when the page is empty or when isLast is 0.
                    if (response.optInt("isLast") == 0)
                        ToastUtil.show(mContext, "已全部加载");
                } else
                {
                    ToastUtil.show(mContext, "已全部加载");
                }
            }
        }
    }

    private void setAdapter()
    {
        adapter = new BloodPressureHistoryAdapter(mContext, mList, R.layout.item_blood_pressure_history);
        // BOTH enables pull-down (reload from the start) and pull-up (load the next page).
        mLv.setMode(PullToRefreshBase.Mode.BOTH);
        mLv.setAdapter(adapter);
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                mStart = 0;
                if (MApp.user != null)
                    postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_BLOOD_HISTORY), CommonManager.the().getBloodPressureHistoryRp(MApp.user.getPersonId(), mStart), MHttpUtil.GET_BLOOD_HISTORY);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Uses the count already shown as the next offset: with 20 rows loaded, the
                // request asks for rows from 20 on.
                mStart = mList.size();
                if (MApp.user != null)
                    postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_BLOOD_HISTORY), CommonManager.the().getBloodPressureHistoryRp(MApp.user.getPersonId(), mStart), MHttpUtil.GET_BLOOD_HISTORY);
            }
        });
    }
}

/*
 * Shows the latest ECG-derived readings and a paged history of past readings. onCreate styles the
 * toolbar, wires the list, then posts a request for the latest reading and one for the first
 * history page; parseJson tells the responses apart by the tag given to postNetwork. The latest
 * reading fills six text views, and history pages are merged into mList for the adapter. mStart is
 * shared between the pull-to-refresh listener, which sets it before requesting, and parseJson,
 * which reads it to choose between replacing and appending.
 */
package com.ixronor.lianqin.ui.home;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.EcgHistoryAdapter;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.Ecg;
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
 * ECG界面
 */
@ContentView(R.layout.activity_ecg)
public class EcgActivity extends MBaseActivity
{
    @ViewInject(R.id.txt_time)
    TextView mTxtTime;
    @ViewInject(R.id.txt_value)
    TextView mTxtValue;
    @ViewInject(R.id.txt_tip)
    TextView mTxtTip;
    @ViewInject(R.id.txt_hrv)
    TextView mTxtHrv;
    @ViewInject(R.id.txt_press)
    TextView mTxtPress;
    @ViewInject(R.id.txt_age)
    TextView mTxtAge;
    @ViewInject(R.id.lv)
    PullToRefreshListView mLv;
    EcgHistoryAdapter adapter;
    /**
     * Offset of the history page last requested; 0 marks a reload, which makes parseJson clear
     * mList first.
     */
    private int mStart;
    /**
     * Backing list given to the adapter; it is only mutated in place, so the same instance stays
     * in use.
     */
    private List<Ecg> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText(R.string.ecg);
        setWindowStatusBarColor(R.color.colorHeart);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorHeart));
        // Must run before the requests so adapter is set when a history response is parsed.
        setAdapter();
        if (MApp.user != null)
        {
            // Requests go out only for a logged-in user; the last argument is the tag parseJson
            // checks.
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_ECG), CommonManager.the().getEcgRp(MApp.user.getPersonId()), MHttpUtil.GET_ECG);
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_ECG_HISTORY), CommonManager.the().getEcgHistoryRp(MApp.user.getPersonId(), mStart), MHttpUtil.GET_ECG_HISTORY);
        }
    }

    @Override
    public void parseJson(int statusCode, JSONObject response, String tag, int position, Object extraData) throws JSONException
    {
        super.parseJson(statusCode, response, tag, position, extraData);
        if (tag.equals(MHttpUtil.GET_ECG))
        {
            if (response.optString("retv").equals("0"))
            {
                String hrv = response.optJSONObject("data").optString("hrv");
                int fatigueIndex = response.optJSONObject("data").optInt("fatigueIndex");
                int stressIndex = response.optJSONObject("data").optInt("stressIndex");
                String mentalAge = response.optJSONObject("data").optString("mentalAge");
                String dateTime = response.optJSONObject("data").optString("dateTime");
                String hint = response.optJSONObject("data").optString("hint");
                // The main value view shows stressIndex, and the view named mTxtPress shows
                // fatigueIndex; concatenating with "" turns the int into text, because
                // setText(int) would treat it as a string resource id.
                mTxtValue.setText(stressIndex + "");
                mTxtTime.setText(dateTime);
                mTxtTip.setText(hint);
                mTxtHrv.setText(hrv + "");
                mTxtPress.setText(fatigueIndex + "");
                mTxtAge.setText(mentalAge + "");
            }
        } else if (tag.equals(MHttpUtil.GET_ECG_HISTORY))
        {
            // Stops the refresh indicator whatever retv says, so a failed page does not leave the
            // list spinning.
            mLv.onRefreshComplete();
            if (response.optString("retv").equals("0"))
            {
                List<Ecg> l = JSON.parseArray(response.optJSONArray("data").toString(), Ecg.class);
                if (!MCommonUtil.isEmpty(l))
                {
                    // Offset 0 comes from onCreate or a pull-down, so the page replaces the list;
                    // a pull-up offset appends it.
                    if (mStart == 0)
                        mList.clear();
                    mList.addAll(l);
                    adapter.notifyDataSetChanged();
                    // The "all loaded" toast shows for an empty page and also when isLast is 0.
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
        adapter = new EcgHistoryAdapter(mContext, mList, R.layout.item_ecg_history);
        // BOTH lets the user pull down to reload from offset 0 and pull up to fetch the next page.
        mLv.setMode(PullToRefreshBase.Mode.BOTH);
        mLv.setAdapter(adapter);
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Resetting the offset before posting makes the response replace the list instead
                // of appending to it.
                mStart = 0;
                if (MApp.user != null)
                    postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_ECG_HISTORY), CommonManager.the().getEcgHistoryRp(MApp.user.getPersonId(), mStart), MHttpUtil.GET_ECG_HISTORY);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // The number of rows already shown is the next offset, e.g. 15 loaded rows request
                // rows from 15 onward.
                mStart = mList.size();
                if (MApp.user != null)
                    postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_ECG_HISTORY), CommonManager.the().getEcgHistoryRp(MApp.user.getPersonId(), mStart), MHttpUtil.GET_ECG_HISTORY);
            }
        });
    }
}

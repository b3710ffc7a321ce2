/*
 * Lists the user's alarms page by page under a status filter, and opens SosDetailActivity for a
 * tapped row. Every request shares the filter mType and the page index mStart. The title-bar
 * dialog changes the filter and resets to page 0, pull-down resets to page 0, and pull-up asks for
 * the next page. parseJson then replaces mList on page 0 or appends to it on later pages, and
 * notifies the adapter that wraps the same list.
 */
package com.ixronor.lianqin.ui.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.SosAdapter;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.PersonAlarm;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.view.CustomDeleteDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_listview)
public class SosListActivity extends MBaseActivity {

    @ViewInject(R.id.lv)
    PullToRefreshListView mLv;

    /**
     * The same list object is given to the adapter, so it is only cleared and appended in place,
     * never replaced.
     */
    List<PersonAlarm> mList = new ArrayList<>();
    SosAdapter adapter;
    /**
     * Page index sent with every list request, starting at 0 for the first page.
     */
    private int mStart;
    /**
     * Status filter sent to the server, one of NOT, ING or END; it starts as ING to match the
     * right-hand title text set in onCreate.
     */
    private String mType = "ING";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText(R.string.sos_history);
        mTxtRight.setText(R.string.ing);
        mTxtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeDialog();
            }
        });
        setAdapter();
        if (MApp.user != null) {
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_PERSON_ALARM_LIST), CommonManager.the().getPersonAlarmListRp(MApp.user.getPersonId(), mType, mStart), MHttpUtil.GET_PERSON_ALARM_LIST);
        }


    }

    private void showTypeDialog() {
        // Dismisses and drops any dialog still showing, so a second tap does not stack two
        // dialogs.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
        dialog = builder.create();
        View view = getLayoutInflater().inflate(R.layout.dialog_pop_alarm_type, null);
        view.findViewById(R.id.txt_undo).setOnClickListener(mClick);
        view.findViewById(R.id.txt_ing).setOnClickListener(mClick);
        view.findViewById(R.id.txt_done).setOnClickListener(mClick);
        builder.setContentView(view);
        // The builder's bottom layout is hidden and update is called, so the dialog shows the
        // three status choices without it.
        builder.getLayoutBottom().setVisibility(View.GONE);
        builder.update();
        dialog.show();
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each choice sets the filter and its title text, then reloads from page 0; for
            // example, tapping the done choice sends END with start 0.
            dialog.dismiss();
            switch (v.getId()) {
                case R.id.txt_undo:
                    mType = "NOT";
                    mTxtRight.setText(R.string.undo);
                    break;
                case R.id.txt_ing:
                    mType = "ING";
                    mTxtRight.setText(R.string.ing);
                    break;
                case R.id.txt_done:
                    mType = "END";
                    mTxtRight.setText(R.string.feekbacked);
                    break;
            }
            mStart = 0;
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_PERSON_ALARM_LIST), CommonManager.the().getPersonAlarmListRp(MApp.user.getPersonId(), mType, mStart), MHttpUtil.GET_PERSON_ALARM_LIST);
        }
    };

    private void setAdapter() {
        adapter = new SosAdapter(mContext, mList, R.layout.item_sos);
        // BOTH turns on pull-down refresh and pull-up loading of the next page.
        mLv.setMode(PullToRefreshBase.Mode.BOTH);
        mLv.setAdapter(adapter);
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mStart = 0;
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_PERSON_ALARM_LIST), CommonManager.the().getPersonAlarmListRp(MApp.user.getPersonId(), mType, mStart), MHttpUtil.GET_PERSON_ALARM_LIST);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, and parseJson steps it back if that
                // page's response fails.
                mStart++;
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_PERSON_ALARM_LIST), CommonManager.the().getPersonAlarmListRp(MApp.user.getPersonId(), mType, mStart), MHttpUtil.GET_PERSON_ALARM_LIST);
            }
        });
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by one for the pull-to-refresh header
                Intent intent = new Intent(mContext, SosDetailActivity.class);
                // The PersonAlarm is passed as a Serializable extra under the key that
                // SosDetailActivity reads.
                intent.putExtra("alarm", mList.get(position - 1));
                startActivity(intent);
            }
        });
    }

    //数据返回
    @Override
    public void parseJson(int code, JSONObject obj, String method, int id, Object model) throws JSONException {
        super.parseJson(code, obj, method, id, model);
        if (method.equals(MHttpUtil.GET_PERSON_ALARM_LIST)) {
            // The refresh indicator is stopped before retv is checked, so it stops on failure as
            // well as on success.
            mLv.onRefreshComplete();
            if (obj.optString("retv").equals("0")) {
                List<PersonAlarm> l = JSON.parseArray(obj.optJSONArray("data").toString(), PersonAlarm.class);
                // For example, a pull-up with mStart 2 and ten returned alarms appends them after
                // the rows already shown, while the same response with mStart 0 replaces the list.
                if (!MCommonUtil.isEmpty(l)) {
                    if (mStart == 0)
                        mList.clear();
                    mList.addAll(l);
                } else if (mStart == 0) {
                    mList.clear();
                }
                // The adapter is told the current filter on each successful response, before it
                // redraws.
                adapter.setType(mType);
                adapter.notifyDataSetChanged();

            } else if (mStart > 0) {
                // A later page that failed is asked for again by the next pull-up.
                mStart--;
            }
        }
    }
}

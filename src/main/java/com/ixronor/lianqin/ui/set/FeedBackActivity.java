/*
 * Collects user feedback: on creation it requests the list of feedback types, and when that reply
 * arrives it builds a grid adapter over them whose item taps record the selected position. The
 * send button requires a selected type and non-empty text, then posts the chosen type's id with
 * the trimmed text. Both replies reach parseJson and are told apart by tag; a successful
 * submission closes the screen, a failed one shows a message and stays.
 */
package com.ixronor.lianqin.ui.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.BaseImageAdapter;
import com.ixronor.lianqin.adapter.FeedBackTypeAdapter;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MHttpUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *意见反馈
 *
 */
@ContentView(R.layout.activity_feedback)
public class FeedBackActivity extends MBaseActivity {

    @ViewInject(R.id.edit_content)
    EditText mEdit;
    @ViewInject(R.id.gv)
    GridView mGv;

    /**
     * Types parsed from the server reply; null until that reply succeeds, and adapter positions
     * index into this list.
     */
    private List<FeedBackType> mList;
    /**
     * Null until the type list loads, which next() treats the same as no selection.
     */
    private FeedBackTypeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTxtTitle.setText("意见反馈");


        String url = MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_FEEDBACK_TYPE);
        RequestParams rp = CommonManager.the().getFeedbackTypeRp();
        postNetwork(url, rp, MHttpUtil.GET_FEEDBACK_TYPE);
    }

    @Event(value = {R.id.btn_send})
    private void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_send: {//反馈
                next();
                break;
            }

        }
    }

    /**
     * 反馈
     */
    private void next() {
        // Trimmed, so text made only of spaces counts as empty and is rejected below.
        String content = mEdit.getText().toString().trim();
        // 反馈类型尚未加载时视为未选择
        int pos = mAdapter == null ? -1 : mAdapter.getSelectedPos();
        // -1 means no type chosen; the type check runs first, so with neither filled in the user
        // sees only the type prompt.
        if(pos == -1){
            Toast.makeText(mContext,"请选择反馈类型",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "反馈详情不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // pos comes from the adapter built over this same list, so it picks the matching entry;
        // tapping the third type gives pos 2 and sends that type's id.
        FeedBackType feedBackType = mList.get(pos);
        int typeId = feedBackType.getId();

        String url = MHttpUtil.getAbsoluteUrl(MHttpUtil.SUBMIT_FEEDBACK);
        RequestParams rp = CommonManager.the().getFeedbackRp(typeId, content);
        postNetwork(url, rp, MHttpUtil.SUBMIT_FEEDBACK);
    }

    @Override
    public void parseJson(int code, JSONObject response, String tag, int id,
                          Object extra) throws JSONException {
        super.parseJson(code, response, tag, id, extra);

        if (tag.equals(MHttpUtil.GET_FEEDBACK_TYPE)) {
            if (response.optString("retv").equals("0")) {
                // Each element of the data array becomes one FeedBackType, matched by its id and
                // name keys.
                mList = JSON.parseArray(response.optJSONArray("data").toString(), FeedBackType.class);

                mAdapter = new FeedBackTypeAdapter(mContext, mList, R.layout.item_feedback_type);
                mGv.setAdapter(mAdapter);
                mAdapter.setOnCustomClickListener(new BaseImageAdapter.OnCustomClickListener() {
                    @Override
                    public void onClick(View v, int pos) {
                        switch (v.getId()) {

                            case R.id.txt_name: {
                                // Selection changes only by tapping an item's name text;
                                // notifyDataSetChanged redraws the grid so the new selection
                                // shows.
                                mAdapter.setSelectedPos(pos);
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                });
            }
        } else if (tag.equals(MHttpUtil.SUBMIT_FEEDBACK)) {
            if (response.optString("retv").equals("0")) {
                Toast.makeText(mContext, "反馈成功", Toast.LENGTH_SHORT).show();
                finish();
            }else{
                Toast.makeText(mContext, "反馈失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Holder for one feedback type parsed from the server; its id is the value next() submits for
     * the chosen type.
     */
    public static class FeedBackType {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

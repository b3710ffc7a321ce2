/*
 * Shows the relation choices from the add_character array in a grid, and the adapter tracks the
 * selection. The confirm button posts the bind request with the chosen text as the relation. The
 * final cell is a placeholder that the dialog overwrites in place with a typed name, so after an
 * edit that cell's text is what gets sent. The BIND reply arrives in parseJson, which picks the
 * next screen from the flag read in onCreate.
 */
package com.ixronor.lianqin.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.BaseImageAdapter;
import com.ixronor.lianqin.adapter.SelectCharacterAdapter;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.ui.main.MainActivity;
import com.ixronor.lianqin.ui.me.WearPersonInfoActivity;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.ixronor.lianqin.view.CustomDeleteDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The last bind step: my relation to the wearer, then BIND with the extras "sn" and (when joining
 * a watch that has an admin) "inviteCode". A first bind ("firstBind") goes on to the wearer's
 * profile with the personId of the reply; joining goes straight to the main screen.
 */
@ContentView(R.layout.activity_add_select_character)
public class SelectCharacterActivity extends MBaseDestoryActivity {

    @ViewInject(R.id.gv)
    GridView mGv;

    private SelectCharacterAdapter mAdapter;
    private List<String> mList = new ArrayList<>();
    private String mSn;
    /**
     * Stays null when the extra is absent and is passed to getBindRp as is.
     */
    private String mInviteCode;
    private boolean mFirstBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText("选择角色");
        mSn = getIntent().getStringExtra("sn");
        mInviteCode = getIntent().getStringExtra("inviteCode");
        // Defaults to false, so a caller that omits the extra gets the main-screen route.
        mFirstBind = getIntent().getBooleanExtra("firstBind", false);
        // Copied into a new ArrayList because the last entry is replaced later, which a fixed-size
        // Arrays.asList view would not allow through set.
        mList.addAll(Arrays.asList(getResources().getStringArray(R.array.add_character)));
        mAdapter = new SelectCharacterAdapter(mContext, mList, R.layout.item_character);
        mGv.setAdapter(mAdapter);
        mAdapter.setOnCustomClickListener(new BaseImageAdapter.OnCustomClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The selection is stored before the dialog check, so tapping the last cell
                // selects it even if the dialog closes without input.
                mAdapter.setSelectedPos(position);
                mAdapter.notifyDataSetChanged();
                // The last cell, "自定义", takes a typed name.
                if (position == mList.size() - 1) {
                    showDialog();
                }
            }
        });
    }

    private void showDialog() {
        CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
        // final so the confirm callback can dismiss it; update() runs after the hint and button
        // are set and before show().
        final CustomDeleteDialog dialog = builder.create();
        builder.setEditHint("请输入角色名称");
        builder.setRightButton("确定", new CustomDeleteDialog.OnCustomDialogListener() {
            @Override
            public void onClick(String content) {
                // Empty input keeps the dialog open and leaves the list unchanged.
                if (!TextUtils.isEmpty(content)) {
                    // Overwrites the placeholder, so after one custom name the label is gone and a
                    // later confirm sends that name instead of reopening the dialog.
                    mList.set(mList.size() - 1, content);
                    mAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });
        builder.update();
        dialog.show();
    }

    @Event(R.id.btn_ok)
    private void onClick(View view) {
        int index = mAdapter.getSelectedPos();
        // -1 means nothing has been picked yet.
        if (index == -1) {
            ToastUtil.show(mContext, "请选择一个角色");
        } else if ("自定义".equals(mList.get(index))) {
            showDialog();
        } else {
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.BIND),
                    CommonManager.the().getBindRp(mSn, mList.get(index), mInviteCode), MHttpUtil.BIND);
        }
    }

    @Override
    public void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException {
        super.parseJson(code, response, tag, pos, data);
        // Only a BIND reply with retv "0" moves on; any other reply leaves this screen open.
        if (MHttpUtil.BIND.equals(tag) && response.optString("retv").equals("0")) {
            ToastUtil.show(mContext, "绑定成功");
            Intent intent;
            if (mFirstBind) {
                intent = new Intent(mContext, WearPersonInfoActivity.class);
                // optInt gives 0 if personId is absent; the reply must carry a data object, or
                // this chained call throws.
                intent.putExtra("personId", response.optJSONObject("data").optInt("personId"));
            } else {
                intent = new Intent(mContext, MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so pressing back on
                // the main screen cannot return to the binding flow.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(intent);
            // Closes this screen on both routes.
            finish();
        }
    }
}

/*
 * Shows the role names from the add_character array in a grid and returns the chosen name and its
 * position to the calling activity. The last cell is the custom slot: tapping it opens a dialog
 * whose text replaces that cell. A caller that passes back that last position gets its earlier
 * text restored there. The selection lives in the adapter and next() reads it, so the OK button
 * and the preFinish path return the same result, while having nothing selected only shows a toast.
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
import com.ixronor.lianqin.ui.me.InviteContactActivity;
import com.ixronor.lianqin.util.ToastUtil;
import com.ixronor.lianqin.view.CustomDeleteDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_select_character)
public class AddSelectCharacterActivity extends MBaseDestoryActivity {

    @ViewInject(R.id.gv)
    GridView mGv;

    private SelectCharacterAdapter adapter;
    /**
     * Backs the grid; it starts as the add_character array, and its last entry is replaced by a
     * custom name when there is one.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Taken from the "requestCode" extra, or -1 when absent; only the value 1000 is tested, in
     * next().
     */
    int requestCode;
    private String mRole;
    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText("选择角色");

        requestCode = getIntent().getIntExtra("requestCode", -1);
        mRole = getIntent().getStringExtra("role");
        mIndex = getIntent().getIntExtra("index", -1);
        String[] rs = getResources().getStringArray(R.array.add_character);
        mList.addAll(Arrays.asList(rs));
        setAdapter();
        // A position passed by the caller is preselected. If it is the last cell, that cell's text
        // becomes the passed role so a custom name survives reopening; with a six-entry array,
        // index 5 shows the caller's text in place of the sixth entry.
        if (mIndex != -1) {
            if (mIndex == rs.length - 1) {
                rs[rs.length - 1] = mRole;
                List<String> list = new ArrayList<>();
                for (int i = 0; i < rs.length; i++) {
                    list.add(rs[i]);
                }
                mList.clear();
                mList.addAll(list);
            }
            adapter.setSelectedPos(mIndex);
            adapter.notifyDataSetChanged();
        }
    }

    private void setAdapter() {
        // 设置列表适配器
        adapter = new SelectCharacterAdapter(mContext, mList, R.layout.item_character);
        mGv.setAdapter(adapter);
        adapter.setOnCustomClickListener(new BaseImageAdapter.OnCustomClickListener() {
            @Override
            public void onClick(View rootView, int adapterPosition) {
                if (rootView.getId() == R.id.txt_name) {
                    // The last cell is selected as soon as it is tapped, so it stays selected even
                    // if the dialog is closed without a name.
                    if (adapterPosition == mList.size() - 1) {
                        // 点击最后一个，弹出对话框填写角色名称
                        showDialog();
                    }
                    adapter.setSelectedPos(adapterPosition);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void showDialog() {
        // A dialog that is still showing is dismissed first, so only one name dialog is open at a
        // time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
        dialog = builder.create();
        builder.setEditHint("请输入角色名称");
        // setMaxEms limits the width of the field to six ems, not the number of characters typed.
        builder.getEditText().setMaxEms(6);
        builder.setRightButton("确定", new CustomDeleteDialog.OnCustomDialogListener() {
            @Override
            public void onClick(String content) {
                // Empty input leaves the dialog open and the list unchanged.
                if (!TextUtils.isEmpty(content)) {
                    String[] rs = getResources().getStringArray(R.array.add_character);
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < rs.length; i++) {
                        // The rebuild drops every "自定义" entry and appends the typed text, so the
                        // custom name always lands in the final cell that the selection logic and
                        // onCreate treat as custom.
                        if (!"自定义".equals(rs[i])) {
                            // 添加除"自定义"之外 + 自定义文本
                            list.add(rs[i]);
                        }
                    }
                    list.add(content);
                    mList.clear();
                    mList.addAll(list);
                    // A fresh adapter is built over the rebuilt list, and its last cell is
                    // selected.
                    setAdapter();
                    adapter.setSelectedPos(mList.size() - 1);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });
        builder.update();
        dialog.show();
    }

    @Override
    protected boolean preFinish() {
        // Running next() here means leaving by this path hands back the current choice just like
        // the OK button, or shows a toast when nothing is selected.
        super.preFinish();
        next();
        return true;
    }

    @Event({R.id.btn_ok})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                next();
                break;
        }
    }

    private void next() {
        // Reads from whichever adapter the grid holds now, which after the dialog is the one
        // setAdapter created last.
        int index = ((SelectCharacterAdapter)mGv.getAdapter()).getSelectedPos();
        if (index == -1) {
            ToastUtil.show(mContext, "请选择一个角色");
        } else {
            Intent intent = null;
            // A code of 1000 targets InviteContactActivity, and any other code, including
            // AddContactActivity's 10, 20 and 30, targets AddContactActivity. Either way the
            // intent only carries the result through setResult.
            if (requestCode == 1000) {
                intent = new Intent(mContext, InviteContactActivity.class);
            } else {
                intent = new Intent(mContext, AddContactActivity.class);
            }
            intent.putExtra("role", mList.get(index));
            intent.putExtra("index", index);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}

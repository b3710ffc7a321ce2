/*
 * Collects a role, a name and a mobile number for one new contact, checks them, and posts an
 * ADD_CONTACT request. The role is picked in AddSelectCharacterActivity under request code 1000.
 * The name and number can be typed or filled from pickContact, whose result comes back under
 * request code 1 as mName and mPhone. The "list" intent extra holds the existing contacts and is
 * used only to reject a repeated number. A reply with "retv" of "0" closes the screen.
 */
package com.ixronor.lianqin.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.ui.login.AddSelectCharacterActivity;
import com.ixronor.lianqin.ui.login.MBaseContactActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_invite_contact)
public class InviteContactActivity extends MBaseContactActivity {
    @ViewInject(R.id.txt_role)
    TextView mTxtRole;
    @ViewInject(R.id.edit_name)
    AppCompatEditText mEditName;
    @ViewInject(R.id.edit_mobile)
    AppCompatEditText mEditPhone;
    /**
     * Is null if the caller passed no "list" extra, and next treats that the same as an empty
     * list.
     */
    private List<User> mList;

    /**
     * Index of the chosen role in the picker, where -1 means none has been chosen. It is passed to
     * the picker so it can mark the current choice, and it is replaced by the picker's result.
     */
    private int mIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTxtTitle.setText(R.string.add_contact);

        mList = (List<User>) getIntent().getSerializableExtra("list");
    }

    @Event({R.id.btn_next, R.id.txt_role, R.id.img_pic})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                next();
                break;
            case R.id.txt_role:
                Intent intent = new Intent(mContext, AddSelectCharacterActivity.class);
                intent.putExtra("requestCode", 1000);
                intent.putExtra("role", mTxtRole.getText().toString().trim());
                intent.putExtra("index", mIndex);
                // The 1000 request code is passed both as an extra and to startActivityForResult,
                // and onActivityResult matches the result on the same value.
                startActivityForResult(intent, 1000);
                break;
            case R.id.img_pic:
                pickContact();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    mTxtRole.setText(data.getStringExtra("role"));
                    mIndex = data.getIntExtra("index", -1);
                }
                break;
            // Request code 1 is the reply to pickContact. On success the form is filled from the
            // mName and mPhone fields this class inherits, replacing anything typed.
            case 1:
                if (resultCode == RESULT_OK) {
                    mEditName.setText(mName);
                    mEditPhone.setText(mPhone);
                }
                break;
            default:
                break;
        }
    }

    private void next() {
        String role = mTxtRole.getText().toString();

        String name = mEditName.getText().toString();

        String phone = mEditPhone.getText().toString();

        // The checks run in on-screen order and stop at the first failure with a single toast, so
        // the user fixes one field at a time.
        if (MCommonUtil.isEmpty(role)) {
            ToastUtil.show(mContext, "请输入角色");
            return;
        }

        if (MCommonUtil.isEmpty(name)) {
            ToastUtil.show(mContext, "请输入姓名");
            return;
        }
        if (MCommonUtil.hasSpecialChar(name)) {
            ToastUtil.show(mContext, "姓名不能包含特殊字符");
            return;
        }

        if (MCommonUtil.isEmpty(phone)) {
            ToastUtil.show(mContext, "请输入号码");
            return;
        }
        if (!MCommonUtil.isMobile(phone)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }

        // The duplicate check is an exact string match against each existing contact's phone, so a
        // number that is stored in another form is not caught.
        if (mList != null && mList.size() > 0) {
            for (User u : mList) {
                if (phone.equals(u.getPhone())) {
                    ToastUtil.show(mContext, "当前通讯录已有此联系人");
                    return;
                }
            }
        }

        List<User> list = new ArrayList<>();
        // Only one contact is sent, owned by the logged-in user's person id, with the role text
        // exactly as shown rather than the picker index.
        list.add(new User(MApp.user.getPersonId().intValue(), name, phone, role));

        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.ADD_CONTACT), CommonManager.the().getAddContactRp(list), MHttpUtil.ADD_CONTACT);
    }

    @Override
    public void parseJson(int code, JSONObject json, String tag, int id, Object data) throws JSONException {
        super.parseJson(code, json, tag, id, data);

        if (MHttpUtil.ADD_CONTACT.equals(tag)) {
            // On any other "retv" the screen stays open with its input intact, so the user can try
            // again.
            if (json.optString("retv").equals("0")) {
                ToastUtil.show(mContext, "添加成功");
                finish();
            }
        }
    }

}

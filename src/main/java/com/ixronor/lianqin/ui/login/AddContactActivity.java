/*
 * Collects up to three contacts, each with a role, a name and a mobile number, and saves the
 * complete ones for the person whose id arrives in the intent. Roles come from
 * AddSelectCharacterActivity and names and numbers from the system contact picker, both through
 * startActivityForResult. The request code alone decides which of the three rows onActivityResult
 * fills. next() turns the complete rows into User objects and posts them in one ADD_CONTACT
 * request, and parseJson moves on to StartActivity after a successful reply. The skip button, and
 * a submit with no complete row, go to StartActivity straight away.
 */
package com.ixronor.lianqin.ui.login;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.User;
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

@ContentView(R.layout.activity_add_contact)
public class AddContactActivity extends MBaseContactActivity {

    @ViewInject(R.id.txt_role)
    TextView mTxtRole;
    @ViewInject(R.id.txt_role2)
    TextView mTxtRole2;
    @ViewInject(R.id.txt_role3)
    TextView mTxtRole3;
    @ViewInject(R.id.edit_name)
    EditText mEditName;
    @ViewInject(R.id.edit_name2)
    EditText mEditName2;
    @ViewInject(R.id.edit_name3)
    EditText mEditName3;
    @ViewInject(R.id.edit_mobile)
    EditText mEditMobile;
    @ViewInject(R.id.edit_mobile2)
    EditText mEditMobile2;
    @ViewInject(R.id.edit_mobile3)
    EditText mEditMobile3;

    /**
     * Read from the "personId" extra in onCreate and stamped on every User built in next(); it
     * stays -1 when the extra is absent.
     */
    private int mPersonId = -1;
    /**
     * mIndex1 to mIndex3 hold the grid position of the role chosen for rows 1 to 3, where -1 means
     * none chosen. Each is sent to the role picker so it can preselect that cell, and is updated
     * from the picker's result.
     */
    private int mIndex1 = -1;
    private int mIndex2 = -1;
    private int mIndex3 = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText(R.string.add_contact);

        mTxtRight.setText("跳过");
        // Skipping leaves without saving any contact, even if rows are already filled in.
        mTxtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStartActivity();
            }
        });

        mPersonId = getIntent().getIntExtra("personId", -1);
    }

    /**
     * The role texts open the role picker with request codes 10, 20 and 30 for rows 1 to 3. The
     * pictures open the contact picker with 60 for row 1, 40 for row 2 and 50 for row 3.
     * onActivityResult relies on exactly this mapping.
     */
    @Event({R.id.txt_role, R.id.txt_role2, R.id.txt_role3, R.id.img_pic1, R.id.img_pic2, R.id.img_pic2, R.id.img_pic3, R.id.btn_next})
    private void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.txt_role:
                // 选择角色
                intent = new Intent(mContext, AddSelectCharacterActivity.class);
                // The code goes both as an extra and as the request code, because the picker reads
                // the extra to choose the class of its result intent.
                intent.putExtra("requestCode", 10);
                // Passing the current role text with its index lets the picker restore an earlier
                // choice, including a custom name in its last cell.
                intent.putExtra("role", mTxtRole.getText().toString().trim());
                intent.putExtra("index", mIndex1);
                startActivityForResult(intent, 10);
                break;
            case R.id.txt_role2:
                // 选择角色
                intent = new Intent(mContext, AddSelectCharacterActivity.class);
                intent.putExtra("requestCode", 20);
                intent.putExtra("role", mTxtRole2.getText().toString().trim());
                intent.putExtra("index", mIndex2);
                startActivityForResult(intent, 20);
                break;
            case R.id.txt_role3:
                // 选择角色
                intent = new Intent(mContext, AddSelectCharacterActivity.class);
                intent.putExtra("requestCode", 30);
                intent.putExtra("role", mTxtRole3.getText().toString().trim());
                intent.putExtra("index", mIndex3);
                startActivityForResult(intent, 30);
                break;
            case R.id.img_pic1:
                // 选联系人图片
                intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 60);
                break;

            case R.id.img_pic2:
                // 选联系人图片
                intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 40);
                break;
            case R.id.img_pic3:
                // 选联系人图片
                intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 50);
                break;

            case R.id.btn_next:
                next();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, meaning any result other than RESULT_OK, leaves every field
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                mTxtRole.setText(data.getStringExtra("role"));
                // Keeping the returned index means the next opening of the picker preselects the
                // same cell.
                mIndex1 = data.getIntExtra("index", -1);
            } else if (requestCode == 20) {
                mTxtRole2.setText(data.getStringExtra("role"));
                mIndex2 = data.getIntExtra("index", -1);
            } else if (requestCode == 30) {
                mTxtRole3.setText(data.getStringExtra("role"));
                mIndex3 = data.getIntExtra("index", -1);
            } else if (requestCode == 40) {
                // 选择联系人
                Uri contactData = data.getData();
                // When the picker returns no URI, only a toast is shown and no query is made.
                if (contactData == null) {
                    ToastUtil.show(mContext, "获取联系人信息失败");
                    return;
                }
                // Queries the picked contact's row and moves to its first row before
                // getContactPhone reads it.
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                String[] nameAndPhone = getContactPhone(cursor);
                // Anything other than a two-element array counts as a failure. Index 1 fills the
                // name field and index 0 fills the mobile field.
                if (nameAndPhone == null || nameAndPhone.length != 2) {
                    ToastUtil.show(mContext, "获取联系人信息失败");
                } else {
                    mEditName2.setText(nameAndPhone[1]);
                    mEditMobile2.setText(nameAndPhone[0]);
                }
            } else if (requestCode == 50) {
                // 选择联系人
                Uri contactData = data.getData();
                if (contactData == null) {
                    ToastUtil.show(mContext, "获取联系人信息失败");
                    return;
                }
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                String[] nameAndPhone = getContactPhone(cursor);
                if (nameAndPhone == null || nameAndPhone.length != 2) {
                    ToastUtil.show(mContext, "获取联系人信息失败");
                } else {
                    mEditName3.setText(nameAndPhone[1]);
                    mEditMobile3.setText(nameAndPhone[0]);
                }
            } else if (requestCode == 60) {
                // 选择联系人
                Uri contactData = data.getData();
                if (contactData == null) {
                    ToastUtil.show(mContext, "获取联系人信息失败");
                    return;
                }
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                String[] nameAndPhone = getContactPhone(cursor);
                if (nameAndPhone == null || nameAndPhone.length != 2) {
                    ToastUtil.show(mContext, "获取联系人信息失败");
                } else {
                    // Request code 60 belongs to the first picture, so it fills the first row
                    // rather than a third.
                    mEditName.setText(nameAndPhone[1]);
                    mEditMobile.setText(nameAndPhone[0]);
                }
            }
        }
    }

    @Override
    public void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException {
        // The base class handles the response first; this override only adds navigation after a
        // save.
        super.parseJson(code, response, tag, pos, data);

        if (MHttpUtil.ADD_CONTACT.equals(tag)) {
            // Only a retv of "0" navigates away. Any other reply keeps the user on this page with
            // the entries intact.
            if (response.optString("retv").equals("0")) {
                // 添加成功
                gotoStartActivity();
            }
        }
    }

    /**
     * Builds one User for each row whose role and name are non-empty and whose mobile passes
     * MCommonUtil.isMobile, and silently drops incomplete rows. For example, a full row 1, a row 2
     * with only a name and an empty row 3 send a list of one.
     */
    private void next() {
        String role1 = mTxtRole.getText().toString();
        String name1 = mEditName.getText().toString();
        String mobile1 = mEditMobile.getText().toString();
        String role2 = mTxtRole2.getText().toString();
        String name2 = mEditName2.getText().toString();
        String mobile2 = mEditMobile2.getText().toString();
        String role3 = mTxtRole3.getText().toString();
        String name3 = mEditName3.getText().toString();
        String mobile3 = mEditMobile3.getText().toString();

        List<User> list = new ArrayList<>();
        if (!MCommonUtil.isEmpty(role1) && !MCommonUtil.isEmpty(name1) && MCommonUtil.isMobile(mobile1)) {
            list.add(new User(mPersonId, name1, mobile1, role1));
        }
        if (!MCommonUtil.isEmpty(role2) && !MCommonUtil.isEmpty(name2) && MCommonUtil.isMobile(mobile2)) {
            list.add(new User(mPersonId, name2, mobile2, role2));
        }
        if (!MCommonUtil.isEmpty(role3) && !MCommonUtil.isEmpty(name3) && MCommonUtil.isMobile(mobile3)) {
            list.add(new User(mPersonId, name3, mobile3, role3));
        }
        if (list.size() > 0) {
            // 至少有一个有效联系人时提交
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.ADD_CONTACT),
                    CommonManager.the().getAddContactRp(list), MHttpUtil.ADD_CONTACT);
        } else {
            // 没有有效联系人，直接跳转
            gotoStartActivity();
        }
    }

    private void gotoStartActivity() {
        // Finishing after the start means Back cannot return here. Skip, an empty submit and a
        // successful save all end this way.
        Intent intent = new Intent(mContext, StartActivity.class);
        startActivity(intent);
        finish();
    }


}

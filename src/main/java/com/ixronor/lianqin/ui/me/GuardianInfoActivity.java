/*
 * Shows one guardian's name, phone, relation and read permission, taken from the User passed in
 * the "USER" extra, and lets the signed-in user change the relation and the permission. A new
 * relation is picked in AddSelectCharacterActivity, comes back through onActivityResult and is
 * posted to the server. The checkbox posts a permission change on every toggle. parseJson handles
 * both replies by tag and shows the server's msg for any retv other than "0". onCreate reads
 * mUser's name right away, so the activity needs the USER extra.
 */
package com.ixronor.lianqin.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.ui.login.AddSelectCharacterActivity;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_guardian_info)
public class GuardianInfoActivity extends MBaseActivity implements CheckBox.OnCheckedChangeListener {

    @ViewInject(R.id.txt_name)
    TextView mTxtName;
    @ViewInject(R.id.txt_phone)
    TextView mTxtPhone;
    @ViewInject(R.id.cb_is_read)
    CheckBox cbIsRead;
    @ViewInject(R.id.rl_is_read)
    View rlIsRead;
    @ViewInject(R.id.tv_relation)
    TextView tvRelation;
    /**
     * Guardian read from the intent extras; both requests and the hidden-row check identify it by
     * its phone.
     */
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mUser = (User) bundle.get("USER");
            }
        }
        mTxtTitle.setText(String.format("%s的个人信息", mUser.getName()));
        cbIsRead.setOnCheckedChangeListener(this);
        init();
    }

    @Event(R.id.rlyout_relation)
    private void onClick(View v) {
        // Starts the relation picker with request code 1000, the current relation as role and
        // index -1; onActivityResult only reacts to that code together with RESULT_OK.
        if (v.getId() == R.id.rlyout_relation) {
            Intent intent = new Intent(mContext, AddSelectCharacterActivity.class);
            intent.putExtra("requestCode", 1000);
            intent.putExtra("role", mUser.getRelation());
            intent.putExtra("index", -1);
            startActivityForResult(intent, 1000);
        }
    }

    private void init() {
        mTxtName.setText(mUser.getName());
        mTxtPhone.setText(mUser.getPhone());
        tvRelation.setText(mUser.getRelation());
        // A permission of 1 checks the box; any other value leaves it unchecked.
        cbIsRead.setChecked(mUser.getPermission() == 1);

        // Hides the permission row when the guardian's phone equals MApp.me's phone, and shows it
        // otherwise.
        if (MApp.me.getPhone().equals(mUser.getPhone())) {
            rlIsRead.setVisibility(View.GONE);
        } else {
            rlIsRead.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            String role = data.getStringExtra("role");
            // The relation shows on screen before the server answers; mUser takes it once the
            // server accepts it, and a failed reply shows its message and puts the old one back.
            tvRelation.setText(role);
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.MODIFY_GUARDIAN_RELATION), CommonManager.the().modifyGuardianRelationRp(MApp.user.getPersonId(), mUser.getPhone(), role), MHttpUtil.MODIFY_GUARDIAN_RELATION);
        }
    }

    @Override
    public void parseJson(int code, JSONObject root, String tag, int id, Object paramObject) throws JSONException {
        super.parseJson(code, root, tag, id, paramObject);
        if (tag.equals(MHttpUtil.MODIFY_GUARDIAN_RELATION)) {
            if (!root.optString("retv").equals("0")) {
                ToastUtil.show(mContext, root.optString("msg"));
                tvRelation.setText(mUser.getRelation());
            } else {
                // The accepted relation is read back from the view, which onActivityResult set to
                // the chosen role before posting.
                mUser.setRelation(tvRelation.getText().toString());
            }
        } else if (tag.equals(MHttpUtil.MODIFY_GUARDIAN_PERMISSION)) {
            if (!root.optString("retv").equals("0")) {
                ToastUtil.show(mContext, root.optString("msg"));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.cb_is_read) {
            // A checked box sends permission 1 and an unchecked one sends -1, together with the
            // signed-in person's id and the guardian's phone.
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.MODIFY_GUARDIAN_PERMISSION), CommonManager.the().modifyGuardianPermissionRp(MApp.user.getPersonId(), mUser.getPhone(), isChecked ? 1 : -1), MHttpUtil.MODIFY_GUARDIAN_PERMISSION);
        }
    }
}

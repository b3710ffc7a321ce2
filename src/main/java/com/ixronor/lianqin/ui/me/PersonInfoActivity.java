/*
 * Shows and edits the profile of the user passed in the "USER" extra, falling back to the
 * logged-in MApp.me. On creation the form is filled from that user, and two requests go out: the
 * logged-in user's info and the job list. Field dialogs write only to the views and set mIsModify.
 * save() reads the views back, validates them, maps the job name to an id and posts the change.
 * parseJson sorts replies by tag: a successful save stores the head-picture path and closes, the
 * job reply fills mListJob, and the info reply updates MApp.me and the database.
 */
package com.ixronor.lianqin.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.SharePreferenceUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.bigkoo.pickerview.OptionsPopupWindow;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_person_info)
public class PersonInfoActivity extends MBaseInputActivity {
    private static final String TAG = PersonInfoActivity.class.getSimpleName();

    /**
     * Stays null until a successful GET_JOB reply. It feeds the job picker and the name-to-id
     * lookup in save().
     */
    private List<Job> mListJob;

    @ViewInject(R.id.txt_job)
    TextView mTxtJob;

    /**
     * The user being shown. It supplies the first values and the id sent with save(); after that
     * the views, not this object, hold the edited values.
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
        if (mUser == null) {
            mUser = MApp.me;
        }
        Log.d(TAG, "onCreate: " + mUser);
        // Ids are compared to pick the title: the plain title for one's own profile, or the other
        // user's name inserted into the format.
        if (mUser.getId() == MApp.me.getId()) {
            mTxtTitle.setText("个人信息");
        } else {
            mTxtTitle.setText(String.format("%s的个人信息", mUser.getName()));
        }
        // Fields are filled from mUser right away. The GET_USER_INFO reply updates MApp.me (and
        // areaId when the form is the logged-in user's) but does not refresh these views.
        init();
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_USER_INFO), CommonManager.the().getGuardianInfoRp(), MHttpUtil.GET_USER_INFO);
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_JOB), CommonManager.the().getCommonNoParamsRp(), MHttpUtil.GET_JOB);

        mTmpPicUrl = SharePreferenceUtil.getInstance(mContext).getSetting("" + MApp.me.getAccount(), "");
        imagefromNetwork(mImgPic, "file://" + mTmpPicUrl, null);

    }

    /**
     * Copies mUser into the views. The birthday view takes getAge(), and save() later sends that
     * view's text as the age.
     */
    private void init() {
        mTxtName.setText(mUser.getName());
        mTxtSex.setText(mUser.getSex());
        mTxtPhone.setText(mUser.getPhone());
        mTxtArea.setText(mUser.getArea());
        mTxtAddress.setText(mUser.getAddress());
        mTxtBirthday.setText(mUser.getAge());
        mTxtId.setText(mUser.getIdCard());
        mTxtJob.setText(mUser.getJob());
    }

    /**
     * xUtils routes clicks on the listed ids here. Name, id number and address use the shared text
     * dialog; sex, job and area each have their own picker.
     */
    @Event({R.id.rlyout_address, R.id.rlyout_area, R.id.rlyout_id, R.id.rlyout_industry, R.id.rlyout_name, R.id.rlyout_sex, R.id.rlyout_head, R.id.btn_save, R.id.img_pic})
    private void onClick(View view) {
        Intent intent = null;
        boolean isJump = false;
        switch (view.getId()) {
            case R.id.rlyout_head:
                setIcon();
                break;
            case R.id.rlyout_name:
                showDialog("姓名", R.id.rlyout_name);
                break;
            case R.id.rlyout_sex:
                showSexDialog(mUser.getSex());
                break;
            case R.id.rlyout_id:
                showDialog("身份证号", R.id.rlyout_id);
                break;

            case R.id.rlyout_address:
                showDialog("地址", R.id.rlyout_address);
                break;
            case R.id.rlyout_industry:
                showJobDialog(mUser.getJob());
                break;

            case R.id.btn_save:
                save();
                break;
            case R.id.rlyout_area:
                showAreaDialog();
                break;
        }

        if (isJump) {
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds the job picker from mListJob names and preselects the entry whose name equals
     * jobName. For jobs [A, B, C] and jobName "B", index is 1. With no match, or before the list
     * arrives, index stays 0. Without the list the picker has no job entries.
     */
    protected void showJobDialog(String jobName) {
        dismiss();
        int index = 0;
        if (mListJob != null) {
            for (int i = 0; i < mListJob.size(); i++) {
                options1Items.add("" + mListJob.get(i).getName());
                // The loop does not stop at a match, so if names repeat, the last match is the one
                // preselected.
                if (mListJob.get(i).getName().equals(jobName)) {
                    index = i;
                }
            }

        }

        mPopOptions = new OptionsPopupWindow(mContext);
        mPopOptions.setPicker(options1Items, null, false);
        mPopOptions.setLabels("", "", "");
        mPopOptions.setSelectOptions(index, 0, 0);

        mPopOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, int options4) {
                // Only the text changes; save() turns the name back into a job id.
                mTxtJob.setText(options1Items.get(options1));
                mIsModify = true;
            }
        });
        mPopOptions.showAtLocation(mTxtJob, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Rejects empty input for every field before the switch. On any rejection it shows a toast and
     * returns without dismissing the dialog or setting mIsModify, so the user can correct the
     * value.
     */
    @Override
    public void dialogInputOk(String content, int id) {
        super.dialogInputOk(content, id);
        if (MCommonUtil.isEmpty(content)) {
            ToastUtil.show(mContext, "不能为空");
            return;
        }
        switch (id) {
            case R.id.rlyout_name:
                // Names longer than 4 characters are refused; a 5-character name gets the length
                // toast.
                if (content.length() > 4) {
                    ToastUtil.show(mContext, "长度不能超过4");
                    return;
                }
                mTxtName.setText(content);
                dialog.dismiss();
                break;

            case R.id.rlyout_tel:
                if (!MCommonUtil.isMobile(content)) {
                    ToastUtil.show(mContext, "请输入正确的电话号码");
                    return;
                }
                mTxtPhone.setText(content);
                dialog.dismiss();
                break;

            case R.id.rlyout_id:
                if (!MCommonUtil.isIDCard(content)) {
                    ToastUtil.show(mContext, "请输入正确的身份证号码");
                    return;
                }
                // Takes the birth date from the id number at characters 6–13. For
                // "110101199003071234" the birthday view shows "1990-03-07". The id view is set
                // only after this succeeds.
                String year = content.substring(6, 10);
                String month = content.substring(10, 12);
                String day = content.substring(12, 14);
                mTxtBirthday.setText(String.format("%s-%s-%s", year, month, day));
                mTxtId.setText(content);
                dialog.dismiss();
                break;
            case R.id.rlyout_address:
                mTxtAddress.setText(content);
                dialog.dismiss();
                break;
        }
        // Reached only by accepted input. An id with no case here still sets mIsModify without
        // closing the dialog.
        mIsModify = true;
    }

    /**
     * Reads every value from the views. Only name and phone are checked, phone also against the
     * mobile format; birthday, id, address and sex are sent as shown, even when empty.
     */
    private void save() {
        String name = mTxtName.getText().toString();
        String phone = mTxtPhone.getText().toString();
        String age = mTxtBirthday.getText().toString();
        String id = mTxtId.getText().toString();
        String address = mTxtAddress.getText().toString();
        String sex = mTxtSex.getText().toString();
        if (MCommonUtil.isEmpty(name)) {
            ToastUtil.show(mContext, "请输入姓名");
            return;
        }

        if (MCommonUtil.isEmpty(phone)) {
            ToastUtil.show(mContext, "请输入电话");
            return;
        }

        if (!MCommonUtil.isMobile(phone)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }
        // Stays -1 when the job text matches no name in the list, or the list has not arrived.
        int jobId = -1;
        String job = mTxtJob.getText().toString();
        // the job list may not have arrived from the server yet
        if (mListJob != null) {
            for (Job tmp : mListJob) {
                if (tmp != null) {
                    if (job.equals(tmp.getName())) {
                        jobId = tmp.getId();
                        break;
                    }
                }
            }
        }
        // areaId comes from the base class: a picked area, or the value copied from the info
        // reply. mUser.getId() tells the server whose record to change.
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.MODIFY_GUARD_INFO),
                CommonManager.the().getModifyGuardianInfoRp(name, phone, age, id, jobId, areaId, address, sex, mUser.getId()), MHttpUtil.MODIFY_GUARD_INFO);

    }

    /**
     * Each branch acts only when "retv" is "0"; any other value is ignored without a message.
     */
    @Override
    public void parseJson(int flag, JSONObject response, String tag, int position, Object object) throws JSONException {
        super.parseJson(flag, response, tag, position, object);
        if (tag.equals(MHttpUtil.MODIFY_GUARD_INFO)) {
            if (response.optString("retv").equals("0")) {
                // The picture path is stored only after a successful save, under the logged-in
                // account's key, and then the screen closes.
                SharePreferenceUtil.getInstance(mContext).setSetting("" + MApp.me.getAccount(), mTmpPicUrl);
                ToastUtil.show(mContext, "保存成功");
                finish();
            }
        } else if (tag.equals(MHttpUtil.GET_JOB)) {
            if (response.optString("retv").equals("0")) {
                // Replaces the whole list. A job picker opened before this reply has no entries.
                mListJob = JSON.parseArray(response.optJSONArray("data").toString(), Job.class);
            }
        } else if (tag.equals(MHttpUtil.GET_USER_INFO)) {
            if (response.optString("retv").equals("0")) {
                // Copies the fields one by one into the shared MApp.me object, then writes it to
                // the database.
                User tmp = JSON.parseObject(response.optJSONObject("data").toString(), User.class);
                if (tmp != null) {
                    MApp.me.setName(tmp.getName());
                    MApp.me.setIdCard(tmp.getIdCard());
                    MApp.me.setPhone(tmp.getPhone());
                    MApp.me.setAge(tmp.getAge());
                    MApp.me.setJob(tmp.getJob());
                    MApp.me.setSex(tmp.getSex());
                    MApp.me.setArea(tmp.getArea());
                    MApp.me.setAddress(tmp.getAddress());
                    MApp.me.setJob(tmp.getJob());
                    MApp.me.setJobId(tmp.getJobId());
                    MApp.me.setProvince_id(tmp.getProvince_id());
                    MApp.me.setCity_id(tmp.getCity_id());
                    MApp.me.setAreaId(tmp.getArea_id());
                    // save() sends this areaId, so a save before this reply arrives uses whatever
                    // areaId held before. The reply is the logged-in user's, so on another user's
                    // form areaId stays as picked there (-1, none, leaves their area as it is).
                    if (mUser.getId() == MApp.me.getId()) {
                        areaId = tmp.getArea_id();
                    }
                    try {
                        // A database failure is only printed; the in-memory MApp.me keeps the new
                        // values.
                        MApp.dbManager.saveOrUpdate(MApp.me);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * One job entry parsed by fastjson from the GET_JOB data. Only id and name are used on this
     * screen.
     */
    public static class Job {
        private int id;

        private int fatherId;

        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getFatherId() {
            return fatherId;
        }

        public void setFatherId(int fatherId) {
            this.fatherId = fatherId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

}

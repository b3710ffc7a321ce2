/*
 * Serves as a base screen for editing a profile: it binds the profile fields and offers a
 * free-text input dialog, choice pickers for sex, birthday, year-month and area, and an avatar
 * flow of camera or gallery followed by a square crop. The area picker is fed by chained GET_AREA
 * requests, starting with the provinces requested in onCreate, and parseJson routes each reply by
 * the level counter mType. All pickers share mPopOptions and the option lists, so each show method
 * first calls dismiss() to reset them. Any edit sets mIsModify, which makes back and home ask
 * before leaving, and subclasses supply dialogInputOk.
 */
package com.ixronor.lianqin.ui.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.Area;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.view.CustomDeleteDialog;
import com.bigkoo.pickerview.OptionsPopupWindow;
import com.bigkoo.pickerview.TimePopupWindow;
import com.bigkoo.pickerview.lib.OnWheelScrollListener;
import com.bigkoo.pickerview.lib.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class MBaseInputActivity extends MBaseActivity {

    @ViewInject(R.id.txt_watch_phone)
    TextView txtWatchPhone;
    @ViewInject(R.id.img_pic)
    ImageView mImgPic;
    @ViewInject(R.id.txt_name)
    TextView mTxtName;
    @ViewInject(R.id.txt_sex)
    TextView mTxtSex;
    @ViewInject(R.id.txt_birthday)
    TextView mTxtBirthday;
    @ViewInject(R.id.txt_id)
    TextView mTxtId;
    @ViewInject(R.id.txt_area)
    TextView mTxtArea;
    @ViewInject(R.id.txt_address)
    TextView mTxtAddress;
    @ViewInject(R.id.txt_phone)
    TextView mTxtPhone;


    /**
     * Hold the areas of the latest replies per level. Cities and counties are replaced on every
     * reply, while provinces are only appended at level 0.
     */
    protected List<Area> mListProvince = new ArrayList<>();
    protected List<Area> mListCity = new ArrayList<>();
    protected List<Area> mListCountry = new ArrayList<>();

    protected Dialog dialog;
    /**
     * Names the level the next GET_AREA reply fills: 0 for provinces, 1 for cities, 2 for
     * counties. Replies carry no level of their own, so this is set each time an area request is
     * posted.
     */
    protected int mType = 0;
    protected boolean mIsModify = false;
    protected User mTmpUser = new User();

    /**
     * These option rows are shared by every picker opened through mPopOptions. dismiss() clears
     * them before each picker appends its own rows.
     */
    protected ArrayList<String> options1Items = new ArrayList<>();
    protected ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    protected ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    protected ArrayList<ArrayList<ArrayList<ArrayList<String>>>> options4Items = new ArrayList<>();

    protected OptionsPopupWindow mPopOptions;
    /** the area picker last opened; the area replies fill only it */
    private OptionsPopupWindow mPopArea;
    protected TimePopupWindow mPopBirthday;
    /**
     * Passed to updatePicker. It is true at start and after a province scroll, and false after a
     * city scroll.
     */
    private boolean mIsScrollProvince = true;
    /**
     * Id of the chosen county. It stays -1 until a county row is picked.
     */
    protected int areaId = -1;

    /* 请求码 */
    private Uri fileUri;
    /**
     * Camera and gallery both use this code, so their results take the same crop path. The next
     * code marks the crop result.
     */
    private final int RESULT_REQUEST_PHOTO = 1005;
    private final int RESULT_REQUEST_PHOTO_CROP = 1006;
    protected Uri fileCropUri;
    /**
     * Local file path of the cropped avatar, empty until a crop succeeds.
     */
    protected String mTmpPicUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parent id 0 asks for the top level, and mType starts at 0, so this reply fills the
        // provinces.
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_AREA), CommonManager.the().getAreaRp(0), MHttpUtil.GET_AREA);
    }

    /**
     * Drives the area cascade. Each successful GET_AREA reply fills the level named by mType, and
     * for levels 0 and 1 it also requests the children of that level's first entry. So the first
     * reply ends with the provinces, the cities of the first province and the counties of its
     * first city all loaded. An empty data list stops the chain with mType unchanged. Other tags,
     * and replies whose retv is not "0", only reach the superclass.
     */
    @Override
    public void parseJson(int code, JSONObject response, String tag, int id, Object model) throws JSONException {
        super.parseJson(code, response, tag, id, model);
        if (tag.equals(MHttpUtil.GET_AREA) && response.optString("retv").equals("0")){
            List<Area> list = JSON.parseArray(response.optJSONArray("data").toString(), Area.class);
            if (MCommonUtil.isEmpty(list)){
                return;
            }
            // Provinces are appended, not replaced. Nothing in this class sets mType back to 0, so
            // this branch runs only on the first reply.
            if (mType == 0 ){
                mListProvince.addAll(list);
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_AREA), CommonManager.the().getAreaRp(mListProvince.get(0).getId()), MHttpUtil.GET_AREA);
                mType = 1;
            }else if (mType == 1){
                mListCity.clear();
                mListCity.addAll(list);
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_AREA), CommonManager.the().getAreaRp(mListCity.get(0).getId()), MHttpUtil.GET_AREA);
                mType = 2;
            }else if (mType == 2){
                mListCountry.clear();
                mListCountry.addAll(list);

                ArrayList<String> o1 = new ArrayList<>();
                ArrayList<ArrayList<String>> o2 = new ArrayList<>();
                ArrayList<ArrayList<ArrayList<String>>> o3 = new ArrayList<>();
                // Every province index gets the same city names, and every city index the same
                // county names, all taken from the latest replies. For 3 provinces, 2 cities and 4
                // counties, o1 has 3 names, o2 holds 3 lists of the 2 city names, and o3 holds 3
                // lists, each with 2 lists of the 4 county names.
                for (int i = 0; i < mListProvince.size(); i++) {// 遍历省份

                    Area p = mListProvince.get(i);
                    ArrayList<String> cityNames = new ArrayList<>();
                    ArrayList<ArrayList<String>> countyNamesByCity = new ArrayList<>();

                    for (int j = 0; j < mListCity.size(); j++) {// 遍历该省份的市
                        Area c = mListCity.get(j);
                        cityNames.add(j, c.getName());
                        ArrayList<String> countyNames = new ArrayList<>();
                        for (int k = 0; k < mListCountry.size(); k++) {// 遍历该市的县
                            Area cc = mListCountry.get(k);
                            countyNames.add(k, cc.getName());
                        }
                        countyNamesByCity.add(j, countyNames);
                    }
                    o2.add(i, cityNames);
                    o3.add(i, countyNamesByCity);
                    o1.add(i, p.getName());
                }

                // Another picker opened since (sex, year-month, job, ...) keeps its own options.
                if (mPopOptions != mPopArea) {
                    return;
                }
                // The shared lists are cleared and refilled rather than reassigned, so the list
                // objects passed to setPicker in showAreaDialog also hold the new rows.
                options1Items.clear();
                options2Items.clear();
                options3Items.clear();
                options1Items.addAll(o1);
                options2Items.addAll(o2);
                options3Items.addAll(o3);

                if (mPopOptions != null){
                    // mIsScrollProvince tells updatePicker whether the change came from the
                    // province wheel or the city wheel.
                    mPopOptions.getWheelOptions().updatePicker(options1Items, options2Items, options3Items, mIsScrollProvince);
                }
            }
        }
    }

    /**
     * Only one input dialog exists at a time, so a showing one is closed and replaced. The entered
     * text goes to dialogInputOk together with the caller's id, which lets one dialog serve
     * several fields.
     */
    protected void showDialog(String title, final int id) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
        dialog = builder.create();
        builder.setEditHint("请输入" + title);
        builder.setRightButton("确定", new CustomDeleteDialog.OnCustomDialogListener() {
            @Override
            public void onClick(String content) {
                dialogInputOk(content, id);
            }
        });
        builder.update();
        dialog.show();
    }

    /**
     * Hook for subclasses. It does nothing here, so entered text is dropped unless a subclass
     * overrides it.
     */
    protected void dialogInputOk(String content, int id){}

    // 修改性别
    protected void showSexDialog(String sex) {
        // Clears rows left by an earlier picker. Without this, the two labels would be appended
        // after those rows, and the selected index would point at the wrong label.
        dismiss();
        options1Items.add("男");
        options1Items.add("女");
        mPopOptions = new OptionsPopupWindow(mContext);
        mPopOptions.setPicker(options1Items, null, false);
        mPopOptions.setLabels("", "", "");
        // Any value other than "女", including null, preselects index 0.
        if ("女".equals(sex)){
            mPopOptions.setSelectOptions(1, 0, 0);
        }else{
            mPopOptions.setSelectOptions(0, 0, 0);
        }
        mPopOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, int options4) {
                mTxtSex.setText(options1Items.get(options1));
                mIsModify = true;
            }
        });
        mPopOptions.showAtLocation(mTxtSex, Gravity.BOTTOM, 0, 0);
    }

    // 修改生日
    protected void showBirthdayDialog(String birthday) {
        if (mPopBirthday != null) {
            mPopBirthday.dismiss();
            mPopBirthday = null;
        }

        // The year range runs from 1930 to the current year, read when the picker opens.
        mPopBirthday = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        mPopBirthday.setRange(1930, Calendar.getInstance().get(Calendar.YEAR));
        if (!TextUtils.isEmpty(birthday)){
            String[] arr = birthday.split("-");
            // The picker is preset only for strings that have exactly three dash-separated parts
            // and also parse as yyyy-MM-dd. Otherwise it keeps its own starting time.
            if (arr != null && arr.length == 3){
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    mPopBirthday.setTime(simpleDateFormat.parse(birthday));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        mPopBirthday.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, int[] ymd) {
                // The ints are joined without padding, so a month of 3 and a day of 7 are written
                // as 3 and 7, not 03 and 07.
                mTxtBirthday.setText(ymd[0] + "-" + ymd[1] + "-" + ymd[2]);
                mIsModify = true;
                mPopBirthday.dismiss();
            }
        });
        mPopBirthday.showAtLocation(mTxtBirthday, Gravity.BOTTOM, 0, 0);
    }
    // 修改出生年月
    protected void showYMDialog() {
        dismiss();
        ArrayList<String> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add("" + i);
        }
        // Year i sits at index i - 1930, and every year shares the one months list "1" to "12".
        // For example, a month index of 4 writes "5" after the dash.
        for (int i = 1930; i <= Calendar.getInstance().get(Calendar.YEAR); i++) {
            options1Items.add("" + i);
            options2Items.add(i - 1930, months);
        }
        mPopOptions = new OptionsPopupWindow(mContext);
        mPopOptions.setPicker(options1Items, options2Items, true);
        mPopOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, int options4) {
                mTxtBirthday.setText(options1Items.get(options1) + "-" + options2Items.get(options1).get(option2));
            }
        });
        mPopOptions.showAtLocation(mTxtBirthday, Gravity.BOTTOM, 0, 0);
    }

    //修改地区
    protected void showAreaDialog() {
        dismiss();
        // The picker opens once the provinces have arrived.
        if (MCommonUtil.isEmpty(mListProvince)) {
            return;
        }
        for (Area p : mListProvince) {
            options1Items.add(p.getName());
        }

        // These are placeholder rows: every province gets one blank city holding one blank county,
        // so the second and third wheels have a row before the replies arrive.
        ArrayList<String> blankCities = new ArrayList<>();
        blankCities.add("");
        ArrayList<ArrayList<String>> blankCounties = new ArrayList<>();
        blankCounties.add(0, blankCities);
        for (int i = 0; i < options1Items.size(); i++) {
            options2Items.add(i, blankCities);
            options3Items.add(i, blankCounties);
        }
        // mPopArea marks this instance as the picker that area replies may fill. Opening another
        // picker changes mPopOptions, and parseJson then leaves the rows alone.
        mPopOptions = mPopArea = new OptionsPopupWindow(mContext);
        mPopOptions.setPicker(options1Items, options2Items, options3Items, false);
        // The province list is filled (checked above). Loading restarts at level 1 with the
        // cities of the first province.
        int fid = mListProvince.get(0).getId();
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_AREA), CommonManager.the().getAreaRp(fid), MHttpUtil.GET_AREA);
        mType = 1;

        mPopOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, int options4) {
                // The empty row stands for cities not arrived yet, and picks nothing.
                if (MCommonUtil.isEmpty(options3Items.get(options1).get(option2).get(options3))) {
                    return;
                }
                mTxtArea.setText(options3Items.get(options1).get(option2).get(options3));
                // The third wheel index picks from mListCountry, the counties of the latest
                // level-2 reply, whose names also fill that wheel.
                areaId = mListCountry.get(options3).getId();
                mIsModify = true;
            }
        });

        //每次滚动都重新请求
        mPopOptions.getWheelOptions().getWv_option1().addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Before the provinces arrive there is nothing to map the wheel position to.
                if (MCommonUtil.isEmpty(mListProvince)){
                    return;
                }
                // The wheel position indexes mListProvince, in the order the province names were
                // added as rows.
                int fid = mListProvince.get(wheel.getCurrentItem()).getId();
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_AREA), CommonManager.the().getAreaRp(fid), MHttpUtil.GET_AREA);
                mType = 1;
                // mType 1 makes the reply replace the cities and then load the counties of the
                // first new city.
                mIsScrollProvince = true;
            }
        });
        mPopOptions.getWheelOptions().getWv_option2().addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (MCommonUtil.isEmpty(mListCity)){
                    return;
                }
                // The city wheel position indexes mListCity, the list from the latest level-1
                // reply.
                int fid = mListCity.get(wheel.getCurrentItem()).getId();
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_AREA), CommonManager.the().getAreaRp(fid), MHttpUtil.GET_AREA);
                // mType 2 makes the reply replace only the counties, without a further request.
                mType = 2;
                mIsScrollProvince = false;
            }
        });

        mPopOptions.showAtLocation(mTxtArea, Gravity.BOTTOM, 0, 0);
    }

    /**
     * A picker that is not showing keeps its reference. The option lists are cleared in every
     * case, including the fourth level, which no picker in this class fills.
     */
    protected void dismiss(){
        if (mPopOptions != null && mPopOptions.isShowing()) {
            mPopOptions.dismiss();
            mPopOptions = null;
        }

        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        options4Items.clear();
    }

    /**
     * With unsaved edits, back first closes an open input dialog, then an open picker, and only
     * after that asks to leave. Without edits, back behaves as usual.
     */
    @Override
    public void onBackPressed() {
        if (mIsModify){
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
                return;
            }
            if (mPopOptions != null && mPopOptions.isShowing()) {
                mPopOptions.dismiss();
                mPopOptions = null;
                return;
            }
            showLeaveDialog();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With edits, the home press is consumed by the leave dialog. Without edits, the activity
        // finishes and the item still reaches the superclass.
        if (item.getItemId() == android.R.id.home){
            if (mIsModify){
                showLeaveDialog();
                return true;
            }else{
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces any showing dialog. Only the confirm button finishes the activity, and the edits
     * are left unsaved.
     */
    protected void showLeaveDialog(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
        builder.setTitle("信息未保存，是否确认离开");
        builder.setRightButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        dialog = builder.create();
        dialog.show();
    }


    /* 设置头像 start */
    protected void setIcon() {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("更换头像")
                .setItems(R.array.camera_gallery, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
// The 'which' argument contains the index position
// of the selected item
                        if (which == 0) {
                            // Index 0 opens the camera, and any other index opens the gallery.
                            camera();
                        } else {
                            photo();
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 相机拍照获取图片
     */
    private void camera() {
// create Intent to take a picture and return control to the calling
// application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
// create a file to save the image
        fileUri = MCommonUtil.getOutputMediaFileUri();
        // The camera writes to this URI. onActivityResult falls back to it when the result carries
        // no URI of its own.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
// start the image capture Intent
        startActivityForResult(intent, RESULT_REQUEST_PHOTO);
    }

    private void photo() {
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_REQUEST_PHOTO);
    }
    /* 设置头像 end */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both capture and pick end here. The image is then sent to a 640 by 640 crop whose output
        // goes to a fresh URI, and the crop result comes back under the second request code.
        if (requestCode == RESULT_REQUEST_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // A gallery pick returns the image URI in data. A camera capture with EXTRA_OUTPUT
                // may return no data or data without a URI, and then the earlier fileUri is kept.
                if (data != null && data.getData() != null) {
                    fileUri = data.getData();
                }
// 切图
                fileCropUri = MCommonUtil.getOutputMediaFileUri();
                MCommonUtil.cropImageUri(this, fileUri, fileCropUri, 640, 640, RESULT_REQUEST_PHOTO_CROP);
            }
        } else if (requestCode == RESULT_REQUEST_PHOTO_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A successful crop stores its path in mTmpPicUrl, shows the bitmap and sets
                    // mIsModify. An exception ends the block silently, but steps already done stay
                    // done: a decode failure, for example, leaves mTmpPicUrl set while the image
                    // and mIsModify are unchanged.
                    String filePath = MCommonUtil.getPath(this, fileCropUri);
                    mTmpPicUrl = filePath;
                    mImgPic.setImageBitmap(MCommonUtil.decodeUriToBitmap(mContext,
                            fileCropUri));
                    mIsModify = true;
                } catch (Exception e) {
                }
            }
        }

    }

}

/*
 * Shows a form for a wearer's personal details and sends it to the server, either as a step when
 * adding a wearer or as a save when editing the current user. In onCreate the "isNext" extra picks
 * the mode. Both modes request the service store list; edit mode also requests the user's full
 * info, and parseJson fills the form once it arrives. Text views are filled by input dialogs,
 * picker popups and a pressure calibration screen, and save() reads them back. Save copies the
 * checked values into mTmpUser and posts it; the MODIFY_INFO reply then either opens the contact
 * step or closes the screen.
 */
package com.ixronor.lianqin.ui.me;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.ServeStore;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.model.event.MainEvent;
import com.ixronor.lianqin.ui.login.AddContactActivity;
import com.ixronor.lianqin.util.Const;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.SharePreferenceUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.bigkoo.pickerview.OptionsPopupWindow;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wear_person_info)
public class WearPersonInfoActivity extends MBaseInputActivity {
	private final static String TAG = "WearPersonInfoActivity";
	@ViewInject(R.id.txt_number)
	TextView mTxtNumber;
	@ViewInject(R.id.btn_next)
	Button mBtnNext;
	@ViewInject(R.id.txt_height)
	TextView mTxtHeight;
	@ViewInject(R.id.txt_weight)
	TextView mTxtWeight;
	@ViewInject(R.id.txt_blood)
	TextView mTxtBlood;
	@ViewInject(R.id.txt_nick)
	TextView mTxtNickname;
	@ViewInject(R.id.txt_store)
	TextView mTxtStore;
	@ViewInject(R.id.txt_press)
	TextView mTxtPress;
	private boolean mIsNext ;
	/**
	 * Only storeId starts at -1, meaning "no store chosen", which save() rejects; mPersonId is
	 * always set from the intent in onCreate.
	 */
	private int mPersonId,storeId = -1;
	List<ServeStore> mList;
	private User mUser;
	/**
	 * Holds the full ID number; the ID text view may show it masked, so save() reads this field
	 * rather than the view.
	 */
	private String idCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTxtTitle.setText("佩戴者信息");
		// Defaults to add mode (true) when the extra is missing.
		mIsNext = getIntent().getBooleanExtra("isNext", true);
		mPersonId = getIntent().getIntExtra("personId", -1);
		mBtnNext.setText(mIsNext ? "下一步" : "保存");
		// The store list is requested in both modes; mList stays null until it arrives, and the
		// store picker shows nothing until then.
		postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_SERVE_STORE),
				CommonManager.the().getCommonNoParamsRp(),
				MHttpUtil.GET_SERVE_STORE);
		// In add mode mUser stays null, so save() takes the person id from the "personId" extra
		// instead.
		mUser = mIsNext ? null : MApp.user;
		if (!mIsNext) {//详情页面显示
			init();
			postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_INFO),
					CommonManager.the().getInfoRp(MApp.user.getPersonId()),
					MHttpUtil.GET_INFO);
			// The local picture path is kept in preferences under the person id and is loaded as a
			// file URI; parseJson writes it back after a successful save.
			mTmpPicUrl = SharePreferenceUtil.getInstance(mContext).getSetting("" + MApp.user.getPersonId(), "");
			imagefromNetwork(mImgPic, "file://" + mTmpPicUrl, null);
		} else {//添加一个佩戴者
			Drawable img = mContext.getResources().getDrawable(R.mipmap.icon_aroow_48);
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set first
			// or the arrow is not drawn.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			mTxtBirthday.setCompoundDrawables(null, null, img, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		if (mUser == null) return;
		mTxtName.setText(mUser.getRealName());
		mTxtSex.setText("" + (mUser.getSex() == null ? "" : mUser.getSex()));
		mTxtPhone.setText(mUser.getExigencyPhone());
		txtWatchPhone.setText(mUser.getPhone());
		mTxtArea.setText(mUser.getArea());
		mTxtAddress.setText(mUser.getAddress());
		String content = mUser.getIdCard();
		// An 18-character ID holds the birth date as YYYYMMDD from index 6 to 13, shown as
		// YYYY-MM-DD; otherwise the stored age text is shown.
		if (!MCommonUtil.isEmpty(content) && content.length() == 18) {
			String year = content.substring(6, 10);//年份
			String month = content.substring(10, 12);
			String day = content.substring(12, 14);
			mTxtBirthday.setText(String.format("%s-%s-%s", year, month, day));
		} else {
			mTxtBirthday.setText(mUser.getAge());
		}
		idCard = mUser.getIdCard();
		if (mUser.getIdCard() != null) {
			try {
				// Replaces the last four characters with "****" for display only; an ID shorter
				// than four characters throws and is reported to the crash and analytics services
				// instead of crashing the screen.
				mTxtId.setText(new StringBuffer(mUser.getIdCard()).replace(mUser.getIdCard().length() - 4, mUser.getIdCard().length(), "****"));
			} catch (Exception e) {
				CrashReport.postCatchedException(e);
				MobclickAgent.reportError(this, e);
			}

		}
		// Zero or negative height and weight leave the field empty, so save() asks for a choice
		// before sending.
		if (mUser.getHeight()>0)
			mTxtHeight.setText(String.format("%d",mUser.getHeight()));
		if (mUser.getWeight()>0)
			mTxtWeight.setText(new BigDecimal(mUser.getWeight()).movePointLeft(3).stripTrailingZeros().toPlainString());
		mTxtBlood.setText(mUser.getBlood());
		mTxtNickname.setText(mUser.getPetName());
		// The pressure text is "dbp/sbp", the same order onActivityResult writes and save()
		// splits.
		mTxtPress.setText(String.format("%d/%d",mUser.getDbp(),mUser.getSbp()));
		mTxtStore.setText(mUser.getServeStore());
	}

	@Event({2131296432, 2131296587, 2131296589, 2131296598, 2131296610, 2131296607, 2131296584, 2131296570, 2131296583,
			2131296612, 2131296573, 2131296572, 2131296605, 2131296592, 2131296569, 2131296308})
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_pic:
				setIcon();
				break;
			case R.id.rlyout_name:
				showDialog("姓名", R.id.rlyout_name);
				break;
			case R.id.rlyout_id:
				showDialog("身份证号", R.id.rlyout_id);
				break;
			case R.id.rlyout_address:
				showDialog("地址", R.id.rlyout_address);
				break;
			case R.id.rlyout_sex:
				try {
					// Falls back to "男" as the preselected value if reading the current text
					// fails.
					showSexDialog(mTxtSex.getText().toString());
				} catch (Exception e) {
					showSexDialog("男");
				}
				break;
			case R.id.rlyout_tel:
				showDialog("电话", R.id.rlyout_tel);
				break;
			case R.id.rlyout_area:
				showAreaDialog();
				break;
			case R.id.btn_next:
				save();
				break;
			case R.id.rlyout_height:
				showHeightDialog();
				break;
			case R.id.rlyout_weight:
				showWeightDialog();
				break;
			case R.id.rlyout_blood_type:
				showBloodTypeDialog();
				break;
			case R.id.rlyout_watch_phone:
				showDialog("电话", R.id.rlyout_watch_phone);
				break;
			case R.id.rlyout_nick:
				showDialog("称谓", R.id.rlyout_nick);
				break;
			case R.id.rlyout_store:
				showServeStoreDialog(mList);
				break;
			case R.id.rlyout_pressure://血压校准
				Intent intent = new Intent(mContext, PresureCalibrationActivity.class);
				if (mUser != null) {
					intent.putExtra("sbp", mUser.getSbp());
					intent.putExtra("dbp", mUser.getDbp());
				}
				// Request code 1 is matched in onActivityResult to read the calibrated values
				// back.
				startActivityForResult(intent, 1);
				break;
		}
	}


	/**
	 * 输入框设置的值
	 *
	 * @param content
	 * @param id
	 */
	@Override
	protected void dialogInputOk(String content, int id) {
		super.dialogInputOk(content, id);
		// Empty input and failed checks return before dialog.dismiss(), so the dialog stays open
		// for correction and mIsModify is left unchanged.
		if (MCommonUtil.isEmpty(content)) {
			ToastUtil.show(mContext, "不能为空");
			return;
		}
		switch (id) {
			case R.id.rlyout_name:
				if (content.length() > 4) {
					ToastUtil.show(mContext, "长度不能超过4");
					return;
				}
				mTxtName.setText(content);
				dialog.dismiss();
				break;
			case R.id.rlyout_address:
				mTxtAddress.setText(content);
				dialog.dismiss();
				break;
			case R.id.rlyout_id:
				// Once the ID is valid, the birth date comes from its YYYYMMDD digits, as in
				// init().
				if (!MCommonUtil.isIDCard(content)) {
					ToastUtil.show(mContext, "请输入正确的身份证号码");
					return;
				}

				String year = content.substring(6, 10);//年份
				String month = content.substring(10, 12);
				String day = content.substring(12, 14);
				mTxtBirthday.setText(String.format("%s-%s-%s", year, month, day));
				idCard = content;
				mTxtId.setText(content);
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
			case R.id.rlyout_watch_phone:
				if (!MCommonUtil.isMobile(content)) {
					ToastUtil.show(mContext, "请输入正确的电话号码");
					return;
				}
				txtWatchPhone.setText(content);
				dialog.dismiss();
				break;
			case R.id.rlyout_nick:
				if (content.length() > 4) {
					ToastUtil.show(mContext, "长度不能超过4");
					return;
				}
				mTxtNickname.setText(content);
				dialog.dismiss();
				break;
		}
		// Reached only after the input passed its check, marking the form as edited.
		mIsModify = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// Writes "dbp/sbp" with -1 for any value the result intent lacks.
				mTxtPress.setText(data.getIntExtra("dbp",-1)+"/"+data.getIntExtra("sbp",-1));
			}
		}
	}

	/**
	 * 保存
	 */
	private void save() {
		String name = mTxtName.getText().toString();
		String id = idCard;
		String sex = mTxtSex.getText().toString();
		String address = mTxtAddress.getText().toString();
		String phone = mTxtPhone.getText().toString();
		String age = mTxtBirthday.getText().toString();
		String watchPhone = txtWatchPhone.getText().toString();

		// Checks run in a fixed order, and the first failure shows its message and stops the save
		// without a request.
		if (MCommonUtil.isEmpty(name)) {
			ToastUtil.show(mContext, "请输入姓名");
			return;
		}
		// Only the length is checked here; the ID format is checked when the ID is typed in.
		if (!MCommonUtil.isEmpty(id) && id.length() == 18) {

		} else {
			ToastUtil.show(mContext, "请输入正确的身份证号");
			return;
		}
		if (MCommonUtil.isEmpty(sex)) {
			ToastUtil.show(mContext, "请选择性别");
			return;
		}

		if (MCommonUtil.isEmpty(phone)) {
			ToastUtil.show(mContext, "请输入紧急电话");
			return;
		}

		if (MCommonUtil.isEmpty(watchPhone)) {
			ToastUtil.show(mContext, "请输入手表电话");
			return;
		}

		if (MCommonUtil.isEmpty(age)) {
			ToastUtil.show(mContext, "请选择出生日期");
			return;
		}
		if (!MCommonUtil.isMobile(phone)) {
			ToastUtil.show(mContext, "请输入正确的手机号码");
			return;
		}

		if (!MCommonUtil.isMobile(watchPhone)) {
			ToastUtil.show(mContext, "请输入正确的手表电话号码");
			return;
		}

		if (MCommonUtil.isEmpty(mTxtHeight.getText().toString())){
			ToastUtil.show(mContext, "请选择身高");
			return;
		}

		if (MCommonUtil.isEmpty(mTxtWeight.getText().toString())){
			ToastUtil.show(mContext, "请选择体重");
			return;
		}
		if (MCommonUtil.isEmpty(mTxtBlood.getText().toString())){
			ToastUtil.show(mContext, "请选择血型");
			return;
		}

		if (MCommonUtil.isEmpty(address)) {
			ToastUtil.show(mContext, "请选择地址");
			return;
		}
		// areaId is -1 until an area is picked, or until the info reply copies the user's stored
		// area in edit mode.
		if (areaId == -1) {
			ToastUtil.show(mContext, "请选择地区");
			return;
		}
		if (storeId == -1) {
			ToastUtil.show(mContext, "请选择服务门店");
			return;
		}
		String petName = mTxtNickname.getText().toString();
		mTmpUser.setPersonId(mUser == null ? mPersonId : mUser.getPersonId());
		mTmpUser.setRealName(name);
		mTmpUser.setIdCard(id);
		mTmpUser.setSex(sex);
		mTmpUser.setPetName(petName);
		mTmpUser.setExigencyPhone(phone);
		mTmpUser.setPhone(watchPhone);
		mTmpUser.setAge(age);
		mTmpUser.setHeight(Integer.parseInt(mTxtHeight.getText().toString()));
		// Converts kilograms to thousandths; e.g. "65.5" becomes 65.5 × 1000 = 65500 after
		// rounding.
		mTmpUser.setWeight(Math.round(Float.parseFloat(mTxtWeight.getText().toString()) * 1000));
		mTmpUser.setAddress(address);
		mTmpUser.setServeStoreId(storeId);
		mTmpUser.setAreaId(areaId);
		mTmpUser.setBlood(mTxtBlood.getText().toString());
		String sd = mTxtPress.getText().toString();
		if (!MCommonUtil.isEmpty(sd)) {
			// For "80/120", index 0 gives dbp 80 and index 1 gives sbp 120; text that does not
			// split into exactly two parts leaves both values unchanged.
			String[] arr = sd.split("/");
			if (!MCommonUtil.isEmpty(arr)&&arr.length==2) {
				mTmpUser.setSbp(Integer.parseInt(arr[1]));
				mTmpUser.setDbp(Integer.parseInt(arr[0]));
			}
		}
		postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.MODIFY_INFO),
				CommonManager.the().getModifyInfoRp(mTmpUser),
				MHttpUtil.MODIFY_INFO);
	}

	protected void showBloodTypeDialog() {
		// dismiss() comes before new items are added to the shared option lists and a new popup
		// replaces mPopOptions.
		dismiss();
		options1Items.add("A");
		options1Items.add("B");
		options1Items.add("AB");
		options1Items.add("O");
		mPopOptions = new OptionsPopupWindow(mContext);
		mPopOptions.setPicker(options1Items, null, false);
		mPopOptions.setLabels("", "", "");
		// Preselects by the loaded user's blood type rather than the shown text; any value other
		// than A, B or AB selects O, and add mode leaves the default selection.
		if (mUser != null) {
			if ("A".equals(mUser.getBlood())) {
				mPopOptions.setSelectOptions(0, 0, 0);
			} else if ("B".equals(mUser.getBlood())) {
				mPopOptions.setSelectOptions(1, 0, 0);
			} else if ("AB".equals(mUser.getBlood())) {
				mPopOptions.setSelectOptions(2, 0, 0);
			} else {
				mPopOptions.setSelectOptions(3, 0, 0);
			}
		}
		mPopOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, int options4) {
				//返回的分别是三个级别的选中位置
				mTxtBlood.setText(options1Items.get(options1));
				mIsModify = true;
			}
		});
		mPopOptions.showAtLocation(mTxtBlood, Gravity.BOTTOM, 0, 0);

	}

	protected void showHeightDialog() {
		dismiss();
		// Empty or unparsable height text keeps 50, which selects index 0.
		Integer height = 50;
		try {
			height = Integer.parseInt(mTxtHeight.getText().toString());
		} catch (Exception e) {
		}

		int start = 50, end = 250;//身高
		for (int i = start; i <= end; i++) {
			options1Items.add("" + i);
		}
		mPopOptions = new OptionsPopupWindow(mContext);
		mPopOptions.setPicker(options1Items, null, false);
		mPopOptions.setLabels("", "", "");
		// The index is the offset from the range start; e.g. 170 cm selects 170 - 50 = 120.
		mPopOptions.setSelectOptions(height - start, 0, 0);
		mPopOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, int options4) {
				//返回的分别是三个级别的选中位置
				mTxtHeight.setText(options1Items.get(options1));
				mIsModify = true;
			}
		});
		mPopOptions.showAtLocation(mTxtHeight, Gravity.BOTTOM, 0, 0);
	}

	protected void showWeightDialog() {
		dismiss();
		// Empty or unparsable text keeps 50, which selects index 20 because the range starts at
		// 30. A shown fraction ("65.5") selects its whole kilograms.
		Integer weight = 50;
		try {
			weight = (int) Float.parseFloat(mTxtWeight.getText().toString());
		} catch (Exception e) {

		}

		// Every kilogram row gets this same list of tenths ".0" to ".9", so the shown weight is
		// the row plus the tenth, e.g. "65" + ".5" = "65.5".
		ArrayList<String> list = new ArrayList<>();
		for (int j = 0; j <= 9; j++) {
			list.add("." + j);
		}
		int start = 30, end = 200;//体重
		for (int i = start; i <= end; i++) {
			options1Items.add("" + i);
			options2Items.add(i - start, list);
		}
		mPopOptions = new OptionsPopupWindow(mContext);
		mPopOptions.setPicker(options1Items, options2Items, true);
		mPopOptions.setSelectOptions(weight - start, 0, 0);
		mPopOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, int options4) {
				//返回的分别是三个级别的选中位置
				mTxtWeight.setText(options1Items.get(options1) + options2Items.get(options1).get(option2));
				mIsModify = true;
			}
		});
		mPopOptions.showAtLocation(mTxtWeight, Gravity.BOTTOM, 0, 0);
	}

	protected void showServeStoreDialog(List<ServeStore> list) {
		dismiss();
		// Nothing is shown while the store list has not arrived or is empty.
		if (MCommonUtil.isEmpty(list)) return;
		// Builds four parallel picker levels from the nested store data: top-level names, then per
		// entry its city names, per city its district names, and per district its store names.
		for (int i = 0; i < list.size(); i++) {
			ServeStore store = list.get(i);
			options1Items.add(store.getName());

			ArrayList<String> cityNames = new ArrayList<>();
			ArrayList<ArrayList<String>> districtNamesByCity = new ArrayList<>();
			ArrayList<ArrayList<ArrayList<String>>> storeNamesByCity = new ArrayList<>();
			for (int j = 0; j < store.getValue().size(); j++) {
				ServeStore.City city = store.getValue().get(j);
				cityNames.add(city.getName());

				ArrayList<ArrayList<String>> storeNamesByDistrict = new ArrayList<>();
				ArrayList<String> districtNames = new ArrayList<>();
				for (int k = 0; k < city.getValue().size(); k++) {
					ServeStore.District district = city.getValue().get(k);
					districtNames.add(district.getName());
					ArrayList<String> storeNames = new ArrayList<>();
					for (int q = 0; q < district.getValue().size(); q++) {
						ServeStore.Store shop = district.getValue().get(q);
						storeNames.add(shop.getName());
					}
					storeNamesByDistrict.add(k, storeNames);
				}
				districtNamesByCity.add(j, districtNames);
				storeNamesByCity.add(j, storeNamesByDistrict);
			}
			options2Items.add(i, cityNames);
			options3Items.add(i, districtNamesByCity);
			options4Items.add(i, storeNamesByCity);
		}
		mPopOptions = new OptionsPopupWindow(mContext);
		mPopOptions.setPicker(options1Items, options2Items, options3Items, options4Items, true);
		mPopOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, int options4) {
				//返回的分别是三个级别的选中位置
				mTxtStore.setText(options4Items.get(options1).get(option2).get(options3).get(options4));
				// The store id is found in mList with the same four indices used for the shown
				// name, which works because the option lists were built from mList in that same
				// order.
				storeId = mList.get(options1).getValue().get(option2).getValue().get(options3).getValue().get(options4).getId();
				mIsModify = true;
			}
		});
		mPopOptions.showAtLocation(mTxtStore, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException {
		super.parseJson(code, response, tag, pos, data);
		// A "retv" of "0" is treated as success for each tag; any other value makes no change
		// here.
		if (MHttpUtil.MODIFY_INFO.equals(tag)) {
			if (response.optString("retv").equals("0")) {
				try {
					SharePreferenceUtil.getInstance(mContext).setSetting("" + mTmpUser.getPersonId(), mTmpPicUrl);
				} catch (Exception e) {
				}
				// In add mode the wearer's contacts are next, and the event asks other screens to
				// reload the user list; in edit mode the saved copy becomes the app's current
				// user.
				if (mIsNext) {
					Intent intent = new Intent(mContext, AddContactActivity.class);
					intent.putExtra("personId", mPersonId);
					startActivity(intent);
					mEventBus.post(new MainEvent(Const.MSG_GET_USER_LIST));
				} else {
					ToastUtil.show(mContext, "修改成功");
					MApp.user = mTmpUser;
					finish();
				}
			}
		} else if (tag.equals(MHttpUtil.GET_INFO)) {
			if (response.optString("retv").equals("0")) {
				User user = JSON.parseObject(response.optJSONObject("data").toString(), User.class);
				if (user != null) {
					// The person id, and the real name when it is not empty, are kept from the
					// app's current user rather than taken from the reply.
					user.setPersonId(MApp.user.getPersonId());
					if (!TextUtils.isEmpty(MApp.user.getRealName())) {
						user.setRealName(MApp.user.getRealName());
					}
					Log.d(TAG, "parseJson: user=" + user);
					MApp.user = user;
					mUser = user;
					// save() edits this copy, so the fields the form leaves alone (sn, isAdmin, permission) stay
					mTmpUser = JSON.parseObject(response.optJSONObject("data").toString(), User.class);
					// Copying the stored area and store ids lets save() pass its area and store
					// checks without the user choosing again.
					areaId = mUser.getAreaId();
					storeId = mUser.getServeStoreId();
					init();
				}
			}
		} else if (tag.equals(MHttpUtil.GET_SERVE_STORE)) {
			if (response.optString("retv").equals("0")) {
				// Kept for the store picker, which reads it each time it opens.
				mList = com.alibaba.fastjson.JSONObject.parseArray(response.optJSONArray("data").toString(), ServeStore.class);
			}
		}
	}

}

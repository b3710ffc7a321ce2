/*
 * Shows the home tab for the currently selected monitored person: profile, watch battery and the
 * latest health readings, with rows that open each measurement screen or the phone dialer. When
 * the view is created it requests the person list, and the reply picks the person saved in
 * preferences (or the first one), stores it in MApp.user and MApp.personId, and calls init. init
 * runs on that reply, on each resume, on pull-to-refresh and on selection events; it loads the
 * avatar and sends the health-preview, info and watch-status requests. parseJson tells the replies
 * apart by tag and writes them into the views. MApp.user is shared state: init does nothing while
 * it is null, and selection events replace it.
 */
package com.ixronor.lianqin.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.HealthPreview;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.model.event.MainEvent;
import com.ixronor.lianqin.ui.base.MBaseFragment;
import com.ixronor.lianqin.ui.home.BloodPressureActivity;
import com.ixronor.lianqin.ui.home.EcgActivity;
import com.ixronor.lianqin.ui.home.HeartRateActivity;
import com.ixronor.lianqin.ui.home.SleepActivity;
import com.ixronor.lianqin.ui.home.StepActivity;
import com.ixronor.lianqin.ui.home.SugarActivity;
import com.ixronor.lianqin.ui.me.WearPersonInfoActivity;
import com.ixronor.lianqin.util.Const;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.SharePreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页
 */
@ContentView(R.layout.fragment_tab_home)
public class TabHomeFragment extends MBaseFragment {

	/** 姓名 */
	@ViewInject(R.id.txt_name)
	TextView mTxtName;
	/** 头像 */
	@ViewInject(R.id.img_pic)
	ImageView mImgPic;
	/** 电量 */
	@ViewInject(R.id.txt_electricity)
	TextView mTxtElect;
	/** 出生日期 */
	@ViewInject(R.id.txt_birthday)
	TextView mTxtBirthday;
	/** 紧急联系电话 */
	@ViewInject(R.id.txt_tel)
	TextView mTxtTel;
	/** 体重 */
	@ViewInject(R.id.txt_weight)
	TextView mTxtWeight;
	/** 测量血压 */
	@ViewInject(R.id.txt_press_value)
	TextView mTxtPressV;
	/** 上次血压测量时间 */
	@ViewInject(R.id.txt_press_time)
	TextView mTxtPressT;
	/** 测量心电 */
	@ViewInject(R.id.txt_ecg_value)
	TextView mTxtEcgV;
	/** 上次心电测量时间 */
	@ViewInject(R.id.txt_ecg_time)
	TextView mTxtEcgT;
	/** 测量心率 */
	@ViewInject(R.id.txt_heart_value)
	TextView mTxtHeartV;
	/** 上次测量时间 */
	@ViewInject(R.id.txt_heart_time)
	TextView mTxtHeartT;
	/** 测量血糖 */
	@ViewInject(R.id.txt_sugar_value)
	TextView mTxtSugarV;
	/** 上次测量时间 */
	@ViewInject(R.id.txt_sugar_time)
	TextView mTxtSugarT;
	/** 测量步数 */
	@ViewInject(R.id.txt_step_value)
	TextView mTxtStepV;
	/** 上次测量时间 */
	@ViewInject(R.id.txt_step_time)
	TextView mTxtStepT;
	/** 测量睡眠 */
	@ViewInject(R.id.txt_sleep_value)
	TextView mTxtSleepV;
	/** 上次测量时间 */
	@ViewInject(R.id.txt_sleep_time)
	TextView mTxtSleepT;
	/** 数据更新 */
	@ViewInject(R.id.main_refresh_view)
	PullToRefreshScrollView mRefreshableView;
	/**
	 * Person whose data is shown; kept equal to MApp.user, and replaced by the richer record from
	 * the GET_INFO reply.
	 */
	private User mUser;
	private int mPersonId;
	/**
	 * Replaced wholesale by each successful GET_PERSON_LIST reply; the MSG_SET_LIST_USER event
	 * refills it in place instead.
	 */
	private List<User> mListUser;
	/**
	 * Last parsed preview; only read right after parsing, so it is not shared with other methods.
	 */
	private HealthPreview mPreview;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 获取老人列表
		postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_PERSON_LIST), CommonManager.the().getPersonListRp(),
				MHttpUtil.GET_PERSON_LIST);
		// A pull calls init, and the pull indicator is ended by the GET_HEALTH_PREVIEW reply in
		// parseJson.
		mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// With no current person init sends nothing, so no reply would end the pull.
				if (MApp.user == null) {
					mRefreshableView.onRefreshComplete();
				}
				init();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the tab becomes visible again, so returning from a measurement or
		// profile screen shows fresh data.
		init();
	}

	public List<User> getListUser() {
		return mListUser;
	}

	public void setListUser(List<User> listUser) {
		mListUser = listUser;
	}
	
	@Event({ R.id.llayout_press, R.id.llayout_ecg, R.id.llayout_heart_rate, R.id.llayout_sugar, R.id.llayout_step, R.id.llayout_sleep ,R.id.llayout_tel})
	private void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.llayout_heart_rate:
			// 跳转到心率测量界面
			intent = new Intent(mContext, HeartRateActivity.class);
			break;
		case R.id.llayout_press:
			// 跳转到血压测量界面
			intent = new Intent(mContext, BloodPressureActivity.class);
			break;
		case R.id.llayout_ecg:
			// 跳转到心电测量界面
			intent = new Intent(mContext, EcgActivity.class);
			break;
		case R.id.llayout_step:
			// 跳转到步数测量界面
			intent = new Intent(mContext, StepActivity.class);
			break;
		case R.id.llayout_sugar:
			// 跳转到血糖测量界面
			intent = new Intent(mContext, SugarActivity.class);
			break;
		case R.id.llayout_sleep:
			// 跳转到睡眠测量界面
			intent = new Intent(mContext, SleepActivity.class);
			break;
			case R.id.llayout_tel:
				// Dials whatever emergency number GET_INFO last wrote into mTxtTel; before that
				// reply the number is the layout's text.
				dial(mTxtTel.getText().toString().trim());
				break;
		default:
			break;
		}
		// Only the measurement rows set an intent; the phone row has already opened the dialer.
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onEventMainThread(MainEvent event) {
		event.getBundle();
		switch (event.getType()) {
		// A person picked from the selector is saved under "personId" so the next GET_PERSON_LIST
		// reply restores the same choice.
		case Const.MSG_POP_USER_SELECTED:
			MApp.user = (User) event.getObject();
			mUser = MApp.user;
			MApp.personId = mUser.getPersonId();
			SharePreferenceUtil.getInstance(mContext).setSetting("personId", mUser.getPersonId().intValue());
			init();
			break;
		case Const.MSG_GET_USER_LIST:
			postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_PERSON_LIST), CommonManager.the().getPersonListRp(),
					MHttpUtil.GET_PERSON_LIST);
			break;
		// An empty or null list clears the stored list but keeps the current person and does not
		// reload.
		case Const.MSG_SET_LIST_USER:
			mListUser.clear();
			List<User> list = (List<User>) event.getObject();
			if (!MCommonUtil.isEmpty(list)) {
				mListUser.addAll(list);
				// The first entry becomes the current person, without writing it to preferences.
				MApp.user = list.get(0);
				init();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		if (MApp.user == null) {
			return;
		}
		mUser = MApp.user;
		mPersonId = mUser.getPersonId();
		// The avatar path is stored in preferences under the person id as a string key, e.g. key
		// "12" for person 12.
		String path = SharePreferenceUtil.getInstance(mContext).getSetting("" + mPersonId, "");
		if (MCommonUtil.isEmpty(path)) {
			mImgPic.setImageResource(R.mipmap.icon_grandpa);
		} else {
			imagefromNetwork(mImgPic, "file://" + path, null);
		}
		// 获取老人健康预览信息
		postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_HEALTH_PREVIEW),
				CommonManager.the().getHealthPreviewRp(mPersonId), MHttpUtil.GET_HEALTH_PREVIEW);
		// 获取老人信息详情
		postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_INFO), CommonManager.the().getInfoRp(mUser.getPersonId()),
				MHttpUtil.GET_INFO);
		// 获取设备状态
		postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_WATCH_STATUS), CommonManager.the().getWatchStatusRp(mUser.getPersonId()),
				MHttpUtil.GET_WATCH_STATUS);
	};

	/**
	 * 解析json
	 * 
	 * @param tag
	 *            请求数据标记
	 * @param response
	 *            回调json数据
	 * @throws JSONException
	 */
	@Override
	public void parseJson(int statusCode, JSONObject response, String tag, int id, Object object)
			throws JSONException {
		super.parseJson(statusCode, response, tag, id, object);
		// Replies are told apart by the tag passed to postNetwork, and each branch acts only when
		// "retv" is "0".
		if (tag.equals(MHttpUtil.GET_PERSON_LIST)) {
			if (response.optString("retv").equals("0")) {
				mListUser = JSON.parseArray(response.optJSONArray("data").toString(), User.class);
				if (!MCommonUtil.isEmpty(mListUser)) {
					// -1 means no person has been chosen before, so the saved-choice search is
					// skipped.
					int personId = SharePreferenceUtil.getInstance(mContext).getSetting("personId", -1);
					if (-1 != personId) {
						for (User user : mListUser) {
							if (user.getPersonId().intValue() == personId) {
								mUser = user;
								break;
							}
						}
					}
					// The first person is used only when no earlier choice matched and no person
					// was already set.
					if (mUser == null) {
						mUser = mListUser.get(0);
					}
					SharePreferenceUtil.getInstance(mContext).setSetting("personId", mUser.getPersonId().intValue());
					MApp.user = mUser;
					MApp.personId = mUser.getPersonId();
					init();
					// Sent after the person is set so that alarm handling elsewhere can use
					// MApp.personId.
					mEventBus.post(new MainEvent(Const.MSG_GET_ALARM));
				}
			}
		} else if (tag.equals(MHttpUtil.GET_HEALTH_PREVIEW)) {
			// Runs on every preview reply, whatever its "retv", so a pull-to-refresh always ends.
			mRefreshableView.onRefreshComplete();
			if (response.optString("retv").equals("0")) {
				if (response.optJSONObject("data") != null) {
					mPreview = JSON.parseObject(response.optJSONObject("data").toString(), HealthPreview.class);
					if (mPreview != null) {
						mTxtPressV.setText(mPreview.getBloodPressure().getSbp() + "/"
								+ mPreview.getBloodPressure().getDbp());
						mTxtPressT.setText(mPreview.getBloodPressure().getDateTime());
						mTxtEcgV.setText(mPreview.getEcg().getStressIndex() + "");
						mTxtEcgT.setText(mPreview.getEcg().getDateTime());
						mTxtHeartV.setText(mPreview.getHeartRate().getValue() + "");
						mTxtHeartT.setText(mPreview.getHeartRate().getDateTime());
						mTxtSugarV.setText(mPreview.getBloodGlucose().getValue()+ "");
						mTxtSugarT.setText(mPreview.getBloodGlucose().getDateTime());
						mTxtStepV.setText(mPreview.getStep().getValue()+ "");
						mTxtStepT.setText(mPreview.getStep().getDateTime());
						// Light plus deep sleep goes through minute2Hour and is shown with one
						// decimal, e.g. a result of 7.5 shows as "7.5".
						mTxtSleepV.setText(String.format("%.1f",MCommonUtil.minute2Hour(mPreview.getSleep().getLightSleep() + mPreview.getSleep().getDeepSleep())));
						mTxtSleepT.setText(mPreview.getSleep().getDate());
					}
				} else {
					// With no data object, every reading is reset to a zero placeholder so values
					// of the previously shown person do not remain.
					mTxtPressV.setText(0 + "/" + 0 );
					mTxtPressT.setText("");
					mTxtEcgV.setText(0 + "");
					mTxtEcgT.setText("");
					mTxtHeartV.setText(0 +"");
					mTxtHeartT.setText("");
					mTxtSugarV.setText("0.0");
					mTxtSugarT.setText("");
					mTxtStepV.setText("0");
					mTxtStepT.setText("");
					mTxtSleepV.setText("0.0");
					mTxtSleepT.setText("");
				}
			}
		}else if (tag.equals(MHttpUtil.GET_INFO)){
			if (response.optString("retv").equals("0")) {
				boolean isNeedFillInfo = false;
				User user = response.optJSONObject("data") == null ? null : JSON.parseObject(response.optJSONObject("data").toString(), User.class);
				if (user != null) {
					// The id, serial and phone are copied from the current person so the info
					// record can replace it without losing them.
					user.setPersonId(mUser.getPersonId());
					user.setSn(mUser.getSn());
					user.setPhone(mUser.getPhone());
					mUser = user;
					MApp.user = mUser;
					mTxtName.setText(MCommonUtil.isEmpty(user.getPetName()) ? user.getRealName() : user.getPetName());
					mTxtTel.setText(user.getExigencyPhone());
					mTxtBirthday.setText(user.getAge());
					// The stored weight is divided by 1000 before the unit is added, e.g. a stored
					// 65000 gives 65 Kg.
					mTxtWeight.setText(user.getWeight() / 1000 + "Kg");
					// An empty ID card number counts as an incomplete profile, as does a missing
					// data object.
					if (!TextUtils.isEmpty(user.getIdCard())) {
						isNeedFillInfo = false;
					}else{
						isNeedFillInfo = true;
					}
				}else{
					isNeedFillInfo = true;
				}
				if(isNeedFillInfo){
					Intent intent = new Intent(mContext, WearPersonInfoActivity.class);
					// isNext false is passed to the profile form, which is opened with a prompt to
					// complete the information.
					intent.putExtra("isNext", false);
					startActivity(intent);
					Toast.makeText(mContext, "请先完善信息", Toast.LENGTH_SHORT).show();
				}
			}
			}else if(tag.equals(MHttpUtil.GET_WATCH_STATUS)){
			if (response.optString("retv").equals("0")) {
				int electricity = response.optJSONObject("data").optInt("electricQuantity");
				String struts = response.optJSONObject("data").optString("struts");
				response.optJSONObject("data").optString("lastRequestDateTime");
				// Battery level picks the background: 5 gives bg_electricity, 20 gives _01, 50
				// gives _02, and 80 or above gives _03.
				if(electricity < 10){
					mTxtElect.setBackgroundResource(R.mipmap.bg_electricity);
				}else if(electricity >=10 && electricity <=30 ){
					mTxtElect.setBackgroundResource(R.mipmap.bg_electricity_01);
				}else if(electricity > 30 && electricity<=65){
					mTxtElect.setBackgroundResource(R.mipmap.bg_electricity_02);
				}else{
					mTxtElect.setBackgroundResource(R.mipmap.bg_electricity_03);
				}
				// 充电中
				if(struts.equals("BAATTERY")){
					mTxtElect.setBackgroundResource(R.mipmap.bg_electriciting);
				}
				}
			}
		}

	/**
	 * 拔打电话
	 */
	private void call(String tel) {
		// ACTION_CALL places the call directly and needs the CALL_PHONE permission, unlike the
		// dialer below.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		startActivity(intent);
	}

	private void dial(String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in, so the user must still
		// confirm the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}

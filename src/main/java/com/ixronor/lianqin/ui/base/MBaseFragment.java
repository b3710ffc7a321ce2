/*
 * Base fragment that connects each subclass to xUtils view injection, a shared network helper and
 * the default EventBus. onAttach stores the host activity as mContext and gets the bus.
 * onCreateView runs the init1 hook, injects the layout, then builds a NetworkImpl whose replies
 * come back through this class's NetworkCallback methods. The fragment registers on the bus in
 * onResume and unregisters only in onDestroy, so its handlers stay subscribed while paused or
 * stopped. parseJson screens every reply: a non-zero retv either reports an expired login and
 * opens the password login screen, or toasts the server's msg.
 */
package com.ixronor.lianqin.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixronor.lianqin.http.ImageLoadTool;
import com.ixronor.lianqin.http.NetworkCallback;
import com.ixronor.lianqin.http.NetworkImpl;
import com.ixronor.lianqin.model.event.AsyncEvent;
import com.ixronor.lianqin.model.event.MainEvent;
import com.ixronor.lianqin.ui.login.LoginPasswordActivity;
import com.ixronor.lianqin.util.Const;
import com.ixronor.lianqin.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class MBaseFragment extends Fragment implements NetworkCallback {

	protected LayoutInflater mInflater;
	/**
	 * Set in onAttach and used by the network, toast and keyboard helpers, so those helpers need
	 * the fragment to be attached.
	 */
	protected Activity mContext;
	protected View mView;
	protected boolean mIsInit = false;
	protected EventBus mEventBus;
	protected AlertDialog mAlertDialog;
	protected ImageLoadTool imageLoadTool = new ImageLoadTool();
	protected DisplayImageOptions mOptions;
	protected NetworkImpl networkImpl;
	public interface OnViewHeightChangeListener {
		public void onChanged(View view, int height);
	}

	protected OnViewHeightChangeListener mOnViewHeightChangeListener;

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		mInflater = mContext.getLayoutInflater();
		mEventBus = EventBus.getDefault();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Set before injection in onCreateView so that onViewCreated does not inject a second time.
	 * onViewCreated injects into getView() only when onCreateView ran without this class's
	 * version.
	 */
	private boolean injected = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		injected = true;
		// Runs before injection, so fields filled by injection are still null inside init1.
		init1();
		mView = x.view().inject(this, inflater, container);
		// Passing this as the callback routes every reply to parseJson below. A new helper is
		// built each time the view is created.
		networkImpl=new NetworkImpl(mContext, this);
		networkImpl.initSetting();
		// Images are cached on disk but not in memory.
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true).build();
		return mView;
	}

	protected void init1() {

	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!injected) {
			x.view().inject(this, this.getView());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// EventBus refuses to register the same subscriber twice. onResume runs again after each
		// pause while unregistering waits for onDestroy, so the check is needed.
		if (!mEventBus.isRegistered(this))
			mEventBus.register(this);
		getUserVisibleHint();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mEventBus.isRegistered(this))
			mEventBus.unregister(this);
	}

	/**
	 * Nulling the field after dismissing makes repeated calls do nothing.
	 */
	protected void dissDialog() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * EventBus delivers events to this method on a background thread. The empty body lets
	 * subclasses override only the handlers they need.
	 */
	public void onEventAsync(final AsyncEvent event) {

	}

	/**
	 * Called by EventBus on the UI thread.
	 */
	public void onEventMainThread(final MainEvent event) {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void show() {
		if (mIsInit) {

			mIsInit = false;
			init1();
		}
	}

	public void setOnViewHeightChangeListener(
			OnViewHeightChangeListener mOnViewHeightChangeListener) {
		this.mOnViewHeightChangeListener = mOnViewHeightChangeListener;
	}

	protected void imagefromNetwork(ImageView imageview, String url, DisplayImageOptions options) {
		imageLoadTool.loadImage(imageview, url, options);
	}

	@Override
	public void postNetwork(String url, RequestParams params, String tag) {
		Logger.d(params.toString());
		networkImpl.loadData(url, params, tag, -1, null, NetworkImpl.Request.Post, false);
	}
	@Override
	public void parseJson(int code, JSONObject json, String tag, int id,
			Object data) throws JSONException {
		Logger.json(json.toString());
		// Only retv "0" counts as success, and nothing happens here for it. optString gives "" for
		// a missing key, so a reply without retv is treated as an error. For example,
		// {"retv":"B0002"} posts MSG_TOKEN_FAILE and starts login, while {"retv":"E1","msg":"x"}
		// toasts "x".
		if (!json.optString("retv").equals("0")) {
			if(json.optString("retv").equals("B0002")){//登录失效
				mEventBus.post(new MainEvent(Const.MSG_TOKEN_FAILE));
				Intent intent=new Intent(mContext, LoginPasswordActivity.class);
				// Started from the activity, as a reply can arrive after this fragment is detached.
				mContext.startActivity(intent);
			}else{
				ToastUtil.show(mContext, json.optString("msg"));
			}
		}
	}
	public void showKeyBoard(EditText editText){
		// Focus is requested first because the input method shows for the focused view.
		editText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				 
				inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);	
	}
	public void hideKeyBoard(Activity context,EditText editText){
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
	            Context.INPUT_METHOD_SERVICE);
	        // Hides the keyboard using the window token of the given EditText.
	        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}

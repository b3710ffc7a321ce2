/*
 * Shows one news item, received as a Serializable "news" extra, on the CommonWebActivity screen,
 * with a favorite checkbox and a share dialog. On create it sets the checkbox from the item's
 * collect flag and sends toggles to the set or cancel collect requests. It also posts a read-count
 * request right away. Replies reach parseJson, which calls the parent version and then toasts
 * success for the two collect tags. Sharing opens a bottom dialog that builds ShareSDK parameters
 * from the item, and a completed share posts a share-count request. All four requests send the
 * same parameters built from the item id.
 */
package com.ixronor.lianqin.ui.discovery;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.News;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_news_detail)
public class NewsDetailActivity extends CommonWebActivity{

	@ViewInject(R.id.rb_favorite)
	CheckBox mCb;

	News mNews;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTxtTitle.setText("资讯详情");
		// The starting intent must carry a News under "news", because every later step reads
		// mNews.
		mNews=(News)getIntent().getSerializableExtra("news");
		// The initial state is set before the listener is attached, so opening the screen does not
		// send a collect request.
		mCb.setChecked(mNews.getIsCollect()==1);
		mCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isCheched) {
				if(isCheched){
					// The endpoint key is also used as the tag, which is how parseJson matches the
					// reply.
					postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.SET_COLLECT), CommonManager.the().getSetCollectRp(mNews.getId()), MHttpUtil.SET_COLLECT);
				}else{
					postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.CANCEL_COLLECT), CommonManager.the().getSetCollectRp(mNews.getId()), MHttpUtil.CANCEL_COLLECT);
				}
			}
		});
		postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.ADD_READ), CommonManager.the().getSetCollectRp(mNews.getId()), MHttpUtil.ADD_READ);
	}


	@Override
	public void parseJson(int code, JSONObject json, String tag, int id, Object data) throws JSONException {
		super.parseJson(code, json, tag, id, data);
		// Success toasts appear only when retv is "0".
		if(tag.equals(MHttpUtil.SET_COLLECT)){
			if(json.optString("retv").equals("0")){
				ToastUtil.show(mContext,"收藏成功");
			}
		}else if(tag.equals(MHttpUtil.CANCEL_COLLECT)){
			if(json.optString("retv").equals("0")){
				ToastUtil.show(mContext,"取消收藏成功");
			}
		}
	}

	/**
	 * xUtils binds this handler to the share button's click, so the switch has only the one real
	 * case.
	 */
	@Event(R.id.txt_share)
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_share:
				showShareDialog();
				break;
			default:
				break;
		}
	}


	protected void showShareDialog() {
		View view = mInflater.inflate(R.layout.dialog_post_share, null);
		Holder holder = new ViewHolder(view);
		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(DialogPlus dialog, View view) {
				String title = mNews.getTitle();
				String text = mNews.getIntro();

				// Starts empty, so if decoding fails, flag becomes true and the share falls back
				// to text only.
				String url= "";
				try {
					url = URLDecoder.decode(mNews.getContent(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// When no link exists, the WeChat and QQ targets share plain text instead of a
				// link.
				boolean flag = MCommonUtil.isEmpty(url);
				Platform platform = null;
				switch (view.getId()) {
					case R.id.txt_wx_friend: {// 微信好友
						Platform.ShareParams sp = new Platform.ShareParams();
						if (flag) {
							sp.setShareType(Platform.SHARE_TEXT);
						} else {
							sp.setShareType(Platform.SHARE_WEBPAGE);
							sp.setUrl(url);
						}
						sp.setTitle(title);
						sp.setText(text);
						try {
							sp.setImageUrl(URLDecoder.decode(mNews.getImg(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						platform = ShareSDK.getPlatform(Wechat.NAME);
						platform.share(sp);
						break;
					}
					case R.id.txt_wx_moment: {// 朋友圈
						Platform.ShareParams wxsp = new Platform.ShareParams();
						if (flag) {
							wxsp.setShareType(Platform.SHARE_TEXT);
						} else {
							wxsp.setShareType(Platform.SHARE_WEBPAGE);
							wxsp.setUrl(url);
						}
						wxsp.setTitle(title);
						wxsp.setText(text);
						try {
							wxsp.setImageUrl(URLDecoder.decode(mNews.getImg(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						platform = ShareSDK.getPlatform(WechatMoments.NAME);
						platform.share(wxsp);
						break;
					}
					case R.id.txt_qq:
						Platform.ShareParams qqsp = new Platform.ShareParams();
						if (flag) {
							qqsp.setShareType(Platform.SHARE_TEXT);
						} else {
							// With a link, QQ uses the image share type and carries the link as
							// the title URL.
							qqsp.setShareType(Platform.SHARE_IMAGE);
							qqsp.setTitleUrl(url);
						}
						qqsp.setTitle(title);
						qqsp.setText(text);
						try {
							qqsp.setImageUrl(URLDecoder.decode(mNews.getImg(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						platform = ShareSDK.getPlatform(QQ.NAME);
						platform.share(qqsp);
						break;
					case R.id.txt_sina:
						Platform.ShareParams ssp = new Platform.ShareParams();
						// Weibo ignores flag and gets only the title as text plus the image.
						ssp.setText(title);
						try {
							ssp.setImageUrl(URLDecoder.decode(mNews.getImg(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						platform = ShareSDK.getPlatform(SinaWeibo.NAME);
						platform.share(ssp);
						break;
				}
				// platform stays null when the clicked view is none of the four targets, so no
				// listener is attached then.
				if (null != platform) {
					platform.setPlatformActionListener(mPlatformActionListener);
				}
			}
		};
		showContentDialog(holder, true, DialogPlus.Gravity.BOTTOM, clickListener, null, null, null);
	}

	/**
	 * All three outcomes show a toast, and only a completed share reports to the server through
	 * ADD_SHARE.
	 */
	private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			ToastUtil.show(mContext, R.string.share_fail);
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
			ToastUtil.show(mContext, R.string.share_success);
			postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.ADD_SHARE), CommonManager.the().getSetCollectRp(mNews.getId()), MHttpUtil.ADD_SHARE);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			ToastUtil.show(mContext, R.string.share_cancel);
		}
	};
}

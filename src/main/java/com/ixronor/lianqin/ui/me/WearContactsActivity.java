/*
 * Shows the wearer's contact list (see the class description) in a swipeable list and lets the
 * user add entries, remove them, or hand over admin rights. Each onResume posts a guardian-list
 * request, and parseJson handles the reply: it reorders the entries, records which positions are
 * locked, refills mList and rebuilds the adapter and swipe menu. The delete and transfer buttons
 * open a confirmation dialog that posts an unbind or set-admin request. A success reply to either
 * posts the list request again, so the screen is rebuilt from the server's list. mDeletePosition
 * must be set before deleteContact runs.
 */
package com.ixronor.lianqin.ui.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.WearContactAdapter;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.ixronor.lianqin.view.CustomDeleteDialog;
import com.orhanobut.logger.Logger;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 穿戴联系人列表
 */

@ContentView(R.layout.activity_wear_contacts)
public class WearContactsActivity extends MBaseActivity
{

	private static final String TAG = WearContactsActivity.class.getSimpleName();

	@ViewInject(R.id.lv)
	SlideAndDragListView	mLv;

	/**
	 * Click and menu positions from the list view index straight into this list, so its order must
	 * match the rows shown.
	 */
	List<User>				mList	= new ArrayList<>();

	WearContactAdapter		mAdapter;
	/**
	 * Written by the delete listener or the delete button, and read by deleteContact, which may
	 * run later when the dialog is confirmed.
	 */
	private int			mDeletePosition;
	/**
	 * Rows at these positions ignore the delete and transfer buttons. The same list is handed to
	 * the list view through setListNoMovePos.
	 */
	private List<Integer> mListNoMovePos = new ArrayList<>();

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mTxtTitle.setText(R.string.wear_contact);
		Drawable rightDrawable = getResources().getDrawable(R.mipmap.img_add);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		mTxtRight.setCompoundDrawables(rightDrawable, null, null, null);
		mTxtRight.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// At 20 entries the invite screen is not opened and a toast shows instead. Below
				// that, the current list goes along as a Serializable extra; mList is an
				// ArrayList, so the cast holds.
				if (mList.size() < 20)
				{
					Intent intent = new Intent(mContext, InviteContactActivity.class);
					intent.putExtra("list", (Serializable)mList);
					startActivity(intent);
				}
				else
				{
					ToastUtil.show(WearContactsActivity.this, "添加的联系人不能超过20个");
				}
			}
		});

	}

	@Override protected void onResume()
	{
		super.onResume();
		// Reloading on every resume picks up changes made on the invite or detail screens. Nothing
		// is requested while no user is signed in.
		if (MApp.user != null)
		{
			postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_GUARD_LIST),
				CommonManager.the().getGuardianListRp(MApp.user.getPersonId()), MHttpUtil.GET_GUARD_LIST);
		}
	}

	/**
	 * Runs after each successful list reply. It sets the menu and listeners again and wraps mList
	 * in a new adapter.
	 */
	private void initAdapter()
	{

		Menu menu = new Menu((int)getResources().getDimension(R.dimen.slv_item_height),
			new ColorDrawable(getResources().getColor(R.color.white)), true);
		// Becomes buttonPosition 0 in onMenuItemClick, the delete button.
		menu.addItem(new MenuItem.Builder().setWidth(260)
										  .setBackground(new ColorDrawable(getResources().getColor(R.color.white)))
										  .setDirection(MenuItem.DIRECTION_RIGHT)
										  .setText(mContext.getString(R.string.delete))
										  .setBackground(new ColorDrawable(0xFFFF0000))
										  .setTextColor(getResources().getColor(R.color.white)).setTextSize(16)
										  .build());
		// Becomes buttonPosition 1, the transfer-admin button.
		menu.addItem(new MenuItem.Builder().setWidth(460)
										  .setBackground(new ColorDrawable(
												  getResources().getColor(R.color.colorMain)))
										  .setDirection(MenuItem.DIRECTION_RIGHT).setText("转让管理员")
										  .setTextColor(getResources().getColor(R.color.white)).setTextSize(16)
										  .build());
		mLv.setMenu(menu);

		// Unlike the menu button, this path deletes at once with no confirmation dialog.
		mLv.setOnItemDeleteListener(new SlideAndDragListView.OnItemDeleteListener()
		{
			@Override public void onItemDelete(View view, int position)
			{
				LogUtil.d("onItemDelete");
				mDeletePosition = position;
				deleteContact();
			}
		});
		mLv.setOnListItemLongClickListener(new SlideAndDragListView.OnListItemLongClickListener()
		{
			@Override public void onListItemLongClick(View view, int position)
			{
				Logger.d("onListItemLongClick");
			}
		});
		mLv.setOnListItemClickListener(new SlideAndDragListView.OnListItemClickListener()
		{
			@Override public void onListItemClick(View v, int position)
			{
				Logger.d("onListItemClick");
				// Only an admin opens the detail screen. The flag comes from the latest list reply
				// handled in parseJson.
				if (1 == MApp.me.getIsAdmin())
				{
					Intent intent = new Intent();
					intent.setClass(WearContactsActivity.this, GuardianInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("USER", mList.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		mLv.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener()
		{
			@Override public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction)
			{
				// Both buttons first check the lock list; the Integer is unboxed, so values
				// compare numerically. Example: for a non-admin every row is locked, so both
				// buttons only scroll back. For an admin only row 0, their own entry, is locked,
				// so they cannot delete themselves or transfer to themselves.
				if (direction == MenuItem.DIRECTION_RIGHT)
				{
					switch (buttonPosition)
					{
					case 0://删除
						boolean isFind = false;
						for (Integer i : mListNoMovePos)
						{
							if (i == itemPosition)
							{
								isFind = true;
								break;
							}
						}
						if (isFind)
						{
							return Menu.ITEM_SCROLL_BACK;
						}
						mDeletePosition = itemPosition;
						showDeleteMemberDialog();
						return Menu.ITEM_SCROLL_BACK;
					case 1://转让
						boolean Find = false;
						for (Integer i : mListNoMovePos)
						{
							if (i == itemPosition)
							{
								Find = true;
								break;
							}
						}
						if (Find)
						{
							return Menu.ITEM_SCROLL_BACK;
						}
						User user = mList.get(itemPosition);
						showSetAdminDialog(user.getPhone());
						return Menu.ITEM_SCROLL_BACK;

					}

				}
				// Any other direction leaves the menu as it is.
				return Menu.ITEM_NOTHING;
			}
		});
		mAdapter = new WearContactAdapter(mContext, mList, R.layout.item_wear_contact);
		mLv.setAdapter(mAdapter);
		Log.d(TAG, "initAdapter: 刷新列表");
	}

	/**
	 * Precondition: mDeletePosition must be a valid index into mList. The phone number at that row
	 * selects the contact to unbind.
	 */
	private void deleteContact()
	{
		String phone = mList.get(mDeletePosition).getPhone();
		postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.UNBIND),
			CommonManager.the().getUnbindRp(MApp.user.getPersonId(), phone), MHttpUtil.UNBIND);
	}

	/**
	 * Replies are routed by the tag passed to postNetwork.
	 */
	@Override public void parseJson(int code, JSONObject response, String tag, int pos, Object data)
		throws JSONException
	{
		super.parseJson(code, response, tag, pos, data);
		Log.d(TAG, "parseJson: " + MHttpUtil.GET_GUARD_LIST + " " + tag + " " + MHttpUtil.GET_GUARD_LIST.equals(tag));
		if (MHttpUtil.GET_GUARD_LIST.equals(tag))
		{
			Log.d(TAG, "parseJson: 开始解析");
			Log.d(TAG, response.optString("retv")+" 0 "+response.optString("retv").equals("0"));
			// Success is the string "0" in retv. Any other value leaves the list and the lock
			// positions unchanged.
			if (response.optString("retv").equals("0"))
			{
				Log.d(TAG, "data="+response.optJSONArray("data").toString());
				// fastjson maps each element of the data array to a User.
				List<User> list = JSON.parseArray(response.optJSONArray("data").toString(), User.class);
				Log.d(TAG, "parseJson: =>"+list);
				// If the reply holds no entries, the previous rows stay on screen.
				if (!MCommonUtil.isEmpty(list))
				{
					List<Integer> l = new ArrayList<>();
					int index = -1;
					// The flag is cleared before the scan, so a user who has just given away admin
					// rights ends up as a non-admin. If several entries match, index keeps the
					// last one.
					MApp.me.setIsAdmin(0);
					for (int i = 0; i < list.size(); i++)
					{
						User user = list.get(i);
						if (MApp.me.getPhone().equals(user.getPhone()) && user.getIsAdmin() == 1)
						{
							index = i;
							MApp.me.setIsAdmin(1);
						}
						// l ends up holding every index from 0 to n-1, used as the all-locked set
						// for a non-admin.
						l.add(i);
					}
					// The signed-in admin is moved to the top and only position 0 is locked. For
					// example, with three entries and the admin at index 2, the order becomes 2,
					// 0, 1. When the user is not the admin, every position is locked. The locks
					// of the list shown before are dropped first.
					mListNoMovePos.clear();
					if (index != -1)
					{
						User user = list.get(index);
						list.remove(index);
						list.add(0, user);
						mListNoMovePos.add(0);
					}
					else
					{
						mListNoMovePos.addAll(l);
					}
					mLv.setListNoMovePos(mListNoMovePos);
					mList.clear();
					mList.addAll(list);
					Log.d(TAG, "parseJson: mList.size()="+mList.size());
					initAdapter();
				}
			}
		}
		else if (MHttpUtil.UNBIND.equals(tag))
		{
			// A failed unbind is ignored; only success triggers a reload.
			if (response.optString("retv").equals("0"))
			{
				postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_GUARD_LIST),
					CommonManager.the().getGuardianListRp(MApp.user.getPersonId()), MHttpUtil.GET_GUARD_LIST);
			}
		}
		else if (MHttpUtil.SET_ADMIN.equals(tag))
		{
			// After a transfer the reload runs the scan again. The current user is then no longer
			// admin, so every row becomes locked.
			if (response.optString("retv").equals("0"))
			{
				ToastUtil.show(mContext, "转让管理员成功");
				postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_GUARD_LIST),
					CommonManager.the().getGuardianListRp(MApp.user.getPersonId()), MHttpUtil.GET_GUARD_LIST);
			}
		}
	}

	private void showDeleteMemberDialog()
	{
		CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
		builder.setTitle("确定要删除该联系人吗？");
		final CustomDeleteDialog dialog = builder.create();
		// On confirm, the row at mDeletePosition is deleted; that position was stored before this
		// dialog opened.
		builder.setRightButton("确定", new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface dialogInterface, int i)
			{
				deleteContact();
				dialog.dismiss();
			}
		});
		builder.update();
		dialog.show();
	}

	private void showSetAdminDialog(final String phone)
	{
		CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
		builder.setTitle("确定要转让管理员？");
		final CustomDeleteDialog dialog = builder.create();
		// The phone number was taken when the button was tapped, so a list reload before
		// confirming does not change the target.
		builder.setRightButton("确定", new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface dialogInterface, int i)
			{
				postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.SET_ADMIN),
					CommonManager.the().getSetAdminRp(MApp.user.getPersonId(), phone), MHttpUtil.SET_ADMIN);
				dialog.dismiss();
			}
		});
		builder.update();
		dialog.show();
	}
}

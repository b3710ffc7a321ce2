/*
 * Binds contacts into list rows showing name, phone and relation, plus an admin badge for contacts
 * flagged as admin. The trailing arrow on each row depends on the signed-in user held in MApp.me,
 * not on the contact. It is shown only when that user's isAdmin is 1.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.model.User;

import java.util.List;

/**
 * 联系人列表
 */
public class WearContactAdapter extends BaseListAdapter<User> {

    public WearContactAdapter(Context context, List<User> adList, int res) {
        super(context, adList, res);
    }

    @Override
    public View getChildView(int position, View view, ViewGroup viewGroup) {
        TextView txtName = BaseImageAdapter.ViewHolder.get(view, R.id.txt_name);
        TextView txtRole = BaseImageAdapter.ViewHolder.get(view, R.id.txt_role);
        TextView txtMobile = BaseImageAdapter.ViewHolder.get(view, R.id.txt_mobile);
        TextView txtAdmin = BaseImageAdapter.ViewHolder.get(view, R.id.txt_admin);
        ImageView imgIcon = BaseImageAdapter.ViewHolder.get(view, R.id.img_pic);
        View imgRight = BaseImageAdapter.ViewHolder.get(view, R.id.img_right);

        // The same value applies to every row, so all arrows are shown together or hidden
        // together.
        int isAdmin = MApp.me.getIsAdmin();
        if (1 == isAdmin) {
            imgRight.setVisibility(View.VISIBLE);
        } else {
            imgRight.setVisibility(View.GONE);
        }
        final User friend = mList.get(position);
        txtName.setText(friend.getName());
        txtMobile.setText(friend.getPhone());
        txtRole.setText(friend.getRelation());
        // INVISIBLE keeps the badge's space in the layout, unlike GONE, so rows with and without
        // the badge keep the same layout.
        txtAdmin.setVisibility(friend.getIsAdmin() == 1 ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}

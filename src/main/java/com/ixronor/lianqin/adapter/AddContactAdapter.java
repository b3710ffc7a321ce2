/*
 * Renders a Contact row by looking up its number, role and name text views and returning the
 * supplied convertView.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.Contact;

import java.util.List;

public class AddContactAdapter extends BaseListAdapter<Contact> {

	/**
	 * rowResID is the row layout resource handed to the superclass with the list.
	 */
	public AddContactAdapter(Context context, List<Contact> list, int rowResID) {
		super(context, list, rowResID);
	}

	@Override
	public View getChildView(int position, View convertView, ViewGroup parent) {
		TextView txtNumber = ViewHolder.get(convertView, R.id.txt_number);
		TextView txtRole = ViewHolder.get(convertView, R.id.txt_role);
		TextView txtName = ViewHolder.get(convertView, R.id.txt_name);
		Contact item = mList.get(position);
		
		return convertView;
	}

}

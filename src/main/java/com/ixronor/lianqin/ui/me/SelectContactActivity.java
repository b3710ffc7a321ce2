/*
 * Shows a contact list with a "next" button that moves on to StartActivity and closes this screen.
 * The list starts empty, and taps on its items do nothing, so in practice the screen is a
 * pass-through step.
 */
package com.ixronor.lianqin.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.AddContactAdapter;
import com.ixronor.lianqin.adapter.BaseImageAdapter;
import com.ixronor.lianqin.model.Contact;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.ui.login.StartActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_contact)
public class SelectContactActivity extends MBaseActivity {

    @ViewInject(R.id.lv)
    ListView mLv;

    /**
     * Nothing in this class adds to the list, so the adapter is given an empty list.
     */
    List<Contact> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText(R.string.add_contact);

        setAdapter(mList);


    }

    private void setAdapter(List<Contact> list) {
        AddContactAdapter adapter = new AddContactAdapter(mContext, list, R.layout.item_contact);
        mLv.setAdapter(adapter);

        // Item taps reach this listener, which takes no action.
        adapter.setOnCustomClickListener(new BaseImageAdapter.OnCustomClickListener() {
            @Override
            public void onClick(View clickView, int position) {
            }
        });
    }

    @Event({R.id.btn_next})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                next();
                break;

        }

    }

    /**
     * finish() after starting StartActivity removes this screen, so Back does not return to it.
     */
    private void next() {
        Intent intent = new Intent(mContext, StartActivity.class);
        startActivity(intent);
        finish();
    }

}

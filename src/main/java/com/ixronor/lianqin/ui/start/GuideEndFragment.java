/*
 * The last guide page: a GuideFragment whose OK button opens password login and finishes the guide
 * activity.
 */
package com.ixronor.lianqin.ui.start;

import android.content.Intent;
import android.view.View;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.login.LoginPasswordActivity;

public class GuideEndFragment extends GuideFragment {
    @Override
    public void onResume() {
        super.onResume();
        // The listener is set after super.onResume, once mView exists; finishing the host keeps
        // the guide out of the back stack.
        mView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginPasswordActivity.class));
                getActivity().finish();
            }
        });
    }
}

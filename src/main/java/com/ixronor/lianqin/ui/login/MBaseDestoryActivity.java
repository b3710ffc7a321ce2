/*
 * Base screen that finishes itself when a MainEvent of type Const.MSG_LOGINED arrives, after first
 * passing the event to the base handler.
 */
package com.ixronor.lianqin.ui.login;

import com.ixronor.lianqin.model.event.MainEvent;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.Const;

public class MBaseDestoryActivity extends MBaseActivity {


    @Override
    public void onEventMainThread(MainEvent event) {
        super.onEventMainThread(event);
        event.getBundle();
        switch (event.getType()) {
            case Const.MSG_LOGINED:
                finish();
                break;
        }
    }
}

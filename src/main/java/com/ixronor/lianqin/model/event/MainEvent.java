/*
 * EventBusEvent subclass that MBaseActivity.onEventMainThread receives. Each constructor forwards
 * its arguments unchanged, and type MSG_TOKEN_FAILE makes that handler close the activity.
 */
package com.ixronor.lianqin.model.event;

import android.os.Bundle;

/**
 * @说明: ui通信
 */
public class MainEvent extends EventBusEvent {
    public MainEvent() {
    }

    public MainEvent(int type, Bundle bundle, Object data) {
        super(type, bundle, data);
    }

    public MainEvent(int type, Bundle bundle) {
        super(type, bundle);
    }

    public MainEvent(int type, Object data) {
        super(type, data);
    }

    public MainEvent(int type) {
        super(type);
    }
}

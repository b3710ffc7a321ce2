/*
 * EventBusEvent subclass whose constructors all forward type, bundle and data unchanged to the
 * parent; its own class lets subscribers tell it apart from MainEvent.
 */
package com.ixronor.lianqin.model.event;

import android.os.Bundle;

/**
 * @说明: 异步通信
 */
public class AsyncEvent extends EventBusEvent {
    public AsyncEvent() {
    }

    public AsyncEvent(int type, Bundle bundle, Object data) {
        super(type, bundle, data);
    }

    public AsyncEvent(int type, Bundle bundle) {
        super(type, bundle);
    }

    public AsyncEvent(int type, Object data) {
        super(type, data);
    }

    public AsyncEvent(int type) {
        super(type);
    }
}

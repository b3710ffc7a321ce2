/*
 * There are no setters, so an event is fixed once built. The shorter constructors chain to the
 * three-argument one and pass null for whatever they leave out. A receiver switches on getType and
 * null-checks the bundle or payload it expects.
 */
package com.ixronor.lianqin.model.event;

import android.os.Bundle;

/**
 * @说明: EventBus消息基类, type为消息类型(见Const), bundle和data为附带数据
 */
public class EventBusEvent {
    private int type;
    private Bundle bundle;
    private Object data;

    /**
     * Leaves type 0 and both payloads null.
     */
    public EventBusEvent() {
    }

    public EventBusEvent(int type, Bundle bundle, Object data) {
        this.type = type;
        this.bundle = bundle;
        this.data = data;
    }

    public EventBusEvent(int type, Bundle bundle) {
        this(type, bundle, null);
    }

    public EventBusEvent(int type, Object data) {
        this(type, null, data);
    }

    public EventBusEvent(int type) {
        this(type, null, null);
    }

    public int getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Object getObject() {
        return data;
    }
}

/*
 * Stand-in for Umeng push's registration callback (a push service, not rebuilt).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String msg);
}

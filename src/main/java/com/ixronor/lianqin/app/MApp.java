/*
 * Sets up app-wide services once per process at startup. These are an optional server host
 * override, logging, the xUtils database, the image loader, Umeng push registration and Bugly. It
 * also holds the logged-in guardian, the selected elder and that elder's id in static fields,
 * which screens such as the reminder editor read to decide whether to contact the server.
 */
package com.ixronor.lianqin.app;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixronor.lianqin.BuildConfig;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.util.MHttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.Bugly;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * @说明: 全局Application, 初始化各组件并保存全局状态.
 * Umeng and Bugly take their keys (UMENG_APPKEY, UMENG_CHANNEL, UMENG_MESSAGE_SECRET, BUGLY_APPID)
 * from the manifest's meta-data.
 */
public class MApp extends Application {

    /**
     * 登录的监护人
     */
    public static User me;
    /**
     * 当前选择的老人
     */
    public static User user;
    /**
     * 当前老人的id
     */
    public static int personId;
    /**
     * Set in onCreate; null before that runs.
     */
    public static DbManager dbManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // The server may be pointed elsewhere, e.g. -Dlianqin.host=http://127.0.0.1:8080/api/
        String host = System.getProperty("lianqin.host");
        // Without the property, MHttpUtil.HOST keeps its built-in value.
        if (host != null) {
            MHttpUtil.HOST = host;
        }
        // Full Logger output only when the build sets LOG_DEBUG; otherwise logging is off.
        Logger.init("lianqin").logLevel(BuildConfig.LOG_DEBUG ? LogLevel.FULL : LogLevel.NONE);

        // xUtils is initialised here, before getDb is called on it below.
        x.Ext.init(this);
        x.Ext.setDebug(BuildConfig.DEBUG);
        dbManager = x.getDb(new DbManager.DaoConfig()
                .setDbName("lianqin.db")
                .setDbVersion(1)
                .setAllowTransaction(true));

        // The default configuration; ImageLoadTool's displayImage calls depend on this init having
        // run.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The token is only logged; nothing here stores it.
                Logger.d("push deviceToken=" + deviceToken);
            }

            @Override
            public void onFailure(String code, String msg) {
                Logger.e("push register failed " + code + " " + msg);
            }
        });

        // A missing BUGLY_APPID passes null as the app id.
        Bugly.init(this, getMetaData("BUGLY_APPID"), BuildConfig.DEBUG);
    }

    /**
     * @return manifest中application的meta-data, 没有时为null
     */
    private String getMetaData(String key) {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // An application with no meta-data at all gives null rather than throwing.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

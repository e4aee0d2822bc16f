/*
 * Application entry point: a static block registers the default header and footer for every
 * SmartRefreshLayout, and onCreate stores the running instance and starts the push SDK with
 * GeTuiIntentService as its service. The static getters read that stored instance, so they are
 * meant for use after onCreate has run.
 */
package com.garvorix.fangshui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.igexin.sdk.PushManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.manggeek.android.geek.GeekApplication;
import com.garvorix.fangshui.service.GeTuiIntentService;

public class BaseApplication extends GeekApplication {

    private static BaseApplication application;

    static {
        // Runs once when the class loads, before any layout is inflated, so every
        // SmartRefreshLayout without its own header or footer gets the classic ones.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, GeTuiIntentService.class);
    }

    /** 个推 client id */
    public static String getCid() {
        return PushManager.getInstance().getClientid(application);
    }

    public static Context getContext() {
        return application;
    }

    /** null when the package can't be read */
    public static PackageInfo getPackageInfo() {
        try {
            return GeekApplication.getPackageInfo();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

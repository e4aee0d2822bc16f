// Stand-in for the WeChat SDK's WXAPIFactory: the API it makes finds no WeChat app to pay with, so
// nothing is ever sent or paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** The context is only kept here (callers may pass an Activity that is not attached yet). */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            /** Whether the WeChat app is installed on the device. */
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            /** Nothing can hand the request to WeChat here: not sent. */
            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}

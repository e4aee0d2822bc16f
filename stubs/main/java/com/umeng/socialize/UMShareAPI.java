// Stand-in for UMeng's UMShareAPI. Login answers with one stand-in account per platform (a stable
// uid, a name and an empty avatar URL), since no WeChat/QQ app is present to log in with.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    /** UMeng's action code for "get the user's profile". */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /**
     * Answers later, on the main thread: onStart, then onComplete with the platform's stand-in
     * account: "uid" ("stand-in-wechat-uid", "stand-in-qq-uid"), "name" and "iconurl".
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String key = platform == SHARE_MEDIA.WEIXIN ? "wechat" : platform.name().toLowerCase(Locale.ROOT);
                Map<String, String> data = new HashMap<>();
                data.put("uid", "stand-in-" + key + "-uid");
                data.put("name", "stand-in " + key + " user");
                data.put("iconurl", "");
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /** Nothing comes back from share/login apps here, so there is nothing to forward. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

// Stand-in for GeTui's PushManager: no push server here; it gives the install a client id (kept in
// SharedPreferences) and hands it to the app's intent service.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CID = "cid";

    private static PushManager instance;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Registers this install: creates its client id once. */
    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_CID, null) == null) {
            prefs.edit().putString(KEY_CID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** Starts the app's intent service with the client id, as the SDK does once registered. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        String cid = getClientid(context);
        if (cid != null) {
            context.startService(new Intent(context, service).putExtra(GTIntentService.EXTRA_CLIENT_ID, cid));
        }
    }

    /** The install's client id; null until initialize has run. */
    public String getClientid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CID, null);
    }
}

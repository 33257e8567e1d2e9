// Stand-in for the Getui push SDK: no push service on the device, so nothing registers and there is no client id.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    /**
     * Without a push service no client id is ever assigned.
     */
    public String getClientid(Context context) {
        return null;
    }
}

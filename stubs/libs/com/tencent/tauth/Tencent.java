// Stand-in for the QQ (Tencent) SDK: no QQ app on the device, so sign-in reports an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * No sign-in can ever succeed, so there is never a session.
     */
    public boolean isSessionValid() {
        return false;
    }

    /**
     * There is no QQ app to sign in with, so the listener hears of the error at once.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError());
        return -1;
    }

    /**
     * No QQ activity was ever started, so no result belongs to it.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}

// Stand-in for the Weibo SDK: no Weibo app on the device, so sign-in fails and nothing is shared.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    /**
     * The returned client reports Weibo as not installed; with no app, no share response ever
     * arrives to hand on.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }
        };
    }
}

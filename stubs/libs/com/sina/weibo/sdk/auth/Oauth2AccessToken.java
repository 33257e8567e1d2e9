// Stand-in for the Weibo SDK: no Weibo app on the device, so sign-in fails and nothing is shared.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private String uid;

    /**
     * Reads the uid from an authorization bundle.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (bundle != null) {
            accessToken.uid = bundle.getString("uid");
        }
        return accessToken;
    }

    public String getUid() {
        return uid;
    }
}

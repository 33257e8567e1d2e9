// Stand-in for the Weibo SDK: no Weibo app on the device, so sign-in fails and nothing is shared.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;

public class UsersAPI {
    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    /**
     * There is no Weibo service to ask, so the profile request fails.
     */
    public String showSync(long uid) {
        throw new WeiboException("Weibo is not available");
    }
}

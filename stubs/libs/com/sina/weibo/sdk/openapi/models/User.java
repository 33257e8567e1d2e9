// Stand-in for the Weibo SDK: no Weibo app on the device, so sign-in fails and nothing is shared.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String id;
    public String screen_name;
    public String name;
    public String location;
    public String gender;
    public String avatar_large;

    /**
     * Reads a profile from its JSON text; null for null or unreadable text.
     */
    public static User parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            User user = new User();
            user.id = object.optString("id", "");
            user.screen_name = object.optString("screen_name", "");
            user.name = object.optString("name", "");
            user.location = object.optString("location", "");
            user.gender = object.optString("gender", "");
            user.avatar_large = object.optString("avatar_large", "");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}

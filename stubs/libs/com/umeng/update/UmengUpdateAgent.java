// Stand-in for the Umeng update agent: no update service, so an update check finds nothing to do.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private UmengUpdateAgent() {
    }

    public static void silentUpdate(Context context) {
    }
}

// Replacement for the DualCache 2.2 context holder: keeps the application context the caches use for their disk folder.
package com.vincentbrison.openlibraries.android.dualcache.lib;

import android.content.Context;

public final class DualCacheContextUtils {
    private static Context context;

    private DualCacheContextUtils() {
    }

    public static void setContext(Context context) {
        DualCacheContextUtils.context = context;
    }

    public static Context getContext() {
        return context;
    }
}

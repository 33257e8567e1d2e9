/*
 * Keeps one CookieInterceptor for the whole process, created on first request and bound to the
 * application context and the PetQuestApplication instance.
 */
package com.talrevex.petquest.System;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CookieInterceptor_
        extends CookieInterceptor {

    private Context context_;
    private static CookieInterceptor_ instance_;

    private CookieInterceptor_(Context context) {
        context_ = context;
    }

    public static CookieInterceptor_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current view notifier while the singleton is built and restores it
            // afterwards, so construction does not attach to whatever notifier is active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Uses the application context so the singleton never holds an Activity passed in by
            // the caller.
            instance_ = new CookieInterceptor_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    public static CookieInterceptor_ getInstance_(Context context, Object rootFragment) {
        return getInstance_(context);
    }

    private void init_() {
        // Fills the @App field that intercept reads for cookie values.
        petQuestApplication = PetQuestApplication_.getInstance();
    }

}

/*
 * Provides the one shared NewQueryData: the first getInstance_ call builds it from the application
 * context and sets its application field, and later calls return that same object and ignore their
 * arguments.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.content.Context;

import com.talrevex.petquest.System.PetQuestApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewQueryData_
    extends NewQueryData
{

    private Context context_;
    private static NewQueryData_ instance_;

    private NewQueryData_(Context context) {
        context_ = context;
    }

    public static NewQueryData_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is swapped for null while the instance is built and
            // put back afterwards, leaving the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NewQueryData_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    public static NewQueryData_ getInstance_(Context context, Object rootFragment) {
        return getInstance_(context);
    }

    private void init_() {
        application = PetQuestApplication_.getInstance();
    }

}

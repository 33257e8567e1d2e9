/*
 * Subclass that sets the application field in onCreate and, for intents whose action is
 * "updateUserData", runs updateUserData on the worker thread. Its nested builder creates such
 * intents for a given context, and intents with any other action do nothing.
 */
package com.talrevex.petquest.System;

import android.content.Context;
import android.content.Intent;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final  class PetQuestIntentService_ extends PetQuestIntentService {
    public static final String ACTION_UPDATE_USER_DATA = "updateUserData";
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }


    @Override
    public void onCreate() {
        // Runs before super.onCreate, so the application field is set before any intent is
        // handled.
        init_();
        super.onCreate();
    }


    @Override
    public void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        String action = intent.getAction();
        if (ACTION_UPDATE_USER_DATA.equals(action)) {
            // The action string must match ACTION_UPDATE_USER_DATA exactly; other actions fall
            // through.
            super.updateUserData();
        }
    }

    private void init_() {
        petQuestApplication = PetQuestApplication_.getInstance();
    }

    public static class IntentBuilder_
            extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, PetQuestIntentService_.class);
        }

        public IntentBuilder_ updateUserData() {
            // Tags the intent with the action that onHandleIntent checks.
            return action(ACTION_UPDATE_USER_DATA);
        }
    }

}

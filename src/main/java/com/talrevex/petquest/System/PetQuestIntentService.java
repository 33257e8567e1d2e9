/*
 * Background service whose one action refreshes the signed-in user from the server through the
 * application object; onHandleIntent is empty here because the subclass dispatches on the action
 * name.
 */
package com.talrevex.petquest.System;

import android.app.IntentService;
import android.content.Intent;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EIntentService;
import org.androidannotations.annotations.ServiceAction;

@EIntentService
public class PetQuestIntentService extends IntentService {
    public PetQuestIntentService(){
        // The name is given to the service's worker thread.
        super("petquest");
    }

    @App
    PetQuestApplication petQuestApplication;

    @Override
    protected void onHandleIntent(Intent intent) {


    }
    @ServiceAction
    public void updateUserData(){
        // Only a user already cached locally with an id is refreshed.
        if(petQuestApplication.getCachedUser()!=null && petQuestApplication.getCachedUser().getId()!=null){
            petQuestApplication.updateCurrentUser();
        }
    }

}

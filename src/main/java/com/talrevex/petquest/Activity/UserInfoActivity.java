package com.talrevex.petquest.Activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.talrevex.petquest.Activity.Login.Login_;
import com.talrevex.petquest.System.PetQuestApplication;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class UserInfoActivity extends BaseActivity {
    @ViewById
    protected ImageView back;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        PetQuestApplication application = (PetQuestApplication) getApplication();
        if (application.getCachedUser() == null) {
            Login_.intent(this).start();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PetQuestApplication application = (PetQuestApplication) getApplication();
        if (application.getCachedUser() == null) {
            finish();
        }
    }

    /**
     * Runs once the views are bound, before the subclass's own @AfterViews methods, and schedules
     * the refresh of the signed-in user.
     */
    @AfterViews
    public void loadViews() {
        _updateUserData();
    }

    /**
     * Refreshes the signed-in user from the server (updateCurrentUser also stores it), then hands
     * whether a user came back to updateUi on the UI thread.
     */
    @Background(id = "_updateUserData", delay = 30000, serial = "_updateUserData")
    public void _updateUserData() {
        PetQuestApplication application = (PetQuestApplication) getApplication();
        updateUi(application.updateCurrentUser() != null);
    }

    /**
     * Called on the UI thread after each refresh; screens that show user data override it.
     */
    @UiThread
    public void updateUi(Boolean result) {
    }
}

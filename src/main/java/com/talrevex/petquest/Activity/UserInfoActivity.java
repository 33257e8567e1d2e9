package com.talrevex.petquest.Activity;

import android.os.Bundle;

import com.talrevex.petquest.Activity.Login.Login_;
import com.talrevex.petquest.System.PetQuestApplication;

import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class UserInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        PetQuestApplication application = (PetQuestApplication) getApplication();
        if (application.getUser() == null) {
            Login_.intent(this).start();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PetQuestApplication application = (PetQuestApplication) getApplication();
        if (application.getUser() == null) {
            finish();
        }
    }
}

/*
 * Account settings screen. It sets its title, opens the about-us page on request, and on logout
 * wipes the application's caches, in-memory session state and stored preferences before sending
 * the user to login. The back control uses the inherited onBackPressed, since it is not overridden
 * here.
 */
package com.talrevex.petquest.Activity.etc.Account;

import android.widget.TextView;

import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.Activity.Login.Login_;
import com.talrevex.petquest.Activity.etc.AboutUs.AboutUs_;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.System.Preferences_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.account_setting)
public class AccountSetting extends BaseActivity {

    @App
    PetQuestApplication application;
    @Pref
    Preferences_ preferences;

    @ViewById
    TextView title;


    @Click
    public void back() {
        onBackPressed();
    }

    @AfterViews
    public void initViews() {
        title.setText("账户设置");
    }

    @Click
    public void about() {
        AboutUs_.intent(this).start();
    }

    /**
     * Logout clears every cache held by the application, the in-memory user and both session
     * cookies (rememberMe and SID: the requests carry both), and all
     * stored preferences before it opens login.
     */
    @Click
    public void logout() {
        application.getBlogCache().invalidate();
        application.getUserCache().invalidate();
        application.getPetCache().invalidate();
        application.getQueryPriceCache().invalidate();
        application.getQueryCache().invalidate();
        application.setUser(null);
        application.setCookie(null);
        application.setSID(null);
        // apply() writes the cleared preferences in the background, so login starts without
        // waiting for the disk write.
        preferences.edit().clear().apply();
        Login_.intent(this).start();
        // Finishing after starting login removes this screen from the back stack, so back from
        // login does not return to a logged-out settings page.
        finish();
    }
}

/*
 * Startup screen that checks whether the installed build is still supported and then restores a
 * saved session before opening the home screen. After the views are bound, getVersion runs on a
 * background thread and asks the server for a minimum and a current version; if that fails it
 * falls back to the values saved from the last good reply. checkVersion then runs on the UI thread
 * and either blocks an outdated build with an update prompt or continues to checkLoginStatus. A
 * stored cookie leads to cookieLogin, which confirms the session with the server; every other
 * outcome opens Home_ and finishes this activity.
 */
package com.talrevex.petquest.Activity.Welcome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;
import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.Activity.Home.Home_;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.CookieInterceptor;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.System.Preferences_;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.User;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_welcome)
public class Welcome extends BaseActivity {

    @ViewById
    ImageView welcome;
    /**
     * Holds the cookie and the last minVersion/currentVersion pair; both survive restarts and
     * serve as the offline fallback.
     */
    @Pref
    Preferences_ preferences;
    @App
    PetQuestApplication petQuestApplication;
    @Bean
    CookieInterceptor cookieInterceptor;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push SDK is set up with the application context so it does not hold on to this
        // short-lived activity.
        PushManager.getInstance().initialize(this.getApplicationContext());
    }

    @UiThread
    public void startLogin()
    {
        // Both the no-session path and the failed-login path land on Home_; finishing keeps this
        // screen out of the back stack.
        Home_.intent(this).start();
        finish();
    }

    @AfterViews
    public void initViews()
    {
        getVersion();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The splash image is loaded on every resume because onPause clears it.
        Glide.with(this).load(R.drawable.welcome).dontAnimate().fitCenter().into(welcome);

    }

    @UiThread
    public void checkLoginStatus() {
        // A missing cookie reads as null, which sends the user straight to Home_ without a server
        // call.
        String cookie = preferences.cookie().getOr(null);
        if(cookie != null){
            petQuestApplication.setCookie(cookie);
            // The cookie is set on the application before cookieLogin runs, so the request it
            // makes can carry it.
            cookieLogin();
        }else
            startLogin();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the splash image and Glide's memory cache while the screen is hidden.
        Glide.clear(welcome);
        Glide.get(this).clearMemory();
    }

    @Background
    public void getVersion()
    {
        // This network call runs off the UI thread because of @Background; a null result or a
        // nonzero error code counts as failure.
        ResponseTemp<Map<String, String>> result = petQuestApplication.getApi().getVersion();
        if(result != null && result.getStatus().getError() == 0)
        {
            checkVersion(result.getResult());
        }
        else
        {
            int minVerStore = preferences.minVersion().getOr(-1);
            int curVerStore = preferences.currentVersion().getOr(-1);
            // Either stored value at -1 means no earlier reply was saved, so the version check is
            // skipped with a null map.
            if(minVerStore == -1 || curVerStore == -1)
            {
                checkVersion(null);
            }else
            {
                // Rebuilds the server's reply shape from the saved values, e.g. stored 3 and 5
                // become {"minVersion":"3","currentVersion":"5"}.
                Map<String, String> map = new HashMap<String, String>();
                map.put("minVersion", String.valueOf(minVerStore));
                map.put("currentVersion", String.valueOf(curVerStore));
                checkVersion(map);
            }
        }
    }

    @UiThread
    public void checkVersion(Map<String, String> map)
    {
        // A null map means no version data exists, so login goes ahead without any version gate.
        if(map==null)
        {
            checkLoginStatus();
            return;
        }
          /*
                检查min_version
                 */
        Integer minVersion = Integer.parseInt(map.get("minVersion"));
        Integer currentVersion = Integer.parseInt(map.get("currentVersion"));
        // Values are saved only when both are nonzero, e.g. min 0 with current 5 leaves the
        // earlier saved pair untouched.
        if(minVersion != 0 && currentVersion != 0) {
            preferences.edit().minVersion().put(minVersion).apply();
            preferences.edit().currentVersion().put(currentVersion).apply();
        }
        // 41 remains the code only if the package lookup below throws NameNotFoundException.
        int code =41;
        try{
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(),0);
            code = pi.versionCode;
        }catch (PackageManager.NameNotFoundException e) {
            //do nothing
        }
        WebView w = new WebView(this);
        w.getSettings().getUserAgentString();
        // A version code of zero or less is treated as 9999, which passes any minimum below 9999.
        if(code<=0)code=9999;
        // Example: installed code 2 against minVersion 3 shows the prompt; code 3 or above goes on
        // to the login check.
        if(code<minVersion) {
            // The dialog cannot be cancelled and has only one button, which opens the update page
            // in a browser and closes this screen.
            AlertDialog al = new AlertDialog.Builder(this).setTitle("当前版本过低").setMessage("是否前往萌爪医生网站更新？")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("http://www.app-vendor.example/info/app");
                            intent.setData(content_url);
                            startActivity(intent);
                            finish();
                        }
                    }).setCancelable(false).create();
            al.show();
        }else
        {
            checkLoginStatus();
        }
    }

    @UiThread
    public void autoLogin()
    {
        // updateAll is a @Background call, so syncing starts and Home_ opens without waiting for
        // it to finish.
        updateAll();
        Home_.intent(this).start();
        Glide.get(this).clearMemory();
        finish();
    }
    @Background
    public void updateAll() {petQuestApplication.syncMyData();}

    @UiThread
    public void cookieLoginFail() {
        // Shown only when the user request returned null; the user still reaches Home_ afterwards.
        showToast("自动登陆失败，请在网络良好的情况下重试", Toast.LENGTH_SHORT);
        startLogin();
    }

    @Background
    public void cookieLogin()
    {
        ResponseTemp<User> result = petQuestApplication.getApi().getCurrentUser();
        // Null is taken as a network failure, unlike a reply that carries a nonzero error code.
        if(result == null)
        {
            cookieLoginFail();
        }
        else
        {
            if (result.getStatus().getError()==0) {
                // The cookie held by the application is saved again only after the server accepts
                // the session.
                preferences.edit().cookie().put(petQuestApplication.getCookie()).apply();
                petQuestApplication.setUser(result.getResult());
                petQuestApplication.updateCurrentUser();
                autoLogin();
            } else {
                // The server rejected the session, so Home_ opens with no toast.
                startLogin();
            }
        }
    }
}

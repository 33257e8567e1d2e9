/*
 * Signs a user in by name and password. The login button checks both fields and shows a
 * non-cancelable progress dialog. It then hands a map of the username and the Commons.sha1 result
 * of the password to Login, which adds rememberMe and calls the API on a background thread.
 * ResponseHandler updates that same dialog on the UI thread: it shows an error for a null response
 * or a non-zero status error, and otherwise stores the cookie and starts prepare. prepare
 * refreshes the user's data in the background and then closes the screen. mDialog is shared across
 * these steps, so login_button must run before the handlers touch it.
 */
package com.talrevex.petquest.Activity.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.j256.ormlite.dao.Dao;
import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.Activity.etc.BugReport_;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.DatabaseHelper;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.System.Preferences_;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EActivity(R.layout.name_login)
public class NameLogin extends BaseActivity {
    @ViewById
    ImageView talrevexText;
    @ViewById
    EditText username;
    @ViewById
    EditText password;
    /**
     * Created for each login attempt in login_button, then reused by ResponseHandler and prepare
     * to show progress, error or completion.
     */
    SweetAlertDialog mDialog;
    @App
    PetQuestApplication petQuestApplication;
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<Query, Integer> queryDao;
    @Pref
    Preferences_ pref;

    @AfterViews
    public void initViews() {
        Glide.with(this).load(R.drawable.welcome_text).dontAnimate().fitCenter().into(talrevexText);
    }

    @Click
    public void login_button() {
        Map data = new HashMap();

        // The empty checks run on the untrimmed text. A field holding only spaces passes here and
        // is sent as an empty string after the trim below.
        if ("".equals(username.getText().toString())) {
            showToast(getString(R.string.login_no_username), Toast.LENGTH_SHORT);
        } else if ("".equals(password.getText().toString())) {
            showToast(getString(R.string.login_no_password), Toast.LENGTH_SHORT);
        } else {
            // Non-cancelable, so back does not close the progress state while the request runs;
            // ResponseHandler turns this same dialog into the result.
            mDialog = new SweetAlertDialog(this);
            mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            mDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.mz_blue));
            mDialog.setTitleText("登录中");
            mDialog.setCancelable(false);
            mDialog.show();

            data.put("username", username.getText().toString().trim());
            data.put("password", Commons.sha1(password.getText().toString().trim()));
            Login(data);
        }
    }

    @Click
    public void trouble() {
        final Activity login = this;
        // The first item starts Forget_ and the second starts BugReport_, both launched from this
        // activity.
        new AlertDialog.Builder(this).setItems(new String[]{"用手机号重置密码", "问题及意见反馈"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (i == 0) {
                    Forget_.intent(login).start();
                    dialogInterface.dismiss();
                } else if (i == 1) {
                    BugReport_.intent(login).start();
                }

            }
        }).show();
    }

    /**
     * Runs off the UI thread because the API call returns its result synchronously; the result
     * goes to ResponseHandler, which is posted back to the UI thread.
     */
    @Background
    public void Login(Map data) {
        data.put("rememberMe", new Boolean(true));
        ResponseTemp loginResponse = petQuestApplication.getApi().login(data);
        ResponseHandler(loginResponse);
    }

    @UiThread
    public void ResponseHandler(ResponseTemp loginResponse) {
        // A null response is shown as a connection failure; the status is read only after this
        // check.
        if (loginResponse == null) {
            mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            mDialog.setTitleText("无法连接到服务器").setCancelable(false);
            mDialog.setConfirmText("我知道了").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        } else if (loginResponse.getStatus().getError() == 0) {
            if (mDialog != null) {
                mDialog.setTitleText("登陆完成");
            }
            mDialog.setContentText("正在读取我的信息");

            // Copies the static PetQuestApplication.cookie into the application's cached cookie,
            // then saves the application's getCookie() value to preferences.
            petQuestApplication.setCacheCookie(PetQuestApplication.cookie);
            pref.edit().cookie().put(petQuestApplication.getCookie()).apply();
            prepare();
        } else {
            mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            mDialog.setTitleText("登陆失败").setContentText(loginResponse.getStatus().getMessage()).setCancelable(false);
            mDialog.setConfirmText("我知道了").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        }
    }

    /**
     * Runs the user refresh and then the data sync on a background thread. Only after both return
     * does it dismiss the dialog and finish the activity on the UI thread.
     */
    @Background
    public void prepare() {

        petQuestApplication.updateCurrentUser();
        petQuestApplication.syncMyData();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses the dialog only while it is still showing; finish runs either way.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismissWithAnimation();
                }
                finish();
            }
        });
    }
}

/*
 * Login screen with three third-party sign-in routes (Weibo, WeChat and QQ) and a link to the
 * username screen. Each route gets credentials from its SDK: the Weibo SsoHandler callback, the
 * Tencent IUiListener callbacks implemented here, or a WeChat code passed in as the weixinCode
 * extra. It then calls thirdPartyQuickRegister on a background thread with the provider name and a
 * map of tokens. thirdPartyLoginHandler runs on the UI thread. It stores the user and cookie and
 * saves the cookie to preferences. It then calls prepare, which syncs data in the background
 * before afterLogin dismisses the shared dialog and closes the screen.
 */
package com.talrevex.petquest.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.YoYo;
import com.j256.ormlite.dao.Dao;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.Activity.Register.Register_;
import com.talrevex.petquest.Activity.Register.ThirdPartyRegister_;
import com.talrevex.petquest.Components.ZoomOutFadeAnimator;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.DatabaseHelper;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.System.Preferences_;
import com.talrevex.petquest.System.SystemConstant;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.User;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_login)
public class Login extends BaseActivity implements IWXAPIEventHandler, IUiListener {
    /**
     * Dialog shared by whichever login flow is running: Weibo onComplete, QQ onComplete or
     * initView (for WeChat) creates it, and the handlers later retitle, convert or dismiss it. It
     * stays null until one of them runs.
     */
    SweetAlertDialog mDialog;
    @ViewById
    ImageView talrevexText, loginIcon, weixinIcon, weixinIcon2, weiboIcon, weiboIcon2, qqIcon;
    Tencent tencent;
    @ViewById
    ImageView qqIcon2;
    @ViewById
    ImageView loginCenterIcon;
    AuthInfo mAuthInfo;
    /**
     * Kept in a field so onActivityResult can pass the Weibo SSO result back to it; null until
     * weiboLogin has run.
     */
    SsoHandler ssoHandler;

    @Click
    public void usernameLogin() {
        // Opens the username login screen and closes this one.
        NameLogin_.intent(this).start();
        finish();
    }

    @Click
    public void back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to both SDKs: to Weibo only once ssoHandler exists, and
        // always to Tencent with this activity as listener, which is how a QQ login reaches
        // onComplete.
        if (ssoHandler != null)
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Background
    public void wbLogin(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // The Weibo bundle's "uid" is sent under the key "id", next to its "access_token".
        String access_token = bundle.getString("access_token");
        String id = bundle.getString("uid");
        map.put("id", id);
        map.put("access_token", access_token);
        // All three providers end here: the same thirdPartyQuickRegister call with a provider
        // name, and the same thirdPartyLoginHandler.
        ResponseTemp<User> responseTemp = petQuestApplication.getApi().thirdPartyQuickRegister("weibo", map);
        thirdPartyLoginHandler(responseTemp);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    @UiThread
    public void wbLoginHandler(Bundle bundle) {
        showToast("该微博账号尚未注册萌爪医生，请先绑定手机号", Toast.LENGTH_SHORT);
        // Passes the Weibo bundle to ThirdPartyRegister with type "weibo" so the account can be
        // bound to a phone number there.
        ThirdPartyRegister_.intent(this).type("weibo").weibo_bundle(bundle).start();
    }

    @Click
    public void weiboLogin() {
        // Each tap builds a new AuthInfo and SsoHandler, replacing the ones onActivityResult
        // forwards to.
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
        ssoHandler = new SsoHandler(this, mAuthInfo);
        // Inside the anonymous listener `this` is the listener itself, so the activity is captured
        // here for the dialog and toast.
        final Activity login = this;
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                //成功
                mDialog = new SweetAlertDialog(login);
                Commons.setSweetDialogStyle(login, mDialog);
                mDialog.setCancelable(false);
                mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                mDialog.setTitleText("正在登陆中");
                mDialog.show();
                // The progress dialog is shown first; thirdPartyLoginHandler shows a refusal in it
                // and dismisses it on no reply; afterLogin dismisses it after a login.
                wbLogin(bundle);
            }

            @Override
            public void onWeiboException(WeiboException e) {
                //失败
                Toast.makeText(login, "微博登录中出现异常\n请稍后再试或用其他方式登陆", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                //取消
            }
        });
    }

    @UiThread
    public void fail(ResponseTemp<HashMap<String, String>> responseTemp) {
        // Shows the status message of the given response as a short toast on the UI thread.
        showToast(responseTemp.getStatus().getMessage(), Toast.LENGTH_SHORT);
    }

    @Background
    public void tryWeixinLogin(String code) {
        Map<String, String> m = new HashMap<>();
        m.put("code", code);
        // The WeChat code is sent under "code" with provider "weixin".
        ResponseTemp<User> responseTemp = petQuestApplication.getApi().thirdPartyQuickRegister("weixin", m);
        thirdPartyLoginHandler(responseTemp);
    }

    /**
     * When present and non-empty, initView starts a WeChat login with it as soon as the views are
     * ready.
     */
    @Extra
    String weixinCode;

    @UiThread
    public void thirdPartyRegister(Map<String, String> m) {
        // Reads the keys "type", "access" and "open" from the map; a missing key passes a null
        // extra. This screen then closes.
        ThirdPartyRegister_.intent(this).type(m.get("type")).wxAccessToken(m.get("access")).wxOpenId(m.get("open")).start();
        finish();
    }

    @UiThread
    public void thirdPartyLoginHandler(ResponseTemp<User> responseTemp) {
        // On no reply the dialog is dismissed only if it exists and is still showing, then a
        // network-error toast follows.
        if (responseTemp == null && mDialog != null && mDialog.isShowing())
            mDialog.dismissWithAnimation();
        if (responseTemp == null)
            showToast("网络错误，请在网络良好时重试", Toast.LENGTH_SHORT);
        else {
            // An identifier already registered is handled exactly like success.
            if (responseTemp.getStatus().getError() == 0 || responseTemp.getStatus().getError() == SystemConstant.IDENTIFIER_REGISTERED) {
                // The dialog is retitled, not dismissed, because prepare still has data to sync;
                // afterLogin dismisses it.
                if (mDialog != null)
                    mDialog.setTitleText("登陆完成，正在读取我的信息");
                petQuestApplication.setUser(responseTemp.getResult());
                petQuestApplication.setCacheCookie(PetQuestApplication.cookie);
                // Saves the cookie returned by getCookie under the cookie preference; apply writes
                // it asynchronously.
                pref.edit().cookie().put(petQuestApplication.getCookie()).apply();
                prepare();
            } else {
                // Any other error code turns the progress dialog into a non-cancelable error
                // dialog with the server message; the user closes it with the confirm button and
                // stays on this screen.
                mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                mDialog.setTitleText("登陆失败")
                        .setContentText(responseTemp.getStatus().getMessage())
                        .setCancelable(false);
                mDialog.setConfirmText("我知道了")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
            }
        }

    }

    @Click
    public void weixinLogin() {
        // The field initializer already creates the API object, so this branch only runs if the
        // field was set to null.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
            iwxapi.registerApp("YOUR_WEIXIN_APP_ID");
        }

        if (!iwxapi.isWXAppInstalled()) {
            Commons.showToast(this, "您未安装微信", Toast.LENGTH_SHORT);
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state is a random number from 0 up to but not including 2100000000, drawn from
            // SecureRandom; it is not kept in this class.
            req.state = String.valueOf(new SecureRandom().nextInt(2100000000));
            iwxapi.sendReq(req);
        }
    }

    @Pref
    Preferences_ pref;

    @Touch
    public void weixinIcon(View v, MotionEvent event) {
        // Press feedback: DOWN plays ZoomOutFadeAnimator on the overlay icon, UP inside the zone
        // tested by Commons.isInChangeImageZone starts the login, and MOVE outside that zone puts
        // scale and alpha back to 1.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            YoYo.with(new ZoomOutFadeAnimator()).duration(400).playOn(weixinIcon2);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean result = Commons.isInChangeImageZone(v, event.getRawX(), event.getRawY());
            if (result)
                weixinLogin();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            boolean result = Commons.isInChangeImageZone(v, event.getRawX(), event.getRawY());
            if (!result) {
                weixinIcon2.setScaleX(1f);
                weixinIcon2.setScaleY(1f);
                weixinIcon2.setAlpha(1f);
            }
        }
    }

    @Touch
    public void weiboLogin(View v, MotionEvent event) {
        // Same press handling as weixinIcon, applied to the Weibo overlay, ending in the Weibo
        // click method of the same name.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            YoYo.with(new ZoomOutFadeAnimator()).duration(400).playOn(weiboIcon2);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean result = Commons.isInChangeImageZone(v, event.getRawX(), event.getRawY());
            if (result)
                weiboLogin();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            boolean result = Commons.isInChangeImageZone(v, event.getRawX(), event.getRawY());
            if (!result) {
                weiboIcon2.setScaleX(1f);
                weiboIcon2.setScaleY(1f);
                weiboIcon2.setAlpha(1f);
            }
        }
    }

    @Touch
    public void qqLogin(View v, MotionEvent event) {
        // Same press handling as weixinIcon, applied to the QQ overlay, ending in qqLogin().
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            YoYo.with(new ZoomOutFadeAnimator()).duration(400).playOn(qqIcon2);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean result = Commons.isInChangeImageZone(v, event.getRawX(), event.getRawY());
            if (result)
                qqLogin();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            boolean result = Commons.isInChangeImageZone(v, event.getRawX(), event.getRawY());
            if (!result) {
                qqIcon2.setScaleX(1f);
                qqIcon2.setScaleY(1f);
                qqIcon2.setAlpha(1f);
            }
        }
    }

    @App
    PetQuestApplication petQuestApplication;
    /**
     * Created when the activity object is constructed; initView registers the app id again.
     */
    IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");

    @AfterViews
    public void initView() {
        iwxapi.registerApp("YOUR_WEIXIN_APP_ID");
        // The plain icons and the "2" overlays are loaded without animation; the touch handlers
        // animate the overlays.
        Glide.with(this).load(R.drawable.icon_login).dontAnimate().fitCenter().into(loginIcon);
        Glide.with(this).load(R.drawable.welcome_text).dontAnimate().fitCenter().into(talrevexText);
        Glide.with(this).load(R.drawable.login_center_icon).dontAnimate().fitCenter().into(loginCenterIcon);
        Glide.with(this).load(R.drawable.wxpress).dontAnimate().fitCenter().into(weixinIcon);
        Glide.with(this).load(R.drawable.wbpress).dontAnimate().fitCenter().into(weiboIcon);
        Glide.with(this).load(R.drawable.qqpress).dontAnimate().fitCenter().into(qqIcon);
        Glide.with(this).load(R.drawable.qq).dontAnimate().fitCenter().into(qqIcon2);
        Glide.with(this).load(R.drawable.wx).dontAnimate().fitCenter().into(weixinIcon2);
        Glide.with(this).load(R.drawable.wb).dontAnimate().fitCenter().into(weiboIcon2);

        // A WeChat login starts automatically here, with its own progress dialog, when the screen
        // is opened with a code.
        if (weixinCode != null && !"".equals(weixinCode)) {
            mDialog = new SweetAlertDialog(this);
            mDialog.setTitleText("正在登录中...");
            mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            mDialog.setCancelable(false);
            mDialog.show();

            tryWeixinLogin(weixinCode);
        }
        // Must exist before qqLogin is tapped, since qqLogin calls it directly.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", petQuestApplication);
    }

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<Query, Integer> queryDao;

    public void toRegister() {
        Register_.intent(this).start();
    }

    @Background
    public void Login(Map param) {
        // Adds a Boolean value to the caller's map, so the map must accept it and must not be
        // read-only.
        param.put("rememberMe", new Boolean(true));
        ResponseTemp<Object> responseTemp = petQuestApplication.getApi().login(param);
        // ResponseHandler acts only on a null reply, and it expects mDialog to have been created
        // already.
        ResponseHandler(responseTemp);
    }

    @Background
    public void prepare() {
        // afterLogin runs only after syncMyData returns, so the dialog stays up during the sync.
        petQuestApplication.syncMyData();
        afterLogin();
    }

    @UiThread
    public void afterLogin() {
        // The screen closes whether or not a dialog was open.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismissWithAnimation();
        finish();
    }

    @UiThread
    public void ResponseHandler(ResponseTemp responseTemp) {
        if (responseTemp == null) {
            mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            mDialog.setTitleText("无法连接到服务器").setCancelable(false);
            mDialog.setConfirmText("我知道了")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
        }
    }

    @Click
    public void qqLogin() {
        // If the QQ session is still valid, the tap does nothing.
        if (!tencent.isSessionValid()) {
            // The result comes back through onActivityResult to onComplete, onError or onCancel.
            tencent.login(this, "get_simple_userinfo,get_user_info", this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    @Override
    public void onComplete(Object o) {
        String openid, access_token, pf;
        try {
            // The QQ reply must hold "openid", "access_token" and "pf". If any key is missing,
            // JSONException is thrown before the dialog is built, so only the failure toast
            // appears.
            openid = ((JSONObject) o).getString("openid");
            access_token = ((JSONObject) o).getString("access_token");
            pf = ((JSONObject) o).getString("pf");
            mDialog = new SweetAlertDialog(this);
            mDialog.setTitleText("正在登陆中");
            Commons.setSweetDialogStyle(this, mDialog);
            mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            mDialog.show();
            qqBackground(openid, access_token, pf);
        } catch (JSONException e) {
            Commons.showToast(this, "QQ授权失败，请稍后再试", Toast.LENGTH_SHORT);
        }
    }

    @Background
    public void qqBackground(String openid, String access_token, String pf) {
        Map<String, String> m = new HashMap<>();
        m.put("openid", openid);
        m.put("access_token", access_token);
        m.put("pf", pf);
        // Sent with provider "qq" and the three values read in onComplete.
        ResponseTemp<User> responseTemp = petQuestApplication.getApi().thirdPartyQuickRegister("qq", m);
        thirdPartyLoginHandler(responseTemp);
    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }
}

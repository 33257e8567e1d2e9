/*
 * Runs the account screens end to end against the test backend: password and social login, phone
 * and third-party sign-up, password reset by mail or SMS code, phone binding, logout, profile
 * editing and the transaction list. Each test types into EditTexts and clicks real views; the
 * click helper follows every click with Host.settle, so the next assertion sees its result.
 * Outcomes are read from toasts, dialogs, PetQuestApplication's static user and cookie, the
 * default preferences and backend snapshots. The backend's failNext forces a server refusal on one
 * route, and smsCode supplies the SMS code. Several tests first sign in through the login helper,
 * which uses the same NameLogin screen a user sees.
 */
package com.talrevex.petquest.Activity.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.talrevex.petquest.Activity.Home.Home_;
import com.talrevex.petquest.Activity.My.EditProfile_;
import com.talrevex.petquest.Activity.Register.Register_;
import com.talrevex.petquest.Activity.Register.ThirdPartyRegister_;
import com.talrevex.petquest.Activity.Transaction.TransactionRecord_;
import com.talrevex.petquest.Activity.etc.Account.AccountSetting_;
import com.talrevex.petquest.Host;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.backend.Backend;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryPrice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 to J11: login, sign-up, forgotten password, binding a phone, logout, profile and transactions. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    /**
     * Home opened straight on the My tab, where the profile, settings, balance and bind-phone
     * entries are.
     */
    private static Activity myTab() {
        return Host.start(Home_.intent(Host.app()).startFragment("My").get());
    }

    /**
     * Replaces the field's whole text, so typing into a field again overwrites what an earlier
     * step entered.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Settling after the click lets the request or the started screen complete before the caller
     * checks toasts or Host.next.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.settle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the password screen, as the user does. */
    private static void login(String name, String password) {
        Activity nameLogin = Host.start(NameLogin_.intent(Host.app()).get());
        type(nameLogin, R.id.username, name);
        type(nameLogin, R.id.password, password);
        click(nameLogin, R.id.login_button);
        // A login counts as done only once the screen finishes itself; a refused login keeps it
        // open and this assertion fails.
        assertTrue(Host.until(nameLogin::isFinishing));
    }

    /** The text view under a view that shows this text, or null. */
    private static TextView label(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches
        // the plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        TextView found = null;
        // Searches depth-first. The found == null test stops at the first match, and a view that
        // is not a ViewGroup runs no iteration, so a leaf that does not match gives null.
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = label(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void passwordLoginFromTheMyTabKeepsTheSessionAndSyncsData() throws Exception {
        // The tester's pet and open query on the server; the app is still logged out.
        Host.session();
        Host.addPet();
        Query query = new Query();
        query.setContent("旺财咳嗽");
        QueryPrice price = new QueryPrice();
        price.setId(2);
        query.setPrice(price);
        Host.app().getApi().postQuery(query);
        // The controller is kept so that, after login, the same Home can be paused and resumed
        // instead of being created again.
        ActivityController<Home_> tab = Robolectric.buildActivity(Home_.class,
                Home_.intent(Host.app()).startFragment("My").get()).setup();
        Activity home = tab.get();
        Host.settle();
        ((View) label(home.getWindow().getDecorView(), "登陆/注册").getParent()).performClick();
        // The login label is plain text, so the click goes to its parent row, and the activity
        // that row starts must be Login_.
        Activity login = Host.next();
        assertTrue(login instanceof Login_);
        click(login, R.id.usernameLogin);
        Activity nameLogin = Host.next();
        assertTrue(nameLogin instanceof NameLogin_);

        type(nameLogin, R.id.username, "tester");
        type(nameLogin, R.id.password, "secret123");
        click(nameLogin, R.id.login_button);
        assertTrue(Host.until(nameLogin::isFinishing));
        // The same Home comes back: the My tab shows the user's name in place of the login label.
        tab.pause().resume();
        Host.settle();
        assertTrue(Host.texts(home).contains("测试用户"));
        assertNull(label(home.getWindow().getDecorView(), "登陆/注册"));
        // One pet with the seeded name and one ongoing query show that the server data reached the
        // local database and the list after login.
        assertEquals(1, Host.app().getPetDao().queryForEq("name", "旺财").size());
        assertEquals(1, Host.app().getOngoingQueryList().size());
        assertEquals("13800000000", PetQuestApplication.user.getPhone());
        // The in-memory cookie must equal the one saved in default preferences under "cookie".
        assertEquals(PetQuestApplication.cookie,
                PreferenceManager.getDefaultSharedPreferences(Host.app()).getString("cookie", null));
        assertNotNull(PetQuestApplication.cookie);
        assertNotNull(Host.app().getQueryDao().queryForId(60));
    }

    @Test
    public void thePasswordAndSessionTravelOverHttps() {
        // With no plain-HTTP route to the server, the API's login still reaches it.
        String proxy = System.clearProperty("http.proxyHost");
        // clearProperty returned the old value, and the finally block sets it back so that later
        // tests keep their plain-HTTP route.
        try {
            Host.session();
        } finally {
            System.setProperty("http.proxyHost", proxy);
        }
    }

    @Test
    public void passwordLoginChecksBothFieldsAndShowsTheServersRefusal() {
        Activity nameLogin = Host.start(NameLogin_.intent(Host.app()).get());
        // With both fields empty, the username is checked first; once a name is typed, the
        // password message follows.
        click(nameLogin, R.id.login_button);
        assertEquals("请输入用户名", toast());
        type(nameLogin, R.id.username, "tester");
        click(nameLogin, R.id.login_button);
        assertEquals("请输入密码", toast());

        type(nameLogin, R.id.password, "wrong");
        click(nameLogin, R.id.login_button);
        // A wrong password gets past the local checks, and the server's refusal appears in a
        // dialog rather than a toast; the screen stays open with no user set.
        assertNotNull(label(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "用户名或密码错误"));
        assertFalse(nameLogin.isFinishing());
        assertNull(PetQuestApplication.user);
    }

    @Test
    public void socialLoginWithNoSocialAppsInstalledKeepsTheUserLoggedOut() {
        Activity login = Host.start(Login_.intent(Host.app()).get());
        // With no social apps on the device, the weixin button reports the app missing, weibo
        // reports an exception, and qq shows nothing.
        click(login, R.id.weixinLogin);
        assertEquals("您未安装微信", toast());
        click(login, R.id.weiboLogin);
        assertTrue(toast().startsWith("微博登录中出现异常"));
        // Resetting the toast record means the null check below shows the qq click raised no
        // toast, rather than an older one lingering.
        ShadowToast.reset();
        click(login, R.id.qqLogin);
        assertNull(toast());
        assertFalse(login.isFinishing());
        assertNull(PetQuestApplication.user);
    }

    @Test
    public void aWeixinLoginTheServerRefusesShowsItsMessage() {
        // failNext is given the route this screen posts to when it starts with a weixinCode, with
        // code 53 and the message the dialog must show.
        backend.failNext("POST /login/thirdPartyRegister/weixin", 53, "授权已过期");
        Host.start(Login_.intent(Host.app()).weixinCode("code1").get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(label(dialog.getWindow().getDecorView(), "授权已过期"));
        assertNull(PetQuestApplication.user);
    }

    @Test
    public void phoneSignUpCreatesAnAccountThatCanLogIn() {
        Activity register = Host.start(Register_.intent(Host.app()).get());
        type(register, R.id.phone, "13900000001");
        click(register, R.id.getCode);
        assertEquals("验证码已发送，请注意查收短信", toast());
        // smsCode returns the code the backend issued for this number, the one the user would read
        // in the SMS.
        type(register, R.id.veriCode, backend.smsCode("13900000001"));
        type(register, R.id.password, "newpass1");
        type(register, R.id.password2, "newpass1");
        type(register, R.id.displayname, "新用户");
        click(register, R.id.register);
        assertEquals("注册成功", toast());
        // A successful sign-up moves on to Login_, and the new account can then log in with its
        // phone number as the name.
        assertTrue(Host.next() instanceof Login_);

        login("13900000001", "newpass1");
        assertEquals("新用户", PetQuestApplication.user.getDisplayname());
    }

    @Test
    public void signUpChecksThePhonePasswordsAndCode() {
        Activity register = Host.start(Register_.intent(Host.app()).get());
        // Seven digits fail the phone check before any request is made; the numbers that pass have
        // eleven.
        type(register, R.id.phone, "1390000");
        click(register, R.id.getCode);
        assertEquals("请输入正确的手机号", toast());
        // The passwords a and b differ, so registering stops at the mismatch toast.
        type(register, R.id.password, "a");
        type(register, R.id.password2, "b");
        click(register, R.id.register);
        assertEquals("两次密码不同", toast());

        type(register, R.id.phone, "13900000001");
        // The server refuses the code request as already registered, and the phone field stays
        // enabled so the number can be changed.
        backend.failNext("POST /data/smsValidate", 61, "该手机号已注册");
        click(register, R.id.getCode);
        assertEquals("该手机号已注册", toast());
        assertTrue(register.findViewById(R.id.phone).isEnabled());
        type(register, R.id.password2, "a");
        // With every local check now passed (matching passwords, a name and a code), the made-up
        // code 000000 is refused and the screen stays open.
        type(register, R.id.veriCode, "000000");
        type(register, R.id.displayname, "新用户");
        click(register, R.id.register);
        assertEquals("验证码错误", toast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void thirdPartySignUpNeedsItsAuthorization() {
        // Started without a type or any authorization extras, the screen reports the lost
        // authorization and finishes at once.
        Activity lost = Host.start(ThirdPartyRegister_.intent(Host.app()).get());
        assertEquals("授权信息丢失，请重新绑定", toast());
        assertTrue(lost.isFinishing());
    }

    @Test
    public void thirdPartySignUpReportsWhatFails() throws Exception {
        Bundle authorization = new Bundle();
        // A bundle holding only a uid is enough to start the weibo path.
        authorization.putString("uid", "1");
        Activity weibo = Host.start(ThirdPartyRegister_.intent(Host.app()).type("weibo").weibo_bundle(authorization).get());
        type(weibo, R.id.phone, "13900000001");
        backend.failNext("POST /data/smsValidate", 61, "该手机号已注册");
        click(weibo, R.id.getCode);
        assertEquals("该手机号已注册", toast());
        assertTrue(weibo.findViewById(R.id.phone).isEnabled());
        type(weibo, R.id.veriCode, "123456");
        click(weibo, R.id.registerButton);
        assertEquals("网络异常，请在网络良好时重试", toast()); // no Weibo profile to read

        Activity weixin = Host.start(ThirdPartyRegister_.intent(Host.app()).type("weixin").wxAccessToken("token").wxOpenId("openid").get());
        type(weixin, R.id.phone, "13900000001");
        type(weixin, R.id.veriCode, "123456");
        int closed;
        // Binding port 0 takes a free ephemeral port, and closing the socket at once leaves that
        // port with no listener, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // WeChat's server is out of reach: its https requests go to a closed port.
        String port = System.setProperty("https.proxyPort", String.valueOf(closed));
        // setProperty returned the old port, and the finally block restores it whatever the
        // assertion does.
        try {
            // Resetting first means the asserted toast must come from this click, not from the
            // weibo attempt, which showed the same text.
            ShadowToast.reset();
            click(weixin, R.id.registerButton);
            assertEquals("网络异常，请在网络良好时重试", toast());
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    @Test
    public void forgottenPasswordByEmailAsksTheServerForTheMail() {
        Activity nameLogin = Host.start(NameLogin_.intent(Host.app()).get());
        click(nameLogin, R.id.trouble);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the trouble menu opens Forget_, which here takes an e-mail address.
        shadowOf(menu).clickOnItem(0);
        Activity forget = Host.next();
        assertTrue(forget instanceof Forget_);

        // An unregistered address is refused with a toast; a registered one sends the reset mail
        // and closes the screen.
        type(forget, R.id.edittext, "nobody@mail.example");
        click(forget, R.id.next);
        assertEquals("该邮箱未注册", toast());
        type(forget, R.id.edittext, "tester@mail.example");
        click(forget, R.id.next);
        assertTrue(toast().startsWith("已经发送重置密码邮件"));
        assertTrue(forget.isFinishing());
    }

    @Test
    public void forgottenPasswordByPhoneSetsANewPassword() {
        Activity forget = Host.start(Forget_.intent(Host.app()).get());
        // Forget_ also takes a phone number: for a registered one, an SMS code is sent and
        // Forget2_ opens.
        type(forget, R.id.edittext, "13800000000");
        click(forget, R.id.next);
        Activity forget2 = Host.next();
        assertTrue(forget2 instanceof Forget2_);
        assertEquals("短信发送成功请注意查收", toast());

        type(forget2, R.id.edittext, backend.smsCode("13800000000"));
        type(forget2, R.id.password, "changed1");
        type(forget2, R.id.password2, "changed1");
        click(forget2, R.id.next);
        assertEquals("重置密码成功，请用新密码登录", toast());
        assertTrue(Host.next() instanceof Login_);
        // Logging in with changed1 shows that the new password reached the server.
        login("tester", "changed1");
        assertNotNull(PetQuestApplication.user);
    }

    @Test
    public void phoneResetChecksTheCodeAndPasswords() {
        Activity forget2 = Host.start(Forget2_.intent(Host.app()).phone("13800000000").get());
        EditText code = forget2.findViewById(R.id.edittext);
        EditText password = forget2.findViewById(R.id.password);
        // An empty code is reported through the field's hint, not through a toast.
        click(forget2, R.id.next);
        assertEquals("这里要输入短信验证码哦！", code.getHint().toString());
        type(forget2, R.id.edittext, "000000");
        type(forget2, R.id.password, "a");
        type(forget2, R.id.password2, "b");
        // Passwords that do not match clear the password field and put the warning in its hint.
        click(forget2, R.id.next);
        assertEquals("两次密码要相同", password.getHint().toString());
        assertEquals("", password.getText().toString());

        type(forget2, R.id.password, "a");
        type(forget2, R.id.password2, "a");
        click(forget2, R.id.next);
        // With matching passwords the request goes out; the wrong code is refused by toast, and
        // the latest dialog must no longer be showing.
        assertEquals("验证码错误", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bindPhoneFromTheMyTabBannerStoresThePhone() {
        // The account used here must be one for which the My tab shows the bind-phone banner.
        login("doudou", "vetpass");
        Activity home = myTab();
        assertTrue(home.findViewById(R.id.bindPhone).isShown());
        click(home, R.id.bindPhone);
        Activity bind = Host.next();
        assertTrue(bind instanceof BindPhone_);

        type(bind, R.id.phone, "13900000003");
        click(bind, R.id.getCode);
        type(bind, R.id.veriCode, backend.smsCode("13900000003"));
        click(bind, R.id.registerButton);
        assertTrue(Host.until(bind::isFinishing));
        // The server's user 4 and the in-memory user both carry the new phone, and Home opens
        // again.
        assertEquals("13900000003", backend.snapshot("users", 4).path("phone").asText());
        assertEquals("13900000003", PetQuestApplication.user.getPhone());
        assertTrue(Host.next() instanceof Home_);
        ((BindPhone) bind).thread.interrupt(); // what leaving the screen (onStop) does to the countdown
    }

    @Test
    public void logoutFromAccountSettingsClearsTheSessionAndOpensLogin() {
        login("tester", "secret123");
        click(myTab(), R.id.my_setting);
        Activity settings = Host.next();
        assertTrue(settings instanceof AccountSetting_);

        // Logout must finish the settings screen, open Login_, drop the cached user and empty the
        // default preferences.
        click(settings, R.id.logout);
        assertTrue(settings.isFinishing());
        assertTrue(Host.next() instanceof Login_);
        assertNull(Host.app().getCachedUser());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(Host.app()).getAll().isEmpty());
        // the server no longer takes the app for the user
        assertEquals(Integer.valueOf(50), Host.app().getApi().getCurrentUser().getStatus().getError());
    }

    @Test
    public void editProfileFromTheMyTabSavesTheChanges() {
        login("tester", "secret123");
        click(myTab(), R.id.home_my_profile);
        Activity edit = Host.next();
        assertTrue(edit instanceof EditProfile_);
        assertEquals("测试用户", ((EditText) edit.findViewById(R.id.displayname)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.female)).isChecked());

        // A single space counts as no nickname.
        type(edit, R.id.displayname, " ");
        click(edit, R.id.save);
        assertEquals("请输入昵称", toast());
        type(edit, R.id.displayname, "新名字");
        // The male radio is clicked because the profile starts as female, as checked above.
        edit.findViewById(R.id.male).performClick();
        type(edit, R.id.city, "上海");
        click(edit, R.id.save);
        assertEquals("保存成功", toast());
        assertTrue(edit.isFinishing());
        // The server's user 1 holds all three changes, with the sex stored as Male.
        JsonNode saved = backend.snapshot("users", 1);
        assertEquals("新名字", saved.path("displayname").asText());
        assertEquals("Male", saved.path("sex").asText());
        assertEquals("上海", saved.path("city").asText());
        // The app's cached user carries the new name too, matching the server.
        assertEquals("新名字", Host.app().getCachedUser().getDisplayname());
    }

    @Test
    public void theBalanceOnTheMyTabOpensTheTransactionRecords() {
        login("tester", "secret123");
        click(myTab(), R.id.home_my_balance);
        Activity records = Host.next();
        assertTrue(records instanceof TransactionRecord_);
        ListView list = records.findViewById(R.id.list);
        // The tester's history holds a single row, which ends with RegistReward, two spaces and
        // +100.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("RegistReward  +100"));
    }
}

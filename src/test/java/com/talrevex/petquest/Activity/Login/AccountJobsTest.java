package com.talrevex.petquest.Activity.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talrevex.petquest.Activity.Home.Home_;
import com.talrevex.petquest.Activity.Register.Register_;
import com.talrevex.petquest.Activity.Register.ThirdPartyRegister_;
import com.talrevex.petquest.Host;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J3 to J8: password and social login, sign-up, forgotten password and binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    static Activity myTab() {
        return Host.start(Home_.intent(Host.app()).startFragment("My").get());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.settle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the password screen, as the user does. */
    static void login(String name, String password) {
        Activity nameLogin = Host.start(NameLogin_.intent(Host.app()).get());
        type(nameLogin, R.id.username, name);
        type(nameLogin, R.id.password, password);
        click(nameLogin, R.id.login_button);
        assertTrue(Host.until(nameLogin::isFinishing));
    }

    /** The texts shown in the latest dialog. */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    static TextView label(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        TextView found = null;
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = label(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void passwordLoginFromTheMyTabKeepsTheSessionAndSyncsData() throws Exception {
        Activity home = myTab();
        ((View) label(home.getWindow().getDecorView(), "登陆/注册").getParent()).performClick();
        Activity login = Host.next();
        assertTrue(login instanceof Login_);
        click(login, R.id.usernameLogin);
        Activity nameLogin = Host.next();
        assertTrue(nameLogin instanceof NameLogin_);

        type(nameLogin, R.id.username, "tester");
        type(nameLogin, R.id.password, "secret123");
        click(nameLogin, R.id.login_button);
        assertTrue(Host.until(nameLogin::isFinishing));
        assertEquals("13800000000", PetQuestApplication.user.getPhone());
        assertEquals(PetQuestApplication.cookie,
                PreferenceManager.getDefaultSharedPreferences(Host.app()).getString("cookie", null));
        assertNotNull(PetQuestApplication.cookie);
        assertNotNull(Host.app().getQueryDao().queryForId(60));
    }

    @Test
    public void passwordLoginChecksBothFieldsAndShowsTheServersRefusal() {
        Activity nameLogin = Host.start(NameLogin_.intent(Host.app()).get());
        click(nameLogin, R.id.login_button);
        assertEquals("请输入用户名", toast());
        type(nameLogin, R.id.username, "tester");
        click(nameLogin, R.id.login_button);
        assertEquals("请输入密码", toast());

        type(nameLogin, R.id.password, "wrong");
        click(nameLogin, R.id.login_button);
        assertTrue(dialogTexts().contains("用户名或密码错误"));
        assertFalse(nameLogin.isFinishing());
        assertNull(PetQuestApplication.user);
    }

    @Test
    public void socialLoginWithNoSocialAppsInstalledKeepsTheUserLoggedOut() {
        Activity login = Host.start(Login_.intent(Host.app()).get());
        click(login, R.id.weixinLogin);
        assertEquals("您未安装微信", toast());
        click(login, R.id.weiboLogin);
        assertTrue(toast().startsWith("微博登录中出现异常"));
        ShadowToast.reset();
        click(login, R.id.qqLogin);
        assertNull(toast());
        assertFalse(login.isFinishing());
        assertNull(PetQuestApplication.user);
    }

    @Test
    public void phoneSignUpCreatesAnAccountThatCanLogIn() {
        Activity register = Host.start(Register_.intent(Host.app()).get());
        type(register, R.id.phone, "13900000001");
        click(register, R.id.getCode);
        assertEquals("验证码已发送，请注意查收短信", toast());
        type(register, R.id.veriCode, backend.smsCode("13900000001"));
        type(register, R.id.password, "newpass1");
        type(register, R.id.password2, "newpass1");
        type(register, R.id.displayname, "新用户");
        click(register, R.id.register);
        assertEquals("注册成功", toast());
        assertTrue(Host.next() instanceof Login_);

        login("13900000001", "newpass1");
        assertEquals("新用户", PetQuestApplication.user.getDisplayname());
    }

    @Test
    public void signUpChecksThePhonePasswordsAndCode() {
        Activity register = Host.start(Register_.intent(Host.app()).get());
        type(register, R.id.phone, "1390000");
        click(register, R.id.getCode);
        assertEquals("请输入正确的手机号", toast());
        type(register, R.id.password, "a");
        type(register, R.id.password2, "b");
        click(register, R.id.register);
        assertEquals("两次密码不同", toast());

        type(register, R.id.phone, "13900000001");
        type(register, R.id.password2, "a");
        type(register, R.id.veriCode, "000000");
        type(register, R.id.displayname, "新用户");
        click(register, R.id.register);
        assertEquals("验证码错误", toast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void thirdPartySignUpNeedsItsAuthorizationAndTheWeiboStandInGivesNoProfile() {
        Activity lost = Host.start(ThirdPartyRegister_.intent(Host.app()).get());
        assertEquals("授权信息丢失，请重新绑定", toast());
        assertTrue(lost.isFinishing());

        Bundle auth = new Bundle();
        auth.putString("uid", "42");
        Activity weibo = Host.start(ThirdPartyRegister_.intent(Host.app()).type("weibo").weibo_bundle(auth).get());
        assertTrue(Host.texts(weibo).contains("微博注册"));
        type(weibo, R.id.phone, "13900000002");
        click(weibo, R.id.getCode);
        assertEquals("短信已发送", toast());
        type(weibo, R.id.veriCode, backend.smsCode("13900000002"));
        click(weibo, R.id.registerButton);
        assertNull(backend.snapshot("users", 1001));
        assertNull(Host.next());
    }

    @Test
    public void forgottenPasswordByEmailAsksTheServerForTheMail() {
        Activity nameLogin = Host.start(NameLogin_.intent(Host.app()).get());
        click(nameLogin, R.id.trouble);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        org.robolectric.Shadows.shadowOf(menu).clickOnItem(0);
        Activity forget = Host.next();
        assertTrue(forget instanceof Forget_);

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
        login("tester", "changed1");
        assertNotNull(PetQuestApplication.user);
    }

    @Test
    public void phoneResetChecksTheCodeAndPasswords() {
        Activity forget2 = Host.start(Forget2_.intent(Host.app()).phone("13800000000").get());
        EditText code = forget2.findViewById(R.id.edittext);
        EditText password = forget2.findViewById(R.id.password);
        click(forget2, R.id.next);
        assertEquals("这里要输入短信验证码哦！", code.getHint().toString());
        type(forget2, R.id.edittext, "000000");
        type(forget2, R.id.password, "a");
        type(forget2, R.id.password2, "b");
        click(forget2, R.id.next);
        assertEquals("两次密码要相同", password.getHint().toString());
        assertEquals("", password.getText().toString());

        type(forget2, R.id.password, "a");
        type(forget2, R.id.password2, "a");
        click(forget2, R.id.next);
        assertEquals("验证码错误", toast());
    }

    @Test
    public void bindPhoneFromTheMyTabBannerStoresThePhone() {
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
        assertEquals("13900000003", backend.snapshot("users", 4).path("phone").asText());
        assertEquals("13900000003", PetQuestApplication.user.getPhone());
        assertTrue(Host.next() instanceof Home_);
    }
}

/*
 * Resets the password of the account whose phone number arrives as an extra, using a code sent by
 * SMS. Opening the screen requests a code at once, and the getCode button requests another. Each
 * request first calls setAllow and only calls sendSMS when that succeeds. The next button checks
 * the fields, hashes the new password and sends phone, hash and code to changePasswordByPhone on a
 * background thread. The UI-thread handlers dismiss the shared progress dialog and report the
 * result; after a reset succeeds the screen opens Login and closes.
 */
package com.talrevex.petquest.Activity.Login;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.forget_password2)
public class Forget2 extends BaseActivity {
    @ViewById
    TextView hint_phone;
    @Extra
    String phone;
    @App
    PetQuestApplication application;
    @ViewById
    EditText edittext, password, password2;
    @ViewById
    TextView title;
    /**
     * Points at the progress dialog of the latest request: next, initViews and getCode each
     * replace it before starting background work, and changeHandler or responseHandler later
     * dismisses whatever it points to then.
     */
    SweetAlertDialog sweetAlertDialog;

    @Click
    public void next() {
        String inputPwd1 = password.getText().toString();
        String inputSMSCode = edittext.getText().toString();
        String inputPwd2 = password2.getText().toString();
        // Fields are checked in order (code, password, confirmation, match) and only the first
        // failure is flagged. The blank checks use trim, so "   " counts as empty, but the
        // untrimmed text is what gets sent.
        if ("".equals(inputSMSCode.trim())) {
            YoYo.with(Techniques.Tada).duration(600).playOn(edittext);
            edittext.setHint("这里要输入短信验证码哦！");
        } else if ("".equals(inputPwd1.trim())) {
            YoYo.with(Techniques.Tada).duration(600).playOn(password);
            password.setHint("密码不能为空");
        } else if ("".equals(inputPwd2.trim())) {
            YoYo.with(Techniques.Tada).duration(600).playOn(password2);
            password2.setHint("密码不能为空");
        } else if (!password.getText().toString().equals(password2.getText().toString())) {
            YoYo.with(Techniques.Tada).duration(600).playOn(password2);
            YoYo.with(Techniques.Tada).duration(600).playOn(password);
            password.setText("");
            password2.setText("");
            password.setHint("两次密码要相同");
            password2.setHint("两次密码要相同");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            // Only the digest from Commons.sha1 goes into the request, never the typed password.
            String pwd = Commons.sha1(inputPwd1);
            map.put("phone", phone);
            map.put("password", pwd);
            map.put("smsVerifyCode", inputSMSCode);
            sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("正在重设密码");
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
            // reset is a background method and returns at once; the dialog shown above stays up
            // until changeHandler runs.
            reset(map);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the intent that getIntent returns when an existing instance is brought back
        // with a new one.
        setIntent(intent);
    }

    @Background
    public void reset(Map map) {
        // Runs off the UI thread; a null reply is reported by changeHandler as a network error.
        ResponseTemp<Object> responseTemp = application.getApi().changePasswordByPhone(map);
        changeHandler(responseTemp);
    }

    @UiThread
    public void changeHandler(ResponseTemp<Object> responseTemp) {
        sweetAlertDialog.dismiss();
        if (responseTemp == null) {
            showToast("网络错误，请在网络良好时重试", Toast.LENGTH_SHORT);
        } else {
            // Error code 0 means the reset worked; any other code shows the server message and
            // leaves the screen open for another try.
            if (responseTemp.getStatus().getError() == 0) {
                showToast("重置密码成功，请用新密码登录", Toast.LENGTH_SHORT);
                Login_.intent(this).start();
                finish();
            } else {
                showToast(responseTemp.getStatus().getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }

    @AfterViews
    public void initViews() {
        // Every request needs the phone number, so a missing or blank one closes the screen before
        // any dialog or request.
        if (phone == null || "".equals(phone.trim()))
            finish();
        else {
            hint_phone.setText(String.format("您正在为账号%s重置登陆密码", String.valueOf(phone)));
            title.setText("重置密码");

            sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("正在发送验证码");
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();

            getSMS(phone);

        }
    }

    @Click
    public void getCode() {
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("正在发送验证码");
        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();

        getSMS(phone);
    }

    @Background
    public void getSMS(String phone) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("phone", phone);
        ResponseTemp<Object> responseTemp_setAllow = application.getApi().setAllow(param);
        ResponseTemp<Object> responseTemp = null;
        // A two-step request: for example, if setAllow returns error 0, sendSMS is called and its
        // reply is shown; if setAllow returns null or a non-zero error, that reply is shown and no
        // SMS is requested.
        if (responseTemp_setAllow == null || responseTemp_setAllow.getStatus().getError() != 0)
            responseHandler(responseTemp_setAllow);
        else {
            responseTemp = application.getApi().sendSMS(param);
            responseHandler(responseTemp);
        }
    }

    @UiThread
    public void responseHandler(ResponseTemp<Object> responseTemp) {
        // Called once per getSMS run, whichever of the two replies it carries.
        sweetAlertDialog.dismissWithAnimation();
        if (responseTemp == null) {
            showToast("网络错误，请在网络良好时重试", Toast.LENGTH_SHORT);
        } else {

            if (responseTemp.getStatus().getError() == 0) {
                showToast("短信发送成功请注意查收", Toast.LENGTH_SHORT);
            } else {
                showToast(responseTemp.getStatus().getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }
}

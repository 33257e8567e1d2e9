/*
 * Password-reset entry screen that chooses a route from the input. An 11-digit entry is treated as
 * a phone number and passed to Forget2 as the phone extra; any other entry is sent as an email
 * address to resetPasswordByEmail on a background thread. The progress dialog shown in next is
 * dismissed by resultHandler when the response arrives.
 */
package com.talrevex.petquest.Activity.Login;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.forget_password)
public class Forget extends BaseActivity {

    @ViewById
    TextView title;

    @ViewById
    EditText edittext;

    @App
    PetQuestApplication application;

    SweetAlertDialog sweetAlertDialog;

    @Click
    public void next() {
        // Only emptiness is checked on the trimmed text; the phone test below uses the untrimmed
        // text, so an 11-digit entry with a leading space takes the email path.
        if ("".equals(edittext.getText().toString().trim()) || (edittext.getText().toString() == null)) {
            showToast("请先输入账号", Toast.LENGTH_SHORT);

        } else {
            String username = edittext.getText().toString();
            Pattern p = Pattern.compile("^\\d{11}$");
            Matcher m = p.matcher(username);

            // Eleven digits mean a phone reset, which Forget2 handles; finishing here keeps this
            // screen off the back stack.
            if (m.matches()) {
                Forget2_.intent(this).phone(username).start();
                finish();
            } else {
                sweetAlertDialog = new SweetAlertDialog(this);
                sweetAlertDialog.setTitleText("正在要求服务器重置密码");
                sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.show();

                resetByEmail(username);
            }
        }
    }

    @AfterViews
    public void initViews() {
        title.setText("重置密码");
    }

    @Background
    public void resetByEmail(String email) {
        // Single-key map under userEmail; the address is checked only by failing the phone test.
        Map m = new HashMap();
        m.put("userEmail", email);
        ResponseTemp<Object> responseTemp = application.getApi().resetPasswordByEmail(m);

        resultHandler(responseTemp);
    }

    @UiThread
    public void resultHandler(ResponseTemp<Object> responseTemp) {
        // The dialog is dismissed before the result is examined, so it closes on success, failure
        // and network error alike.
        sweetAlertDialog.dismissWithAnimation();
        if (responseTemp == null) {
            showToast("网络错误，请在网络良好时重试", Toast.LENGTH_SHORT);
        } else {
            // Error code 0 means the reset mail was sent, and only then does the screen close;
            // otherwise the server's message is shown and the user can edit the entry and retry.
            if (responseTemp.getStatus().getError() == 0) {
                showToast("已经发送重置密码邮件，请在您的邮箱中查看邮件并按提示操作", Toast.LENGTH_LONG);
                finish();
            } else {
                showToast(responseTemp.getStatus().getMessage(), Toast.LENGTH_LONG);
            }
        }
    }
}

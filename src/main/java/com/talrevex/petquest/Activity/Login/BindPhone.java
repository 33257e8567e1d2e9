/*
 * Binds a phone number to the signed-in account in two steps: request an SMS code, then submit the
 * phone and the code. getCode checks for 11 digits, locks the inputs and calls getSmsCode in the
 * background; that method calls setAllow and, only if it succeeds, sendSMS. getSmsCodeHandler then
 * either unlocks the inputs or runs a 60-second countdown thread before unlocking them.
 * registerButton shows a progress dialog and calls editPhone in the background; on success,
 * afterBind refreshes the cached user and syncs data, then bindFinish opens Home and closes this
 * screen.
 */
package com.talrevex.petquest.Activity.Login;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talrevex.petquest.Activity.Home.Home_;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.User;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.bind_phone)
public class BindPhone extends UserInfoActivity {

    @ViewById
    TextView getCode;

    @ViewById
    EditText phone, veriCode;

    @App
    PetQuestApplication application;

    /**
     * Created in registerButton and then updated by bindPhoneHandler and bindFinish for the
     * progress, success and error states; null until the first submit.
     */
    SweetAlertDialog sweetAlertDialog;

    /**
     * Countdown thread from the most recent successful code request; onStop interrupts it.
     */
    Thread thread;

    @Click
    public void registerButton() {

        // Raw map with the keys phone and smsVerifyCode, sent as typed; neither value is checked
        // here, so the server's status decides the outcome.
        Map m = new HashMap();

        m.put("phone", phone.getText().toString());
        m.put("smsVerifyCode", veriCode.getText().toString());

        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("正在绑定");
        sweetAlertDialog.setCancelable(false);
        // A non-cancelable progress dialog keeps the user on this screen while the bind request
        // runs.
        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.show();

        bindPhone(m);
    }

    @Background
    public void bindPhone(Map m) {
        ResponseTemp<User> responseTemp = application.getApi().editPhone(m);
        bindPhoneHandler(responseTemp);
    }

    @Click
    public void back() {
        finish();
    }

    @UiThread
    public void bindPhoneHandler(ResponseTemp responseTemp) {
        // Success means a non-null response whose status error code is 0. Any other code, or a
        // null response (shown as 网络错误), switches the same dialog to an error state.
        if ((responseTemp != null) && (responseTemp.getStatus().getError()) == 0) {
            sweetAlertDialog.setTitleText("绑定成功");
            sweetAlertDialog.setContentText("正在读取个人信息");
            // The dialog stays open while afterBind loads the profile; bindFinish closes it.
            afterBind();

        } else {
            sweetAlertDialog.setTitleText("错误");
            sweetAlertDialog.setContentText(responseTemp == null ? "网络错误" : responseTemp.getStatus().getMessage());
            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setConfirmText("好的");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        }
    }

    @Background
    public void afterBind() {
        // Both calls run in order on this background thread, refreshing the user before syncing
        // data, and bindFinish runs only after both return.
        application.updateCurrentUser();
        application.syncMyData();

        bindFinish();
    }

    @UiThread
    public void bindFinish(){
        // Home opens only if the dialog is still showing when loading finishes; otherwise the user
        // stays on this screen.
        if (sweetAlertDialog != null) {
            if (sweetAlertDialog.isShowing()) {
                sweetAlertDialog.dismissWithAnimation();
                Home_.intent(this).start();
                finish();
            }
        }
    }

    @Click
    public void getCode() {
        // The trimmed input must be exactly 11 digits: 12345678901 passes, while a 10-digit number
        // or one with a + prefix shows the error toast.
        Pattern p = Pattern.compile("^\\d{11}$");
        Matcher m = p.matcher(phone.getText().toString().trim());
        if (!m.matches()) {
            Commons.showToast(this, R.string.register_phone_error, Toast.LENGTH_SHORT);
            return;
        }

        // The phone field and the button stay disabled until the request fails or the countdown
        // ends, so the number cannot change while a code is pending.
        phone.setEnabled(false);

        Map<String, String> params = new HashMap<>();
        getCode.setText("正在获取");
        getCode.setTextColor(getResources().getColor(R.color.text_gray));
        getCode.setEnabled(false);
        params.put("phone", phone.getText().toString());


        getSmsCode(params);

    }

    @Background
    public void getSmsCode(Map map) {

        // setAllow must succeed before sendSMS is called. If it fails or returns null, its
        // response goes to the handler and no SMS is requested.
        ResponseTemp responseTemp = application.getApi().setAllow(map);


        if ((responseTemp != null) && (responseTemp.getStatus().getError()) == 0) {

            responseTemp = application.getApi().sendSMS(map);
            getSmsCodeHandler(responseTemp);
        } else {
            getSmsCodeHandler(responseTemp);
        }
    }

    @UiThread
    public void getSmsCodeHandler(ResponseTemp responseTemp) {
        if (responseTemp == null) {
            Commons.showToast(this, "网络错误，请稍后重试", Toast.LENGTH_SHORT);
            phone.setEnabled(true);
            getCode.setEnabled(true);
        } else {
            if ((responseTemp.getStatus().getError()) == 0) {
                // Counts down from 60: each pass sleeps one second, decrements, then posts the
                // label, so the labels run from 已发送（59） down to 已发送（0）. The UI updates go through
                // runOnUiThread because this is a plain thread.
                thread = new Thread() {
                    @Override
                    public void run() {
                        int i = 60;
                        while ((i > 0) && (!isInterrupted())) {
                            try {
                                sleep(1000);
                                i--;
                                final int finalI = i;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getCode.setText("已发送（" + String.valueOf(finalI) + "）");
                                        getCode.setTextColor(getResources().getColor(R.color.text_gray));
                                    }
                                });
                            } catch (InterruptedException e) {
                            }
                        }
                        // After the loop exits, the button is re-enabled with the text 重新发送 and
                        // the phone field is unlocked.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getCode.setText("重新发送");
                                getCode.setEnabled(true);
                                phone.setEnabled(true);
                                getCode.setTextColor(getResources().getColor(R.color.mz_blue));
                            }
                        });
                    }
                };
                thread.start();

            } else {
                // A server rejection shows the server's message and unlocks both controls so the
                // user can try again.
                Commons.showToast(this, responseTemp.getStatus().getMessage(), Toast.LENGTH_SHORT);
                phone.setEnabled(true);
                getCode.setEnabled(true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the activity interrupts the countdown thread if one was started.
        if ((thread != null) && (!thread.isInterrupted())) {
            thread.interrupt();
        }
    }
}

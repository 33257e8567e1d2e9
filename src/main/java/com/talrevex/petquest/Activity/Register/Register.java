/*
 * Collects phone, password, SMS code, display name and an optional referral code for a new
 * account, checks them on the UI thread, and sends them to the API's signUp call from a background
 * thread. Requesting a code is a separate flow: getCode checks the phone format and locks the
 * field, then _getCode calls setAllow and then sendSMS in the background. Results come back
 * through UI-thread handlers. These show a toast, re-enable the phone field on API errors, or open
 * Login_ and finish after a successful sign-up.
 */
package com.talrevex.petquest.Activity.Register;

import android.widget.EditText;
import android.widget.Toast;

import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.Activity.Login.Login_;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.ResponseTemp;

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

@EActivity(R.layout.activity_register)
public class Register extends BaseActivity {

    @App
    PetQuestApplication application;

    @ViewById
    EditText phone,password,password2,displayname,refer,veriCode;



    @Click
    public void back(){
        Login_.intent(this).start();
    }
    @Click
    public void register(){

        // Checks run in the order password, phone, code, display name. The first failure shows a
        // toast and returns, so reg is reached only when all four are filled in. Whitespace-only
        // input counts as empty, but non-empty values are stored untrimmed.
        Map<String,String> user = new HashMap<String, String>();
        if (password.getText().toString()!=null&&!password.getText().toString().trim().equals("")){
        if (password.getText().toString().equals(password2.getText().toString())){
            // Only the Commons.sha1 result of the password goes into the map, and only after both
            // entries match exactly.
            user.put("password", Commons.sha1(password.getText().toString()));

        }
        else {
            showToast("两次密码不同",Toast.LENGTH_SHORT);
            return;

        }}else{
            showToast("请填写密码",Toast.LENGTH_SHORT);
            return;
        }
        if (phone.getText().toString()!=null&&!phone.getText().toString().trim().equals("")){
            user.put("phone",phone.getText().toString());}else{
            showToast("请填写手机号码",Toast.LENGTH_SHORT);
            return;
        }
        if (veriCode.getText().toString()!=null&&!veriCode.getText().toString().trim().equals("")){
            user.put("smsVerifyCode",veriCode.getText().toString());}else{
            showToast("请填写验证码",Toast.LENGTH_SHORT);
            return;
        }
        if (displayname.getText().toString()!=null&&!displayname.getText().toString().trim().equals("")){
            user.put("displayname",displayname.getText().toString());}else{
            showToast("请填写昵称",Toast.LENGTH_SHORT);
            return;
        }
        // The referral code is optional; its key is left out of the map when the field is empty.
        if (refer.getText().toString()!=null&&!refer.getText().toString().equals("")){
            user.put("referralCode",refer.getText().toString());
        }
        reg(user);


    }


    /**
     * Runs off the UI thread, so the blocking signUp call does not hold up the UI; the result is
     * handed to responseHandler, which runs on the UI thread.
     */
    @Background
    public void reg(Map user){

        ResponseTemp<Object> resp =application.getApi().signUp(user);
        responseHandler(resp);
    }




    @UiThread
    public void responseHandler(ResponseTemp<Object> resp)
    {
        // A null response is treated as a network failure; the activity stays open so the user can
        // retry.
        if(resp==null) {
            showToast("网络错误，请尝试登陆或重新注册",Toast.LENGTH_SHORT);
            return;
        }
        // Error code 0 means success; any other code shows the server's message and keeps the
        // form.
        if(resp.getStatus().getError() == 0 )
        {
            showToast("注册成功",Toast.LENGTH_SHORT);
            Login_.intent(this).start();
            finish();
            return;
        }
        showToast(resp.getStatus().getMessage(),Toast.LENGTH_SHORT);
      }

    @Click
    public void getCode(){
        // Requires exactly eleven digits after trimming: 12345678901 passes, while ten digits or a
        // number with dashes fails.
        Pattern p = Pattern.compile("^\\d{11}$");
        Matcher m = p.matcher(phone.getText().toString().trim());
        if (m.matches()){
            // Locked while the code request runs. onCodeError unlocks it but onCodeNoResponse does
            // not, so after a network failure the field stays disabled.
            phone.setEnabled(false);
        }else{
            showToast(R.string.register_phone_error,Toast.LENGTH_SHORT);
            return;
        }

        _getCode(phone.getText().toString());

    }

    @UiThread
    public void onCodeOK(){
        showToast(R.string.register_semdsms_success,Toast.LENGTH_SHORT);
    }

    @UiThread
    public void onCodeError(ResponseTemp<Object> resp){
        phone.setEnabled(true);
        showToast(resp.getStatus().getMessage(),Toast.LENGTH_SHORT);
    }

    @UiThread
    public void onCodeNoResponse(){
        showToast("网络错误，请稍后重试",Toast.LENGTH_SHORT);
    }

    /**
     * setAllow must return error 0 before sendSMS is called with the same phone map. A null
     * response from either call throws NullPointerException on getStatus and lands in
     * onCodeNoResponse.
     */
    @Background
    public void _getCode(String phone){
        Map<String,String> params =new HashMap<String, String>();
        params.put("phone",phone);

        try{
        ResponseTemp<Object> resp = application.getApi().setAllow(params);
        if(resp.getStatus().getError()==0)
        {
            resp = application.getApi().sendSMS(params);
            if(resp.getStatus().getError()==0)
            {
                onCodeOK();
            }
            else onCodeError(resp);
        }
        else onCodeError(resp);
        }catch (NullPointerException e){
            onCodeNoResponse();
        }

    }
}

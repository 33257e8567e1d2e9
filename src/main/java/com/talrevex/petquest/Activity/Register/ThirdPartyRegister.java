/*
 * Completes sign-up for a user who arrived with a WeChat or Weibo authorization. The caller passes
 * a type plus either a token and open id or a Weibo bundle, and the user adds a phone number and
 * an SMS code. getCode and _getCode request the code the same way as the plain form, setAllow then
 * sendSMS. register then fetches the profile from the chosen platform in the background, maps it
 * into sign-up fields, optionally uploads the avatar as a base64 JPEG, and calls signUp.
 * registerHandler shows the outcome and opens Login_ on success.
 */
package com.talrevex.petquest.Activity.Register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.Activity.Login.Login_;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.UploadedImage;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.Base64Utils;

@EActivity(R.layout.thirdparty_register)
public class ThirdPartyRegister extends BaseActivity {









    @App
    PetQuestApplication application;

    /**
     * Extras from the launching intent. wxAccessToken and wxOpenId are needed when type is
     * "weixin", and weibo_bundle when type is "weibo".
     */
    @Extra
    String wxAccessToken;

    @Extra
    String wxOpenId;

    @Extra
    Bundle weibo_bundle;

    @Extra
    String type;


    @ViewById
    TextView title;

    @ViewById
    EditText phone;

    @ViewById
    EditText veriCode;

    /**
     * Holds the sign-up fields. initViews creates it and the weixin branch of register replaces
     * it, while the weibo branch builds its own local map instead.
     */
    Map user;

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the newest intent, not the one
        // this activity was first started with.
        setIntent(intent);
    }

    @Click
    public void back(){
        onBackPressed();
    }

    @AfterViews
    public void  initViews(){

        // Without a type there is no way to know which profile to fetch, so the screen closes at
        // once.
        if(type==null||"".equals(type)){
            showToast("授权信息丢失，请重新绑定",
                    Toast.LENGTH_SHORT);
            finish();
            return;
        }
        if("weixin".equals(type)) {
            title.setText("微信注册");
            // Both WeChat values go into the userinfo query, so if either is missing the screen
            // closes. The weibo type gets no such check here, and any other non-empty type leaves
            // the title unchanged.
            if(wxOpenId==null||wxAccessToken==null) {
                showToast("授权信息丢失，请重新绑定",
                        Toast.LENGTH_SHORT);
                finish();
                return;
            }
        }
        else if("weibo".equals(type))title.setText("微博注册");
        user = new HashMap<String,String >();



    }


    @Click
    public void registerButton(){

        register(phone.getText().toString(), veriCode.getText().toString());
    }



    @UiThread
    public void registerHandler(ResponseTemp<Object> resp)
    {
        // A null sign-up response closes this screen. An API error keeps it open with the server's
        // message so the user can correct the phone or code.
        if(resp==null) {
            showToast("网络错误，请稍后重试",Toast.LENGTH_SHORT);
            finish();
            return;
        }
        if(resp.getStatus().getError() !=0 )
        {
            showToast(resp.getStatus().getMessage(),
                    Toast.LENGTH_SHORT);
            return;
        }
        showToast("注册成功",Toast.LENGTH_SHORT);
        Login_.intent(this).start();
        finish();
    }



    @Click
    public void getCode(){
        // Uses the same eleven-digit rule as the plain form. The phone field is locked only when
        // the number passes, and responseErrorHandler unlocks it.
        Pattern p = Pattern.compile("^\\d{11}$");
        Matcher m = p.matcher(phone.getText().toString().trim());
        if (!m.matches()){
            showToast("手机号码有误",Toast.LENGTH_SHORT);
        }else{
            phone.setEnabled(false);
            _getCode(phone.getText().toString());
        }

    }

    @UiThread
    public void onCodeOK(){
        showToast("短信已发送",Toast.LENGTH_SHORT);
    }



    @Background
    public void _getCode(String phone){
        Map<String,String> params =new HashMap<String, String>();
        params.put("phone",phone);
        // Nulls are checked explicitly here. setAllow must return error 0 before sendSMS is tried,
        // and a null from either call shows the network toast without re-enabling the phone field.
        ResponseTemp<Object> resp = application.getApi().setAllow(params);
        if(resp==null){
            noResponseHandler();
        }
        else if(resp.getStatus().getError()!=0){

            responseErrorHandler(resp);
        }else{
            resp = application.getApi().sendSMS(params);
            if(resp==null){
                noResponseHandler();
            }
            else if(resp.getStatus().getError()!=0){
                responseErrorHandler(resp);
            }else{
                onCodeOK();
            }
        }
    }

    @UiThread
    public void responseErrorHandler(ResponseTemp resp){
        phone.setEnabled(true);
        showToast(resp.getStatus().getMessage(),Toast.LENGTH_SHORT);
    }

    @UiThread
    public void noResponseHandler(){
        showToast("网络异常，请在网络良好时重试",Toast.LENGTH_SHORT);
    }

    @Background
    public void register(String phone,String verify){

        // A null type would throw here; initViews finishes the activity in that case.
        if(type.equals("weixin"))
        {
            // The token and open id are URL-encoded so characters such as & or = cannot break the
            // query string.
            String accesstoken = URLEncoder.encode(wxAccessToken);
            String openid =  URLEncoder.encode(wxOpenId);

            try {
                URL url = new URL("https://api.weixin.qq.com/sns/userinfo?access_token="+accesstoken+"&openid="+openid);
                HttpURLConnection connec = (HttpURLConnection) url.openConnection();

                connec.connect();
                String body = "";
                // The whole response is read line by line into one string with the line breaks
                // dropped, which JSON parsing does not need.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        connec.getInputStream()));

                String line = "";
                while ((line = reader.readLine()) != null) {
                    body += line;
                }


                ObjectMapper mapper = new ObjectMapper();
                // Parsed into a plain HashMap; a missing key yields null, which is put into the
                // sign-up map as is.
                Map<String,String> rst = mapper.readValue(body, HashMap.class);
                user = new HashMap<String, String>();
                user.put("displayname",rst.get("nickname"));
                // sex goes through String.valueOf, so a numeric 1 and a string "1" both give Male.
                // Any other value gives Female, including a missing key, which becomes the text
                // "null".
                user.put("sex",String.valueOf(rst.get("sex")).equals( "1")?"Male":"Female");
                user.put("state",rst.get("province"));
                user.put("weixinId",rst.get("unionid"));
                user.put("phone",this.phone.getText().toString());
                user.put("weixinName",rst.get("nickname"));
                user.put("city",rst.get("city"));
                user.put("smsVerifyCode",veriCode.getText().toString());
                user.put("country",rst.get("country"));
                // The password is derived rather than typed: unionid abc with code 123456 gives
                // wxUser_abc123456.
                user.put("password","wxUser_"+rst.get("unionid")+veriCode.getText().toString());

                    String url_avatar = rst.get("headimgurl");

                    // The avatar step has its own catch, so a failed download or upload only drops
                    // avatarUrl and sign-up still goes ahead.
                    if(url_avatar!=null&&!"".equals(url_avatar.trim())) try {
                        HttpURLConnection avatarConnection = (HttpURLConnection) new URL(url_avatar).openConnection();
                        avatarConnection.connect();
                        Bitmap bitmap = BitmapFactory.decodeStream(avatarConnection.getInputStream());
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // The image is re-encoded as JPEG at quality 70 and sent to uploadImage as
                        // a data URL with a base64 body under imgUrl. recycle frees the decoded
                        // pixels once the bytes are written.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                        bitmap.recycle();
                        String dataurl = "data:image/jpg;base64," + Base64Utils.encodeToString(out.toByteArray());
                        out.close();
                        Map<String, String> par = new HashMap<String, String>();
                        par.put("imgUrl", dataurl);
                        ResponseTemp<UploadedImage> resp = application.getApi().uploadImage(par);
                        // Only a response with error 0 sets avatarUrl, taken from the uploaded
                        // image's getImgUrl.
                        if (resp != null && resp.getStatus().getError() == 0)
                            user.put("avatarUrl", resp.getResult().getImgUrl());
                    } catch (IOException e) {
                        // the avatar is optional; register without it
                    }
                    // Reached whether or not the avatar step succeeded. Sign-up runs on this
                    // background thread and the result is shown on the UI thread.
                    registerHandler(application.getApi().signUp(user));



            } catch (MalformedURLException e) {
                // A malformed userinfo URL is only logged, with no toast.
                e.printStackTrace();


            } catch (IOException e) {
                // A failure fetching or reading the userinfo response lands here and shows the
                // network toast; the screen stays open.
                e.printStackTrace();
                noResponseHandler();
            }

        }
        else if(type.equals("weibo"))
        {


                // The token and uid come from the bundle passed by the caller. getUid is parsed as
                // a long for showSync, so a non-numeric uid throws NumberFormatException.
                Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(weibo_bundle);
                UsersAPI usersAPI = new UsersAPI(this, "YOUR_WEIBO_APP_KEY", accessToken);
                long uid = Long.parseLong(accessToken.getUid());
                User user_weibo;
                try {
                    // showSync blocks, which register can afford because it runs on a background
                    // thread. A WeiboException shows the network toast and stops registration.
                    user_weibo = User.parse(usersAPI.showSync(uid));
                } catch (WeiboException e) {
                    noResponseHandler();
                    return;
                }
                // This local map shadows the field user, and only the local map is sent.
                Map user = new HashMap<String, String>();
                user.put("displayname",user_weibo.screen_name);
                // Gender "m" maps to Male; any other value gives Female.
                user.put("sex",user_weibo.gender.equals( "m")?"Male":"Female");

                String location = user_weibo.location;

                // A location containing the marker string is treated as abroad: the marker is
                // removed and the trimmed rest is converted by Commons.getCountryEn into country.
                // Otherwise it is split on single spaces, and only exactly two parts set state and
                // city. For example, "A B" gives state A and city B, while "A" or "A B C" sets
                // neither.
                if (location.contains("海外")){

                    user.put("country",Commons.getCountryEn((location.replace("海外","")).trim()));
                }else{
                    String[] address = location.split(" ");
                    if (address.length==2){
                        user.put("state",address[0]);
                        user.put("city",address[1]);
                    }
                }

                user.put("phone", this.phone.getText().toString());
                user.put("weiboId", user_weibo.id);
                // Derived like the WeChat password but with the code first: code 123456 and id 42
                // give 12345642.
                user.put("password", veriCode.getText().toString()+user_weibo.id);
                user.put("weiboName", user_weibo.name);
                user.put("smsVerifyCode", veriCode.getText().toString());
                // Uses the same avatar handling as the WeChat branch; any failure just leaves
                // avatarUrl out.
                if(user_weibo.avatar_large!=null&&!"".equals(user_weibo.avatar_large)) {

                    try {
                        HttpURLConnection avatarConnection = (HttpURLConnection) new URL(user_weibo.avatar_large).openConnection();
                        avatarConnection.connect();
                        Bitmap bitmap = BitmapFactory.decodeStream(avatarConnection.getInputStream());
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                        bitmap.recycle();
                        String dataurl = "data:image/jpg;base64," + Base64Utils.encodeToString(out.toByteArray());
                        out.close();
                        Map<String, String> par = new HashMap<String, String>();
                        par.put("imgUrl", dataurl);
                        ResponseTemp<UploadedImage> resp = application.getApi().uploadImage(par);

                        if (resp != null && resp.getStatus().getError() == 0)
                            user.put("avatarUrl", resp.getResult().getImgUrl());
                    } catch (MalformedURLException e) {
                        // the avatar is optional; register without it
                    } catch (IOException e) {
                        // the avatar is optional; register without it
                    }
                }
                // Sign-up runs with or without avatarUrl, and registerHandler shows the result on
                // the UI thread.
                registerHandler(application.getApi().signUp(user));


        }

    }

}

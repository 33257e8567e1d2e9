/*
 * Shows the user's referral code over a static coupon image. The code comes from the application's
 * cached user. When it is null or empty, the user is fetched again on a background thread, and the
 * result or an error text is posted back to the main thread. The API error handler is installed
 * after injection, before views are bound, so it is in place for that fetch.
 */
package com.talrevex.petquest.Activity.etc.Coupon;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.APIErrorHandler;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.User;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.coupon)
public class Coupon extends UserInfoActivity {
    @App
    PetQuestApplication petQuestApplication;
    @Bean
    APIErrorHandler apiErrorHandler;
    @ViewById
    TextView title;
    @ViewById
    ImageView coupon_image;
    @ViewById
    TextView referralCode;

    @Click
    public void back() {
        onBackPressed();
    }

    @AfterViews
    public void init() {
        title.setText("我的邀请码");
        String referral = petQuestApplication.getCachedUser().getReferral();
        if (referral == null || "".equals(referral))
            reloadUser();
        else
            referralCode.setText(referral);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The image is loaded on every start. onStop clears Glide's memory cache, which drops all
        // of Glide's in-memory images, not only this one.
        Glide.with(this).load(R.drawable.coupon).into(coupon_image);
    }

    @Override
    public void onStop() {
        super.onStop();
        Glide.get(this).clearMemory();
    }

    @AfterInject
    public void afterInject() {
        petQuestApplication.getApi().setRestErrorHandler(apiErrorHandler);
    }

    @UiThread
    public void updateUi(String data) {
        referralCode.setText(data);
    }

    @Background
    public void reloadUser() {
        ResponseTemp<User> userResponseTemp = petQuestApplication.getApi().getCurrentUser();
        // A null response or a null result shows the failure text instead of a code.
        if (userResponseTemp == null || userResponseTemp.getResult() == null)
            updateUi("获取信息失败，请稍后重试");
        else
            updateUi(String.valueOf(userResponseTemp.getResult().getReferral()));
    }
}

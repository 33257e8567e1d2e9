/*
 * Lists the user's coupons in a grid. After views are bound, the adapter is attached and the
 * coupons are requested on a background task tagged readCoupons. The response is posted to
 * updateUi on the main thread, which shows the grid, shows an empty-state panel, or reports an
 * error and leaves the screen. Click handlers open the rules, how-to-get, expired and referral
 * pages.
 */
package com.talrevex.petquest.Activity.etc.Coupon;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.Components.Adapters.CouponAdapter;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.UserCoupon;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.coupon_list)
public class CouponList extends UserInfoActivity {
    @App
    PetQuestApplication application;

    @Bean
    CouponAdapter couponAdapter;

    @ViewById
    TextView title;
    @ViewById
    GridView couponList;

    @ViewById
    ImageView noCouponImage;

    @ViewById
    ImageView back;

    @ViewById
    LinearLayout noCoupon;

    @ViewById
    ImageView questionMark;

    @ViewById
    ImageView questionMark1;

    @ViewById
    ImageView diamond;

    @Click
    public void howToUse(){
        CouponRules_.intent(this).start();
    }

    @Click
    public void howToGet(){
        CouponGet_.intent(this).start();
    }

    @Click
    public void viewExpired(){
        ExpiredCoupon_.intent(this).start();
    }

    @Click
    public void back() {
        onBackPressed();
    }

    @AfterViews
    public void initViews() {
        title.setText("我的优惠");
        Glide.with(this).load(R.drawable.question).into(questionMark);
        Glide.with(this).load(R.drawable.question).into(questionMark1);
        Glide.with(this).load(R.drawable.white_diamond).into(diamond);

        // The adapter must be attached before readCoupon starts, because updateUi fills this same
        // adapter.
        couponList.setAdapter(couponAdapter);
        readCoupon();
    }

    @Click
    public void referral(){
        Coupon_.intent(this).start();
    }

    @Override
    public void onBackPressed() {
        // Cancels the readCoupons task, interrupting it if it is running, before finishing. back()
        // and both error paths in updateUi also end here.
        BackgroundExecutor.cancelAll("readCoupons", true);
        finish();
    }

    @Background(id = "readCoupons")
    public void readCoupon() {
        ResponseTemp<List<UserCoupon>> responseTemp = application.getApi().listMyCoupon();
        updateUi(responseTemp);
    }

    @UiThread
    public void updateUi(ResponseTemp<List<UserCoupon>> listResponseTemp) {
        // A null response is treated as a network failure: a toast is shown, then the screen
        // closes.
        if (listResponseTemp == null) {
            showToast("网络错误，请稍后重试", Toast.LENGTH_SHORT);
            back();
        } else if (listResponseTemp.getStatus().getError() != 0) {
            showToast(listResponseTemp.getStatus().getMessage(), Toast.LENGTH_SHORT);
            back();
        } else if (listResponseTemp.getResult().size() != 0) {
            couponList.setVisibility(View.VISIBLE);
            noCoupon.setVisibility(View.GONE);
            couponAdapter.setCouponList(listResponseTemp.getResult(), false);
            couponAdapter.notifyDataSetChanged();
        } else {
            couponList.setVisibility(View.GONE);
            noCoupon.setVisibility(View.VISIBLE);
            // The empty-state image is loaded only when the panel is shown.
            Glide.with(this).load(R.drawable.no_coupon_image).into(noCouponImage);
        }

    }
}

/*
 * Lists the signed-in user's coupons in a grid and returns the coupon the user taps as this
 * activity's result. initViews attaches the adapter and starts readCoupon only when a cached user
 * exists. readCoupon fetches the list on a background task with the id "readCoupons", and
 * onBackPressed cancels that task before finishing. updateUi closes the screen on a network or
 * server error, fills the adapter when the list has coupons and shows the empty-state image when
 * it has none.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.Activity.etc.Coupon.Coupon_;
import com.talrevex.petquest.Activity.etc.Coupon.ExpiredCoupon_;
import com.talrevex.petquest.Components.Adapters.CouponAdapter;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.System.SystemConstant;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.UserCoupon;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.coupon_list)
public class AskforMoreCouponSelect extends UserInfoActivity {
    @App
    PetQuestApplication application;

    @ViewById
    TextView title;

    @ViewById
    GridView couponList;

    @Bean
    CouponAdapter couponAdapter;

    @ViewById
    LinearLayout noCoupon;

    @ViewById
    ImageView noCouponImage;

    @ViewById
    ImageView questionMark;

    @ViewById
    ImageView back;

    @ViewById
    ImageView questionMark1;

    @ViewById
    ImageView diamond;

    @Click
    public void viewExpired() {
        ExpiredCoupon_.intent(this).start();
    }

    @Click
    public void back(){
        onBackPressed();
    }

    @ItemClick
    public void couponList(UserCoupon coupon) {
        Intent i = new Intent(this,AskForMore_.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("coupon",coupon);
        i.putExtras(bundle);
        // The coupon travels under the "coupon" extra key. AskForMore reads the result code
        // through @OnActivityResult(ASKFORMORE_COUPON_SELECT) and its parameter named coupon,
        // so all three must stay in step.
        setResult(SystemConstant.ASKFORMORE_COUPON_SELECT,i);
        finish();
    }

    @AfterViews
    public void initViews() {
        title.setText("我的优惠");
        Glide.with(this).load(R.drawable.question).fitCenter().dontAnimate().into(questionMark);
        Glide.with(this).load(R.drawable.question).fitCenter().dontAnimate().into(questionMark1);
        Glide.with(this).load(R.drawable.white_diamond).fitCenter().dontAnimate().into(diamond);
        couponList.setAdapter(couponAdapter);
        if (application.getCachedUser() != null) {
            readCoupon();
        }
    }

    @Click
    public void referral() {
        Coupon_.intent(this).start();
    }

    @Override
    public void onBackPressed() {
        BackgroundExecutor.cancelAll("readCoupons", true);
        finish();
    }

    @Background(id = "readCoupons")
    public void readCoupon() {
        ResponseTemp<List<UserCoupon>> ret = application.getApi().listMyCoupon();
        updateUi(ret);
    }

    @UiThread
    public void updateUi(ResponseTemp<List<UserCoupon>> ret) {
        if (ret == null) {
            showToast("网络错误，请稍后重试", Toast.LENGTH_SHORT);
            back();
        } else if (ret.getStatus().getError() != 0) {
            showToast(ret.getStatus().getMessage(), Toast.LENGTH_SHORT);
            back();
        } else if (ret.getResult().size() != 0) {
            couponList.setVisibility(View.VISIBLE);
            noCoupon.setVisibility(View.GONE);
            couponAdapter.setCouponList(ret.getResult(), false);
            couponAdapter.notifyDataSetChanged();
        } else {
            couponList.setVisibility(View.GONE);
            noCoupon.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.no_coupon_image).into(noCouponImage);
        }
    }


}

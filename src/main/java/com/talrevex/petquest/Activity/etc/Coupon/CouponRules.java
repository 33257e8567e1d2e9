/*
 * Static page that explains how coupons are used. After views are bound it sets the title, loads
 * two example drawables without animation and sets two fixed explanatory texts. Back and the back
 * key just finish.
 */
package com.talrevex.petquest.Activity.etc.Coupon;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.coupon_use_rule)
public class CouponRules extends BaseActivity {

    @ViewById
    TextView title;
    @ViewById
    ImageView couponUse;
    @ViewById
    ImageView couponType;
    @ViewById
    TextView couponTypeText;
    @ViewById
    TextView couponRepeatableText;

    @Click
    public void back(){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @AfterViews
    public void initViews(){
        title.setText("优惠券使用规则");
        Glide.with(this).load(R.drawable.coupon_sample).dontAnimate().fitCenter().into(couponUse);
        Glide.with(this).load(R.drawable.coupon_rule_2).dontAnimate().fitCenter().into(couponType);
        couponTypeText.setText("支付券（黄色）可以让您在向萌爪医生提问时以较少的萌豆进行提问，或赠送您一定数额的萌豆用以提问；\n" +
                "充值券（蓝色）可以让您在充值萌豆时享受固定折扣的优惠，或抵扣固定数额的现金进行萌豆的购买。");
        couponRepeatableText.setText("单张优惠券只能在有效期内使用一次，未使用的优惠券会继续保存在账号里。");
        // Requests a redraw of the whole window after the texts change. The Glide loads finish
        // asynchronously and update their own views when done.
        getWindow().getDecorView().invalidate();
    }
}

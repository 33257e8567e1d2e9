/*
 * Static help page on how to obtain coupons. After views are bound it sets the title, loads two
 * drawables and fills in a fixed multi-line explanation. Back and the back key just finish.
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

@EActivity(R.layout.coupon_rules)
public class CouponGet extends BaseActivity {

    @ViewById
    TextView title;
    @ViewById
    ImageView couponWhat;
    @ViewById
    ImageView howToGet;
    @ViewById
    TextView howToGetText;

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
        title.setText("如何获取优惠券");
        // dontAnimate skips Glide's transition, and fitCenter scales each drawable to fit its view
        // while keeping its aspect ratio.
        Glide.with(this).load(R.drawable.coupon_what).dontAnimate().fitCenter().into(couponWhat);
        Glide.with(this).load(R.drawable.query_finish_icon).dontAnimate().fitCenter().into(howToGet);
        // One heading line, one intro line and four numbered ways, each ended by a newline.
        howToGetText.setText( "如何获得优惠券？\n" +
                "您可以通过以下几种途径获得优惠券：\n" +
                "1）用手机完成第一次注册时可以得到优惠券；\n" +
                "2）第一次追问的时候附赠一张追问券；\n" +
                "3）参加萌爪医生的神秘活动扫码获得；\n" +
                "4）通过分享优惠券到朋友圈获得。\n");




    }

}

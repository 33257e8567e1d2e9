/*
 * Shows the user's expired coupons, fetched from the server. initViews attaches the adapter and
 * starts readCoupon on a background thread with the id "readCoupons". That fetch passes the
 * response to updateUi on the main thread, which either reports an error and closes the screen,
 * shows a placeholder when the list is empty, or fills the adapter. Pressing back cancels that
 * background id before closing.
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

@EActivity(R.layout.expire_coupon)
public class ExpiredCoupon extends UserInfoActivity {

    @ViewById
    GridView couponList;

    @ViewById
    LinearLayout noCoupon;

    @ViewById
    ImageView noCouponImage;

    @Bean
    CouponAdapter couponAdapter;

    @App
    PetQuestApplication application;

    @ViewById
    TextView title;

    @ViewById
    ImageView back;

    @Click
    public void back() {
        onBackPressed();
    }

    @AfterViews
    public void initViews() {
        title.setText("已过期的优惠券");
        couponList.setAdapter(couponAdapter);
        // The adapter is attached before the fetch starts, so updateUi only has to supply data.
        readCoupon();
    }

    @Click
    public void referral() {
        // Opens the coupon screen on top of this one and leaves this activity running beneath it.
        Coupon_.intent(this).start();
    }

    @Override
    public void onBackPressed() {
        // Cancels the fetch by its id, interrupting it if it is running, before finishing.
        BackgroundExecutor.cancelAll("readCoupons", true);
        finish();
    }

    @Background(id = "readCoupons")
    public void readCoupon() {
        // The network call runs here, off the main thread; only the response is passed on to the
        // main thread.
        ResponseTemp<List<UserCoupon>> data = application.getApi().listExpiredCoupon();
        updateUi(data);
    }

    @UiThread
    public void updateUi(ResponseTemp<List<UserCoupon>> data) {
        // A null response counts as a network failure: a toast is shown and the screen closes
        // through back().
        if (data == null) {
            showToast("网络错误，请稍后重试", Toast.LENGTH_SHORT);
            back();
        } else if (data.getStatus().getError() != 0) {
            showToast(data.getStatus().getMessage(), Toast.LENGTH_SHORT);
            back();
        } else {
            // Each branch sets both visibilities explicitly, so the result never depends on the
            // layout's initial state; an empty list shows the placeholder image loaded with Glide.
            if (data.getResult().size() == 0) {
                couponList.setVisibility(View.GONE);
                noCoupon.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.no_coupon_image).into(noCouponImage);
            } else {
                couponList.setVisibility(View.VISIBLE);
                noCoupon.setVisibility(View.GONE);
                couponAdapter.setCouponList(data.getResult(), true);
                couponAdapter.notifyDataSetChanged();
            }
        }
    }
}

/*
 * Lets the user pick zero or one coupon from the list passed in the coupons extra and returns that
 * choice to the caller. initViews shows the list in a grid through CouponSelectAdapter. The
 * adapter's select position is the only selection state: item clicks toggle it and OK reads it. A
 * null extra closes the screen at once.
 */
package com.talrevex.petquest.Activity.etc.Coupon;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.Components.Adapters.CouponSelectAdapter;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.System.SystemConstant;
import com.talrevex.petquest.domain.UserCoupon;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

/**
 * extra: coupons (list of UserCoupon)
 * result: selected coupon, or null
 */
@EActivity(R.layout.coupon_select)
public class CouponSelector extends UserInfoActivity {

    @ViewById
    GridView couponList;

    @ViewById
    LinearLayout noCoupon;

    @ViewById
    ImageView noCouponImage;

    @App
    PetQuestApplication application;

    @ViewById
    TextView title;

    @Bean
    CouponSelectAdapter couponAdapter;

    /**
     * initViews casts this to a List of UserCoupon without checking, so the caller must pass such
     * a list.
     */
    @Extra
    Serializable coupons;

    @Extra
    String className;

    @ViewById
    ImageView back;

    @Click
    public void back() {
        onBackPressed();
    }

    @AfterViews
    public void initViews() {
        title.setText("选择优惠券");
        // Closes after a short toast without calling setResult, so the caller receives no coupon
        // extra.
        if (coupons == null) {
            showToast("无可用的优惠券", Toast.LENGTH_SHORT);
            finish();
        } else {
            // The adapter is attached before its list is set; the notify call then redraws the
            // grid with the coupons.
            couponList.setAdapter(couponAdapter);
            List<UserCoupon> list = (List<UserCoupon>)coupons;
            couponAdapter.setCouponList(list);
            couponAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent; initViews is not run again, so the grid keeps the
        // coupons it already shows.
        setIntent(intent);
    }

    @Click
    public void OK() {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // Both null and -1 mean nothing is selected; the result still carries a "coupon" key, just
        // with a null value, under the same result code.
        if (couponAdapter.getSelectPosition() == null || couponAdapter.getSelectPosition() == -1) {
            bundle.putSerializable("coupon", null);
        } else {
            UserCoupon item = (UserCoupon)couponAdapter.getItem(couponAdapter.getSelectPosition());
            bundle.putSerializable("coupon", item);
        }

        intent.putExtras(bundle);
        setResult(SystemConstant.COUPON_QUERY_SELECT, intent);
        finish();
    }

    @ItemClick
    public void couponList(int position) {

        // 选中已选中项==取消选中
        if (position == couponAdapter.getSelectPosition()) {
            // Example: if position 2 is selected and 2 is tapped again, the select position
            // becomes -1, which OK reports as no coupon.
            position = -1;
        }

        couponAdapter.setSelectPosition(position);
        // Redraws every row so the selection mark moves to the new position or disappears.
        couponAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        BackgroundExecutor.cancelAll("readCoupons", true);
        // Finishes without setResult, so leaving by back returns no coupon extra, unlike OK.
        finish();
    }
}

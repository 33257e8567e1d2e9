/*
 * Feeds a ListView with coupons. It builds a CouponListItem for each row and reuses recycled rows.
 * setCouponList replaces the list and the expired flag together. getView passes that one flag to
 * every row's bind, so a list is drawn either all as expired or all as not.
 */
package com.talrevex.petquest.Components.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrevex.petquest.Activity.etc.Coupon.CouponListItem;
import com.talrevex.petquest.Activity.etc.Coupon.CouponListItem_;
import com.talrevex.petquest.domain.UserCoupon;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Adapter that shows each UserCoupon as a CouponListItem; every row gets the same expired flag.
 */
@EBean
public class CouponAdapter extends BaseAdapter {

    @RootContext
    Context context;

    /**
     * The list starts empty rather than null, so getCount and getView work before any list is set.
     */
    List<UserCoupon> couponList = new ArrayList<UserCoupon>();

    Boolean expired = false;

    /**
     * A null list is ignored and the old one kept. The list is kept by reference.
     */
    public void setCouponList(List<UserCoupon> couponList, Boolean expired) {
        if (couponList != null) this.couponList = couponList;
        // The flag is set even when a null list is ignored, so such a call still changes how the
        // old rows are drawn.
        this.expired = expired;
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponListItem item;
        if (convertView == null) {
            item = CouponListItem_.build(context);
        } else {
            // A recycled row is reused as is. The cast holds because this adapter only hands out
            // CouponListItem views.
            item = (CouponListItem) convertView;
        }
        item.bind(couponList.get(position), expired);
        return item;
    }
}

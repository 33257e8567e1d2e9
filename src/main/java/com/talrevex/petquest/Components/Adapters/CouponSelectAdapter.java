/*
 * Lists coupons for picking one. Each row is a CouponSelectItem, and getView tells it whether its
 * position equals selectPosition. The selection is kept only as an index. The caller sets it and
 * must refresh the list to redraw the marks. Replacing the list leaves the index unchanged, so it
 * then points at whatever coupon sits at that position.
 */
package com.talrevex.petquest.Components.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrevex.petquest.Activity.etc.Coupon.CouponSelectItem;
import com.talrevex.petquest.Activity.etc.Coupon.CouponSelectItem_;
import com.talrevex.petquest.domain.UserCoupon;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Adapter that shows each UserCoupon as a CouponSelectItem and marks the one at selectPosition.
 * -1 means nothing is selected.
 */
@EBean
public class CouponSelectAdapter extends BaseAdapter {

    @RootContext
    Context context;

    List<UserCoupon> couponList = new ArrayList<UserCoupon>();

    /**
     * The field is boxed, so null can be set; getView treats null like -1.
     */
    Integer selectPosition = -1;

    /**
     * A null list is ignored and the old one kept. The list is kept by reference.
     */
    public void setCouponList(List<UserCoupon> couponList) {
        // With the index at -1, no row is marked, since positions start at 0.
        if (couponList != null) this.couponList = couponList;
    }

    public Integer getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(Integer selectPosition) {
        this.selectPosition = selectPosition;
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
        CouponSelectItem item;
        if (convertView == null) {
            item = CouponSelectItem_.build(context);
        } else {
            item = (CouponSelectItem) convertView;
        }
        // The null check comes first because comparing a null Integer with the int position would
        // unbox it and throw. For example, selectPosition 2 marks only the third row.
        item.bind(couponList.get(position), selectPosition != null && selectPosition == position);
        return item;
    }
}

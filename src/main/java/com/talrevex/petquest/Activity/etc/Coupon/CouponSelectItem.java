/*
 * Row view for choosing a coupon. bind fills the same texts as the list row from the coupon's
 * readable map and picks the pay or charge background by a case-insensitive transactionType match.
 * It then shows or clears a selection mark according to select.
 */
package com.talrevex.petquest.Activity.etc.Coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.R;
import com.talrevex.petquest.domain.UserCoupon;

import java.util.Map;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.coupon_select_item)
public class CouponSelectItem extends LinearLayout {
    @ViewById
    ImageView itemBackground;
    @ViewById
    TextView couponName;
    @ViewById
    TextView couponTitle;
    @ViewById
    TextView couponDescription;
    @ViewById
    TextView restriction;
    @ViewById
    TextView expire;
    @ViewById
    ImageView select;

    public CouponSelectItem(Context context) {
        super(context);
    }

    public CouponSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponSelectItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @UiThread
    public void bind(UserCoupon coupon, Boolean select){
        // Returns early on a null coupon or a null readable map, leaving the row's earlier content
        // in place.
        if(coupon == null)
            return;
        Map<String, String> readable = coupon.getReadable();
        if(readable==null)
            return;
        couponDescription.setText(readable.get("description"));
        couponTitle.setText(readable.get("effect"));
        // Unlike the list row, there is no expired background here, and an unmatched type leaves
        // the background as it was.
        if (readable.get("transactionType").equalsIgnoreCase("pay"))
            Glide.with(getContext()).load(R.drawable.pay_coupon_bg).into(itemBackground);
        else if (readable.get("transactionType").equalsIgnoreCase("charge"))
            Glide.with(getContext()).load(R.drawable.charge_coupon_bg).into(itemBackground);
        // Glide.clear cancels any pending load into the mark and empties it, so a recycled row
        // does not keep a mark from an earlier coupon.
        if(select)
          Glide.with(getContext()).load(R.drawable.coupon_select).fitCenter().into(this.select);
        else
         Glide.clear(this.select);
        couponName.setText(readable.get("couponName"));
        expire.setText(readable.get("restriction"));
        restriction.setText(readable.get("queryPriceRestriction"));
    }
}

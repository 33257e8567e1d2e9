/*
 * Row view for one coupon in the list. bind reads its display texts from the coupon's readable map
 * and picks a background. The expired background is used whenever expired is true; otherwise the
 * pay or charge background is chosen by a case-insensitive match on transactionType.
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

@EViewGroup(R.layout.coupon_list_item)
public class CouponListItem extends LinearLayout {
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

    public CouponListItem(Context context) {
        super(context);
    }

    public CouponListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @UiThread
    public void bind(UserCoupon coupon, Boolean expired){
        // A null coupon or a null readable map returns before any view is touched, so a reused row
        // keeps whatever it showed before.
        if(coupon == null)
            return;
        Map<String, String> readable = coupon.getReadable();
        if(readable==null)
            return;
        couponDescription.setText(readable.get("description"));
        couponTitle.setText(readable.get("effect"));
        // If the coupon is not expired and its type is neither pay nor charge, no image is loaded
        // and the previous background stays.
        if(expired)
            Glide.with(getContext()).load(R.drawable.expired_coupon_bg).into(itemBackground);
        else if (readable.get("transactionType").equalsIgnoreCase("pay"))
            Glide.with(getContext()).load(R.drawable.pay_coupon_bg).into(itemBackground);
        else if (readable.get("transactionType").equalsIgnoreCase("charge"))
            Glide.with(getContext()).load(R.drawable.charge_coupon_bg).into(itemBackground);
        // The expire view receives the restriction entry, and the restriction view receives the
        // queryPriceRestriction entry.
        couponName.setText(readable.get("couponName"));
        expire.setText(readable.get("restriction"));
        restriction.setText(readable.get("queryPriceRestriction"));
    }
}

/*
 * Subclass of CouponListItem that inflates its layout and assigns the annotated view fields. Each
 * constructor registers the instance as its own view-change listener. onFinishInflate then
 * inflates the row layout once and notifies that listener, which looks up every child view by id.
 * The static build methods create an instance and call onFinishInflate directly, and bind is
 * re-posted to the main thread.
 */
package com.talrevex.petquest.Activity.etc.Coupon;

import android.view.View;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevex.petquest.R;
import com.talrevex.petquest.domain.UserCoupon;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CouponListItem_ extends CouponListItem
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the fields assigned only once, even if
     * both build and the framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CouponListItem_(Context context) {
        super(context);
        init_();
    }

    public CouponListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CouponListItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CouponListItem build(Context context) {
        CouponListItem_ instance = new CouponListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.coupon_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static registration attaches the listener to
        // it, then restores the previous one so other views under construction keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CouponListItem build(Context context, AttributeSet attrs) {
        CouponListItem_ instance = new CouponListItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CouponListItem build(Context context, AttributeSet attrs, int defStyle) {
        CouponListItem_ instance = new CouponListItem_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup uses findViewById on this row, so an id missing from the layout leaves that
        // field null.
        itemBackground = ((ImageView) hasViews.internalFindViewById(R.id.itemBackground));
        couponName = ((TextView) hasViews.internalFindViewById(R.id.couponName));
        couponTitle = ((TextView) hasViews.internalFindViewById(R.id.couponTitle));
        couponDescription = ((TextView) hasViews.internalFindViewById(R.id.couponDescription));
        restriction = ((TextView) hasViews.internalFindViewById(R.id.restriction));
        expire = ((TextView) hasViews.internalFindViewById(R.id.expire));
    }

    @Override
    public void bind(final UserCoupon coupon, final Boolean expired) {
        // Runs the parent bind through UiThreadExecutor with no delay, so the views are always
        // updated on the main thread whatever thread calls bind.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CouponListItem_.super.bind(coupon, expired);
            }

        }
                , 0);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

}

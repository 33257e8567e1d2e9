/*
 * Wraps CouponSelectItem so its layout is inflated once and its child views are wired into the
 * parent's fields before use. Each constructor calls init_, which registers this item as the
 * listener on its own notifier. The build factories then call onFinishInflate, which inflates
 * coupon_select_item into the item and fires the notifier, and that runs onViewChanged to look up
 * each child view by id. bind is rerouted to the main thread, so callers on any thread can use it.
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

public final class CouponSelectItem_ extends CouponSelectItem implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice: build calls onFinishInflate itself, and the framework also
     * calls it after XML inflation, so without this flag the children would be added twice.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Owned by this instance; it holds this item as its only registered listener, so
     * notifyViewChanged reaches just this item's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CouponSelectItem_(Context context) {
        super(context);
        init_();
    }

    public CouponSelectItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CouponSelectItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static CouponSelectItem build(Context context) {
        CouponSelectItem_ instance_ = new CouponSelectItem_(context);
        // A view created in code never gets onFinishInflate from the framework, so each factory
        // calls it by hand to inflate the layout and bind the fields.
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.coupon_select_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including the second call that the flag turns
        // into a no-op here.
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration goes to whichever notifier is current, so this one is swapped in
        // first; the previous notifier is then restored so other views being built at the same
        // time keep theirs.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static CouponSelectItem build(Context context, AttributeSet attrs) {
        CouponSelectItem_ instance_ = new CouponSelectItem_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static CouponSelectItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        CouponSelectItem_ instance_ = new CouponSelectItem_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field is left null if the inflated layout has no view with that id.
        itemBackground = (ImageView) hasViews.internalFindViewById(R.id.itemBackground);
        couponName = (TextView) hasViews.internalFindViewById(R.id.couponName);
        couponTitle = (TextView) hasViews.internalFindViewById(R.id.couponTitle);
        couponDescription = (TextView) hasViews.internalFindViewById(R.id.couponDescription);
        restriction = (TextView) hasViews.internalFindViewById(R.id.restriction);
        expire = (TextView) hasViews.internalFindViewById(R.id.expire);
        select = (ImageView) hasViews.internalFindViewById(R.id.select);
    }

    @Override
    public void bind(final UserCoupon coupon, final Boolean select) {
        // Defers the superclass bind to the main thread through UiThreadExecutor with an empty id
        // and no delay, so the fields touched there are only changed on that thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CouponSelectItem_.super.bind(coupon, select);
            }
        }, 0L);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view of another type fails only when the caller assigns the
        // result.
        return ((T) this.findViewById(id));
    }

}

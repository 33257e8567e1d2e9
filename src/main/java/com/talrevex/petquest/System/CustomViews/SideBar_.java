/*
 * Subclass of SideBar that adds a one-time view-changed notification on inflation. Each
 * constructor calls init_. Each static build overload constructs an instance and then calls
 * onFinishInflate itself, so a view created in code takes the same path as one inflated from XML.
 * The alreadyInflated_ flag lets the notification fire only on the first onFinishInflate, while
 * super.onFinishInflate runs every time.
 */
package com.talrevex.petquest.System.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SideBar_
        extends SideBar
        implements HasViews
{

    private boolean alreadyInflated_ = (false);
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SideBar_(Context context) {
        super(context);
        init_();
    }

    public SideBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SideBar_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static SideBar build(Context context, AttributeSet attrs, int defStyle) {
        SideBar_ instance = new SideBar_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = (true);
            onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the current static one and then at once restores
        // the previous one, so the shared notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SideBar build(Context context, AttributeSet attrs) {
        SideBar_ instance = new SideBar_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SideBar build(Context context) {
        SideBar_ instance = new SideBar_(context);
        instance.onFinishInflate();
        return instance;
    }

}

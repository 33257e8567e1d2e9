/*
 * Supplies NotificationItem's views and drawables. The constructor loads the two drawables and
 * registers this object with its own notifier. onFinishInflate inflates notification_item into
 * this view once and fires the notifier, which makes onViewChanged look up isRead, message and
 * time by id.
 */
package com.talrevex.petquest.Activity.Notification;

import android.view.View;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevex.petquest.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationItem_ extends NotificationItem implements HasViews, OnViewChangedListener {

    /**
     * Prevents inflating the layout twice, since build calls onFinishInflate and the framework
     * calls it again when the view comes from XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NotificationItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this instead of the constructor: the constructor alone never inflates, so the view
     * fields stay null and bind would fail.
     */
    public static NotificationItem build(Context context) {
        NotificationItem_ instance = new NotificationItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.notification_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Briefly making this instance's notifier current ensures the listener registers on it;
        // restoring the previous one leaves an enclosing screen's notifier intact.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        read = ContextCompat.getDrawable(getContext(), R.drawable.gray_dot);
        unread = ContextCompat.getDrawable(getContext(), R.drawable.dot);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public void onViewChanged(HasViews hasViews) {
        isRead = (ImageView) hasViews.internalFindViewById(R.id.isRead);
        message = (TextView) hasViews.internalFindViewById(R.id.message);
        time = (TextView) hasViews.internalFindViewById(R.id.time);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller.
        return ((T) this.findViewById(id));
    }

}

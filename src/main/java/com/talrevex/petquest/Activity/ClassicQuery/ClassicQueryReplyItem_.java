/*
 * Builds a ClassicQueryReplyItem from code and wires its views. The constructor registers this
 * item with its own view-change notifier and takes the shared grid adapter. build then runs
 * onFinishInflate, which inflates the layout once and notifies listeners, so onViewChanged can
 * look up and assign the view fields. Those fields stay null until that has happened, so bind must
 * come after build.
 */
package com.talrevex.petquest.Activity.ClassicQuery;

import android.view.View;
import android.content.Context;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevex.petquest.Components.GridViewAdapter_;
import com.talrevex.petquest.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassicQueryReplyItem_ extends ClassicQueryReplyItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice if onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClassicQueryReplyItem_(Context context) {
        super(context);
        init_();
    }

    public static ClassicQueryReplyItem build(Context context) {
        ClassicQueryReplyItem_ instance = new ClassicQueryReplyItem_(context);
        // Called by hand because an item built in code has no XML inflation to trigger
        // onFinishInflate.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.queryreply_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this item's notifier so the registration below attaches to it, then restores
        // the previous one so other views' listeners are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        gridViewAdapter = GridViewAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after inflation and assigns each field by id from the inflated layout.
        vet_avatar = ((ImageView) hasViews.internalFindViewById(R.id.vet_avatar));
        vet_name = ((TextView) hasViews.internalFindViewById(R.id.vet_name));
        vet_title = ((TextView) hasViews.internalFindViewById(R.id.vet_title));
        reply_content = ((TextView) hasViews.internalFindViewById(R.id.reply_content));
        photoList = ((GridView) hasViews.internalFindViewById(R.id.photoList));
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

}

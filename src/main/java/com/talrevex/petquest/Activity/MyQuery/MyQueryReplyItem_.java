/*
 * Subclass of MyQueryReplyItem that wires its annotated fields. The constructor injects the
 * application and the adapter bean, registering this instance with its own notifier. build then
 * inflates the reply layout into the view, and the notifier calls onViewChanged, which looks up
 * each view field by id. Until onFinishInflate has run, every view field is still null, so bind
 * must come after build.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.view.View;
import android.content.Context;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevex.petquest.Components.GridViewAdapter_;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyQueryReplyItem_
    extends MyQueryReplyItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice, since build calls onFinishInflate itself and the
     * framework may call it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyQueryReplyItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this instead of the constructor, which does not inflate the layout.
     */
    public static MyQueryReplyItem build(Context context) {
        MyQueryReplyItem_ instance = new MyQueryReplyItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.myquery_reply_list_item, this);
            // Calls onViewChanged on this instance, which fills the view fields from the layout
            // just inflated.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this instance's notifier is
        // installed first and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = PetQuestApplication_.getInstance();
        gridViewAdapter = GridViewAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in this view's own tree; an id absent from the layout
        // leaves its field null.
        replyTitle = ((TextView) hasViews.internalFindViewById(R.id.replyTitle));
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        photoListContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.photoListContainer));
        replyContent = ((TextView) hasViews.internalFindViewById(R.id.replyContent));
        photoList = ((GridView) hasViews.internalFindViewById(R.id.photoList));
        circle = ((ImageView) hasViews.internalFindViewById(R.id.circle));
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

}

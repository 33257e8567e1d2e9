/*
 * BlogListItem_ is the concrete BlogListItem that builds its own content. Construction loads the
 * two flag drawables. onFinishInflate then inflates bloglist_item into this layout once and
 * notifies the notifier, which calls onViewChanged to look up and assign the four view fields.
 * build runs that inflation straight away, so callers get a row whose views are ready for bind.
 */
package com.talrevex.petquest.Activity.Blog;

import android.view.View;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevex.petquest.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BlogListItem_
    extends BlogListItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the views are bound only on the first
     * call; later calls just reach super.onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BlogListItem_(Context context) {
        super(context);
        init_();
    }

    public static BlogListItem build(Context context) {
        BlogListItem_ instance = new BlogListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.bloglist_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so that registerOnViewChangedListener attaches this
        // view to it. The previous notifier is then restored so surrounding code keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        blog_hot = ContextCompat.getDrawable(getContext(), R.drawable.blog_hot);
        blog_new = ContextCompat.getDrawable(getContext(), R.drawable.blog_new);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        blogTitle = ((TextView) hasViews.internalFindViewById(R.id.blogTitle));
        blogFlag = ((ImageView) hasViews.internalFindViewById(R.id.blogFlag));
        textSummary = ((TextView) hasViews.internalFindViewById(R.id.textSummary));
        blogImage = ((ImageView) hasViews.internalFindViewById(R.id.blogImage));
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller assigns to must match the view in the layout, or a
        // ClassCastException is thrown at the assignment.
        return ((T) this.findViewById(id));
    }

}

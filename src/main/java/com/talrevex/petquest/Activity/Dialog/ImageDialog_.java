/*
 * Subclass of ImageDialog that inflates R.layout.image_dialog into itself on its first
 * onFinishInflate. Each constructor runs init_. Each build overload mirrors one constructor and
 * then calls onFinishInflate, so a view created in code also gets its content. No views are bound
 * after inflation.
 */
package com.talrevex.petquest.Activity.Dialog;

import android.view.View;
import android.content.Context;
import android.util.AttributeSet;

import com.talrevex.petquest.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageDialog_
    extends ImageDialog
    implements HasViews
{

    /**
     * Keeps the layout from being added twice when build and the framework both call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ImageDialog_(Context context) {
        super(context);
        init_();
    }

    public ImageDialog_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ImageDialog_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Use this instead of the plain constructor when the view is made in code, because only
     * onFinishInflate adds the layout.
     */
    public static ImageDialog build(Context context) {
        ImageDialog_ instance = new ImageDialog_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.image_dialog, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in and then straight back out with nothing registered in
        // between, so the notifyViewChanged call in onFinishInflate reaches no listeners.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static ImageDialog build(Context context, AttributeSet attrs) {
        ImageDialog_ instance = new ImageDialog_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ImageDialog build(Context context, AttributeSet attrs, int defStyleAttr) {
        ImageDialog_ instance = new ImageDialog_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

}

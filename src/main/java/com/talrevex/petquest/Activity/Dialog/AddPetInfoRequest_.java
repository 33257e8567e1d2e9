/*
 * Subclass of AddPetInfoRequest that inflates the add_pet_info_req layout into itself, looks up
 * its child views, attaches click listeners and then runs initViews. Each constructor registers
 * the instance with its own OnViewChangedNotifier. Inflation in onFinishInflate fires that
 * notifier, which calls onViewChanged to do the binding. Instances made in code should come from
 * build(), which calls onFinishInflate by hand.
 */
package com.talrevex.petquest.Activity.Dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talrevex.petquest.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddPetInfoRequest_ extends AddPetInfoRequest
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since onFinishInflate runs from build() and can also run
     * when the view is inflated from XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AddPetInfoRequest_(Context context) {
        super(context);
        init_();
    }

    public AddPetInfoRequest_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static AddPetInfoRequest build(Context context) {
        AddPetInfoRequest_ instance = new AddPetInfoRequest_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.add_pet_info_req, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the static current one just long enough to register the
        // listener, then restores the previous notifier so other views being set up are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AddPetInfoRequest build(Context context, AttributeSet attrs) {
        AddPetInfoRequest_ instance = new AddPetInfoRequest_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        centerImage = ((ImageView) hasViews.internalFindViewById(R.id.centerImage));
        View view_click = hasViews.internalFindViewById(R.id.click);
        // Listeners are attached only to views present in the layout. A missing id leaves the
        // field null and that click unhandled.
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddPetInfoRequest_.this.close();
                }
            });
        }
        if (view_click != null) {
            view_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddPetInfoRequest_.this.click();
                }
            });
        }
        // Called last so that the Glide loads in initViews see the bound ImageView fields.
        initViews();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

}

/*
 * Gives PetListItem its content when the row is built from code. The constructor loads the
 * drawable and color fields and registers for view changes. build() inflates petlist_item into the
 * row, and onViewChanged then binds the child view fields. Rows should be created with
 * build(context) so the views are ready before bind is called.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.view.View;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevex.petquest.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PetListItem_ extends PetListItem
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PetListItem_(Context context) {
        super(context);
        init_();
    }

    public static PetListItem build(Context context) {
        PetListItem_ instance = new PetListItem_(context);
        // Calling onFinishInflate by hand inflates the layout, since a row made in code does not
        // get that callback from an XML inflater.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.petlist_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration happens while this row's own notifier is installed, so onViewChanged is
        // reached through notifyViewChanged in onFinishInflate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        newquery_male = ContextCompat.getDrawable(getContext(), R.drawable.newquery_male);
        newquery_female = ContextCompat.getDrawable(getContext(), R.drawable.newquery_female);
        newquery_tick = ContextCompat.getDrawable(getContext(), R.drawable.newquery_tick);
        red = ContextCompat.getColor(getContext(), R.color.selector_red);
        blue = ContextCompat.getColor(getContext(), R.color.mz_blue);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        petlist_item_avatar = ((ImageView) hasViews.internalFindViewById(R.id.petlist_item_avatar));
        petlist_item_name = ((TextView) hasViews.internalFindViewById(R.id.petlist_item_name));
        petlist_item_sex_drawable = ((ImageView) hasViews.internalFindViewById(R.id.petlist_item_sex_drawable));
        petlist_item_breed = ((TextView) hasViews.internalFindViewById(R.id.petlist_item_breed));
        newquery_petlist_item_selected = ((ImageView) hasViews.internalFindViewById(R.id.newquery_petlist_item_selected));
        currentPet = ((RelativeLayout) hasViews.internalFindViewById(R.id.currentPet));
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Searches this row's own hierarchy, which the inflate in onFinishInflate fills.
        return ((T) this.findViewById(id));
    }

}

/*
 * Asks for the pet's stool type through five tappable icons, each with a tick overlay. Once the
 * views are bound, initViews loads every icon image, warms Glide's cache with the tick image, and
 * makes all overlays transparent. A tap calls animateOn on that option's overlay and writes the
 * matching Stool value into the application's current Query. next() hands control to step 5, and
 * this step reports index 3.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Enums.Stool;
import com.talrevex.petquest.R;
import com.talrevex.petquest.domain.Query;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.petinfo_shit)
public class AddPetInfoStep4 extends AddPetInfoFragment {

    /**
     * Each icon and overlay field matches a view id of the same name; the subclass assigns them in
     * onViewChanged.
     */
    @ViewById
    ImageView softIcon;
    @ViewById
    ImageView dryIcon;
    @ViewById
    ImageView normalIcon;
    @ViewById
    ImageView constipatedIcon;
    @ViewById
    ImageView diarrheaIcon;

    @ViewById
    ImageView softIconOverlay;
    @ViewById
    ImageView dryIconOverlay;
    @ViewById
    ImageView normalIconOverlay;
    @ViewById
    ImageView constipatedIconOverlay;
    @ViewById
    ImageView diarrheaIconOverlay;


    @Override
    int getFragmentIndex() {
        return 3;
    }

    @Override
    public Fragment next() {
        // Builds the underscore subclass rather than AddPetInfoStep5 itself, so its view binding
        // and click wiring are present.
        return AddPetInfoStep5_.builder().build();
    }

    @AfterViews
    public void initViews() {
        Glide.with(this).load(R.drawable.stool_normal).fitCenter().dontAnimate().into(normalIcon);
        Glide.with(this).load(R.drawable.stool_dry).fitCenter().dontAnimate().into(dryIcon);
        Glide.with(this).load(R.drawable.stool_soft).fitCenter().dontAnimate().into(softIcon);
        Glide.with(this).load(R.drawable.stool_constipated).fitCenter().dontAnimate().into(constipatedIcon);
        Glide.with(this).load(R.drawable.stool_diarrhea).fitCenter().dontAnimate().into(diarrheaIcon);

        // The tick is only cached here, at the soft overlay's layout size, and is not loaded into
        // any view.
        Glide.with(this).load(R.drawable.petinfo_tick)
                .preload(softIconOverlay.getLayoutParams().width, softIconOverlay.getLayoutParams().height);

        // Every overlay starts fully transparent, so no option looks chosen when the step opens,
        // even if the Query already holds a stool value.
        diarrheaIconOverlay.setAlpha(0.0f);
        softIconOverlay.setAlpha(0.0f);
        dryIconOverlay.setAlpha(0.0f);
        constipatedIconOverlay.setAlpha(0.0f);
        normalIconOverlay.setAlpha(0.0f);
    }

    @Click
    public void soft(){
        animateOn(softIconOverlay);
        // Each handler fetches the shared Query, sets one field and stores it back, so later steps
        // see the choice; a later tap overwrites the earlier Stool.
        Query query = application.getCurrentQuery();
        query.setStool(Stool.Soft);
        application.setCurrentQuery(query);
    }

    @Click
    public void dry(){
        animateOn(dryIconOverlay);
        Query query = application.getCurrentQuery();
        query.setStool(Stool.Dry);
        application.setCurrentQuery(query);
    }

    @Click
    public void normal(){
        animateOn(normalIconOverlay);
        Query query = application.getCurrentQuery();
        query.setStool(Stool.Normal);
        application.setCurrentQuery(query);
    }

    @Click
    public void constipated(){
        animateOn(constipatedIconOverlay);
        Query query = application.getCurrentQuery();
        query.setStool(Stool.Constipated);
        application.setCurrentQuery(query);
    }

    @Click
    public void diarrhea(){
        animateOn(diarrheaIconOverlay);
        Query query = application.getCurrentQuery();
        query.setStool(Stool.Diarrhea);
        application.setCurrentQuery(query);
    }
}

/*
 * Asks how often the pet urinates, offering normal, low and high icons. initViews loads the three
 * icon images, hides their overlays, and caches the tick image at the normal overlay's size. A tap
 * calls animateOn on that option's overlay and stores the matching PeeFreq in the shared Query.
 * This step reports index 4 and leads to step 6.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Enums.PeeFreq;
import com.talrevex.petquest.R;
import com.talrevex.petquest.domain.Query;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.petinfo_pee)
public class AddPetInfoStep5 extends AddPetInfoFragment {

    @ViewById
    ImageView highIcon;
    @ViewById
    ImageView lowIcon;
    @ViewById
    ImageView normalIcon;
    @ViewById
    ImageView highIconOverlay;
    @ViewById
    ImageView lowIconOverlay;
    @ViewById
    ImageView normalIconOverlay;

    @Override
    int getFragmentIndex() {
        return 4;
    }

    @Override
    public Fragment next() {
        // Returns the underscore subclass of step 6, which carries the binding that the step's
        // annotations need.
        return AddPetInfoStep6_.builder().build();
    }

    @AfterViews
    public void initViews(){
        Glide.with(this).load(R.drawable.pee_high).fitCenter().dontAnimate().into(highIcon);
        Glide.with(this).load(R.drawable.pee_low).fitCenter().dontAnimate().into(lowIcon);
        Glide.with(this).load(R.drawable.pee_normal).fitCenter().dontAnimate().into(normalIcon);


        // Hiding all three overlays means no frequency appears selected on entry, even if the
        // Query already holds one.
        normalIconOverlay.setAlpha(0.0f);
        lowIconOverlay.setAlpha(0.0f);
        highIconOverlay.setAlpha(0.0f);

        // Preload targets no view, so it does not matter that it comes after the overlays are
        // hidden.
        Glide.with(this).load(R.drawable.petinfo_tick)
                .preload(normalIconOverlay.getLayoutParams().width, normalIconOverlay.getLayoutParams().height);

    }

    @Click
    public void normal(){
        animateOn(normalIconOverlay);
        // Same fetch, set and store pattern as step 4; the most recent tap decides the stored
        // PeeFreq.
        Query query = application.getCurrentQuery();
        query.setPee(PeeFreq.Normal);
        application.setCurrentQuery(query);
    }

    @Click
    public void low(){
        animateOn(lowIconOverlay);
        Query query = application.getCurrentQuery();
        query.setPee(PeeFreq.Low);
        application.setCurrentQuery(query);
    }

    @Click
    public void high(){
        animateOn(highIconOverlay);
        Query query = application.getCurrentQuery();
        query.setPee(PeeFreq.High);
        application.setCurrentQuery(query);
    }

}

/*
 * Second question of the pet-info sequence (fragment index 1) records the pet's appetite. It
 * offers four choices, each an icon with a tick overlay. Tapping a choice fades its overlay in
 * through animateOn and writes the matching Appetite value into the application's current Query.
 * next() moves on to step 3.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Enums.Appetite;
import com.talrevex.petquest.R;
import com.talrevex.petquest.domain.Query;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.petinfo_appetite)
public class AddPetInfoStep2 extends AddPetInfoFragment {

    @ViewById
    ImageView normalIcon,badIcon,worseIcon,noIcon,
            normalIconOverlay, badIconOverlay,worseIconOverlay,noIconOverlay;

    @Override
    public Fragment next() {
        // Goes through the underscore subclass's builder so the next fragment gets its view
        // binding and click wiring.
        return AddPetInfoStep3_.builder().build();
    }

    @AfterViews
    public void initViews() {

        Glide.with(this).load(R.drawable.appetite_normal).dontAnimate().fitCenter().into(normalIcon);
        Glide.with(this).load(R.drawable.appetite_bad).dontAnimate().fitCenter().into(badIcon);
        Glide.with(this).load(R.drawable.appetite_worse).dontAnimate().fitCenter().into(worseIcon);
        Glide.with(this).load(R.drawable.appetite_no).dontAnimate().fitCenter().into(noIcon);

        // Loads the tick image ahead of time at noIconOverlay's layout width and height, so it is
        // already cached for the first tap.
        Glide.with(this).load(R.drawable.petinfo_tick).preload(noIconOverlay.getLayoutParams().width, noIconOverlay.getLayoutParams().height);

        // Every overlay starts fully transparent; only a tapped choice becomes visible through
        // animateOn.
        normalIconOverlay.setAlpha(0f);
        badIconOverlay.setAlpha(0f);
        worseIconOverlay.setAlpha(0f);
        noIconOverlay.setAlpha(0f);
    }


    @Click
    public void normal() {
        animateOn(normalIconOverlay);
        // The query is read, changed and stored back, so a later tap on another choice replaces
        // the earlier appetite value.
        Query query = application.getCurrentQuery();
        query.setAppetite(Appetite.Normal);
        application.setCurrentQuery(query);
    }

    @Click
    public void bad() {
        animateOn(badIconOverlay);
        Query query = application.getCurrentQuery();
        query.setAppetite(Appetite.Decreased);
        application.setCurrentQuery(query);
    }

    @Click
    public void worse() {
        animateOn(worseIconOverlay);
        Query query = application.getCurrentQuery();
        query.setAppetite(Appetite.Poor);
        application.setCurrentQuery(query);
    }

    @Click
    public void no() {
        animateOn(noIconOverlay);
        Query query = application.getCurrentQuery();
        query.setAppetite(Appetite.NoAppetite);
        application.setCurrentQuery(query);
    }

    @Override
    int getFragmentIndex() {
        return 1;
    }
}

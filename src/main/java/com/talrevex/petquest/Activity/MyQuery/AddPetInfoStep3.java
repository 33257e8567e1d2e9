/*
 * Third question of the pet-info sequence (fragment index 2) records how responsive the pet is,
 * with five choices. Each choice has an icon and a tick overlay. A tap fades in the overlay and
 * stores the matching Responsive value in the application's current Query. next() leads to step 4.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Enums.Responsive;
import com.talrevex.petquest.R;
import com.talrevex.petquest.domain.Query;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.petinfo_responsive)
public class AddPetInfoStep3 extends AddPetInfoFragment {

    @ViewById
    ImageView qarIcon,comatoseIcon,obtundedIcon,normalIcon,depressedIcon,
            qarIconOverlay,comatoseIconOverlay,obtundedIconOverlay,normalIconOverlay,depressedIconOverlay;

    @Override
    public Fragment next() {
        return AddPetInfoStep4_.builder().build();
    }

    @AfterViews
    public void initViews() {

        Glide.with(this).load(R.drawable.qar).dontAnimate().fitCenter().into(qarIcon);
        Glide.with(this).load(R.drawable.comatose).dontAnimate().fitCenter().into(comatoseIcon);
        Glide.with(this).load(R.drawable.obtunded).dontAnimate().fitCenter().into(obtundedIcon);
        // The normal option shows the bar image, and normal() stores Responsive.BAR, so the normal
        // ids map to the BAR level.
        Glide.with(this).load(R.drawable.bar).dontAnimate().fitCenter().into(normalIcon);
        Glide.with(this).load(R.drawable.depressed).dontAnimate().fitCenter().into(depressedIcon);

        // Caches the tick image at qarIconOverlay's layout size before any choice is tapped.
        Glide.with(this).load(R.drawable.petinfo_tick).preload(qarIconOverlay.getLayoutParams().width, qarIconOverlay.getLayoutParams().height);

        // All five overlays start invisible, so nothing looks selected until the user taps.
        qarIconOverlay.setAlpha(0f);
        comatoseIconOverlay.setAlpha(0f);
        obtundedIconOverlay.setAlpha(0f);
        normalIconOverlay.setAlpha(0f);
        depressedIconOverlay.setAlpha(0f);
    }

    @Click
    public void qar() {
        animateOn(qarIconOverlay);
        // Fetching, setting and storing the query back means each tap overwrites the previous
        // responsiveness choice.
        Query query = application.getCurrentQuery();
        query.setResponsive(Responsive.QAR);
        application.setCurrentQuery(query);
    }

    @Click
    public void normal() {
        animateOn(normalIconOverlay);
        Query query = application.getCurrentQuery();
        query.setResponsive(Responsive.BAR);
        application.setCurrentQuery(query);
    }

    @Click
    public void depressed() {
        animateOn(depressedIconOverlay);
        Query query = application.getCurrentQuery();
        query.setResponsive(Responsive.Depressed);
        application.setCurrentQuery(query);
    }

    @Click
    public void obtunded() {
        animateOn(obtundedIconOverlay);
        Query query = application.getCurrentQuery();
        query.setResponsive(Responsive.Obtunded);
        application.setCurrentQuery(query);
    }

    @Click
    public void comatose() {
        animateOn(comatoseIconOverlay);
        Query query = application.getCurrentQuery();
        query.setResponsive(Responsive.Comatose);
        application.setCurrentQuery(query);
    }

    @Override
    int getFragmentIndex() {
        return 2;
    }
}

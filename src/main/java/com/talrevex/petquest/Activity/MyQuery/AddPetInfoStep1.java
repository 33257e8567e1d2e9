/*
 * First pet-information step, where the user picks one of four relations. The choice sets the
 * user's sex and younger flag on the cached user at once, then on the server profile in the
 * background. brother gives Male and true, sister Female and true, mum Female and false, and dad
 * Male and false. The step reports index 0 and returns AddPetInfoStep2_ as its successor.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Enums.Sex;
import com.talrevex.petquest.R;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.petinfo_call)
public class AddPetInfoStep1 extends AddPetInfoFragment
{
    @ViewById
    ImageView mumIcon, dadIcon, brotherIcon, sisterIcon;
    @ViewById
    ImageView mumIconOverlay, dadIconOverlay, brotherIconOverlay, sisterIconOverlay;
    /**
     * All four tick overlays start fully transparent, and the tick image is preloaded at the
     * brother overlay's layout size.
     */
    @AfterViews
    public void initViews()
    {
        Glide.with(this).load(R.drawable.call_brother)
                .fitCenter().dontAnimate().into(brotherIcon);
        brotherIconOverlay.setAlpha(0.0f);
        dadIconOverlay.setAlpha(0.0f);
        sisterIconOverlay.setAlpha(0.0f);
        mumIconOverlay.setAlpha(0.0f);
        Glide.with(this).load(R.drawable.call_sister)
                .dontAnimate().fitCenter().into(sisterIcon);
        Glide.with(this).load(R.drawable.call_dad)
                .dontAnimate().fitCenter().into(dadIcon);
        Glide.with(this).load(R.drawable.call_mum)
                .dontAnimate().fitCenter().into(mumIcon);
        Glide.with(this).load(R.drawable.petinfo_tick).preload(brotherIconOverlay.getLayoutParams().width, brotherIconOverlay.getLayoutParams().height);
    }
    @Click
    public void brother()
    {
        animateOn(brotherIconOverlay);
        // The cached user is changed before the server call, so the application's user holds the
        // choice even if the background update fails.
        User user = application.getCachedUser();
        user.setSex(Sex.Male);
        user.setYounger(true);
        application.setUser(user);
        updateUser(Sex.Male, true);
    }
    @Click
    public void sister()
    {
        animateOn(sisterIconOverlay);
        User user = application.getCachedUser();
        user.setSex(Sex.Female);
        user.setYounger(true);
        application.setUser(user);
        updateUser(Sex.Female, true);
    }
    @Click
    public void mum()
    {
        animateOn(mumIconOverlay);
        User user = application.getCachedUser();
        user.setSex(Sex.Female);
        user.setYounger(false);
        application.setUser(user);
        updateUser(Sex.Female, false);
    }
    @Click
    public void dad()
    {
        animateOn(dadIconOverlay);
        User user = application.getCachedUser();
        user.setSex(Sex.Male);
        user.setYounger(false);
        application.setUser(user);
        updateUser(Sex.Male, false);
    }
    /**
     * Fetches the full profile first and edits that copy, so only sex and younger change on the
     * server. If the fetch fails or reports an error, nothing is sent, and the result of
     * editProfile is not checked.
     */
    @Background
    public void updateUser(Sex sex, Boolean younger)
    {
        ResponseTemp<User> userResponseTemp = application.getApi().getProfile(application.getCachedUser().getId());
        if (userResponseTemp != null && userResponseTemp.getResult() != null && userResponseTemp.getStatus().getError() == 0)
        {
            User user = userResponseTemp.getResult();
            user.setSex(sex);
            user.setYounger(younger);
            application.getApi().editProfile(user);
        }
    }

    @Override
    int getFragmentIndex()
    {
        return 0;
    }
    @Override
    public Fragment next()
    {
        return AddPetInfoStep2_.builder().build();
    }
}

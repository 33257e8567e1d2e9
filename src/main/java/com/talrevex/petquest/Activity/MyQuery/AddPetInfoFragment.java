package com.talrevex.petquest.Activity.MyQuery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.YoYo;
import com.talrevex.petquest.Components.AddPetInfoAnimator;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Query;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * A step of AddPetInfo. Each step gives its position for the step marker and the step after it;
 * AddPetInfo.next() swaps them.
 */
@EFragment
public abstract class AddPetInfoFragment extends Fragment {

    @App
    PetQuestApplication application;

    @ViewById
    TextView question;

    abstract int getFragmentIndex();

    public abstract Fragment next();

    /**
     * The question's laid-out text is a format string that takes the pet's name.
     */
    @AfterViews
    public void initQuestionView() {
        if (question != null) {
            question.setText(String.format(question.getText().toString(), getPetName()));
        }
    }

    /**
     * Name of the pet on the current query, or an empty string when there is none.
     */
    public String getPetName() {
        Query query = application.getCurrentQuery();
        if (query == null || query.getPet() == null || query.getPet().getName() == null) {
            return "";
        }
        return query.getPet().getName();
    }

    /**
     * Ticks the chosen answer, then moves the host on to the next step once the tick has popped
     * in. A step no longer shown when the animation ends does not move the host.
     */
    public void animateOn(ImageView overlay) {
        Glide.with(this).load(R.drawable.petinfo_tick).fitCenter().dontAnimate().into(overlay);
        YoYo.with(new AddPetInfoAnimator()).duration(550).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAdded() && getActivity() instanceof AddPetInfo) {
                    ((AddPetInfo) getActivity()).next();
                }
            }
        }).playOn(overlay);
    }
}

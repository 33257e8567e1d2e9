package com.talrevex.petquest.Components;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

/**
 * Pops a choice's tick overlay in: it fades in from transparent while growing past its size and
 * settling back.
 */
public class AddPetInfoAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0f, 1f, 1f),
                ObjectAnimator.ofFloat(target, "scaleX", 0.3f, 1.1f, 1f),
                ObjectAnimator.ofFloat(target, "scaleY", 0.3f, 1.1f, 1f)
        );
    }
}

package com.talrevex.petquest.Components;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

/**
 * Shrinks the view a little while fading it out, uncovering whatever lies beneath it (the pressed
 * look of the login icons).
 */
public class ZoomOutFadeAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.8f),
                ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.8f),
                ObjectAnimator.ofFloat(target, "alpha", 1f, 0f)
        );
    }
}

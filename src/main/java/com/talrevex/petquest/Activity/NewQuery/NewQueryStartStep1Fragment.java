/*
 * First step of the new-query flow, where the user picks a question type. Each choice plays a
 * short animation on its selection marker and records what follows. Behavior and nutrition set an
 * id-only price of 1 and lead to the content step, while disease leaves pricing to step 2. When
 * the animation ends, the host activity's next() reads that choice back through next(). The query
 * being built lives in the application object.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Activity.etc.AboutUs.AboutUs_;
import com.talrevex.petquest.R;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryPrice;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.query_type_step1)
public class NewQueryStartStep1Fragment extends QueryFragment {
    @ViewById
    TextView about;

    @ViewById
    ImageView behaviorIcon;
    @ViewById
    ImageView nutritionIcon;
    @ViewById
    ImageView diseaseIcon;
    @ViewById
    ImageView generalTipIcon;
    @ViewById
    ImageView select1;
    @ViewById
    ImageView select2;
    @ViewById
    ImageView select3;

    @AfterInject
    public void afterInject() {
        // Ensures setPrice never finds a null query, even when this fragment is the first to touch
        // it.
        if (application.getCurrentQuery() == null) {
            Query query = new Query();
            application.setCurrentQuery(query);
        }
    }

    @AfterViews
    public void initViews() {
        // A current query that already carries an id is swapped for a fresh Query, so choices made
        // here always go into a query without an id.
        if (getActivity() != null && application.getCurrentQuery() != null && application.getCurrentQuery().getId() != null) {
            application.setCurrentQuery(new Query());
        }

        final Activity activity = getActivity();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("根据问题类型分配专业的兽医回答，话费的萌豆数也会不同，具体说明请看");


        SpannableString aboutMessage = new SpannableString("服务条款");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AboutUs_.intent(activity).start();
            }
        };
        // The click span covers the whole link text; LinkMovementMethod below is needed for the
        // TextView to pass touches to it.
        aboutMessage.setSpan(clickableSpan, 0, "服务条款".length(), 0);
        sb.append(aboutMessage);

        sb.append("。");

        about.setText(sb);
        about.setMovementMethod(LinkMovementMethod.getInstance());

        Glide.with(this).load(R.drawable.query_type_behavior).fitCenter().dontAnimate().into(behaviorIcon);
        Glide.with(this).load(R.drawable.query_type_nurtrition).fitCenter().dontAnimate().into(nutritionIcon);
        Glide.with(this).load(R.drawable.query_type_sick).fitCenter().dontAnimate().into(diseaseIcon);
        Glide.with(this).load(R.drawable.general_tips).fitCenter().dontAnimate().into(generalTipIcon);
    }

    /**
     * Set by the click handlers and read by next(); it is null until one of the three choices is
     * tapped.
     */
    Fragment fragment;

    @Click
    public void behavior() {
        animate(select1);
        // animate only starts a 400 ms animation and next() runs at its end, so the price and
        // fragment set after it are in place before the step changes.
        setPrice(1);
        fragment = QueryContentFragment_.builder().build();
    }

    /**
     * Builds a price holding only an id and stores it on the current query; readInfo in the
     * activity later swaps it for the equal entry of the fresh price list.
     */
    private void setPrice(int qId) {
        Query query = application.getCurrentQuery();
        QueryPrice queryPrice = new QueryPrice();
        queryPrice.setId(qId);
        query.setPrice(queryPrice);
        application.setCurrentQuery(query);
    }

    @Click
    public void nutrition() {
        animate(select2);
        setPrice(1);
        fragment = QueryContentFragment_.builder().build();
    }

    @Click
    public void disease() {
        animate(select3);
        // No price is set here; step 2 sets 2 or 3 depending on the answer.
        fragment = NewQueryStartStep2Fragment_.builder().build();
    }

    private void animate(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The marker grows from nothing to four times its size while fading in to 70% opacity, all
        // three animations running in parallel.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0f, 4f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0f, 4f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.7f);

        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);

        animatorSet.setDuration(400);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The cast requires that this fragment is hosted by NewQueryStart. After Back or a
                // rotation during the animation, the fragment has no activity and stays put.
                NewQueryStart newQueryStart = (NewQueryStart)getActivity();
                if (newQueryStart != null) {
                    newQueryStart.next();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    @Override
    public Fragment next() {
        return fragment;
    }

    @Override
    public String getTitle() {
        return "选择问题类型";
    }

    @Override
    public boolean addToBackStack() {
        // Leaving this step adds a back stack entry.
        return true;
    }
}

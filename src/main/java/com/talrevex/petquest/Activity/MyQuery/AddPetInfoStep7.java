/*
 * Drives the last step of the add-pet flow (index 6, no next fragment): four yes/no switches for
 * vaccination, deworming, intestinal and heart records, a vaccination-details panel, a
 * three-choice survey and the save button. Each switch handler reads the shared current Query from
 * the application, decides its state from the pet's record list (null or empty means off), plays
 * the switch animation and then either clears the list or stores one record dated 30 days back
 * with relation "after". The vaccination switch also slides the wc panel in or out, and wcToggle
 * marks that record as "full_after". save checks the month field when it is shown, rewrites the
 * vaccination record's date, logs the survey answer and hands over to the host activity's submit.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.umeng.analytics.MobclickAgent;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.domain.DewormRecord;
import com.talrevex.petquest.domain.HeartRecord;
import com.talrevex.petquest.domain.IntestinalRecord;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.VaciRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.petinfo_deworm)
public class AddPetInfoStep7 extends AddPetInfoFragment {
    @Override
    int getFragmentIndex() {
        return 6;
    }

    @Override
    public Fragment next() {
        return null;
    }

    /**
     * Its question text is chosen in initViews from the pet's age.
     */
    @ViewById
    TextView ymText;
    @ViewById
    LinearLayout tzToggle;
    @ViewById
    LinearLayout cdToggle;
    @ViewById
    LinearLayout xscToggle;

    @ViewById
    LinearLayout ymToggle;

    @ViewById
    LinearLayout bottomContainer;

    /**
     * Vaccination-details panel; it starts hidden and is shown or hidden only by ymToggle's
     * animations.
     */
    @ViewById
    RelativeLayout wc;

    @ViewById
    RelativeLayout toggle;

    @ViewById
    TextView dewormQ2;
    /**
     * Month entry (1 to 12) for older pets; save reads it only while it is visible.
     */
    @ViewById
    EditText dewormAtMonth;

    @ViewById
    FrameLayout wcToggle;


    /* bottom */
    @ViewById
    ImageView circleBg1;
    @ViewById
    ImageView circleBg2;
    @ViewById
    ImageView circleBg3;

    @ViewById
    ImageView tick1;
    @ViewById
    ImageView tick2;
    @ViewById
    ImageView tick3;

    /**
     * Null until one of Q1, Q2 or Q3 is tapped; the last tap wins and the value is sent as the
     * event id in save.
     */
    String questionare;

    @AfterViews
    public void initViews() {
        Query query = application.getCurrentQuery();

        // With no birthday neither branch runs, and the question texts and visibilities stay as
        // the layout defines them.
        Date petB = query.getPet().getBirthday();

        wc.setVisibility(View.VISIBLE);
        // if older than about six months (180 days)
        if (petB != null) {
            // Example: a pet born 200 days ago gives 200 × 86,400,000 = 17,280,000,000 ms, above
            // 15,552,000,000 (180 days), so the month field replaces the completion toggle.
            if ((new Date()).getTime() - petB.getTime() > 15552000000L) {
                toggle.setVisibility(View.GONE);
                dewormAtMonth.setVisibility(View.VISIBLE);
                dewormQ2.setText("是在哪月接种的疫苗？");
                ymText.setText("是否今年内打过疫苗？");
            } else {
                ymText.setText("是否三个月内打过疫苗？");
                dewormQ2.setText("是否完成了疫苗接种流程？");
                dewormAtMonth.setVisibility(View.GONE);
                toggle.setVisibility(View.VISIBLE);
            }
        }

        // The panel starts hidden whatever the age; ymToggle reveals it.
        wc.setVisibility(View.INVISIBLE);

        application.setCurrentQuery(query);

        Glide.with(this).load(R.drawable.blue_circle).dontAnimate().fitCenter().into(circleBg1);
        Glide.with(this).load(R.drawable.blue_circle).dontAnimate().fitCenter().into(circleBg2);
        Glide.with(this).load(R.drawable.blue_circle).dontAnimate().fitCenter().into(circleBg3);


        // Lifts the bottom block by wc's top margin so it closes the gap left by the hidden panel;
        // ymToggle animates between this offset and wc's height.
        bottomContainer.setTranslationY(-((LinearLayout.LayoutParams) wc.getLayoutParams()).topMargin);
        bottomContainer.requestLayout();


        tick1.setAlpha(0f);
        tick1.setAlpha(0f);
        tick1.setAlpha(0f);
        // Loads the tick drawable at tick1's size ahead of time, so Q1 to Q3 can take it from
        // Glide's cache.
        Glide.with(this).load(R.drawable.blue_tick).preload(tick1.getLayoutParams().width, tick1.getLayoutParams().height);
    }

    @Click
    public void save() {
        Query q = application.getCurrentQuery();
        List<VaciRecord> vaciRecords = q.getPet().getVaccinations();
        // Only the first vaccination record is touched, and only when one exists; otherwise the
        // month field is neither read nor checked.
        if(vaciRecords != null && vaciRecords.size() != 0) {
            VaciRecord vaciRecord = vaciRecords.get(0);
            if(dewormAtMonth.getVisibility() == View.VISIBLE) {
                try{
                    // Empty or non-numeric input throws NumberFormatException and ends in the same
                    // toast as an out-of-range month.
                    Integer month = Integer.valueOf(dewormAtMonth.getText().toString());
                    if (month == null || month <= 0 || month > 12) {
                        Commons.showToast(getActivity(), "请输入正确的月份", Toast.LENGTH_SHORT);
                        return;
                    }
                    Date date = new Date();
                    // Date months are 0-based, so an input of 3 gives setMonth(2), which is March.
                    // Year and day are taken from today; a day the month lacks (the 31st in
                    // February) rolls into the next month, and setDate(0) brings it back to the
                    // month's last day.
                    date.setMonth(month - 1);
                    if (date.getMonth() != month - 1) date.setDate(0);
                    vaciRecord.setRecordTime(date);
                    // Clears the "after" or "full_after" relation that the toggles set.
                    vaciRecord.setRelation(null);
                    q.getPet().setVaccinations(new ArrayList<VaciRecord>(Collections.singletonList(vaciRecord)));
                    application.setCurrentQuery(q);
                } catch (NumberFormatException e) {
                    Commons.showToast(getActivity(), "请输入正确的月份", Toast.LENGTH_SHORT);
                    return;
                }
            }
        }

        // Without a survey answer no analytics event is sent.
        if (questionare != null) {
            MobclickAgent.onEvent(getActivity(), questionare);
        }

        // The host activity must be an AddPetInfo; submit runs whether or not the vaccination
        // branch ran.
        AddPetInfo addPetInfo = (AddPetInfo) getActivity();
        addPetInfo.submit();
    }

    @Click
    public void Q1() {
        // Shows only the first tick by clearing the other two before loading and bouncing this one
        // for 400 ms.
        questionare = "还行";
        Glide.clear(tick2);
        Glide.clear(tick3);
        Glide.with(this).load(R.drawable.blue_tick).dontAnimate().fitCenter().into(tick1);
        YoYo.with(Techniques.BounceIn).duration(400).playOn(tick1);
    }

    @Click
    public void Q2() {
        // Same as Q1, for the second choice.
        questionare = "重复";
        Glide.clear(tick1);
        Glide.clear(tick3);
        Glide.with(this).load(R.drawable.blue_tick).dontAnimate().fitCenter().into(tick2);
        YoYo.with(Techniques.BounceIn).duration(400).playOn(tick2);
    }

    @Click
    public void Q3() {
        // Same as Q1, for the third choice.
        questionare = "繁杂";
        Glide.clear(tick1);
        Glide.clear(tick2);
        Glide.with(this).load(R.drawable.blue_tick).dontAnimate().fitCenter().into(tick3);
        YoYo.with(Techniques.BounceIn).duration(400).playOn(tick3);
    }

    @Click
    public void tzToggle() {
        Query query = application.getCurrentQuery();
        Boolean current;
        List<DewormRecord> recordList = application.getCurrentQuery().getPet().getDeworms();

        // A list holding a record counts as on.
        if (recordList == null || recordList.isEmpty()) current = false;
        else current = true;

        animate(tzToggle, !current);

        if (current) {
            // Turning off stores null, not an empty list; both count as off on the next tap.
            query.getPet().setDeworms(null);
        } else {
            // Calendar handles month and year borders, e.g. the 10th of March minus 30 days gives
            // the 8th of February in a non-leap year.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -30);
            Date date = calendar.getTime();

            DewormRecord dewormRecord = new DewormRecord();
            dewormRecord.setPet(query.getPet());
            dewormRecord.setRecordTime(date);
            dewormRecord.setRelation("after");
            query.getPet().setDeworms(new ArrayList<DewormRecord>(Collections.singletonList(dewormRecord)));
        }

        application.setCurrentQuery(query);
    }

    @Click
    public void cdToggle() {
        Query query = application.getCurrentQuery();
        Boolean current;
        List<IntestinalRecord> recordList = application.getCurrentQuery().getPet().getIntestinals();
        if (recordList == null || recordList.isEmpty()) current = false;
        else current = true;

        animate(cdToggle, !current);

        if (current) {
            query.getPet().setIntestinals(null);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -30);
            Date date = calendar.getTime();
            IntestinalRecord intestinalRecord = new IntestinalRecord();
            intestinalRecord.setPet(query.getPet());
            intestinalRecord.setRecordTime(date);
            intestinalRecord.setRelation("after");
            query.getPet().setIntestinals(new ArrayList<IntestinalRecord>(Collections.singletonList(intestinalRecord)));
        }

        application.setCurrentQuery(query);
    }

    @Click
    public void xscToggle() {
        Query query = application.getCurrentQuery();
        Boolean current;
        List<HeartRecord> recordList = application.getCurrentQuery().getPet().getHearts();
        if (recordList == null || recordList.isEmpty()) current = false;
        else current = true;

        animate(xscToggle, !current);

        if (current) {
            query.getPet().setHearts(null);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -30);
            Date date = calendar.getTime();
            HeartRecord heartRecord = new HeartRecord();
            heartRecord.setPet(query.getPet());
            heartRecord.setRecordTime(date);
            heartRecord.setRelation("after");
            query.getPet().setHearts(new ArrayList<HeartRecord>(Collections.singletonList(heartRecord)));
        }

        application.setCurrentQuery(query);
    }

    @Click
    public void ymToggle(){
        Query query = application.getCurrentQuery();
        Boolean current;
        List<VaciRecord> recordList = application.getCurrentQuery().getPet().getVaccinations();
        if (recordList == null || recordList.isEmpty()) current = false;
        else current = true;

        animate(ymToggle, !current);

        // Example: top margin 20 and height 100 give 120, so on hiding wc slides from 0 to −120
        // while fading out and the bottom block moves from 100 back to −20.
        int totalHeight = ((LinearLayout.LayoutParams) wc.getLayoutParams()).topMargin + wc.getLayoutParams().height;

        if (current) {
            AnimatorSet set = new AnimatorSet();

            set.playTogether(
                    ObjectAnimator.ofFloat(wc, "translationY", 0, -totalHeight),
                    ObjectAnimator.ofFloat(wc, "alpha", 1, 0),
                    ObjectAnimator.ofFloat(bottomContainer, "translationY", wc.getLayoutParams().height, -((LinearLayout.LayoutParams) wc.getLayoutParams()).topMargin)
            );

            set.setDuration(400);

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the panel once it has faded out, so it is also gone from the layout's
                    // visible state.
                    wc.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            set.start();

            // Removing the vaccination list also drops the "full_after" mark, since wcToggle keeps
            // it on the record itself.
            query.getPet().setVaccinations(null);
        } else {
            AnimatorSet set = new AnimatorSet();

            set.playTogether(
                    ObjectAnimator.ofFloat(wc, "translationY", -totalHeight, 0),
                    ObjectAnimator.ofFloat(wc, "alpha", 0, 1),
                    ObjectAnimator.ofFloat(bottomContainer, "translationY", -((LinearLayout.LayoutParams) wc.getLayoutParams()).topMargin, wc.getLayoutParams().height)
            );

            set.setDuration(400);

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The panel must be visible before the fade-in starts, or the animation would
                    // not be seen.
                    wc.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            set.start();

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -30);
            Date date = calendar.getTime();
            VaciRecord vaciRecord = new VaciRecord();
            vaciRecord.setPet(query.getPet());
            vaciRecord.setRecordTime(date);
            // A new record starts as "after", so the completion switch reads as off.
            vaciRecord.setRelation("after");
            query.getPet().setVaccinations(new ArrayList<VaciRecord>(Collections.singletonList(vaciRecord)));
        }

        application.setCurrentQuery(query);
    }

    @Click
    public void wcToggle() {
        Query query = application.getCurrentQuery();

        Boolean current;
        List<VaciRecord> recordList = application.getCurrentQuery().getPet().getVaccinations();
        // With vaccination off there is no record, so the tap does nothing, not even the
        // animation.
        if (recordList == null || recordList.isEmpty()) return;
        // Takes the last record while save uses the first; the toggles always store a one-element
        // list, so both refer to the same record.
        VaciRecord vaciRecord = recordList.get(recordList.size() - 1);
        // equalsIgnoreCase returns false for a null relation, such as after save has cleared it,
        // so the switch counts as off.
        if ("full_after".equalsIgnoreCase(vaciRecord.getRelation())) current = true;
        else current = false;

        animate(wcToggle, !current);

        // Flips the record's relation between "after" and "full_after" and stores it again as the
        // only vaccination.
        if (current) {
            vaciRecord.setRelation("after");
            query.getPet().setVaccinations(new ArrayList<VaciRecord>(Collections.singletonList(vaciRecord)));
        } else {
            vaciRecord.setRelation("full_after");
            query.getPet().setVaccinations(new ArrayList<VaciRecord>(Collections.singletonList(vaciRecord)));
        }

        application.setCurrentQuery(query);
    }

    /**
     * The toggle view must contain pqToggleBg, pqToggleCircle, pqToggleBgOverlay and text; turning
     * on fades the overlay out and the background in, moves the circle 25.5 dp right and the label
     * 23 dp left, and turning off reverses each one.
     */
    private void animate(View toggle, boolean on) {
        final ImageView bg = (ImageView) toggle.findViewById(R.id.pqToggleBg);
        ImageView circle = (ImageView) toggle.findViewById(R.id.pqToggleCircle);
        ImageView bgOverlay = (ImageView) toggle.findViewById(R.id.pqToggleBgOverlay);

        final TextView text = (TextView) toggle.findViewById(R.id.text);

        ObjectAnimator bgOverlayAlpha;
        ObjectAnimator bgAlpha;

        ObjectAnimator circleMove;
        ObjectAnimator textMove;

        if (on) {
            bgOverlayAlpha = ObjectAnimator.ofFloat(bgOverlay, "alpha", 1f, 0.8f, 0f);
            bgAlpha = ObjectAnimator.ofFloat(bg, "alpha", 0f, 0.8f, 1f);
            circleMove = ObjectAnimator.ofFloat(circle, "translationX", 0, Commons.dp2px(getActivity(), 25.5f));
            textMove = ObjectAnimator.ofFloat(text, "translationX", 0, -Commons.dp2px(getActivity(), 23));
        } else {
            bgOverlayAlpha = ObjectAnimator.ofFloat(bgOverlay, "alpha", 0f, 0.8f, 1f);
            bgAlpha = ObjectAnimator.ofFloat(bg, "alpha", 1f, 0.8f, 0f);
            circleMove = ObjectAnimator.ofFloat(circle, "translationX", Commons.dp2px(getActivity(), 25.5f), 0);
            textMove = ObjectAnimator.ofFloat(text, "translationX", -Commons.dp2px(getActivity(), 23), 0);
        }

        textMove.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At 40% of the 400 ms run (160 ms) the label flips between "有" and "没" exactly
                // once and the listener removes itself; the flip follows the current text, not on,
                // so the layout's starting text must match the stored state.
                if (animation.getAnimatedFraction() >= 0.4f) {
                    text.setText(text.getText().toString().equals("有") ? "没" : "有");
                    animation.removeAllUpdateListeners();
                }
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                bgOverlayAlpha,
                bgAlpha,
                circleMove,
                textMove,
                ObjectAnimator.ofFloat(text, "scaleX", 1f, 0.9f, 0.3f, 0.9f, 1f),
                ObjectAnimator.ofFloat(text, "scaleY", 1f, 0.9f, 0.3f, 0.9f, 1f)
        );
        set.setDuration(400);
        set.start();
    }

}

/*
 * Walks the user through a sequence of pet-information fragments and submits the completed query.
 * The in-progress Query lives on the application object, so each step fragment can read and change
 * it through getQuery and setQuery while fragments are replaced. next asks the current
 * AddPetInfoFragment for its successor, swaps it in on the back stack and slides the point marker
 * one indicator to the right; onBackPressed pops a step and slides the marker back. submit shows a
 * progress dialog and hands off to completeQuery on a background thread. completeQuery sends the
 * query and the first care record of each kind, and completeQueryHandler reports the outcome on
 * the UI thread.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.DewormRecord;
import com.talrevex.petquest.domain.HeartRecord;
import com.talrevex.petquest.domain.IntestinalRecord;
import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.TimeRecord;
import com.talrevex.petquest.domain.TimeRecordObject;
import com.talrevex.petquest.domain.User;
import com.talrevex.petquest.domain.VaciRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.petinfo)
public class AddPetInfo extends UserInfoActivity
{
    @ViewById
    TextView title;
    @App
    PetQuestApplication application;
    /**
     * Marker that sits over the current step's indicator and moves by one indicator gap on each
     * step change.
     */
    @ViewById
    LinearLayout point;
    FragmentManager fragmentManager;
    @ViewById
    LinearLayout mainContainer;
    /**
     * Step indicators. step1 is hidden when the user's sex and younger flag are already known,
     * which shifts every index in getImageViewList by one.
     */
    @ViewById
    ImageView step1, step2, step3, step4, step5, step6, step7;
    SweetAlertDialog sweetAlertDialog;

    @AfterViews
    public void initViews()
    {
        // Without a cached user nothing is set up: the container stays empty and fragmentManager
        // stays null until next or onBackPressed fetches it.
        if (application.getCachedUser() != null)
        {
            Query q = application.getCurrentQuery();
            // Because the four record lists are cleared here, any record that completeQuery later
            // sends was set after this screen opened.
            q.getPet().setDeworms(null);
            q.getPet().setHearts(null);
            q.getPet().setIntestinals(null);
            q.getPet().setVaccinations(null);
            application.setCurrentQuery(q);

            title.setText("补充宠物信息");
            User user = application.getCachedUser();
            Fragment fragment;
            // When both sex and younger are known, the relationship step is skipped: the flow
            // starts at step 2 and the step1 indicator leaves the list.
            if (user.getSex() != null && user.getYounger() != null)
            {
                fragment = AddPetInfoStep2_.builder().build();
                step1.setVisibility(View.GONE);
            } else
            {
                fragment = AddPetInfoStep1_.builder().build();
            }

            point.setVisibility(View.VISIBLE);
            // Places the marker over the first visible indicator, which is step2 when step1 is
            // gone.
            ImageView endView = getImageViewList().get(0);
            point.setX(endView.getX());
            point.setY(endView.getY());
            point.setAlpha(1f);
            point.invalidate();

            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The first step is added without a back stack entry, so pressing back on it finishes
            // the activity.
            fragmentTransaction.add(mainContainer.getId(), fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Returns six or seven indicators in order, with step1 included only while visible, so index 0
     * is always the first step shown.
     */
    private List<ImageView> getImageViewList()
    {
        List<ImageView> imageViewList = new ArrayList<>();
        if (step1.getVisibility() == View.VISIBLE)
            imageViewList.add(step1);
        imageViewList.add(step2);
        imageViewList.add(step3);
        imageViewList.add(step4);
        imageViewList.add(step5);
        imageViewList.add(step6);
        imageViewList.add(step7);
        return imageViewList;
    }

    @Click
    public void back()
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        if (fragmentManager == null)
        {
            fragmentManager = getFragmentManager();
        }
        // Zero entries means the first step is showing.
        if (fragmentManager.getBackStackEntryCount() < 1)
        {
            finish();
        } else
        {
            fragmentManager.popBackStackImmediate();
            List<ImageView> imageViews = getImageViewList();
            // The gap between the first two indicators is used as the width of every step. With x
            // values 100 and 160, the marker moves 60 to the left of its current x.
            float distance = imageViews.get(1).getX() - imageViews.get(0).getX();
            ObjectAnimator animation = ObjectAnimator.ofFloat(point, "X", point.getX(), point.getX() - distance);
            animation.setDuration(200);
            animation.setTarget(point);
            animation.start();
        }
    }

    public Query getQuery()
    {
        return application.getCurrentQuery();
    }

    public void setQuery(Query query)
    {
        application.setCurrentQuery(query);
    }

    /**
     * Advances one step. The fragment in the container and the one its next() returns must both be
     * AddPetInfoFragment, since both are cast without a check.
     */
    public void next()
    {
        if (fragmentManager == null)
        {
            fragmentManager = getFragmentManager();
        }
        Fragment fragment = fragmentManager.findFragmentById(mainContainer.getId());
        AddPetInfoFragment addPetInfoFragment = (AddPetInfoFragment) fragment;
        Fragment next = addPetInfoFragment.next();
        // Index of the incoming step, used after the slide to decide which indicators show a tick.
        final int position = ((AddPetInfoFragment) next).getFragmentIndex();
        final List<ImageView> imageViews = getImageViewList();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        float distance = imageViews.get(1).getX() - imageViews.get(0).getX();
        ObjectAnimator animation = ObjectAnimator.ofFloat(point, "X", point.getX(), point.getX() + distance);
        animation.setDuration(200);
        animation.setTarget(point);
        final AddPetInfo info = this;
        animation.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {

            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                // Steps before the new fragment get a tick, the rest a circle
                for (int i = 0; i < imageViews.size(); i++)
                {
                    // With position 2, entries 0 and 1 get small_tick and entries 2 onward get
                    // purple_circle; the indices count within the visible list.
                    if (i < position)
                    {
                        Glide.with(info).load(R.drawable.small_tick).fitCenter().dontAnimate().into(imageViews.get(i));
                    } else
                    {
                        Glide.with(info).load(R.drawable.purple_circle).fitCenter().dontAnimate().into(imageViews.get(i));
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {

            }
        });
        animation.start();
        // The last two animations play on pop, so going back slides the previous step in from the
        // left.
        transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left, R.animator.slide_in_left, R.animator.slide_out_right);
        transaction.replace(mainContainer.getId(), next);
        // The entry is named after the outgoing fragment's simple class name; onBackPressed pops
        // it to restore that fragment.
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
    }

    /**
     * Requires appetite, diet description, pee, diet type, responsive and stool to be set; if any
     * is null, nothing happens and no dialog appears.
     */
    @UiThread
    public void submit()
    {
        Query query = application.getCurrentQuery();
        if (query.getAppetite() != null && query.getDietDescription() != null && query.getPee() != null && query.getDietType() != null && query.getResponsive() != null && query.getStool() != null)
        {
            // This dialog must exist before completeQueryHandler runs, since the handler only
            // changes its state; submit is the only place it is created.
            sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("正在更新询问单");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.show();
            completeQuery();
        }
    }

    @Background
    public void completeQuery()
    {
        Query query = application.getCurrentQuery();
        // The same six fields are checked again because this method reads the current query afresh
        // on the background thread.
        if (query.getAppetite() != null && query.getDietDescription() != null && query.getPee() != null && query.getDietType() != null && query.getResponsive() != null && query.getStool() != null)
        {
            ResponseTemp<Query> queryResponseTemp = application.getApi().completeQuery(query);
            // A missing or failed query response returns here, before any care record is sent.
            if (queryResponseTemp == null || queryResponseTemp.getStatus().getError() != 0)
            {
                completeQueryHandler(queryResponseTemp);
                return;
            }
            // Only the first entry of each list is sent, and the responses of these four calls are
            // not checked; the handler reports only the query result.
            List<VaciRecord> vaccinations = query.getPet().getVaccinations();
            if (vaccinations != null && vaccinations.size() !=0)
            {
                application.getApi().addVaciRecord(record(vaccinations.get(0)));
            }
            List<HeartRecord> hearts = query.getPet().getHearts();
            if (hearts != null && hearts.size() !=0)
            {
                application.getApi().addHeartRecord(record(hearts.get(0)));
            }
            List<IntestinalRecord> intestinals = query.getPet().getIntestinals();
            if (intestinals != null && intestinals.size() !=0)
            {
                application.getApi().addIntestinalRecord(record(intestinals.get(0)));
            }
            List<DewormRecord> deworms = query.getPet().getDeworms();
            if (deworms != null && deworms.size() !=0)
            {
                application.getApi().addDewormRecord(record(deworms.get(0)));
            }
            completeQueryHandler(queryResponseTemp);
        }
    }

    /**
     * A record as the server takes it: its own pet is a back reference left out of the JSON, so the
     * pet goes by id in a TimeRecord, as the care record screens send it.
     */
    private TimeRecord record(TimeRecordObject source)
    {
        // Only the pet id and the record time carry over; every other field of source is left out.
        Pet pet = new Pet();
        pet.setId(source.getPet().getId());
        TimeRecord record = new TimeRecord();
        record.setPet(pet);
        record.setRecordTime(source.getRecordTime());
        return record;
    }

    @UiThread
    public void completeQueryHandler(final ResponseTemp<Query> responseTemp)
    {
        // On success the returned query is stored locally with createOrUpdate. The progress dialog
        // then becomes a success dialog whose button opens that query in MyQuerySingleView_.
        if (responseTemp != null && responseTemp.getStatus().getError() == 0)
        {
            try
            {
                application.getQueryDao().createOrUpdate(responseTemp.getResult());
                sweetAlertDialog.setTitleText("完成");
                sweetAlertDialog.setContentText("已成功补充宠物资料");
                sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setConfirmText("去看看");
                final AddPetInfo info = this;
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog)
                    {
                        Query query = responseTemp.getResult();
                        sweetAlertDialog.dismissWithAnimation();
                        MyQuerySingleView_.intent(info).query(query).start();
                    }
                });
            } catch (SQLException e)
            {
                // A failure of the local save is only reported through MobclickAgent.
                MobclickAgent.reportError(this, e);
            }
        } else
        {
            sweetAlertDialog.setTitleText("错误");
            // A null response shows a fixed network message; otherwise the server's status message
            // is shown.
            sweetAlertDialog.setContentText(responseTemp == null ? "网络错误，请稍后重新提交" : responseTemp.getStatus().getMessage());
            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setConfirmText("好的");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog)
                {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        }
    }
}

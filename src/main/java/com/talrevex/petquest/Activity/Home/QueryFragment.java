/*
 * Home-screen fragment that shows navigation icons, a new-query button with press feedback, and a
 * banner counting the current user's open queries. Glide loads the icons in initViews after view
 * injection and again on every onResume, where a seasonal image set replaces the new-query images
 * late in December. initViews also starts updateQueryCount, which reads the local query DAO on a
 * background thread and passes the list to updateUi on the UI thread. The click handlers open
 * other activities, and some of them cancel background tasks with the "_updateMessage" id;
 * updateIfNewMessage swaps the alert icon according to a flag.
 */
package com.talrevex.petquest.Activity.Home;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.umeng.analytics.MobclickAgent;
import com.talrevex.petquest.Activity.ClassicQuery.ClassicQueryList_;
import com.talrevex.petquest.Activity.MyQuery.MyQuery_;
import com.talrevex.petquest.Activity.MyQuery.OngoingQuery_;
import com.talrevex.petquest.Activity.NewQuery.NewQueryStart_;
import com.talrevex.petquest.Activity.Notification.Notification_;
import com.talrevex.petquest.Activity.etc.Daily.DailyLogin_;
import com.talrevex.petquest.Activity.etc.VetTeam.VetTeam_;
import com.talrevex.petquest.Enums.QueryStatus;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Query;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.api.BackgroundExecutor;

@EFragment(R.layout.fragment_home_query)
public class QueryFragment extends Fragment {

    @App
    PetQuestApplication petQuestApplication;

    /**
     * Views are injected by matching id; onResume puts the pressed-state image in new_query and
     * the normal image in new_query_overlay, and the touch handler fades the overlay to give the
     * pressed look.
     */
    @ViewById
    ImageView alert, daily, queryhistory, faq, vet, new_query, new_query_overlay, query_in_progress_image,xmas_bg;

    @ViewById
    TextView query_in_progress_text;

    @ViewById
    RelativeLayout home_query_in_progress;

    @DrawableRes
    Drawable home_newquery_click, home_alert_new, home_alert;

    /**
     * Press feedback for the new-query button: down fades the overlay out over 400 ms, a move
     * outside Commons.isInChangeImageZone snaps it back to full opacity, and up inside the zone
     * opens the new-query screen through newquery().
     */
    @Touch
    public void new_query(View v, MotionEvent m) {
        if (m.getAction() == MotionEvent.ACTION_DOWN) {
            YoYo.with(Techniques.FadeOut).duration(400).playOn(new_query_overlay);
        } else if (m.getAction() == MotionEvent.ACTION_UP) {
            // 获取移动到的位置并判断在不在可变色区域内
            if (Commons.isInChangeImageZone(v, m.getRawX(), m.getRawY())) {
                // A release inside the zone counts as a tap; releasing after dragging out of the
                // zone does nothing.
                newquery();
            }
        } else if (m.getAction() == MotionEvent.ACTION_MOVE) {
            // 获取移动到的位置并判断在不在可变色区域内
            if (!Commons.isInChangeImageZone(v, m.getRawX(), m.getRawY())) {
                // Dragging off the button restores the overlay at once, so the press is shown as
                // cancelled before the finger lifts.
                new_query_overlay.setAlpha(1.0f);
            }
        }
    }

    @Override
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    public void onResume() {
        Date date = new Date();
        // Month is zero-based, so 11 is December, and the day test matches the 22nd to the 31st:
        // 25 December loads the xmas images, while 21 December takes the else branch.
        if (date.getMonth() == 11 && date.getDate() < 32 && date.getDate() >= 22) {
            Glide.with(this).load(R.drawable.xmas_newquery_click).dontAnimate().fitCenter().into(new_query);
			Glide.with(this).load(R.drawable.xmas_newquery).dontAnimate().fitCenter().into(new_query_overlay);
			// xmas_bg gets an image only in this branch; the else branch leaves it unchanged.
			Glide.with(this).load(R.drawable.xmas_bg).dontAnimate().fitCenter().into(xmas_bg);
        } else {
            Glide.with(this).load(R.drawable.home_newquery_click).dontAnimate().fitCenter().into(new_query);
			Glide.with(this).load(R.drawable.home_newquery).dontAnimate().fitCenter().into(new_query_overlay);
        }
		Glide.with(this).load(R.drawable.home_in_progress).dontAnimate().fitCenter().into(query_in_progress_image);


        Glide.with(this).load(R.drawable.home_alert).dontAnimate().fitCenter().into(alert);

        Glide.with(this).load(R.drawable.home_daily).dontAnimate().fitCenter().into(daily);
        Glide.with(this).load(R.drawable.home_queryhistory).dontAnimate().fitCenter().into(queryhistory);
        Glide.with(this).load(R.drawable.home_faq).dontAnimate().fitCenter().into(faq);
        Glide.with(this).load(R.drawable.home_vet).dontAnimate().fitCenter().into(vet);
        // super.onResume runs before MobclickAgent.onPageStart, which pairs with onPageEnd in
        // onPause through the same simple class name used as the page key.
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflection sets the framework's private child fragment manager field to null after
            // detach; if the field is absent or cannot be set, the exception is ignored and detach
            // continues.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {

        }
        // Cancels queued or running background tasks registered under the "_updateMessage" id,
        // interrupting the running ones, so none of them outlives the detached fragment.
        BackgroundExecutor.cancelAll("_updateMessage", true);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }


	@Click
    public void newquery() {
        NewQueryStart_.intent(getActivity()).start();
        // Leaving for the new-query screen stops "_updateMessage" tasks, as home_faq and onDetach
        // also do; toAlert, daily and home_vet do not.
        BackgroundExecutor.cancelAll("_updateMessage", true);
    }

    @Click
    public void home_faq() {
        ClassicQueryList_.intent(this).start();
        BackgroundExecutor.cancelAll("_updateMessage", true);
    }

    @Click(R.id.alert)
    public void toAlert() {
        Notification_.intent(getActivity()).start();
    }

    @Click
    public void daily() {
        DailyLogin_.intent(this).start();
    }

    @Click
    public void home_vet() {
        VetTeam_.intent(getActivity()).start();
    }

    /**
     * Runs on the UI thread and is skipped when the fragment is detached; the isAdded check also
     * drops the call if the fragment has no activity when it runs. true shows home_alert_new and
     * false restores home_alert.
     */
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    public void updateIfNewMessage(Boolean hasNewMessage) {
        if (this.isAdded()) {
            if (hasNewMessage) {
                Glide.with(this).load(R.drawable.home_alert_new).into(alert);
            } else {
                Glide.with(this).load(R.drawable.home_alert).into(alert);
            }
        }
    }

    /**
     * Runs once the injected views exist. It loads the same icons that onResume loads, then starts
     * the background count so the banner can appear on first display.
     */
    @AfterViews
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    public void initViews() {
        Glide.with(this).load(R.drawable.home_alert).dontAnimate().fitCenter().into(alert);

        Glide.with(this).load(R.drawable.home_daily).dontAnimate().fitCenter().into(daily);
        Glide.with(this).load(R.drawable.home_queryhistory).dontAnimate().fitCenter().into(queryhistory);
        Glide.with(this).load(R.drawable.home_faq).dontAnimate().fitCenter().into(faq);
        Glide.with(this).load(R.drawable.home_vet).dontAnimate().fitCenter().into(vet);

        updateQueryCount();
    }

    @Click
    public void home_query_in_progress() {
        OngoingQuery_.intent(this).start();
    }

    @Click
    public void showMyQueryHistory(){
        MyQuery_.intent(this).start();
    }

    /**
     * Runs off the UI thread because it blocks on the database. It does nothing when there is no
     * cached user or the user has no id yet, and in that case updateUi is never called.
     */
    @Background
    public void updateQueryCount() {
        if (petQuestApplication.getCachedUser() != null) {
            if (petQuestApplication.getCachedUser().getId() != null) {
                List<Query> queries;
                try {
                    // Open queries are this owner's queries whose status is none of Closed, Solved
                    // or Unsolved; every other status counts as in progress.
                    queries = petQuestApplication.getQueryDao().queryBuilder().where()
                            .eq("owner_id", petQuestApplication.getCachedUser().getId())
                            .and().ne("status", QueryStatus.Closed)
                            .and().ne("status", QueryStatus.Solved)
                            .and().ne("status", QueryStatus.Unsolved)
                            .query();
                    updateUi(queries);
                } catch (SQLException e) {
                    // Query failures are only reported to analytics. updateUi is not called, so
                    // the banner keeps its current state.
                    MobclickAgent.reportError(getActivity(), e);
                }
            }
        }
    }

    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    public void updateUi(List<Query> queries) {
        // A null or empty list hides the banner; INVISIBLE keeps the space it takes in the layout.
        if (queries == null) {
            home_query_in_progress.setVisibility(View.INVISIBLE);
        } else if (queries.size() == 0) {
            home_query_in_progress.setVisibility(View.INVISIBLE);
        } else {
            // For example, 3 open queries produce 您有3个询问正在进行中, and the banner then becomes visible
            // and bounces in.
            query_in_progress_text.setText("您有" + queries.size() + "个询问正在进行中");
            home_query_in_progress.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.BounceIn).playOn(home_query_in_progress);
        }
    }
}

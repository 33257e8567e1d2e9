/*
 * Puts the annotations of MyQueryViewPage into effect. The constructor loads every drawable field
 * and creates the REST client. onFinishInflate inflates the page layout into this view once and
 * then fires the notifier, and onViewChanged looks up each view field by id and attaches seven
 * click handlers. Views exist only after inflation, so a page made in code must come from build
 * before bind is called. supplementImpl and supplementResult are overridden to move the parent's
 * work to a background executor and to the main thread.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.API_;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyQueryViewPage_ extends MyQueryViewPage
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate call, so a later call does not inflate the layout again and
     * add a second copy of its children.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier. init_ registers this page as its listener, and onFinishInflate fires
     * it once the layout's children exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so Runnables posted from any thread run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public MyQueryViewPage_(Context context) {
        super(context);
        init_();
    }

    /**
     * A page created in code is not inflated from XML, so onFinishInflate is called here by hand.
     * Without this call the view fields stay null and bind throws.
     */
    public static MyQueryViewPage build(Context context) {
        MyQueryViewPage_ instance = new MyQueryViewPage_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this as the root attaches the layout's children to this LinearLayout.
            // Notifying only afterwards lets onViewChanged find them by id.
            inflate(getContext(), R.layout.myquery_pager_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass call runs every time, including when inflation was skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is held in a static slot. It is swapped to this instance's notifier so
        // registerOnViewChangedListener attaches this page to it, then restored at the end so the
        // notifier in place before the constructor is left as it was. Registration must sit
        // between the two calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        // Drawables are loaded in the constructor, before inflation, so they are ready whenever
        // bind runs, whatever order bind and inflation happen in.
        no2red = resources_.getDrawable(R.drawable.no2red);
        no3red = resources_.getDrawable(R.drawable.no3red);
        mouse_icon = resources_.getDrawable(R.drawable.mouse_icon);
        no4red = resources_.getDrawable(R.drawable.no4red);
        dog_icon = resources_.getDrawable(R.drawable.dog_icon);
        no2Drawable = resources_.getDrawable(R.drawable.no2);
        no1red = resources_.getDrawable(R.drawable.no1red);
        cat_icon = resources_.getDrawable(R.drawable.cat_icon);
        rabbit_icon = resources_.getDrawable(R.drawable.rabbit_icon);
        other_icon = resources_.getDrawable(R.drawable.other_icon);
        no1Drawable = resources_.getDrawable(R.drawable.no1);
        female = resources_.getDrawable(R.drawable.newquery_female);
        male = resources_.getDrawable(R.drawable.newquery_male);
        no3Drawable = resources_.getDrawable(R.drawable.no3);
        no4Drawable = resources_.getDrawable(R.drawable.no4);
        // The REST client needs the context, which is usable here because super(context) has
        // already run.
        api = new API_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        step3Content = ((TextView) hasViews.internalFindViewById(R.id.step3Content));
        step3Time = ((TextView) hasViews.internalFindViewById(R.id.step3Time));
        no2 = ((ImageView) hasViews.internalFindViewById(R.id.no2));
        step2Title = ((TextView) hasViews.internalFindViewById(R.id.step2Title));
        no4 = ((ImageView) hasViews.internalFindViewById(R.id.no4));
        step3Title = ((TextView) hasViews.internalFindViewById(R.id.step3Title));
        step1Container = ((LinearLayout) hasViews.internalFindViewById(R.id.step1Container));
        status3 = ((TextView) hasViews.internalFindViewById(R.id.status3));
        status2 = ((TextView) hasViews.internalFindViewById(R.id.status2));
        step1Time = ((TextView) hasViews.internalFindViewById(R.id.step1Time));
        solvedContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.solvedContainer));
        petSex = ((ImageView) hasViews.internalFindViewById(R.id.petSex));
        step2Time = ((TextView) hasViews.internalFindViewById(R.id.step2Time));
        supplementContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.supplementContainer));
        petAgeBreed = ((TextView) hasViews.internalFindViewById(R.id.petAgeBreed));
        toggleLayout = ((TextView) hasViews.internalFindViewById(R.id.toggleLayout));
        status1 = ((TextView) hasViews.internalFindViewById(R.id.status1));
        step4Content = ((ListView) hasViews.internalFindViewById(R.id.step4Content));
        status4 = ((TextView) hasViews.internalFindViewById(R.id.status4));
        queryTime = ((TextView) hasViews.internalFindViewById(R.id.queryTime));
        user_avatar = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.user_avatar));
        queryTitle = ((TextView) hasViews.internalFindViewById(R.id.queryTitle));
        no1 = ((ImageView) hasViews.internalFindViewById(R.id.no1));
        status5 = ((TextView) hasViews.internalFindViewById(R.id.status5));
        queryContent = ((TextView) hasViews.internalFindViewById(R.id.queryContent));
        status0 = ((TextView) hasViews.internalFindViewById(R.id.status0));
        no5 = ((ImageView) hasViews.internalFindViewById(R.id.no5));
        step4Container = ((LinearLayout) hasViews.internalFindViewById(R.id.step4Container));
        step2Container = ((LinearLayout) hasViews.internalFindViewById(R.id.step2Container));
        step4Title = ((TextView) hasViews.internalFindViewById(R.id.step4Title));
        petAbstractAvatar = ((ImageView) hasViews.internalFindViewById(R.id.petAbstractAvatar));
        step3Container = ((LinearLayout) hasViews.internalFindViewById(R.id.step3Container));
        no3 = ((ImageView) hasViews.internalFindViewById(R.id.no3));
        userName = ((TextView) hasViews.internalFindViewById(R.id.userName));
        step2Content = ((TextView) hasViews.internalFindViewById(R.id.step2Content));
        step4Time = ((TextView) hasViews.internalFindViewById(R.id.step4Time));
        waitingForPayContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.waitingForPayContainer));
        // The click targets are not kept in fields. Each one is looked up, and a missing id is
        // skipped instead of failing, leaving that action without a listener. One local variable
        // is reused for all seven lookups.
        View view = (View) hasViews.internalFindViewById(R.id.toggle);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyQueryViewPage_.this.toggle();
                }

            });
        }
        view = (View) hasViews.internalFindViewById(R.id.pay);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyQueryViewPage_.this.pay();
                }

            });
        }
        view = (View) hasViews.internalFindViewById(R.id.askForMore);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyQueryViewPage_.this.askForMore();
                }

            });
        }
        view = (View) hasViews.internalFindViewById(R.id.supplement);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyQueryViewPage_.this.supplement();
                }

            });
        }
        view = (View) hasViews.internalFindViewById(R.id.cancel);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyQueryViewPage_.this.cancel();
                }

            });
        }
        view = (View) hasViews.internalFindViewById(R.id.solved);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyQueryViewPage_.this.solved();
                }

            });
        }
        view = (View) hasViews.internalFindViewById(R.id.noHelp);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyQueryViewPage_.this.noHelp();
                }

            });
        }
    }

    @Override
    public void supplementResult(final boolean result) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MyQueryViewPage_.super.supplementResult(result);
            }

        });
    }

    @Override
    public void supplementImpl(final Map params) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyQueryViewPage_.super.supplementImpl(params);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

}

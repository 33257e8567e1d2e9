/*
 * Subclass of MyQueryFragment that supplies its setup. In onCreate it loads drawables, the query
 * argument, the application and a grid adapter. It inflates myquery_fragment when the parent gives
 * no view, looks up every view and attaches click handlers once the view exists, and drops those
 * references in onDestroyView. Several parent methods are overridden only to move them to another
 * thread: UI-facing ones are posted to the main thread and skipped when the fragment has no
 * activity, while closeQuery, solve and tucao run on a background executor. FragmentBuilder_
 * creates instances with the query stored in the arguments bundle.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevex.petquest.Components.GridViewAdapter_;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication_;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryRate;
import com.talrevex.petquest.domain.ResponseTemp;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyQueryFragment_
    extends MyQueryFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder, which writes the query into the arguments bundle, and
     * injectFragmentArguments_, which reads it back.
     */
    public final static String QUERY_ARG = "query";
    /**
     * Root returned by onCreateView; every view lookup goes through it, so lookups fail before the
     * view is created and after onDestroyView.
     */
    private View contentView_;
    /**
     * Collects the listeners registered in init_; it is made the active notifier only for the span
     * of onCreate, so registration lands here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, which leaves any outer
        // component's notifier in place.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so each lookup yields null
        // and onViewChanged attaches no listeners.
        if (contentView_ == null) {
            return null;
        }
        // The unchecked cast means a view of the wrong type in the layout fails where the result
        // is assigned, not here.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent class wins; the layout is inflated only when that returns
        // null, with attachToRoot false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.myquery_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so every view field is released here; onViewChanged
        // assigns them again if a new view is created.
        contentView_ = null;
        root_layout = null;
        status0 = null;
        status1 = null;
        status2 = null;
        status3 = null;
        addPetInfoLayout = null;
        photoList = null;
        status4 = null;
        status5 = null;
        general_info = null;
        no1 = null;
        no2 = null;
        no3 = null;
        no4 = null;
        no5 = null;
        petName = null;
        user_avatar = null;
        toggle_icon = null;
        userName = null;
        queryTime = null;
        petAbstractAvatar = null;
        petSex = null;
        petAgeBreed = null;
        queryTitle = null;
        queryContent = null;
        toggleLayout = null;
        step1Container = null;
        step2Container = null;
        step3Container = null;
        step4Container = null;
        step1Time = null;
        step2Title = null;
        step1Title = null;
        step1Content = null;
        step2Time = null;
        step2Content = null;
        step3Title = null;
        step3Time = null;
        step3Content = null;
        step4Content = null;
        dietType = null;
        appetite = null;
        weight = null;
        responsive = null;
        stool = null;
        pee = null;
        diet_descr = null;
        supplementContainer = null;
        waitingForPayContainer = null;
        solvedContainer = null;
        step5Container = null;
        step5Title = null;
        step5Content = null;
        noHelpIcon = null;
        askForMoreIcon = null;
        solvedIcon = null;
        timeLimitLeft = null;
        timeProgressDrawable = null;
        timeRemaining = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These drawables need an attached activity, so init_ can only run from onCreate or later;
        // they are loaded once per instance and survive view recreation.
        down = ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down);
        up = ContextCompat.getDrawable(getActivity(), R.drawable.arrow_up);
        female = ContextCompat.getDrawable(getActivity(), R.drawable.newquery_female);
        male = ContextCompat.getDrawable(getActivity(), R.drawable.newquery_male);
        no1Drawable = ContextCompat.getDrawable(getActivity(), R.drawable.no1);
        no2Drawable = ContextCompat.getDrawable(getActivity(), R.drawable.no2);
        no3Drawable = ContextCompat.getDrawable(getActivity(), R.drawable.no3);
        no4Drawable = ContextCompat.getDrawable(getActivity(), R.drawable.no4);
        no1red = ContextCompat.getDrawable(getActivity(), R.drawable.no1red);
        no2red = ContextCompat.getDrawable(getActivity(), R.drawable.no2red);
        no3red = ContextCompat.getDrawable(getActivity(), R.drawable.no3red);
        no4red = ContextCompat.getDrawable(getActivity(), R.drawable.no4red);
        no5red = ContextCompat.getDrawable(getActivity(), R.drawable.no5red);
        dog_icon = ContextCompat.getDrawable(getActivity(), R.drawable.dog_icon);
        cat_icon = ContextCompat.getDrawable(getActivity(), R.drawable.cat_icon);
        mouse_icon = ContextCompat.getDrawable(getActivity(), R.drawable.mouse_icon);
        rabbit_icon = ContextCompat.getDrawable(getActivity(), R.drawable.rabbit_icon);
        other_icon = ContextCompat.getDrawable(getActivity(), R.drawable.other_icon);
        claw = ContextCompat.getDrawable(getActivity(), R.drawable.rate_claw);
        claw_click = ContextCompat.getDrawable(getActivity(), R.drawable.rate_claw_click);
        // Arguments are read before the view exists, so query is already set when onViewChanged
        // calls initViews.
        injectFragmentArguments_();
        application = PetQuestApplication_.getInstance();
        // Each fragment instance gets its own grid adapter bound to the current activity.
        gridViewAdapter = GridViewAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on the listeners registered in init_, which for this fragment is
        // itself.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups can return null if the id is missing from the layout; the fields
        // are assigned anyway, and only the click targets below are null-checked.
        root_layout = ((FrameLayout) hasViews.internalFindViewById(R.id.root_layout));
        status0 = ((TextView) hasViews.internalFindViewById(R.id.status0));
        status1 = ((TextView) hasViews.internalFindViewById(R.id.status1));
        status2 = ((TextView) hasViews.internalFindViewById(R.id.status2));
        status3 = ((TextView) hasViews.internalFindViewById(R.id.status3));
        addPetInfoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.addPetInfoLayout));
        photoList = ((GridView) hasViews.internalFindViewById(R.id.photoList));
        status4 = ((TextView) hasViews.internalFindViewById(R.id.status4));
        status5 = ((TextView) hasViews.internalFindViewById(R.id.status5));
        general_info = ((LinearLayout) hasViews.internalFindViewById(R.id.general_info));
        no1 = ((ImageView) hasViews.internalFindViewById(R.id.no1));
        no2 = ((ImageView) hasViews.internalFindViewById(R.id.no2));
        no3 = ((ImageView) hasViews.internalFindViewById(R.id.no3));
        no4 = ((ImageView) hasViews.internalFindViewById(R.id.no4));
        no5 = ((ImageView) hasViews.internalFindViewById(R.id.no5));
        petName = ((TextView) hasViews.internalFindViewById(R.id.petName));
        user_avatar = ((ImageView) hasViews.internalFindViewById(R.id.user_avatar));
        toggle_icon = ((ImageView) hasViews.internalFindViewById(R.id.toggle_icon));
        userName = ((TextView) hasViews.internalFindViewById(R.id.userName));
        queryTime = ((TextView) hasViews.internalFindViewById(R.id.queryTime));
        petAbstractAvatar = ((ImageView) hasViews.internalFindViewById(R.id.petAbstractAvatar));
        petSex = ((ImageView) hasViews.internalFindViewById(R.id.petSex));
        petAgeBreed = ((TextView) hasViews.internalFindViewById(R.id.petAgeBreed));
        queryTitle = ((TextView) hasViews.internalFindViewById(R.id.queryTitle));
        queryContent = ((TextView) hasViews.internalFindViewById(R.id.queryContent));
        toggleLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.toggleLayout));
        step1Container = ((LinearLayout) hasViews.internalFindViewById(R.id.step1Container));
        step2Container = ((LinearLayout) hasViews.internalFindViewById(R.id.step2Container));
        step3Container = ((LinearLayout) hasViews.internalFindViewById(R.id.step3Container));
        step4Container = ((LinearLayout) hasViews.internalFindViewById(R.id.step4Container));
        step1Time = ((TextView) hasViews.internalFindViewById(R.id.step1Time));
        step2Title = ((TextView) hasViews.internalFindViewById(R.id.step2Title));
        step1Title = ((TextView) hasViews.internalFindViewById(R.id.step1Title));
        step1Content = ((TextView) hasViews.internalFindViewById(R.id.step1Content));
        step2Time = ((TextView) hasViews.internalFindViewById(R.id.step2Time));
        step2Content = ((TextView) hasViews.internalFindViewById(R.id.step2Content));
        step3Title = ((TextView) hasViews.internalFindViewById(R.id.step3Title));
        step3Time = ((TextView) hasViews.internalFindViewById(R.id.step3Time));
        step3Content = ((TextView) hasViews.internalFindViewById(R.id.step3Content));
        step4Content = ((RecyclerView) hasViews.internalFindViewById(R.id.step4Content));
        dietType = ((TextView) hasViews.internalFindViewById(R.id.dietType));
        appetite = ((TextView) hasViews.internalFindViewById(R.id.appetite));
        weight = ((TextView) hasViews.internalFindViewById(R.id.weight));
        responsive = ((TextView) hasViews.internalFindViewById(R.id.responsive));
        stool = ((TextView) hasViews.internalFindViewById(R.id.stool));
        pee = ((TextView) hasViews.internalFindViewById(R.id.pee));
        diet_descr = ((TextView) hasViews.internalFindViewById(R.id.diet_descr));
        supplementContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.supplementContainer));
        waitingForPayContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.waitingForPayContainer));
        solvedContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.solvedContainer));
        step5Container = ((LinearLayout) hasViews.internalFindViewById(R.id.step5Container));
        step5Title = ((TextView) hasViews.internalFindViewById(R.id.step5Title));
        step5Content = ((TextView) hasViews.internalFindViewById(R.id.step5Content));
        noHelpIcon = ((ImageView) hasViews.internalFindViewById(R.id.noHelpIcon));
        askForMoreIcon = ((ImageView) hasViews.internalFindViewById(R.id.askForMoreIcon));
        solvedIcon = ((ImageView) hasViews.internalFindViewById(R.id.solvedIcon));
        timeLimitLeft = ((LinearLayout) hasViews.internalFindViewById(R.id.timeLimitLeft));
        timeProgressDrawable = ((LinearLayout) hasViews.internalFindViewById(R.id.timeProgressDrawable));
        timeRemaining = ((TextView) hasViews.internalFindViewById(R.id.timeRemaining));
        // Click targets are looked up as plain View, because only setOnClickListener is needed on
        // them.
        View view_addPetInfoButton = hasViews.internalFindViewById(R.id.addPetInfoButton);
        View view_askForMore = hasViews.internalFindViewById(R.id.askForMore);
        View view_pay = hasViews.internalFindViewById(R.id.pay);
        View view_supplement = hasViews.internalFindViewById(R.id.supplement);
        View view_supplement1 = hasViews.internalFindViewById(R.id.supplement1);
        View view_cancel = hasViews.internalFindViewById(R.id.cancel);
        View view_noHelp = hasViews.internalFindViewById(R.id.noHelp);
        View view_solved = hasViews.internalFindViewById(R.id.solved);
        View view_toggle = hasViews.internalFindViewById(R.id.toggle);
        if (view_addPetInfoButton!= null) {
            view_addPetInfoButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyQueryFragment_.this.addPetInfoButton();
                }

            });
        }
        if (view_askForMore!= null) {
            view_askForMore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyQueryFragment_.this.askForMore();
                }

            });
        }
        if (view_pay!= null) {
            view_pay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyQueryFragment_.this.pay();
                }

            });
        }
        if (view_supplement!= null) {
            view_supplement.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyQueryFragment_.this.supplement();
                }

            });
        }
        // Both supplement and supplement1 lead to the same supplement() handler.
        if (view_supplement1!= null) {
            view_supplement1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyQueryFragment_.this.supplement();
                }

            });
        }
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyQueryFragment_.this.cancel();
                }

            });
        }
        if (view_noHelp!= null) {
            view_noHelp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyQueryFragment_.this.noHelp();
                }

            });
        }
        if (view_solved!= null) {
            view_solved.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyQueryFragment_.this.solved();
                }

            });
        }
        if (view_toggle!= null) {
            view_toggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyQueryFragment_.this.toggle();
                }

            });
        }
        // initViews runs last, after every view field and click listener is in place.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(QUERY_ARG)) {
                query = ((Query) args_.getSerializable(QUERY_ARG));
            }
        }
    }

    @Override
    public void initViews() {
        // The parent's setup runs only while attached to an activity; otherwise the call is
        // dropped.
        if (getActivity()!= null) {
            super.initViews();
        }
    }

    @Override
    public void closeQueryHandler(final ResponseTemp<Query> responseTemp) {
        // The task is posted to the main thread with no delay, and the activity check happens when
        // it runs, so a result that arrives after the fragment has detached is discarded instead
        // of being applied to a dead view.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    // Calling through MyQueryFragment_.super reaches the parent body; calling this
                    // override again would just post another task.
                    MyQueryFragment_.super.closeQueryHandler(responseTemp);
                }
            }
        }
        , 0);
    }

    @Override
    public void rateResponseHandler(final ResponseTemp<Query> responseTemp, final ResponseTemp<Query> updatedQuery) {
        // Same pattern as closeQueryHandler: both responses are captured as final so the posted
        // task can pass them on.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    MyQueryFragment_.super.rateResponseHandler(responseTemp, updatedQuery);
                }
            }
        }
        , 0);
    }

    @Override
    public void updateUi(final Query q) {
        // The query is applied to the screen only if the fragment still has an activity when the
        // task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    MyQueryFragment_.super.updateUi(q);
                }
            }
        }
        , 0);
    }

    @Override
    public void closeQuery() {
        // The parent's closeQuery runs on a background thread; any throwable is passed to the
        // default uncaught-exception handler, so it is not swallowed by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyQueryFragment_.super.closeQuery();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void solve(final QueryRate queryRate) {
        // solve and tucao follow the same pattern, with their arguments captured as final for the
        // task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyQueryFragment_.super.solve(queryRate);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void tucao(final String text) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyQueryFragment_.super.tucao(text);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MyQueryFragment>
    {


        @Override
        public MyQueryFragment build() {
            MyQueryFragment_ fragment_ = new MyQueryFragment_();
            // args is the bundle filled by query(); setting it as arguments carries the query to
            // injectFragmentArguments_ and lets the system rebuild the fragment with the same
            // query.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ query(Query query) {
            // putSerializable stores the query under QUERY_ARG and returns the builder so calls
            // can be chained.
            args.putSerializable(QUERY_ARG, query);
            return this;
        }

    }

}

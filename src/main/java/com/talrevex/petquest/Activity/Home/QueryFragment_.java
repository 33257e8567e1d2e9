/*
 * Extends QueryFragment to inflate its layout, bind its widgets and route selected methods to the
 * UI thread or a background executor. onCreate installs this instance's notifier while init_
 * registers the fragment for view-change callbacks and loads three drawables and the application
 * instance. Once the view exists, onViewCreated triggers onViewChanged, which binds the widget
 * fields, attaches click listeners and one touch listener, and then calls initViews().
 * onDestroyView clears the content view and each bound field. updateIfNewMessage and updateUi are
 * posted to the main thread, while updateQueryCount runs in the background.
 */
package com.talrevex.petquest.Activity.Home;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication_;
import com.talrevex.petquest.domain.Query;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QueryFragment_
    extends QueryFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Non-null only while the view exists; internalFindViewById relies on it and returns null when
     * it is unset.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration inside init_ reaches this fragment's notifier only while that notifier is
        // the current one. Restoring the previous notifier afterwards keeps other components'
        // registrations separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment_home_query layout is used only when the superclass supplies no view. The
        // container serves only for layout parameters, since attachToRoot is false.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home_query, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the widget references means the old view tree is not retained. After this
        // call, handlers that read these fields see null.
        contentView_ = null;
        daily = null;
        faq = null;
        queryhistory = null;
        home_query_in_progress = null;
        query_in_progress_text = null;
        new_query = null;
        query_in_progress_image = null;
        vet = null;
        new_query_overlay = null;
        alert = null;
        xmas_bg = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These drawables are loaded once per onCreate from the attached activity, before
        // super.onCreate, so the superclass can use them immediately.
        home_alert_new = ContextCompat.getDrawable(getActivity(), R.drawable.home_alert_new);
        home_alert = ContextCompat.getDrawable(getActivity(), R.drawable.home_alert);
        home_newquery_click = ContextCompat.getDrawable(getActivity(), R.drawable.home_newquery_click);
        petQuestApplication = PetQuestApplication_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener runs only after the superclass's onViewCreated, so field binding sees the
        // final view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static QueryFragment_ .FragmentBuilder_ builder() {
        return new QueryFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned whether or not the id is found. Later code that reads them can
        // therefore meet null when the layout omits an id.
        daily = ((ImageView) hasViews.internalFindViewById(R.id.daily));
        faq = ((ImageView) hasViews.internalFindViewById(R.id.faq));
        queryhistory = ((ImageView) hasViews.internalFindViewById(R.id.queryhistory));
        home_query_in_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.home_query_in_progress));
        query_in_progress_text = ((TextView) hasViews.internalFindViewById(R.id.query_in_progress_text));
        new_query = ((ImageView) hasViews.internalFindViewById(R.id.new_query));
        query_in_progress_image = ((ImageView) hasViews.internalFindViewById(R.id.query_in_progress_image));
        vet = ((ImageView) hasViews.internalFindViewById(R.id.vet));
        new_query_overlay = ((ImageView) hasViews.internalFindViewById(R.id.new_query_overlay));
        alert = ((ImageView) hasViews.internalFindViewById(R.id.alert));
        xmas_bg = ((ImageView) hasViews.internalFindViewById(R.id.xmas_bg));
        View view_newquery = hasViews.internalFindViewById(R.id.newquery);
        View view_home_faq = hasViews.internalFindViewById(R.id.home_faq);
        View view_home_vet = hasViews.internalFindViewById(R.id.home_vet);
        View view_showMyQueryHistory = hasViews.internalFindViewById(R.id.showMyQueryHistory);
        // A click listener is attached only when the view is found, and it delegates to the
        // superclass method through QueryFragment_.this.
        if (view_newquery!= null) {
            view_newquery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QueryFragment_ .this.newquery();
                }

            }
            );
        }
        if (view_home_faq!= null) {
            view_home_faq.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QueryFragment_ .this.home_faq();
                }

            }
            );
        }
        if (alert!= null) {
            alert.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QueryFragment_ .this.toAlert();
                }

            }
            );
        }
        if (daily!= null) {
            daily.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QueryFragment_ .this.daily();
                }

            }
            );
        }
        if (view_home_vet!= null) {
            view_home_vet.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QueryFragment_ .this.home_vet();
                }

            }
            );
        }
        if (home_query_in_progress!= null) {
            home_query_in_progress.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QueryFragment_ .this.home_query_in_progress();
                }

            }
            );
        }
        if (view_showMyQueryHistory!= null) {
            view_showMyQueryHistory.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QueryFragment_ .this.showMyQueryHistory();
                }

            }
            );
        }
        if (new_query!= null) {
            // new_query receives raw touch events instead of a click. The handler gets both the
            // view and the MotionEvent, so it can react to each phase of the gesture.
            new_query.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    QueryFragment_ .this.new_query(view, event);
                    // Returning true consumes every event, so the view receives the rest of the
                    // gesture after ACTION_DOWN and no other touch handling runs on it.
                    return true;
                }

            }
            );
        }
        // Called last, so initViews sees every bound field and attached listener; it is skipped
        // when no activity is attached.
        initViews();
    }

    @Override
    public void onResume() {
        if (getActivity()!= null) {
            super.onResume();
        }
    }

    @Override
    public void updateIfNewMessage(final Boolean hasNewMessage) {
        // hasNewMessage is captured for the posted task. The superclass runs only if the fragment
        // still has an activity when the task executes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    QueryFragment_ .super.updateIfNewMessage(hasNewMessage);
                }
            }

        }
        , 0);
    }

    @Override
    public void initViews() {
        if (getActivity()!= null) {
            super.initViews();
        }
    }

    @Override
    public void updateUi(final List<Query> queries) {
        // The list reference is captured and handed to the superclass on the main thread with zero
        // delay. If the fragment has lost its activity by then, the update is dropped.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    QueryFragment_ .super.updateUi(queries);
                }
            }

        }
        , 0);
    }

    @Override
    public void updateQueryCount() {
        // The call returns immediately, and the superclass body runs on a background executor
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    QueryFragment_ .super.updateQueryCount();
                } catch (Throwable e) {
                    // A failure in the background body goes to the default uncaught-exception
                    // handler, together with the thread that raised it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <QueryFragment_ .FragmentBuilder_, QueryFragment>
    {


        @Override
        public QueryFragment build() {
            // Creating the QueryFragment_ subclass here ensures that fragments from the builder
            // get the view binding and thread routing defined above.
            QueryFragment_ fragment_ = new QueryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

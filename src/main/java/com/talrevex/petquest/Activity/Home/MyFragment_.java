/*
 * Extends MyFragment to supply its view, bind its widgets and route its work onto the correct
 * threads. onCreate briefly installs this instance's notifier so init_ can register the fragment
 * for view-change callbacks, and init_ loads two drawables and the application instance.
 * onCreateView uses the superclass view or inflates home_my. onViewCreated then fires
 * onViewChanged, which binds the widget fields, attaches click listeners that call superclass
 * handlers, and finally runs init(). onDestroyView clears every bound field and sets
 * viewDestroyed_. Several superclass methods are wrapped so their bodies run either on the UI
 * thread or on a background executor.
 */
package com.talrevex.petquest.Activity.Home;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The fragment acts as both sides of the view-change handshake: as HasViews it answers id lookups
 * from its own content view, and as OnViewChangedListener it receives the callback that binds
 * fields from those lookups.
 */
public final class MyFragment_
    extends MyFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds a view only between onCreateView and onDestroyView; outside that window
     * internalFindViewById returns null.
     */
    private View contentView_;
    /**
     * Each instance has its own notifier, so only this fragment's listeners are told when its view
     * exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set false when a view is created and true when it is destroyed; onResume reads it. It is
     * volatile so that a write made on one thread is visible to reads on another.
     */
    private volatile boolean viewDestroyed_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current. Swapping in this instance's
        // notifier first places the registration here, and restoring the previous one afterwards
        // leaves other components' notifiers untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so the drawables and petQuestApplication are already
        // set when the superclass's onCreate reads them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before the view is inflated, or after it is destroyed, lookups return null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass takes precedence. The home_my layout is inflated
        // only when the superclass returns null, and attachToRoot is false so the container is not
        // given the view twice.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.home_my, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing each bound widget stops the fragment instance from holding on to the destroyed
        // view hierarchy. Any code that runs after this point sees null fields.
        my_name = null;
        my_sex = null;
        my_balance = null;
        my_location_text = null;
        my_avatar = null;
        my_notification = null;
        bindPhone = null;
        my_setting = null;
        my_location = null;
        pay_xiaomengdou = null;
        my_edit = null;
        arrow1 = null;
        my_pet = null;
        arrow2 = null;
        arrow3 = null;
        arrow4 = null;
        arrow5 = null;
        arrow6 = null;
        my_query = null;
        my_balance_img = null;
        my_fav = null;
        my_coupon = null;
        viewDestroyed_ = true;
    }

    /**
     * getActivity() must be non-null at this point, because ContextCompat.getDrawable needs a
     * context. onCreate runs only after the fragment is attached, which meets that condition.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        female = ContextCompat.getDrawable(getActivity(), R.drawable.newquery_female);
        male = ContextCompat.getDrawable(getActivity(), R.drawable.newquery_male);
        petQuestApplication = PetQuestApplication_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged(this) on the listener registered in init_, after the superclass has
        // seen the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder collects arguments and returns a MyFragment_ instead of a plain MyFragment, so
     * the wiring in this class takes effect.
     */
    public static MyFragment_ .FragmentBuilder_ builder() {
        return new MyFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null when the layout lacks that id. These fields are assigned
        // without a check, so a handler that reads one must allow for null.
        my_name = ((TextView) hasViews.internalFindViewById(R.id.my_name));
        my_sex = ((ImageView) hasViews.internalFindViewById(R.id.my_sex));
        my_balance = ((TextView) hasViews.internalFindViewById(R.id.my_balance));
        my_location_text = ((TextView) hasViews.internalFindViewById(R.id.my_location_text));
        my_avatar = ((ImageView) hasViews.internalFindViewById(R.id.my_avatar));
        my_notification = ((ImageView) hasViews.internalFindViewById(R.id.my_notification));
        bindPhone = ((RelativeLayout) hasViews.internalFindViewById(R.id.bindPhone));
        my_setting = ((ImageView) hasViews.internalFindViewById(R.id.my_setting));
        my_location = ((ImageView) hasViews.internalFindViewById(R.id.my_location));
        pay_xiaomengdou = ((ImageView) hasViews.internalFindViewById(R.id.pay_xiaomengdou));
        my_edit = ((ImageView) hasViews.internalFindViewById(R.id.my_edit));
        arrow1 = ((ImageView) hasViews.internalFindViewById(R.id.arrow1));
        my_pet = ((ImageView) hasViews.internalFindViewById(R.id.my_pet));
        arrow2 = ((ImageView) hasViews.internalFindViewById(R.id.arrow2));
        arrow3 = ((ImageView) hasViews.internalFindViewById(R.id.arrow3));
        arrow4 = ((ImageView) hasViews.internalFindViewById(R.id.arrow4));
        arrow5 = ((ImageView) hasViews.internalFindViewById(R.id.arrow5));
        arrow6 = ((ImageView) hasViews.internalFindViewById(R.id.arrow6));
        my_query = ((ImageView) hasViews.internalFindViewById(R.id.my_query));
        my_balance_img = ((ImageView) hasViews.internalFindViewById(R.id.my_balance_img));
        my_fav = ((ImageView) hasViews.internalFindViewById(R.id.my_fav));
        my_coupon = ((ImageView) hasViews.internalFindViewById(R.id.my_coupon));
        // These clickable views are kept only as locals because they are used for nothing except
        // attaching listeners.
        View view_home_my_fav = hasViews.internalFindViewById(R.id.home_my_fav);
        View view_home_my_query = hasViews.internalFindViewById(R.id.home_my_query);
        View view_home_my_profile = hasViews.internalFindViewById(R.id.home_my_profile);
        View view_charge = hasViews.internalFindViewById(R.id.charge);
        View view_home_my_coupon = hasViews.internalFindViewById(R.id.home_my_coupon);
        View view_home_my_pet = hasViews.internalFindViewById(R.id.home_my_pet);
        View view_home_my_balance = hasViews.internalFindViewById(R.id.home_my_balance);
        View view_closeBindPhone = hasViews.internalFindViewById(R.id.closeBindPhone);
        // A listener is attached only when its view exists, and each one forwards the click to the
        // superclass handler of the same name through MyFragment_.this.
        if (my_setting!= null) {
            my_setting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_ .this.my_setting();
                }

            }
            );
        }
        if (view_home_my_fav!= null) {
            view_home_my_fav.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_ .this.home_my_fav();
                }

            }
            );
        }
        if (view_home_my_query!= null) {
            view_home_my_query.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_ .this.home_my_query();
                }

            }
            );
        }
        if (view_home_my_profile!= null) {
            view_home_my_profile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_ .this.home_my_profile();
                }

            }
            );
        }
        if (view_charge!= null) {
            view_charge.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_ .this.charge();
                }

            }
            );
        }
        if (view_home_my_coupon!= null) {
            view_home_my_coupon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_ .this.home_my_coupon();
                }

            }
            );
        }
        if (view_home_my_pet!= null) {
            view_home_my_pet.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_ .this.home_my_pet();
                }

            }
            );
        }
        if (my_notification!= null) {
            my_notification.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_ .this.my_notification();
                }

            }
            );
        }
        if (view_home_my_balance!= null) {
            view_home_my_balance.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_ .this.home_my_balance();
                }

            }
            );
        }
        if (view_closeBindPhone!= null) {
            view_closeBindPhone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_ .this.closeBindPhone();
                }

            }
            );
        }
        if (bindPhone!= null) {
            bindPhone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_ .this.bindPhone();
                }

            }
            );
        }
        // Runs after all fields are bound and all listeners are attached, so the superclass init
        // sees a complete view. It is skipped when the fragment has no activity.
        init();
    }

    @Override
    public void onResume() {
        if (viewDestroyed_) {
            return ;
        }
        super.onResume();
    }

    @Override
    public void failOnGetChargePrice() {
        // The superclass body is posted to the main thread with zero delay, so callers on any
        // thread can invoke it. Because the fragment may have been detached by the time the task
        // runs, the activity is checked at run time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    MyFragment_ .super.failOnGetChargePrice();
                }
            }

        }
        , 0);
    }

    @Override
    public void init() {
        // init runs synchronously on the calling thread, and only while the fragment is attached.
        if (getActivity()!= null) {
            super.init();
        }
    }

    @Override
    public void noResponseHandler() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    MyFragment_ .super.noResponseHandler();
                }
            }

        }
        , 0);
    }

    @Override
    public void updateUi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    MyFragment_ .super.updateUi();
                }
            }

        }
        , 0);
    }

    @Override
    public void updateQueryPrice() {
        // Returns at once; the superclass body runs on a background thread, so it must not touch
        // views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyFragment_ .super.updateQueryPrice();
                } catch (Throwable e) {
                    // Any throwable from the superclass is passed to the process-wide default
                    // uncaught-exception handler, along with the worker thread it occurred on.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <MyFragment_ .FragmentBuilder_, MyFragment>
    {


        @Override
        public MyFragment build() {
            MyFragment_ fragment_ = new MyFragment_();
            // args holds whatever the FragmentBuilder calls gathered. Setting it before the
            // fragment is attached makes it available through getArguments().
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

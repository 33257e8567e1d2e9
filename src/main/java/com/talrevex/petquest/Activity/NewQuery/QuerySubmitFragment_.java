/*
 * Extends QuerySubmitFragment with the wiring its annotations ask for. During onCreate it resolves
 * two colors, reads the optional query argument, fetches the application singleton and calls
 * afterInject. Once the view exists, it looks up every bound view, attaches click listeners and
 * calls initViews. UI-updating methods are rerouted to the main thread, and data and network
 * methods to a background executor, so callers on either thread can use them. The nested builder
 * creates instances with a query argument, and the coupon picker's result comes back through
 * onActivityResult.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication_;
import com.talrevex.petquest.domain.PayBody;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.UserCoupon;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuerySubmitFragment_
    extends QuerySubmitFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Key of the coupon extra that onActivityResult reads. The code there uses the literal, so
     * both must change together.
     */
    public final static String COUPON_EXTRA = "coupon";
    /**
     * Argument key written by FragmentBuilder_.query and read by injectFragmentArguments_, both of
     * which use the literal.
     */
    public final static String QUERY_ARG = "query";
    private View contentView_;
    /**
     * Collects the listener that init_ registers, so onViewCreated notifies only this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this fragment's notifier in so that the static register call inside init_ lands
        // here. The previous notifier is restored afterwards, so an outer one is unaffected. init_
        // runs before super.onCreate, so injected fields and the query are already set when the
        // superclass's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView. In that state onViewChanged gets null
        // views and skips their listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view from the superclass is kept. Otherwise R.layout.submit is inflated without
        // attaching, because the framework adds the returned view to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.submit, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so the fragment does not hold the destroyed hierarchy. The
        // next onViewCreated binds them again.
        contentView_ = null;
        bindPhone = null;
        price = null;
        balance = null;
        noBalanceText = null;
        mdIcon = null;
        discountPrice = null;
        realPrice = null;
        couponUse = null;
        couponName = null;
        isBest = null;
        speed = null;
        speedValue = null;
        toggle = null;
        pay_card = null;
        payLater = null;
        save = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resolved through getActivity(), which is attached by the time onCreate runs.
        red = ContextCompat.getColor(getActivity(), R.color.text_red);
        white = ContextCompat.getColor(getActivity(), R.color.white);
        injectFragmentArguments_();
        application = PetQuestApplication_.getInstance();
        petQuestApplication = PetQuestApplication_.getInstance();
        application = PetQuestApplication_.getInstance();
        // Called last, after the colors, the query argument and the application fields are
        // assigned, so afterInject can rely on all of them.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the view source, after the superclass has
        // handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout has no such id, and the field is then simply
        // left null.
        bindPhone = ((RelativeLayout) hasViews.internalFindViewById(R.id.bindPhone));
        price = ((TextView) hasViews.internalFindViewById(R.id.price));
        balance = ((TextView) hasViews.internalFindViewById(R.id.balance));
        noBalanceText = ((TextView) hasViews.internalFindViewById(R.id.noBalanceText));
        mdIcon = ((ImageView) hasViews.internalFindViewById(R.id.mdIcon));
        discountPrice = ((TextView) hasViews.internalFindViewById(R.id.discountPrice));
        realPrice = ((TextView) hasViews.internalFindViewById(R.id.realPrice));
        couponUse = ((LinearLayout) hasViews.internalFindViewById(R.id.couponUse));
        couponName = ((TextView) hasViews.internalFindViewById(R.id.couponName));
        isBest = ((TextView) hasViews.internalFindViewById(R.id.isBest));
        speed = ((DiscreteSeekBar) hasViews.internalFindViewById(R.id.speed));
        speedValue = ((TextView) hasViews.internalFindViewById(R.id.speedValue));
        toggle = ((LinearLayout) hasViews.internalFindViewById(R.id.toggle));
        pay_card = ((ImageView) hasViews.internalFindViewById(R.id.pay_card));
        payLater = ((TextView) hasViews.internalFindViewById(R.id.payLater));
        save = ((Button) hasViews.internalFindViewById(R.id.save));
        // Listeners are attached only to views that were found. If a view is missing, its click
        // method is never called.
        View view_closeBindPhone = hasViews.internalFindViewById(R.id.closeBindPhone);
        View view_bindText = hasViews.internalFindViewById(R.id.bindText);
        View view_charge = hasViews.internalFindViewById(R.id.charge);
        View view_submit = hasViews.internalFindViewById(R.id.submit);
        if (view_closeBindPhone!= null) {
            view_closeBindPhone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    closeBindPhone();
                }
            });
        }
        if (view_bindText!= null) {
            view_bindText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bindText();
                }
            });
        }
        if (toggle!= null) {
            toggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    toggle();
                }
            });
        }
        if (view_charge!= null) {
            view_charge.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    charge();
                }
            });
        }
        if (view_submit!= null) {
            view_submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    submit();
                }
            });
        }
        if (couponUse!= null) {
            couponUse.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    couponUse();
                }
            });
        }
        if (payLater!= null) {
            payLater.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    payLater();
                }
            });
        }
        // Runs after all fields are bound and listeners set, so initViews can use any of them that
        // exist in the layout.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Without the key, or without arguments at all (as when QueryPetFragment.next builds
            // one), query keeps the value it already had.
            if (args_.containsKey("query")) {
                query = ((Query) args_.getSerializable("query"));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only this request code is handled. A missing intent or missing extras yields an
            // empty Bundle, so the coupon is null and onResult is still called. For example, a
            // picker that returns no data leads to onResult(null).
            case 32776:
                Bundle dataExtras;
                if ((data!= null)&&(data.getExtras()!= null)) {
                    dataExtras = data.getExtras();
                } else {
                    dataExtras = new Bundle();
                }
                UserCoupon coupon = ((UserCoupon) dataExtras.getSerializable("coupon"));
                onResult(coupon);
                break;
            default:
                break;
        }
    }

    @Override
    public void allowHesitate(final Boolean allowHesitate) {
        // Posts the superclass method to the main thread with no delay, so background tasks such
        // as post or pay can report results here. The parameter is final so the Runnable can
        // capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                 QuerySubmitFragment_.super.allowHesitate(allowHesitate);
            }
        } , 0L);
    }

    @Override
    public void fail() {
        // The same main-thread hop applies to every UI method below, and each passes its arguments
        // unchanged to the superclass.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                 QuerySubmitFragment_.super.fail();
            }
        } , 0L);
    }

    @Override
    public void getChargePriceFail() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                 QuerySubmitFragment_.super.getChargePriceFail();
            }
        } , 0L);
    }

    @Override
    public void noResponseHandler() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                 QuerySubmitFragment_.super.noResponseHandler();
            }
        } , 0L);
    }

    @Override
    public void postQueryErrorHandler(final ResponseTemp response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                 QuerySubmitFragment_.super.postQueryErrorHandler(response);
            }
        } , 0L);
    }

    @Override
    public void updateCouponArea() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                 QuerySubmitFragment_.super.updateCouponArea();
            }
        } , 0L);
    }

    @Override
    public void updateUi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                 QuerySubmitFragment_.super.updateUi();
            }
        } , 0L);
    }

    @Override
    public void payResultHandler(final ResponseTemp<Object> responseTemp, final Query dest) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                 QuerySubmitFragment_.super.payResultHandler(responseTemp, dest);
            }
        } , 0L);
    }

    @Override
    public void queryResponse(final ResponseTemp<Query> responseTemp) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                 QuerySubmitFragment_.super.queryResponse(responseTemp);
            }
        } , 0L);
    }

    @Override
    public void queryResultHandler(final ResponseTemp<Query> query, final ResponseTemp<Object> pay) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                 QuerySubmitFragment_.super.queryResultHandler(query, pay);
            }
        } , 0L);
    }

    @Override
    public void readData() {
        // Runs the superclass method in a BackgroundExecutor task with an empty id and serial. The
        // call returns at once and does not wait for the work.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    QuerySubmitFragment_.super.readData();
                } catch (Throwable e) {
                    // A Throwable from the task goes to the default uncaught-exception handler
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getData() {
        // Follows the same background pattern as readData. The method returns before any data is
        // loaded, so its outcome is handled after the call returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    QuerySubmitFragment_.super.getData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void postQuery() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    QuerySubmitFragment_.super.postQuery();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadPrices() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    QuerySubmitFragment_.super.loadPrices();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void post(final Query query) {
        // query is final so the task can capture it. The task sees the reference passed in here,
        // not a later value of the query field.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    QuerySubmitFragment_.super.post(query);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void pay(final PayBody payBody, final Query query) {
        // Both arguments are captured by reference and used later on the background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    QuerySubmitFragment_.super.pay(payBody, query);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void checkProgress() {
        // Fails with an exception when called off the main thread, before any superclass code
        // runs.
        BackgroundExecutor.checkUiThread();
        super.checkProgress();
    }

    /**
     * Fluent builder: options go into the inherited args Bundle, and build applies them as the new
     * fragment's arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, QuerySubmitFragment>
    {


        @Override
        public QuerySubmitFragment build() {
            // Creates this subclass rather than QuerySubmitFragment, so the injection and view
            // binding above take place.
            QuerySubmitFragment_ fragment_ = new QuerySubmitFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ query(Query query) {
            // Requires Query to be Serializable. injectFragmentArguments_ reads it back under the
            // same key during onCreate.
            args.putSerializable("query", query);
            return this;
        }

    }

}

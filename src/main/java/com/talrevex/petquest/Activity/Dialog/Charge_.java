/*
 * Acts as a Charge recharge dialog view that inflates recharge_dialog, binds its child views into
 * Charge's fields and routes taps to Charge's handlers. The constructor runs init_, which
 * registers this object for view-change callbacks and sets the application field. onFinishInflate
 * then adds the layout and fires onViewChanged, which binds views, attaches listeners and runs
 * initViews last. Each result-handler override queues Charge's version on the main thread. Each
 * request override runs Charge's version on a background thread. Callers of either kind return
 * without waiting.
 */
package com.talrevex.petquest.Activity.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication_;
import com.talrevex.petquest.domain.PayBody;
import com.talrevex.petquest.domain.PostObject.OrderBody;
import com.talrevex.petquest.domain.PureValue;
import com.talrevex.petquest.domain.QueryPrice;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Charge_
    extends Charge
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that a later call, such as one made after build has
     * already called it, does not inflate the layout's children a second time.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Owned by this instance: init_ registers the listener on it, and it is fired once, right
     * after the layout is inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Charge_(Context context) {
        super(context);
        init_();
    }

    /**
     * Factory that constructs the view and triggers inflation at once, so the returned object
     * already has its child fields bound and initViews has run.
     */
    public static Charge build(Context context) {
        Charge_ instance = new Charge_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Uses this view as the root, so the children become part of this tree. This must come
            // before notifyViewChanged, because onViewChanged finds views by id within this view.
            inflate(getContext(), R.layout.recharge_dialog, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, after the first-time binding, so Charge's own onFinishInflate sees
        // the bound fields.
        super.onFinishInflate();
    }

    /**
     * Temporarily swaps in this instance's notifier so the static registration lands on it. It
     * then restores the previous notifier so any object being initialized around this one keeps
     * its own. The application field is set here, before inflation, so it is available by the time
     * initViews runs.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        petQuestApplication = PetQuestApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Each field is looked up by id in this view. An id missing from the layout yields null, and
     * every listener below is attached only when its view is non-null.
     */
    public void onViewChanged(HasViews hasViews) {
        recharge_1_icon = ((ImageView) hasViews.internalFindViewById(R.id.recharge_1_icon));
        recharge_2_icon = ((ImageView) hasViews.internalFindViewById(R.id.recharge_2_icon));
        recharge_3_icon = ((ImageView) hasViews.internalFindViewById(R.id.recharge_3_icon));
        recharge_4_icon = ((ImageView) hasViews.internalFindViewById(R.id.recharge_4_icon));
        recharge_5_icon = ((ImageView) hasViews.internalFindViewById(R.id.recharge_5_icon));
        recharge_6_icon = ((ImageView) hasViews.internalFindViewById(R.id.recharge_6_icon));
        recharge_1 = ((TextView) hasViews.internalFindViewById(R.id.recharge_1));
        recharge_2 = ((TextView) hasViews.internalFindViewById(R.id.recharge_2));
        recharge_3 = ((TextView) hasViews.internalFindViewById(R.id.recharge_3));
        recharge_4 = ((TextView) hasViews.internalFindViewById(R.id.recharge_4));
        recharge_5 = ((TextView) hasViews.internalFindViewById(R.id.recharge_5));
        recharge_6 = ((TextView) hasViews.internalFindViewById(R.id.recharge_6));
        recharge_1_price = ((TextView) hasViews.internalFindViewById(R.id.recharge_1_price));
        recharge_2_price = ((TextView) hasViews.internalFindViewById(R.id.recharge_2_price));
        recharge_3_price = ((TextView) hasViews.internalFindViewById(R.id.recharge_3_price));
        recharge_4_price = ((TextView) hasViews.internalFindViewById(R.id.recharge_4_price));
        recharge_5_price = ((TextView) hasViews.internalFindViewById(R.id.recharge_5_price));
        recharge_6_price = ((TextView) hasViews.internalFindViewById(R.id.recharge_6_price));
        wx_select = ((ImageView) hasViews.internalFindViewById(R.id.wx_select));
        alipay_select = ((ImageView) hasViews.internalFindViewById(R.id.alipay_select));
        paypal_select = ((ImageView) hasViews.internalFindViewById(R.id.paypal_select));
        View view_pay_close_button = hasViews.internalFindViewById(R.id.pay_close_button);
        View view_pay = hasViews.internalFindViewById(R.id.pay);
        View view_wx = hasViews.internalFindViewById(R.id.wx);
        View view_alipay = hasViews.internalFindViewById(R.id.alipay);
        View view_paypal = hasViews.internalFindViewById(R.id.paypal);
        if (view_pay_close_button!= null) {
            view_pay_close_button.setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.pay_close_button();
                }

            });
        }
        if (view_pay!= null) {
            view_pay.setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.pay();
                }

            });
        }
        if (view_wx!= null) {
            view_wx.setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.wx();
                }

            });
        }
        if (view_alipay!= null) {
            view_alipay.setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.alipay();
                }

            });
        }
        if (view_paypal!= null) {
            view_paypal.setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.paypal();
                }

            });
        }
        // Options 1 to 5 each have three tap targets, the label, the icon and the price, and all
        // three call the same rechargeN handler. Tapping anywhere on a row therefore picks that
        // option.
        if (recharge_1 != null) {
            recharge_1 .setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.recharge1();
                }

            });
        }
        if (recharge_1_icon != null) {
            recharge_1_icon .setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.recharge1();
                }

            });
        }
        if (recharge_1_price != null) {
            recharge_1_price .setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.recharge1();
                }

            });
        }
        if (recharge_2 != null) {
            recharge_2 .setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.recharge2();
                }

            });
        }
        if (recharge_2_icon != null) {
            recharge_2_icon .setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.recharge2();
                }

            });
        }
        if (recharge_2_price != null) {
            recharge_2_price .setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.recharge2();
                }

            });
        }
        if (recharge_3 != null) {
            recharge_3 .setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.recharge3();
                }

            });
        }
        if (recharge_3_icon != null) {
            recharge_3_icon .setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.recharge3();
                }

            });
        }
        if (recharge_3_price != null) {
            recharge_3_price .setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.recharge3();
                }

            });
        }
        if (recharge_4 != null) {
            recharge_4 .setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.recharge4();
                }

            });
        }
        if (recharge_4_icon != null) {
            recharge_4_icon .setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.recharge4();
                }

            });
        }
        if (recharge_4_price != null) {
            recharge_4_price .setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.recharge4();
                }

            });
        }
        if (recharge_5 != null) {
            recharge_5 .setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.recharge5();
                }

            });
        }
        if (recharge_5_icon != null) {
            recharge_5_icon .setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.recharge5();
                }

            });
        }
        if (recharge_5_price != null) {
            recharge_5_price .setOnClickListener(new OnClickListener(){

                public void onClick(View view) {
                    Charge_.this.recharge5();
                }

            });
        }
        // Called only after every field is assigned and every listener is set, so initViews may
        // use any bound view.
        initViews();
    }

    /**
     * Posts Charge's handler to the main thread with zero delay, so this may be called from a
     * background task. The caller returns before the handler runs.
     */
    public void wxOrderHandler(final ResponseTemp<HashMap<String, String>> orderIdResponse) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                Charge_.super.wxOrderHandler(orderIdResponse);
            }
        }, 0);
    }

    /**
     * Same main-thread hand-off as above. The failure handler never runs on the calling thread.
     */
    public void fail() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                Charge_.super.fail();
            }
        }, 0);
    }

    /**
     * The list reference is captured as is and passed to Charge's updateUi once the main thread
     * picks the task up.
     */
    public void updateUi(final List<QueryPrice> queryPrices) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                Charge_.super.updateUi(queryPrices);
            }
        }, 0);
    }

    /**
     * Main-thread hand-off for the order response, which Charge's handler receives unchanged.
     */
    public void alipayOrderHandler(final ResponseTemp<OrderBody> orderBodyResponseTemp) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                Charge_.super.alipayOrderHandler(orderBodyResponseTemp);
            }
        }, 0);
    }

    /**
     * Main-thread hand-off for the raw payment result string.
     */
    public void alipayPayResultHandler(final String result) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                Charge_.super.alipayPayResultHandler(result);
            }
        }, 0);
    }

    /**
     * Main-thread hand-off for the server's confirmation value.
     */
    public void alipayResultConfirmHandler(final PureValue value) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                Charge_.super.alipayResultConfirmHandler(value);
            }
        }, 0);
    }

    /**
     * Runs Charge's implementation on BackgroundExecutor's thread pool with zero delay and returns
     * at once.
     */
    public void wxMakeOrder(final PayBody body) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    Charge_.super.wxMakeOrder(body);
                } catch (Throwable throwable) {
                    // Any Throwable, errors included, is passed to the process-wide default
                    // uncaught exception handler. It is therefore reported there rather than lost
                    // inside the pool thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    /**
     * Background wrapper with the same error routing as wxMakeOrder.
     */
    public void updateData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    Charge_.super.updateData();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    /**
     * Background wrapper for the price query. Charge's implementation runs off the main thread.
     */
    public void updateQueryPrice() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    Charge_.super.updateQueryPrice();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    /**
     * Background wrapper that runs Charge's alipayRun with the given order body.
     */
    public void alipayRun(final OrderBody body) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    Charge_.super.alipayRun(body);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    /**
     * Background wrapper for confirming a payment result string.
     */
    public void alipayPayResultConfirm(final String result) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    Charge_.super.alipayPayResultConfirm(result);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    /**
     * Background wrapper for placing the order. Errors go to the default uncaught exception
     * handler.
     */
    public void alipayOrder(final PayBody body) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    Charge_.super.alipayOrder(body);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    /**
     * The unchecked cast means a type mismatch only surfaces at the explicit cast in
     * onViewChanged, as a ClassCastException.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

}

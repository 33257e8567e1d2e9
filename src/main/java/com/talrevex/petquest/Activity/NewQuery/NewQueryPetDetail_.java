/*
 * Drives the pet-detail form screen as a subclass of NewQueryPetDetail. During onCreate it loads
 * border drawables, a red colour, the application instance and the NewQueryData bean. Once the
 * layout is set, it binds every view field, attaches click and text listeners that forward to the
 * parent's handlers, and calls loadViews then initViews. Binding is triggered through an
 * OnViewChangedNotifier: init_ registers this activity while its own notifier is installed, and
 * each setContentView override fires notifyViewChanged, which reaches onViewChanged. updateUi is
 * re-posted to the main thread, _updateUserData is moved onto a background executor, and a nested
 * IntentBuilder_ starts this screen from a Context or either kind of Fragment.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication_;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * HasViews lets onViewChanged look views up through internalFindViewById. OnViewChangedListener
 * lets the notifier call back once a layout is in place.
 */
public final class NewQueryPetDetail_
        extends NewQueryPetDetail
        implements HasViews, OnViewChangedListener {

    /**
     * This notifier is per instance. Listeners registered while it is the current notifier are the
     * ones notifyViewChanged calls from the setContentView overrides.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so work posted by updateUi runs on the UI thread whichever thread
     * made the call.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current for the whole of init_ and super.onCreate. That
        // way registerOnViewChangedListener in init_ attaches this activity to
        // onViewChangedNotifier_ rather than to whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier, so anything created after this point registers with its
        // own notifier and not with this activity's.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, and the override below then triggers onViewChanged. Every
        // view field is therefore still null while init_ and the parent's onCreate run.
        setContentView(R.layout.activity_newquery_petdetail);
    }

    /**
     * Resource and bean fields are filled before super.onCreate. Code in the parent's onCreate and
     * init can use them, but not the views, which are bound later.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        selectBorder = resources_.getDrawable(R.drawable.thick_red_border);
        redBorder = resources_.getDrawable(R.drawable.red_border_style);
        blueBorder = resources_.getDrawable(R.drawable.blue_border_style);
        red = resources_.getColor(R.color.selector_red);
        application = PetQuestApplication_.getInstance();
        newQueryData = NewQueryData_.getInstance_(this);
        // The parent's init hook comes last, after every resource and bean field above has been
        // assigned.
        init();
    }

    /**
     * Each setContentView variant calls super first so findViewById can see the new layout, then
     * notifies listeners. This is the only path into onViewChanged, so setting a layout any other
     * way leaves the fields unbound.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * These factories are the entry points for opening this screen; NewQueryPetList, for example,
     * calls intent(this).start().
     */
    public static NewQueryPetDetail_.IntentBuilder_ intent(Context context) {
        return new NewQueryPetDetail_.IntentBuilder_(context);
    }

    public static NewQueryPetDetail_.IntentBuilder_ intent(Fragment fragment) {
        return new NewQueryPetDetail_.IntentBuilder_(fragment);
    }

    public static NewQueryPetDetail_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new NewQueryPetDetail_.IntentBuilder_(supportFragment);
    }

    /**
     * Runs on every setContentView call. It binds each field by id, wires the listeners, then
     * calls loadViews and initViews, so those two parent methods can rely on the fields being
     * assigned. An id absent from the layout leaves its field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        back = ((ImageView) hasViews.internalFindViewById(R.id.back));
        responsiveQuietSelect = ((ImageView) hasViews.internalFindViewById(R.id.responsiveQuietSelect));
        cons = ((ImageView) hasViews.internalFindViewById(R.id.cons));
        appeBad = ((FrameLayout) hasViews.internalFindViewById(R.id.appeBad));
        normalStool = ((ImageView) hasViews.internalFindViewById(R.id.normalStool));
        stoolDry = ((FrameLayout) hasViews.internalFindViewById(R.id.stoolDry));
        dietDescr = ((EditText) hasViews.internalFindViewById(R.id.dietDescr));
        responsiveBad = ((FrameLayout) hasViews.internalFindViewById(R.id.responsiveBad));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        responsiveNormalSelect = ((ImageView) hasViews.internalFindViewById(R.id.responsiveNormalSelect));
        appeWorse = ((FrameLayout) hasViews.internalFindViewById(R.id.appeWorse));
        peeHigh = ((FrameLayout) hasViews.internalFindViewById(R.id.peeHigh));
        appeNormalSelect = ((ImageView) hasViews.internalFindViewById(R.id.appeNormalSelect));
        appeNo = ((FrameLayout) hasViews.internalFindViewById(R.id.appeNo));
        homemadeFood = ((FrameLayout) hasViews.internalFindViewById(R.id.homemadeFood));
        peeNormalSelect = ((ImageView) hasViews.internalFindViewById(R.id.peeNormalSelect));
        stoolNormal = ((FrameLayout) hasViews.internalFindViewById(R.id.stoolNormal));
        weightValue = ((TextView) hasViews.internalFindViewById(R.id.weightValue));
        poorAppe = ((ImageView) hasViews.internalFindViewById(R.id.poorAppe));
        responsiveBadSelect = ((ImageView) hasViews.internalFindViewById(R.id.responsiveBadSelect));
        outResp = ((ImageView) hasViews.internalFindViewById(R.id.outResp));
        commercialFoodSelect = ((ImageView) hasViews.internalFindViewById(R.id.commercialFoodSelect));
        stoolNormalSelect = ((ImageView) hasViews.internalFindViewById(R.id.stoolNormalSelect));
        peeNormalView = ((ImageView) hasViews.internalFindViewById(R.id.peeNormalView));
        commercialFood = ((FrameLayout) hasViews.internalFindViewById(R.id.commercialFood));
        decreasedAppe = ((ImageView) hasViews.internalFindViewById(R.id.decreasedAppe));
        responsiveObt = ((FrameLayout) hasViews.internalFindViewById(R.id.responsiveObt));
        dietTypeStr = ((TextView) hasViews.internalFindViewById(R.id.dietTypeStr));
        peeHighView = ((ImageView) hasViews.internalFindViewById(R.id.peeHighView));
        responsiveStr = ((TextView) hasViews.internalFindViewById(R.id.responsiveStr));
        stoolNo = ((FrameLayout) hasViews.internalFindViewById(R.id.stoolNo));
        appeNormal = ((FrameLayout) hasViews.internalFindViewById(R.id.appeNormal));
        peeLowSelect = ((ImageView) hasViews.internalFindViewById(R.id.peeLowSelect));
        responsiveQuiet = ((FrameLayout) hasViews.internalFindViewById(R.id.responsiveQuiet));
        homeMadeView = ((ImageView) hasViews.internalFindViewById(R.id.homeMadeView));
        responsiveNormal = ((FrameLayout) hasViews.internalFindViewById(R.id.responsiveNormal));
        peeHighSelect = ((ImageView) hasViews.internalFindViewById(R.id.peeHighSelect));
        appeWorseSelect = ((ImageView) hasViews.internalFindViewById(R.id.appeWorseSelect));
        dietDescStr = ((TextView) hasViews.internalFindViewById(R.id.dietDescStr));
        deResp = ((ImageView) hasViews.internalFindViewById(R.id.deResp));
        normalAppe = ((ImageView) hasViews.internalFindViewById(R.id.normalAppe));
        peelowView = ((ImageView) hasViews.internalFindViewById(R.id.peelowView));
        appeBadSelect = ((ImageView) hasViews.internalFindViewById(R.id.appeBadSelect));
        commerFoodView = ((ImageView) hasViews.internalFindViewById(R.id.commerFoodView));
        stoolConsSelect = ((ImageView) hasViews.internalFindViewById(R.id.stoolConsSelect));
        responsiveObtSelect = ((ImageView) hasViews.internalFindViewById(R.id.responsiveObtSelect));
        responsiveNoSelect = ((ImageView) hasViews.internalFindViewById(R.id.responsiveNoSelect));
        appetiteStr = ((TextView) hasViews.internalFindViewById(R.id.appetiteStr));
        responsiveNo = ((FrameLayout) hasViews.internalFindViewById(R.id.responsiveNo));
        stoolNoSelect = ((ImageView) hasViews.internalFindViewById(R.id.stoolNoSelect));
        coma = ((ImageView) hasViews.internalFindViewById(R.id.coma));
        appeNoSelect = ((ImageView) hasViews.internalFindViewById(R.id.appeNoSelect));
        peeStr = ((TextView) hasViews.internalFindViewById(R.id.peeStr));
        weightStr = ((TextView) hasViews.internalFindViewById(R.id.weightStr));
        stoolDrySelect = ((ImageView) hasViews.internalFindViewById(R.id.stoolDrySelect));
        peeNormal = ((FrameLayout) hasViews.internalFindViewById(R.id.peeNormal));
        barView = ((ImageView) hasViews.internalFindViewById(R.id.barView));
        homemadeFoodSelect = ((ImageView) hasViews.internalFindViewById(R.id.homemadeFoodSelect));
        noAppe = ((ImageView) hasViews.internalFindViewById(R.id.noAppe));
        qarView = ((ImageView) hasViews.internalFindViewById(R.id.qarView));
        weight = ((DiscreteSeekBar) hasViews.internalFindViewById(R.id.weight));
        diarView = ((ImageView) hasViews.internalFindViewById(R.id.diarView));
        peeLow = ((FrameLayout) hasViews.internalFindViewById(R.id.peeLow));
        dryView = ((ImageView) hasViews.internalFindViewById(R.id.dryView));
        stoolStr = ((TextView) hasViews.internalFindViewById(R.id.stoolStr));
        stoolCons = ((FrameLayout) hasViews.internalFindViewById(R.id.stoolCons));
        // Each listener is attached only when its view exists in the layout. The click forwards to
        // the parent method named after that view, so a missing view silently has no handler.
        if (appeNo != null) {
            appeNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.appeNo();
                }
            });
        }
        if (peeLow != null) {
            peeLow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.peeLow();
                }
            });
        }
        if (stoolCons != null) {
            stoolCons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.stoolCons();
                }
            });
        }
        if (appeWorse != null) {
            appeWorse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.appeWorse();
                }
            });
        }
        if (stoolDry != null) {
            stoolDry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.stoolDry();
                }
            });
        }
        if (stoolNo != null) {
            stoolNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.stoolNo();
                }
            });
        }
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.back();
                }
            });
        }
        if (appeBad != null) {
            appeBad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.appeBad();
                }
            });
        }
        if (peeHigh != null) {
            peeHigh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.peeHigh();
                }
            });
        }
        if (responsiveNormal != null) {
            responsiveNormal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.responsiveNormal();
                }
            });
        }
        if (responsiveNo != null) {
            responsiveNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.responsiveNo();
                }
            });
        }
        if (commercialFood != null) {
            commercialFood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.commercialFood();
                }
            });
        }
        if (homemadeFood != null) {
            homemadeFood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.homemadeFood();
                }
            });
        }
        // toPetList and toSubmit have no field. They are looked up only to attach click handlers,
        // and the local view variable is reused for both.
        View view = hasViews.internalFindViewById(R.id.toPetList);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.toPetList();
                }
            });
        }
        if (responsiveObt != null) {
            responsiveObt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.responsiveObt();
                }
            });
        }
        if (responsiveBad != null) {
            responsiveBad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.responsiveBad();
                }
            });
        }
        if (peeNormal != null) {
            peeNormal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.peeNormal();
                }
            });
        }
        if (appeNormal != null) {
            appeNormal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.appeNormal();
                }
            });
        }
        view = hasViews.internalFindViewById(R.id.toSubmit);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.toSubmit();
                }
            });
        }
        if (stoolNormal != null) {
            stoolNormal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.stoolNormal();
                }
            });
        }
        if (responsiveQuiet != null) {
            responsiveQuiet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryPetDetail_.this.responsiveQuiet();
                }
            });
        }
        // dietDescr is looked up again as a final TextView so the watcher can pass it along. Only
        // afterTextChanged forwards, giving the parent the whole edited text after every
        // keystroke, paste or deletion.
        final TextView view1 = ((TextView) hasViews.internalFindViewById(R.id.dietDescr));
        if (view1 != null) {
            view1.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    NewQueryPetDetail_.this.dietDescr(view1, s);
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        // loadViews runs before initViews, and both run only after every binding and listener
        // above is in place.
        loadViews();
        initViews();
    }

    @Override
    public void updateUi(final Boolean result) {
        // Posting means the parent's updateUi always runs on the UI thread even when called from a
        // worker. The call returns at once, before that UI work has run.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                NewQueryPetDetail_.super.updateUi(result);
            }
        });
    }

    @Override
    public void _updateUserData() {
        // Hands the parent's _updateUserData to the background executor. The id and serial are
        // both "_updateUserData" and the delay is 30000 ms, so calls sharing that serial run one
        // after another, each about 30 seconds after being scheduled. This method itself returns
        // immediately.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("_updateUserData", 30000, "_updateUserData") {
            @Override
            public void execute() {
                try {
                    NewQueryPetDetail_.super._updateUserData();
                } catch (Throwable e) {
                    // A failure inside the task is passed to the process's default uncaught
                    // exception handler instead of ending quietly inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Remembers which kind of caller built it, so startForResult can send the launch through that
     * caller. At most one of the two fragment fields is set by any constructor.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<NewQueryPetDetail_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, NewQueryPetDetail_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment has to be attached to
            // its activity when the builder is created.
            super(fragment.getActivity(), NewQueryPetDetail_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), NewQueryPetDetail_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in order of precedence: support fragment, then framework fragment,
         * then an Activity context. For any other Context it falls back to plain startActivity,
         * where requestCode is ignored and no result is delivered.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // Fragment.startActivityForResult with an options Bundle exists only from API
                    // 16, so older devices launch without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity_ = ((Activity) context);
                        // ActivityCompat passes lastOptions on where the platform supports them,
                        // so this branch needs no version check of its own.
                        ActivityCompat.startActivityForResult(activity_, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Built from the context even when a fragment did the launch, so any chained follow-up
            // acts on the host context.
            return new PostActivityStarter(context);
        }

    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked. If an id does not match the expected view type, the
        // ClassCastException only appears where the result is assigned, such as the casts in
        // onViewChanged.
        return ((T) this.findViewById(id));
    }

}

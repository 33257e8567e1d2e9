/*
 * Extends DailySign with its AndroidAnnotations wiring. It inflates R.layout.dailysign_dialog into
 * itself, binds the question, option, answer, explanation and button views to inherited fields,
 * and sends clicks to the inherited option1 to option5, cancel and submit methods. Construction
 * runs init_, which registers this view for view-changed callbacks and injects the application.
 * The first onFinishInflate then inflates the layout and fires onViewChanged. getQuestion and
 * answer are moved onto a background executor, and both response handlers are moved onto the UI
 * thread.
 */
package com.talrevex.petquest.Activity.Dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication_;
import com.talrevex.petquest.domain.Questions;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DailySign_
    extends DailySign
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by the first onFinishInflate, so the layout is inflated once even when both build and
     * the framework call that method.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier: init_ registers this view on it, and onFinishInflate fires it once
     * the layout is in place.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DailySign_(Context context) {
        super(context);
        init_();
    }

    public DailySign_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Factory for instances made in code. The constructor alone does not inflate anything, so
     * onFinishInflate is called here by hand to add the content and bind the views.
     */
    public static DailySign build(Context context) {
        DailySign_ instance = new DailySign_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dailysign_dialog, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier makes this instance's notifier the current one, so the registration on
        // the next line lands on it. Restoring the previous notifier afterwards leaves any
        // enclosing component's notifier in place.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Filled during construction, so the field is already set before onViewChanged and any
        // click handler can run.
        application = PetQuestApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static DailySign build(Context context, AttributeSet attrs) {
        DailySign_ instance = new DailySign_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once per inflation. A field stays null when the layout has no view with that id.
        question = ((TextView) hasViews.internalFindViewById(R.id.question));
        option1Text = ((TextView) hasViews.internalFindViewById(R.id.option1Text));
        option2Text = ((TextView) hasViews.internalFindViewById(R.id.option2Text));
        option3Text = ((TextView) hasViews.internalFindViewById(R.id.option3Text));
        option4Text = ((TextView) hasViews.internalFindViewById(R.id.option4Text));
        option5Text = ((TextView) hasViews.internalFindViewById(R.id.option5Text));
        option1Select = ((ImageView) hasViews.internalFindViewById(R.id.option1Select));
        option2Select = ((ImageView) hasViews.internalFindViewById(R.id.option2Select));
        option3Select = ((ImageView) hasViews.internalFindViewById(R.id.option3Select));
        option4Select = ((ImageView) hasViews.internalFindViewById(R.id.option4Select));
        option5Select = ((ImageView) hasViews.internalFindViewById(R.id.option5Select));
        answerContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.answerContainer));
        explainContainer = ((TextView) hasViews.internalFindViewById(R.id.explainContainer));
        option1 = ((LinearLayout) hasViews.internalFindViewById(R.id.option1));
        option2 = ((LinearLayout) hasViews.internalFindViewById(R.id.option2));
        option3 = ((LinearLayout) hasViews.internalFindViewById(R.id.option3));
        option4 = ((LinearLayout) hasViews.internalFindViewById(R.id.option4));
        option5 = ((LinearLayout) hasViews.internalFindViewById(R.id.option5));
        cancelText = ((TextView) hasViews.internalFindViewById(R.id.cancelText));
        submit = ((RelativeLayout) hasViews.internalFindViewById(R.id.submit));
        cancel = ((RelativeLayout) hasViews.internalFindViewById(R.id.cancel));
        // Each listener is attached only when its view was found, so a layout missing one of these
        // ids leaves that action unbound instead of throwing.
        if (option1 != null) {
            option1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DailySign_.this.option1();
                }

            }
            );
        }
        if (option2 != null) {
            option2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DailySign_.this.option2();
                }

            }
            );
        }
        if (option3 != null) {
            option3 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DailySign_.this.option3();
                }

            }
            );
        }
        if (option4 != null) {
            option4 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DailySign_.this.option4();
                }

            }
            );
        }
        if (option5 != null) {
            option5 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DailySign_.this.option5();
                }

            }
            );
        }
        if (cancel != null) {
            cancel .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DailySign_.this.cancel();
                }

            }
            );
        }
        if (submit != null) {
            submit .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DailySign_.this.submit();
                }

            }
            );
        }
    }

    @Override
    public void getQuestionResponseHandler(final ResponseTemp<List<Questions>> response) {
        // Posts the superclass handler to the main thread with zero delay, so that code runs on
        // the UI thread whichever thread calls this method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailySign_.super.getQuestionResponseHandler(response);
            }

        }
        , 0L);
    }

    @Override
    public void responseHandler(final ResponseTemp<Questions> response) {
        // Same UI-thread hand-off as getQuestionResponseHandler, here for a single-question
        // response.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailySign_.super.responseHandler(response);
            }

        }
        , 0L);
    }

    @Override
    public void getQuestion() {
        // Returns at once; the superclass call runs later on a BackgroundExecutor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DailySign_.super.getQuestion();
                } catch (Throwable e) {
                    // A throwable is passed to the default uncaught-exception handler, so it takes
                    // the same path as a crash instead of vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void answer() {
        // Same background hand-off as getQuestion.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DailySign_.super.answer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type at the call site decides T, so a mismatched view type fails
        // with ClassCastException at the assignment.
        return ((T) this.findViewById(id));
    }

}

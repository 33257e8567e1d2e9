/*
 * Supplies the view binding and lifecycle plumbing behind AddPetInfoStep4's annotations. onCreate
 * registers this fragment on its own OnViewChangedNotifier and sets application. onCreateView
 * keeps the inflated root, and onViewCreated fires the notifier. That calls onViewChanged, which
 * looks up every view by id, attaches click listeners to the option views, and then runs
 * initQuestionView and initViews. onDestroyView drops all view references, and callers get
 * instances through FragmentBuilder_.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddPetInfoStep4_
    extends AddPetInfoStep4
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the root from onCreateView; it is null before inflation and after onDestroyView, and
     * lookups depend on it.
     */
    private View contentView_;
    /**
     * Per-instance notifier whose only listener is this fragment, so notifying it rebinds just
     * this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration in init_ lands on it.
        // The previous notifier is restored after super.onCreate, so notifiers set up elsewhere
        // are left as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so application is already set when the superclass
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView yield null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked here; a view of the wrong type fails with ClassCastException where
        // the result is assigned.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the fixed layout is inflated only
        // when that is null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.petinfo_shit, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view lets the old view hierarchy be collected while
        // the fragment object lives on. The next onCreateView and onViewChanged cycle binds them
        // again.
        contentView_ = null;
        question = null;
        softIcon = null;
        dryIcon = null;
        normalIcon = null;
        constipatedIcon = null;
        diarrheaIcon = null;
        softIconOverlay = null;
        dryIconOverlay = null;
        normalIconOverlay = null;
        constipatedIconOverlay = null;
        diarrheaIconOverlay = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
                // application is taken from the application singleton, not from the activity or
                // the arguments.
                application = PetQuestApplication_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after super.onViewCreated and passes this fragment as the view source to
        // onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddPetInfoStep4_.FragmentBuilder_ builder() {
        return new AddPetInfoStep4_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null.
        question = ((TextView) hasViews.internalFindViewById(R.id.question));
        softIcon = ((ImageView) hasViews.internalFindViewById(R.id.softIcon));
        dryIcon = ((ImageView) hasViews.internalFindViewById(R.id.dryIcon));
        normalIcon = ((ImageView) hasViews.internalFindViewById(R.id.normalIcon));
        constipatedIcon = ((ImageView) hasViews.internalFindViewById(R.id.constipatedIcon));
        diarrheaIcon = ((ImageView) hasViews.internalFindViewById(R.id.diarrheaIcon));
        softIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.softIconOverlay));
        dryIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.dryIconOverlay));
        normalIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.normalIconOverlay));
        constipatedIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.constipatedIconOverlay));
        diarrheaIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.diarrheaIconOverlay));
        {
            View view_soft = hasViews.internalFindViewById(R.id.soft);
            // When the clickable view is missing, wiring is skipped without error, so that option
            // simply has no handler.
            if (view_soft!= null) {
                view_soft.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        soft();
                    }

                }
                );
            }
        }
        {
            View view_dry = hasViews.internalFindViewById(R.id.dry);
            if (view_dry!= null) {
                view_dry.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        dry();
                    }

                }
                );
            }
        }
        {
            View view_normal = hasViews.internalFindViewById(R.id.normal);
            if (view_normal!= null) {
                view_normal.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        normal();
                    }

                }
                );
            }
        }
        {
            View view_constipated = hasViews.internalFindViewById(R.id.constipated);
            if (view_constipated!= null) {
                view_constipated.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        constipated();
                    }

                }
                );
            }
        }
        {
            View view_diarrhea = hasViews.internalFindViewById(R.id.diarrhea);
            if (view_diarrhea!= null) {
                view_diarrhea.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        diarrhea();
                    }

                }
                );
            }
        }
        // Runs only after every field and listener is set, so initViews can use the icon and
        // overlay fields. initQuestionView runs first.
        initQuestionView();
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AddPetInfoStep4_.FragmentBuilder_ , AddPetInfoStep4>
    {


        @Override
        public AddPetInfoStep4 build() {
            // Always builds AddPetInfoStep4_, so the plumbing above is present, and passes the
            // builder's args on as fragment arguments.
            AddPetInfoStep4_ fragment_ = new AddPetInfoStep4_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

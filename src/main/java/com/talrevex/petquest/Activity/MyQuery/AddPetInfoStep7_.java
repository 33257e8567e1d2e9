/*
 * Binds an AddPetInfoStep7 fragment to its widgets. onCreate makes this instance's notifier the
 * current one while the parent is created, so init_ registers the fragment as its listener.
 * onCreateView takes the parent's view or inflates the deworming layout, and onViewCreated then
 * fires onViewChanged. That method looks up each widget into the inherited fields, attaches click
 * handlers that forward to the parent's methods, and finally runs initQuestionView and initViews.
 * onDestroyView drops every view reference, and the nested builder creates instances that carry an
 * arguments bundle.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddPetInfoStep7_
    extends AddPetInfoStep7
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView, through which every id lookup goes; it is null before
     * the view is created and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is made current only for the span of creation, so that init_'s registration
        // lands on this instance's notifier; the previous one is restored afterwards, leaving the
        // current notifier unchanged once this call returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so application is already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null rather than throwing when no view exists yet; the cast is unchecked, so
        // asking for the wrong widget type fails with ClassCastException at the caller's
        // assignment.
        return ((T)((contentView_ == null)?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates only when the parent supplies no view; attachToRoot is false because the
        // fragment manager adds the view to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.petinfo_deworm, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields stops a fragment that outlives its view, for example on the
        // back stack, from holding the old hierarchy; the next onCreateView and onViewCreated fill
        // them again.
        contentView_ = null;
        question = null;
        bottomContainer = null;
        tzToggle = null;
        cdToggle = null;
        xscToggle = null;
        ymToggle = null;
        wcToggle = null;
        wc = null;
        ymText = null;
        circleBg1 = null;
        circleBg2 = null;
        circleBg3 = null;
        tick1 = null;
        tick2 = null;
        tick3 = null;
        toggle = null;
        dewormAtMonth = null;
        dewormQ2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = PetQuestApplication_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the HasViews source, so the lookups in onViewChanged search
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup yields null if the layout in use lacks that id, since internalFindViewById
        // does not throw.
        question = ((TextView) hasViews.internalFindViewById(R.id.question));
        bottomContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.bottomContainer));
        tzToggle = ((LinearLayout) hasViews.internalFindViewById(R.id.tzToggle));
        cdToggle = ((LinearLayout) hasViews.internalFindViewById(R.id.cdToggle));
        xscToggle = ((LinearLayout) hasViews.internalFindViewById(R.id.xscToggle));
        ymToggle = ((LinearLayout) hasViews.internalFindViewById(R.id.ymToggle));
        wcToggle = ((FrameLayout) hasViews.internalFindViewById(R.id.wcToggle));
        wc = ((RelativeLayout) hasViews.internalFindViewById(R.id.wc));
        ymText = ((TextView) hasViews.internalFindViewById(R.id.ymText));
        circleBg1 = ((ImageView) hasViews.internalFindViewById(R.id.circleBg1));
        circleBg2 = ((ImageView) hasViews.internalFindViewById(R.id.circleBg2));
        circleBg3 = ((ImageView) hasViews.internalFindViewById(R.id.circleBg3));
        tick1 = ((ImageView) hasViews.internalFindViewById(R.id.tick1));
        tick2 = ((ImageView) hasViews.internalFindViewById(R.id.tick2));
        tick3 = ((ImageView) hasViews.internalFindViewById(R.id.tick3));
        toggle = ((RelativeLayout) hasViews.internalFindViewById(R.id.toggle));
        dewormAtMonth = ((EditText) hasViews.internalFindViewById(R.id.dewormAtMonth));
        dewormQ2 = ((TextView) hasViews.internalFindViewById(R.id.dewormQ2));
        // These four views are needed only to attach click handlers, so they are kept in locals
        // rather than fields.
        View view_save = hasViews.internalFindViewById(R.id.save);
        View view_Q1 = hasViews.internalFindViewById(R.id.Q1);
        View view_Q2 = hasViews.internalFindViewById(R.id.Q2);
        View view_Q3 = hasViews.internalFindViewById(R.id.Q3);
        // A handler is attached only when its view exists, so a layout missing one of these ids
        // just goes without that click action.
        if (view_save!= null) {
            view_save.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddPetInfoStep7_.this.save();
                }

            }
            );
        }
        if (view_Q1!= null) {
            view_Q1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddPetInfoStep7_.this.Q1();
                }

            }
            );
        }
        if (view_Q2!= null) {
            view_Q2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddPetInfoStep7_.this.Q2();
                }

            }
            );
        }
        if (view_Q3!= null) {
            view_Q3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddPetInfoStep7_.this.Q3();
                }

            }
            );
        }
        // The toggle containers reuse the fields bound above, and each forwards its click to the
        // parent method of the same name.
        if (tzToggle!= null) {
            tzToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddPetInfoStep7_.this.tzToggle();
                }

            }
            );
        }
        if (cdToggle!= null) {
            cdToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddPetInfoStep7_.this.cdToggle();
                }

            }
            );
        }
        if (xscToggle!= null) {
            xscToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddPetInfoStep7_.this.xscToggle();
                }

            }
            );
        }
        if (ymToggle!= null) {
            ymToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddPetInfoStep7_.this.ymToggle();
                }

            }
            );
        }
        if (wcToggle!= null) {
            wcToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddPetInfoStep7_.this.wcToggle();
                }

            }
            );
        }
        // Called last so the parent's setup code sees every field and listener already in place.
        initQuestionView();
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AddPetInfoStep7>
    {


        @Override
        public AddPetInfoStep7 build() {
            // The args bundle gathered through the builder is attached before the fragment is
            // returned, typed as the parent class.
            AddPetInfoStep7_ fragment_ = new AddPetInfoStep7_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

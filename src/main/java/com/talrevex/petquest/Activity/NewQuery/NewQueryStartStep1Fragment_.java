/*
 * Wires NewQueryStartStep1Fragment into the Android fragment lifecycle. It injects the application
 * object, inflates the query_type_step1 layout, looks up the annotated views and click targets,
 * and calls the parent's afterInject and initViews at fixed points. The order is: onCreate injects
 * and runs afterInject, onCreateView inflates, and onViewCreated binds views and listeners and
 * then runs initViews. onDestroyView drops the view references. Instances are made through
 * builder().
 */
package com.talrevex.petquest.Activity.NewQuery;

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

public final class NewQueryStartStep1Fragment_
        extends NewQueryStartStep1Fragment
        implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier for the length of init_, so the listener registration
        // inside init_ lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so application is set and afterInject has run before the
        // base class's onCreate work.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why every lookup in
        // onViewChanged may yield null.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; the layout is inflated only when the parent returns none.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.query_type_step1, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The references are cleared so the fragment holds no views between onDestroyView and a
        // later onCreateView; they are looked up again on the next onViewCreated.
        super.onDestroyView();
        contentView_ = null;
        about = null;
        behaviorIcon = null;
        nutritionIcon = null;
        diseaseIcon = null;
        generalTipIcon = null;
        select1 = null;
        select2 = null;
        select3 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = PetQuestApplication_.getInstance();
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged on this fragment, which binds the views and then runs initViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewQueryStartStep1Fragment_.FragmentBuilder_ builder() {
        return new NewQueryStartStep1Fragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        about = ((TextView) hasViews.internalFindViewById(R.id.about));
        behaviorIcon = ((ImageView) hasViews.internalFindViewById(R.id.behaviorIcon));
        nutritionIcon = ((ImageView) hasViews.internalFindViewById(R.id.nutritionIcon));
        diseaseIcon = ((ImageView) hasViews.internalFindViewById(R.id.diseaseIcon));
        generalTipIcon = ((ImageView) hasViews.internalFindViewById(R.id.generalTipIcon));
        select1 = ((ImageView) hasViews.internalFindViewById(R.id.select1));
        select2 = ((ImageView) hasViews.internalFindViewById(R.id.select2));
        select3 = ((ImageView) hasViews.internalFindViewById(R.id.select3));
        View view_behavior = hasViews.internalFindViewById(R.id.behavior);
        View view_nutrition = hasViews.internalFindViewById(R.id.nutrition);
        View view_disease = hasViews.internalFindViewById(R.id.disease);
        // A view missing from the layout just gets no click handler instead of failing.
        if (view_behavior != null) {
            view_behavior.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryStartStep1Fragment_.this.behavior();
                }
            });
        }
        if (view_nutrition != null) {
            view_nutrition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryStartStep1Fragment_.this.nutrition();
                }
            });
        }
        if (view_disease != null) {
            view_disease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewQueryStartStep1Fragment_.this.disease();
                }
            });
        }
        // Called last, so initViews sees every view field already bound.
        initViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<NewQueryStartStep1Fragment_.FragmentBuilder_, NewQueryStartStep1Fragment>
    {


        @Override
        public NewQueryStartStep1Fragment build() {
            // Arguments gathered by the builder are attached before the fragment is returned.
            NewQueryStartStep1Fragment_ fragment_ = new NewQueryStartStep1Fragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

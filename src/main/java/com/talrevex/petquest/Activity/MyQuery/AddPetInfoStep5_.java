/*
 * Supplies the lifecycle plumbing behind AddPetInfoStep5's annotations. onCreate registers the
 * fragment on a private notifier and sets application. onViewCreated fires that notifier, so
 * onViewChanged binds the three icons, their overlays and question. It then wires the normal, low
 * and high click targets and runs initQuestionView and initViews. onDestroyView releases those
 * references, and FragmentBuilder_ creates instances.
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

public final class AddPetInfoStep5_
    extends AddPetInfoStep5
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view used by internalFindViewById; null outside the window between onCreateView and
     * onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily makes this notifier current so the registration in init_ attaches to it,
        // then restores the previous one after the superclass has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null rather than throwing when no view has been inflated yet or it has been
        // destroyed.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pee layout is inflated only when the superclass supplies no view, with attachToRoot
        // false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.petinfo_pee, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and all seven bound views so the destroyed hierarchy can be collected;
        // they are bound again on the next view creation.
        contentView_ = null;
        question = null;
        normalIcon = null;
        lowIcon = null;
        highIcon = null;
        normalIconOverlay = null;
        lowIconOverlay = null;
        highIconOverlay = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
                // The application instance comes from the singleton accessor here, before
                // super.onCreate runs.
                application = PetQuestApplication_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after the superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddPetInfoStep5_.FragmentBuilder_ builder() {
        return new AddPetInfoStep5_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup depends on a matching id in the layout; a missing id leaves the field null.
        question = ((TextView) hasViews.internalFindViewById(R.id.question));
        normalIcon = ((ImageView) hasViews.internalFindViewById(R.id.normalIcon));
        lowIcon = ((ImageView) hasViews.internalFindViewById(R.id.lowIcon));
        highIcon = ((ImageView) hasViews.internalFindViewById(R.id.highIcon));
        normalIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.normalIconOverlay));
        lowIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.lowIconOverlay));
        highIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.highIconOverlay));
        {
            View view_normal = hasViews.internalFindViewById(R.id.normal);
            // Listeners are attached only to views that exist, so a missing click target leaves
            // that choice without a handler.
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
            View view_low = hasViews.internalFindViewById(R.id.low);
            if (view_low!= null) {
                view_low.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        low();
                    }

                }
                );
            }
        }
        {
            View view_high = hasViews.internalFindViewById(R.id.high);
            if (view_high!= null) {
                view_high.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        high();
                    }

                }
                );
            }
        }
        // Called last, so initViews sees every bound field and overlay.
        initQuestionView();
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AddPetInfoStep5_.FragmentBuilder_ , AddPetInfoStep5>
    {


        @Override
        public AddPetInfoStep5 build() {
            // Always instantiates the underscore class and hands it the builder's arguments.
            AddPetInfoStep5_ fragment_ = new AddPetInfoStep5_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

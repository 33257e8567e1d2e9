/*
 * Sets up the food-details screen of the add-pet flow, a subclass of AddPetInfoStep6 that fills
 * the parent's view fields and wires its click handlers. onCreate makes this fragment's own
 * OnViewChangedNotifier the current one while init_ registers the fragment and fetches the
 * application object. onViewCreated then fires that notifier, so onViewChanged looks up every view
 * through internalFindViewById and calls initQuestionView and initViews. onDestroyView clears the
 * same fields, and FragmentBuilder_ is the way to create an instance with arguments.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddPetInfoStep6_
    extends AddPetInfoStep6
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this fragment as its listener once init_ has run, and fires it from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the registration inside init_ lands on
        // it, then restores the previous one so other components keep their own; init_ runs before
        // super.onCreate, so application is already set when the parent's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups made then
        // return null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; only when it returns null is petinfo_food inflated, with
        // attachToRoot false because the fragment's container attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.petinfo_food, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every bound view lets the destroyed hierarchy be collected; the fields are
        // bound again by onViewChanged when a new view is created.
        contentView_ = null;
        question = null;
        foodDescLabel = null;
        weightLabel = null;
        homemadeIcon = null;
        commercialIcon = null;
        homemadeIconOverlay = null;
        commercialIconOverlay = null;
        foodDesc = null;
        weight = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = PetQuestApplication_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated and invokes onViewChanged on this fragment, the
        // listener registered in onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddPetInfoStep6_ .FragmentBuilder_ builder() {
        return new AddPetInfoStep6_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the inflated layout lacks that id; the fields are assigned
        // without checks.
        question = (TextView) hasViews.internalFindViewById(R.id.question);
        foodDescLabel = (TextView) hasViews.internalFindViewById(R.id.foodDescLabel);
        weightLabel = (TextView) hasViews.internalFindViewById(R.id.weightLabel);
        homemadeIcon = ((ImageView) hasViews.internalFindViewById(R.id.homemadeIcon));
        commercialIcon = ((ImageView) hasViews.internalFindViewById(R.id.commercialIcon));
        homemadeIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.homemadeIconOverlay));
        commercialIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.commercialIconOverlay));
        foodDesc = (EditText) hasViews.internalFindViewById(R.id.foodDesc);
        weight = (EditText) hasViews.internalFindViewById(R.id.weight);
        View view_homemade = hasViews.internalFindViewById(R.id.homemade);
        View view_commercial = hasViews.internalFindViewById(R.id.commercial);
        View view_save = hasViews.internalFindViewById(R.id.save);
        // Click listeners are attached only to buttons present in the layout; each simply forwards
        // to the parent's handler.
        if (view_homemade!= null) {
            view_homemade.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddPetInfoStep6_ .this.homemade();
                }

            }
            );
        }
        if (view_commercial!= null) {
            view_commercial.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddPetInfoStep6_ .this.commercial();
                }

            }
            );
        }
        if (view_save!= null) {
            view_save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddPetInfoStep6_ .this.save();
                }

            }
            );
        }
        // Called last, so both init methods see every field bound and every listener set.
        initQuestionView();
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AddPetInfoStep6_ .FragmentBuilder_, AddPetInfoStep6>
    {


        @Override
        public AddPetInfoStep6 build() {
            // build returns this subclass so the view binding above takes place, handing it the
            // builder's accumulated arguments.
            AddPetInfoStep6_ fragment_ = new AddPetInfoStep6_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

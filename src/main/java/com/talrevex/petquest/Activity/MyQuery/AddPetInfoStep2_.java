/*
 * Adds view binding and click wiring to the appetite question fragment (AddPetInfoStep2). onCreate
 * registers this instance with its own notifier and sets the application reference. onCreateView
 * returns the parent's view or inflates petinfo_appetite, and onViewCreated fires onViewChanged.
 * That method binds the question text and the four icons and overlays, routes the normal, bad,
 * worse and no clicks to the parent's handlers, then runs initQuestionView and initViews.
 * onDestroyView clears the view fields, and builder() creates instances.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddPetInfoStep2_
  extends AddPetInfoStep2
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installing this fragment's notifier only for init_ and super.onCreate makes the listener
    // registration attach here; restoring the old one afterwards leaves any outer notifier
    // untouched.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Lookups made while no root view exists return null instead of failing.
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // petinfo_appetite is inflated only when the parent returns no view; attachToRoot is false
    // because the container attaches the returned root itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.petinfo_appetite, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The fragment can outlive its view, so every view field is released here; the next
    // onViewChanged binds the fields again.
    contentView_ = null;
    question = null;
    normalIcon = null;
    badIcon = null;
    worseIcon = null;
    noIcon = null;
    normalIconOverlay = null;
    badIconOverlay = null;
    worseIconOverlay = null;
    noIconOverlay = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    application = PetQuestApplication_.getInstance();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The fields must be set before initViews below, which loads images into the icons and sets
    // overlay alpha; a missing id gives a null field.
    question = ((TextView) hasViews.internalFindViewById(R.id.question));
    normalIcon = ((ImageView) hasViews.internalFindViewById(R.id.normalIcon));
    badIcon = ((ImageView) hasViews.internalFindViewById(R.id.badIcon));
    worseIcon = ((ImageView) hasViews.internalFindViewById(R.id.worseIcon));
    noIcon = ((ImageView) hasViews.internalFindViewById(R.id.noIcon));
    normalIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.normalIconOverlay));
    badIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.badIconOverlay));
    worseIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.worseIconOverlay));
    noIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.noIconOverlay));
    {
      View view = hasViews.internalFindViewById(R.id.normal);
      // No listener is attached when the layout lacks this id.
      if (view!= null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View view) {
            AddPetInfoStep2_.this.normal();
          }

        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.bad);
      if (view!= null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View view) {
            AddPetInfoStep2_.this.bad();
          }

        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.worse);
      if (view!= null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View view) {
            AddPetInfoStep2_.this.worse();
          }

        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.no);
      if (view!= null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View view) {
            AddPetInfoStep2_.this.no();
          }

        });
      }
    }
    // initQuestionView runs before initViews, and both run only after every field and listener is
    // set.
    initQuestionView();
    initViews();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, AddPetInfoStep2>
  {


    @Override
    public AddPetInfoStep2 build() {
      // Creating the subclass here, not AddPetInfoStep2, is what makes the binding above take
      // effect; the builder's args become the fragment arguments.
      AddPetInfoStep2_ fragment_ = new AddPetInfoStep2_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}

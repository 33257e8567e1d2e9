/*
 * Adds view binding and click wiring to the responsiveness question fragment (AddPetInfoStep3).
 * onCreate registers this instance with its own notifier and sets the application reference.
 * onCreateView returns the parent's view or inflates petinfo_responsive, and onViewCreated fires
 * onViewChanged. That method binds the question text and five icon/overlay pairs, routes the qar,
 * normal, depressed, obtunded and comatose clicks to the parent, then runs initQuestionView and
 * initViews. onDestroyView nulls every view field, and builder() creates instances.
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

public final class AddPetInfoStep3_
  extends AddPetInfoStep3
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The listener registration in init_ goes to whichever notifier is current, so this fragment's
    // notifier is installed first and the previous one is put back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Lookups before onCreateView or after onDestroyView return null rather than throwing.
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The parent's own view is used when it returns one; otherwise petinfo_responsive is inflated
    // with attachToRoot false.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.petinfo_responsive, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releasing the icons and overlays avoids holding a destroyed view tree; they are bound again
    // when a new view is created.
    contentView_ = null;
    question = null;
    qarIcon = null;
    comatoseIcon = null;
    obtundedIcon = null;
    normalIcon = null;
    depressedIcon = null;
    qarIconOverlay = null;
    comatoseIconOverlay = null;
    obtundedIconOverlay = null;
    normalIconOverlay = null;
    depressedIconOverlay = null;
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
    // All eleven view fields are set here before initViews, which loads the five icons and hides
    // the five overlays; an id missing from the layout leaves its field null.
    question = ((TextView) hasViews.internalFindViewById(R.id.question));
    qarIcon = ((ImageView) hasViews.internalFindViewById(R.id.qarIcon));
    comatoseIcon = ((ImageView) hasViews.internalFindViewById(R.id.comatoseIcon));
    obtundedIcon = ((ImageView) hasViews.internalFindViewById(R.id.obtundedIcon));
    normalIcon = ((ImageView) hasViews.internalFindViewById(R.id.normalIcon));
    depressedIcon = ((ImageView) hasViews.internalFindViewById(R.id.depressedIcon));
    qarIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.qarIconOverlay));
    comatoseIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.comatoseIconOverlay));
    obtundedIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.obtundedIconOverlay));
    normalIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.normalIconOverlay));
    depressedIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.depressedIconOverlay));
    {
      View view = hasViews.internalFindViewById(R.id.qar);
      // Click targets absent from the layout are skipped rather than causing a failure.
      if (view!= null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View view) {
            AddPetInfoStep3_.this.qar();
          }

        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.normal);
      if (view!= null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View view) {
            AddPetInfoStep3_.this.normal();
          }

        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.depressed);
      if (view!= null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View view) {
            AddPetInfoStep3_.this.depressed();
          }

        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.obtunded);
      if (view!= null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View view) {
            AddPetInfoStep3_.this.obtunded();
          }

        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.comatose);
      if (view!= null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View view) {
            AddPetInfoStep3_.this.comatose();
          }

        });
      }
    }
    // initQuestionView runs first, then initViews, both after every view field and click listener
    // is set.
    initQuestionView();
    initViews();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, AddPetInfoStep3>
  {


    @Override
    public AddPetInfoStep3 build() {
      // Building this subclass, not the parent, is what makes lifecycle binding happen; the
      // builder's argument bundle is passed on as fragment arguments.
      AddPetInfoStep3_ fragment_ = new AddPetInfoStep3_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}

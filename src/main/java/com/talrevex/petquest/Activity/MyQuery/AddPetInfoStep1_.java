/*
 * Adds view binding, click wiring and threading to the first pet-info question fragment
 * (AddPetInfoStep1). onCreate registers this instance with its own notifier and sets the
 * application reference. onCreateView supplies the root view, and onViewCreated fires
 * onViewChanged. That method fills the question text and the four icon/overlay pairs, attaches the
 * brother, sister, mum and dad click handlers, then runs initQuestionView and initViews.
 * onDestroyView nulls every view field, updateUser hands the parent's update to
 * BackgroundExecutor, and instances come from builder().
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevex.petquest.Enums.Sex;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddPetInfoStep1_
  extends AddPetInfoStep1
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only around init_ and super.onCreate, so
    // registerOnViewChangedListener attaches this fragment to its own notifier; the previous
    // notifier is restored afterwards so an enclosing component keeps its own.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // With no root view (before onCreateView or after onDestroyView) lookups yield null rather
    // than throwing.
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the parent wins; petinfo_call is inflated only when the parent returns
    // null, with attachToRoot false so the container does not get it twice.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.petinfo_call, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the references lets the old view tree be released while the fragment object
    // survives; onViewChanged refills them when a new view is created.
    contentView_ = null;
    question = null;
    brotherIcon = null;
    brotherIconOverlay = null;
    dadIcon = null;
    dadIconOverlay = null;
    sisterIcon = null;
    sisterIconOverlay = null;
    mumIcon = null;
    mumIconOverlay = null;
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
    // Fields are bound before the listeners and init calls below, because initQuestionView and
    // initViews read them; an id absent from the layout leaves its field null.
    question = ((TextView) hasViews.internalFindViewById(R.id.question));
    brotherIcon = ((ImageView) hasViews.internalFindViewById(R.id.brotherIcon));
    brotherIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.brotherIconOverlay));
    dadIcon = ((ImageView) hasViews.internalFindViewById(R.id.dadIcon));
    dadIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.dadIconOverlay));
    sisterIcon = ((ImageView) hasViews.internalFindViewById(R.id.sisterIcon));
    sisterIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.sisterIconOverlay));
    mumIcon = ((ImageView) hasViews.internalFindViewById(R.id.mumIcon));
    mumIconOverlay = ((ImageView) hasViews.internalFindViewById(R.id.mumIconOverlay));
    {
      View view = hasViews.internalFindViewById(R.id.brother);
      // A click target missing from the layout is skipped without error.
      if (view!= null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View view) {
            AddPetInfoStep1_.this.brother();
          }

        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.sister);
      if (view!= null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View view) {
            AddPetInfoStep1_.this.sister();
          }

        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.mum);
      if (view!= null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View view) {
            AddPetInfoStep1_.this.mum();
          }

        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.dad);
      if (view!= null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View view) {
            AddPetInfoStep1_.this.dad();
          }

        });
      }
    }
    // Runs last, so both init methods see every field and listener already in place;
    // initQuestionView comes before initViews.
    initQuestionView();
    initViews();
  }

  /**
   * Runs the inherited update on a background thread.
   *
   * @param sex
   * @param younger
   */
  @Override
  public void updateUser(final Sex sex, final Boolean younger) {
    // The task has an empty id, zero delay and an empty serial key, so it is queued to run at
    // once.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          AddPetInfoStep1_.super.updateUser(sex, younger);
        } catch (final Throwable e) {
          // Failures from the inherited update go to the default uncaught exception handler
          // instead of vanishing inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, AddPetInfoStep1>
  {


    @Override
    public AddPetInfoStep1 build() {
      // Always builds this subclass so the binding above runs, and attaches the builder's argument
      // bundle to it.
      AddPetInfoStep1_ fragment_ = new AddPetInfoStep1_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}

/*
 * Adds to AddPet the view lookup, click wiring and threading that its annotations describe.
 * onCreate registers this activity with its own notifier, injects application, runs the parent's
 * onCreate, and then sets the add_pet layout. Every setContentView fires the notifier, so
 * onViewChanged binds the fields, attaches click listeners, and finally calls loadViews and
 * initViews. The handler methods are re-posted to the UI thread, while updateOrAdd, uploadPhoto
 * and getPetInfo run on background threads. onActivityResult routes two request codes to the photo
 * and breed handlers, and IntentBuilder_ starts the screen from a context or a fragment.
 */
package com.talrevex.petquest.Activity.Pet;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication_;
import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.UploadedImage;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddPet_ extends AddPet implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this activity's notifier current during init_ and the parent's onCreate sends the
        // listener registration to it; the previous notifier is put back before the layout is set.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // The layout is set only after the parent's onCreate, so loadViews and initViews, reached
        // through onViewChanged, run at the very end of creation.
        setContentView(R.layout.add_pet);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so the field is already set when the parent's onCreate
        // runs.
        application = PetQuestApplication_.getInstance();
    }

    /**
     * Each overload notifies after the content changes, so any later setContentView call rebinds
     * the fields, reattaches the listeners, and runs loadViews and initViews again.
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
     * Returns a builder for an Intent to this class; its start or startForResult call launches the
     * screen.
     */
    public static AddPet_.IntentBuilder_ intent(Context context) {
        return new AddPet_.IntentBuilder_(context);
    }

    public static AddPet_.IntentBuilder_ intent(Fragment fragment) {
        return new AddPet_.IntentBuilder_(fragment);
    }

    public static AddPet_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AddPet_.IntentBuilder_(supportFragment);
    }

    /**
     * A missing id leaves its field null and skips its listener instead of failing. The five views
     * read into locals below are needed only for their click listeners.
     */
    public void onViewChanged(HasViews hasViews) {
        back = ((ImageView) hasViews.internalFindViewById(R.id.back));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        pureBreedToggle = ((LinearLayout) hasViews.internalFindViewById(R.id.pureBreedToggle));
        petBreedText = ((TextView) hasViews.internalFindViewById(R.id.petBreedText));
        petTypeText = ((TextView) hasViews.internalFindViewById(R.id.petTypeText));
        petSexIcon = ((ImageView) hasViews.internalFindViewById(R.id.petSexIcon));
        addPetIcon = ((ImageView) hasViews.internalFindViewById(R.id.addPetIcon));
        petType = ((RelativeLayout) hasViews.internalFindViewById(R.id.petType));
        petName = ((EditText) hasViews.internalFindViewById(R.id.petName));
        addPetBg = ((ImageView) hasViews.internalFindViewById(R.id.addPetBg));
        desexAgeContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.desexAgeContainer));
        desexToggle = ((LinearLayout) hasViews.internalFindViewById(R.id.desexToggle));
        year = ((AbstractWheel) hasViews.internalFindViewById(R.id.year));
        month = ((AbstractWheel) hasViews.internalFindViewById(R.id.month));
        desexYear = ((AbstractWheel) hasViews.internalFindViewById(R.id.desexYear));
        desexMonth = ((AbstractWheel) hasViews.internalFindViewById(R.id.desexMonth));
        View view_selectPetBreed = hasViews.internalFindViewById(R.id.selectPetBreed);
        View view_save = hasViews.internalFindViewById(R.id.save);
        View view_petBreed = hasViews.internalFindViewById(R.id.petBreed);
        View view_petSex = hasViews.internalFindViewById(R.id.petSex);
        View view_birthday = hasViews.internalFindViewById(R.id.birthday);
        if (back != null) {
            back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddPet_.this.back();
                }
            });
        }
        if (view_selectPetBreed != null) {
            view_selectPetBreed.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddPet_.this.selectPetBreed();
                }
            });
        }
        if (petType != null) {
            petType.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddPet_.this.petType();
                }
            });
        }
        if (view_save != null) {
            view_save.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddPet_.this.save();
                }
            });
        }
        if (view_petBreed != null) {
            view_petBreed.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddPet_.this.petBreed();
                }
            });
        }
        if (view_petSex != null) {
            view_petSex.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddPet_.this.petSex();
                }
            });
        }
        if (pureBreedToggle != null) {
            pureBreedToggle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddPet_.this.pureBreedToggle();
                }
            });
        }
        if (addPetIcon != null) {
            addPetIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddPet_.this.addPetIcon();
                }
            });
        }
        if (desexToggle != null) {
            desexToggle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddPet_.this.desexToggle();
                }
            });
        }
        if (view_birthday != null) {
            view_birthday.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddPet_.this.birthday();
                }
            });
        }
        // Called after every field is bound and every listener attached, so both methods can rely
        // on the views.
        loadViews();
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode goes only to super. 32769 leads to onPhotoPicked and 32773 to getPetBreed
        // whatever the result code, and other codes get no handling here.
        switch (requestCode) {
            case 32769:
                onPhotoPicked(data);
                break;
            case 32773:
                getPetBreed(data);
                break;
        }
    }

    @Override
    public void noResponseHandler() {
        // The call is queued on the main looper with no delay, so the parent's method runs later
        // on the UI thread even when this is called from that thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // AddPet_.super selects AddPet's own method; a plain call would reach this
                // override again and keep reposting itself.
                AddPet_.super.noResponseHandler();
            }
        }, 0L);
    }

    @Override
    public void responseHandler(final ResponseTemp<Pet> responseTemp) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AddPet_.super.responseHandler(responseTemp);
            }
        }, 0L);
    }

    @Override
    public void uploadHandler(final ResponseTemp<UploadedImage> u) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AddPet_.super.uploadHandler(u);
            }
        }, 0L);
    }

    @Override
    public void updateUi(final Pet p) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AddPet_.super.updateUi(p);
            }
        }, 0L);
    }

    @Override
    public void getPetInfoHandler(final ResponseTemp<Pet> responseTemp) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AddPet_.super.getPetInfoHandler(responseTemp);
            }
        }, 0L);
    }

    @Override
    public void updateOrAdd() {
        // The empty id and serial give the task no id and no serial queue, so repeated saves can
        // run at the same time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    AddPet_.super.updateOrAdd();
                } catch (Throwable e) {
                    // Passing the exception to the default uncaught handler reports a
                    // worker-thread failure like one on the main thread, instead of letting it
                    // vanish inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void uploadPhoto(final String uri) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    // uri is final so the task can capture it; the upload itself happens only when
                    // the executor runs the task.
                    AddPet_.super.uploadPhoto(uri);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getPetInfo(final Integer petId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    AddPet_.super.getPetInfo(petId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch Intent and remembers what started it, so a result returns to the right
     * receiver.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<AddPet_.IntentBuilder_> {

        /**
         * The matching constructor sets at most one of the two fragment fields; both stay null
         * when the builder is made from a Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddPet_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AddPet_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddPet_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes priority, then a platform fragment, then an Activity
            // context; the result goes to whichever of these started the screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The overload that takes an options bundle needs API 16 (JELLY_BEAN); older
                    // devices start without lastOptions.
                    if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the screen
                        // is started normally and requestCode is dropped.
                        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Wraps the context so the caller can follow the start with an enter and exit
            // animation.
            return new PostActivityStarter(context);
        }

    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a caller asking for the wrong view type gets ClassCastException.
        return ((T) this.findViewById(id));
    }

}

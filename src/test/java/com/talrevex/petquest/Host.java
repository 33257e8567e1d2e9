package com.talrevex.petquest;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrevex.petquest.Activity.NewQuery.NewQueryData_;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.CookieInterceptor;
import com.talrevex.petquest.System.CookieInterceptor_;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.Enums.PetBreedType;
import com.talrevex.petquest.Enums.Sex;
import com.talrevex.petquest.backend.Backend;
import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.PetBreed;
import com.talrevex.petquest.domain.PetType;
import com.talrevex.petquest.domain.ResponseTemp;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the app's host for the start and the job tests: the server stand-in on loopback, the
 * activities the app starts, the main looper and AndroidAnnotations' background work.
 */
public final class Host {
    private static Backend backend;
    private static final ScheduledThreadPoolExecutor background = new ScheduledThreadPoolExecutor(4);

    private Host() {
    }

    /** Starts the server stand-in once, back at its seed, and clears what the app keeps in statics. */
    public static Backend backend() {
        if (backend == null) {
            backend = Backend.start();
        }
        backend.reset();
        BackgroundExecutor.setExecutor(background);
        // The last test's app ends with it: its delayed work (UserInfoActivity's refresh after 30 s,
        // DailyLogin's after 2 s) would otherwise run in this test and bring back its user.
        BackgroundExecutor.cancelAll("_updateUserData", false);
        BackgroundExecutor.cancelAll("refreshDaily", false);
        PetQuestApplication.user = null;
        PetQuestApplication.cookie = null;
        PetQuestApplication.SID = null;
        // A device runs one app per process; the tests' apps share the app's singleton beans.
        try {
            Field owner = CookieInterceptor.class.getDeclaredField("petQuestApplication");
            owner.setAccessible(true);
            owner.set(CookieInterceptor_.getInstance_(app()), app());
            Field data = NewQueryData_.class.getDeclaredField("instance_");
            data.setAccessible(true);
            data.set(null, null);
            // The database helper is shared too: each test starts with no stored pets or queries.
            app().getPetDao().delete(app().getPetDao().queryForAll());
            app().getQueryDao().delete(app().getQueryDao().queryForAll());
        } catch (ReflectiveOperationException | SQLException e) {
            throw new AssertionError(e);
        }
        return backend;
    }

    /** The tester's session through the app's API, then what NameLogin.prepare does after a login. */
    public static void logIn() {
        session();
        app().updateCurrentUser();
        app().syncMyData();
    }

    /** The tester's session through the app's API alone: the app itself still has no user. */
    public static void session() {
        Map<String, Object> login = new HashMap<>();
        login.put("username", "tester");
        login.put("password", Commons.sha1("secret123"));
        if (app().getApi().login(login).getStatus().getError() != 0) {
            throw new AssertionError("the tester's login was refused");
        }
    }

    /** The tester's dog 旺财, a pure-bred male 柴犬 of 2 years, added on the server as AddPet does. */
    public static Pet addPet() {
        Pet pet = new Pet();
        pet.setName("旺财");
        PetType dog = new PetType();
        dog.setId(9);
        dog.setName("狗");
        dog.setName_en("Dog");
        pet.setType(dog);
        PetBreed breed = new PetBreed();
        breed.setId(2);
        breed.setName("柴犬");
        pet.setBreed(breed);
        pet.setBreedType(PetBreedType.PureBred);
        pet.setSex(Sex.Male);
        pet.setDesexed(false);
        pet.setBirthday(new Date(System.currentTimeMillis() - 730L * 86_400_000L));
        ResponseTemp<Pet> added = app().getApi().addPet(pet);
        if (added.getStatus().getError() != 0) {
            throw new AssertionError("the pet was refused: " + added.getStatus().getMessage());
        }
        return added.getResult();
    }

    public static PetQuestApplication app() {
        return (PetQuestApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the looper and the background tasks that are due until both stay quiet. */
    public static void settle() {
        until(() -> false);
    }

    /** Runs the looper and background work until the condition holds; false once all is quiet. */
    public static boolean until(BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        int quiet = 0;
        while (System.nanoTime() < end && quiet < 40) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            boolean busy = background.getActiveCount() > 0 || background.getQueue().stream()
                    .anyMatch(task -> ((Delayed) task).getDelay(TimeUnit.MILLISECONDS) <= 0);
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 20 : 2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Runs the main looper's due tasks one at a time, waiting for background work between them,
     * until the condition holds: a test can act between two of the app's steps.
     */
    public static boolean step(BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return true;
    }

    /** Starts the launcher activity the manifest names, as Android would. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity an intent names. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app asked to start, started; null when it asked for none. */
    public static Activity next() {
        settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /** The texts a user sees on a screen, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

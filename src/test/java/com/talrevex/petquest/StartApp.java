package com.talrevex.petquest;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the server stand-in, then the launcher activity as Android starts it, and each screen
 * the app goes on to, printed with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Host.backend();
        for (Activity screen = Host.launch(); screen != null; screen = Host.next()) {
            System.out.println("Screen " + screen.getClass().getName() + ": " + Host.texts(screen));
        }
    }
}

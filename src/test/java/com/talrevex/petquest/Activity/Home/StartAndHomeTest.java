/*
 * Drives the app from a cold launch and from direct Home intents under Robolectric, and checks
 * which screen and tab appear. Host.next returns the activity the previous step started, so each
 * launch or click comes before the next call to it. The current tab is read as the fragment that
 * fills home_fragment_container. The tests cover a logged-out start, a session restored from
 * storage, a forced update, tab switching with the back key, and the startFragment extra.
 */
package com.talrevex.petquest.Activity.Home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;

import com.talrevex.petquest.Activity.Welcome.Welcome_;
import com.talrevex.petquest.Host;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    /**
     * Whichever fragment currently fills the home container; the tab tests compare its class
     * rather than any button state.
     */
    private static Fragment tab(Activity home) {
        return home.getFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    @Test
    public void withoutASessionHomeOpensOnTheBlogTabWithArticles() {
        // A launch opens Welcome_ first, and Welcome_ then starts Home on the blog tab, with
        // articles and no user set.
        assertTrue(Host.launch() instanceof Welcome_);
        Activity home = Host.next();
        assertTrue(home instanceof Home_);
        assertTrue(tab(home) instanceof BlogFragment);
        assertTrue(Host.until(() -> Host.texts(home).contains("狗狗的一天")));
        assertNull(PetQuestApplication.user);
    }

    @Test
    public void aStoredSessionIsRestoredAndSynced() throws Exception {
        Map<String, Object> login = new HashMap<>();
        login.put("username", "tester");
        login.put("password", Commons.sha1("secret123"));
        // Error code 0 is success, so the session exists on the server before the app is launched.
        assertEquals(Integer.valueOf(0), Host.app().getApi().login(login).getStatus().getError());
        // Clearing the in-memory user and cookie leaves only what was stored, so the phone and
        // query 60 checked below can come only from a restored and synced session.
        PetQuestApplication.user = null;
        PetQuestApplication.cookie = null;

        Host.launch();
        assertTrue(Host.next() instanceof Home_);
        Host.settle();
        assertEquals("13800000000", PetQuestApplication.user.getPhone());
        assertNotNull(Host.app().getQueryDao().queryForId(60));
    }

    @Test
    public void anInstallBelowTheMinimumVersionGetsTheUpdateDialog() {
        // A minimum version of 5 must stop the launch at a showing update dialog, with no further
        // activity started.
        backend.setMinVersion(5);
        Host.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNull(Host.next());
    }

    @Test
    public void tabsSwitchAndBackGoesToTheQueryTabThenLeavesOnASecondPress() {
        Activity home = Host.start(Home_.intent(Host.app()).get());
        home.findViewById(R.id.showMy).performClick();
        Host.settle();
        assertTrue(tab(home) instanceof MyFragment);
        home.findViewById(R.id.showBlog).performClick();
        Host.settle();
        assertTrue(tab(home) instanceof BlogFragment);

        // From the blog tab, the first back press returns to the query tab, the second only shows
        // the press-again toast, and the third starts an intent with the home category, which
        // leaves the app.
        home.onBackPressed();
        Host.settle();
        assertTrue(tab(home) instanceof QueryFragment);
        home.onBackPressed();
        assertEquals("再次按后退键退出", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertEquals(android.content.Intent.CATEGORY_HOME,
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getCategories().iterator().next());
    }

    @Test
    public void theStartFragmentExtraPicksTheTab() {
        // The startFragment value "My" selects the My tab in place of the default blog tab.
        Activity home = Host.start(Home_.intent(Host.app()).startFragment("My").get());
        assertTrue(tab(home) instanceof MyFragment);
    }
}

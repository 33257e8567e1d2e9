/*
 * Robolectric tests of how PetQuestApplication stores and reads back the signed-in user and the
 * current query. Each test starts with every store cleared: the static user and cookie, the "my"
 * user cache entry, the user preference, and the current query's field and "current" cache entry.
 * Each test then empties the faster stores one by one and checks which store the value comes back
 * from.
 */
package com.talrevex.petquest.System;

import com.talrevex.petquest.domain.List.UserList;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PetQuestApplicationTest {
    private PetQuestApplication app;

    @Before
    public void setUp() {
        app = (PetQuestApplication) RuntimeEnvironment.getApplication();
        // These are statics, so a value set in an earlier test would otherwise still be seen here.
        PetQuestApplication.user = null;
        PetQuestApplication.cookie = null;
        app.getUserCache().delete("my");
        app.pref.edit().user().remove().apply();
        app.setCurrentQuery(null);
        // The field and the "current" cache entry are also cleared directly, so no query is left
        // stored whatever setCurrentQuery does with null.
        app.currentQuery = null;
        app.getQueryCache().delete("current");
    }

    private static User user(int id) {
        User user = new User();
        user.setId(id);
        return user;
    }

    @Test
    public void userIsReadFromFieldThenCacheThenPreferences() {
        app.setUser(user(7));
        assertEquals(Integer.valueOf(7), app.getCachedUser().getId());

        PetQuestApplication.user = null;
        assertEquals(Integer.valueOf(7), app.getCachedUser().getId());

        // With the field and the cache both empty, the user can only come from the preference, and
        // the last assertion expects that read to refill the "my" cache with a one-user list.
        PetQuestApplication.user = null;
        app.getUserCache().delete("my");
        assertEquals(Integer.valueOf(7), app.getCachedUser().getId());
        assertEquals(1, app.getUserCache().get("my").size());
    }

    @Test
    public void missingOrBrokenUserEntriesGiveNoUser() {
        assertNull(app.getCachedUser());

        UserList two = new UserList();
        two.add(user(1));
        two.add(user(2));
        // A "my" entry holding two users, and a preference that is not JSON, must both give null
        // rather than the first user or an exception.
        app.getUserCache().put("my", two);
        app.pref.edit().user().put("{not json").apply();
        assertNull(app.getCachedUser());
        assertNull(app.getUser(true));
    }

    @Test
    public void currentQueryComesBackFromTheCache() {
        Query query = new Query();
        query.setTitle("cough");
        app.setCurrentQuery(query);
        assertSame(query, app.getCurrentQuery());

        // Clearing the field forces the read to go through the query cache, so only the title is
        // compared and not the instance.
        app.currentQuery = null;
        assertEquals("cough", app.getCurrentQuery().getTitle());
    }

    @Test
    public void updateCurrentQuerySetsAKnownKeyAndRefusesAValueWithNoSetter() throws Exception {
        app.updateCurrentQuery("content", "sneezes at night");
        assertNotNull(app.getCurrentQuery());
        assertEquals("sneezes at night", app.getCurrentQuery().getContent());
        app.currentQuery = null;
        assertEquals("sneezes at night", app.getCurrentQuery().getContent());

        try {
            // Giving petWeight as a Float is expected to throw NoSuchMethodException rather than
            // be converted.
            app.updateCurrentQuery("petWeight", 4.5f);
            fail("a float setter cannot take a Float");
        } catch (NoSuchMethodException expected) {
        }
    }
}

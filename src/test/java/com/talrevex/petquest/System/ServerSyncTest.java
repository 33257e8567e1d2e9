/*
 * Robolectric tests of the app's calls to Backend. Before each test, Host.backend() resets Backend
 * to its seed and clears the app's statics and stored data. The tests check that blogs are read by
 * category, filtered and cached, that vets and charge prices are prefetched, and that the app
 * shows a network-error toast when a call gets no reply.
 */
package com.talrevex.petquest.System;

import com.talrevex.petquest.Host;
import com.talrevex.petquest.backend.Backend;
import com.talrevex.petquest.domain.Blog;
import com.talrevex.petquest.domain.QueryPrice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    private PetQuestApplication app;
    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.backend();
        app = Host.app();
    }

    private static List<String> titles(List<Blog> blogs) {
        List<String> titles = new ArrayList<>();
        for (Blog blog : blogs) {
            titles.add(blog.getTitle());
        }
        return titles;
    }

    @Test
    public void blogsAreReadByCategoryThenFilteredAndPageOneIsCached() {
        // Page one of category 2 is expected to land in the "manga" blog cache with the same
        // titles, in the same order.
        assertEquals(titles(app.readBlogs(1, 2)), titles(app.getBlogCache().get("manga")));
        assertTrue(titles(app.readBlogs(1, 3)).contains("幼犬疫苗指南"));
        assertEquals(2, app.readBlogs(1, 2).size());

        app.pref.edit().blogPreference().put("3").apply();
        // While "manga" is still cached, the blog preference "3" does not change the result; once
        // the entry is dropped, the fresh read is expected to keep only the one matching title.
        assertEquals(2, app.readBlogs(1, 2).size());
        app.getBlogCache().delete("manga");
        assertEquals(titles(app.readBlogs(1, 2)), java.util.Collections.singletonList("猫咪的秘密"));
    }

    @Test
    public void vetsAndChargePricesArePrefetched() {
        assertTrue(app.prefetchVetList(1, 10));
        assertEquals(2, app.getVetList().size());
        List<QueryPrice> prices = app.updateChargePrices();
        assertEquals(5, prices.size());
        assertEquals(prices.size(), app.getChargePrices().size());
    }

    @Test
    public void aCallThatCannotReachTheServerSaysSo() {
        // A code of -1 makes Backend answer the next getVetList with a bare 500. settle() then
        // lets the app's toast reach the main looper before it is read.
        backend.failNext("GET /user/getVetList", -1, null);
        assertFalse(app.prefetchVetList(1, 10));
        Host.settle();
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}

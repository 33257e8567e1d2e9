package com.talrevex.petquest.System;

import com.talrevex.petquest.Host;
import com.talrevex.petquest.backend.Backend;
import com.talrevex.petquest.domain.Blog;
import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryPrice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    private Backend backend;
    private PetQuestApplication app;

    @Before
    public void setUp() {
        backend = Host.backend();
        app = Host.app();
    }

    private int logIn(String password) {
        Map<String, Object> login = new HashMap<>();
        login.put("username", "tester");
        login.put("password", Commons.sha1(password));
        login.put("rememberMe", true);
        return app.getApi().login(login).getStatus().getError();
    }

    private static List<String> titles(List<Blog> blogs) {
        List<String> titles = new ArrayList<>();
        for (Blog blog : blogs) {
            titles.add(blog.getTitle());
        }
        return titles;
    }

    @Test
    public void afterLoginTheUserIsRefreshedAndPetsAndQueriesLandInTheDatabase() throws Exception {
        assertEquals(0, logIn("secret123"));
        Pet pet = new Pet();
        pet.setName("Lucky");
        pet = app.getApi().addPet(pet).getResult();
        Query query = new Query();
        query.setTitle("Lucky coughs");
        query.setContent("Since yesterday");
        QueryPrice price = new QueryPrice();
        price.setId(2);
        query.setPrice(price);
        query.setPet(pet);
        query = app.getApi().postQuery(query).getResult();

        assertEquals("13800000000", app.updateCurrentUser().getPhone());
        app.syncMyData();

        assertEquals("Lucky", app.getPetDao().queryForId(pet.getId()).getName());
        assertEquals("Lucky coughs", app.getQueryDao().queryForId(query.getId()).getTitle());
        assertTrue(app.getQueryDao().queryForId(60).getTypical());
        assertEquals(1, app.getOngoingQueryList().size());
    }

    @Test
    public void blogsAreReadByCategoryThenFilteredAndPageOneIsCached() {
        assertEquals(titles(app.readBlogs(1, 2)), titles(app.getBlogCache().get("manga")));
        assertTrue(titles(app.readBlogs(1, 3)).contains("幼犬疫苗指南"));
        assertEquals(2, app.readBlogs(1, 2).size());

        app.pref.edit().blogPreference().put("3").apply();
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
    public void aWrongPasswordAndAWrongSmsCodeAreRefused() {
        assertNotEquals(0, logIn("not-the-password"));
        assertNotEquals(Integer.valueOf(0), app.getApi().getCurrentUser().getStatus().getError());

        Map<String, String> phone = new HashMap<>();
        phone.put("phone", "13800000000");
        assertEquals(Integer.valueOf(0), app.getApi().sendSMS(phone).getStatus().getError());
        String code = backend.smsCode("13800000000");
        Map<String, String> change = new HashMap<>(phone);
        change.put("password", Commons.sha1("newpass1"));
        change.put("smsVerifyCode", code.equals("000000") ? "111111" : "000000");
        assertNotEquals(Integer.valueOf(0), app.getApi().changePasswordByPhone(change).getStatus().getError());
        assertFalse(logIn("newpass1") == 0);
        assertEquals(0, logIn("secret123"));
    }
}

package com.talrevex.petquest.Activity.MyQuery;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrevex.petquest.Activity.ClassicQuery.ClassicQueryView_;
import com.talrevex.petquest.Activity.Home.Home_;
import com.talrevex.petquest.Host;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.backend.Backend;
import com.talrevex.petquest.domain.PayBody;
import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.PetType;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryPrice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyQueryJobsTest {
    private Backend backend;
    private PetQuestApplication app;

    @Before
    public void setUp() {
        backend = Host.backend();
        app = Host.app();
        Map<String, Object> login = new HashMap<>();
        login.put("username", "tester");
        login.put("password", Commons.sha1("secret123"));
        assertEquals(Integer.valueOf(0), app.getApi().login(login).getStatus().getError());
        app.updateCurrentUser();
        app.syncMyData();
    }

    /** A pet of the user's and a query about it, posted (and paid when asked) as the app does. */
    private Query postQuery(boolean paid) {
        Pet pet = new Pet();
        pet.setName("旺财");
        PetType dog = app.getApi().getPetType().getResult().get(0);
        pet.setType(dog);
        pet.setBreed(app.getApi().getPetBreed(dog.getId()).getResult().get(0));
        pet.setBirthday(new Date(System.currentTimeMillis() - 400L * 86400000));
        pet = app.getApi().addPet(pet).getResult();
        Query query = new Query();
        query.setTitle("猫咪不吃饭");
        query.setContent("两天没吃东西了");
        query.setPet(pet);
        QueryPrice price = new QueryPrice();
        price.setId(2);
        query.setPrice(price);
        query = app.getApi().postQuery(query).getResult();
        if (paid) {
            PayBody pay = new PayBody();
            pay.setRelativeId(query.getId());
            pay.setQueryPrice(price);
            assertEquals(Integer.valueOf(0), app.getApi().pay(pay).getStatus().getError());
        }
        return query;
    }

    private Activity tab(String name) {
        return Host.start(Home_.intent(app).startFragment(name).get());
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void myQueriesListTheQueryAndItsPageShowsTheVetsReply() {
        Query query = postQuery(true);
        backend.postVetReply(query.getId(), 2, "多喝水，少量多餐");
        Activity home = tab("My");
        home.findViewById(R.id.home_my_query).performClick();
        Activity list = Host.next();
        assertTrue(list instanceof MyQuery_);
        assertTrue(Host.until(() -> Host.texts(list).contains("猫咪不吃饭")));

        android.widget.ListView rows = list.findViewById(R.id.myquery_list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity page = Host.next();
        assertTrue(page instanceof MyQuerySingleView_);
        assertTrue(Host.until(() -> Host.texts(page).contains("多喝水，少量多餐")));
        assertTrue(Host.texts(page).toString(), Host.texts(page).contains("已回答"));
        assertTrue(Host.texts(page).contains("您的提问已被王医生兽医认领"));
    }

    @Test
    public void classicQuestionsListAndOneQuestionWithItsAnswer() {
        Activity home = tab("Query");
        home.findViewById(R.id.home_faq).performClick();
        Activity list = Host.next();
        assertTrue(Host.until(() -> Host.texts(list).contains("狗狗吃完饭就吐怎么办？")));
        android.widget.ListView rows = list.findViewById(R.id.myquery_list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity view = Host.next();
        assertTrue(view instanceof ClassicQueryView_);
        assertTrue(Host.until(() -> Host.texts(view).contains("谢谢医生，很有帮助！")));
        assertTrue(Host.texts(view).toString(), Host.texts(view).contains("进食过快常会引起呕吐，建议少量多餐并使用慢食碗；若伴随精神差请就医。"));
    }
}

/*
 * Drives the query screens end to end: the user's query list and page, vet replies, closing,
 * rating, complaints, follow-ups with coupons and photos, supplements, classic questions and the
 * seven-step pet health form. Most tests begin with postQuery, which logs in, adds a pet and posts
 * a query at price id 2 through the API, paying it if asked. They then open screens through Host
 * and read text with Host.texts, or with the texts helper for dialogs. Server state is set up with
 * backend.postVetReply, failNext, setBalance and copyCoupon and checked afterwards with
 * backend.snapshot. Each test therefore asserts both what a screen shows and what the server
 * stored.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fasterxml.jackson.databind.JsonNode;
import com.talrevex.petquest.Activity.NewQuery.NewQueryFinish_;
import com.talrevex.petquest.domain.User;

import com.talrevex.petquest.Activity.ClassicQuery.ClassicQueryView_;
import com.talrevex.petquest.Activity.Home.Home_;
import com.talrevex.petquest.Host;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.backend.Backend;
import com.talrevex.petquest.domain.PayBody;
import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryAssign;
import com.talrevex.petquest.domain.QueryPrice;
import com.talrevex.petquest.domain.QueryReply;
import com.talrevex.petquest.domain.UserCoupon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyQueryJobsTest {
    private Backend backend;
    private PetQuestApplication app;

    @Before
    public void setUp() {
        backend = Host.backend();
        app = Host.app();
    }

    /** The test user signs in (the API login and what NameLogin.prepare does), then posts a query
     *  about a pet of theirs as the app does, and pays it when asked. */
    private Query postQuery(boolean paid) {
        Host.logIn();
        Pet pet = Host.addPet();
        Query query = new Query();
        query.setTitle("狗狗不吃饭");
        query.setContent("两天没吃东西了");
        query.setPet(pet);
        QueryPrice price = new QueryPrice();
        price.setId(2);
        query.setPrice(price);
        // The query is replaced by the server's copy, so its id is set for paying and for the
        // tests.
        query = app.getApi().postQuery(query).getResult();
        if (paid) {
            PayBody pay = new PayBody();
            // The payment is tied to the query by relativeId and uses the same price; error 0
            // means it went through.
            pay.setRelativeId(query.getId());
            pay.setQueryPrice(price);
            assertEquals(Integer.valueOf(0), app.getApi().pay(pay).getStatus().getError());
        }
        return query;
    }

    private Activity tab(String name) {
        return Host.start(Home_.intent(app).startFragment(name).get());
    }

    /**
     * Texts of every shown TextView in the dialog's window, in depth-first order.
     */
    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown holds only when the view and all its ancestors are visible and attached, so
        // hidden parts of a dialog are left out.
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
        // The vet's text may carry a colour tag with an eight-digit code.
        backend.postVetReply(query.getId(), 2, "[color=#ffe53935]多喝水[/color]，少量多餐");
        Activity home = tab("My");
        home.findViewById(R.id.home_my_query).performClick();
        Activity list = Host.next();
        assertTrue(list instanceof MyQuery_);
        assertTrue(Host.until(() -> Host.texts(list).contains("狗狗不吃饭")));

        android.widget.ListView rows = list.findViewById(R.id.myquery_list);
        // Clicking row 0 opens the query's page as a tap would.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity page = Host.next();
        assertTrue(page instanceof MyQuerySingleView_);
        assertTrue(Host.until(() -> Host.texts(page).contains("多喝水，少量多餐")));
        // The page's text list is the failure message, so a failed check prints everything the
        // page showed.
        assertTrue(Host.texts(page).toString(), Host.texts(page).contains("已回答"));
        assertTrue(Host.texts(page).contains("您的提问已被王医生兽医认领"));
        // The app names its pet types "Dog", "Cat": the dog's query shows the dog icon (Glide's request).
        Object icon = page.findViewById(R.id.petAbstractAvatar).getTag();
        assertEquals(R.drawable.dog_icon, (int) ReflectionHelpers.getField(icon, "model"));
    }

    @Test
    public void aTwoYearOldPetShowsAsTwoYearsOldOnTheQueryAndClassicViews() {
        // The user's query page and the classic view must both show the age in years with the
        // breed.
        Query query = postQuery(true);
        assertTrue(Host.texts(open(query)).contains("2岁的柴犬"));
        assertTrue(Host.texts(Host.start(ClassicQueryView_.intent(app).query(query).get())).contains("2岁的柴犬"));
    }

    @Test
    public void aQueryAssignedToNoVetYetStillShowsItsPage() {
        Query query = postQuery(true);
        MyQuerySingleView page = (MyQuerySingleView) open(query);
        Query assigned = app.getApi().getQuery(query.getId()).getResult();
        // An assignment with no vet set: the page must still render, with the claim line naming no
        // vet.
        assigned.setAssign(new QueryAssign());
        // updateUi is called directly with this query, as if it had just been fetched.
        page.updateUi(assigned);
        Host.settle();
        assertTrue(Host.texts(page).contains("您的提问已被兽医认领"));
    }

    @Test
    public void leavingMyQueriesWhileTheyLoadLeavesNoDialogBehind() {
        postQuery(true);
        ActivityController<MyQuery_> list;
        // The server answers only once the user has left the screen.
        synchronized (backend) {
            // The block holds the backend's lock from creation through pause and stop, so the
            // screen is already stopped when the lock is released.
            list = Robolectric.buildActivity(MyQuery_.class).setup();
            list.pause().stop();
        }
        Host.settle();
        // When the user comes back, the list must fill, and no dialog may still be showing.
        list.restart().start().resume();
        assertTrue(Host.until(() -> Host.texts(list.get()).contains("狗狗不吃饭")));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void theOngoingPagerReturnedToWithNoUserClosesQuietly() {
        List<Throwable> errors = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught errors from any thread are collected here so the test can assert there were
        // none; the previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
        try {
            ActivityController<OngoingQuery_> pager = Robolectric.buildActivity(OngoingQuery_.class).setup();
            // Stopped and restarted with no user logged in, the pager must finish.
            pager.pause().stop().restart();
            Host.settle();
            assertTrue(pager.get().isFinishing());
            assertEquals(new ArrayList<>(), errors);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aReplyRowReusedForAReplyWithoutPhotosShowsNoPhotos() {
        Host.logIn();
        // One row view is bound twice, as a list does when it reuses a row for another item.
        MyQueryReplyItem row = MyQueryReplyItem_.build(app);
        QueryReply reply = new QueryReply();
        reply.setOwner(app.getCachedUser());
        // An img tag makes the photo list visible; binding text without one must hide it again
        // rather than keep the earlier photos.
        reply.setContent("看图[img]/upload/seed.png[/img]");
        row.bind(reply);
        assertEquals(View.VISIBLE, row.findViewById(R.id.photoListContainer).getVisibility());
        reply.setContent("只有文字");
        row.bind(reply);
        assertEquals(View.GONE, row.findViewById(R.id.photoListContainer).getVisibility());
    }

    @Test
    public void aQueryTheServerRefusesShowsItsMessageAndTheScreenCloses() {
        postQuery(false);
        Query other = new Query();
        // A query that holds only id 60, for which the server answers with a permission message.
        other.setId(60);
        Activity page = open(other);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(texts(error).contains("没有权限"));
        // Confirming the error dialog must close the page.
        error.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void classicQuestionsListAndOneQuestionWithItsAnswer() {
        Activity home = tab("Query");
        home.findViewById(R.id.home_faq).performClick();
        Activity list = Host.next();
        assertTrue(Host.until(() -> Host.texts(list).contains("狗狗吃完饭就吐怎么办？")));
        android.widget.ListView rows = list.findViewById(R.id.myquery_list);
        // The first classic question opens in ClassicQueryView_, which must show both texts
        // checked below.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity view = Host.next();
        assertTrue(view instanceof ClassicQueryView_);
        assertTrue(Host.until(() -> Host.texts(view).contains("谢谢医生，很有帮助！")));
        assertTrue(Host.texts(view).toString(), Host.texts(view).contains("进食过快常会引起呕吐，建议少量多餐并使用慢食碗；若伴随精神差请就医。"));
    }

    /** The query's page, opened as the list opens it. */
    private Activity open(Query query) {
        // The current query is set on the app before the page starts.
        app.setCurrentQuery(query);
        return Host.start(MyQuerySingleView_.intent(app).query(query).get());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.settle();
    }

    @Test
    public void theOngoingPagerShowsEachOpenQueryFetchedInFull() {
        Query query = postQuery(true);
        backend.postVetReply(query.getId(), 3, "先观察精神状态");
        Activity home = tab("Query");
        // The pager must show the vet's reply, so it has to load each query in full and not just
        // the list row.
        home.findViewById(R.id.home_query_in_progress).performClick();
        Activity pager = Host.next();
        assertTrue(pager instanceof OngoingQuery_);
        assertTrue(Host.until(() -> Host.texts(pager).contains("先观察精神状态")));
        // The title counts the open queries: one here.
        assertTrue(Host.texts(pager).contains("进行中的询问 (1)"));
    }

    @Test
    public void anUnpaidQueryIsClosedAfterConfirming() {
        Query query = postQuery(false);
        Activity page = open(query);
        assertTrue(Host.texts(page).contains("等待支付"));
        // Closing an unpaid query takes the positive button of the confirm dialog; the server then
        // stores status Closed.
        click(page, R.id.cancel);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.until(() -> Host.texts(page).contains("回答已经被关闭")));
        assertEquals("提问已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals("Closed", backend.snapshot("queries", query.getId()).path("status").asText());
    }

    @Test
    public void anAnsweredQueryIsMarkedSolvedWithARateOnlyOnceClawsAreChosen() {
        Query query = postQuery(true);
        backend.postVetReply(query.getId(), 2, "多喝水");
        Activity page = open(query);
        click(page, R.id.solved);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("医生很耐心");
        dialog.findViewById(R.id.submitRate).performClick();
        // Submitting before any claw rating is chosen is refused with a toast.
        assertEquals("请先按下爪纸填写评分吧！", ShadowToast.getTextOfLatestToast());

        // rate4 picks four claws, and the server then saves status Solved with rate 4 and the
        // typed text.
        dialog.findViewById(R.id.rate4).performClick();
        dialog.findViewById(R.id.submitRate).performClick();
        assertTrue(Host.until(() -> Host.texts(page).contains("您给了兽医4分评价")));
        JsonNode saved = backend.snapshot("queries", query.getId());
        assertEquals("Solved", saved.path("status").asText());
        assertEquals(4, saved.path("rate").path("rate").asInt());
        assertEquals("医生很耐心", saved.path("rate").path("content").asText());
    }

    @Test
    public void anAnswerThatDidNotHelpIsMarkedUnsolvedWithTheComplaint() {
        Query query = postQuery(true);
        backend.postVetReply(query.getId(), 2, "多喝水");
        Activity page = open(query);
        click(page, R.id.noHelp);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty complaint is refused; with text, the dialog closes and the query becomes
        // Unsolved with the complaint as its rate content.
        dialog.findViewById(R.id.submitTucao).performClick();
        assertEquals("请填写吐槽语", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.content)).setText("没说清楚");
        dialog.findViewById(R.id.submitTucao).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(Host.until(() -> Host.texts(page).contains("回答没有什么帮助啦")));
        JsonNode saved = backend.snapshot("queries", query.getId());
        assertEquals("Unsolved", saved.path("status").asText());
        assertEquals("没说清楚", saved.path("rate").path("content").asText());
    }

    /** Opens the query's page and, from it, the follow-up question screen. */
    private Activity askForMore(Query query) {
        click(open(query), R.id.askForMore);
        return Host.next();
    }

    @Test
    public void askingForMoreUsesTheBestCouponAndSendsThePhotos() throws Exception {
        Query query = postQuery(true);
        backend.postVetReply(query.getId(), 2, "多喝水");
        Activity ask = askForMore(query);
        assertTrue(ask instanceof AskForMore_);
        // The coupon the screen picks takes 5 beans off, and the page shows that saving.
        assertTrue(Host.until(() -> Host.texts(ask).contains("立减5萌豆")));
        assertTrue(Host.texts(ask).contains("已节省5萌豆"));

        // A large photo goes up at half size.
        pickPhoto(ask, 1600);
        ((EditText) ask.findViewById(R.id.content)).setText("还要注意什么？");
        click(ask, R.id.submit);
        assertTrue(Host.next() instanceof MyQuerySingleView_);

        // The follow-up is the second reply, after the vet's: its text followed by one img tag for
        // the uploaded jpg.
        JsonNode saved = backend.snapshot("queries", query.getId());
        String content = saved.path("replies").get(1).path("content").asText();
        assertTrue(content, content.matches("还要注意什么？\\[img\\]/upload/\\d+\\.jpg\\[/img\\]"));
        // Coupon 20 is marked used; 80 is also the balance in the free-reply test below, where
        // only the query itself was paid.
        assertEquals("USED", backend.snapshot("coupons", 20).path("status").asText());
        assertEquals(80, backend.balance("tester"));
        // The path inside the img tag is fetched from the image host; the picked photo was 1600
        // pixels a side, so a width of 800 shows it was uploaded at half size.
        try (InputStream in = new URL("http://www.companion-app.example" + content.replaceAll(".*\\[img\\](.*)\\[/img\\]", "$1")).openStream()) {
            assertEquals(800, android.graphics.BitmapFactory.decodeStream(in).getWidth());
        }
    }

    /** A square picture of this many pixels a side, picked in the photo picker the screen opens. */
    private static void pickPhoto(Activity activity, int size) throws IOException {
        click(activity, R.id.addphoto);
        // The picture is written as a PNG into the app's cache, and its path is handed back as the
        // picker's choice.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picked = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath())));
        // The result answers the picker intent that the addphoto click started, under the
        // SELECTED_PHOTOS key.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, picked);
    }

    @Test
    public void askingForMoreWithFewBeansTakesTheBiggestSavingAndFollowsTheCouponChosen() {
        Query query = postQuery(true);
        backend.postVetReply(query.getId(), 2, "多喝水");
        backend.copyCoupon(20, 2);
        // A balance of 2 is too little without a coupon, so the coupon chosen decides whether the
        // follow-up can be submitted.
        backend.setBalance("tester", 2);
        app.updateCurrentUser();
        AskForMore ask = (AskForMore) askForMore(query);
        assertTrue(Host.until(() -> Host.texts(ask).contains("已节省5萌豆")));
        // The price and its coupons may also come in after the balance.
        ask.updateUi();
        Host.settle();
        View submit = ask.findViewById(R.id.submit);
        assertTrue(submit.isEnabled());
        // best is the coupon the screen chose. onResult(null) drops it, which disables submit and
        // shows the not-enough-beans label; passing it back restores both.
        UserCoupon best = ask.best;
        ask.onResult(null);
        assertFalse(submit.isEnabled());
        assertTrue(Host.texts(ask).contains("萌豆不足"));
        ask.onResult(best);
        assertTrue(submit.isEnabled());
        assertTrue(Host.texts(ask).contains("提交追问"));
    }

    @Test
    public void aFollowUpThatFailsIsSentWholeOnceTheServerAnswers() throws Exception {
        Query query = postQuery(true);
        backend.postVetReply(query.getId(), 2, "多喝水");
        Activity ask = askForMore(query);
        pickPhoto(ask, 20);
        ((EditText) ask.findViewById(R.id.content)).setText("还要注意什么？");
        // First try: the image upload fails, so no reply is created and only the vet's reply
        // remains.
        backend.failNext("POST /user/image/upload", -1, null);
        click(ask, R.id.submit);
        assertEquals("上传失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.snapshot("queries", query.getId()).path("replies").size());

        // Second try: the upload passes but creating the reply fails, and the error dialog is
        // confirmed before the next try.
        backend.failNext("POST /query/reply/create/20", -1, null);
        click(ask, R.id.submit);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The reply goes, but the query cannot be read again at once: its page opens all the same.
        backend.failNext("GET /query/get", -1, null);
        click(ask, R.id.submit);
        assertTrue(Host.next() instanceof MyQuerySingleView_);
        String content = backend.snapshot("queries", query.getId()).path("replies").get(1).path("content").asText();
        // The stored reply holds the text and a single image tag.
        assertTrue(content, content.matches("还要注意什么？\\[img\\]/upload/\\d+\\.jpg\\[/img\\]"));
    }

    @Test
    public void aSupplementBeforeAnyReplyIsAddedToTheQuestion() {
        Query query = postQuery(true);
        Activity page = open(query);
        // Before any reply, the supplement area is shown on the page.
        assertTrue(page.findViewById(R.id.supplementContainer).isShown());
        click(page, R.id.supplement1);
        Activity supplement = Host.next();
        assertTrue(supplement instanceof Supplement_);
        // The supplement screen repeats the original content; submitting empty text is refused.
        assertTrue(Host.texts(supplement).contains("两天没吃东西了"));
        click(supplement, R.id.submit);
        assertEquals("请填写补充内容", ShadowToast.getTextOfLatestToast());
        ((EditText) supplement.findViewById(R.id.content)).setText("今天吐了一次");
        click(supplement, R.id.submit);
        assertEquals("补充成功", ShadowToast.getTextOfLatestToast());
        Activity back = Host.next();
        assertTrue(Host.until(() -> Host.texts(back).toString().contains("问题补充： 今天吐了一次")));
        // The server appends the supplement to the content, inside a supplement tag with a numeric
        // timestamp.
        assertTrue(backend.snapshot("queries", query.getId()).path("content").asText().matches("两天没吃东西了\\[supplement timestamp=\\d+\\]今天吐了一次\\[/supplement\\]"));
    }

    @Test
    public void aSupplementThatFailsIsSentWholeOnTheNextTry() throws Exception {
        Query query = postQuery(true);
        click(open(query), R.id.supplement1);
        Activity supplement = Host.next();
        pickPhoto(supplement, 20);
        ((EditText) supplement.findViewById(R.id.content)).setText("今天吐了一次");
        // A failed upload leaves the content unchanged; a failed supplement request then shows the
        // network toast and closes the dialog, and the third try succeeds.
        backend.failNext("POST /user/image/upload", -1, null);
        click(supplement, R.id.submit);
        assertEquals("上传失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("两天没吃东西了", backend.snapshot("queries", query.getId()).path("content").asText());
        backend.failNext("POST /query/supplement", -1, null);
        click(supplement, R.id.submit);
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(supplement, R.id.submit);
        assertEquals("补充成功", ShadowToast.getTextOfLatestToast());
        String content = backend.snapshot("queries", query.getId()).path("content").asText();
        // The last supplement holds the text followed by its image tag.
        assertTrue(content, content.matches(".*\\]今天吐了一次\\[img\\]/upload/\\d+\\.jpg\\[/img\\]\\[/supplement\\]"));
    }

    @Test
    public void aSupplementAskedForByTheVetGoesAsAFreeReply() {
        Query query = postQuery(true);
        // A vet reply of type ForDetail asks for details. The supplement then goes as a reply, the
        // query stays Processing and the balance stays at 80.
        backend.postVetReply(query.getId(), 2, "请补充体温", "ForDetail");
        Activity page = open(query);
        assertTrue(Host.texts(page).contains("这个询问需要完善哦"));
        click(page, R.id.supplement);
        Activity supplement = Host.next();
        ((EditText) supplement.findViewById(R.id.content)).setText("体温39度");
        click(supplement, R.id.submit);
        assertEquals("补充成功", ShadowToast.getTextOfLatestToast());
        JsonNode saved = backend.snapshot("queries", query.getId());
        assertEquals("体温39度", saved.path("replies").get(1).path("content").asText());
        assertEquals("Processing", saved.path("status").asText());
        assertEquals(80, backend.balance("tester"));
    }

    /**
     * Asserts through Host.until that the form's container comes to hold a fragment of this step's
     * class, and names the class if it does not.
     */
    private Fragment step(Activity host, Class<?> type) {
        assertTrue(type.getSimpleName(), Host.until(() -> type.isInstance(host.getFragmentManager().findFragmentById(R.id.mainContainer))));
        return host.getFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /**
     * Clicks one answer on the given step, after checking that the form has reached that step.
     */
    private void choose(Activity host, Class<?> type, int id) {
        step(host, type).getView().findViewById(id).performClick();
    }

    @Test
    public void petHealthInfoInSevenStepsCompletesTheQueryAndAddsTheRecords() {
        Query query = postQuery(true);
        User user = app.getCachedUser();
        user.setYounger(null);
        app.setUser(user);
        // The current query is the server's copy, set before NewQueryFinish_ starts.
        app.setCurrentQuery(app.getApi().getQuery(query.getId()).getResult());
        Activity finish = Host.start(NewQueryFinish_.intent(app).get());
        click(finish, R.id.viewQuery);
        Host.next();
        Dialog request = ShadowDialog.getLatestDialog();
        // The dialog raised on the next screen offers the health form, and its click button opens
        // AddPetInfo_.
        request.findViewById(R.id.click).performClick();
        Activity info = Host.next();
        assertTrue(info instanceof AddPetInfo_);

        choose(info, AddPetInfoStep1.class, R.id.dad);
        choose(info, AddPetInfoStep2.class, R.id.bad);
        choose(info, AddPetInfoStep3.class, R.id.qar);
        choose(info, AddPetInfoStep4.class, R.id.dry);
        choose(info, AddPetInfoStep5.class, R.id.high);
        View food = step(info, AddPetInfoStep6.class).getView();
        food.findViewById(R.id.commercial).performClick();
        ((EditText) food.findViewById(R.id.foodDesc)).setText("狗粮");
        ((EditText) food.findViewById(R.id.weight)).setText("abc");
        // abc is not a number, so step 6 refuses it with a toast; 12.5 is then accepted and saved
        // as the pet's weight.
        food.findViewById(R.id.save).performClick();
        assertEquals("请输入正确的宠物体重", ShadowToast.getTextOfLatestToast());
        ((EditText) food.findViewById(R.id.weight)).setText("12.5");
        food.findViewById(R.id.save).performClick();
        View last = step(info, AddPetInfoStep7.class).getView();
        last.findViewById(R.id.ymToggle).performClick();
        last.findViewById(R.id.tzToggle).performClick();
        ((EditText) last.findViewById(R.id.dewormAtMonth)).setText("13");
        // Month 13 is refused as out of range, and 3 is accepted.
        last.findViewById(R.id.save).performClick();
        assertEquals("请输入正确的月份", ShadowToast.getTextOfLatestToast());
        ((EditText) last.findViewById(R.id.dewormAtMonth)).setText("3");
        last.findViewById(R.id.save).performClick();
        assertTrue(Host.until(() -> texts(ShadowDialog.getLatestDialog()).contains("已成功补充宠物资料")));

        JsonNode saved = backend.snapshot("queries", query.getId());
        // Joining seven saved fields lets one comparison check, in order, appetite,
        // responsiveness, stool, pee, diet type, diet text and weight.
        assertEquals("Decreased QAR Dry High Commercial 狗粮 12.5", String.join(" ", saved.path("appetite").asText(),
                saved.path("responsive").asText(), saved.path("stool").asText(), saved.path("pee").asText(),
                saved.path("dietType").asText(), saved.path("dietDescription").asText(), saved.path("petWeight").asText()));
        JsonNode pet = backend.snapshot("pets", query.getPet().getId());
        // Each record toggled on in step 7 adds one entry to the pet, and the user's sex is stored
        // as Male.
        assertEquals(1, pet.path("vaccinations").size());
        assertEquals(1, pet.path("deworms").size());
        assertEquals("Male", backend.snapshot("users", 1).path("sex").asText());
    }
}

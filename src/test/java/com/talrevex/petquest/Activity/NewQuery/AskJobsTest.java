/*
 * Robolectric tests that drive the question-asking flow end to end: the query tab on the home
 * screen, the steps that pick a type, title, content, photo and pet, the submit step's pricing,
 * coupons and speed, and the screen that buys beans. Each test logs in through Host, builds its
 * own server state through the app's API or the Backend hooks, clicks through real activities, and
 * then checks toasts, shown texts, the next started screen and Backend snapshots of stored
 * queries, coupons and balances. The helpers mirror user steps, so each one expects to be called
 * with the app already on the screen it starts from.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.talrevex.petquest.Activity.ClassicQuery.ClassicQueryList_;
import com.talrevex.petquest.Activity.Home.Home_;
import com.talrevex.petquest.Activity.MyQuery.AskforMoreCouponSelect_;
import com.talrevex.petquest.Activity.MyQuery.MyQuerySingleView_;
import com.talrevex.petquest.Activity.MyQuery.MyQuery_;
import com.talrevex.petquest.Activity.MyQuery.OngoingQuery_;
import com.talrevex.petquest.Activity.Notification.Notification_;
import com.talrevex.petquest.Activity.Transaction.Pay_;
import com.talrevex.petquest.Activity.etc.Coupon.CouponSelector_;
import com.talrevex.petquest.Activity.etc.Daily.DailyLogin_;
import com.talrevex.petquest.Activity.etc.VetTeam.VetTeam_;
import com.talrevex.petquest.Host;
import com.talrevex.petquest.R;
import com.talrevex.petquest.backend.Backend;
import com.talrevex.petquest.domain.PayBody;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryPrice;
import com.talrevex.petquest.domain.UserCoupon;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25 query tab, J26 asking a question, J27 paying later or a changed price, J39 coupons, J41 beans. */
@RunWith(RobolectricTestRunner.class)
public class AskJobsTest {
    /**
     * Server double shared by every test; it reads stored rows and balances and can make the next
     * matching request fail.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    private static void addPet() {
        // The pet list is synced after adding, so the pet step in toSubmit has a row to click.
        Host.addPet();
        Host.app().syncPets();
    }

    /** A question asked and paid earlier, through the server's API. */
    private static int askedAndPaid(int priceId) {
        // Builds the question with only a price id. The posted id becomes the PayBody's relative
        // id, so payment targets that question.
        QueryPrice price = new QueryPrice();
        price.setId(priceId);
        Query query = new Query();
        query.setTitle("旧问题");
        query.setContent("以前问过的问题");
        query.setPrice(price);
        PayBody body = new PayBody();
        body.setRelativeId(Host.app().getApi().postQuery(query).getResult().getId());
        body.setQueryPrice(price);
        // A non-zero error code here fails the calling test before its real checks run.
        assertEquals(Integer.valueOf(0), Host.app().getApi().pay(body).getStatus().getError());
        return body.getRelativeId();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Every click goes through Host.settle before the caller reads the screen.
        Host.settle();
    }

    private static String nextScreen() {
        // Reads the intent most recently started from the application, so it names the screen a
        // click just opened.
        return shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName();
    }

    /** Hands the result a finished screen set back to the screen that asked for it. */
    private static void returnTo(Activity caller, Activity callee) {
        ShadowActivity shadow = shadowOf(callee);
        // A callee that has not finished has no result to hand back, so this is asserted first.
        assertTrue(callee.isFinishing());
        // The callee's own starting intent is passed as the request, so the caller sees the
        // callee's result code and result intent.
        shadowOf(caller).receiveResult(callee.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        Host.settle();
    }

    private static String photo() throws Exception {
        File file = File.createTempFile("pet", ".png");
        // Writes the decoded bytes to a fresh temp file, which stands for a picked photo.
        Files.write(file.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAHUlEQVR4"
                + "XmPwmnCTJMSAKYQfjWogBo1qIAbRXgMAswezEHrnRi4AAAAASUVORK5CYII="));
        return file.getPath();
    }

    /** From the query tab's button through the type steps given, the content and the pet to the submit step. */
    private static Activity toSubmit(String photo, int... typeSteps) {
        // Opens home on the query tab and taps the new-question button, so every caller starts
        // from the same screen.
        Activity home = Host.start(Home_.intent(Host.app()).startFragment("Query").get());
        home.findViewById(R.id.newquery).performClick();
        Activity start = Host.next();
        // Each id is one type-choice tap, for example behavior alone, or disease then no.
        for (int id : typeSteps) {
            click(start, id);
        }
        // The content step is reached only after the type taps, so the fields below exist.
        assertTrue(Host.texts(start).contains("询问内容"));
        ((EditText) start.findViewById(R.id.newquery_title)).setText("狗狗不爱吃饭");
        ((EditText) start.findViewById(R.id.newquery_content)).setText("最近两天不吃狗粮");
        // With a photo, the picker's started intent is answered with RESULT_OK and a one-path
        // SELECTED_PHOTOS list, as the picker would answer.
        if (photo != null) {
            start.findViewById(R.id.newquery_addphoto).performClick();
            ArrayList<String> paths = new ArrayList<>();
            paths.add(photo);
            shadowOf(start).receiveResult(shadowOf(Host.app()).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        }
        // Needs a title of two to eighty characters, as theTitleMustBeTwoToEightyCharacters
        // checks.
        click(start, R.id.newquery_next_toPet);
        assertTrue(Host.texts(start).contains("选择宠物"));
        ((RecyclerView) start.findViewById(R.id.petList)).getChildAt(0).performClick();
        Host.settle();
        // Returns the screen only once the submit step with its charge option is shown.
        assertTrue(Host.texts(start).contains("充值"));
        return start;
    }

    private static Query current() {
        return Host.app().getCurrentQuery();
    }

    @Test
    public void theQueryTabCountsOngoingQueriesAndLinksToTheirScreens() {
        Host.logIn();
        // Two questions are paid and one of them is closed, so the banner is expected to count
        // exactly one question in progress.
        askedAndPaid(1);
        int closed = askedAndPaid(1);
        Query close = new Query();
        close.setId(closed);
        Host.app().getApi().closeQuery(close);
        Host.app().syncMyQuery();

        Activity home = Host.start(Home_.intent(Host.app()).startFragment("Query").get());
        assertTrue(Host.texts(home).contains("您有1个询问正在进行中"));
        // Links and screens are parallel arrays: the i-th button must open the i-th screen, so
        // both must keep the same length and order.
        int[] links = {R.id.home_query_in_progress, R.id.newquery, R.id.showMyQueryHistory, R.id.home_faq,
                R.id.home_vet, R.id.alert, R.id.daily};
        Class<?>[] screens = {OngoingQuery_.class, NewQueryStart_.class, MyQuery_.class, ClassicQueryList_.class,
                VetTeam_.class, Notification_.class, DailyLogin_.class};
        for (int i = 0; i < links.length; i++) {
            home.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), nextScreen());
        }
    }

    @Test
    public void withoutAUserTheBannerStaysHiddenAndTheShareButtonsStillAnswer() {
        Activity home = Host.start(Home_.intent(Host.app()).startFragment("Query").get());
        // With nobody logged in, the in-progress banner stays invisible rather than showing a
        // count of zero.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.home_query_in_progress).getVisibility());
        // The finish screen is opened directly, so the share buttons answer even without a
        // question.
        Activity finish = Host.start(NewQueryFinish_.intent(Host.app()).get());
        click(finish, R.id.sharewx);
        assertEquals("未安装微信，无法分享", ShadowToast.getTextOfLatestToast());
        click(finish, R.id.sharewb);
        assertEquals("未安装微博客户端，无法分享到微博", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backDuringTheTypeAnimationClosesTheScreenWithoutAStep() {
        Host.logIn();
        ActivityController<NewQueryStart_> controller = Robolectric.buildActivity(NewQueryStart_.class,
                NewQueryStart_.intent(Host.app()).get()).setup();
        // Back is pressed right after the type tap, before any step follows it, and then the
        // lifecycle is torn down.
        controller.get().findViewById(R.id.behavior).performClick();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        Host.settle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aQuestionWithAPhotoIsPostedAndPaidWithTheBestCouponThenShared() throws Exception {
        Host.logIn();
        addPet();
        Activity start = toSubmit(photo(), R.id.behavior);
        // The step shows the balance, the price, the five-bean coupon and its best-choice mark
        // together.
        assertTrue(Host.texts(start).containsAll(Arrays.asList("100", "10", "立减5萌豆", "最优")));
        // After this tap the stored query's publicView is expected to be false.
        click(start, R.id.toggle);
        click(start, R.id.submit);

        Activity finish = Host.next();
        assertTrue(finish instanceof NewQueryFinish_);
        // Worked numbers: a balance of 100 less a price of 10 plus 5 off from the coupon leaves
        // 95.
        assertEquals(95, backend.balance("tester"));
        int id = current().getId();
        // The photo is uploaded and appended to the content as an img tag holding an upload path
        // ending in .jpg.
        assertTrue(backend.snapshot("queries", id).path("content").asText().matches("最近两天不吃狗粮\\[img]/upload/\\d+\\.jpg\\[/img]"));
        assertEquals("Y", backend.snapshot("queries", id).path("paid").asText());
        assertFalse(backend.snapshot("queries", id).path("publicView").asBoolean());
        assertEquals("旺财", backend.snapshot("queries", id).path("pet").path("name").asText());
        // The coupon applied automatically was coupon 20, now marked USED.
        assertEquals("USED", backend.snapshot("coupons", 20).path("status").asText());

        click(finish, R.id.sharewx);
        assertEquals("未安装微信，无法分享", ShadowToast.getTextOfLatestToast());
        click(finish, R.id.sharewb);
        assertEquals("未安装微博客户端，无法分享到微博", ShadowToast.getTextOfLatestToast());
        // Skipping leaves the finish screen for the single view of the question just asked.
        click(finish, R.id.skip);
        assertEquals(MyQuerySingleView_.class.getName(), nextScreen());
    }

    @Test
    public void aPostWithoutAnswerShowsTheNetworkErrorAndClosesItsDialog() {
        Host.logIn();
        addPet();
        Activity start = toSubmit(null, R.id.behavior);
        // Only the next post to that path fails, so the setup calls made earlier in the test are
        // unaffected.
        backend.failNext("POST /query/post", -1, null);
        click(start, R.id.submit);
        assertEquals("网络错误，问题提交失败，请在网络良好时重新提交", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be closed after the failure, not left showing over the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPriceNoLongerListedIsShownAsTheQueryHasIt() {
        Host.logIn();
        // Price id 99 is not among the listed prices, so the screen has to take its 25 from the
        // query itself.
        QueryPrice dropped = new QueryPrice();
        dropped.setId(99);
        dropped.setPrice(25);
        Query query = new Query();
        query.setPrice(dropped);
        Host.app().setCurrentQuery(query);
        // The pay action reopens the screen for the current query instead of starting a new
        // question.
        Activity start = Host.start(NewQueryStart_.intent(Host.app()).action("pay").get());
        assertTrue(Host.texts(start).containsAll(Arrays.asList("25", "100")));
    }

    @Test
    public void theTitleMustBeTwoToEightyCharacters() {
        Host.logIn();
        Activity start = Host.start(NewQueryStart_.intent(Host.app()).get());
        click(start, R.id.behavior);
        EditText title = start.findViewById(R.id.newquery_title);
        // One character is too short and gets the short-title toast.
        title.setText("痛");
        click(start, R.id.newquery_next_toPet);
        assertEquals("写个稍微详细点的标题吧", ShadowToast.getTextOfLatestToast());
        // Eighty-one copies of one character, one past the limit, get the long-title toast.
        title.setText(new String(new char[81]).replace('\0', '痛'));
        click(start, R.id.newquery_next_toPet);
        assertEquals("标题太长了，稍微简洁些更好哦~", ShadowToast.getTextOfLatestToast());
        // Both rejected titles keep the user on the content step.
        assertTrue(Host.texts(start).contains("询问内容"));
    }

    @Test
    public void withTooFewBeansTheQuestionIsPostedToPayLater() {
        Host.logIn();
        addPet();
        // Three paid questions at price id 3 are set up; the test expects a balance of 10 after
        // them, which is not enough for the question asked next.
        for (int i = 0; i < 3; i++) {
            askedAndPaid(3);
        }
        // The disease path with a no answer lands on a price of 20, which is price id 2.
        Activity start = toSubmit(null, R.id.disease, R.id.no);
        assertTrue(Host.texts(start).containsAll(Arrays.asList("萌豆余额不足！", "充值萌豆", "20")));
        // Paying later posts the question unpaid, with paid N, and leaves the balance untouched at
        // 10.
        click(start, R.id.payLater);

        assertTrue(Host.next() instanceof NewQueryFinish_);
        assertEquals("N", backend.snapshot("queries", current().getId()).path("paid").asText());
        assertEquals(2, backend.snapshot("queries", current().getId()).path("price").path("id").asInt());
        assertEquals(10, backend.balance("tester"));
    }

    @Test
    public void aChangedPriceIsPaidAsTheDifference() {
        Host.logIn();
        int id = askedAndPaid(1);
        // Raises the question's price on the server to id 3, so the app sees a change once the
        // queries are synced again.
        backend.setTargetPrice(id, 3);
        Host.app().syncMyQuery();
        Activity home = Host.start(Home_.intent(Host.app()).startFragment("Query").get());
        click(home, R.id.home_query_in_progress);
        Host.next();
        // Confirming the dialog on the in-progress screen leads to paying the changed price.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        Activity start = Host.next();
        // The screen is expected to show a balance of 90 and a difference of 20, and after payment
        // the balance is 75.
        assertTrue(Host.texts(start).containsAll(Arrays.asList("90", "20")));
        click(start, R.id.submit);
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.next() instanceof NewQueryFinish_);
        assertEquals(75, backend.balance("tester"));
        assertEquals(3, backend.snapshot("queries", id).path("price").path("id").asInt());
    }

    @Test
    public void leavingTheCouponUnpickedPaysTheFullPriceAtTheChosenTimeLimit() {
        Host.logIn();
        addPet();
        Activity start = toSubmit(null, R.id.behavior);
        click(start, R.id.couponUse);
        Activity selector = Host.next();
        assertTrue(selector instanceof CouponSelector_);
        assertTrue(Host.texts(selector).contains("立减5萌豆"));
        AdapterView<?> list = selector.findViewById(R.id.couponList);
        // Tapping the same row twice leaves no coupon picked.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        click(selector, R.id.OK);
        returnTo(start, selector);
        assertTrue(Host.texts(start).contains("未使用优惠券"));
        ((DiscreteSeekBar) start.findViewById(R.id.speed)).setProgress(3);
        assertTrue(Host.texts(start).contains("x1.5"));

        click(start, R.id.submit);
        assertTrue(Host.next() instanceof NewQueryFinish_);
        // Worked numbers: a price of 10 times 1.5 is 15, and 100 less 15 leaves 85, with coupon 20
        // left NOT_USED.
        assertEquals(85, backend.balance("tester"));
        assertEquals(3, backend.snapshot("queries", current().getId()).path("timeLimit").asInt());
        assertEquals("NOT_USED", backend.snapshot("coupons", 20).path("status").asText());
    }

    @Test
    public void askingForMoreTakesTheCouponTapped() {
        Host.logIn();
        Activity select = Host.start(AskforMoreCouponSelect_.intent(Host.app()).get());
        assertTrue(Host.texts(select).containsAll(Arrays.asList("立减5萌豆", "充值立减2元")));
        ((AdapterView<?>) select.findViewById(R.id.couponList)).performItemClick(null, 1, 1);
        assertEquals(0x8006, shadowOf(select).getResultCode());
        assertEquals(21, ((UserCoupon) shadowOf(select).getResultIntent().getSerializableExtra("coupon")).getId().intValue());
        assertTrue(select.isFinishing());
    }

    @Test
    public void beansBoughtThroughAlipayStayUnpaidAndWeChatIsNotInstalled() {
        Host.logIn();
        addPet();
        click(toSubmit(null, R.id.behavior), R.id.charge);
        Activity pay = Host.next();
        assertTrue(pay instanceof Pay_);
        // Paying without a method picked is refused first; an amount is checked only after that.
        click(pay, R.id.pay);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        click(pay, R.id.alipay);
        click(pay, R.id.pay);
        assertEquals("请选择购买数量", ShadowToast.getTextOfLatestToast());

        ((RecyclerView) pay.findViewById(R.id.chargePrices)).getChildAt(1).performClick();
        click(pay, R.id.wx);
        click(pay, R.id.pay);
        assertEquals("据说没有安装微信的话是不能用微信支付的", ShadowToast.getTextOfLatestToast());
        // No order is created when the chosen method's app is missing.
        assertEquals(null, backend.lastOrderId());
        click(pay, R.id.alipay);
        click(pay, R.id.couponUse);
        Activity selector = Host.next();
        ((AdapterView<?>) selector.findViewById(R.id.couponList)).performItemClick(null, 0, 0);
        click(selector, R.id.OK);
        returnTo(pay, selector);
        assertTrue(Host.texts(pay).containsAll(Arrays.asList("充值立减2元", "10.00元", "120萌豆")));

        click(pay, R.id.pay);
        // The payment is cancelled, so the balance stays 100 and the created order reads as not
        // paid.
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(100, backend.balance("tester"));
        assertEquals(false, Host.app().getApi().checkOrderStatus(backend.lastOrderId()).getResult().getValue());

        // Another amount drops the coupon picked for the last one.
        ((RecyclerView) pay.findViewById(R.id.chargePrices)).getChildAt(2).performClick();
        Host.settle();
        assertTrue(Host.texts(pay).containsAll(Arrays.asList("未使用优惠券", "30.00元", "300萌豆")));

        // With the charge price list failing to load, confirming the error dialog closes the pay
        // screen.
        backend.failNext("GET /user/price/listForCharge", -1, null);
        Activity unanswered = Host.start(Pay_.intent(Host.app()).get());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(unanswered.isFinishing());
    }
}

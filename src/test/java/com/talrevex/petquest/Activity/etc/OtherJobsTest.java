/*
 * Covers the remaining screens against the test backend: notifications, the vet team and vet
 * profiles, coupons, the daily sign-in calendar and its question dialog, the uploading bar,
 * feedback, the about pages, and the background user refresh. Most tests open Home on a fragment
 * through tab() and follow buttons with click(), which returns the activity that starts next. They
 * use shows() to wait for text loaded from the backend. setUp logs no one in, so tests that need a
 * user call Host.logIn themselves. day() and marked() read calendar cells, and signView builds the
 * sign-in view on its own.
 */
package com.talrevex.petquest.Activity.etc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.p_v.flexiblecalendar.view.BaseCellView;
import com.talrevex.petquest.Activity.Dialog.DailySign;
import com.talrevex.petquest.Activity.Dialog.DailySign_;
import com.talrevex.petquest.Activity.Dialog.DialogInteractor;
import com.talrevex.petquest.Activity.Dialog.Uploading;
import com.talrevex.petquest.Activity.Dialog.Uploading_;
import com.talrevex.petquest.Activity.Home.Home_;
import com.talrevex.petquest.Activity.Login.NameLogin_;
import com.talrevex.petquest.Activity.MyQuery.MyQuerySingleView_;
import com.talrevex.petquest.Activity.Notification.Notification_;
import com.talrevex.petquest.Activity.etc.AboutMD.AboutMD_;
import com.talrevex.petquest.Activity.etc.AboutUs.AboutUs_;
import com.talrevex.petquest.Activity.etc.Coupon.CouponGet_;
import com.talrevex.petquest.Activity.etc.Coupon.CouponList_;
import com.talrevex.petquest.Activity.etc.Coupon.CouponRules_;
import com.talrevex.petquest.Activity.etc.Coupon.Coupon_;
import com.talrevex.petquest.Activity.etc.Coupon.ExpiredCoupon_;
import com.talrevex.petquest.Activity.etc.Daily.DailyLogin_;
import com.talrevex.petquest.Activity.etc.Services.OurServices_;
import com.talrevex.petquest.Activity.etc.VetTeam.VetInfo_;
import com.talrevex.petquest.Activity.etc.VetTeam.VetTeam_;
import com.talrevex.petquest.Host;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.System.PetQuestIntentService_;
import com.talrevex.petquest.backend.Backend;
import com.talrevex.petquest.domain.Answers;
import com.talrevex.petquest.domain.PayBody;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryPrice;
import com.talrevex.petquest.domain.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {
    /**
     * Test backend from Host, used to seed replies, fail requests, clear tables and read balances
     * and records.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    private static Activity tab(String name) {
        return Host.start(Home_.intent(Host.app()).startFragment(name).get());
    }

    /**
     * Returns the activity the click started, so a caller can chain into it while the first
     * activity stays open behind it.
     */
    private static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return Host.next();
    }

    /**
     * Waits until the text appears, for content that loads after the screen opens.
     */
    private static boolean shows(Activity activity, String text) {
        return Host.until(() -> Host.texts(activity).contains(text));
    }

    /** The calendar cell of a day of the shown month. */
    private static View day(Activity daily, int day) {
        // The first child row of the calendar is skipped. Cells match on their whole text, so day
        // 1 never matches 11 or 21; the first matching cell is returned, and the test fails if
        // none matches.
        ViewGroup calendar = daily.findViewById(R.id.calendar);
        for (int r = 1; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (String.valueOf(day).equals(((TextView) row.getChildAt(c)).getText().toString())) {
                    return row.getChildAt(c);
                }
            }
        }
        throw new AssertionError("no day " + day);
    }

    /** Whether a calendar cell shows a marker. */
    private static boolean marked(View cell) {
        try {
            // A cell counts as marked when BaseCellView's private eventColors list is not empty; a
            // reflection failure becomes a test failure.
            Field colors = BaseCellView.class.getDeclaredField("eventColors");
            colors.setAccessible(true);
            return !((List<?>) colors.get(cell)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The sign-in dialog's view on its own, as DailyLogin builds it, in a host that does nothing. */
    private static DailySign signView(Activity host) {
        DailySign view = DailySign_.build(host);
        // Both interactor calls do nothing, so the view can be used without a dialog around it.
        view.setInteractor(new DialogInteractor() {
            @Override
            public void closeDialog() {
            }

            @Override
            public void requireUpdateData() {
            }
        });
        return view;
    }

    @Test
    public void aReplyNotificationOpensTheQueryItNames() {
        Host.logIn();
        Query query = new Query();
        query.setContent("猫咪不吃饭");
        QueryPrice price = new QueryPrice();
        price.setId(1);
        query.setPrice(price);
        // A query at price id 1 is posted and paid before the vet reply, sent by user 2, is added
        // on the backend.
        int id = Host.app().getApi().postQuery(query).getResult().getId();
        PayBody pay = new PayBody();
        pay.setRelativeId(id);
        pay.setQueryPrice(price);
        Host.app().getApi().pay(pay);
        backend.postVetReply(id, 2, "先观察一天");

        Activity notifications = click(tab("My"), R.id.my_notification);
        assertTrue(notifications instanceof Notification_);
        assertTrue(shows(notifications, "王医生兽医回复了您的询问"));
        ListView list = notifications.findViewById(R.id.notifications);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.settle();
        // The query screen is started through the application, with the query passed as the
        // "query" extra carrying the posted id.
        Intent opened = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(MyQuerySingleView_.class.getName(), opened.getComponent().getClassName());
        assertEquals(Integer.valueOf(id), ((Query) opened.getSerializableExtra("query")).getId());
    }

    @Test
    public void aFailedMessageListShowsTheServerMessageAndClosesTheLoadingDialog() {
        Host.logIn();
        // A failed message list shows the server's message as a toast and dismisses the loading
        // dialog.
        backend.failNext("GET /message/list", 99, "服务器繁忙");
        click(tab("My"), R.id.my_notification);
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void theVetTeamListsVetsAndOpensAProfile() {
        Activity team = click(tab("Query"), R.id.home_vet);
        assertTrue(team instanceof VetTeam_);
        assertTrue(shows(team, "李医生"));
        ((ViewGroup) team.findViewById(R.id.vetList)).getChildAt(0).performClick();
        Activity vet = Host.next();
        assertTrue(vet instanceof VetInfo_);
        assertTrue(shows(vet, "回答了1个问题"));
        List<String> texts = Host.texts(vet);
        assertTrue(texts.contains("王医生"));
        assertTrue(texts.contains("内科"));
        assertTrue(texts.contains("农业大学 兽医学 硕士"));
        assertTrue(texts.contains("谢谢医生，很有帮助！"));
    }

    @Test
    public void aVetPageLeftBeforeItsProfileArrivesStaysQuiet() {
        User vet = new User();
        vet.setId(2);
        // The page is built from the intent with vetProfile set to a user holding only id 2.
        ActivityController<VetInfo_> page = Robolectric.buildActivity(VetInfo_.class, VetInfo_.intent(Host.app()).vetProfile(vet).get());
        // the server answers only once the page is gone
        synchronized (backend) {
            page.setup();
            page.get().findViewById(R.id.back).performClick();
            page.pause().stop().destroy();
        }
        // Releasing the lock lets the late answer through; the test needs only that the destroyed
        // page takes it without throwing.
        Host.settle();
        assertTrue(page.get().isDestroyed());
    }

    @Test
    public void couponsMineExpiredRulesHowToGetAndReferralCode() {
        Host.logIn();
        Activity coupons = click(tab("My"), R.id.home_my_coupon);
        assertTrue(coupons instanceof CouponList_);
        // Current coupons list 立减5萌豆 and 充值立减2元 but not the expired 立减3萌豆, and the expired page
        // shows the reverse.
        assertTrue(shows(coupons, "立减5萌豆"));
        assertTrue(Host.texts(coupons).contains("充值立减2元"));
        assertFalse(Host.texts(coupons).contains("立减3萌豆"));

        Activity expired = click(coupons, R.id.viewExpired);
        assertTrue(expired instanceof ExpiredCoupon_);
        assertTrue(shows(expired, "立减3萌豆"));
        assertFalse(Host.texts(expired).contains("立减5萌豆"));

        // Each button stays on the coupon list, and each opens its own page from there; the
        // referral page shows the code TEST01.
        Activity rules = click(coupons, R.id.howToUse);
        assertTrue(rules instanceof CouponRules_);
        assertTrue(Host.texts(rules).contains("优惠券使用规则"));
        Activity get = click(coupons, R.id.howToGet);
        assertTrue(get instanceof CouponGet_);
        assertTrue(Host.texts(get).contains("如何获取优惠券"));
        Activity referral = click(coupons, R.id.referral);
        assertTrue(referral instanceof Coupon_);
        assertTrue(Host.texts(referral).contains("TEST01"));
    }

    @Test
    public void couponsWithoutALoginShowTheServerMessageAndClose() {
        // Without a login the coupon list shows the server's 请先登录 message and finishes itself.
        Activity coupons = click(tab("My"), R.id.home_my_coupon);
        Host.settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(coupons.isFinishing());
    }

    @Test
    public void dailySignInAnswersTodaysQuestionOnceForItsReward() {
        Host.logIn();
        Activity daily = click(tab("Query"), R.id.daily);
        assertTrue(daily instanceof DailyLogin_);
        Host.settle();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // Taps a day other than today: day 1, or day 2 when today is the 1st.
        day(daily, today == 1 ? 2 : 1).performClick();
        assertEquals("请点击今天的日期完成签到", ShadowToast.getTextOfLatestToast());

        day(daily, today).performClick();
        Host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("成年犬一天一般喂几次？", ((TextView) dialog.findViewById(R.id.question)).getText().toString());
        // Submit with no option picked is refused; option2 is the correct answer and earns 1 bean,
        // so the balance goes from 100 to 101.
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("请先选择一个答案", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.option2).performClick();
        dialog.findViewById(R.id.submit).performClick();
        Host.settle();
        assertTrue(((TextView) dialog.findViewById(R.id.explainContainer)).getText().toString().startsWith("回答正确！获得1萌豆"));
        assertEquals(101, backend.balance("tester"));

        // After the dialog is cancelled, tapping today again is refused as already signed in.
        dialog.findViewById(R.id.cancel).performClick();
        day(daily, today).performClick();
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSignInDialogAnswersTheQuestionItLoadsItself() {
        Host.logIn();
        DailySign sign = signView(Host.start(DailyLogin_.intent(Host.app()).get()));
        // getQuestion is called on the bare view, which loads and shows the question without the
        // calendar.
        sign.getQuestion();
        Host.settle();
        assertEquals("成年犬一天一般喂几次？", ((TextView) sign.findViewById(R.id.question)).getText().toString());
        sign.findViewById(R.id.option2).performClick();
        sign.findViewById(R.id.submit).performClick();
        Host.settle();
        assertEquals(101, backend.balance("tester"));
    }

    @Test
    public void aDayWithoutAQuestionSaysSo() {
        Host.logIn();
        backend.clear("questions");
        Activity daily = click(tab("Query"), R.id.daily);
        day(daily, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).performClick();
        Host.settle();
        // With no questions stored, the calendar tap and the view's own getQuestion report the
        // lack with different toasts.
        assertEquals("今日暂时还没有问题哦~", ShadowToast.getTextOfLatestToast());
        signView(daily).getQuestion();
        Host.settle();
        assertEquals("暂时无法获取问题，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCalendarHeaderFollowsASwipeAndMarkersComeBackAfterPaging() throws InterruptedException {
        Host.logIn();
        Activity daily = click(tab("Query"), R.id.daily);
        View calendar = daily.findViewById(R.id.calendar);
        // The press starts at the right edge, x = width - 1, and moves and lifts at x = 1, a
        // right-to-left drag. It advances the header to next month's English name in capitals, so
        // a current month of May shows JUNE.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? calendar.getWidth() - 1 : 1, 1, 0));
        }
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        String name = new DateFormatSymbols(Locale.ENGLISH).getMonths()[next.get(Calendar.MONTH)].toUpperCase(Locale.ENGLISH);
        assertEquals(name, ((TextView) daily.findViewById(R.id.monthEn)).getText().toString());

        // Prev returns to the current month; after the wait, today's cell must carry a marker
        // again.
        daily.findViewById(R.id.prev).performClick();
        Thread.sleep(2500); // the month's load waits two seconds
        Host.settle();
        assertTrue(marked(day(daily, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))));
    }

    @Test
    public void pagingTheCalendarUnderTheLoginScreenLoadsNothing() throws InterruptedException {
        // Started with no login. The default uncaught handler collects anything thrown on other
        // threads while the calendar pages, then the old handler is restored, and the test expects
        // nothing collected.
        Activity daily = Host.start(DailyLogin_.intent(Host.app()).get());
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            daily.findViewById(R.id.next).performClick();
            Thread.sleep(2500); // the month's load waits two seconds
            Host.settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void theUploadingBarGrowsWithEachPicture() {
        Uploading uploading = Uploading_.build(Host.app());
        uploading.setTotal(4);
        uploading.setCurrent(2);
        // 2 of 4 pictures is half the full width, 116 of 232; the assertion relies on pixels
        // equalling dp at the test's density.
        assertEquals(116, uploading.findViewById(R.id.progress).getLayoutParams().width); // half of 232dp
    }

    @Test
    public void feedbackNeedsAMoodAndTextThenReachesTheServer() {
        Activity login = Host.start(NameLogin_.intent(Host.app()).get());
        // Feedback is reached from the login screen's trouble dialog, item 1.
        login.findViewById(R.id.trouble).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity report = Host.next();
        assertTrue(report instanceof BugReport_);

        // Submit requires a mood first and then text. A failed POST shows the server's message as
        // the SweetAlert title, and a second submit succeeds. The crazy button is stored as 抓狂 in
        // bug report record 1001.
        report.findViewById(R.id.submit).performClick();
        assertEquals("请选择心情", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.crazy).performClick();
        report.findViewById(R.id.submit).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.bugReportContent)).setText("登录后闪退");
        backend.failNext("POST /user/bugReport", 99, "服务器繁忙");
        report.findViewById(R.id.submit).performClick();
        Host.settle();
        assertEquals("服务器繁忙", ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        report.findViewById(R.id.submit).performClick();
        Host.settle();
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("提交成功", ((TextView) done.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        assertEquals("抓狂", backend.snapshot("bugReports", 1001).path("mood").asText());
        assertEquals("登录后闪退", backend.snapshot("bugReports", 1001).path("comment").asText());
    }

    @Test
    public void theAboutPagesShowTheirTitlesBodiesAndBackCloses() {
        // About is reached through the My tab's settings; the other two pages are opened directly.
        Activity about = click(click(tab("My"), R.id.my_setting), R.id.about);
        assertTrue(about instanceof AboutUs_);
        assertTrue(Host.texts(about).containsAll(Arrays.asList("关于我们", "PetQuest", "版本 1.0")));
        Activity md = Host.start(AboutMD_.intent(Host.app()).get());
        assertTrue(Host.texts(md).containsAll(Arrays.asList("关于萌豆", "萌豆是向兽医提问时支付的余额。")));
        Activity services = Host.start(OurServices_.intent(Host.app()).get());
        assertTrue(Host.texts(services).containsAll(Arrays.asList("服务类别", "经典问答：阅读兽医回答过的经典问题。")));
        services.findViewById(R.id.back).performClick();
        assertTrue(services.isFinishing());
    }

    @Test
    public void theBackgroundRefreshUpdatesTheStoredUser() {
        Host.logIn();
        Answers right = new Answers();
        right.setId(72);
        // Answering question 70 with answer 72 through the API changes only the server. The stored
        // static user stays at 100 until the intent service runs updateUserData.
        Host.app().getApi().answerDaily(70, right);
        assertEquals(100, PetQuestApplication.user.getBalance().intValue());

        PetQuestIntentService_.intent(Host.app()).updateUserData().start();
        Intent intent = shadowOf(Host.app()).getNextStartedService();
        // The started intent must resolve to a service declared in the manifest; its work is then
        // run by calling onHandleIntent directly.
        assertNotNull(Host.app().getPackageManager().resolveService(intent, 0));
        Robolectric.buildIntentService(PetQuestIntentService_.class, intent).create().get().onHandleIntent(intent);
        assertEquals(101, PetQuestApplication.user.getBalance().intValue());
        // With the static user cleared, the cached user still shows 101, so the service updated
        // the cache as well.
        PetQuestApplication.user = null;
        assertEquals(101, Host.app().getCachedUser().getBalance().intValue());
    }
}

/*
 * Drives the older question-asking flow in Robolectric, from the content screen through pet
 * choice, pet details and submit to the finish screen, checking texts, toasts and the records the
 * test backend keeps. setUp clears the draft in NewQueryData's statics and cache, logs in, adds a
 * pet and syncs. It then puts the price list's second price on both the draft query and its pay
 * body before any screen starts. The tests cover a full paid ask with a photo, the validation stop
 * of each step, a balance that exactly covers the price, and the top-up dialog's checks.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.talrevex.petquest.Activity.MyQuery.MyQuerySingleView_;
import com.talrevex.petquest.Host;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.API;
import com.talrevex.petquest.backend.Backend;
import com.talrevex.petquest.domain.PayBody;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryPrice;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35: the older ask flow, started by intent at its first screen (nothing in the app opens it). */
@RunWith(RobolectricTestRunner.class)
public class OlderAskFlowTest {
    /**
     * Test backend from Host, read for balances and for the records the app's requests left
     * behind.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
        // The draft lives in NewQueryData's statics: each test starts without one.
        NewQueryData.query = null;
        NewQueryData.payBody = null;
        // The cached copy is cleared as well as the statics, so a draft cannot come back from
        // either source.
        NewQueryData_.getInstance_(Host.app()).deleteAllCache();

        Host.logIn();
        API api = Host.app().getApi();
        // The pet goes to the server before syncMyData, so the sync can bring it into the app,
        // where the pet list screen and getPetList() read it.
        Host.addPet();
        Host.app().syncMyData();

        // No screen of this flow picks the price: it is the one chosen before the flow (20 beans).
        QueryPrice price = api.getQueryPriceList().getResult().get(1);
        NewQueryData data = NewQueryData_.getInstance_(Host.app());
        // The price goes on both the draft query and the pay body, because no screen of this flow
        // sets either one.
        data.getQuery().setPrice(price);
        data.getPayBody().setQueryPrice(price);
    }

    /**
     * Every click is followed by Host.settle, so the next assertion reads the state after the
     * click has been handled.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.settle();
    }

    /**
     * Fills every field the detail screen checks with a value that passes; a weight of 50 passes,
     * while the second test shows that 3 does not.
     */
    private static void fillPetDetail(Activity detail) {
        click(detail, R.id.commercialFood);
        ((EditText) detail.findViewById(R.id.dietDescr)).setText("狗粮，一天两顿");
        ((DiscreteSeekBar) detail.findViewById(R.id.weight)).setProgress(50);
        click(detail, R.id.appeNormal);
        click(detail, R.id.responsiveNormal);
        click(detail, R.id.stoolNormal);
        click(detail, R.id.peeNormal);
    }

    @Test
    public void aQueryWithAPhotoIsAskedAboutAPetAndPaidWithTheBestCoupon() throws Exception {
        Activity content = Host.start(NewQueryContent_.intent(Host.app()).get());
        ((EditText) content.findViewById(R.id.newquery_title)).setText("旺财不爱吃饭");
        ((EditText) content.findViewById(R.id.newquery_content)).setText("这两天只吃一点点");
        click(content, R.id.newquery_addphoto);
        // The add-photo button starts a picker for a result. The test answers it with a real 40x30
        // PNG in a temp file, passed as SELECTED_PHOTOS, and expects one thumbnail in the photo
        // list.
        Intent picker = shadowOf(content).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("dog", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        shadowOf(content).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        assertEquals(1, ((ViewGroup) content.findViewById(R.id.photoList)).getChildCount());
        click(content, R.id.newquery_next_toPet);

        Activity petList = Host.next();
        assertTrue(petList instanceof NewQueryPetList_);
        assertTrue(Host.texts(petList).contains("旺财"));
        ((ListView) petList.findViewById(R.id.petList)).performItemClick(null, 0, 0);
        click(petList, R.id.next);

        Activity detail = Host.next();
        assertTrue(detail instanceof NewQueryPetDetail_);
        assertTrue(Host.texts(detail).contains("旺财的体重"));
        fillPetDetail(detail);
        click(detail, R.id.toSubmit);
        // The detail screen finishes itself as it moves on to submit.
        assertTrue(detail.isFinishing());

        Activity submit = Host.next();
        assertTrue(submit instanceof NewQuerySubmit_);
        // The coupon is found asynchronously, so the test waits for it before reading the other
        // figures: balance 100, price 20, the 5-bean coupon, leaving 15 to pay and 5 saved.
        assertTrue(Host.until(() -> Host.texts(submit).contains("立减5萌豆")));
        assertTrue(Host.texts(submit).containsAll(Arrays.asList("100", "20", "15", "已节省5", "支付提交")));
        click(submit, R.id.submit);
        assertTrue(Host.until(submit::isFinishing));
        assertEquals("问题提交成功！", ShadowToast.getTextOfLatestToast());
        // 100 minus the 15 actually paid leaves 85.
        assertEquals(85, backend.balance("tester"));

        Activity finish = Host.next();
        assertTrue(finish instanceof NewQueryFinish_);
        int id = Host.app().getCurrentQuery().getId();
        JsonNode query = backend.snapshot("queries", id);
        assertEquals("旺财不爱吃饭", query.path("title").asText());
        // The uploaded photo is added to the content as an [img] tag with an /upload/<digits>.jpg
        // path, even though the picked file was a PNG.
        assertTrue(query.path("content").asText().matches("这两天只吃一点点\\[img\\]/upload/\\d+\\.jpg\\[/img\\]"));
        assertEquals("旺财", query.path("pet").path("name").asText());
        assertEquals("Normal", query.path("appetite").asText());
        assertEquals("Y", query.path("paid").asText());
        click(finish, R.id.viewQuery);
        Intent view = shadowOf(finish).getNextStartedActivity();
        assertEquals(MyQuerySingleView_.class.getName(), view.getComponent().getClassName());
    }

    @Test
    public void eachStepStopsAtItsFirstMissingField() {
        Activity content = Host.start(NewQueryContent_.intent(Host.app()).get());
        ((EditText) content.findViewById(R.id.newquery_title)).setText("旺财不爱吃饭");
        // Only the title is filled in; this screen still moves on to the pet list.
        click(content, R.id.newquery_next_toPet);

        Activity petList = Host.next();
        // Next with no pet selected stays on the list and shows a toast.
        click(petList, R.id.next);
        assertEquals("请先选择宠物再继续~", ShadowToast.getTextOfLatestToast());
        ((ListView) petList.findViewById(R.id.petList)).performItemClick(null, 0, 0);
        click(petList, R.id.next);

        Activity detail = Host.next();
        // On an untouched detail screen the first check reached is the food type.
        click(detail, R.id.toSubmit);
        assertEquals("请选择食物类型", ShadowToast.getTextOfLatestToast());
        fillPetDetail(detail);
        ((DiscreteSeekBar) detail.findViewById(R.id.weight)).setProgress(3);
        click(detail, R.id.toSubmit);
        assertEquals("请填写宠物体重", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        // The server refuses a query without content, and the progress dialog makes way for its word.
        ((DiscreteSeekBar) detail.findViewById(R.id.weight)).setProgress(50);
        click(detail, R.id.toSubmit);
        Activity submit = Host.next();
        click(submit, R.id.submit);
        assertEquals("请填写问题内容", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBalanceEqualToThePriceIsEnoughToPay() {
        API api = Host.app().getApi();
        // Three queries at price ids 3, 3 and 2 are posted and paid straight through the API. They
        // bring the starting 100 down to exactly the 20-bean price from setUp, so the final
        // payment leaves 0.
        for (int priceId : new int[]{3, 3, 2}) {
            Query paid = new Query();
            paid.setContent("以前问过的问题");
            // Price id n sits at index n - 1 of the price list.
            paid.setPrice(api.getQueryPriceList().getResult().get(priceId - 1));
            PayBody body = new PayBody();
            body.setRelativeId(api.postQuery(paid).getResult().getId());
            body.setQueryPrice(paid.getPrice());
            api.pay(body);
        }
        // The balance changed outside the UI, so the app's user is refreshed before the submit
        // screen reads it.
        Host.app().updateCurrentUser();
        // This test opens the submit screen directly, so content and pet go straight onto the
        // draft.
        NewQueryData_.getInstance_(Host.app()).getQuery().setContent("这两天只吃一点点");
        NewQueryData_.getInstance_(Host.app()).getQuery().setPet(Host.app().getPetList().get(0));
        Activity submit = Host.start(NewQuerySubmit_.intent(Host.app()).get());
        click(submit, R.id.couponUse);
        // The coupon selector's answer with no coupon ticked.
        shadowOf(submit).receiveResult(shadowOf(submit).getNextStartedActivityForResult().intent, 32776, new Intent());
        Host.settle();
        // With no coupon picked, the full 20 is shown and nothing is taken off.
        assertTrue(Host.texts(submit).containsAll(Arrays.asList("20", "未使用优惠券")));
        assertEquals("支付提交", ((TextView) submit.findViewById(R.id.payText)).getText().toString());

        click(submit, R.id.submit);
        assertEquals("问题提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.balance("tester"));
    }

    @Test
    public void theChargeDialogOffersTheTopUpTiersAndAlipayAnswersUnpaid() {
        NewQueryData_.getInstance_(Host.app()).getQuery().setPet(Host.app().getPetList().get(0));
        NewQuerySubmit submit = (NewQuerySubmit) Host.start(NewQuerySubmit_.intent(Host.app()).get());
        // Called directly rather than through a button; the test then waits until the showing
        // dialog contains the top-up rows.
        submit.getChargePrice();
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recharge_1) != null));
        Dialog charge = ShadowDialog.getLatestDialog();
        assertEquals("60萌豆", ((TextView) charge.findViewById(R.id.recharge_1)).getText().toString());
        // Pay first asks for a payment method, and only after Alipay is picked does it ask for an
        // amount.
        charge.findViewById(R.id.pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        charge.findViewById(R.id.alipay).performClick();
        charge.findViewById(R.id.pay).performClick();
        assertEquals("请选择购买数量", ShadowToast.getTextOfLatestToast());
        charge.findViewById(R.id.recharge_2_price).performClick();
        charge.findViewById(R.id.pay).performClick();
        // After a tier is picked, Alipay answers unpaid here and a cancelled toast appears, so the
        // balance stays at its starting 100.
        assertTrue(Host.until(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(100, backend.balance("tester"));
    }
}

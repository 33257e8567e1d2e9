/*
 * Screen that takes a question to payment. It either submits a new question held in newQueryData
 * and then pays for it, or pays for an existing question passed in as the query extra. On start it
 * fetches the coupons valid for the question's price and picks the cheapest as the default. It
 * also refreshes the user's balance on every resume. updateUi then compares the balance with the
 * full price, or with the coupon's discounted price, and stores the result in hasEnougnBalance,
 * which later decides whether submitting also pays. Network calls run in @Background methods, and
 * most hand their results to @UiThread methods that dismiss progress dialogs, show toasts or open
 * the finish screen.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Activity.Dialog.Charge;
import com.talrevex.petquest.Activity.Dialog.Charge_;
import com.talrevex.petquest.Activity.Dialog.DialogInteractor;
import com.talrevex.petquest.Activity.Home.Home_;
import com.talrevex.petquest.Activity.Transaction.Pay_;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.Activity.etc.Coupon.CouponSelector_;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.System.SystemConstant;
import com.talrevex.petquest.domain.PayBody;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryPrice;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.User;
import com.talrevex.petquest.domain.UserCoupon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EActivity(R.layout.submit)
public class NewQuerySubmit extends UserInfoActivity
{
    @ViewById
    LinearLayout submit;

    @ViewById
    TextView discountPrice;

    @ViewById
    TextView realPrice;

    @ViewById
    TextView isBest;

    @ViewById
    LinearLayout couponUse;

    @ViewById
    TextView couponName;

    @ViewById
    TextView payText;

    @ViewById
    TextView title;

    @ViewById
    TextView balance;

    @ViewById
    TextView price;

    @ViewById
    DiscreteSeekBar speed;

    @ViewById
    TextView speedValue;

    /**
     * Colours for the balance label: red when the balance is short, white otherwise.
     */
    @ColorRes(R.color.text_red)
    int red;
    @ColorRes(R.color.white)
    int white;

    /**
     * Progress dialog for balance refresh, submission and payment; updateUi and the result
     * handlers dismiss it.
     */
    SweetAlertDialog sweetAlertDialog;

    /**
     * Loading dialog created only when updateUi hits missing data; the next updateUi dismisses it.
     */
    SweetAlertDialog dialog;

    @ViewById
    TextView noBalanceText;

    @Bean
    NewQueryData newQueryData;

    /**
     * Non-null means paying for a question that already exists; null means a new question read
     * from newQueryData. Almost every method branches on this.
     */
    @Extra
    Query query;

    /**
     * Both this field and application receive the injected application object, and the methods use
     * either one for API calls and the cached user.
     */
    @App
    PetQuestApplication petQuestApplication;

    @App
    PetQuestApplication application;

    @ViewById
    ImageView mdIcon;

    @ViewById
    ImageView pay_card;

    /**
     * Set only by updateUi. postQuery, queryResponse and queryResultHandler read it to decide
     * whether to pay right after posting, so it reflects the balance at the last UI refresh.
     */
    boolean hasEnougnBalance = false;
    /**
     * Coupons returned for the question's price id and passed to the coupon picker; stays null
     * when the server's map has no entry for that id.
     */
    List<UserCoupon> allCoupon;
    /**
     * Coupon to apply; null means full price. getData sets it to the cheapest coupon, and onResult
     * replaces it with the picker's choice.
     */
    UserCoupon selected;
    /**
     * Cheapest coupon found in getData, kept so the best badge shows only while it is still the
     * selected coupon.
     */
    UserCoupon best;

    /**
     * Price list filled by loadPrices; a failed fetch leaves the previous value.
     */
    List<QueryPrice> queryPriceList;




    // Price multiplier for answering within the given number of hours
    public double getRateForTimeLimit(Double timeLimit)
    {
        Double value;
        // Piecewise linear and continuous at each boundary: 24h and above gives 1.0, 6h gives 1.3
        // from both sides, 3h gives 1.5, 0.5h gives 2.0 and 0h gives 3.5. On the slider's 1..24
        // range, 1h maps to 2.1-0.2=1.9 and 12h to 1.2. timeLimit must be non-null because it is
        // unboxed for the comparisons.
        if (timeLimit >= 24.0)
        {
            value = 1.0;
        }
        else if (timeLimit >= 6)
        {
            value = 1.4 - 1.0 / 60.0*timeLimit;
        }
        else if (timeLimit >= 3)
        {
            value = 1.7 - 1.0 / 15.0 * timeLimit;
        }
        else if (timeLimit >= 0.5)
        {
            value = 2.1 - 0.2 * timeLimit;
        }
        else
        {
            value = 3.5 - 3.0 * timeLimit;
        }

        return value;
    }

    @AfterViews
    public void initViews()
    {
        Glide.with(this)
                .load(R.drawable.pay_xiaomengdou)
                .dontAnimate()
                .fitCenter()
                .into(mdIcon);

        // The slider runs from 1 to 24 hours and starts at 24, the end with no surcharge (rate
        // 1.0).
        speed.setMin(1);
        speed.setMax(24);

        speed.setProgress(24);
        speed.setTrackColor(red);
        speed.setScrubberColor(red);
        speed.setThumbColor(red, red);
        // Labels the thumb with the hour count rather than the bare number.
        speed.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                return value;
            }

            @Override
            public String transformToString(int value) {
                return String.format("%d小时", value);
            }

            @Override
            public boolean useStringTransform() {
                return true;
            }
        });

        speed.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // While the user drags, the label previews the multiplier, e.g. 12 shows x1.2.
                Double rate = getRateForTimeLimit((double)value);
                speedValue.setText(String.format("x%.1f", rate));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Expedited service is unavailable, so always snap back to 24 hours
                Commons.showToast(seekBar.getContext(), "加急服务暂时不可用", Toast.LENGTH_SHORT);
                speedValue.setText("x1.0");
                // Because of this reset the slider always ends at 24 after a drag, which is also
                // the value postQuery sends as the time limit when a coupon is chosen.
                seekBar.setProgress(24);
            }
        });

        Glide.with(this)
                .load(R.drawable.pay_card)
                .fitCenter()
                .into(pay_card);

        title.setText("支付提交");
        // Coupons load in the background here; the balance is refreshed separately by onResume.
        getData();
    }

    @Background
    public void getData()
    {
        // Takes the price id from the existing question, else from the new question, and falls
        // back to the PayBody's price when that id is null. The same id is the key into the
        // returned map.
        Integer priceId = null;
        if (query != null)
        {
            priceId = query.getPrice().getId();
        }
        else
        {
            priceId = newQueryData.getQuery().getPrice().getId();
        }

        if (priceId == null)
        {
            priceId = newQueryData.getPayBody().getQueryPrice().getId();
        }

        ResponseTemp<Map<Integer, List<UserCoupon>>> responseTemp =
                application.getApi().listAvailableCoupon(String.valueOf(priceId));

        // Any failure only shows a toast and leaves selected null.
        if (responseTemp == null || responseTemp.getStatus().getError() != 0 || responseTemp.getResult() == null)
        {
            fail();
        }
        else
        {
            allCoupon = responseTemp.getResult().get(priceId);
            if (allCoupon != null)
            {
                // Pick the coupon that gives the lowest price
                for (UserCoupon coupon:allCoupon)
                {
                    if (selected == null)
                    {
                        selected = coupon;
                    }

                    // The strict comparison keeps the earliest of equal prices: previews 30, 20,
                    // 20 select the second coupon. An empty list leaves selected and best null.
                    if (selected.getPreview().getPrice() > coupon.getPreview().getPrice())
                    {
                        selected = coupon;
                    }
                }

                best = selected;
            }

            // Both run on the UI thread. updateUi recomputes hasEnougnBalance against the chosen
            // coupon's price, then updateCouponArea shows the coupon.
            updateUi();
            updateCouponArea();

        }

    }

    @UiThread
    public void fail()
    {
        showToast("获取可用优惠券时失败", Toast.LENGTH_SHORT);
    }

    @Click
    public void back()
    {
        onBackPressed();
    }

    @Click
    public void prev()
    {
        back();
    }

    @org.androidannotations.annotations.UiThread
    public void openChargeDialog() {
        // Dialog anchored at the bottom and sized from dimension resources. The interactor lets
        // the charge view close the dialog and trigger startUpdateBalance after a top-up.
        Charge view = Charge_.build(this);
        final Dialog dialog = new Dialog(this, R.style.dialog);

        DialogInteractor interactor = new DialogInteractor() {
            @Override
            public void closeDialog() {
                dialog.dismiss();
            }

            @Override
            public void requireUpdateData() {
                startUpdateBalance();
            }
        };

        view.setInteractor(interactor);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.setContentView(view);

        int height = (int) getResources().getDimension(R.dimen.charge_dialog_height);
        int width = (int) getResources().getDimension(R.dimen.charge_dialog_width);
        dialog.getWindow().setLayout(width, height);

        dialog.show();
    }

    @Click
    public void charge()
    {
        // Opens the top-up screen; onResume refreshes the balance when the user comes back.
        Pay_.intent(this).start();
    }

    @Background
    public void getChargePrice()
    {
        // Opens the charge dialog only when the charge prices could be fetched; otherwise shows a
        // retry toast.
        if (application.updateChargePrices() != null)
        {
            openChargeDialog();
        }
        else
        {
            getChargePriceFail();
        }
    }

    @UiThread
    public void getChargePriceFail()
    {
        showToast("无法获取萌豆价格，请在网络良好的地方重试", Toast.LENGTH_SHORT);
    }

    @UiThread
    public void startUpdateBalance()
    {
        // The progress dialog is dismissed by updateUi once updateBalance finishes, whether or not
        // the user fetch succeeded.
        sweetAlertDialog = new SweetAlertDialog(NewQuerySubmit.this);
        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setTitleText("正在更新余额");
        sweetAlertDialog.show();

        updateBalance();
    }

    @Background
    public void updateBalance()
    {
        User user = application.updateCurrentUser();
        // Both branches redraw using the cached user; on failure a toast is shown first.
        if (user == null)
        {
            noResponseHandler();
            updateUi();
        }
        else
        {
            updateUi();
        }
    }

    @UiThread
    public void noResponseHandler()
    {
        showToast("网络错误，更新萌豆余额失败，请稍后在询问历史中重新支付萌豆", Toast.LENGTH_SHORT);
    }

    @Click
    public void submit()
    {
        // A new question is posted, and postQuery pays for it if the last refresh found enough
        // balance. An existing question is paid directly, charging its target price when one is
        // set, else its price, with the selected coupon.
        if (query == null)
        {
            sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setTitleText("正在提交问题...");
            // Not cancelable, so the dialog stays up while the request runs; the result handlers
            // dismiss it.
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
            postQuery();
        }
        else
        {
            sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setTitleText("正在支付...");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
            PayBody payBody = new PayBody();
            payBody.setRelativeId(query.getId());
            payBody.setCoupon(selected);
            payBody.setQueryPrice(query.getTargetPrice() != null? query.getTargetPrice() : query.getPrice());
            payBody.setUser(petQuestApplication.getCachedUser());
            pay(payBody, query);
        }


    }

    @UiThread
    public void postQueryErrorHandler(ResponseTemp responseTemp)
    {
        // A null response means no server reply; otherwise the server's own error message is
        // shown.
        if (sweetAlertDialog != null)
        {
            sweetAlertDialog.dismissWithAnimation();
        }
        if (responseTemp == null)
        {
            showToast("网络错误，问题提交失败，请在网络良好时重新提交", Toast.LENGTH_SHORT);
        }
        else
        {
            showToast(responseTemp.getStatus().getMessage(), Toast.LENGTH_SHORT);
        }
    }

    @Background
    public void postQuery()
    {
        ResponseTemp<Query> queryResponseTemp = petQuestApplication.getApi().postQuery(newQueryData.getQuery());
        ResponseTemp<Object> payResponstTemp = null;
        // Reads as null OR (non-null AND error), so any reply other than success goes to the error
        // handler.
        if (queryResponseTemp == null || queryResponseTemp != null
                && queryResponseTemp.getStatus().getError() != 0)
        {
            postQueryErrorHandler(queryResponseTemp);
        }
        else
        {
            // Payment happens in the same background call only when hasEnougnBalance was true at
            // the last updateUi. Otherwise payResponstTemp stays null and the handler treats the
            // question as pay-later.
            if (queryResponseTemp.getStatus().getError() == 0 && hasEnougnBalance)
            {
                PayBody payBody = newQueryData.getPayBody();
                payBody.setRelativeId(queryResponseTemp.getResult().getId());
                payBody.setCoupon(selected);
                if (selected != null)
                {
                    // The time limit is sent only with a coupon, and updateCouponArea has then
                    // pinned the slider to 24.
                    payBody.setAlterTimeLimit((double)speed.getProgress());
                }
                payBody.setUser(petQuestApplication.getCachedUser());
                payResponstTemp = petQuestApplication.getApi().pay(payBody);

            }

            // Receives the post result together with the pay result or null; queryResultHandler
            // sorts out the combinations.
            queryResultHandler(queryResponseTemp, payResponstTemp);


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and on every return, e.g. from the top-up or coupon screens, so
        // the balance and hasEnougnBalance are current before submit.
        startUpdateBalance();
    }

    @Background
    public void updateData()
    {
        // Refetches only for an existing question. The fresh copy replaces query only when the
        // server returns one.
        if (query != null)
        {
            ResponseTemp<Query> freshQuery = application.getApi().getQuery(query.getId());
            Query q = freshQuery == null ? null : freshQuery.getResult();
            if (q != null)
            {
                query = q;
            }

            application.updateCurrentUser();
            updateUi();
        }

    }

    @AfterExtras
    public void readPrices()
    {
        // Runs once extras are injected; only payment of an existing question loads the price
        // list. loadPrices is a background method, so this call returns at once.
        if (query != null)
        {
            try
            {
                loadPrices();
            }
            catch (Exception e)
            {
                loadPrices();
            }
        }


    }

    @Background
    public void loadPrices()
    {
        ResponseTemp<ArrayList<QueryPrice>> response = petQuestApplication.getApi().getQueryPriceList();
        // A null response or result keeps any earlier list.
        List<QueryPrice> queryPrices = response == null ? null : response.getResult();
        if (queryPrices != null) {
            queryPriceList = queryPrices;
        }
    }

    @UiThread
    public void updateCouponArea()
    {
        // The original price is the existing question's paid price or the new question's price; it
        // is used only for the saving figure.
        Integer originalPrice;
        if (query != null)
        {
            originalPrice = query.getPrice().getPrice();
        }
        else
        {
            originalPrice = newQueryData.getQuery().getPrice().getPrice();
        }

        if (selected != null)
        {
            couponUse.setVisibility(View.VISIBLE);
            // The coupon name comes from the readable map under the couponName key.
            couponName.setText(selected.getReadable().get("couponName"));
            // The badge shows only while the selection is the coupon getData judged cheapest. A
            // different choice from the picker hides it.
            if (best != null && best.equals(selected))
            {
                isBest.setVisibility(View.VISIBLE);
            }
            else
            {
                isBest.setVisibility(View.INVISIBLE);
            }

            // A coupon cannot be combined with expedited service
            speed.setEnabled(false);
            speed.setProgress(24);
            speedValue.setText("x1.0");


            realPrice.setText(String.valueOf(selected.getPreview().getPrice()));
            // The saving is the original price minus the coupon's preview price: 50 and 35 show
            // 15.
            discountPrice.setText("已节省"+String.valueOf(originalPrice - selected.getPreview().getPrice()));
        }
        else
        {
            couponUse.setVisibility(View.VISIBLE);
            couponName.setText("未使用优惠券");
            isBest.setVisibility(View.INVISIBLE);
            // Without a coupon the slider is enabled again, though onStopTrackingTouch still
            // resets it to 24.
            speed.setEnabled(true);
        }
    }

    @Click
    public void couponUse()
    {
        // Passes the coupon list and this screen's class name. The choice comes back in onResult
        // under COUPON_QUERY_SELECT.
        CouponSelector_.intent(this)
                .coupons((Serializable)allCoupon)
                .className(NewQuerySubmit_.class.getName())
                .startForResult(SystemConstant.COUPON_QUERY_SELECT);
    }

    @OnActivityResult(SystemConstant.COUPON_QUERY_SELECT)
    public void onResult(@OnActivityResult.Extra UserCoupon coupon)
    {
        // A null coupon clears the selection, which re-enables the slider and compares the balance
        // with the full price.
        selected = coupon;
        updateUi();
        updateCouponArea();
    }

    @UiThread
    public void updateUi()
    {
        try
        {
            // Closes whichever progress dialog is open: the balance/submit one, or the loading one
            // from an earlier failure.
            if (sweetAlertDialog != null && sweetAlertDialog.isShowing())
            {
                sweetAlertDialog.dismissWithAnimation();
            }

            if (dialog != null && dialog.isShowing())
            {
                dialog.dismissWithAnimation();
            }

            // Throws NullPointerException when there is no cached user, which sends control to the
            // catch block.
            int balance_ = petQuestApplication.getCachedUser().getBalance();
            int price_ = 0;

            if (query != null)
            {
                QueryPrice paid = query.getPrice();
                QueryPrice target = query.getTargetPrice();
                // With a target price the existing question is being upgraded, so only the
                // difference is due: paid 30 and target 50 give 20.
                if (target != null)
                {
                    price_ = target.getPrice() - paid.getPrice();
                }
                else
                {
                    price_ = paid.getPrice();
                }

            }
            else
            {
                try
                {
                    // A missing PayBody or price is handled here by leaving for the home screen;
                    // price_ stays 0 for the rest of this pass.
                    price_ = newQueryData.getPayBody().getQueryPrice().getPrice();
                }
                catch (NullPointerException e)
                {
                    showToast("询问单异常，请稍后再试", Toast.LENGTH_SHORT);
                    Home_.intent(NewQuerySubmit.this).start();
                    finish();
                }
            }

            if (selected == null)
            {
                // A balance equal to the price is enough to pay it.
                hasEnougnBalance = balance_ >= price_;
            }
            else
            {
                // With a coupon, the coupon's preview price is compared instead: a balance of 40
                // against a price of 50 with a preview of 35 counts as enough.
                hasEnougnBalance = balance_ >= selected.getPreview().getPrice();
            }



            price.setText(String.valueOf(price_));
            balance.setText(String.valueOf(balance_));

            // When the balance is short, a new question can still be submitted and paid later, so
            // the button stays enabled. An existing question cannot be paid, so its button is
            // disabled.
            if (!hasEnougnBalance)
            {
                if (query == null)
                {
                    submit.setEnabled(true);
                    payText.setText("稍后支付");
                    noBalanceText.setText("萌豆余额不足！");
                    noBalanceText.setTextColor(red);
                }
                else
                {
                    payText.setText("萌豆不足");
                    submit.setEnabled(false);
                }

            }
            else
            {
                submit.setEnabled(true);
                payText.setText("支付提交");
                noBalanceText.setText("萌豆余额");
                noBalanceText.setTextColor(white);
            }
        }
        catch (NullPointerException e)
        {
            // Data not ready yet: show a loading dialog and reload
            dialog = new SweetAlertDialog(this);
            dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            dialog.setTitleText("加载中");
            dialog.setCancelable(false);
            dialog.show();
            // updateData refetches only when query is set, then calls updateUi again, which
            // dismisses this dialog.
            updateData();
        }

    }

    @Background
    public void post(Query query)
    {
        // Posts a question and passes the reply to queryResponse, which decides whether to pay
        // next.
        ResponseTemp<Query> responseTemp = petQuestApplication.getApi().postQuery(query);
        queryResponse(responseTemp);

    }

    @Background
    public void pay(PayBody payBody, Query newQuery)
    {
        // newQuery is only carried through so the finish screen can be opened on success.
        ResponseTemp<Object> responseTemp = petQuestApplication.getApi().pay(payBody);
        payResultHandler(responseTemp, newQuery);
    }

    @UiThread
    public void payResultHandler(ResponseTemp<Object> responseTemp, Query dest)
    {
        // Expects the progress dialog that submit or queryResponse's caller created.
        if (sweetAlertDialog.isShowing())
        {
            sweetAlertDialog.dismissWithAnimation();
        }
        if (responseTemp == null)
        {
            // On network failure the question stays unpaid and the user remains on this screen.
            showToast("网络异常，请稍后在主页的进行中询问列表中重新支付", Toast.LENGTH_LONG);
        }
        else
        {
            if (responseTemp.getStatus().getError() == 0)
            {
                showToast("支付成功！", Toast.LENGTH_SHORT);
                // Clears the draft cache only after a successful payment, then opens the finish
                // screen for dest and closes this one.
                newQueryData.deleteAllCache();
                NewQueryFinish_.intent(this)
                        .query(dest)
                        .start();
                finish();
            }
            else
            {
                showToast(responseTemp.getStatus().getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }

    @UiThread
    public void queryResponse(ResponseTemp<Query> responseTemp)
    {
        // Expects a non-null response. On success it pays at once when hasEnougnBalance is true,
        // using the PayBody's price or the question's price when that is null; otherwise it goes
        // straight to the finish screen unpaid.
        if (responseTemp.getStatus().getError() == 0)
        {
            showToast("询问提交成功", Toast.LENGTH_SHORT);
            if (hasEnougnBalance)
            {
                PayBody payBody = new PayBody();
                payBody.setUser(petQuestApplication.getCachedUser());
                payBody.setQueryPrice(newQueryData.getPayBody().getQueryPrice());
                payBody.setCoupon(selected);
                if (payBody.getQueryPrice() == null)
                {
                    payBody.setQueryPrice(newQueryData.getQuery().getPrice());
                }
                payBody.setRelativeId(responseTemp.getResult().getId());
                pay(payBody, responseTemp.getResult());
            }
            else
            {
                NewQueryFinish_.intent(NewQuerySubmit.this)
                        .query(responseTemp.getResult())
                        .start();
                finish();
            }
        }
        else
        {
            showToast(responseTemp.getStatus().getMessage(), Toast.LENGTH_SHORT);
        }

    }


    @UiThread
    public void queryResultHandler(ResponseTemp<Query> query, ResponseTemp<Object> pay)
    {
        // Branches in order: no reply; posted and paid (clear cache, finish screen); post
        // rejected; posted but payment rejected; posted with too little balance (finish screen,
        // pay later); posted but no pay reply.
        if (query == null)
        {
            showToast("提交问题失败，请稍后重试", Toast.LENGTH_SHORT);
        }
        else if (hasEnougnBalance && query.getStatus().getError() == 0 && pay != null && pay.getStatus().getError() == 0)
        {
            if (sweetAlertDialog != null)
            {
                sweetAlertDialog.dismissWithAnimation();
            }
            showToast("问题提交成功！", Toast.LENGTH_SHORT);
            newQueryData.deleteAllCache();
            NewQueryFinish_.intent(NewQuerySubmit.this)
                    .query(query.getResult())
                    .start();
            finish();
        }
        else if (query.getStatus().getError() != 0)
        {
            if (sweetAlertDialog != null)
            {
                sweetAlertDialog.dismissWithAnimation();
            }
            showToast(query.getStatus().getMessage(), Toast.LENGTH_SHORT);
        }
        else if (hasEnougnBalance && query.getStatus().getError() == 0 && pay != null && pay.getStatus().getError() != 0)
        {
            if (sweetAlertDialog != null)
            {
                sweetAlertDialog.dismissWithAnimation();
            }
            showToast(pay.getStatus().getMessage(), Toast.LENGTH_SHORT);
        }
        else if (!hasEnougnBalance && query.getStatus().getError() == 0)
        {
            if (sweetAlertDialog != null)
            {
                sweetAlertDialog.dismissWithAnimation();
            }
            showToast("问题提交成功，请稍后支付", Toast.LENGTH_SHORT);
            newQueryData.deleteAllCache();
            NewQueryFinish_.intent(NewQuerySubmit.this)
                    .query(query.getResult())
                    .start();
            finish();
        }
        else if (hasEnougnBalance && query.getStatus().getError() == 0 && pay == null)
        {
            if (sweetAlertDialog != null)
            {
                sweetAlertDialog.dismissWithAnimation();
            }
            showToast("问题已提交，支付过程中出现错误，请稍后查看该询问单支付状态", Toast.LENGTH_SHORT);
        }

    }

}

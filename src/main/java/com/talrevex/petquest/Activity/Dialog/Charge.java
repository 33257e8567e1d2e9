/*
 * Recharge dialog that lists five price tiers, lets the user pick a tier and a payment method, and
 * runs an Alipay or WeChat payment for that tier. Prices come from the application cache or, if
 * the cache is empty, from a background API call, and updateUi writes them into the tier labels.
 * pay() checks the selection, shows a progress dialog and starts a chain of @Background calls,
 * each handing its result to a @UiThread handler. chargeInProgress blocks a second payment until a
 * step fails, is cancelled or the dialog is closed. A confirmed Alipay payment makes the
 * interactor refresh data and close the dialog.
 */
package com.talrevex.petquest.Activity.Dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.PayBody;
import com.talrevex.petquest.domain.PostObject.OrderBody;
import com.talrevex.petquest.domain.PureValue;
import com.talrevex.petquest.domain.QueryPrice;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.recharge_dialog)
public class Charge extends LinearLayout {

    /**
     * Injected application object that supplies the API client, the cached user and the cached
     * charge prices.
     */
    @App
    PetQuestApplication petQuestApplication;

    /**
     * Created and registered in initViews. pay() and wxOrderHandler both use it, so it must be set
     * before either runs.
     */
    IWXAPI iwxapi;


    @ViewById
    TextView recharge_1;
    @ViewById
    TextView recharge_2;
    @ViewById
    TextView recharge_3;
    @ViewById
    TextView recharge_4;
    @ViewById
    TextView recharge_5;
    @ViewById
    TextView recharge_1_price;
    @ViewById
    TextView recharge_2_price;
    @ViewById
    TextView recharge_3_price;
    @ViewById
    TextView recharge_4_price;
    @ViewById
    TextView recharge_5_price;
    @ViewById
    ImageView recharge_6_icon;
    @ViewById
    TextView recharge_6;
    @ViewById
    TextView recharge_6_price;
    /**
     * Must be set through setInteractor before the close button is tapped or an Alipay payment is
     * confirmed, because those paths call it without a null check.
     */
    DialogInteractor interactor;

    @ViewById
    ImageView recharge_1_icon;
    @ViewById
    ImageView recharge_2_icon;
    @ViewById
    ImageView recharge_3_icon;
    @ViewById
    ImageView recharge_4_icon;
    @ViewById
    ImageView recharge_5_icon;

    @ViewById
    ImageView wx_select;
    @ViewById
    ImageView alipay_select;
    @ViewById
    ImageView paypal_select;


    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";

    /**
     * Holds the progress dialog currently shown. Each payment step replaces it, and the handlers
     * dismiss whichever dialog is stored here.
     */
    SweetAlertDialog sweetAlertDialog;
    private static final int REQUEST_CODE_PAYMENT = 32776;
    private static final int REQUEST_CODE_FUTURE_PAYMENT = REQUEST_CODE_PAYMENT + 1;
    private static final int REQUEST_CODE_PROFILE_SHARING = REQUEST_CODE_PAYMENT + 2;
    /**
     * Tier chosen by recharge1 to recharge5. It stays null until one is tapped, and pay() refuses
     * to start without it.
     */
    QueryPrice selectedPrice;
    /**
     * Price list for the tiers, indexed 0 to 4 in the same order as the recharge_1 to recharge_5
     * views. It is null until loaded, and fail() uses that to tell whether any data is shown.
     */
    List<QueryPrice> prices;
    /**
     * Set by wx(), alipay() or paypal(). A null or empty value means no method is chosen, and
     * pay() then only shows a toast.
     */
    String method;

    /**
     * Set to true when an order request starts. While it is true, pay() only shows a toast, so a
     * second tap cannot create a second order.
     */
    Boolean chargeInProgress = false;


    public Charge(Context context) {
        super(context);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resets the selection icons each time the view is attached, but leaves selectedPrice and
        // method unchanged.
        clearRecharge();
        clearPaymethod();
    }

    @Click
    public void pay_close_button() {
        // Cleared here so that reopening the dialog allows a new payment even if a payment step
        // was still pending.
        chargeInProgress = false;
        interactor.closeDialog();
    }

    private void clearRecharge() {
        Glide.with(getContext()).load(R.drawable.newpet_not_select).fitCenter().into(recharge_1_icon);
        Glide.with(getContext()).load(R.drawable.newpet_not_select).fitCenter().into(recharge_2_icon);
        Glide.with(getContext()).load(R.drawable.newpet_not_select).fitCenter().into(recharge_3_icon);
        Glide.with(getContext()).load(R.drawable.newpet_not_select).fitCenter().into(recharge_4_icon);
        Glide.with(getContext()).load(R.drawable.newpet_not_select).fitCenter().into(recharge_5_icon);
    }

    @Click
    public void pay() {
        // Checks run in this order: payment method, then tier, then an order already in flight.
        // Only after all three pass is a method branch chosen.
        if (method == null || "".equals(method)) {
            Toast.makeText(getContext(), "请选择支付方式", Toast.LENGTH_SHORT).show();
        } else {
            if (selectedPrice == null) {
                Toast.makeText(getContext(), "请选择购买数量", Toast.LENGTH_SHORT).show();
            } else if (chargeInProgress) {
                Toast.makeText(getContext(), "正在启动支付...", Toast.LENGTH_SHORT).show();
            } else if ("alipay".equals(method)) {

                sweetAlertDialog = new SweetAlertDialog(getContext());
                sweetAlertDialog.setTitleText("生成订单中");
                sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                sweetAlertDialog.setCancelable(false);

                PayBody payBody = new PayBody();
                payBody.setUser(petQuestApplication.getCachedUser());
                payBody.setQueryPrice(selectedPrice);
                sweetAlertDialog.show();
                // The flag is set before the background order call so that a quick second tap is
                // rejected.
                chargeInProgress = true;

                alipayOrder(payBody);

            } else if ("wx".equals(method)) {


                // WeChat Pay needs the WeChat app, so without it a toast is shown and no order is
                // created.
                if (!iwxapi.isWXAppInstalled()) {
                    Toast.makeText(getContext(), "据说没有安装微信的话是不能用微信支付的", Toast.LENGTH_LONG).show();
                } else {
                    sweetAlertDialog = new SweetAlertDialog(getContext());
                    sweetAlertDialog.setTitleText("生成订单中");
                    sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.show();

                    PayBody payBody = new PayBody();
                    payBody.setQueryPrice(selectedPrice);
                    payBody.setUser(petQuestApplication.getCachedUser());

                    chargeInProgress = true;

                    wxMakeOrder(payBody);
                }


            }
        }

    }

    @Background
    public void wxMakeOrder(PayBody payBody) {
        // Runs on a background thread. The server response, including an error status, is passed
        // unchanged to the UI-thread handler.
        ResponseTemp<HashMap<String, String>> responseTemp = petQuestApplication.getApi().wxOrder(payBody);
        wxOrderHandler(responseTemp);
    }

    @UiThread
    public void wxOrderHandler(ResponseTemp<HashMap<String, String>> responseTemp) {
        sweetAlertDialog.dismissWithAnimation();
        // A nonzero error code means there is no order. The server message is shown and the flag
        // is cleared so the user can retry.
        if (responseTemp.getStatus().getError() != 0) {
            Toast.makeText(getContext(), responseTemp.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
            chargeInProgress = false;
        } else {
            Map<String, String> map = responseTemp.getResult();

            PayReq request = new PayReq();
            // Copies the prepay fields from the server map into the request. A key missing from
            // the map leaves that request field null.
            request.appId = map.get("appid");
            request.partnerId = map.get("partnerid");
            request.prepayId = map.get("prepayid");
            request.packageValue = map.get("package");
            request.nonceStr = map.get("noncestr");
            request.timeStamp = map.get("timestamp");
            request.sign = map.get("sign");
            request.extData = map.get("transId");
            iwxapi.sendReq(request);
        }
    }

    @Click
    public void wx() {
        // Each method handler clears all three method icons first, so only the tapped one shows as
        // selected.
        clearPaymethod();
        Glide.with(getContext()).load(R.drawable.newpet_select).fitCenter().into(wx_select);
        method = "wx";
    }

    @Click
    public void alipay() {
        clearPaymethod();
        Glide.with(getContext()).load(R.drawable.newpet_select).fitCenter().into(alipay_select);
        method = "alipay";
    }

    @Click
    public void paypal() {
        clearPaymethod();
        Glide.with(getContext()).load(R.drawable.newpet_select).fitCenter().into(paypal_select);
        method = "paypal";
    }

    @Click({R.id.recharge_1_text_b, R.id.recharge_1_price_b, R.id.recharge_1_b})
    public void recharge1() {
        clearRecharge();
        Glide.with(getContext()).load(R.drawable.newpet_select).fitCenter().into(recharge_1_icon);
        // Tier N maps to prices.get(N - 1), so prices must be loaded and hold at least five
        // entries before a tier is tapped.
        selectedPrice = prices.get(0);
    }

    @Click({R.id.recharge_2_text_b, R.id.recharge_2_price_b, R.id.recharge_2_b})
    public void recharge2() {
        clearRecharge();
        Glide.with(getContext()).load(R.drawable.newpet_select).fitCenter().into(recharge_2_icon);
        selectedPrice = prices.get(1);
    }

    @Click({R.id.recharge_3_text_b, R.id.recharge_3_price_b, R.id.recharge_3_b})
    public void recharge3() {
        clearRecharge();
        Glide.with(getContext()).load(R.drawable.newpet_select).fitCenter().into(recharge_3_icon);
        selectedPrice = prices.get(2);
    }

    @Click({R.id.recharge_4_text_b, R.id.recharge_4_price_b, R.id.recharge_4_b})
    public void recharge4() {
        clearRecharge();
        Glide.with(getContext()).load(R.drawable.newpet_select).fitCenter().into(recharge_4_icon);
        selectedPrice = prices.get(3);
    }

    @Click({R.id.recharge_5_text_b, R.id.recharge_5_price_b, R.id.recharge_5_b})
    public void recharge5() {
        clearRecharge();
        Glide.with(getContext()).load(R.drawable.newpet_select).fitCenter().into(recharge_5_icon);
        selectedPrice = prices.get(4);
    }

    private void clearPaymethod() {
        Glide.with(getContext()).load(R.drawable.newpet_not_select).fitCenter().into(wx_select);
        Glide.with(getContext()).load(R.drawable.newpet_not_select).fitCenter().into(alipay_select);
        Glide.with(getContext()).load(R.drawable.newpet_not_select).fitCenter().into(paypal_select);
    }


    @Background
    public void updateData() {
        // Refetches the prices. Any exception goes to fail(), which closes the dialog only if no
        // prices were loaded before.
        try {
            ResponseTemp<ArrayList<QueryPrice>> prices = petQuestApplication.getApi().getChargePrices();
            // A null response or a nonzero error code leaves the current prices untouched and
            // shows nothing.
            if (prices != null && prices.getStatus().getError() == 0) {
                this.prices = prices.getResult();
                updateUi(prices.getResult());
            }
        } catch (Exception e) {
            fail();
        }
    }

    @UiThread
    public void fail() {
        // If an earlier list is still held, a failed refresh is silent and the dialog stays open
        // with the old prices.
        if (prices == null) {
            Toast.makeText(getContext(), "数据更新失败\n请稍后再试", Toast.LENGTH_SHORT).show();
            if (interactor != null) {
                interactor.closeDialog();
            }
        }
    }

    public void setInteractor(DialogInteractor interactor) {
        this.interactor = interactor;
    }

    @AfterViews
    public void initViews() {
        // Resets the in-progress flag and registers the WeChat API each time the views are bound.
        chargeInProgress = false;
        iwxapi = WXAPIFactory.createWXAPI(getContext(), null);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // Cached prices are used straight away. Otherwise a toast tells the user to wait while
        // updateQueryPrice fetches them.
        if (petQuestApplication.getChargePrices() != null) {
            prices = petQuestApplication.getChargePrices();
            updateUi(petQuestApplication.getChargePrices());
        } else {
            Toast.makeText(getContext(), "正在更新数据，请稍候", Toast.LENGTH_SHORT).show();
            updateQueryPrice();
        }
    }

    @Background
    public void updateQueryPrice() {
        ResponseTemp<ArrayList<QueryPrice>> response = petQuestApplication.getApi().getChargePrices();
        // A null response or a nonzero error code goes to fail(). On the first load from
        // initViews, prices is still null, so fail() closes the dialog.
        if (response == null || response.getStatus().getError() != 0) {
            fail();
        } else {
            prices = response.getResult();
            updateUi(response.getResult());
        }
    }

    @UiThread
    public void updateUi(List<QueryPrice> queryPrices) {
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.dismissWithAnimation();
        }
        // Reads indexes 0 to 4, so the list needs at least five entries. For example, a money
        // value of 30 shows as ￥30.
        recharge_1.setText(queryPrices.get(0).getCategory());
        recharge_1_price.setText("￥" + queryPrices.get(0).getMoney());
        recharge_2.setText(queryPrices.get(1).getCategory());
        recharge_2_price.setText("￥" + queryPrices.get(1).getMoney());
        recharge_3.setText(queryPrices.get(2).getCategory());
        recharge_3_price.setText("￥" + queryPrices.get(2).getMoney());
        recharge_4.setText(queryPrices.get(3).getCategory());
        recharge_4_price.setText("￥" + queryPrices.get(3).getMoney());
        recharge_5.setText(queryPrices.get(4).getCategory());
        recharge_5_price.setText("￥" + queryPrices.get(4).getMoney());
    }

    @UiThread
    public void alipayOrderHandler(ResponseTemp<OrderBody> responseTemp) {
        // The order-creation progress dialog is dismissed whatever the outcome.
        sweetAlertDialog.dismissWithAnimation();

        if (responseTemp == null || responseTemp.getStatus().getError() != 0) {
            Toast.makeText(getContext(), "生成订单失败，请稍后再试", Toast.LENGTH_SHORT).show();
            chargeInProgress = false;
        } else {
            // The order is handed to alipayRun, which runs the Alipay PayTask on a background
            // thread.
            OrderBody body = responseTemp.getResult();
            alipayRun(body);

        }
    }


    @Background
    public void alipayRun(OrderBody map) {
        // getContext() must be an Activity, because PayTask takes one and the cast fails for any
        // other context.
        PayTask alipay = new PayTask((Activity) getContext());
        String result = alipay.pay(map.getOrderBody());
        // There are three outcomes. A result containing resultStatus={9000} or resultStatus={8000}
        // passes the transId on. Any other result, including null, passes null. A result exactly
        // equal to "9000" or "8000" also passes the transId. For example, "resultStatus={6001}"
        // contains neither code, so alipayPayResultHandler receives null.
        if (result != null && (result.contains("resultStatus={9000}") || result.contains("resultStatus={8000}"))) {
            alipayPayResultHandler(map.getTransId());
        } else if (!TextUtils.equals(result, "9000") && !TextUtils.equals(result, "8000")) {
            alipayPayResultHandler(null);
        } else {
            alipayPayResultHandler(map.getTransId());
        }
    }

    @UiThread
    public void alipayPayResultHandler(String transId) {
        // A null transId shows a toast and clears the flag so the user can pay again.
        if (transId == null) {
            Toast.makeText(getContext(), "支付已取消", Toast.LENGTH_SHORT).show();
            chargeInProgress = false;

        } else {
            sweetAlertDialog = new SweetAlertDialog(getContext());
            sweetAlertDialog.setTitleText("正在确认支付结果");
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();

            // The server is asked for the order status, and the new progress dialog stays up until
            // alipayResultConfirmHandler dismisses it.
            alipayPayResultConfirm(transId);
        }
    }

    @Background
    public void alipayPayResultConfirm(String transId) {
        ResponseTemp<PureValue> responseTemp = petQuestApplication.getApi().checkOrderStatus(transId);
        alipayResultConfirmHandler(responseTemp.getResult());
    }

    @UiThread
    public void alipayResultConfirmHandler(PureValue b) {
        // The result's value must be a Boolean. True refreshes data and closes the dialog, while
        // false shows a toast and resets the flag.
        Boolean r = (Boolean) b.getValue();
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.dismissWithAnimation();
        }
        if (!r) {
            Toast.makeText(getContext(), "支付已取消", Toast.LENGTH_SHORT).show();
            chargeInProgress = false;
        } else {
            interactor.requireUpdateData();
            interactor.closeDialog();
        }
    }


    @Background
    public void alipayOrder(PayBody payBody) {
        // Server order creation runs off the UI thread. The response, which may be null, goes to
        // alipayOrderHandler, which treats null as failure.
        ResponseTemp<OrderBody> order = petQuestApplication.getApi().alipayOrder(payBody);
        alipayOrderHandler(order);

    }


}

/*
 * Runs a recharge screen where the user picks a price from a two-column grid, an optional coupon
 * for that price and a payment method, then places an order. initViews builds the grid, registers
 * the WeChat API, shows a progress dialog and starts updateData, which loads prices and coupons on
 * a background thread and hands them to UI-thread methods. pay() fills a PayBody and starts one of
 * two order chains, each alternating @Background network calls with @UiThread handlers that share
 * the sweetAlertDialog field. chargeInProgress blocks a second pay() while a chain runs and is
 * cleared only on failure or cancel. Coupons are picked in CouponSelector_ under request code
 * 32775 and come back through onResult.
 */
package com.talrevex.petquest.Activity.Transaction;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.Activity.etc.Coupon.CouponSelector_;
import com.talrevex.petquest.Components.RecyclerOnItemClickListener;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.PayBody;
import com.talrevex.petquest.domain.PostObject.OrderBody;
import com.talrevex.petquest.domain.PureValue;
import com.talrevex.petquest.domain.QueryPrice;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.UserCoupon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.charge)
public class Pay extends UserInfoActivity {
    /**
     * Keeps a grid cell's root view and the QueryPrice bound to it; the click listener in
     * initViews finds holders by adapter position and reaches the cell's select tick through
     * getView.
     */
    class ChargePriceHolder extends RecyclerView.ViewHolder {
        View view;

        public QueryPrice getQueryPrice() {
            return queryPrice;
        }

        public void setQueryPrice(QueryPrice queryPrice) {
            this.queryPrice = queryPrice;
        }

        QueryPrice queryPrice;
        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public ChargePriceHolder(View v) {
            super(v);
            view = v;
        }
    }
    /**
     * Shows chargePrices as grid cells and reports clicks as positions to
     * queryPriceRecyclerOnItemClickListener, which must be set before any cell is clicked because
     * onClick calls it directly.
     */
    class ChargePriceAdapter extends RecyclerView.Adapter {
        List<QueryPrice> chargePrices;

        RecyclerOnItemClickListener<Integer> queryPriceRecyclerOnItemClickListener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.charge_item_layout, parent, false);
            ChargePriceHolder cph = new ChargePriceHolder(view);
            return cph;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ChargePriceHolder h = (ChargePriceHolder) holder;
            // The holder keeps the same list item that is read again below to fill the texts.
            h.setQueryPrice(chargePrices.get(position));
            View view = h.getView();
            ImageView rechargeIcon = (ImageView) view.findViewById(R.id.rechargeIcon);
            TextView rechargeText = (TextView) view.findViewById(R.id.rechargeText);
            TextView price = (TextView) view.findViewById(R.id.rechargePrice);
            QueryPrice queryPrice = chargePrices.get(position);
            // Each bind loads the not-selected drawable into rechargeIcon, so a recycled cell does
            // not carry another cell's icon.
            Glide.with(activity).load(R.drawable.newpet_not_select).fitCenter().dontAnimate().into(rechargeIcon);
            rechargeText.setText(queryPrice.getCategory());
            price.setText("￥"+queryPrice.getMoney());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is passed on, and the listener uses it
                    // both as an adapter position and as an index into chargePrices.
                    queryPriceRecyclerOnItemClickListener.onItemClick(position);
                }
            });
        }

        public RecyclerOnItemClickListener<Integer> getQueryPriceRecyclerOnItemClickListener() {
            return queryPriceRecyclerOnItemClickListener;
        }

        public void setQueryPriceRecyclerOnItemClickListener(RecyclerOnItemClickListener<Integer> queryPriceRecyclerOnItemClickListener) {
            this.queryPriceRecyclerOnItemClickListener = queryPriceRecyclerOnItemClickListener;
        }

        public void setChargePrices(List<QueryPrice> chargePrices) {
            this.chargePrices = chargePrices;
        }

        public List<QueryPrice> getChargePrices() {
            return chargePrices;
        }

        @Override
        public int getItemCount() {
            // The list stays null until updateUi sets it, so the grid starts empty.
            return chargePrices == null ? 0 : chargePrices.size();
        }
    }
    @ViewById TextView title;
    @App
    PetQuestApplication petQuestApplication;
    ChargePriceAdapter chargePriceAdapter;
    @ViewById
    RecyclerView chargePrices;

    @ViewById
    ImageView wx_select;
    @ViewById
    ImageView alipay_select;
    @ViewById
    LinearLayout couponUse;
    @ViewById
    TextView couponName;
    @ViewById
    TextView isBest;
    @ViewById
    TextView totalPrice;
    @ViewById
    TextView couponPreview;

    @ViewById
    ImageView paypal_select;


    /**
     * Maps a price id to the coupons usable with that price, filled by updateCoupon; null after a
     * failed coupon load or an empty price list, which makes couponUse() do nothing.
     */
    Map<Integer, List<UserCoupon>> allCoupon;

    /**
     * Set to one of the strings written by the payment-method click handlers; null until one of
     * them is tapped.
     */
    String method;
    /**
     * Set by a grid click; pay(), couponUse() and the no-coupon totals all depend on it.
     */
    QueryPrice selectedPrice;
    /**
     * Set just before an order request starts and cleared by the failure and cancel handlers, so
     * repeated taps only show a toast.
     */
    Boolean chargeInProgress = false;
    /**
     * Shared by every step: each new progress dialog replaces it, and later handlers dismiss or
     * restyle whichever one is current.
     */
    SweetAlertDialog sweetAlertDialog;
    List<QueryPrice> prices;

    /**
     * Coupon returned by the selector; reset to null when a different price is tapped.
     */
    UserCoupon select;

    IWXAPI iwxapi;

    /**
     * Recomputed by getBest when a coupon comes back and used only to decide whether isBest is
     * shown.
     */
    UserCoupon best;

    /**
     * Closes the screen through onBackPressed, which here just finishes the activity.
     */
    public void cancel() {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    @Click
    public void pay() {
        // Checks run in a fixed order, method, then price, then in-progress, and each failing
        // check only shows a toast and changes no state.
        if((method == null) || ("".equals(method))) {
            showToast("请选择支付方式", Toast.LENGTH_SHORT);
        } else if(selectedPrice == null) {
            showToast("请选择购买数量", Toast.LENGTH_SHORT);
        } else {
            if (chargeInProgress) {
                showToast("正在启动支付...", Toast.LENGTH_SHORT);
            }
            else {
                // The flag is set before the background call, so a tap during order creation hits
                // the in-progress toast; the coupon is attached only when one was chosen.
                if("alipay".equals(method)) {
                    sweetAlertDialog = new SweetAlertDialog(this);
                    sweetAlertDialog.setTitleText("生成订单中");
                    sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    sweetAlertDialog.setCancelable(false);
                    final PayBody payBody = new PayBody();
                    payBody.setUser(petQuestApplication.getCachedUser());
                    payBody.setQueryPrice(selectedPrice);
                    if(select != null) {
                        payBody.setCoupon(select);
                    }
                    sweetAlertDialog.show();
                    chargeInProgress = true;
                    alipayOrder(payBody);
                }
                else if("wx".equals(method)) {
                    // With no WeChat client installed the request is not started and
                    // chargeInProgress stays false.
                    if(!iwxapi.isWXAppInstalled()) {
                        showToast("据说没有安装微信的话是不能用微信支付的", Toast.LENGTH_LONG);
                    } else {
                        sweetAlertDialog = new SweetAlertDialog(this);
                        sweetAlertDialog.setTitleText("生成订单中");
                        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.show();
                        PayBody payBody = new PayBody();
                        // Unlike the Alipay branch, the coupon is set even when select is null.
                        payBody.setCoupon(select);
                        payBody.setQueryPrice(selectedPrice);
                        payBody.setUser(petQuestApplication.getCachedUser());
                        chargeInProgress = true;
                        wxMakeOrder(payBody);
                    }
                }
            }
        }
    }

    @Background
    public void wxMakeOrder(PayBody payBody) {
        // wxOrder blocks on the network, hence @Background; the handler carries the response back
        // to the UI thread.
        ResponseTemp<HashMap<String, String>> response = petQuestApplication.getApi().wxOrder(payBody);
        wxOrderHandler(response);
    }

    @UiThread
    public void wxOrderHandler(ResponseTemp<HashMap<String, String>> response) {
        // A failed order turns the progress dialog into the error and allows another attempt.
        if(response == null) {
            chargeInProgress = false;
            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("错误");
            sweetAlertDialog.setContentText("创建订单失败，请稍后重试");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            return;
        }
        // A non-zero error code shows the server's own message in the dialog.
        if(response.getStatus().getError() != 0) {
            chargeInProgress = false;
            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("错误");
            sweetAlertDialog.setContentText(response.getStatus().getMessage());
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            return;
        }
        // On success each PayReq field is copied from the result map by key, so a missing key
        // leaves that field null; the order's transId travels in extData.
        sweetAlertDialog.dismissWithAnimation();
        Map<String, String> result = response.getResult();
        PayReq req = new PayReq();
        req.appId			= result.get("appid");
        req.partnerId		= result.get("partnerid");
        req.prepayId		= result.get("prepayid");
        req.packageValue	= result.get("package");
        req.nonceStr		= result.get("noncestr");
        req.timeStamp		= result.get("timestamp");
        req.sign			= result.get("sign");
        req.extData			= result.get("transId");
        // sendReq hands control to the WeChat app, and chargeInProgress is left set.
        iwxapi.sendReq(req);
    }

    @Click
    public void couponUse() {
        // A coupon can only be chosen after coupons have loaded and a price is selected; otherwise
        // the tap is ignored.
        if ((allCoupon == null) || (selectedPrice == null)) {
            return;
        }
        // Coupons are looked up by the selected price's id; a price with no coupons opens no
        // selector.
        List<UserCoupon> coupons = allCoupon.get(selectedPrice.getId());
        if(coupons == null || coupons.size() == 0) {
            return;
        }
        // The request code given here must equal the one on onResult, or the chosen coupon is
        // never delivered.
        CouponSelector_.intent(this)
                .className(Pay_.class.getName())
                .coupons((Serializable)coupons)
                .startForResult(32775);
    }

    @OnActivityResult(32775)
    public void onResult(@OnActivityResult.Extra UserCoupon coupon) {
        // selectedPrice is non-null here because couponUse() refuses to open the selector without
        // it.
        select = coupon;
        best = getBest(selectedPrice.getId());
        updateCouponArea();
    }

    @Click
    public void wx() {
        // All three marks are reset before one is lit, so at most one method looks selected at a
        // time.
        clearPaymethod();
        Glide.with(this)
                .load(R.drawable.newpet_select)
                .fitCenter()
                .into(wx_select);
        method = "wx";
    }
    @Click
    public void alipay() {
        clearPaymethod();
        Glide.with(this)
                .load(R.drawable.newpet_select)
                .fitCenter()
                .into(alipay_select);
        method = "alipay";

    }
    @Click
    public void paypal() {
        clearPaymethod();
        Glide.with(this)
                .load(R.drawable.newpet_select)
                .fitCenter()
                .into(paypal_select);

        method = "paypal";
    }

    /**
     * Loads the not-selected drawable into all three payment-method marks.
     */
    private void clearPaymethod() {
        Glide.with(this)
                .load(R.drawable.newpet_not_select)
                .fitCenter()
                .into(wx_select);
        Glide.with(this)
                .load(R.drawable.newpet_not_select)
                .fitCenter()
                .into(alipay_select);
        Glide.with(this)
                .load(R.drawable.newpet_not_select)
                .fitCenter()
                .into(paypal_select);
    }

    /**
     * Loads the price list and then the coupons for all of those prices in one request. The ids
     * are joined with ";", so ids 3, 5 and 8 become "3;5;8". An empty list skips the coupon
     * request and hides the coupon row. Any exception, no response or a non-zero error status goes
     * to fail().
     */
    @Background
    public void updateData() {
        try {
            ResponseTemp<ArrayList<QueryPrice>> response =
                    petQuestApplication.getApi().getChargePrices();
            if (response != null) {
                if (response.getStatus().getError() == 0) {
                    // prices is assigned only from a successful response, and fail() relies on it
                    // staying null until then.
                    prices = response.getResult();
                    // query starts as null so the first id gets no leading separator, and stays
                    // null when the list is empty.
                    String query = null;
                    for (QueryPrice price : prices) {
                        if (query == null) {
                            query = String.valueOf(price.getId());
                            continue;
                        }
                        query = query + ";" + price.getId();
                    }
                    if (query != null) {
                        ResponseTemp<Map<Integer, List<UserCoupon>>> coupon = petQuestApplication.getApi().listAvailableCoupon(query);
                        updateCoupon(coupon);
                    } else {
                        updateCoupon(null);
                    }
                    // updateCoupon and updateUi are both posted to the UI thread, so the coupon
                    // state is set before the grid is filled and the loading dialog is dismissed.
                    updateUi(response.getResult());
                } else {
                    fail();
                }
            } else {
                fail();
            }
        } catch (Exception ex) {
            fail();
        }
    }

    @UiThread
    public void updateCoupon(ResponseTemp<Map<Integer, List<UserCoupon>>> coupon) {
        // A null response here means there were no prices to ask coupons for, so the coupon row is
        // hidden.
        if (coupon == null) {
            allCoupon = null;
            couponUse.setVisibility(View.GONE);
        } else if (coupon.getStatus().getError() != 0) {
            allCoupon = null;
            showToast(coupon.getStatus().getMessage(), Toast.LENGTH_SHORT);
            couponUse.setVisibility(View.GONE);
        } else {
            // The row becomes visible, but its texts are filled only after a price or coupon is
            // picked.
            allCoupon = coupon.getResult();
            couponUse.setVisibility(View.VISIBLE);
        }
    }
    @UiThread
    public void updateCouponArea() {
        // With a coupon the totals come from the coupon's preview, otherwise from the selected
        // price; money is shown with two decimals and price is cast to int, so money 6.0 and price
        // 60.7 show as 6.00 and 60.
        if(select != null) {
            couponUse.setVisibility(View.VISIBLE);
            couponName.setText((CharSequence) select.getReadable().get("couponName"));
            // isBest is shown only when the chosen coupon has the same id as the coupon getBest
            // picked.
            if (best != null && select.getId() == best.getId()) {
                isBest.setVisibility(View.VISIBLE);
            } else {
                isBest.setVisibility(View.INVISIBLE);
            }
            totalPrice.setText(String.format("%.2f元", select.getPreview().getMoney()));
            couponPreview.setText(String.format("%d萌豆", (int)select.getPreview().getPrice()));
        } else {
            // selectedPrice must be non-null here; both callers, onResult and the grid click,
            // reach this only after a price is set.
            couponUse.setVisibility(View.VISIBLE);
            couponName.setText("未使用优惠券");
            isBest.setVisibility(View.INVISIBLE);
            totalPrice.setText(String.format("%.2f元", selectedPrice.getMoney()));
            couponPreview.setText(String.format("%d萌豆", (int)selectedPrice.getPrice()));
        }
    }
    /**
     * Needs allCoupon to be non-null. Coupons with a zero preview money keep the one with the
     * highest preview price; the rest keep the highest price-to-money ratio, and a paid coupon
     * wins over a free one whenever any exists.
     */
    private UserCoupon getBest(Integer queryPriceId) {
        List<UserCoupon> coupons = allCoupon.get(queryPriceId);
        if(coupons == null) {
            return null;
        }
        UserCoupon couponCharge = null;
        UserCoupon couponFree = null;
        for(UserCoupon coupon:coupons) {
            if(coupon.getPreview().getMoney() == 0) {
                //免费优惠券
                if(couponFree == null) {
                    couponFree = coupon;
                } else {
                    if (couponFree.getPreview().getPrice() < coupon.getPreview().getPrice()) {
                        couponFree = coupon;
                    }
                }
            } else {
                //付费优惠券
                if(couponCharge == null) {
                    couponCharge = coupon;
                } else {
                    // For example, price 100 for money 10 gives 10 and price 120 for money 10
                    // gives 12, so the second coupon replaces the first; on a tie the earlier
                    // coupon stays.
                    if (couponCharge.getPreview().getPrice() / couponCharge.getPreview().getMoney()
                            < coupon.getPreview().getPrice() / coupon.getPreview().getMoney()) {
                        couponCharge = coupon;
                    }
                }
            }
        }
        return couponCharge != null ? couponCharge : couponFree;
    }

    @UiThread
    public void fail() {
        // Only acts while no price list has loaded; once prices is set, later failures change
        // nothing on screen.
        if (prices == null) {
            // Without a visible dialog the screen shows a toast and closes; otherwise the loading
            // dialog becomes a non-cancelable error whose confirm button closes the screen.
            if (sweetAlertDialog == null || !sweetAlertDialog.isShowing()) {
                showToast("数据更新失败\n请稍后再试", Toast.LENGTH_SHORT);
                finish();
                return;
            }
            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("读取失败，请稍后重试");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    finish();
                }
            });
        }
    }

    /**
     * Holds the activity for the inner classes, which pass it to Glide.with.
     */
    final Activity activity = this;

    @AfterViews
    public void initViews() {
        chargePriceAdapter = new ChargePriceAdapter();
        chargePriceAdapter.setQueryPriceRecyclerOnItemClickListener(new RecyclerOnItemClickListener<Integer>() {
            @Override
            public void onItemClick(Integer i) {
                // Before ticking the new cell, the tick on the previously selected cell is
                // cleared, found by the old price's index in the adapter list.
                if (selectedPrice != null) {
                    if (chargePriceAdapter.getChargePrices() == null) {
                        return;
                    }
                    int index = chargePriceAdapter.getChargePrices().indexOf(selectedPrice);
                    ChargePriceHolder chargePriceHolder = (ChargePriceHolder)(chargePrices.findViewHolderForAdapterPosition(index));
                    View v = chargePriceHolder.getView();
                    ImageView view = (ImageView) v.findViewById(R.id.select);
                    Glide.clear(view);
                }
                ChargePriceHolder chargePriceHolder = (ChargePriceHolder)(chargePrices.findViewHolderForAdapterPosition(i));
                View v = chargePriceHolder.getView();
                ImageView view = (ImageView) v.findViewById(R.id.select);
                Glide.with(activity)
                        .load(R.drawable.yes_tick)
                        .fitCenter()
                        .dontAnimate()
                        .into(view);
                YoYo.with(Techniques.BounceIn)
                        .duration(400)
                        .playOn(view);
                // The price is read from the adapter's list at the clicked index, the same list
                // the grid shows.
                selectedPrice = chargePriceAdapter.getChargePrices().get(i);
                // A coupon picked for the previous price is dropped, and the totals show the new one.
                if (select != null) {
                    select = null;
                    updateCouponArea();
                }
            }
        });
        // Two columns, with nested scrolling off so the grid scrolls together with the rest of the
        // screen.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        chargePrices.setLayoutManager(gridLayoutManager);
        chargePrices.setNestedScrollingEnabled(false);
        chargePrices.setAdapter(chargePriceAdapter);
        title.setText("萌豆充值");
        // Without a cached user, setup stops here: iwxapi stays null, no dialog is shown and
        // nothing is loaded.
        if (petQuestApplication.getCachedUser() == null) {
            return;
        }
        chargeInProgress = false;
        clearPaymethod();

        // The API is created without an app id and then registered with one.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");
        // updateUi dismisses this dialog on success and fail() turns it into the error dialog.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("正在更新数据...");
        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.show();
        updateData();
    }

    /**
     * Reloads only the price list, without coupons, and uses the same fail() path as updateData.
     */
    @Background
    public void updateQueryPrice() {
        ResponseTemp<ArrayList<QueryPrice>> response = petQuestApplication.getApi().getChargePrices();
        if(response == null) {
            fail();
            return;
        }
        if(response.getStatus().getError() != 0) {
            fail();
            return;
        }
        updateUi(response.getResult());
    }

    @UiThread
    public void updateUi(List<QueryPrice> prices) {
        // Replacing the list and calling notifyDataSetChanged rebinds every cell, and the shared
        // dialog is dismissed whichever one it currently is.
        chargePriceAdapter.setChargePrices(prices);
        chargePriceAdapter.notifyDataSetChanged();
        sweetAlertDialog.dismissWithAnimation();
    }

    @UiThread
    public void alipayOrderHandler(ResponseTemp<OrderBody> response) {
        // The order dialog is dismissed first; a missing response or an error code then ends with
        // a toast and clears the flag.
        sweetAlertDialog.dismissWithAnimation();
        if(response == null || response.getStatus().getError() != 0) {
            showToast("生成订单失败，请稍后再试", Toast.LENGTH_SHORT);
            chargeInProgress = false;
            return;
        }
        OrderBody body = response.getResult();
        alipayRun(body);
    }

    @Background
    public void alipayRun(OrderBody body) {
        // PayTask.pay blocks until the payment screen returns, so it runs on a background thread.
        PayTask alipay = new PayTask(this);
        String result = alipay.pay(body.getOrderBody());
        // The result is accepted if it contains either status marker or equals one of the two bare
        // codes; anything else, including null, goes on as a failure with no transId.
        if(result != null && (result.contains("resultStatus={9000}") || result.contains("resultStatus={8000}"))) {
            alipayPayResultHandler(body.getTransId());
            return;
        }
        if (TextUtils.equals(result, "9000") || TextUtils.equals(result, "8000")) {
            //Okay
            alipayPayResultHandler(body.getTransId());
        } else {
            //Failed
            alipayPayResultHandler(null);
        }
    }

    @UiThread
    public void alipayPayResultHandler(String transId) {
        // A null transId stands for a failed or cancelled payment and ends the chain.
        if(transId == null) {
            showToast("支付已取消", Toast.LENGTH_SHORT);
            chargeInProgress = false;
            return;
        }
        // A new non-cancelable progress dialog replaces the shared one while the server confirms
        // the order.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("正在确认支付结果");
        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
        alipayPayResultConfirm(transId);
    }
    @Background
    public void alipayPayResultConfirm(String transId) {
        // A null response becomes a null value, which the handler reports as a cancel.
        ResponseTemp<PureValue> response = petQuestApplication.getApi().checkOrderStatus(transId);
        alipayResultConfirmHandler(response == null ? null : response.getResult());
    }

    /**
     * The value must be a Boolean. False, or no answer, is reported as a cancel and clears the
     * in-progress flag. True refreshes the user, and the flag stays set.
     */
    @UiThread
    public void alipayResultConfirmHandler(PureValue value) {
        Boolean pay = value != null && (Boolean)(value.getValue());
        // The dialog is dismissed only if still showing, so a dialog already closed is left alone.
        if(sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.dismissWithAnimation();
        }
        if(!pay) {
            showToast("支付已取消", Toast.LENGTH_SHORT);
            chargeInProgress = false;
            return;
        }
        updateUser();
    }

    @Background
    public void updateUser() {
        petQuestApplication.updateCurrentUser();
    }

    @Background
    public void alipayOrder(PayBody payBody) {
        ResponseTemp<OrderBody> response = petQuestApplication.getApi().alipayOrder(payBody);
        alipayOrderHandler(response);
    }
}

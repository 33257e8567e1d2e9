/*
 * Runs the last screen of posting or paying for a pet question: it shows the price, the user's
 * balance, usable coupons and an answer-time seek bar, then posts the question, pays for it, or
 * both. At injection, readData refreshes the user and the price cache in the background and
 * installs the seek bar listener. After views are bound, initViews matches the question's price
 * against the cache and starts getData, which loads coupons and then runs updateCouponArea and
 * updateUi on the UI thread. updateUi sets hasEnougnBalance and rebinds the save button, and that
 * flag later decides whether post, postQuery and queryResponse go on to call pay. The fields
 * selected, best, allCoupon, hasEnougnBalance and sweetAlertDialog are written and read from both
 * background and UI threads.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Activity.Login.BindPhone_;
import com.talrevex.petquest.Activity.Transaction.Pay_;
import com.talrevex.petquest.Activity.etc.Coupon.CouponSelector_;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.System.SystemConstant;
import com.talrevex.petquest.domain.List.QueryPriceList;
import com.talrevex.petquest.domain.PayBody;
import com.talrevex.petquest.domain.PureValue;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryPrice;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.UploadedImage;
import com.talrevex.petquest.domain.UserCoupon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SupposeUiThread;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EFragment(R.layout.submit)
public class QuerySubmitFragment extends QueryFragment {

    public QuerySubmitFragment() {

    }

    /**
     * Both names are injected with the same Application instance, so calls through either reach
     * the same caches and API client.
     */
    @App
    PetQuestApplication application, petQuestApplication;

    /**
     * When this argument is set, the screen pays for an existing question; when it is null,
     * getQuery falls back to the application's current question, and submit posts it before
     * paying.
     */
    @FragmentArg
    Query query;

    @ViewById
    TextView price, balance, noBalanceText, payLater, couponName,
            discountPrice;

    @ViewById
    Button save;

    @ViewById
    ImageView pay_card, mdIcon;

    @ViewById
    DiscreteSeekBar speed;

    @ViewById
    TextView speedValue;

    @ViewById
    TextView isBest;

    @ViewById
    LinearLayout couponUse, toggle;

    @ViewById
    RelativeLayout bindPhone;

    /**
     * Written only by updateUi and false until updateUi first runs; postQuery, queryResponse and
     * queryResultHandler read it to decide whether to pay right after posting.
     */
    boolean hasEnougnBalance = false;

    QueryPrice queryPrice;

    /**
     * best is the cheapest coupon getData found. selected is the coupon sent with every payment;
     * it starts as best and is replaced by the coupon selector's result, and null means no coupon.
     */
    UserCoupon best, selected;

    /**
     * Filled only by loadPrices; price lookups elsewhere use the application's "queryprice" cache
     * instead.
     */
    List<QueryPrice> queryPriceList;


    List<UserCoupon> allCoupon;

    @ColorRes(R.color.white)
    int white;

    @ColorRes(R.color.text_red)
    int red;

    @Override
    public Fragment next() {
        // Returning null makes this the final step of the question flow.
        return null;
    }


    @Override
    public String getTitle() {
        return "支付提交";
    }

    @Click
    public void closeBindPhone() {
        bindPhone.setVisibility(View.GONE);
    }


    @Click
    public void bindText() {
        BindPhone_.intent(this).start();
    }

    @Override
    public boolean addToBackStack() {
        return true;
    }

    // Piecewise linear price multiplier for the requested answer time limit (hours)
    public double getRateForTimeLimit(Double timeLimit) {
        // The pieces meet at their boundaries: 24 h gives 1.0, 6 h gives 1.3, 3 h gives 1.5 and
        // 0.5 h gives 2.0, rising to 3.5 at 0. For example, 12 h gives 1.4 - 0.2 = 1.2, and 1 h
        // gives 2.1 - 0.2 = 1.9. timeLimit is unboxed by the first comparison, so it must not be
        // null.
        double rate = 1;
        if (timeLimit >= 24) {
            rate = 1;
        } else if (timeLimit >= 6) {
            rate = 1.4 - 1.0 / 60 * timeLimit;
        } else if (timeLimit >= 3) {
            rate = 1.7 - 1.0 / 15 * timeLimit;
        } else if (timeLimit >= 0.5) {
            rate = 2.1 - 0.2 * timeLimit;
        } else {
            rate = 3.5 - timeLimit * 3.0;
        }
        return rate;
    }

    @Click
    public void toggle() {
        // animate receives the visibility value from before the flip, so the animation starts from
        // the state being left; the flipped query is then written back, and any failure while
        // storing it is ignored.
        Query query = this.getQuery();
        this.animate(toggle, query.getPublicView());
        query.setPublicView(!query.getPublicView());
        try {
            application.setCurrentQuery(query);
        } catch (Exception e) {

        }
    }

    /**
     * Plays six animators together for 400 ms: the background and its overlay cross-fade, the
     * circle slides 25.5 dp, the label slides 23 dp the other way, and the label squeezes
     * horizontally and vertically to 0.3 at mid-run.
     */
    private void animate(LinearLayout toggle, boolean on) {
        ImageView bg = (ImageView) toggle.findViewById(R.id.pqToggleBg);
        ImageView circle = (ImageView) toggle.findViewById(R.id.pqToggleCircle);
        ImageView bgOverlay = (ImageView) toggle.findViewById(R.id.pqToggleBgOverlay);
        final TextView text = (TextView) toggle.findViewById(R.id.text);

        ObjectAnimator a1, a2, a3, a4, a5, a6;
        if (on) {
            a1 = ObjectAnimator.ofFloat(bgOverlay, "alpha", 1f, .8f, 0);
            a2 = ObjectAnimator.ofFloat(bg, "alpha", .0f, .8f, 1f);
            a3 = ObjectAnimator.ofFloat(circle, "translationX", .0f, Commons.dp2px(getActivity(), 25.5f));
            a4 = ObjectAnimator.ofFloat(text, "translationX", .0f, -Commons.dp2px(getActivity(), 23f));
        } else {
            a1 = ObjectAnimator.ofFloat(bgOverlay, "alpha", 0f, .8f, 1f);
            a2 = ObjectAnimator.ofFloat(bg, "alpha", 1f, .8f, 0f);
            a3 = ObjectAnimator.ofFloat(circle, "translationX", Commons.dp2px(getActivity(), 25.5f), .0f);
            a4 = ObjectAnimator.ofFloat(text, "translationX", -Commons.dp2px(getActivity(), 23f), 0f);
        }
        // The label swaps between its two texts once a4 passes 40% of its run, near the point
        // where the scale animators shrink it most, so the change is hard to see. Removing the
        // listener keeps it from swapping again on later frames.
        a4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() >= 0.4f) {
                    text.setText(text.getText().toString().equals("是") ? "否" : "是");
                    animation.removeAllUpdateListeners();
                }
            }
        });
        a5 = ObjectAnimator.ofFloat(text, "scaleX", 1f, .9f, .3f, .9f, 1f);
        a6 = ObjectAnimator.ofFloat(text, "scaleY", 1f, .9f, .3f, .9f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(a1, a2, a3, a4, a5, a6);

        set.setDuration(400);
        set.start();
    }

    @Background
    public void readData() {
        // Runs on a background thread, so these blocking calls refresh the cached user and price
        // list without holding up the UI.
        this.application.updateCurrentUser();

        // The "queryprice" cache is refreshed only when it is missing or empty.
        if (this.application.getQueryPriceCache().get("queryprice") == null || this.application.getQueryPriceCache().get("queryprice").size() == 0) {
            this.application.updateQueryPrice();
        }

        ResponseTemp<PureValue> booleanResponseTemp = this.application.getApi().allowHesitate();
        // A null response or a nonzero error code falls back to false, which turns off urgent
        // pricing. On success, the result value must be a Boolean for the cast to work.
        if (booleanResponseTemp != null && booleanResponseTemp.getStatus().getError() == 0) {
            this.allowHesitate((Boolean) booleanResponseTemp.getResult().getValue());
        } else {
            this.allowHesitate(false);
        }
    }

    /**
     * Installed on the UI thread. While the thumb moves, the multiplier label follows
     * getRateForTimeLimit, e.g. 6 shows "x1.3". When urgent service is not allowed, releasing the
     * thumb shows a toast and snaps the bar back to 24 hours at x1.0.
     */
    @UiThread
    public void allowHesitate(final Boolean allowHesitate) {
        this.speed.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                Double rate = QuerySubmitFragment.this.getRateForTimeLimit((double) value);
                QuerySubmitFragment.this.speedValue.setText(String.format("x%.1f", rate));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                if (!allowHesitate) {
                    Commons.showToast(seekBar.getContext(), "加急服务暂时不可用", Toast.LENGTH_SHORT);
                    speedValue.setText("x1.0");
                    seekBar.setProgress(24);
                }
            }
        });
    }

    @AfterInject
    public void afterInject() {
        // Starts the network reads at injection, before the views exist, so they run while the
        // layout is being built.
        this.readData();
    }

    private Query getQuery() {
        // Called again at each use instead of being cached, so without an argument every caller
        // sees whatever question the application currently holds.
        return query == null ? application.getCurrentQuery() : query;
    }

    @AfterViews
    public void initViews() {
        // The toggle label starts as "否" whatever the question's current visibility flag is.
        TextView ts = (TextView) toggle.findViewById(R.id.text);
        ts.setText("否");
        Glide.with(getActivity()).load(R.drawable.pay_xiaomengdou).dontAnimate().fitCenter().into(mdIcon);
        // If the price cache is still empty here because readData has not finished, the matching
        // step is skipped, but the rest of the setup still runs.
        List<QueryPrice> queryPrices = this.application.getQueryPriceCache().get("queryprice");
        if (queryPrices != null && this.getQuery() != null && this.getQuery().getPrice() != null) {
            Integer priceId = this.getQuery().getPrice().getId();
            if (priceId == null) {
                // A question price without an id returns here and skips the phone banner, the seek
                // bar setup and getData, so coupons and the balance are never shown.
                return;
            }

            // The cached entry with the same id replaces the question's price object in the
            // application's current question. This happens only when no question argument was
            // given, and a failure while doing it is ignored.
            for (QueryPrice price : queryPrices) {
                if (priceId.equals(price.getId())) {
                    this.queryPrice = price;
                    try {
                        if (query == null) {
                            application.updateCurrentQuery("price", price);
                        }
                    } catch (Exception e) {

                    }

                }
            }
        }


        if (this.application.getCachedUser().getRole() != null) {
            // The bind-phone banner appears only for users whose role id is 7 and whose phone is
            // missing or blank.
            if (this.application.getCachedUser().getRole().getId().equals(7) && (this.application.getCachedUser().getPhone() == null || this.application.getCachedUser().getPhone().trim().equals(""))) {
                this.bindPhone.setVisibility(View.VISIBLE);
            } else {
                this.bindPhone.setVisibility(View.GONE);
            }
        } else {
            this.bindPhone.setVisibility(View.GONE);
        }

        if (this.application.getCachedUser() != null) {
            // The seek bar runs from 1 to 24 hours and starts at 24, where the multiplier is 1.0;
            // its bubble shows the value as "<n>小时".
            this.speed.setMin(1);
            this.speed.setMax(24);

            this.speed.setProgress(24);

            this.speed.setTrackColor(this.red);
            this.speed.setScrubberColor(this.red);
            this.speed.setThumbColor(this.red, this.red);

            this.speed.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                @Override
                public int transform(int value) {
                    return value;
                }

                @Override
                public boolean useStringTransform() {
                    return true;
                }

                @Override
                public String transformToString(int value) {
                    return String.format("%d小时", value);
                }
            });

            Glide.with(getActivity())
                    .load(R.drawable.pay_card)
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .fitCenter()
                    .into(this.pay_card);

            // getData is started after the seek bar is configured because updateCouponArea, which
            // it triggers, may lock the bar at 24.
            this.getData();
        }

    }


    @Background
    public void getData() {
        // The coupon request is keyed by the price id, and the returned map is read back with that
        // same id.
        Integer priceId = this.getQuery().getPrice().getId();
        // updateUi below reads the cached prices, which readData may not have fetched yet.
        if (this.application.getQueryPriceCache().get("queryprice") == null) {
            this.application.updateQueryPrice();
        }

        ResponseTemp<Map<Integer, List<UserCoupon>>> mapResponseTemp = this.application.getApi().listAvailableCoupon(String.valueOf(priceId));
        if (mapResponseTemp != null && mapResponseTemp.getStatus().getError() == 0 && mapResponseTemp.getResult() != null) {
            this.allCoupon = mapResponseTemp.getResult().get(priceId);
            if (this.allCoupon != null) {
                // Keeps the coupon with the lowest preview price; on a tie the earlier one stays.
                // For example, previews of 30, 20 and 20 select the first 20. A coupon already in
                // selected also takes part in the comparison.
                for (UserCoupon coupon : this.allCoupon) {
                    if (this.selected == null) {
                        this.selected = coupon;
                    }

                    if (this.selected.getPreview().getPrice() > coupon.getPreview().getPrice()) {
                        this.selected = coupon;
                    }
                }
                this.best = this.selected;
            }
            // UI updates follow only a successful response; on failure the price and balance
            // labels are left as they are.
            this.updateCouponArea();
            this.updateUi();
        } else {
            this.fail();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @UiThread
    public void fail() {
        Commons.showToast(getActivity(), "获取可用优惠券时失败", Toast.LENGTH_SHORT);
    }

    @Click
    public void charge() {
        Pay_.intent(getActivity()).start();
    }

    @UiThread
    public void getChargePriceFail() {
        Commons.showToast(getActivity(), "无法获取萌豆价格，请在网络良好的地方重试", Toast.LENGTH_SHORT);
    }

    @UiThread
    public void noResponseHandler() {
        Commons.showToast(getActivity(), "网络错误，更新萌豆余额失败，请稍后在询问历史中重新支付萌豆", Toast.LENGTH_SHORT);
    }

    SweetAlertDialog sweetAlertDialog;

    @SupposeUiThread
    protected void checkProgress() {
        // The handler is created on the first call and bound to the thread that call runs on, so
        // it posts the polling callbacks back to that thread.
        if (handler == null) {
            handler = new Handler();
        }
        // Polls once per second until the current question's image list is null or empty, and only
        // then posts the question.
        if (application.getCurrentQuery().getImages() == null || application.getCurrentQuery().getImages().size() <= 0) {
            postQuery();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkProgress();
                }
            }, 1000);
        }
    }

    Handler handler;

    @Click
    public void submit() {
        Query query = getQuery();
        // Without an argument, the question is new: it is posted once its images are done and may
        // then be paid for. With an argument, the existing question is paid directly, at its
        // target price when it has one and otherwise at its price, with the selected coupon.
        if (this.query == null) {
            sweetAlertDialog = new SweetAlertDialog(getActivity());
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setTitleText("正在提交问题...");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
            checkProgress();
        } else {
            sweetAlertDialog = new SweetAlertDialog(getActivity());
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setTitleText("正在支付...");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
            PayBody payBody = new PayBody();
            payBody.setRelativeId(query.getId());
            payBody.setCoupon(selected);
            payBody.setQueryPrice(query.getTargetPrice() != null ? query.getTargetPrice() : query.getPrice());
            payBody.setUser(petQuestApplication.getCachedUser());
            pay(payBody, query);
        }
    }

    @UiThread
    public void postQueryErrorHandler(ResponseTemp response) {
        // The progress dialog may not exist when this runs, so it is dismissed only if present. A
        // null response means no reply, and it gets a generic network message.
        if (sweetAlertDialog != null) {
            sweetAlertDialog.dismissWithAnimation();
        }
        if (response == null) {
            Commons.showToast(getActivity(), "网络错误，问题提交失败，请在网络良好时重新提交", Toast.LENGTH_SHORT);
        } else {
            Commons.showToast(getActivity(), response.getStatus().getMessage(), Toast.LENGTH_SHORT);
        }
    }

    @Background
    public void postQuery() {
        Query currentQuery = getQuery();
        // Each uploaded image is written into the content as [img]url[/img]. The question object
        // itself is changed before it is posted.
        if (currentQuery.getUploadedImages() != null) {
            for (UploadedImage uploadedImage : currentQuery.getUploadedImages()) {
                currentQuery.setContent(currentQuery.getContent() + "[img]" + uploadedImage.getImgUrl() + "[/img]");
            }
        }
        ResponseTemp<Query> query = petQuestApplication.getApi().postQuery(currentQuery);
        if (query == null || query.getStatus().getError() != 0) {
            postQueryErrorHandler(query);
        } else {
            ResponseTemp<Object> payResult = null;
            // Payment runs only when updateUi found the balance enough. The new id comes from the
            // server's reply, and the price is the question's own price, not its target price.
            // payResult stays null when no payment was attempted.
            if (query.getStatus().getError() == 0 && hasEnougnBalance) {
                PayBody payBody = new PayBody();
                payBody.setQueryPrice(getQuery().getPrice());
                payBody.setRelativeId(query.getResult().getId());
                payBody.setCoupon(selected);
                if (selected == null) {
                    // The time limit is sent only without a coupon: a coupon locks the seek bar at
                    // 24.
                    payBody.setAlterTimeLimit((double) speed.getProgress());
                }
                payBody.setUser(petQuestApplication.getCachedUser());
                payResult = petQuestApplication.getApi().pay(payBody);
            }
            queryResultHandler(query, payResult);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Background
    public void loadPrices() {
        // Failures are quiet: a null response or result leaves the previous list in place.
        ResponseTemp<ArrayList<QueryPrice>> response = petQuestApplication.getApi().getQueryPriceList();
        List<QueryPrice> queryPrices = response == null ? null : response.getResult();
        if (queryPrices != null) {
            this.queryPriceList = queryPrices;
        }
    }

    @ViewById
    TextView realPrice;


    /**
     * Has three states. With coupons and one selected, it shows the coupon, marks it as best when
     * it equals best, locks the seek bar at 24, and shows the coupon's preview price and the
     * amount saved. For example, an original price of 50 and a preview of 35 show 35 and "已节省15".
     * With coupons but none selected, the bar is unlocked and the original price is shown. With no
     * coupons, the coupon row is disabled.
     */
    @UiThread
    public void updateCouponArea() {
        Query query = this.getQuery();
        Integer originalPrice = null;
        if (query != null) {
            originalPrice = query.getPrice().getPrice();
        } else {
            originalPrice = this.getQuery().getPrice().getPrice();
        }


        if (this.allCoupon != null && this.allCoupon.size() != 0) {
            if (this.selected != null) {
                this.couponUse.setEnabled(true);
                this.couponUse.setVisibility(View.VISIBLE);
                this.couponName.setText(this.selected.getReadable().get("couponName"));
                if (this.best != null && this.best.equals(this.selected)) {
                    this.isBest.setVisibility(View.VISIBLE);
                } else {
                    this.isBest.setVisibility(View.GONE);
                }

                // 优惠券区域
                //noinspection ResourceType
                this.discountPrice.setVisibility(View.VISIBLE);
                this.speed.setEnabled(false);
                this.speed.setProgress(24);
                this.speedValue.setText("x1.0");
                this.realPrice.setText(String.valueOf(this.selected.getPreview().getPrice()));
                this.discountPrice.setText("已节省" + String.valueOf(originalPrice - this.selected.getPreview().getPrice()));

            } else {
                this.couponUse.setEnabled(true);
                this.couponUse.setVisibility(View.VISIBLE);
                this.couponName.setText("未使用优惠券");
                this.isBest.setVisibility(View.GONE);
                this.speed.setEnabled(true);
                this.realPrice.setText(String.valueOf(originalPrice));
                this.discountPrice.setVisibility(View.GONE);
            }
        } else {
            this.couponName.setText("无可用优惠券");
            this.couponUse.setEnabled(false);
            this.isBest.setVisibility(View.GONE);
            this.realPrice.setText(String.valueOf(originalPrice));
        }
    }

    @Click
    public void couponUse() {
        // The coupon list is passed to the selector, and the result comes back under the
        // COUPON_QUERY_SELECT request code to onResult.
        CouponSelector_.intent(this).coupons((Serializable) this.allCoupon).startForResult(SystemConstant.COUPON_QUERY_SELECT);
    }

    @OnActivityResult(SystemConstant.COUPON_QUERY_SELECT) // 优惠券所断的Result
    public void onResult(@OnActivityResult.Extra UserCoupon coupon) {
        // updateUi runs first so that the balance check uses the new coupon's price before the
        // coupon area is redrawn.
        this.selected = coupon;
        this.updateUi();

        this.updateCouponArea();
    }

    @Click
    public void payLater() {

        sweetAlertDialog = new SweetAlertDialog(getActivity());
        sweetAlertDialog.setTitleText("正在提交中");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.show();
        // Posts without its own balance check; queryResponse still pays right after posting if
        // hasEnougnBalance is true.
        post(this.getQuery());
    }


    @UiThread
    public void updateUi() {
        final Activity activity = this.getActivity();
        Query query = this.getQuery();
        // Closes any progress dialog left over from an earlier submit or payment, because this
        // method also runs after a coupon change.
        if (this.sweetAlertDialog != null && this.sweetAlertDialog.isShowing()) {
            this.sweetAlertDialog.dismissWithAnimation();
        }

        int balance = this.petQuestApplication.getCachedUser().getBalance();
        QueryPrice currentPrice = query.getPrice();
        // The current price is looked up by equality in the cached "queryprice" list, and the
        // list's own entry is used. A price the list no longer holds is used as the query has it.
        QueryPriceList queryPrices = (QueryPriceList) this.application.getQueryPriceCache().get("queryprice");
        // The cache must hold a QueryPriceList for this cast to work, and it must not be null
        // here.
        QueryPrice listPrice = queryPrices.contains(currentPrice) ? queryPrices.get(queryPrices.indexOf(currentPrice)) : currentPrice;
        QueryPrice targetPrice = query.getTargetPrice();
        int price;
        // With a target price, the amount due is the difference between the two list prices. For
        // example, a current price of 20 and a target of 50 give 30. Without one, the amount is
        // the full list price.
        if (targetPrice != null) {
            QueryPrice targetPrice1 = queryPrices.contains(targetPrice) ? queryPrices.get(queryPrices.indexOf(targetPrice)) : targetPrice;
            price = targetPrice1.getPrice() - listPrice.getPrice();
        } else {
            price = listPrice.getPrice();
        }

        // With a coupon selected, the balance is compared with the coupon's preview price instead
        // of the computed price.
        if (this.selected == null) {
            this.hasEnougnBalance = balance >= price;
        } else {
            this.hasEnougnBalance = balance >= this.selected.getPreview().getPrice();
        }

        // 更新
        this.price.setText(String.valueOf(price));
        this.balance.setText(String.valueOf(balance));


        // The save button's listener is replaced on every call, so its action follows the latest
        // balance check: open the recharge screen when the balance is short, or show a progress
        // dialog and post when it is enough.
        if (!this.hasEnougnBalance) {
            this.save.setText("充值萌豆");
            this.noBalanceText.setText("萌豆余额不足！");
            this.payLater.setVisibility(View.VISIBLE);
            this.noBalanceText.setTextColor(red);
            this.save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pay_.intent(activity).start();
                }
            });
        } else {
            this.noBalanceText.setText("萌豆余额");
            this.payLater.setVisibility(View.GONE);
            this.noBalanceText.setTextColor(white);

            this.save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sweetAlertDialog = new SweetAlertDialog(activity);
                    sweetAlertDialog.setTitleText("正在提交中");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    sweetAlertDialog.show();
                    post(QuerySubmitFragment.this.getQuery());
                }
            });
        }
    }

    @Background
    public void post(Query query) {

        // A question without a target price is posted as new, and queryResponse decides whether to
        // pay. A question with a target price is paid at that price for its existing id, and
        // nothing is posted. Unlike postQuery, this path does not add image tags to the content.
        if (query.getTargetPrice() == null) {
            ResponseTemp<Query> responseTemp = petQuestApplication.getApi().postQuery(query);
            queryResponse(responseTemp);
        } else {
            PayBody payBody = new PayBody();
            payBody.setUser(petQuestApplication.getCachedUser());
            payBody.setQueryPrice(query.getTargetPrice());
            payBody.setCoupon(selected);
            payBody.setRelativeId(query.getId());
            pay(payBody, query);
        }
    }

    @Background
    public void pay(PayBody payBody, Query query) {
        // After a successful payment, the question is fetched again so the current question
        // reflects the server. If that fetch fails, the local copy is marked paid with 'Y'
        // instead. Both cases set firstEnter before storing. payResultHandler runs whether or not
        // the payment succeeded.
        ResponseTemp<Object> payResult = petQuestApplication.getApi().pay(payBody);
        if (payResult != null && payResult.getStatus().getError() == 0) {
            ResponseTemp<Query> responseTemp = application.getApi().getQuery(query.getId());
            if (responseTemp == null || responseTemp.getStatus().getError() != 0) {
                query.setFirstEnter(true);
                query.setPaid('Y');
                application.setCurrentQuery(query);
            } else {
                Query query1 = responseTemp.getResult();
                query1.setFirstEnter(true);
                application.setCurrentQuery(query1);
            }
        }
        payResultHandler(payResult, query);
    }

    @UiThread
    public void payResultHandler(ResponseTemp<Object> responseTemp, Query dest) {
        final Activity activity = getActivity();
        // sweetAlertDialog must already exist, because every path into pay creates it first.
        if (sweetAlertDialog.isShowing()) {
            sweetAlertDialog.dismissWithAnimation();
        }
        // A null result closes the activity after a long toast. Success opens the finish screen
        // and closes the activity. A server error only shows its message, so the user stays on
        // this screen.
        if (responseTemp == null) {
            Commons.showToast(getActivity(), "网络异常，请稍后在主页的进行中询问列表中重新支付", Toast.LENGTH_LONG);
            activity.finish();
        } else {
            if (responseTemp.getStatus().getError() == 0) {
                Commons.showToast(getActivity(), "支付成功！", Toast.LENGTH_SHORT);
                NewQueryFinish_.intent(getActivity())
                        .start();
                activity.finish();
            } else {
                Commons.showToast(getActivity(), responseTemp.getStatus().getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }

    @UiThread
    public void queryResponse(ResponseTemp<Query> responseTemp) {
        final Activity activity = getActivity();
        // The progress dialog opened by the caller is reused: on failure it turns into an error
        // dialog with a confirm button instead of closing.
        if (responseTemp == null) {
            sweetAlertDialog.setTitleText("网络错误");
            sweetAlertDialog.setContentText("请稍后重试");
            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);

            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                }
            });
            sweetAlertDialog.setConfirmText("好的");

        } else if (responseTemp.getStatus().getError() == 0) {
            sweetAlertDialog.dismissWithAnimation();
            Query query = responseTemp.getResult();
            query.setFirstEnter(true);
            Commons.showToast(getActivity(), "询问提交成功", Toast.LENGTH_SHORT);
            // After a successful post, the user pays at once when the balance was enough, and pay
            // then handles navigation. Otherwise the new question is stored as current and the
            // finish screen opens.
            if (hasEnougnBalance) {

                PayBody payBody = new PayBody();
                payBody.setUser(petQuestApplication.getCachedUser());
                payBody.setQueryPrice(query.getPrice());
                payBody.setCoupon(selected);
                payBody.setRelativeId(responseTemp.getResult().getId());
                pay(payBody, responseTemp.getResult());
            } else {
                Query query1 = responseTemp.getResult();
                query1.setFirstEnter(true);
                application.setCurrentQuery(query1);
                NewQueryFinish_.intent(getActivity()).start();
                activity.finish();
            }
        } else {
            sweetAlertDialog.setTitleText("错误");
            sweetAlertDialog.setContentText(responseTemp.getStatus().getMessage());
            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);

            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                }
            });
            sweetAlertDialog.setConfirmText("好的");

        }
    }

    @UiThread
    public void queryResultHandler(ResponseTemp<Query> query, ResponseTemp<Object> pay) {
        // Maps the outcome of postQuery. Posted and paid: store the question and open the finish
        // screen. Posted but payment refused: show the payment error. Posted with a short balance:
        // open the finish screen without storing. Posted with no payment reply: show a warning.
        // Anything else: show the server's message for the post. This method never closes the
        // activity.
        if (query == null) {
            Commons.showToast(getActivity(), "提交问题失败，请稍后重试", Toast.LENGTH_SHORT);
        } else if (hasEnougnBalance && query.getStatus().getError() == 0 && pay != null && pay.getStatus().getError() == 0) {

            if (sweetAlertDialog != null) {
                sweetAlertDialog.dismissWithAnimation();
            }
            Commons.showToast(getActivity(), "问题提交成功！", Toast.LENGTH_SHORT);
            Query q = query.getResult();
            q.setFirstEnter(true);
            this.application.setCurrentQuery(q);
            NewQueryFinish_.intent(getActivity()).start();

        } else if (query.getStatus().getError() == 0 && hasEnougnBalance && pay != null && pay.getStatus().getError() != 0) {

            if (sweetAlertDialog != null) {
                sweetAlertDialog.dismissWithAnimation();
            }
            Commons.showToast(getActivity(), pay.getStatus().getMessage(), Toast.LENGTH_SHORT);
        } else if (!hasEnougnBalance && query.getStatus().getError() == 0) {
            if (sweetAlertDialog != null) {
                sweetAlertDialog.dismissWithAnimation();
            }
            Commons.showToast(getActivity(), "问题提交成功，请稍后支付", Toast.LENGTH_SHORT);
            NewQueryFinish_.intent(getActivity()).start();
        } else if (hasEnougnBalance && query.getStatus().getError() == 0 && pay == null) {
            if (sweetAlertDialog != null) {
                sweetAlertDialog.dismissWithAnimation();
            }
            Commons.showToast(getActivity(), "问题已提交，支付过程中出现错误，请稍后查看该询问单支付状态", Toast.LENGTH_SHORT);
        } else {
            if (sweetAlertDialog != null) {
                sweetAlertDialog.dismissWithAnimation();
            }
            Commons.showToast(getActivity(), query.getStatus().getMessage(), Toast.LENGTH_SHORT);
        }
    }


}

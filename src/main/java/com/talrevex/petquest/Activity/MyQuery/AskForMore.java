/*
 * Posts a follow-up question on the application's current query, paid from the user's balance with
 * an optional coupon. After the views are bound, getPrice loads the follow-up price and the
 * coupons for that price id on a background thread, and updateUi picks the cheapest coupon as the
 * default and checks the price against the cached user's balance. onResume refreshes the user and
 * repeats that check, and onResult applies a coupon the user picked in the selector. On submit,
 * uploadAll shrinks and uploads each picked photo, appends the photos to the typed text as [img]
 * tags, posts the reply, then reloads the query and opens its page. The fields queryPrice,
 * coupons, select and best are shared between the UI-thread and background methods.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.talrevex.petquest.Activity.Transaction.Pay_;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.Activity.etc.Coupon.CouponSelector_;
import com.talrevex.petquest.Components.GridViewAdapter;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.System.SystemConstant;
import com.talrevex.petquest.domain.PostObject.QueryReplyObject;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryPrice;
import com.talrevex.petquest.domain.QueryReply;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.UploadedImage;
import com.talrevex.petquest.domain.User;
import com.talrevex.petquest.domain.UserCoupon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.springframework.util.Base64Utils;

/**
 * AndroidAnnotations generates the AskForMore_ subclass, which binds the annotated fields and runs
 * the annotated methods on their threads, so intents and class names must use AskForMore_, as
 * couponUse does.
 */
@EActivity(R.layout.askformore)
public class AskForMore extends UserInfoActivity {
    @Bean
    GridViewAdapter adapter;

    @ViewById
    LinearLayout couponUse;

    @ViewById
    LinearLayout couponPreview;

    @ViewById
    TextView realPrice;

    @ViewById
    TextView discountPrice;

    @ViewById
    TextView useCouponName;

    @ViewById
    TextView bestCoupon;

    /**
     * Maps a price id to the coupons usable at that price. It stays null if the coupon request in
     * getPrice fails, and it is only read with queryPrice.getId() as the key.
     */
    Map<Integer, List<UserCoupon>> coupons;

    @App
    PetQuestApplication petQuestApplication;
    /**
     * Kept in step with the input box by content(). It starts empty so that a photo-only reply
     * still builds a body.
     */
    String content = "";
    @ViewById
    TextView title;
    @ViewById
    TextView balance;
    @ViewById
    LinearLayout submit;

    /**
     * Null until getPrice succeeds; updateUi and updateBalanceUi skip every price and balance
     * check while it is null.
     */
    QueryPrice queryPrice;

    @ViewById
    GridView photoList;
    @ViewById
    ImageView pay_card;
    @ViewById
    ImageView mdIcon;
    @ViewById
    TextView price;

    @ViewById
    TextView balanceStr;

    @ColorRes(R.color.text_red)
    int red;

    @ColorRes(R.color.white)
    int white;

    @ViewById
    TextView submitStr;
    /**
     * Opens the top-up page. When the user returns, onResume refreshes the user and runs the
     * balance check again.
     */
    @Click
    public void charge() {
        Pay_.intent(this)
                .start();
    }

    /**
     * File paths from the photo picker, or null until photos are picked. Each pick replaces the
     * whole list.
     */
    List<String> photos;
    /**
     * Index of the photo being uploaded, reset at the start of uploadAll and passed to
     * publishProgress.
     */
    int c = 0;
    /**
     * Successful uploads, in the order of photos; uploadAll turns them into [img] tags.
     */
    List<UploadedImage> imageList = new ArrayList<UploadedImage>();


    /**
     * Coupon applied to the reply; null means none. updateUi only defaults it to best while it is
     * null, so the user's own pick survives a later refresh.
     */
    UserCoupon select = null;
    UserCoupon best = null;

    /**
     * The coupon row is made visible only when coupons holds the current price id, so on a click
     * both coupons and queryPrice are set. The list goes to the selector together with this class
     * name, and the result comes back under ASKFORMORE_COUPON_SELECT.
     */
    @Click
    public void couponUse() {
        List<UserCoupon> all = coupons.get(queryPrice.getId());
        CouponSelector_.intent(this).coupons((Serializable) all).className(AskForMore_.class.getName()).startForResult(SystemConstant.ASKFORMORE_COUPON_SELECT);
    }

    /**
     * A null coupon clears the selection and restores the full price. Example: with a price of 30
     * and a coupon preview of 20, the screen shows 20 and "saved 10", and a balance of 25 enables
     * submit.
     */
    @OnActivityResult(SystemConstant.ASKFORMORE_COUPON_SELECT)
    public void onResult(@OnActivityResult.Extra UserCoupon coupon) {
        select = coupon;
        if (select != null && best != null) {
            if (select.getId() == best.getId()) {
                bestCoupon.setVisibility(View.VISIBLE);
            } else {
                bestCoupon.setVisibility(View.GONE);
            }
        } else {
            bestCoupon.setVisibility(View.GONE);
        }
        useCouponName.setText(select != null ? select.getReadable().get("couponName") : "未使用优惠券");
        realPrice.setText(select != null ? String.valueOf(select.getPreview().getPrice()) : String.valueOf(queryPrice.getPrice()));
        if (select != null) {
            couponPreview.setVisibility(View.VISIBLE);
            useCouponName.setText(select.getReadable().get("couponName"));
            realPrice.setText(String.valueOf(select.getPreview().getPrice()));
            discountPrice.setText(String.format("已节省%d萌豆", queryPrice.getPrice() - select.getPreview().getPrice()));
        } else {
            useCouponName.setText("未使用优惠券");
            couponPreview.setVisibility(View.GONE);
        }
        //检查余额
        int balance = petQuestApplication.getCachedUser().getBalance();
        int price = queryPrice.getPrice();
        if (select != null) {
            price = select.getPreview().getPrice();
        }
        // A cheaper coupon enables submit again.
        if (price > balance) {
            balanceStr.setText("萌豆余额不足！");
            submit.setEnabled(false);
            submitStr.setText("萌豆不足");
        } else {
            balanceStr.setText("萌豆余额");
            submit.setEnabled(true);
            submitStr.setText("提交追问");
        }
    }

    SweetAlertDialog sweetAlertDialog;

    /**
     * Stores the new intent so later getIntent() calls see it, since the existing instance is
     * reused.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reply needs the current query's id, so without one the screen closes.
        if (petQuestApplication.getCurrentQuery() != null && petQuestApplication.getCurrentQuery().getId() != null) {
            if (sweetAlertDialog == null) {
                sweetAlertDialog = new SweetAlertDialog(this);
            }
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setTitleText("正在更新");
            sweetAlertDialog.setCancelable(false);
            updateBalance();
        } else {
            showToast("无法获取到询问单状态，请稍后重试", Toast.LENGTH_SHORT);
            finish();
        }
    }

    /**
     * updateCurrentUser runs off the UI thread. Its result, which may be null on failure, is
     * handed to the UI thread.
     */
    @Background
    public void updateBalance() {
        User user = petQuestApplication.updateCurrentUser();
        updateBalanceUi(user);
    }

    /**
     * Also called from updateUi with the cached user. A null user turns a showing dialog into an
     * error whose confirm closes the screen; with no dialog showing, only a toast appears and the
     * screen stays.
     */
    @UiThread
    public void updateBalanceUi(User user) {
        // Captured for the listener below, where this refers to the listener and not the activity.
        Activity activity = this;
        if (user == null) {
            if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
                sweetAlertDialog.setTitleText("错误");
                sweetAlertDialog.setContentText("更新萌豆余额失败，请稍后重试");
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        activity.finish();
                    }
                });
            } else {
                Commons.showToast(activity, "更新萌豆余额失败，请稍后重试", Toast.LENGTH_SHORT);
                return;
            }
        } else if (queryPrice != null) {
            //检查余额
            int balance = petQuestApplication.getCachedUser().getBalance();
            int price = queryPrice.getPrice();
            if (select != null) {
                price = select.getPreview().getPrice();
            }
            // A top-up (this runs on each resume) enables submit again.
            if (price > balance) {
                balanceStr.setText("萌豆余额不足！");
                submit.setEnabled(false);
                submitStr.setText("萌豆不足");
            } else {
                balanceStr.setText("萌豆余额");
                submit.setEnabled(true);
                submitStr.setText("提交追问");
            }
        }
    }

    /**
     * Keeps content in step with the input so that uploadAll can read it from a background thread.
     */
    @AfterTextChange(R.id.content)
    public void content(TextView tv, Editable s) {
        content = s.toString();
    }

    /**
     * With no cached user nothing is loaded. With a user but no current query the screen closes.
     */
    @AfterViews
    public void initViews() {
        if (petQuestApplication.getCachedUser() != null) {
            Glide.with(this).load(R.drawable.pay_card).fitCenter().into(pay_card);
            if (petQuestApplication.getCurrentQuery() == null) {
                showToast("无法获取到询问单状态，请稍后重试", Toast.LENGTH_SHORT);
                finish();
            } else {
                getPrice();
                title.setText("追问问题");
                int myBalance = petQuestApplication.getCachedUser().getBalance();
                // Shows the cached balance at once; updateUi writes it again once the price is
                // known.
                balance.setText(String.valueOf(myBalance));
            }
        }
    }

    @Background
    public void getPrice() {
        // If the price request returns null or an error, nothing further happens and updateUi is
        // not called.
        ResponseTemp<QueryPrice> res = petQuestApplication.getApi().getPriceAskForMore();
        if (res != null && res.getStatus().getError() == 0) {
            queryPrice = res.getResult();
            ResponseTemp<Map<Integer, List<UserCoupon>>> couponS = petQuestApplication.getApi().listAvailableCoupon(String.valueOf(queryPrice.getId()));
            // A failed coupon request still reaches updateUi with coupons left null, which hides
            // the coupon rows.
            if (couponS != null && couponS.getStatus().getError() == 0) {
                coupons = couponS.getResult();
            } else {
                showToast(couponS == null ? "获取优惠券失败" : couponS.getStatus().getMessage(), Toast.LENGTH_SHORT);
            }
            updateUi();
        }
    }

    @UiThread
    public void updateUi() {
        // Closes the progress dialog that onResume may have set up.
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.dismissWithAnimation();
        }
        if (queryPrice != null) {
            //检查余额
            int balance = petQuestApplication.getCachedUser().getBalance();
            int price = queryPrice.getPrice();
            this.price.setText(String.valueOf(price));
            this.balance.setText(String.valueOf(balance));
            // This branch only disables submit. Enabling it again is left to updateBalanceUi.
            if (price > balance) {
                balanceStr.setText("萌豆余额不足！");
                submit.setEnabled(false);
                submitStr.setText("萌豆不足");
            }
            //显示优惠券
            if (coupons != null && coupons.containsKey(queryPrice.getId())) {
                Glide.with(this).load(R.drawable.pay_damengdou).fitCenter().into(mdIcon);
                List<UserCoupon> couponS = coupons.get(queryPrice.getId());
                if (couponS != null && couponS.size() != 0) {
                    couponUse.setVisibility(View.VISIBLE);
                    couponPreview.setVisibility(View.VISIBLE);
                    // best ends as the first coupon with the lowest preview price, the biggest
                    // saving. An equal price does not replace the earlier one.
                    for (UserCoupon coupon : couponS) {
                        if (best == null) {
                            best = coupon;
                        }
                        if (best.getPreview().getPrice() > coupon.getPreview().getPrice()) {
                            best = coupon;
                        }
                    }
                    // The first load makes the cheapest coupon the selection. A coupon the user
                    // picked earlier is kept.
                    if (select == null) {
                        select = best;
                    }
                    if (select != null && best != null) {
                        if (select.getId() == best.getId()) {
                            bestCoupon.setVisibility(View.VISIBLE);
                        } else {
                            bestCoupon.setVisibility(View.GONE);
                        }
                    } else {
                        bestCoupon.setVisibility(View.GONE);
                    }
                    useCouponName.setText(select.getReadable().get("couponName"));
                    realPrice.setText(String.valueOf(select.getPreview().getPrice()));
                    // Example: a price of 30 and a preview price of 18 show "saved 12".
                    discountPrice.setText(String.format("已节省%d萌豆", queryPrice.getPrice() - select.getPreview().getPrice()));
                    // The balance is checked again against the price with the chosen coupon.
                    updateBalanceUi(petQuestApplication.getCachedUser());
                }
            } else {
                couponUse.setVisibility(View.GONE);
                couponPreview.setVisibility(View.GONE);
            }
        } else {
            // Shows a loading label until a price arrives.
            price.setText("获取中");
        }


    }

    /**
     * Starts the photo picker, with the camera offered as a source.
     */
    @Click
    public void addphoto() {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        // Up to 9 photos can be picked. The request code must match onPhotosPicked().
        intent.setPhotoCount(9);
        intent.setShowCamera(true);
        startActivityForResult(intent, SystemConstant.ASK_FOR_MORE_PHOTO);
    }

    @OnActivityResult(SystemConstant.ASK_FOR_MORE_PHOTO)
    public void onPhotosPicked(Intent data) {
        if (data != null) {
            photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photos.size() != 0) {
                photoList.setVisibility(View.VISIBLE);
                adapter.setImgUri(photos);
                View view = adapter.getView(0, null, photoList);
                // Measures the first cell with unspecified width and height; its natural height is
                // used for every row.
                view.measure(0, 0);
                int height = view.getMeasuredHeight();
                int lines = photos.size() / photoList.getNumColumns();
                if (photoList.getNumColumns() * lines != photos.size()) {
                    lines++;
                }
                height = height * lines;
                ViewGroup.LayoutParams layoutParams = photoList.getLayoutParams();
                layoutParams.height = height;
                photoList.setLayoutParams(layoutParams);
                adapter.notifyDataSetChanged();
                photoList.requestLayout();
            } else {
                photoList.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A new dialog is shown before the background upload starts, so publishProgress and the result
     * handlers have a dialog on screen to update.
     */
    @Click
    public void submit() {
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("正在提交中");
        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
        uploadAll();
    }

    /**
     * Runs on a background thread: each photo is decoded at reduced size, compressed to JPEG and
     * uploaded as a base64 data URL. Then the reply is posted, and on success the query is
     * reloaded.
     */
    @Background
    public void uploadAll() {
        // A submit after a failed one starts over: the list, the counter and the typed text.
        imageList.clear();
        c = 0;
        String body = content;
        if (photos != null) {
            for (String uri : photos) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without loading any pixels.
                options.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(uri, options);
                int width = options.outWidth;
                int height = options.outHeight;
                float sampleRate = 0;
                // Above 800×800 the rate is the shorter side / 800: 4000×3000 gives 3.75.
                if (width * height > 40 * 40 * 400) {
                    if (width > height) {
                        sampleRate = height * 1.0f / 800;
                    } else {
                        sampleRate = width * 1.0f / 800;
                    }
                }
                // The rate is truncated: 3.75 becomes 3. A rate below 2, such as 1000×900 → 1.125
                // → 1, leaves the default inSampleSize, so the photo decodes at full size.
                int finalRate = (int) sampleRate;
                BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                if (finalRate >= 2) {
                    sampleOptions.inSampleSize = finalRate;
                }
                bitmap = BitmapFactory.decodeFile(uri, sampleOptions);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                bitmap.recycle();
                // The data URL is sent to uploadImage under the key "imgUrl".
                String dataurl = "data:image/jpg;base64," + Base64Utils.encodeToString(baos.toByteArray());
                try {
                    baos.close();
                    Map<String, String> im = new HashMap<>();
                    im.put("imgUrl", dataurl);
                    ResponseTemp<UploadedImage> upload = petQuestApplication.getApi().uploadImage(im);
                    // An image the server refuses is left out of the reply. A null response shows
                    // the failure toast and stops, so the reply is not sent without the photo.
                    if (upload == null) {
                        fail();
                        return;
                    } else if (upload.getStatus().getError().equals(0)) {
                        imageList.add(upload.getResult());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Progress is posted after each photo, whether or not the server accepted it.
                publishProgress(c);
                c++;
            }
        }
        // Each upload is appended after the text in upload order: "hi" with one image becomes
        // "hi[img]url[/img]".
        if (imageList != null) {
            for (UploadedImage e : imageList) {
                body = body + "[img]" + e.getImgUrl() + "[/img]";
            }
        }
        QueryReplyObject reply = new QueryReplyObject();
        reply.setOwner(petQuestApplication.getCachedUser());
        reply.setQuery(petQuestApplication.getCurrentQuery());
        reply.setContent(body);
        ResponseTemp<QueryReply> res = null;
        // With a selected coupon the reply goes through replyCoupon with the coupon's id;
        // otherwise it goes through reply.
        if (select != null) {
            res = petQuestApplication.getApi().replyCoupon(select.getId(), reply);
        } else {
            res = petQuestApplication.getApi().reply(reply);
        }
        if (res != null && res.getStatus().getError() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sweetAlertDialog.setTitleText("提交成功！");
                    sweetAlertDialog.setContentText("正在更新询问单");
                }
            });
            // Refreshes the user before reloading the query so that later screens read the updated
            // account.
            petQuestApplication.updateCurrentUser();
            ResponseTemp<Query> queryResponseTemp = petQuestApplication.getApi().getQuery(petQuestApplication.getCurrentQuery().getId());
            if (queryResponseTemp != null && queryResponseTemp.getStatus().getError() == 0) {
                Query query = queryResponseTemp.getResult();
                // The reloaded query replaces the one held by the application and is written to
                // the local database before its page opens.
                petQuestApplication.setCurrentQuery(query);
                try {
                    petQuestApplication.getQueryDao().createOrUpdate(query);
                    final Activity activity = this;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sweetAlertDialog.dismissWithAnimation();
                            MyQuerySingleView_.intent(activity).query(query).start();
                            activity.finish();
                        }
                    });
                } catch (SQLException e) {
                    // On a database error the exception is only reported to analytics, and the
                    // dialog and this screen stay as they are.
                    MobclickAgent.reportError(this, e);
                }
            } else {
                // The reply is posted; the query page opens with the query held and loads it
                // itself.
                final Activity activity = this;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sweetAlertDialog.dismissWithAnimation();
                        MyQuerySingleView_.intent(activity).query(petQuestApplication.getCurrentQuery()).start();
                        activity.finish();
                    }
                });
            }
        } else {
            // An effectively final copy that the Runnable can capture.
            ResponseTemp<QueryReply> finalRes = res;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The error dialog leaves the screen open, so the user can submit again;
                    // uploadAll resets its own state on each run.
                    sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("错误，请稍后重试");
                    if (finalRes == null) {
                        sweetAlertDialog.setContentText("网络错误");
                    } else {
                        sweetAlertDialog.setContentText(finalRes.getStatus().getMessage());
                    }
                    sweetAlertDialog.setConfirmText("好的");
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                }
            });
        }
    }

    @UiThread
    public void fail() {
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.dismiss();
        }
        showToast("上传失败，请稍后再试", Toast.LENGTH_SHORT);
    }


    @UiThread
    public void publishProgress(int c) {
        float progressValue = c + 0.5f;
        float total = photos.size();
        sweetAlertDialog.setContentText("正在上传第" + String.valueOf(c + 1) + "张");
        sweetAlertDialog.getProgressHelper().setProgress(progressValue / total);
    }

    @Click
    public void back() {
        onBackPressed();
    }

    @Background
    public void updateQuery(Integer id) {
        petQuestApplication.getApi().getQuery(id);
    }
}

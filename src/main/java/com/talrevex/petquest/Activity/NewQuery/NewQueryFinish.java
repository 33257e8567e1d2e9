/*
 * Screen shown after a query is created. It makes the passed query the application's current query
 * and sets up the WeChat and Weibo share clients. Each share button shows a progress dialog and
 * fetches a gift for the current query in the background. It then builds a web page message
 * linking to that gift and, back on the UI thread, closes the dialog and hands the message to the
 * client app; failed fetches go to fail. Back, skip and viewQuery all lead to the current query's
 * single view, and Weibo results come back through onNewIntent to onResponse.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talrevex.petquest.Activity.MyQuery.MyQuerySingleView_;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.CouponGift;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.ResponseTemp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.query_finish)
public class NewQueryFinish extends UserInfoActivity implements IWeiboHandler.Response {
  
  /**
   * Holds the current query that this screen shows, shares and opens, along with the cached user
   * and the API client.
   */
  @App
  PetQuestApplication  application;
  @Extra
  Query                query;
  @ViewById
  TextView             title;
  @ViewById
  ImageView            queryFinishImage;
  @ViewById
  ImageView            queryFinishIcon;
  IWXAPI               iwxapi;      // 微信api
  /**
   * Replaced on each share tap; the result handlers and fail close it only if it is still showing.
   */
  SweetAlertDialog     dialog;
  /**
   * Created in initViews; onNewIntent also uses it to read Weibo results.
   */
  IWeiboShareAPI       weiboAPI;
  
  @Click
  public void viewQuery() {
    MyQuerySingleView_.intent(this).query(application.getCurrentQuery()).start();
    finish();
  }
  
  @Click
  public void skip() {
    viewQuery();
  }
  
  @AfterViews
  public void initViews() {
    title.setText("提问成功");
    // A query handed on by the submit screen becomes the current one that this screen shows.
    if (query != null) {
      application.setCurrentQuery(query);
    }
    // 微信分享 (the share buttons need the APIs with or without a user)
    iwxapi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
    iwxapi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
    // 微博分享
    weiboAPI = WeiboShareSDK.createWeiboAPI(NewQueryFinish.this, "WEIBO_APP_KEY_PLACEHOLDER");
    // The app is registered only when Weibo is installed; sharewb and sharewb_ check installation
    // again.
    if (weiboAPI.isWeiboAppInstalled()) {
      weiboAPI.registerApp();
    }
    if (application.getCachedUser() != null) {
      Glide.with(this).load(R.drawable.query_finish_icon).dontAnimate().fitCenter().into(queryFinishIcon);
      Glide.with(this).load(R.drawable.query_finish_image).dontAnimate().fitCenter().into(queryFinishImage);
      // Needs a current query, either from the extra above or set earlier; if the query has no
      // appetite, it is flagged first-enter and stored back.
      Query query = application.getCurrentQuery();
      if (query.getAppetite() == null) {
        query.setFirstEnter(true);
      }
      application.setCurrentQuery(query);
    }
  }
  
  @Click
  public void sharewx() {
    if (!iwxapi.isWXAppInstalled())
      Toast.makeText(getBaseContext(), "未安装微信，无法分享", Toast.LENGTH_SHORT).show();
    else {
      SendMessageToWX.Req req = new SendMessageToWX.Req();
      // WXSceneSession sends the page to a chat; sharepyq sends the same message to
      // WXSceneTimeline.
      req.scene = SendMessageToWX.Req.WXSceneSession;
      dialog = new SweetAlertDialog(NewQueryFinish.this);
      dialog.setTitleText("正在获取礼包");
      dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
      dialog.show();
      shareWXbackground(req);
    }
  }
  
  @Click
  public void sharepyq() {
    if (!iwxapi.isWXAppInstalled())
      Toast.makeText(getBaseContext(), "未安装微信，无法分享", Toast.LENGTH_SHORT).show();
    else {
      SendMessageToWX.Req req = new SendMessageToWX.Req();
      req.scene = SendMessageToWX.Req.WXSceneTimeline;
      dialog = new SweetAlertDialog(NewQueryFinish.this);
      dialog.setTitleText("正在获取礼包");
      dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
      dialog.show();
      shareWXbackground(req);
    }
  }
  
  public ResponseTemp<CouponGift> getGift() {
    return application.getApi().getGiftForQuery(application.getCurrentQuery().getId());
  }
  
  /**
   * Back opens the query view like skip, instead of returning to the previous screen.
   */
  @Override
  public void onBackPressed() {
    viewQuery();
  }
  
  @Click
  public void sharewb() {
    if (!weiboAPI.isWeiboAppInstalled()) {
      Toast.makeText(getBaseContext(), "未安装微博客户端，无法分享到微博", Toast.LENGTH_SHORT).show();
    } else {
      dialog = new SweetAlertDialog(NewQueryFinish.this);
      dialog.setTitleText("正在获取礼包");
      dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
      dialog.show();
      sharewbBackground();
    }
  }
  
  @UiThread
  public void fail(ResponseTemp r) {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismissWithAnimation();
    }
    if (r == null) {
      showToast("网络错误，请稍后重试", Toast.LENGTH_SHORT);
    } else {
      showToast(r.getStatus().getMessage(), Toast.LENGTH_SHORT);
    }
  }
  
  @Background
  public void sharewbBackground() {
    WeiboMultiMessage message = new WeiboMultiMessage();
    WebpageObject object = new WebpageObject();
    ResponseTemp<CouponGift> responseTemp = getGift();
    // Error 0 counts as success; a null or failed response goes to fail, which closes the dialog.
    if (responseTemp != null && responseTemp.getStatus().getError() == 0) {
      CouponGift couponGift = responseTemp.getResult();
      object.title = couponGift.getShareTitle();
      object.actionUrl = "http://www.giftshare.example/gift/" + couponGift.getGiftHash();
      object.identify = "identifier";
      // Html.fromHtml turns the HTML description into plain text for the share card.
      object.description = Html.fromHtml(couponGift.getShareDescription()).toString();
      message.mediaObject = object;
      Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.query_finish_icon);
      int width = icon.getWidth();
      int height = icon.getHeight();
      // shrink the thumbnail so its longer side is about 300px
      if (width * height > 90000) {
        if (width > height) {
          height = height / (width / 300);
          width = 300;
        } else {
          width = width / (height / 300);
          height = 300;
        }
        // ThumbnailUtils scales and center-crops to that size; the full bitmap is recycled since
        // only the thumbnail is sent.
        Bitmap thumb = ThumbnailUtils.extractThumbnail(icon, width, height);
        icon.recycle();
        object.setThumbImage(thumb);
      } else {
        object.setThumbImage(icon);
      }
      SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
      // The current time in milliseconds serves as the transaction id of this request.
      request.transaction = String.valueOf(System.currentTimeMillis());
      request.multiMessage = message;
      sharewb_(request);
    } else {
      fail(responseTemp);
    }
    
  }
  
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The Weibo client returns its result in a new intent, which handleWeiboResponse passes to
    // onResponse.
    weiboAPI.handleWeiboResponse(intent, this);
  }
  
  @Override
  public void onResponse(BaseResponse baseResponse) {
    // Only codes 0 and 2 show a toast; any other code shows nothing.
    switch (baseResponse.errCode) {
      case 0:
        Commons.showToast(NewQueryFinish.this, "分享成功", Toast.LENGTH_SHORT);
        break;
      case 2:
        Commons.showToast(NewQueryFinish.this, "分享失败，请稍后再试", Toast.LENGTH_SHORT);
        break;
    }
  }
  
  @UiThread
  public void sharewb_(SendMultiMessageToWeiboRequest request) {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismissWithAnimation();
    }
    // Installation is checked again because the Weibo app may have been removed during the gift
    // fetch.
    if (!weiboAPI.isWeiboAppInstalled()) {
      Commons.showToast(NewQueryFinish.this, "未安装微博APP，无法分享", Toast.LENGTH_SHORT);
    } else {
      weiboAPI.sendRequest(NewQueryFinish.this, request);
    }
    
  }
  
  @Background
  public void shareWXbackground(SendMessageToWX.Req req) {
    WXWebpageObject webpage = new WXWebpageObject();
    ResponseTemp<CouponGift> responseTemp = getGift();
    if (responseTemp != null && responseTemp.getStatus().getError() == 0) {
      webpage.webpageUrl = "http://www.giftshare.example/gift/" + responseTemp.getResult().getGiftHash();
      WXMediaMessage msg = new WXMediaMessage();
      msg.mediaObject = webpage;
      msg.title = Html.fromHtml(responseTemp.getResult().getShareTitle()).toString();
      msg.description = Html.fromHtml(responseTemp.getResult().getShareDescription()).toString();
      // If decoding or setting the thumbnail throws, the handler gets null and shows the resource
      // error instead of sending.
      try {
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.query_finish_icon);
        msg.setThumbImage(thumb);
        req.message = msg;
        shareWXresultHandler(req);
      } catch (Exception e) {
        shareWXresultHandler(null);
      }
    } else {
      fail(responseTemp);
    }
    
  }
  
  @UiThread
  public void shareWXresultHandler(SendMessageToWX.Req r) {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismissWithAnimation();
    }
    if (r == null) {
      showToast("获取资源失败，请稍后再试", Toast.LENGTH_SHORT);
    } else {
      // Hands the request to the WeChat app; its share result does not come back through this
      // class.
      iwxapi.sendReq(r);
    }
  }
}

/*
 * Shows one blog article, loaded by id, in a WebView with favourite and share buttons that slide
 * away while the page is touched. initViews opens a progress dialog and starts updateData on a
 * background thread. Its result reaches updateUi on the UI thread, which replaces the blog field
 * and dismisses the dialog; otherwise noResponseHandler closes the screen. Favourite, unfavourite
 * and the WeChat and Weibo shares each do their network work on a background thread and hand the
 * result to a UI-thread method. The blog field is shared by all of them, so actions after updateUi
 * use the server copy.
 */
package com.talrevex.petquest.Activity.Blog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.Activity.Home.Home_;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Blog;
import com.talrevex.petquest.domain.ResponseTemp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;

/**
 * Implements the Weibo response callback so that share results come back to this screen through
 * onNewIntent.
 */
@EActivity(R.layout.blogview)
public class BlogView extends BaseActivity implements IWeiboHandler.Response {

    /**
     * Comes in through the starting intent; only its id is used to load, and updateUi then
     * replaces it with the server copy.
     */
    @Extra
    Blog blog;
    @ViewById
    TextView time;
    @ViewById
    ImageView avatar;
    @ViewById
    TextView userName;
    @ViewById
    WebView webView;
    @ViewById
    ImageView fav;
    @ViewById
    ImageView share;

    @DrawableRes(R.drawable.blog_faved)
    Drawable faved;
    @DrawableRes(R.drawable.blog_fav)
    Drawable unfaved;

    @App
    PetQuestApplication application;
    SweetAlertDialog dialog;
    /**
     * Whether the fav and share buttons are shown; a touch-down plays the hide animations only
     * while this is true.
     */
    Boolean favVisible;
    /**
     * Time in milliseconds before which the buttons stay hidden; each touch-down moves it two
     * seconds ahead, and visible compares the clock against it.
     */
    Long showFavAt;

    IWXAPI iwxapi;
    IWeiboShareAPI weiboAPI;

    @Click
    public void back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @AfterViews
    public void initViews() {
        // Without a blog, the blog section of home is opened and this screen finishes; finish does
        // not stop the method, so the lines below still run and updateData's null handling ends
        // the screen.
        if (blog == null) {
            Home_.intent(this).startFragment("Blog").start();
            finish();
        }
        Glide.with(this).load(R.drawable.blog_fav).dontAnimate().into(fav);
        Glide.with(this).load(R.drawable.blog_share).dontAnimate().into(share);
        //favBtnVisible
        favVisible = true;

        //Loading dialog
        dialog = new SweetAlertDialog(this);
        // The dialog stays up until updateUi either dismisses it or turns it into an error prompt.
        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText("载入中");
        dialog.show();

        //load data
        updateData();

        //wechat init
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        weiboAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // Registration is skipped when the Weibo client is absent; the share click checks for the
        // client again before sending.
        if (weiboAPI.isWeiboAppInstalled()) {
            weiboAPI.registerApp();
        }

        //share fav button
        showFavAt = Long.valueOf(0);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down hides both buttons and holds them hidden for two seconds; a
                // touch-up schedules visible, which runs two seconds later. Returning false leaves
                // the event to the WebView, so it still scrolls.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //去掉fab
                    showFavAt = System.currentTimeMillis() + 2000;
                    if (favVisible) {
                        YoYo.with(Techniques.SlideOutDown).duration(500).playOn(fav);
                        YoYo.with(Techniques.FadeOut).duration(500).playOn(fav);
                        YoYo.with(Techniques.SlideOutDown).duration(500).playOn(share);
                        YoYo.with(Techniques.FadeOut).duration(500).playOn(share);
                    }
                    favVisible = false;

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    visible();
                }
                return false;
            }
        });
    }

    @UiThread(delay = 2000)
    public void visible() {
        // Shows the buttons only if no touch-down came after the one that scheduled this call.
        // Example: a down at t=0 sets showFavAt to 2000, and an up at 500 runs this at 2500, so
        // they show. A second down at 1000 would move showFavAt to 3000, so the call at 2500 does
        // nothing and the call from the later touch-up shows them.
        if (System.currentTimeMillis() > showFavAt) {
            favVisible = true;
            YoYo.with(Techniques.SlideInUp).duration(500).playOn(fav);
            YoYo.with(Techniques.FadeIn).duration(500).playOn(fav);
            YoYo.with(Techniques.SlideInUp).duration(500).playOn(share);
            YoYo.with(Techniques.FadeIn).duration(500).playOn(share);
        }
    }

    @Click
    public void fav() {

        // Favouriting needs a logged-in user. The fav or unfav choice uses blog.isFaved(), which
        // updateUi replaces with the server copy and the fav and unfav results keep current.
        if (application.getCachedUser() == null) {
            Commons.showToast(this, "请先登陆再收藏", Toast.LENGTH_SHORT);
        } else if (!blog.isFaved()) {
            favBlog();
        } else {
            unFavBlog();
        }
    }

    @Click
    public void share() {

        // A bottom sheet with three targets; each target checks that its client app is installed
        // before sharing.
        final Dialog dialog = new Dialog(this, R.style.dialog);//弹出分享栏
        View root = LayoutInflater.from(this).inflate(R.layout.share_popup, null);

        LinearLayout sharewb = root.findViewById(R.id.sharewb);
        LinearLayout sharewx = root.findViewById(R.id.sharewx);
        LinearLayout sharepyq = root.findViewById(R.id.sharepyq);

        //weibo
        sharewb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (weiboAPI.isWeiboAppInstalled()) {
                    sharewbBackground();
                } else {
                    Commons.showToast(getBaseContext(), "未安装微博客户端，无法分享到微博", Toast.LENGTH_SHORT);
                }
                // The Weibo target closes the sheet even when the client is missing, while the two
                // WeChat targets keep it open in that case.
                dialog.dismiss();
            }
        });

        //wechat
        sharewx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iwxapi.isWXAppInstalled()) {
                    sharewx();
                    dialog.dismiss();
                } else {
                    Commons.showToast(getBaseContext(), "未安装微信，无法使用分享功能", Toast.LENGTH_SHORT);
                }
            }
        });

        //wechat moments
        sharepyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iwxapi.isWXAppInstalled()) {
                    sharepyq();
                    dialog.dismiss();
                } else {
                    Commons.showToast(getBaseContext(), "未安装微信，无法使用分享功能", Toast.LENGTH_SHORT);
                }
            }
        });

        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);//底部出现
        int width = (int) getResources().getDimension(R.dimen.fill_screen);
        int height = (int) getResources().getDimension(R.dimen.share_popup_height);
        dialog.setContentView(root);
        dialog.show();//显示分享栏
        dialog.getWindow().setLayout(width, height);

    }


    @Background
    public void favBlog() {
        // Runs off the UI thread; the response, or null, goes to favBlogResult on the UI thread.
        ResponseTemp<Blog> remote = application.getApi().favBlog(blog.getId(), blog);
        favBlogResult(remote);
    }

    @Background
    public void unFavBlog() {
        ResponseTemp<Blog> remote = application.getApi().unFavBlog(blog);
        unFavBlogResult(remote);
    }

    @UiThread
    public void favBlogResult(ResponseTemp<Blog> remote) {
        // A null response changes neither the flag nor the icon. Error codes 0 and 2 both mark the
        // blog faved, so the next click unfavourites; any other code shows the server message and
        // leaves the flag unchanged.
        if (remote == null) {
            Commons.showToast(this, "网络异常，请在网络良好时重试", Toast.LENGTH_SHORT);
        } else if (remote.getStatus().getError() == 0) {
            Commons.showToast(this, "收藏文章成功", Toast.LENGTH_SHORT);
            blog.setFaved(true);
            Glide.with(this).load(R.drawable.blog_faved).dontAnimate().into(fav);
        } else if (remote.getStatus().getError() == 2) {
            blog.setFaved(true);
            showToast(remote.getStatus().getMessage(), Toast.LENGTH_SHORT);
            Glide.with(this).load(R.drawable.blog_faved).dontAnimate().into(fav);
        } else {
            showToast(remote.getStatus().getMessage(), Toast.LENGTH_SHORT);
            Glide.with(this).load(R.drawable.blog_faved).dontAnimate().into(fav);
        }
    }

    @UiThread
    public void unFavBlogResult(ResponseTemp<Blog> remote) {
        // Mirrors favBlogResult: codes 0 and 2 clear the faved flag so the next click favourites
        // again, and a null response changes nothing.
        if (remote == null) {
            Commons.showToast(this, "网络异常，请在网络良好时重试", Toast.LENGTH_SHORT);
        } else if (remote.getStatus().getError() == 0) {
            Commons.showToast(this, "取消收藏文章成功", Toast.LENGTH_SHORT);
            blog.setFaved(false);
            Glide.with(this).load(R.drawable.blog_fav).dontAnimate().into(fav);
        }else if (remote.getStatus().getError() == 2) {
            blog.setFaved(false);
            showToast(remote.getStatus().getMessage(), Toast.LENGTH_SHORT);
            Glide.with(this).load(R.drawable.blog_fav).dontAnimate().into(fav);
        } else {
            showToast(remote.getStatus().getMessage(), Toast.LENGTH_SHORT);
            Glide.with(this).load(R.drawable.blog_fav).dontAnimate().into(fav);
        }
    }

    @UiThread
    public void updateUi(Blog newBlog) {
        // Any null in the server copy, such as a missing owner or content, lands in the catch. The
        // catch turns the progress dialog into an error prompt whose confirm button closes the
        // screen.
        try {
            blog = newBlog;
            userName.setText(newBlog.getOwner().getDisplayname());
            Glide.with(this).load(Commons.getUrl(newBlog.getOwner().getAvatar())).dontAnimate().fitCenter().into(avatar);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            time.setText(simpleDateFormat.format(newBlog.getCreateTime()));
            // Each img tag gets full width and auto height so pictures fit the screen. Src paths
            // starting with /upload, in double or single quotes, are made absolute, since the page
            // is loaded with a null base URL that could not resolve them.
            String finalHtml = newBlog.getContent().replaceAll("<img\\s+", "<img style=\"width:100%;height:auto\" ").
                    replaceAll("src=\"/upload", "src=\"http://cdn.pawclinic.example/upload").
                    replaceAll("src='/upload", "src='http://cdn.pawclinic.example/upload");
            webView.loadDataWithBaseURL(null, finalHtml, "text/html", "utf-8", null);
            // Only the faved icon is set here; the unfaved icon was already loaded in initViews.
            if (newBlog.isFaved()) {
                Glide.with(this).load(R.drawable.blog_faved).dontAnimate().into(fav);
            }
            dialog.dismissWithAnimation();
        } catch (NullPointerException e) {
            final Activity activity = this;
            dialog.setTitleText("网络错误");
            dialog.setContentText("请稍后重试");
            dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            dialog.setCancelable(false);
            dialog.setConfirmText("好的");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    activity.finish();
                }
            });
        }

    }

    @Background
    public void updateData() {
        try {
            // A null response makes remote.getResult throw. That, a null blog field and a null
            // result all end in noResponseHandler, which closes the screen.
            ResponseTemp<Blog> remote = application.getApi().getBlog(blog.getId());
            Blog temp = remote.getResult();
            if (temp == null) {
                noResponseHandler();
            } else {
                updateUi(temp);
            }
        } catch (NullPointerException e) {
            noResponseHandler();
        }

    }

    @UiThread
    public void noResponseHandler() {
        Commons.showToast(this, "连接宠物助手服务器失败，请稍后再试", Toast.LENGTH_SHORT);
        finish();
    }

    //wechat share
    @Background
    public void shareWXbackground(SendMessageToWX.Req req) {
        // Builds a link card for the article by its id; Html.fromHtml strips markup so that plain
        // text goes into the title and description.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.pawclinic.example/blog/article/" + blog.getId();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = Html.fromHtml(blog.getTitle()).toString();
        msg.description = Html.fromHtml(blog.getSummary()).toString();

        try {
            // The title image is downloaded on this background thread as the thumbnail. Any
            // exception passes null on, so the UI shows a toast and nothing is sent.
            URL url = new URL(Commons.getUrl(blog.getTitleImg()).toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();

            Bitmap thumb = BitmapFactory.decodeStream(is);

            msg.setThumbImage(thumb);

            req.message = msg;
            shareWXresultHandler(req);

        } catch (Exception e) {

            shareWXresultHandler(null);
        }
    }

    @UiThread
    public void shareWXresultHandler(SendMessageToWX.Req req) {
        if (req == null) {
            Commons.showToast(this, "获取资源失败，请稍后再试", Toast.LENGTH_SHORT);
        } else {
            iwxapi.sendReq(req);
        }
    }

    /**
     * Shares to a single WeChat chat; sharepyq differs only in the scene, which posts to Moments.
     */
    public void sharewx() {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = SendMessageToWX.Req.WXSceneSession;
        shareWXbackground(req);
    }

    @Background
    public void sharewbBackground() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        //处理文本信息
        WebpageObject webpage = new WebpageObject();
        webpage.title = blog.getTitle();
        webpage.actionUrl = "http://www.pawclinic.example/blog/article/" + blog.getId();
        webpage.identify = "identifier";
        webpage.description = Html.fromHtml(blog.getSummary()).toString();
        weiboMessage.mediaObject = webpage;
        //处理图片信息
        String temp = blog.getTitleImg();
        // A title image path without http gets the site host prefixed; a path containing http is
        // used as it is.
        if (!temp.contains("http")) {
            temp = "http://www.pawclinic.example" + blog.getTitleImg();
        }
        try {
            URL url = new URL(temp);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap thumb = BitmapFactory.decodeStream(is);
            // Data that is no image is shared without a thumbnail, as a failed fetch is.
            if (thumb == null) {
                throw new IOException("the title image could not be decoded");
            }
            int width = thumb.getWidth();
            int height = thumb.getHeight();
            //图片的总面积大于300*300时，将图片长边缩放为300
            if ((height * width) > (300 * 300)) {
                if (width > height) {
                    height = height / (width / 300);
                    width = 300;
                } else {
                    width = width / (height / 300);
                    height = 300;
                }
            }
            // extractThumbnail returns a new bitmap, so the full-size one is recycled at once to
            // free its memory.
            Bitmap resized = ThumbnailUtils.extractThumbnail(thumb, width, height);
            thumb.recycle();
            webpage.setThumbImage(resized);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // Sending happens back on the UI thread, where the installed check is repeated before the
        // request goes to the client.
        sharewb(request);

    }

    @UiThread
    public void sharewb(SendMultiMessageToWeiboRequest request) {
        if (!weiboAPI.isWeiboAppInstalled()) {
            Commons.showToast(this, "未安装微博APP，无法分享", Toast.LENGTH_SHORT);
        } else {
            weiboAPI.sendRequest(this, request);
        }
    }

    public void sharepyq() {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        shareWXbackground(req);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        weiboAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Only success and failure get a toast; any other code shows nothing.
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Commons.showToast(this, "分享成功", Toast.LENGTH_SHORT);
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Commons.showToast(this, "分享失败，请稍后再试", Toast.LENGTH_SHORT);
                break;
        }
    }
}

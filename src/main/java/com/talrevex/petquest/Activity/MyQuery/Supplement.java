/*
 * Lets the user add text and photos to an existing query, and shows the original query text and
 * its images above the input. Picked photo paths arrive in onPhotosPicked, and the typed text is
 * tracked by content. A submit shows a progress dialog, then uploadAll runs in the background and
 * uploads the photos one by one, reporting each through publishProgress. It then sends the text
 * with [img] tags for the uploaded images, as a supplement when the query has no replies and as a
 * reply otherwise. Results come back on the UI thread through responseHandler or fail, and both
 * close the dialog that submit created.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.Components.GridViewAdapter;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.System.SystemConstant;
import com.talrevex.petquest.domain.PostObject.QueryReplyObject;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryReply;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.UploadedImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.Base64Utils;

@EActivity(R.layout.supplement)
public class Supplement extends UserInfoActivity {
  /**
   * Supplies the cached user and the API client for the upload, supplement and reply calls.
   */
  @App
  PetQuestApplication  petQuestApplication;
  @ViewById
  TextView             original;
  @ViewById
  TextView             title;
  @Bean
  GridViewAdapter      photoListAdapter;
  @Bean
  GridViewAdapter      originalAdapter;
  @ViewById
  GridView             photoList;
  @ViewById
  GridView             originalPhotoList;
  @Extra
  Query                query;
  /**
   * Latest text of the input field, kept current by content; uploadAll copies it once when it
   * starts.
   */
  String               text        = "";
  /**
   * Uploaded images in upload order; images whose upload returned an error status are left out.
   */
  List<UploadedImage>  imageList   = new ArrayList<UploadedImage>();
  /**
   * Index of the photo just uploaded; it is passed to publishProgress before it is incremented.
   */
  int                  c           = 0;
  /**
   * Created by each submit before uploadAll starts, because publishProgress updates it without a
   * null check.
   */
  SweetAlertDialog     sweetAlertDialog;
  /**
   * Paths from the last pick; each pick replaces the whole list, and it stays null until a pick
   * returns data.
   */
  ArrayList<String>    photos;
  
  // 返回
  @Click
  public void back() {
    onBackPressed();
  }
  
  @Click
  public void addphoto() {
    PhotoPickerIntent intent = new PhotoPickerIntent(Supplement.this);
    // Up to 8 photos. The request code must match the @OnActivityResult handler below.
    intent.setPhotoCount(8);
    intent.setShowCamera(true);
    startActivityForResult(intent, SystemConstant.SUPPLEMENT_NEW_PHOTO);
  }
  
  /**
   * The dialog is shown before the background upload starts, so progress updates have a dialog to
   * write to.
   */
  @Click
  public void submit() {
    sweetAlertDialog = new SweetAlertDialog(Supplement.this);
    sweetAlertDialog.setTitleText("正在保存...");
    sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
    sweetAlertDialog.show();
    uploadAll();
  }
  
  /**
   * Bound by its name to the view with id content, so text always holds what uploadAll will send.
   */
  @AfterTextChange
  public void content(TextView tv, Editable text) {
    this.text = text.toString();
  }
  
  /**
   * A null response means the call failed outright; error 0 means success; any other status shows
   * the server's message and keeps the form for another try.
   */
  @UiThread
  public void responseHandler(ResponseTemp r) {
    if (r == null) {
      if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
        sweetAlertDialog.dismissWithAnimation();
      }
      showToast("网络错误，请稍后重试", Toast.LENGTH_SHORT);
    } else {
      if (r.getStatus().getError() == 0) {
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
          sweetAlertDialog.dismissWithAnimation();
        }
        showToast("补充成功", Toast.LENGTH_SHORT);
        // On success, opens the single view of the same query and finishes, so back does not
        // return to this form.
        MyQuerySingleView_.intent(this).query(query).start();
        finish();
      } else {
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
          sweetAlertDialog.dismissWithAnimation();
        }
        showToast(r.getStatus().getMessage(), Toast.LENGTH_SHORT);
      }
    }
  }
  
  /**
   * A null intent leaves photos and the grid as they were.
   */
  @OnActivityResult(SystemConstant.SUPPLEMENT_NEW_PHOTO)
  public void onPhotosPicked(Intent data) {
    if (data != null) {
      photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
      if (photos.size() >= 3) {
      }
      if (photos.size() != 0) {
        photoList.setVisibility(View.VISIBLE);
        photoListAdapter.setImgUri(photos);
        // measure one item to size the grid to its full height
        View temp = photoListAdapter.getView(0, null, photoList);
        temp.measure(0, 0);
        int height = temp.getMeasuredHeight();
        // Rounds rows up: 5 photos in 3 columns give 5 / 3 = 1, and 3 * 1 != 5, so there are 2
        // rows and the grid is 2 item heights tall, with no spacing added.
        int line = photos.size() / photoList.getNumColumns();
        if ((photoList.getNumColumns() * line) != photos.size()) {
          line += 1;
        }
        height = height * line;
        LayoutParams lp = photoList.getLayoutParams();
        lp.height = height;
        photoList.setLayoutParams(lp);
        photoListAdapter.notifyDataSetChanged();
        photoList.requestLayout();
      } else {
        photoList.setVisibility(View.GONE);
      }
      photoListAdapter.notifyDataSetChanged();
    }
  }
  
  @Override
  protected void onNewIntent(Intent intent) {
    // Stores the new intent so later getIntent() calls return it.
    setIntent(intent);
    
  }
  
  @AfterViews
  public void initViews() {
    title.setText("补充询问");
    // Views are filled only when getCachedUser() is non-null.
    if (petQuestApplication.getCachedUser() != null) {
      photoList.setAdapter(photoListAdapter);
      // The original images are those Commons.extractImages finds in the query content; with none,
      // the original grid gets no adapter and keeps its layout visibility.
      List<String> images = Commons.extractImages(query.getContent());
      if (images != null && images.size() != 0) {
        originalPhotoList.setAdapter(originalAdapter);
        originalAdapter.setImgUri(images);
        originalAdapter.notifyDataSetChanged();
        if (images.size() != 0) {
          View temp = originalAdapter.getView(0, null, originalPhotoList);
          temp.measure(0, 0);
          int height = temp.getMeasuredHeight();
          int line = images.size() / originalPhotoList.getNumColumns();
          if ((originalPhotoList.getNumColumns() * line) != images.size()) {
            line += 1;
          }
          // Adds the gaps between rows: 5 images in 3 columns give 2 rows, so the height is 2 item
          // heights plus 1 vertical spacing.
          height = height * line + (originalPhotoList.getVerticalSpacing() * (line - 1));
          LayoutParams lp = originalPhotoList.getLayoutParams();
          lp.height = height;
          originalPhotoList.setLayoutParams(lp);
          originalPhotoList.setVisibility(View.VISIBLE);
          originalPhotoList.requestLayout();
        } else {
          originalPhotoList.setVisibility(View.GONE);
        }
      }
      // Shows the query content as returned by Commons.removeTags, apart from the images shown in
      // the grid.
      original.setText(Commons.removeTags(query.getContent()));
    }
  }
  
  /**
   * Runs off the UI thread. Each photo is downscaled, encoded as JPEG at quality 70, sent as a
   * base64 data URL, and stored in imageList in upload order. A submit after a failed one starts
   * over: the list, the counter and the typed text are taken afresh.
   */
  @Background
  public void uploadAll() {
    imageList.clear();
    c = 0;
    String content = text;
    if (photos != null) {
      for (String path : photos) {
        Options option = new Options();
        // This first decode reads only the size into option, without loading pixels.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, option);
        int width = option.outWidth;
        int height = option.outHeight;
        float rate = 0f;
        // The shorter side sets the ratio, and only above 800 * 800 pixels: 3000x2000 gives 2000 /
        // 800 = 2.5, while 1200x900 gives 1.125.
        if (width * height > (800 * 800)) {
          if (width > height) {
            rate = height * 1.0f / 800;
          } else {
            rate = width * 1.0f / 800;
          }
        }
        Options option2 = new Options();
        // The ratio is truncated, so 2.5 becomes inSampleSize 2 and decodes 3000x2000 at about
        // 1500x1000; a ratio under 2 (such as 1.125) decodes at full size.
        if ((int) rate >= 2) {
          option2.inSampleSize = (int) rate;
        }
        Bitmap temp = BitmapFactory.decodeFile(path, option2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        temp.compress(CompressFormat.JPEG, 70, out);
        // The bitmap is recycled once its JPEG bytes are in out, since only the bytes are sent.
        temp.recycle();
        String dataurl = "data:image/jpg;base64," + Base64Utils.encodeToString(out.toByteArray());
        try {
          out.close();
          // The data URL is sent under the key imgUrl.
          Map map = new HashMap();
          map.put("imgUrl", dataurl);
          UploadedImage uploadedImage;
          ResponseTemp<UploadedImage> uploadedImageResponseTemp = petQuestApplication.getApi().uploadImage(map);
          if (uploadedImageResponseTemp == null) {
            // A null response calls fail() and stops, so nothing is sent without the photo; a
            // non-zero error status skips that image without a message.
            fail();
            return;
          } else {
            if (uploadedImageResponseTemp.getStatus().getError() == 0) {
              uploadedImage = uploadedImageResponseTemp.getResult();
              imageList.add(uploadedImage);
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        // Progress is reported after every photo, including one skipped for an error status.
        publishProgress(c);
        c++;
        
      }
    }
    // With no replies the text is posted to supplement with the query id; otherwise it is posted
    // to reply as a QueryReplyObject tied to the query.
    if (query.getReplies() == null || query.getReplies().size() == 0) {
      Map map = new HashMap();
      map.put("queryid", query.getId());
      if (imageList != null) {
        for (UploadedImage uploadedImage : imageList) {
          // Tags are appended in upload order: text "hi" with two images gives
          // "hi[img]u1[/img][img]u2[/img]".
          content = content + "[img]" + uploadedImage.getImgUrl() + "[/img]";
        }
      }
      map.put("content", content);
      ResponseTemp<Object> res = petQuestApplication.getApi().supplement(map);
      // responseHandler is a @UiThread method, so this call is posted to the UI thread.
      responseHandler(res);
    } else {
      if (imageList != null) {
        for (UploadedImage uploadedImage : imageList) {
          content = content + "[img]" + uploadedImage.getImgUrl() + "[/img]";
        }
      }
      QueryReplyObject queryReply = new QueryReplyObject();
      queryReply.setContent(content);
      queryReply.setQuery(query);
      ResponseTemp<QueryReply> res = petQuestApplication.getApi().reply(queryReply);
      responseHandler(res);
    }
  }
  
  /**
   * Leaves text and photos unchanged, so another submit runs the whole upload again.
   */
  @UiThread
  public void fail() {
    if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
      sweetAlertDialog.dismiss();
    }
    showToast("上传失败，请稍后再试", Toast.LENGTH_SHORT);
  }
  
  @UiThread
  public void publishProgress(int c) {
    // Marks the middle of the photo just reported: with 4 photos and c = 0 the dialog reads 1 and
    // progress is 0.5 / 4 = 0.125.
    float progressValue = c + 0.5f;
    float total = photos.size();
    sweetAlertDialog.setContentText("正在上传第" + String.valueOf(c + 1) + "张");
    sweetAlertDialog.getProgressHelper().setProgress(progressValue / total);
  }
}

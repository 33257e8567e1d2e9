/*
 * Second step of composing a new query: title and content come from the shared NewQueryData,
 * picked photos appear in a horizontal strip, and the next button checks the title and writes it
 * back. With no photos it moves straight to the pet list step; otherwise a background thread
 * uploads each photo in turn while UI-thread callbacks update a progress dialog, and afterUpload
 * appends an image tag per uploaded picture to the content before caching and moving on.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.System.SystemConstant;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.UploadedImage;

import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.Base64Utils;

@EActivity(R.layout.activity_newquery_content)
public class NewQueryContent extends UserInfoActivity {

    @Bean
    NewQueryContentImageAdapter newQueryContentImageAdapter;
    @Bean
    NewQueryData newQueryData;
    @ViewById
    EditText newquery_title;
    @ViewById
    EditText newquery_content;
    /**
     * Gathers the server result of each successful upload; afterUpload turns each entry into an
     * image tag.
     */
    List<UploadedImage> imageList = new ArrayList<UploadedImage>();
    @App
    PetQuestApplication petQuestApplication;
    /**
     * Local paths returned by the photo picker; stays null until a pick returns data, which the
     * next button treats as no photos.
     */
    ArrayList<String> photos;
    @ViewById
    LinearLayout imageContainer;
    @ViewById
    HListView photoList;
    @ViewById
    HorizontalScrollView photoScroll;
    SweetAlertDialog sweetAlertDialog;
    /**
     * Position of the photo being uploaded, shown in the dialog and used for the progress
     * fraction; it only counts up.
     */
    int uploadIndex = 0;
    @ViewById
    TextView title;

    @Click
    public void back() {
        NewQueryStart_.intent(this).start();
    }

    @Click
    public void newquery_addphoto() {
        PhotoPickerIntent intent = new PhotoPickerIntent(NewQueryContent.this);
        intent.setPhotoCount(5);
        intent.setShowCamera(true);
        startActivityForResult(intent, SystemConstant.NEW_QUERY_RESULT);
    }

    @OnActivityResult(SystemConstant.NEW_QUERY_RESULT)
    public void onPhotosPicked(Intent data){
        Glide.get(this).clearMemory();
        System.gc();
        if (data != null) {
            photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

            // The strip shows at most three 74 dp square thumbnails: five photos give a 222 dp
            // wide, scrolling strip, one photo gives 74 dp.
            int count = photos.size() >=3 ? 3 : photos.size();
            int photo_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, getResources().getDisplayMetrics());
            int photo_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74*count, getResources().getDisplayMetrics());

            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(photo_width,photo_height);
            photoScroll.setLayoutParams(parms);
            // The adapter needs the paths before it is attached, because its getCount reads that
            // list.
            newQueryContentImageAdapter.init(photos);
            photoList.setAdapter(newQueryContentImageAdapter);
            newQueryContentImageAdapter.notifyDataSetChanged();
            photoList.invalidate();
        }
    }

    // 异步展示信息
    @UiThread
    public void fail() {
        if (sweetAlertDialog.isShowing())
            sweetAlertDialog.dismiss();
        showToast("上传失败，请稍后再试", Toast.LENGTH_SHORT);
    }

    @Override
    public void onBackPressed() {
        NewQueryStart_.intent(this).start();
        this.finish();
    }

    /**
     * Fills the fields from the shared query, which NewQueryData may have reloaded from its cache,
     * so earlier input is kept when returning here.
     */
    @AfterViews
    public void initViews() {
        title.setText("询问内容");

        if (newQueryData.getQuery().getTitle() != null) {
            newquery_title.setText(newQueryData.getQuery().getTitle());
        }
        if (newQueryData.getQuery().getContent() != null)
            newquery_content.setText(newQueryData.getQuery().getContent());
    }


    /**
     * Runs off the UI thread; each photo is decoded, shrunk, JPEG-encoded at quality 85 and sent
     * as a base64 data URL, one request after another, and afterUpload is posted only after the
     * last one.
     */
    @Background
    public void uploadAll(List<String> photos) {

        for (String path : photos) {
            //decode to bytearray
            BitmapFactory.Options opst = new BitmapFactory.Options();
            opst.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opst);

            int width = opst.outWidth;
            int height = opst.outHeight;

            float scale = 0;

            // downsample so that the longer side ends up around 800 px
            if(width * height > 640000) {
                if (width > height) {
                    scale = width / 800.0F;
                } else {
                    scale = height / 800.0F;
                }
            }

            int sampleSize = (int) scale;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size below 2 would not shrink the image, so the default is left alone.
            if(sampleSize >= 2)
                options.inSampleSize = sampleSize;

            Bitmap temp = BitmapFactory.decodeFile(path, options);

            ByteArrayOutputStream output = new ByteArrayOutputStream();

            temp.compress(Bitmap.CompressFormat.JPEG, 85, output);
            temp.recycle();
            byte[] imageBytes = output.toByteArray();
            String dataurl = "data:image/jpg;base64," + Base64Utils.encodeToString(imageBytes);
            try {
                output.close();
                Map<String, String> map = new HashMap<String, String>();
                map.put("imgUrl", dataurl);
                ResponseTemp<UploadedImage> uploadedImageResponseTemp = petQuestApplication.getApi().uploadImage(map);
                // A null response shows the failure toast but the loop still moves on to the next
                // photo; a response whose error code is not 0 adds nothing to imageList.
                if (uploadedImageResponseTemp == null) {
                    fail();
                } else if (uploadedImageResponseTemp.getStatus().getError() == 0) {
                    UploadedImage uploadedImage = uploadedImageResponseTemp.getResult();
                    imageList.add(uploadedImage);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Progress is posted before the index is bumped, so after the first of three photos
            // the bar reads 0/3.
            publishProgress(uploadIndex);
            uploadIndex++;
        }
        afterUpload();
    }

    /**
     * Appends one [img]url[/img] tag per uploaded image, so "abc" with two images becomes
     * "abc[img]u1[/img][img]u2[/img]", then closes the dialog, opens the pet list step and caches
     * the draft.
     */
    @UiThread
    public void afterUpload() {
        String newContent = newQueryData.getQuery().getContent();
        String add = "";

        add += newContent;
        if (imageList != null) {
            for (UploadedImage image : imageList) {
                add += "[img]"+image.getImgUrl()+"[/img]";
            }
        }
        newQueryData.getQuery().setContent(add);

        sweetAlertDialog.dismiss();
        NewQueryPetList_.intent(NewQueryContent.this).start();
        newQueryData.cacheAll();
    }

    // 异步展示信息
    @UiThread
    public void publishProgress(int index) {
        float finished = index;
        float total = photos.size();
        sweetAlertDialog.setContentText("正在上传第" + String.valueOf(index + 1) + "张");
        sweetAlertDialog.getProgressHelper().setInstantProgress(finished / total);
    }

    @Click
    public void newquery_next_toStart() {
        NewQueryStart_.intent(this).start();
    }


    @Click
    public void newquery_next_toPet() {


        // Title and content go into the shared query before the checks, so typed text is kept even
        // when validation stops the step.
        newQueryData.getQuery().setTitle(newquery_title.getText().toString());
        newQueryData.getQuery().setContent(newquery_content.getText().toString());

        try {
            // The title must be 2 to 80 characters; an empty, shorter or longer title shows a
            // toast, focuses the title field and stops here.
            if ("".equals(newQueryData.getQuery().getTitle()) || newQueryData.getQuery().getTitle().length() < 2) {
                showToast("写个稍微详细点的标题吧", Toast.LENGTH_SHORT);
                newquery_title.requestFocus();
                return;
            }
            if (newQueryData.getQuery().getTitle().length() > 80) {
                showToast("标题太长了，稍微简洁些更好哦~", Toast.LENGTH_SHORT);
                newquery_title.requestFocus();
                return;
            }
        } catch (NullPointerException ex) {
            showToast("写个稍微详细点的标题吧", Toast.LENGTH_SHORT);
            return;
        }

            // With no photos, or an empty pick, the flow goes straight to the pet list and caches
            // now; otherwise caching waits for afterUpload.
            if (photos == null ) {
                NewQueryPetList_.intent(this).start();
                newQueryData.cacheAll();
            } else if (photos.size() == 0) {
                NewQueryPetList_.intent(this).start();
                newQueryData.cacheAll();
            } else {
                // The dialog must exist before uploadAll starts, since publishProgress, fail and
                // afterUpload all use it.
                sweetAlertDialog = new SweetAlertDialog(this);
                sweetAlertDialog.setTitleText("上传照片中...");
                sweetAlertDialog.setContentText("正在上传第" + String.valueOf(uploadIndex + 1) + "张");
                sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                sweetAlertDialog.show();
                uploadAll(photos);
            }
    }
}

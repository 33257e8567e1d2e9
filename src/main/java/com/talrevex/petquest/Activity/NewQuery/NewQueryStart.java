/*
 * Runs the multi-step flow for a new query. One container holds the current step fragment, and the
 * title bar shows that step's title. initViews places the first step, and each step moves on
 * through next(), which asks the shown fragment for its successor and swaps it in. Back pops the
 * fragment back stack or closes the activity. Every resume refreshes pets, prices and the user in
 * the background and re-points the current query's prices at the fresh list; the query itself
 * lives in the application object, shared with the step fragments, and uploadImages sends its
 * local image files one by one.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryPrice;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.UploadedImage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.Base64Utils;

@EActivity(R.layout.activity_newquery_start)
public class NewQueryStart extends UserInfoActivity {

    @ViewById
    LinearLayout container;
    @ViewById
    TextView title;
    @App
    PetQuestApplication application;
    /**
     * Read from the launching intent; initViews only checks it for the value "pay".
     */
    @Extra
    String action;

    /**
     * Goes through onBackPressed, which is routed to prev(), so the on-screen back control and the
     * system Back button behave the same.
     */
    @Click
    public void back() {
        onBackPressed();
    }

    /**
     * The first step is added only when getCachedUser() is non-null; otherwise the container stays
     * empty. An action of "pay" (any case) opens straight at the submit step for the current
     * query.
     */
    @AfterViews
    public void initViews() {
        // Stays null unless the pay action applies; step 1 is the fallback.
        QueryFragment fragment = null;
        if (application.getCachedUser() != null) {
            if (action != null && action.equalsIgnoreCase("pay")) {
                fragment = QuerySubmitFragment_.builder().query(application.getCurrentQuery()).build();
            }
            if (fragment == null)
                fragment = NewQueryStartStep1Fragment_.builder().build();
            // The title comes from the step itself so it matches the fragment now shown; next()
            // does the same on every step change.
            title.setText(fragment.getTitle());
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(container.getId(), fragment);
            transaction.commit();
        }
    }

    @AfterInject
    public void afterInject() {
        // Runs once per instance, before initViews and before the first onResume starts readInfo.
        application.evictQueryPriceCache();
    }

    /**
     * Runs off the main thread. It refreshes pets, prices and the user, then swaps the query's
     * price and targetPrice for their entries in the fresh list. The lookup uses indexOf, so
     * matching follows QueryPrice.equals; a price the list no longer holds is kept as it is.
     */
    @Background
    public void readInfo() {
        application.syncPets();
        ArrayList<QueryPrice> queryPrices = application.updateQueryPrice();

        // The user refresh runs before the null check, so it still happens when the price list
        // could not be read.
        application.updateCurrentUser();
        if(queryPrices == null)
            return;

        if (application.getCurrentQuery() != null) {
            QueryPrice price = application.getCurrentQuery().getPrice();
            if (price != null) {
                if (price != null && price.getId() != null) {
                    // With no equal entry in the list, currentPrice stays the query's own object
                    // and is written back unchanged; errors from updateCurrentQuery are ignored so
                    // the target price step still runs.
                    QueryPrice currentPrice = queryPrices.contains(price) ? queryPrices.get(queryPrices.indexOf(price)) : price;
                    try {
                        application.updateCurrentQuery("price", currentPrice);
                    }
                    catch (Exception e){}
                    // The target price is only looked at when the main price has an id, and is
                    // replaced only when the list holds an equal entry.
                    currentPrice = application.getCurrentQuery().getTargetPrice();
                    if (currentPrice != null && queryPrices.contains(currentPrice)) {
                        QueryPrice targetPrice = queryPrices.get(queryPrices.indexOf(currentPrice));
                        try {
                            application.updateCurrentQuery("targetPrice", targetPrice);
                        }
                        catch (Exception e) {}
                    }
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first; readInfo is a background method, so this
        // returns at once.
        readInfo();
    }

    /**
     * Each local image path is shrunk, encoded as JPEG and posted as a base64 data URL. Paths that
     * upload or cannot be decoded are removed from the query; the rest stay for a later call.
     */
    @Background
    public void uploadImages() {
        Query query = application.getCurrentQuery();
        if (query == null)
            return;
        if (query.getImages() == null || query.getImages().size() == 0)
            return;

        // The loop removes paths from this copy; the query sees the result only through setImages
        // and updateCurrentQuery.
        ArrayList<String> images = new ArrayList<>(query.getImages());
        Iterator<String> iterator = images.iterator();
        while(iterator.hasNext()) {
            String strFileName = iterator.next();
            int inSampleSize = 1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(strFileName,options);
            int width = options.outWidth;
            int height = options.outHeight;
            // Images above 640,000 pixels get a sample size of the longer side divided by 800,
            // truncated. For 3000x2000 that is 3000/800 = 3.75, so 3; for 1000x700 (700,000
            // pixels) it is 1.25, so 1 and the image is decoded at full size. A file whose bounds
            // cannot be read reports -1 for both sides, giving 1 pixel and no sampling.
            if(width * height > 640 * 1000) {
                if(width > height) {
                    inSampleSize = (int)(width/800f);
                } else {
                    inSampleSize = (int)(height/800f);
                }
            }
            if(inSampleSize < 2) {
                inSampleSize = 1;
            }
            //根据计算出来的SampleSize重新对图片进行取样
            options = new BitmapFactory.Options();
            // Only sizes of 2 or more are set; the fresh Options object no longer carries
            // inJustDecodeBounds, so the next decode returns pixels.
            if(inSampleSize>=2){
                options.inSampleSize = inSampleSize;
            }
            Bitmap temp = BitmapFactory.decodeFile(strFileName,options);
            if (temp == null) {
                // A file that is gone or cannot be decoded is left out, so the submit step does
                // not wait for it.
                iterator.remove();
                query.setImages(images);
                continue;
            }
            ByteArrayOutputStream bos=new ByteArrayOutputStream();
            // Compressed at JPEG quality 85 and recycled at once, so only the encoded bytes are
            // kept while uploading.
            temp.compress(Bitmap.CompressFormat.JPEG, 85, bos);
            temp.recycle();
            temp = null;
            String dataurl = "data:image/jpg;base64," + Base64Utils.encodeToString(bos.toByteArray());
            try {
                bos.close();
                bos = null;
                Map map = new HashMap();
                // The whole image is sent inline as a base64 data URL under the imgUrl key.
                map.put("imgUrl", dataurl);

                ResponseTemp<UploadedImage> uploadedImageResponseTemp = application.getApi().uploadImage(map);
                // Success means a non-null response whose status error code is 0; any other
                // result, or an exception, keeps the path in the list for a later call.
                if (uploadedImageResponseTemp != null && uploadedImageResponseTemp.getStatus().getError() == 0) {
                    UploadedImage uploadedImage  = uploadedImageResponseTemp.getResult();
                    Query currentQuery = application.getCurrentQuery();
                    // The uploaded list is created on first use, then the result is appended and
                    // saved through updateCurrentQuery.
                    if(currentQuery.getUploadedImages() == null) {
                        currentQuery.setUploadedImages(new ArrayList<UploadedImage>());
                    }
                    currentQuery.getUploadedImages().add(uploadedImage);
                    application.updateCurrentQuery("uploadedImages", currentQuery.getUploadedImages());
                    //uploaded
                    iterator.remove();
                    query.setImages(images);
                    application.updateCurrentQuery("images", images);
                }
            } catch (Exception e) {

            }
        }
    }

    @Background
    public void readCoupons(Integer queryPriceId) {
    }

    public void next() {
        FragmentManager manager = getFragmentManager();

        // Expects the container to hold a QueryFragment; that fragment's next() picks the
        // successor, so each step decides where the flow goes.
        QueryFragment fragment = (QueryFragment)manager.findFragmentById(container.getId());

        QueryFragment nextFragment = (QueryFragment)fragment.next();

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left, R.animator.slide_in_left, R.animator.slide_out_right);
        transaction.replace(container.getId(), nextFragment);
        // Step 1 returns true and step 2 false, so only leaving step 1 adds a back stack entry,
        // named after the step's class.
        if (fragment.addToBackStack()) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        title.setText(nextFragment.getTitle());
        transaction.commit();
    }

    public void prev() {
        FragmentManager manager = getFragmentManager();
        // With an empty back stack, Back closes the activity instead of emptying the container.
        if (manager.getBackStackEntryCount() > 0)
            manager.popBackStackImmediate();
        else
            finish();
    }

    @Override
    public void onBackPressed() {
        prev();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

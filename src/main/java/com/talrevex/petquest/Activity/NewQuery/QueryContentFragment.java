package com.talrevex.petquest.Activity.NewQuery;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.talrevex.petquest.Components.GridViewAdapter;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.SystemConstant;
import com.talrevex.petquest.domain.Query;

import java.util.ArrayList;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * The content step: title, content and up to 5 photos, written onto the application's current
 * query. The photos upload in the background (NewQueryStart.uploadImages) while the flow goes on;
 * the submit step waits for them.
 */
@EFragment(R.layout.query_content)
public class QueryContentFragment extends QueryFragment {

    @ViewById
    EditText newquery_title;
    @ViewById
    EditText newquery_content;
    @ViewById
    GridView photoList;
    @Bean
    GridViewAdapter gridViewAdapter;

    ArrayList<String> photos;

    /**
     * True once photos are picked on this screen. Only a new pick replaces the query's photos and
     * starts an upload, so photos restored from the query are not uploaded twice.
     */
    boolean picked = false;

    /**
     * Restores what the current query already holds, e.g. when coming back from a later step.
     */
    @AfterViews
    public void initViews() {
        photoList.setAdapter(gridViewAdapter);
        Query query = application.getCurrentQuery();
        if (query == null)
            return;
        if (query.getTitle() != null)
            newquery_title.setText(query.getTitle());
        if (query.getContent() != null)
            newquery_content.setText(query.getContent());
        if (query.getImages() != null && query.getImages().size() != 0)
            showPhotos(query.getImages());
    }

    @Click
    public void newquery_addphoto() {
        PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
        intent.setPhotoCount(5);
        intent.setShowCamera(true);
        // This request code must match the one in @OnActivityResult below.
        startActivityForResult(intent, SystemConstant.NEW_QUERY_RESULT);
    }

    /**
     * A cancelled picker gives no data, and the earlier selection stays.
     */
    @OnActivityResult(SystemConstant.NEW_QUERY_RESULT)
    public void onPhotosPicked(Intent data) {
        if (data != null) {
            picked = true;
            showPhotos(data.getStringArrayListExtra("SELECTED_PHOTOS"));
        }
    }

    private void showPhotos(ArrayList<String> paths) {
        photos = paths == null ? new ArrayList<String>() : paths;
        gridViewAdapter.setImgUri(photos);
        if (photos.size() != 0) {
            // The grid sits in a scrolling page, so it is given the full height of its rows.
            View cell = gridViewAdapter.getView(0, null, photoList);
            cell.measure(0, 0);
            int lines = (photos.size() + photoList.getNumColumns() - 1) / photoList.getNumColumns();
            ViewGroup.LayoutParams lp = photoList.getLayoutParams();
            lp.height = cell.getMeasuredHeight() * lines;
            photoList.setLayoutParams(lp);
            photoList.setVisibility(View.VISIBLE);
        } else {
            photoList.setVisibility(View.GONE);
        }
        gridViewAdapter.notifyDataSetChanged();
    }

    /**
     * The title must be 2 to 80 characters long. On success the title, content and photos go onto
     * the current query, the photo upload starts and the flow moves on.
     */
    @Click
    public void newquery_next_toPet() {
        String title = newquery_title.getText().toString();
        if (title.length() < 2) {
            Commons.showToast(getActivity(), "写个稍微详细点的标题吧", Toast.LENGTH_SHORT);
            newquery_title.requestFocus();
            return;
        }
        if (title.length() > 80) {
            Commons.showToast(getActivity(), "标题太长了，稍微简洁些更好哦~", Toast.LENGTH_SHORT);
            newquery_title.requestFocus();
            return;
        }

        Query query = application.getCurrentQuery();
        if (query == null)
            query = new Query();
        query.setTitle(title);
        query.setContent(newquery_content.getText().toString());
        if (picked)
            query.setImages(photos);
        application.setCurrentQuery(query);

        NewQueryStart newQueryStart = (NewQueryStart) getActivity();
        if (picked)
            newQueryStart.uploadImages();
        picked = false;
        newQueryStart.next();
    }

    @Override
    public Fragment next() {
        return QueryPetFragment_.builder().build();
    }

    @Override
    public String getTitle() {
        return "询问内容";
    }

    @Override
    public boolean addToBackStack() {
        return true;
    }
}

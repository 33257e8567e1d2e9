/*
 * Shows the signed-in user's favourited blog posts in a list. Once views are ready and a cached
 * user exists, a progress dialog opens and getFavs fetches the list on a background thread. It
 * passes the result to updateUi on the UI thread, which closes the dialog and fills the adapter.
 * Tapping a row opens that post, and back goes to the home screen.
 */
package com.talrevex.petquest.Activity.Blog;

import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talrevex.petquest.Activity.Home.Home_;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.Activity.Blog.BlogListAdapter;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Blog;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fav_blogs)
public class Faved extends UserInfoActivity {
    @ViewById ListView list;
    @ViewById TextView title;
    @App PetQuestApplication application;
    @Bean BlogListAdapter adapter;
    SweetAlertDialog sweetAlertDialog;

    @Click
    public void back() {
        // Starts the home screen rather than finishing this activity.
        Home_.intent(this).start();
    }

    @AfterViews
    public void initViews() {
        // With no cached user nothing is set up, so the list stays empty, no dialog appears and no
        // request is made.
        if (application.getCachedUser()!=null){
            title.setText("收藏的文章");
            list.setAdapter(adapter);
            sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("加载中...");
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            // Being non-cancelable keeps the dialog up until updateUi dismisses it, so the screen
            // is blocked for the whole request.
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
            getFavs();
        }
    }

    /**
     * Runs off the UI thread because the API call blocks; results are handed to updateUi to touch
     * views. A failed request hands it null.
     */
    @Background
    public void getFavs() {
        ResponseTemp<ArrayList<Blog>> remote = application.getApi().listFavBlog();
        updateUi(remote == null ? null : remote.getResult());
    }

    @UiThread
    public void updateUi(List<Blog> blogs){
        // The dialog is dismissed before the null check, so it closes on failure as well; after
        // the toast the adapter is still given the null list.
        sweetAlertDialog.dismissWithAnimation();
        if (blogs == null) {
            showToast("网络错误，请稍后重试", Toast.LENGTH_SHORT);
        }
        adapter.setBlogs(blogs);
        adapter.notifyDataSetChanged();
    }

    @ItemClick
    public void list(Blog blog){
        // The tapped Blog is passed to BlogView_ as an intent extra.
        BlogView_.intent(this).blog(blog).start();
    }
}

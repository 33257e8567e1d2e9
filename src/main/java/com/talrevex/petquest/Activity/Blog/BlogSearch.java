package com.talrevex.petquest.Activity.Blog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talrevex.petquest.Activity.BaseActivity;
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

@EActivity(R.layout.blog_search)
public class BlogSearch extends BaseActivity {
    @ViewById
    TextView title;
    @ViewById
    EditText search;
    @ViewById
    ListView blogList;
    @Bean
    BlogListAdapter adapter;

    View footerView;
    Integer page = 1;
    @App
    PetQuestApplication application;
    SweetAlertDialog alertDialog;

    @Click
    public void back() {
        onBackPressed();
    }

    @AfterViews
    public void init() {
        title.setText("文章搜索");
        blogList.setAdapter(adapter);

    }

    @Click
    public void searchBlog() {
        //reset list view: the last search's footer and paging go with it
        blogList.removeFooterView(footerView);
        blogList.setOnScrollListener(null);
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        // The footer is added before setAdapter so the list wraps the adapter in a
        // HeaderViewListAdapter. It is removed right after, but the wrapper stays, and the casts
        // in getMore and responseHandler rely on that.
        blogList.addFooterView(footerView);
        adapter.setBlogs(new ArrayList<Blog>());
        // A new search always starts again from the first page.
        page = 1;
        blogList.setAdapter(adapter);
        blogList.removeFooterView(footerView);


        //get blogs
        String searchStr = search.getText().toString();
        // Empty input only shows a toast, but the list has already been cleared above.
        if (!"".equals(searchStr) && searchStr != null) {
            alertDialog = new SweetAlertDialog(this);
            alertDialog.setTitleText("正在搜索中");
            // The dialog cannot be cancelled by the user; it closes in responseHandler or on back.
            alertDialog.setCancelable(false);
            alertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            alertDialog.show();
            searchApi(searchStr, adapter.getBlogs());
        } else {
            showToast("请输入要搜索的内容", Toast.LENGTH_SHORT);
        }


    }

    @UiThread
    public void getMore(ResponseTemp<ArrayList<Blog>> remote) {
        // Each response pages once: the next page's responseHandler sets the next listener.
        blogList.setOnScrollListener(null);
        // page is raised before searchApi runs, so the request reads the next page number.
        page++;
        // A null response, an error status or an empty page ends paging: the footer goes and the
        // list is redrawn with no further request. The response checked here is the one captured
        // when the scroll listener was set.
        if (remote == null || remote.getStatus().getError() != 0 || remote.getResult().size() == 0) {
            blogList.removeFooterView(footerView);
            HeaderViewListAdapter listViewAdapter = (HeaderViewListAdapter) blogList.getAdapter();
            BlogListAdapter blogListAdapter = (BlogListAdapter) listViewAdapter.getWrappedAdapter();
            blogListAdapter.notifyDataSetChanged();
        } else {
            String searchStr = search.getText().toString();
            searchApi(searchStr, adapter.getBlogs());
        }
    }

    @Override
    public void onBackPressed() {
        // alertDialog stays null until the first search is started.
        if(alertDialog!=null){
            if(alertDialog.isShowing()){
                alertDialog.dismissWithAnimation();
            }
        }
        finish();
    }

    /**
     * This runs off the UI thread and reads page when it runs, so page must be set before the
     * call. blogs is the list the page is for.
     */
    @Background(id = "searchBlogApi")
    public void searchApi(String searchStr, List<Blog> blogs) {
        ResponseTemp<ArrayList<Blog>> remote = application.getApi().searchBlog(searchStr, page);
        responseHandler(remote, blogs);
    }

    @UiThread
    public void responseHandler(final ResponseTemp<ArrayList<Blog>> remote, List<Blog> blogs) {
        // A page for an earlier search's list is dropped: a new search has emptied the list since.
        if (blogs != adapter.getBlogs()) {
            return;
        }
        if (alertDialog != null) {
            if (alertDialog.isShowing())
                alertDialog.dismissWithAnimation();
        }
        if (remote == null) {
            showToast("网络错误，请稍后重试", Toast.LENGTH_SHORT);
        } else if (remote.getStatus().getError() != 0) {
            showToast(remote.getStatus().getMessage(), Toast.LENGTH_SHORT);
        } else {
            if (blogList.getFooterViewsCount() == 0) {
                blogList.addFooterView(footerView);
            }
            blogList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    //load the next page when the end of the list is near
                    if ((firstVisibleItem + visibleItemCount + 5) > totalItemCount) {
                        // This fires when fewer than five rows lie below the visible ones. For
                        // example, 10 rows visible from row 20 with 34 in total gives 35 > 34. The
                        // total includes the footer. The listener goes at once, so one response
                        // asks for one page however often onScroll fires before getMore runs.
                        view.setOnScrollListener(null);
                        getMore(remote);
                    }
                }
            });
            HeaderViewListAdapter listViewAdapter = (HeaderViewListAdapter) blogList.getAdapter();
            BlogListAdapter blogListAdapter = (BlogListAdapter) listViewAdapter.getWrappedAdapter();
            // Results are appended; the list is emptied only in searchBlog.
            blogListAdapter.getBlogs().addAll(remote.getResult());
            blogListAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick
    public void blogList(Blog blog) {
        // This screen is finished, so back from the article does not return to these results.
        BlogView_.intent(this).blog(blog).start();
        finish();
    }
}

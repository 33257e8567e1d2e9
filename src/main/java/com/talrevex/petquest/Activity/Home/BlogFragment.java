/*
 * Fragment that lists blog posts in a manga or an article category, one page at a time. initViews
 * and the category buttons reset to page 1, show a blocking progress dialog and call
 * getDataBackround. That method captures the adapter's list and starts getData in the background,
 * which passes the page to addBlogs on the UI thread. addBlogs appends the page and installs a
 * scroll listener that requests the next page near the bottom. On an empty page it stops loading
 * and marks the footer. All loads share the id _updateBlog for cancellation.
 */
package com.talrevex.petquest.Activity.Home;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.talrevex.petquest.Activity.Blog.BlogReference_;
import com.talrevex.petquest.Activity.Blog.BlogSearch_;
import com.talrevex.petquest.Activity.Blog.BlogView_;
import com.talrevex.petquest.Activity.Blog.BlogListAdapter;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.System.Preferences_;
import com.talrevex.petquest.System.SystemConstant;
import com.talrevex.petquest.domain.Blog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.IgnoreWhen.State;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.UiThread.Propagation;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.BackgroundExecutor;

@EFragment(R.layout.fragment_home_blog)
public class BlogFragment extends Fragment {

	@ViewById
	ListView blogContainer;

	View footerView;

	@DrawableRes
	Drawable blog_search, blog_search_click;

	@ViewById
	ImageView searchBlog;

	@ViewById
	ImageView articleIcon, mangaIcon, articleFlag, mangaFlag;

	@App
	PetQuestApplication application;

	@Pref
	Preferences_ pref;

	/**
	 * Latest scroll position, copied in onScroll and read in onScrollStateChanged to decide
	 * whether to load more.
	 */
	Integer _firstVisibleItem = 0;
	Integer _visibleItemCount = 0;
	Integer _totalItemCount = 0;

	@Bean
	BlogListAdapter blogListAdapter;

	/**
	 * Set when a scroll starts a load and cleared by getData, so one idle scroll cannot start a
	 * second request while the first is pending.
	 */
	Boolean isLoading = false;

	/**
	 * The 1-based page that was last requested. addBlogs steps it back by one when a request
	 * fails.
	 */
	int page = 1;
	/**
	 * Read by getData on the background thread, so a load asks for whichever category is set when
	 * it actually runs.
	 */
	int category = SystemConstant.MANGA;

	SweetAlertDialog sweetAlertDialog;

	@Click
	public void blogPreference() {
		this.page = 1;
		BlogReference_.intent(this).start();
	}

	@Click
	public void searchBlog() {
		BlogSearch_.intent(this).start();
	}

	@Override
	public void onResume() {
		// The flags follow category, so the visible tab matches the list after returning from
		// another screen.
		Glide.with(this).load(R.drawable.blog_search).dontAnimate()
				.into(searchBlog);
		if (category == SystemConstant.MANGA) {
			category = SystemConstant.MANGA;
			mangaFlag.setVisibility(View.VISIBLE);
			articleFlag.setVisibility(View.INVISIBLE);
		} else if (category == SystemConstant.ARTICLE) {
			category = SystemConstant.ARTICLE;
			mangaFlag.setVisibility(View.INVISIBLE);
			articleFlag.setVisibility(View.VISIBLE);
		}
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels queued or running loads by their shared id, with interruption, so none finishes
		// while the fragment is paused.
		BackgroundExecutor.cancelAll("_updateBlog", true);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// clear the child fragment manager so a reattached fragment starts fresh
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
	}

	@ItemClick
	public void blogContainer(Blog blog) {
		BlogView_.intent(this).blog(blog).start();
	}

	@AfterViews
	@IgnoreWhen(State.DETACHED)
	public void initViews() {
		Glide.with(this).load(R.drawable.blog_manga).dontAnimate().fitCenter()
				.into(mangaIcon);
		Glide.with(this).load(R.drawable.blog_science).dontAnimate()
				.fitCenter().into(articleIcon);
		Glide.with(this).load(R.drawable.blogsearch).dontAnimate().fitCenter()
				.into(searchBlog);

		// The footer is added before setAdapter so the ListView wraps the adapter and can accept
		// footers later on older Android versions. It is then removed until a non-empty page
		// arrives.
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_footer, null);
		blogContainer.addFooterView(footerView);
		blogContainer.setAdapter(blogListAdapter);
		blogContainer.removeFooterView(footerView);

		// Non-cancelable, so the user waits for the first page. addBlogs dismisses it.
		sweetAlertDialog = new SweetAlertDialog(getActivity());
		sweetAlertDialog.setTitleText("读取中");
		sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.setCancelable(false);
		sweetAlertDialog.show();

		// Rebuilt views come with an empty list, which starts from the first page.
		page = 1;
		getDataBackround(page);

	}

	@Click
	public void manga() {
		if (category != SystemConstant.MANGA) {
			category = SystemConstant.MANGA;
			mangaFlag.setVisibility(View.VISIBLE);
			articleFlag.setVisibility(View.INVISIBLE);
			// Giving the adapter a new list object means a page still loading for the old category
			// fails the identity check in addBlogs and is dropped.
			page = 1;
			// get category 2( inc. manga ) data
			blogListAdapter.setBlogs(new ArrayList<Blog>());
			blogListAdapter.notifyDataSetChanged();
			
			// The old dialog is dismissed first so that only one progress dialog is ever on
			// screen.
			if(sweetAlertDialog!=null&&sweetAlertDialog.isShowing())
				sweetAlertDialog.dismissWithAnimation();
			sweetAlertDialog = new SweetAlertDialog(getActivity());
			sweetAlertDialog.setTitleText("读取中");
			sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
			sweetAlertDialog.setCancelable(false);
			sweetAlertDialog.show();
			
			getDataBackround(page);
		}
	}

	@Click
	public void article() {
		if (category != SystemConstant.ARTICLE) {
			category = SystemConstant.ARTICLE;
			mangaFlag.setVisibility(View.INVISIBLE);
			articleFlag.setVisibility(View.VISIBLE);
			// Same reset as manga, for the article category.
			page = 1;
			// get category 3( inc. article ) data
			blogListAdapter.setBlogs(new ArrayList<Blog>());
			blogListAdapter.notifyDataSetChanged();
			
			if(sweetAlertDialog!=null&&sweetAlertDialog.isShowing())
				sweetAlertDialog.dismissWithAnimation();
			sweetAlertDialog = new SweetAlertDialog(getActivity());
			sweetAlertDialog.setTitleText("读取中");
			sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
			sweetAlertDialog.setCancelable(false);
			sweetAlertDialog.show();
			
			getDataBackround(page);
		}
	}

	/**
	 * ENQUEUE posts the call to the UI thread even when it is already there. The call is skipped
	 * when the fragment is detached.
	 */
	@IgnoreWhen(State.DETACHED)
	@UiThread(propagation = Propagation.ENQUEUE)
	public void addBlogs(List<Blog> blogs, List<Blog> list) {
		// A page asked for another list (the other category, or views since rebuilt) is dropped.
		if (list != blogListAdapter.getBlogs()) {
			return;
		}
		if(sweetAlertDialog!=null&&sweetAlertDialog.isShowing())
			sweetAlertDialog.dismissWithAnimation();
		
		// null means the request failed and the list is kept; the page is asked for again on the
		// next scroll. An empty list means there are no more pages.
		if (blogs == null) {
			// If page 3 fails, page becomes 2, and the next qualifying scroll raises it back to 3
			// and asks for it again.
			page = page - 1;
			Commons.showToast(getActivity(), "网络错误，请稍后重试",
					Toast.LENGTH_SHORT);
		} else if (blogs.size() != 0) {
			// The footer count check keeps repeated pages from stacking extra footers.
			if (blogContainer.getFooterViewsCount() == 0) {
				blogContainer.addFooterView(footerView);
			}
			blogListAdapter.getBlogs().addAll(blogs);
			blogListAdapter.notifyDataSetChanged();
			// A fresh listener is installed after every page, with the same behaviour each time.
			blogContainer.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

					// Example: with first 10, visible 8 and total 20, 10 + 8 + 3 = 21 > 20, so an
					// idle scroll loads the next page once fewer than three rows remain below the
					// screen.
					if (_firstVisibleItem + _visibleItemCount + 3 > _totalItemCount
							&& scrollState == SCROLL_STATE_IDLE && !isLoading) {
						isLoading = true;
						page = page + 1;
						getDataBackround(page);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					_firstVisibleItem = firstVisibleItem;
					_visibleItemCount = visibleItemCount;
					_totalItemCount = totalItemCount;
				}
			});

		} else {
			// End of list: pending loads are cancelled and an inert listener replaces the paging
			// one, so scrolling asks for nothing more.
			BackgroundExecutor.cancelAll("_updateBlog", true);
			blogContainer.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
			TextView footerText = footerView
					.findViewById(R.id.footerText);
			if (footerText != null) {
				footerText.setText("没有更多了");
			}
			blogListAdapter.notifyDataSetChanged();
		}

	}

	@IgnoreWhen(State.DETACHED)
	@UiThread
	public void getDataBackround(int page) {
		// The list is read here on the UI thread, and getData carries that same reference so
		// addBlogs can tell whether it is still current.
		getData(page, blogListAdapter.getBlogs());
	}

	/**
	 * The shared id lets onPause and the end-of-list branch cancel this work through
	 * BackgroundExecutor.cancelAll.
	 */
	@Background(id = "_updateBlog")
	public void getData(int page, List<Blog> list) {
		List<Blog> blogs = application.readBlogs(page, category);
		addBlogs(blogs, list);
		// Cleared once addBlogs has been queued, which may happen before the page is actually
		// appended on the UI thread.
		isLoading = false;
	}

}

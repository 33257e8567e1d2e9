/*
 * Hosts three tabs (blog, query and "my") in one container. It swaps fragments with replace
 * transactions and switches each tab icon between its plain and clicked drawable through Glide.
 * The startFragment extra picks the first tab in afterViews, and the blog tab is the fallback. A
 * back press from any other tab returns to the query tab; only from there does it arm a two-second
 * double press that brings the launcher home screen forward. Every path finds the current tab by
 * asking the FragmentManager which fragment sits in the container, and each tab fragment is built
 * lazily and then reused.
 */
package com.talrevex.petquest.Activity.Home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.j256.ormlite.dao.Dao;
import com.umeng.update.UmengUpdateAgent;
import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.DatabaseHelper;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Query;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EActivity(R.layout.activity_home)
public class Home extends BaseActivity {

	@DrawableRes(R.drawable.home_my)
	Drawable myDrawable;
	@DrawableRes(R.drawable.home_blog)
	Drawable blogDrawable;
	@DrawableRes(R.drawable.home_query)
	Drawable queryDrawable;
	@DrawableRes(R.drawable.home_my_click)
	Drawable myClickDrawable;
	@DrawableRes(R.drawable.home_blog_click)
	Drawable blogClickDrawable;
	@DrawableRes(R.drawable.home_query_click)
	Drawable queryClickDrawable;

	@ViewById
	LinearLayout home_fragment_container;
	@ViewById
	ImageView home_my_icon;
	@ViewById
	ImageView home_blog_icon;
	@ViewById
	ImageView home_query_icon;
	/**
	 * Tab name from the launching intent: "My", "Query" or "Blog". Any other value, including
	 * null, opens the blog tab. It is set to null once a named tab has been shown.
	 */
	@Extra
	String startFragment;
	/**
	 * Cached so that each tab fragment is built at most once per activity instance and is then
	 * handed back to replace on later switches.
	 */
	Fragment queryFragment;
	Fragment myFragment;
	Fragment blogFragment;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; zero means none yet,
	 * so the first press from the query tab always shows it.
	 */
	private long time = 0;

	@OrmLiteDao(helper = DatabaseHelper.class)
	Dao<Query, Integer> queryDao;

	@App
	PetQuestApplication petQuestApplication;

	@Override
	protected void onNewIntent(Intent intent) {
		// Only stores the new intent so later getIntent calls see it; no tab switch happens here.
		this.setIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// Falls back to findViewById when the injected field is still null, since the container's
		// id is needed for findFragmentById.
		if (home_fragment_container == null) {
			home_fragment_container = this
					.findViewById(R.id.home_fragment_container);
		}
		FragmentManager fragmentManager = getFragmentManager();
		Fragment fragment = fragmentManager
				.findFragmentById(home_fragment_container.getId());
		// From any other tab, or with no fragment in the container yet, back first returns to the
		// query tab instead of leaving.
		if (!(fragment instanceof QueryFragment)) {
			showQuery();
			return;
		}
		// Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 is 1500
		// ms later, not over 2000, so it starts the home screen; a press at 12500 instead would
		// show the toast again.
		if (System.currentTimeMillis() - time > 2000) {
			showToast("再次按后退键退出", Toast.LENGTH_SHORT);
			time = System.currentTimeMillis();
		} else {
			// Brings the launcher to the front rather than calling finish, so this activity is
			// left in its task.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the update library's silent check on every creation of this activity.
		UmengUpdateAgent.silentUpdate(this);
	}

	@AfterViews
	public void afterViews() {
		// equals is called on the literal, so a null extra safely falls through to the blog
		// default.
		if ("My".equals(startFragment)) {
			showMy();
			startFragment = null;
		} else if ("Query".equals(startFragment)) {
			showQuery();
			startFragment = null;
		} else if ("Blog".equals(startFragment)) {
			showBlog();
			startFragment = null;
		}else{
			showBlog();
		}
	}

	@Background
	public void updateQueries() {
		// Syncing runs only for a cached user that has an id; @Background keeps it off the UI
		// thread.
		if (petQuestApplication.getCachedUser() != null
				&& petQuestApplication.getCachedUser().getId() != null) {
			petQuestApplication.syncMyData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets all three icons to their plain drawables, then highlights whichever tab the
		// container currently holds; with no fragment present none is highlighted.
		Glide.with(this).load(R.drawable.home_my).dontAnimate().fitCenter()
				.into(home_my_icon);
		Glide.with(this).load(R.drawable.home_blog).dontAnimate().fitCenter()
				.into(home_blog_icon);
		Glide.with(this).load(R.drawable.home_query).dontAnimate().fitCenter()
				.into(home_query_icon);

		if (home_fragment_container == null) {
			home_fragment_container = this
					.findViewById(R.id.home_fragment_container);
		}
		FragmentManager fragmentManager = getFragmentManager();
		Fragment fragment = fragmentManager
				.findFragmentById(home_fragment_container.getId());
		if (fragment instanceof BlogFragment) {
			Glide.with(this).load(R.drawable.home_blog_click).crossFade()
					.fitCenter().into(home_blog_icon);
		} else if (fragment instanceof QueryFragment) {
			Glide.with(this).load(R.drawable.home_query_click).crossFade()
					.fitCenter().into(home_query_icon);
		} else if (fragment instanceof MyFragment) {
			Glide.with(this).load(R.drawable.home_my_click).crossFade()
					.fitCenter().into(home_my_icon);
		}
	}

	@Click
	public void showBlog() {
		if (home_fragment_container == null) {
			home_fragment_container = this
					.findViewById(R.id.home_fragment_container);
		}
		FragmentManager fragmentManager = getFragmentManager();
		Fragment fragment = fragmentManager
				.findFragmentById(home_fragment_container.getId());
		// Does nothing when the blog tab is already shown, so repeated clicks neither reload icons
		// nor issue a redundant transaction.
		if (!(fragment instanceof BlogFragment)) {
			if (blogFragment == null) {
				blogFragment = BlogFragment_.builder().build();
			}
			Glide.with(this).load(R.drawable.home_my).crossFade().fitCenter()
					.into(home_my_icon);
			Glide.with(this).load(R.drawable.home_query).crossFade()
					.fitCenter().into(home_query_icon);
			Glide.with(this).load(R.drawable.home_blog_click).crossFade()
					.fitCenter().into(home_blog_icon);

			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.home_fragment_container,
					blogFragment);
			// Commits even after the activity state has been saved, where commit would throw; such
			// a switch is not kept in the saved state.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Click
	public void showQuery() {
		if (home_fragment_container == null) {
			home_fragment_container = this
					.findViewById(R.id.home_fragment_container);
		}
		// Here the fragment is built before checking the current tab, so it exists after the first
		// call even when no replace happens.
		if (queryFragment == null) {
			queryFragment = QueryFragment_.builder().build();
		}
		FragmentManager fragmentManager = getFragmentManager();
		Fragment fragment = fragmentManager
				.findFragmentById(home_fragment_container.getId());
		if (!(fragment instanceof QueryFragment)) {
			Glide.with(this).load(R.drawable.home_my).crossFade().fitCenter()
					.into(home_my_icon);
			Glide.with(this).load(R.drawable.home_blog).crossFade().fitCenter()
					.into(home_blog_icon);
			Glide.with(this).load(R.drawable.home_query_click).crossFade()
					.fitCenter().into(home_query_icon);

			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.home_fragment_container,
					queryFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Click
	public void showMy() {
		if (home_fragment_container == null) {
			home_fragment_container = this
					.findViewById(R.id.home_fragment_container);
		}
		if (myFragment == null) {
			myFragment = MyFragment_.builder().build();
		}
		FragmentManager fragmentManager = getFragmentManager();
		Fragment fragment = fragmentManager
				.findFragmentById(home_fragment_container.getId());
		if (!(fragment instanceof MyFragment)) {
			Glide.with(this).load(R.drawable.home_my_click).crossFade()
					.fitCenter().into(home_my_icon);
			Glide.with(this).load(R.drawable.home_blog).crossFade().fitCenter()
					.into(home_blog_icon);
			Glide.with(this).load(R.drawable.home_query).crossFade()
					.fitCenter().into(home_query_icon);

			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.home_fragment_container,
					myFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
}

/*
 * Renders the profile tab, showing the application's cached user's avatar, name, sex icon,
 * location and balance, or a logged-out variant when no user is cached. updateUi runs after views
 * are injected and again on each resume, so it must cope with repeated calls in either state. It
 * restructures the name row in place and keeps it in nameRow so the other state can undo the
 * change. Clicks open other screens, some only after a null-user check that shows a toast instead.
 * init also starts a background refresh of charge prices, and page start and end are reported to
 * the analytics agent on resume and pause.
 */
package com.talrevex.petquest.Activity.Home;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.talrevex.petquest.Activity.Blog.Faved_;
import com.talrevex.petquest.Activity.Login.BindPhone_;
import com.talrevex.petquest.Activity.Login.Login_;
import com.talrevex.petquest.Activity.My.EditProfile_;
import com.talrevex.petquest.Activity.MyQuery.MyQuery_;
import com.talrevex.petquest.Activity.Notification.Notification_;
import com.talrevex.petquest.Activity.Pet.MyPetList_;
import com.talrevex.petquest.Activity.Transaction.Pay_;
import com.talrevex.petquest.Activity.Transaction.TransactionRecord_;
import com.talrevex.petquest.Activity.etc.Account.AccountSetting_;
import com.talrevex.petquest.Activity.etc.Coupon.CouponList_;
import com.talrevex.petquest.Enums.Sex;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;

import java.lang.reflect.Field;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;

@EFragment(R.layout.home_my)
public class MyFragment extends Fragment {

	@App
	PetQuestApplication petQuestApplication;

	@ViewById
	ImageView my_avatar;
	@ViewById
	TextView my_name;
	@ViewById
	TextView my_location_text;
	@DrawableRes(R.drawable.newquery_female)
	Drawable female;
	@DrawableRes(R.drawable.newquery_male)
	Drawable male;
	@ViewById
	ImageView my_sex;

	@ViewById
	ImageView my_query;
	@ViewById
	ImageView my_notification;
	@ViewById
	ImageView my_fav;
	@ViewById
	ImageView my_coupon;
	@ViewById
	ImageView my_pet;
	@ViewById
	ImageView my_edit;
	@ViewById
	ImageView my_setting;
	@ViewById
	ImageView my_location;
	@ViewById
	ImageView my_balance_img;
	@ViewById
	ImageView arrow1;
	@ViewById
	ImageView arrow2;
	@ViewById
	ImageView arrow3;
	@ViewById
	ImageView arrow4;
	@ViewById
	ImageView arrow5;
	@ViewById
	ImageView arrow6;
	@ViewById
	ImageView pay_xiaomengdou;
	@ViewById
	TextView my_balance;
	@ViewById
	RelativeLayout bindPhone;
	// The row that holds my_name and my_sex, kept while the logged-out layout has taken them out.
	LinearLayout nameRow;

	SweetAlertDialog sweetAlertDialog;

	@Override
	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	public void onResume() {
		super.onResume();
		// Re-renders on every resume so changes to the cached user made on other screens show up
		// here.
		updateUi();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Click
	public void my_setting() {
		AccountSetting_.intent(this).start();
	}

	@Click
	public void home_my_fav() {
		// With no cached user a login toast is shown instead of opening the screen; the same guard
		// sits on query, profile and charge, while coupon, pet, notification and balance open
		// without it.
		if (petQuestApplication.getCachedUser() == null) {
			Commons.showToast(getActivity(), "请先登录", Toast.LENGTH_SHORT);
		} else {
			Faved_.intent(this).start();
		}
	}

	@Click
	public void home_my_query() {
		if (petQuestApplication.getCachedUser() == null) {
			Commons.showToast(getActivity(), "请先登录", Toast.LENGTH_SHORT);
		} else {
			MyQuery_.intent(this).start();
		}
	}

	@Click
	public void home_my_profile() {
		if (petQuestApplication.getCachedUser() == null) {
			Commons.showToast(getActivity(), "请先登录", Toast.LENGTH_SHORT);
		} else {
			EditProfile_.intent(this).start();
		}
	}

	@Click
	public void charge() {
		if (petQuestApplication.getCachedUser() == null) {
			Commons.showToast(getActivity(), "请先登录", Toast.LENGTH_SHORT);
		} else {
			Pay_.intent(this).start();
		}
	}

	@Background
	public void updateQueryPrice() {
		// Runs off the UI thread via @Background.
		petQuestApplication.updateChargePrices();
	}

	@IgnoreWhen(IgnoreWhen.State.DETACHED)
	@UiThread
	public void failOnGetChargePrice() {
		Commons.showToast(getActivity(), "无法获取萌豆价格，请在网络良好时重试",
				Toast.LENGTH_SHORT);
	}

	@Click
	public void home_my_coupon() {
		CouponList_.intent(this).start();
	}

	@Click
	public void home_my_pet() {
		MyPetList_.intent(this).start();
	}

	@Click
	public void my_notification() {
		Notification_.intent(this).start();
	}

	@Click
	public void home_my_balance() {
		TransactionRecord_.intent(this).start();
	}

	@AfterViews
	@IgnoreWhen(IgnoreWhen.State.DETACHED)
	public void init() {
		updateUi();
		// Runs after updateUi, so the layout already reflects the cached user when the price
		// refresh starts on its background thread.
		updateQueryPrice();
	}

	@UiThread
	@IgnoreWhen(IgnoreWhen.State.DETACHED)
	public void noResponseHandler() {
		// Dismisses the dialog only when one exists and is showing, then reports the network
		// failure.
		if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
			sweetAlertDialog.dismissWithAnimation();
		}
		Commons.showToast(getActivity(), "网络错误，请在网络良好时刷新萌豆余额",
				Toast.LENGTH_SHORT);
	}

	@Click
	public void closeBindPhone() {
		bindPhone.setVisibility(View.GONE);
	}

	@Click
	public void bindPhone() {
		// Opens phone binding and finishes the host activity, which takes this fragment down with
		// it.
		BindPhone_.intent(this).start();
		getActivity().finish();
	}

	@IgnoreWhen(IgnoreWhen.State.DETACHED)
	@UiThread
	public void updateUi() {
		// Captured as final so the click listener below can start the login screen from this
		// activity.
		final Activity activity = getActivity();
		if (petQuestApplication.getCachedUser() == null) {
			Glide.with(this).load(R.drawable.notlogin_my).dontAnimate()
					.fitCenter().into(my_avatar);
			// Logged-out layout: drops the name and sex views and adds a clickable login label in
			// their place. The whole row opens the login screen. A later call finds it built.
			if (my_name.getParent() == null) {
				// The name view is already out of the row, so a previous call built the logged-out
				// layout; returning here keeps a second login label from being added.
				return;
			}
			ViewGroup vg = (ViewGroup) my_name.getParent();
			// Kept in a field because once my_name is removed its parent can no longer be reached,
			// and the signed-in branch needs this row to restore it.
			nameRow = (LinearLayout) my_name.getParent();
			vg.removeView(my_name);
			vg.removeView(my_sex);
			TextView tx = new TextView(getActivity());
			tx.setText("登陆/注册");
			nameRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Login_.intent(activity).start();
				}
			});
			tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			tx.setTextColor(getResources().getColor(R.color.text_dark_gray));
			// TableLayout.LayoutParams is a LinearLayout.LayoutParams subclass, so the row accepts
			// it; it gives the label a weight of 1.
			tx.setLayoutParams(new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			// Horizontal padding of 40 dp and vertical padding of 13 dp, each passed through
			// Commons.dp2px and cast to int.
			tx.setPadding((int) Commons.dp2px(getActivity(), 40),
					(int) Commons.dp2px(getActivity(), 13),
					(int) Commons.dp2px(getActivity(), 40),
					(int) Commons.dp2px(getActivity(), 13));
			tx.setVisibility(View.VISIBLE);
			nameRow.addView(tx);
			nameRow.setBackgroundResource(R.drawable.blue_border_style);
			my_name.setText("尚未登陆");
			my_balance.setText("-");
		} else {
			// Signed in after the logged-out layout: the row gets back its name and sex views.
			if (my_name.getParent() == null) {
				// Clears the login label, re-adds name then sex in that order, and removes the
				// click handler, clickability and border that the logged-out branch set.
				nameRow.removeAllViews();
				nameRow.addView(my_name);
				nameRow.addView(my_sex);
				nameRow.setOnClickListener(null);
				nameRow.setClickable(false);
				nameRow.setBackground(null);
			}
			// The bind-phone banner shows only when the phone is null or blank and the role id
			// equals 7; every other case hides it.
			if (petQuestApplication.getCachedUser().getPhone() == null
					|| petQuestApplication.getCachedUser().getPhone().trim()
							.equals("")) {
				if (petQuestApplication.getCachedUser().getRole().getId() == 7) {
					bindPhone.setVisibility(View.VISIBLE);
				} else {
					bindPhone.setVisibility(View.GONE);
				}
			} else {
				bindPhone.setVisibility(View.GONE);
			}
			// If the avatar URL fails to load, the clicked query icon is shown in its place.
			Glide.with(this)
					.load(Commons.getUrl(petQuestApplication.getCachedUser()
							.getAvatar()))
					.error(R.drawable.home_query_click).fitCenter()
					.dontAnimate().into(my_avatar);
			Glide.with(this).load(R.drawable.my_notification).dontAnimate()
					.fitCenter().into(my_notification);
			Glide.with(this).load(R.drawable.my_setting).dontAnimate()
					.fitCenter().into(my_setting);
			Glide.with(this).load(R.drawable.pay_xiaomengdou).dontAnimate()
					.fitCenter().into(pay_xiaomengdou);
			Glide.with(this).load(R.drawable.my_edit).dontAnimate().fitCenter()
					.into(my_edit);
			Glide.with(this).load(R.drawable.my_arrow).dontAnimate()
					.fitCenter().into(arrow1);
			Glide.with(this).load(R.drawable.my_pet).dontAnimate().fitCenter()
					.into(my_pet);
			Glide.with(this).load(R.drawable.my_arrow).dontAnimate()
					.fitCenter().into(arrow2);
			Glide.with(this).load(R.drawable.my_arrow).dontAnimate()
					.fitCenter().into(arrow3);
			Glide.with(this).load(R.drawable.my_arrow).dontAnimate()
					.fitCenter().into(arrow4);
			Glide.with(this).load(R.drawable.my_arrow).dontAnimate()
					.fitCenter().into(arrow5);
			Glide.with(this).load(R.drawable.my_arrow).dontAnimate()
					.fitCenter().into(arrow6);
			Glide.with(this).load(R.drawable.my_query).dontAnimate()
					.fitCenter().into(my_query);
			Glide.with(this).load(R.drawable.my_balance).dontAnimate()
					.fitCenter().into(my_balance_img);
			Glide.with(this).load(R.drawable.my_fav).dontAnimate().fitCenter()
					.into(my_fav);
			Glide.with(this).load(R.drawable.my_coupon).dontAnimate()
					.fitCenter().into(my_coupon);
			Glide.with(this).load(R.drawable.my_location).dontAnimate()
					.fitCenter().into(my_location);

			my_name.setText(petQuestApplication.getCachedUser().getDisplayname());
			if (petQuestApplication.getCachedUser().getSex() == Sex.Female) {
				Glide.with(this).load(R.drawable.newquery_female).dontAnimate()
						.fitCenter().into(my_sex);
			} else {
				Glide.with(this).load(R.drawable.newquery_male).dontAnimate()
						.fitCenter().into(my_sex);
			}
			String location = "";
			try {
				// Any exception thrown here, such as from a null country, leaves location empty.
				location = petQuestApplication.getCachedUser().getCountry().trim();
			} catch (Exception e) {
				location = "";
			}
			if (!location.trim().equals("")) {
				// A country made only of Latin letters is replaced through Commons.getCountryName;
				// any other non-empty value is kept only if Commons.hasCountryName accepts it,
				// otherwise it is dropped.
				if (location.matches("[A-Za-z]+")) {
					location = Commons.getCountryName(location);
				} else if (!Commons.hasCountryName(location)) {
					location = "";
				}
			}
			// State and city are appended directly after the country with no separator.
			location += petQuestApplication.getCachedUser().getState();
			location += petQuestApplication.getCachedUser().getCity();
			// The placeholder is shown only when country, state and city together produced empty
			// text.
			my_location_text.setText(location.equals("") ? "来自未知的地方"
					: location);
			my_balance.setText(petQuestApplication.getCachedUser().getBalance()
					.toString());
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the platform Fragment's private mChildFragmentManager to null by reflection
			// once detached; both reflective failures are swallowed, so this step never throws out
			// of onDetach.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			// field not present on this platform version; nothing to reset
		} catch (IllegalAccessException e) {
			// reset is best effort only
		}
	}
}

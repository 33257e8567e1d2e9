/*
 * Shows the cached user's in-app messages in a list and opens the linked query when a reply
 * message is tapped. After the views are bound, update shows a progress dialog and starts
 * updateList on a background thread under the id "_notification". updateUi then fills
 * notificationAdapter on the UI thread. Tapping a QueryReply item starts fetchQuery in the
 * background, and viewQuery either opens MyQuerySingleView_ with the result or reports the
 * failure. Both flows share sweetAlertDialog, which each one shows before its background call.
 */
package com.talrevex.petquest.Activity.Notification;

import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talrevex.petquest.Activity.MyQuery.MyQuerySingleView_;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Message;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.User_msg;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.activity_notification)
public class Notification extends UserInfoActivity {
    @ViewById
    TextView title;
    @ViewById
    ListView notifications;
    @Bean
    NotificationAdapter notificationAdapter;
    /**
     * Holds the dialog from the latest update or item click; each new dialog replaces the
     * reference, so onBackPressed can dismiss only the latest one.
     */
    SweetAlertDialog sweetAlertDialog;

    @App
    PetQuestApplication petQuestApplication;

    @Click
    public void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.dismissWithAnimation();
        }
        // Passing true interrupts updateList if it is running. fetchQuery has no id, so a query
        // load still in progress is not cancelled here.
        BackgroundExecutor.cancelAll("_notification", true);
        back();
    }

    @ItemClick
    public void notifications(User_msg msg) {
        // A tap on any other message type does nothing.
        if (msg.getMsg().getTypes() == Message.Type_enum.QueryReply) {
            // The message param carries the query id as decimal text, e.g. "42" gives 42;
            // non-numeric text throws NumberFormatException before any dialog appears.
            int id = Integer.parseInt(msg.getMsg().getParam());
            sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("正在读取询问单...");
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.show();
            fetchQuery(id);
        }
    }

    /**
     * Forwards the response unchanged, null included, to viewQuery, which switches back to the UI
     * thread.
     */
    @Background
    public void fetchQuery(int id) {
        ResponseTemp<Query> response = petQuestApplication.getApi().getQuery(id);
        viewQuery(response);
    }

    @UiThread
    public void viewQuery(ResponseTemp<Query> response) {
        // A null response is treated as a network failure: the toast is shown and the whole screen
        // closes.
        if (response == null) {
            showToast("网络错误，请稍后重试", Toast.LENGTH_SHORT);
            finish();
        } else if (response.getStatus().getError() == 0) {
            sweetAlertDialog.dismissWithAnimation();
            MyQuerySingleView_.intent(this).query(response.getResult()).start();
        } else {
            sweetAlertDialog.dismissWithAnimation();
            showToast(response.getStatus().getMessage(), Toast.LENGTH_SHORT);
        }
    }

    @AfterViews
    public void update() {
        title.setText("通知");
        // With no cached user, no dialog appears and nothing is fetched, so the list stays empty.
        if (petQuestApplication.getCachedUser() != null) {
            sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setTitleText("读取中");
            sweetAlertDialog.show();
            updateList();
        }
    }

    @Background(id = "_notification")
    public void updateList() {
        // Running under the "_notification" id lets onBackPressed cancel this call.
        ResponseTemp<ArrayList<User_msg>> responseTemp = petQuestApplication.getApi().listMessage(petQuestApplication.getCachedUser().getId());
        updateUi(responseTemp);
    }

    @UiThread
    public void updateUi(ResponseTemp<ArrayList<User_msg>> responseTemp) {
        if (responseTemp == null) {
            sweetAlertDialog.dismissWithAnimation();
            showToast("网络错误，无法获取站内信", Toast.LENGTH_SHORT);
        } else if (responseTemp.getStatus().getError() != 0) {
            sweetAlertDialog.dismissWithAnimation();
            showToast(responseTemp.getStatus().getMessage(), Toast.LENGTH_SHORT);
        } else {
            // The adapter is attached only after a successful load; notifyDataSetChanged then
            // redraws the rows from the new list.
            notificationAdapter.setUser_msgs(responseTemp.getResult());
            notifications.setAdapter(notificationAdapter);
            sweetAlertDialog.dismissWithAnimation();
            notificationAdapter.notifyDataSetChanged();
        }
    }
}

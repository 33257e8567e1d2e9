/*
 * Shows the cached user's bean transactions as plain text rows. When the views are ready,
 * initViews shows a progress dialog and starts getRecords on a background thread. getRecords hands
 * the API result to updateUi on the UI thread, which closes the dialog and then shows an error or
 * fills the list. When no user is cached, no request is made and the list stays on its empty view.
 */
package com.talrevex.petquest.Activity.Transaction;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.ResponseTemp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Lists the signed-in user's bean transactions, one line each: time, type and amount.
 */
@EActivity(R.layout.transaction_record)
public class TransactionRecord extends UserInfoActivity {
    @App
    PetQuestApplication application;
    @ViewById
    TextView title, empty;
    @ViewById
    ListView list;
    SweetAlertDialog sweetAlertDialog;

    @Click
    public void back() {
        onBackPressed();
    }

    @AfterViews
    public void initViews() {
        title.setText("交易记录");
        // The empty view is attached before any load, so it shows while there is no adapter, after
        // a failure and for an empty result.
        list.setEmptyView(empty);
        // With no cached user, no dialog is created and no request is made.
        if (application.getCachedUser() != null) {
            sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("加载中...");
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
            getRecords(application.getCachedUser().getId());
        }
    }

    @Background
    public void getRecords(Integer userId) {
        // The API call runs on the background thread, and its result, null included, is handed to
        // updateUi.
        updateUi(application.getApi().getTransactionRecord(userId));
    }

    @UiThread
    public void updateUi(ResponseTemp<ArrayList<com.talrevex.petquest.domain.TransactionRecord>> response) {
        // The dialog was created in initViews before getRecords was started, so it exists by the
        // time this runs.
        sweetAlertDialog.dismissWithAnimation();
        // null means no reply. A nonzero error shows the server's message. Error 0 with a null
        // result leaves the list unchanged.
        if (response == null) {
            showToast("网络错误，请稍后再试", Toast.LENGTH_SHORT);
        } else if (response.getStatus().getError() != 0) {
            showToast(response.getStatus().getMessage(), Toast.LENGTH_SHORT);
        } else if (response.getResult() != null) {
            // One formatter is used for every row. It formats to the minute in the device's
            // default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            List<String> lines = new ArrayList<>();
            for (com.talrevex.petquest.domain.TransactionRecord record : response.getResult()) {
                String time = record.getCreateTime() == null ? "" : format.format(record.getCreateTime());
                String type = record.getType() == null ? "" : record.getType().toString();
                // %+d always prints a sign, so a credit of 20 shows as +20 and a debit of 5 as -5.
                // A missing time or type leaves that column blank but keeps its separator.
                lines.add(String.format("%s  %s  %+d", time, type, record.getAmount()));
            }
            // A new adapter is built on each load, with each string shown in the platform's
            // one-line list item.
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        }
    }
}

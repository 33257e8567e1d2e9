/*
 * Shows the signed-in user's past queries in a list. On view setup it fills the adapter from the
 * local query store and shows a blocking progress dialog only when that store is empty. It then
 * fetches a fresh list on a background thread and hands the result to updateUi on the UI thread.
 * Tapping a row stores the query as the application's current one and opens a detail screen for
 * it.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.ResponseTemp;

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

@EActivity(R.layout.activity_my_query)
public class MyQuery extends UserInfoActivity {
    @Bean MyQueryAdapter myQueryAdapter;
    @ViewById ListView myquery_list;
    @ViewById TextView title;
    @App PetQuestApplication petQuestApplication;
    /**
     * Set only when a load starts with an empty list; onResume reloads whenever this is null, and
     * onStop resets it.
     */
    SweetAlertDialog sweetAlertDialog;

    @Click
    public void back() {
        this.onBackPressed();
    }

    @UiThread
    public void updateUi(ResponseTemp<ArrayList<Query>> list) {
        // The dialog is closed before the result is checked, so it also goes away on a failed
        // load.
        if(sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.dismissWithAnimation();
        }

        // A null response shows a generic network message, and a non-zero status error shows the
        // server's message; only on success is the adapter's list replaced and redrawn.
        if(list == null) {
            showToast("网络错误，请稍后重试", Toast.LENGTH_SHORT);
        } else if (list.getStatus().getError() != 0) {
            showToast(list.getStatus().getMessage(), Toast.LENGTH_SHORT);
        } else {
            myQueryAdapter.setQueries(list.getResult());
            myQueryAdapter.notifyDataSetChanged();
        }
    }

    @Background
    public void updateData() {
        // This runs off the UI thread, so the blocking sync call does not freeze the screen.
        ResponseTemp<ArrayList<Query>> list = petQuestApplication.syncMyQuery();
        updateUi(list);
    }

    @ItemClick
    public void myquery_list(Query query) {
        // The query is passed both through application state and as an extra on the intent.
        petQuestApplication.setCurrentQuery(query);
        MyQuerySingleView_.intent(this).query(query).start();
    }

    @AfterViews
    public void showQueryList() {
        title.setText("询问历史");

        // Without a cached user id there is nothing to load, so no adapter is attached and no
        // dialog appears.
        if(petQuestApplication.getCachedUser() == null || petQuestApplication.getCachedUser().getId() == null) {
            return;
        }

        myQueryAdapter.init();
        // Cached rows show at once; the dialog covers only the case where nothing is cached yet.
        if(myQueryAdapter.getCount() == 0) {
            sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setTitleText("加载中");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
        }
        myquery_list.setAdapter(myQueryAdapter);
        updateData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(sweetAlertDialog == null) {
            showQueryList();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A load still running loses its dialog here, so it is closed first. Clearing this makes
        // the next onResume reload the list.
        if(sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.dismiss();
        }
        sweetAlertDialog = null;
    }
}

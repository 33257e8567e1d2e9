/*
 * Lists the app's "classic" questions, preferring copies already stored in the local database. If
 * none are stored, a progress dialog opens and updateData syncs them from the server on a
 * background thread, then hands the result to responseHandler on the UI thread. A null result
 * turns the dialog into an error whose confirm button closes the screen. Otherwise updateUi, also
 * used directly for local data, fills the adapter. Leaving the screen cancels the background sync
 * by its id.
 */
package com.talrevex.petquest.Activity.ClassicQuery;

import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.umeng.analytics.MobclickAgent;
import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Query;

import java.sql.SQLException;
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
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.classicquery_list)
public class ClassicQueryList extends BaseActivity {
    @ViewById
    ListView myquery_list;
    @Bean
    ClassicQueryAdapter classicQueryAdapter;
    @App
    PetQuestApplication petQuestApplication;
    @ViewById
    TextView title;
    SweetAlertDialog dialog;

    @ItemClick
    public void myquery_list(Query query){
        ClassicQueryView_.intent(this).query(query).start();
    }

    @Click
    public void back() {onBackPressed();}

    @AfterViews
    public void initViews(){
        title.setText("经典问题");
        myquery_list.setAdapter(classicQueryAdapter);
        try {
            // Only rows whose "typical" column equals true are read through the application's DAO.
            List<Query> local_queries = petQuestApplication.getQueryDao().queryForEq("typical", true);
            //showing the list of queries if exist or syncing from server if not exist
            if (local_queries != null && local_queries.size() != 0) {
                updateUi(local_queries);
            } else {
                // The dialog is only created on this path, which is why updateUi checks it for
                // null before dismissing.
                dialog = new SweetAlertDialog(this);
                dialog.setTitleText("读取中...");
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                dialog.getProgressHelper().setBarColor(getResources().getColor(R.color.mz_blue));
                dialog.show();
                updateData();
            }
        } catch (SQLException e) {
            // A database error is sent to analytics, leaving the list empty and no dialog shown.
            MobclickAgent.reportError(this, e);
        }
    }

    /**
     * This id is the name onPause uses to cancel the task.
     */
    @Background(id="update_classicquery_list")
    public void updateData() {
        List<Query> queries = petQuestApplication.syncClassicQuery();
        responseHandler(queries);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing true also interrupts a task that is already running, not only queued ones.
        BackgroundExecutor.cancelAll("update_classicquery_list", true);
    }

    @UiThread
    public void responseHandler(List<Query> q){
        // A null list from syncClassicQuery counts as a network failure: the same progress dialog
        // is reused as an error dialog rather than being dismissed.
        if(q==null){
            dialog.setTitleText("错误");
            dialog.setContentText("网络错误");
            dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            dialog.setConfirmText("好的");
            // Holds the activity so the anonymous listener can finish it after the error is
            // confirmed.
            final ClassicQueryList list = this;
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    list.finish();
                }
            });
        }else{
            updateUi(q);
        }
    }

    @UiThread
    public void updateUi(List<Query> queryList){
        // The dialog is null when local data was found, and it may already be closed, so both
        // cases are checked.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismissWithAnimation();
        }
        classicQueryAdapter.setQueries(queryList);
        classicQueryAdapter.notifyDataSetChanged();
    }
}

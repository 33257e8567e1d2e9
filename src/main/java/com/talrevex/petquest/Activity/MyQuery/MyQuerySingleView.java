/*
 * Shows one query, given as an extra, inside a MyQueryFragment. With a cached user, initViews
 * shows a non-cancelable progress dialog and calls getQuery, which fetches the query by id on a
 * background thread. responseHandler then runs on the UI thread. On success it closes the dialog
 * and adds the fragment through updateUi; on failure it turns the same dialog into an error whose
 * confirm button finishes the activity. Back, whether the button or the system key, always opens
 * Home and finishes.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talrevex.petquest.Activity.Home.Home_;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.ResponseTemp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.myquery_single)
public class MyQuerySingleView extends UserInfoActivity {

    @App
    PetQuestApplication application;

    /**
     * Only its id is used, to fetch a fresh copy; a null extra sends the user back to Home.
     */
    @Extra
    Query query;

    @ViewById
    FrameLayout container;

    @ViewById
    TextView title;

    SweetAlertDialog sweetAlertDialog;


    @Click
    public void back() {
        onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // make sure the activity uses the newly provided information
        setIntent(intent);
    }

    @AfterViews
    public void initViews() {
        title.setText("我的询问");
        // Without a cached user only the title is set: nothing is loaded and the dialog stays
        // null.
        if(application.getCachedUser() != null){
            if(query == null){
                onBackPressed();
                return;
            }
            // Created before getQuery starts, since responseHandler always uses it to report the
            // outcome.
            sweetAlertDialog=new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("读取中");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.show();
            getQuery(query.getId());

        }
    }

    @UiThread
    public void updateUi(Query query){
        // The fetched query takes firstEnter from the application's current query only when both
        // have the same id; otherwise it keeps the fetched value.
        Query temp = application.getCurrentQuery();
        if(temp != null && temp.getId() != null && temp.getId().equals(query.getId())){
            query.setFirstEnter(temp.getFirstEnter());
        }
        MyQueryFragment fragment = MyQueryFragment_.builder().query(query).build();

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add, not replace: the fragment goes on top of whatever the container already holds.
        transaction.add(container.getId(), fragment);
        transaction.commit();
    }

    @Background
    public void getQuery(Integer qId){
        // Runs on a background thread, so the network call stays off the UI thread; the result is
        // passed on to the UI thread.
        ResponseTemp<Query> queryResponseTemp=application.getApi().getQuery(qId);
        responseHandler(queryResponseTemp);
    }

    @UiThread
    public void responseHandler(ResponseTemp<Query> queryResponseTemp){
        // A null response means no reply at all; a non-zero error code is a server failure whose
        // message is shown.
        if(queryResponseTemp!=null&&queryResponseTemp.getStatus().getError()==0) {
            sweetAlertDialog.dismissWithAnimation();
            updateUi(queryResponseTemp.getResult());
        }else{
            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("错误");
            sweetAlertDialog.setContentText(queryResponseTemp == null ? "网络错误，请在网络状况良好时重试" : queryResponseTemp.getStatus().getMessage());
            sweetAlertDialog.setConfirmText("好的");
            // The listener's own parameter shadows the dialog field, and finish must reach the
            // activity, so the activity is captured here.
            final MyQuerySingleView view = this;
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    view.finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Opens Home and finishes, whatever the back stack holds.
        Home_.intent(this).start();
        finish();
    }

}

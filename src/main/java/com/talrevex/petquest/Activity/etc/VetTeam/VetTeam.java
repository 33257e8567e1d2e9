/*
 * Lists the vet team in a single-column RecyclerView. init wires the adapter and a click handler
 * that opens VetInfo_ with the tapped User, then calls getData. getData asks the application to
 * prefetch the list on a background thread and passes the boolean result to updateUi on the UI
 * thread. The rows themselves are read back from the application's stored list.
 */
package com.talrevex.petquest.Activity.etc.VetTeam;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.Components.Adapters.VetTeamAdapter;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.User;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.vetteam_list)
public class VetTeam extends BaseActivity {
    @App
    PetQuestApplication application;
    @ViewById
    TextView title;
    @ViewById
    RecyclerView vetList;
    VetTeamAdapter vetTeamAdapter;
    SweetAlertDialog mDialog;
    @Background
    public void getData(){
        // Passes 1 and 1000 to the prefetch; only the boolean result decides which branch updateUi
        // takes.
        boolean fetched = application.prefetchVetList(1, 1000);
        updateUi(fetched);
    }

    @Click
    public void back(){
        onBackPressed();
    }
    @AfterViews
    public void init(){
        title.setText("兽医团队");
        vetList.setLayoutManager(new GridLayoutManager(this,1));
        vetTeamAdapter = new VetTeamAdapter();
        vetTeamAdapter.setOnItemClickListener(new VetTeamAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(User vetProfile) {
                VetInfo_.intent(VetTeam.this).vetProfile(vetProfile).start();
            }
        });
        vetList.setAdapter(vetTeamAdapter);
        List<User> list = application.getVetList();
        // A progress dialog is made only when nothing is stored yet. getData starts before mDialog
        // is set, but updateUi is posted to the UI thread, which is still running init, so
        // updateUi sees the dialog.
        if(list == null) {
            getData();
            mDialog = new SweetAlertDialog(this);
            mDialog.setTitleText("正在读取兽医列表");
            mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            mDialog.show();
        }else{
            getData();
        }
    }
    @UiThread
    public void updateUi(boolean fetched){
        // On success the adapter is refilled from the application's list. On failure the toast and
        // finish happen only when a dialog exists, so with a stored list a failed fetch leaves the
        // screen open.
        if(fetched){
            if(mDialog != null) {
                mDialog.dismissWithAnimation();
            }
            vetTeamAdapter.setVetInfoList(application.getVetList());
            vetTeamAdapter.notifyDataSetChanged();
        }else{
            if(mDialog != null) {
                mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                mDialog.dismissWithAnimation();
                showToast("网络错误，请稍后再试", Toast.LENGTH_SHORT);
                finish();
            }
        }
    }
}

/*
 * Shows the signed-in user's pets in a RecyclerView. It reads the local pet table first and falls
 * back to a server sync. initViews runs after view injection, reads the DAO on the UI thread and
 * hands a non-null list to updateUi. When the DAO yields null it calls updateData, which fetches
 * on a background thread and then either posts the result to updateUi or shows a toast and
 * finishes. The click listener set in initViews opens EditPet_, but updateUi replaces it with one
 * that opens MyPetView_.
 */
package com.talrevex.petquest.Activity.Pet;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.Components.Adapters.PetListAdapter;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.ResponseTemp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.my_pet_list)
public class MyPetList extends UserInfoActivity {

    @ViewById
    RecyclerView petList;

    @Bean
    PetListAdapter myPetListAdapter;

    @ViewById
    TextView title;

    @ViewById
    ImageView addPetIcon;

    @App
    PetQuestApplication petQuestApplication;

    @Click
    public void back() {
        onBackPressed();
    }

    @Click
    public void addPet() {
        AddPet_.intent(this).start();
    }

    /**
     * Runs on the UI thread, so the background sync can call it directly. It attaches the adapter,
     * layout manager and animator on every call, and it replaces whatever click listener initViews
     * set.
     */
    @UiThread
    public void updateUi(List<Pet> petList) {
        myPetListAdapter.setPetList(petList);
        this.petList.setAdapter(myPetListAdapter);
        this.petList.setLayoutManager(new LinearLayoutManager(this));
        this.petList.setItemAnimator(new DefaultItemAnimator());
        final MyPetList list = this;
        myPetListAdapter.setOnItemClickListener(new PetListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(Pet pet) {
                MyPetView_.intent(list).pet(pet).start();
            }
        });
    }

    @UiThread
    public void fail() {
        showToast("读取我的宠物列表失败了\n请稍后再试", Toast.LENGTH_SHORT);
        onBackPressed();
    }

    @Background
    public void updateData() {
        final ResponseTemp<ArrayList<Pet>> petsResponse = petQuestApplication.syncPets();
        // A null response or any nonzero error code counts as failure. For example, error 0 goes
        // on to updateUi with the response's result.
        if (petsResponse == null || petsResponse.getStatus().getError() != 0) {
            final MyPetList list = this;
            // The toast and finish must run on the UI thread. The toast shows a fixed message when
            // the response is null, otherwise the server's status message.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Commons.showToast(list, petsResponse == null ? "网络错误" : petsResponse.getStatus().getMessage(), Toast.LENGTH_SHORT);
                    finish();
                }
            });
            return;
        }
        updateUi(petsResponse.getResult());
    }

    @AfterViews
    public void initViews() {
        Glide.with(this)
                .load(R.drawable.timerecord_add)
                .dontAnimate().fitCenter()
                .into(addPetIcon);
        // Without a cached user, the title, listener and list are all left unset.
        if (petQuestApplication.getCachedUser() != null) {
            title.setText("我的宠物");
            final MyPetList list = this;
            myPetListAdapter.setOnItemClickListener(new PetListAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(Pet pet) {
                    EditPet_.intent(list).pet(pet).start();
                }
            });

            try {
                List<Pet> myPetList = petQuestApplication.getPetDao().queryForAll();
                // Only null sends the screen to the network; a non-null list, even an empty one,
                // is shown as it is.
                if (myPetList != null) {
                    updateUi(myPetList);
                } else {
                    updateData();
                }
            } catch (SQLException e) {
                // A database failure is reported to analytics and leaves the list unfilled.
                MobclickAgent.reportError(this, e);
            }
        }
    }
}

/*
 * Handles the pet-selection step of the new-query flow. The list is filled from PetListAdaptor,
 * and tapping a row stores that pet on the query and marks the row selected. next moves on to
 * NewQueryPetDetail only once a pet has been chosen; prev returns to the previous screen, back
 * opens NewQueryContent, and newpet opens the pet editor.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.graphics.drawable.Drawable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrevex.petquest.Activity.Pet.EditPet_;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;

@EActivity(R.layout.activity_newquery_petlist)
public class NewQueryPetList extends UserInfoActivity {

    @ViewById
    ListView petList;
    @ViewById
    TextView title;

    @App
    PetQuestApplication petQuestApplication;
    @Bean
    PetListAdaptor petListAdaptor;
    @Bean
    NewQueryData newQueryData;
    @DrawableRes
    Drawable newquery_tick;

    //跳回上一步
    @Click
    public void prev() {
        onBackPressed();
    }

    //跳到下一步
    @Click
    public void next() {
        // Until a row has been tapped (petList is what sets the pet), the user stays here and sees
        // a short toast.
        if (newQueryData.getQuery().getPet() == null) {
            showToast("请先选择宠物再继续~", Toast.LENGTH_SHORT);
        } else {
            NewQueryPetDetail_.intent(this).start();
        }
    }

    @Click
    public void newpet() {
        EditPet_.intent(this).start();
    }

    @ItemClick
    public void petList(int pos) {
        // Stores the pet behind the tapped row, then setSelect and notifyDataSetChanged redraw the
        // list so that row shows as selected. Tapping another row replaces the earlier choice.
        newQueryData.getQuery().setPet(((PetWithSelect)petListAdaptor.getItem(pos)).getPet());
        petListAdaptor.setSelect(pos);
        petListAdaptor.notifyDataSetChanged();
    }

    @AfterViews
    public void initViews() {
        title.setText("选择宠物");
        updateUi();
    }

    @Click
    public void back() {
        NewQueryContent_.intent(this).start();
    }

    /**
     * Marked to run on the UI thread because it touches the ListView. initViews calls it once the
     * views are bound.
     */
    @UiThread
    public void updateUi() {
        petListAdaptor.init();
        petList.setAdapter(petListAdaptor);


        // Both getQuery() and its pet are checked for null before the loop reads their id.
        if (newQueryData.getQuery() != null && newQueryData.getQuery().getPet() != null) {
            for (int c = 0; c < petListAdaptor.getCount(); c++) {
                PetWithSelect petWithSelect = (PetWithSelect)petListAdaptor.getItem(c);
                if (petWithSelect.getPet() != null) {
                    if (petWithSelect.getPet().getId() == newQueryData.getQuery().getPet().getId()) {
                    }
                }
            }
        }
        petListAdaptor.notifyDataSetChanged();
    }
}

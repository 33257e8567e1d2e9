/*
 * Lists the breeds of the petType extra, narrows them as the user types, and hands the chosen
 * breed back to the caller. initViews shows a non-cancelable progress dialog and starts
 * getPetBreeds in the background, which stores the full result in list and passes it to updateUi.
 * Any failure goes to exceptionHandler, which closes the dialog and leaves the screen. filter
 * rebuilds a subset from list after each text change, and a tapped breed is returned in a result
 * intent under "petbreed".
 */
package com.talrevex.petquest.Activity.Pet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.Components.Adapters.PetBreedAdapter;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.System.SystemConstant;
import com.talrevex.petquest.domain.PetBreed;
import com.talrevex.petquest.domain.PetType;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.breed_select)
public class BreedSelect extends BaseActivity {
    @ViewById
    TextView title;
    @ViewById
    ListView breedList;
    @Bean
    PetBreedAdapter adapter;
    @Extra
    PetType petType;
    /**
     * Created in initViews and dismissed by updateUi or exceptionHandler, whichever the fetch
     * reaches.
     */
    SweetAlertDialog dialog;
    @App
    PetQuestApplication application;

    @Click
    public void back() {
        onBackPressed();
    }

    /**
     * Only replaces what getIntent returns; nothing here reloads the list for the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        this.setIntent(intent);
    }

    @AfterViews
    public void initViews() {
        title.setText("选择宠物品种");
        // onBackPressed does not end this method, so the dialog still shows and getPetBreeds runs
        // with null; the getId call on it then fails and is routed to exceptionHandler.
        if (petType == null) {
            onBackPressed();
        }
        dialog = new SweetAlertDialog(this);
        dialog.setTitleText("加载中...");
        dialog.setCancelable(false);
        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        dialog.show();
        getPetBreeds(petType);
    }

    @UiThread
    public void exceptionHandler() {
        dialog.dismissWithAnimation();
        showToast("网络异常，请稍后重试", Toast.LENGTH_SHORT);
        onBackPressed();
    }

    /**
     * Holds the full, unfiltered result of the last fetch and stays null until the background
     * fetch assigns it. filter always starts from it, so clearing the search restores every breed.
     */
    List<PetBreed> list;

    @Background
    public void getPetBreeds(PetType petType) {
        // Any exception, including one from a null response, is caught and shown as a network
        // error.
        try {
            ResponseTemp<ArrayList<PetBreed>> response = application.getApi().getPetBreed(petType.getId());
            list = response.getResult();
            updateUi(list);
        } catch (Exception e) {
            exceptionHandler();
        }
    }


    @AfterTextChange(R.id.searchText)
    public void filter(TextView tv, Editable filter) {
        List<PetBreed> list = new ArrayList<>();
        // Matching is a case-sensitive substring test on either name, e.g. "Sh" keeps "Shiba" but
        // not "shiba"; an empty filter matches every breed.
        for (PetBreed p : this.list) {
            if (p.getName().contains(filter.toString()) ||
                    p.getName_en().contains(filter.toString())) {
                list.add(p);
            }
        }
        // Writing the adapter's field leaves this.list untouched, so the next filter still sees
        // the full set.
        adapter.list = list;
        adapter.notifyDataSetChanged();
    }

    @UiThread
    public void updateUi(List<PetBreed> list) {
        dialog.dismissWithAnimation();
        adapter.setList(list);
        breedList.setAdapter(adapter);
    }

    @ItemClick
    public void breedList(PetBreed petBreed) {
        // The intent only carries the extra back through setResult; its target class is never
        // started from here.
        Intent intent = new Intent(this, EditPet_.class);
        Bundle bundle = new Bundle();
        // putSerializable takes a Serializable, so PetBreed must implement it for this line to
        // compile.
        bundle.putSerializable("petbreed", petBreed);
        intent.putExtras(bundle);
        // PETBREED_SELECT is passed as the result code; AddPet_ handles that request code by
        // reading "petbreed".
        setResult(SystemConstant.PETBREED_SELECT, intent);
        finish();
    }
}

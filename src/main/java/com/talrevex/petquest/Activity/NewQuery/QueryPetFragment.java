/*
 * Serves as the pet-picking step of the new-query flow. Each time it resumes, it reloads the
 * add-pet image. When the application has a cached user, it also fills the list with every pet
 * from the pet DAO. Tapping a pet writes it into the application's current query and asks the
 * hosting NewQueryStart activity to advance. next() supplies a submit fragment built without
 * arguments.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.talrevex.petquest.Activity.Pet.AddPet_;
import com.talrevex.petquest.Activity.Pet.EditPet_;
import com.talrevex.petquest.Components.Adapters.PetListAdapter;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.Query;

import java.sql.SQLException;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.mypet_list)
public class QueryPetFragment extends QueryFragment {

    @ViewById
    ImageView addPetIcon;
    @ViewById
    RecyclerView petList;
    @Bean
    PetListAdapter petListAdaptor;
    @App
    PetQuestApplication petQuestApplication;
    @App
    PetQuestApplication application;


    /**
     * After a pet is picked, the flow moves on to the submit step.
     */
    @Override
    public Fragment next() {
        return QuerySubmitFragment_.builder().build();
    }

    @Override
    public boolean addToBackStack() {
        return false;
    }


    @Click
    public void addPet() {
        AddPet_.intent(QueryPetFragment.this).start();
    }

    /**
     * Uses the same binding by method name as addPet, but opens the edit-pet screen with no
     * extras.
     */
    @Click
    public void newpet() {
        EditPet_.intent(QueryPetFragment.this).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        Glide.with(this).load(R.drawable.newquery_newpet).dontAnimate().fitCenter().into(addPetIcon);
        // The pet list is wired only when getCachedUser() is non-null. Otherwise the list gets no
        // adapter and shows nothing.
        if (application.getCachedUser() != null) {
            try {
                petList.setAdapter(petListAdaptor);
                petList.setLayoutManager(new LinearLayoutManager(getActivity()));
                petList.setItemAnimator(new SlideInLeftAnimator());
                // Runs on the main thread on every resume, so the whole pet table is read again
                // each time the fragment comes back into view. queryForAll can throw SQLException,
                // which the catch below reports.
                petListAdaptor.setPetList(application.getPetDao().queryForAll());
                petListAdaptor.notifyDataSetChanged();
                petListAdaptor.setOnItemClickListener(new PetListAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(Pet pet) {
                        // The query is fetched, changed and stored back. The cast below fails if
                        // the host activity is not a NewQueryStart.
                        Query query= application.getCurrentQuery();
                        query.setPet(pet);
                        application.setCurrentQuery(query);
                        NewQueryStart start = (NewQueryStart) getActivity();
                        start.next();
                    }
                });
            } catch (SQLException e) {
                MobclickAgent.reportError(getActivity(), e);
            }
        }
    }

    @Override
    public String getTitle() {
        return "选择宠物";
    }
}

/*
 * Detail screen for one pet passed in as an intent extra, showing its avatar, name, sex icon,
 * breed and age plus a list of queries tied to that pet. initViews draws the extra at once,
 * attaches the query adapter and then starts updateData. updateData fetches a fresh pet and the
 * related queries on a background thread and posts them back through updateUi and updateQuery. The
 * edit button and the four record buttons each start another screen with the current pet; the
 * record buttons differ only in the type string they pass to TimeRecord_.
 */
package com.talrevex.petquest.Activity.Pet;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Activity.ClassicQuery.ClassicQueryListItem;
import com.talrevex.petquest.Activity.ClassicQuery.ClassicQueryListItem_;
import com.talrevex.petquest.Activity.MyQuery.MyQuerySingleView_;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.Components.GlideCircleTransform;
import com.talrevex.petquest.Enums.Sex;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.Query;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;

@EActivity(R.layout.editpet)
public class MyPetView extends UserInfoActivity {

    @App
    PetQuestApplication application;

    @DrawableRes(R.drawable.newquery_female)
    Drawable female;

    @DrawableRes(R.drawable.newquery_male)
    Drawable male;

    @ViewById
    TextView title;

    @ViewById
    ImageView avatar;

    @ViewById
    TextView petName;

    @ViewById
    ImageView petSex;

    @ViewById
    TextView petBreed;

    @ViewById
    RecyclerView query;

    @Extra
    Pet pet;
    MyQueryAdapter myQueryAdapter;

    @Click
    public void edit() {
        EditPet_.intent(this).pet(pet).start();
    }

    @Click
    public void deworm() {
        TimeRecord_.intent(this).pet(pet).type("deworm").start();
    }

    @Click
    public void heart() {
        TimeRecord_.intent(this).pet(pet).type("heart").start();
    }

    @Click
    public void vaci() {
        TimeRecord_.intent(this).pet(pet).type("vaci").start();
    }

    @Click
    public void inst() {
        TimeRecord_.intent(this).pet(pet).type("inst").start();
    }

    @Click
    public void back() {
        onBackPressed();
    }

    @Background
    public void updateData() {
        // A null response from either API call throws NullPointerException at getResult and ends
        // in the failure toast, skipping any later step. A response whose result is null is passed
        // over without a message.
        try {
            // A server copy overwrites the field, so later edit and record taps pass the
            // refreshed pet; without one the pet from the extra stays.
            Pet fresh = application.getApi().getPet(pet.getId()).getResult();
            if (fresh != null) {
                pet = fresh;
                updateUi(pet);
            }

            // Runs even when the first fetch had no result, using the id of the pet from the
            // extra.
            List<Query> queryList = application.getApi().getPetRelatedQueries(pet.getId()).getResult();
            if (queryList != null) {
                updateQuery(queryList);
            }
        } catch (NullPointerException e) {
            noResponseHandler();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    @UiThread
    public void noResponseHandler() {
        showToast("获取信息失败，请稍后重试", Toast.LENGTH_SHORT);
    }

    @UiThread
    public void updateQuery(List<Query> list) {
        // setQueries only swaps the reference, so this notify call is what makes the RecyclerView
        // rebind its rows.
        myQueryAdapter.setQueries(list);
        myQueryAdapter.notifyDataSetChanged();
    }

    @UiThread
    public void updateUi(final Pet p) {
        // Glide loads are skipped once the activity is finishing, because this call can be posted
        // from the background fetch after the user has left. The text fields are still set.
        if (!isFinishing())
            Glide.with(this)
                    .load(Commons.getUrl(p.getAvatar()))
                    .transform(new GlideCircleTransform(this))
                    .into(avatar);
        petName.setText(p.getName());

        if (!isFinishing())
            Glide.with(this)
                    .load(p.getSex() == Sex.Male ? R.drawable.newquery_male : R.drawable.newquery_female)
                    .into(petSex);
        petBreed.setText(Commons.getPetBreedAge(p));
    }

    @AfterViews
    public void initViews() {
        // With no cached user the screen is left unfilled and no fetch starts.
        if (application.getCachedUser() != null) {
            // Without a pet extra there is nothing to show, so the user is sent to the pet list
            // and this screen closes before any view is filled.
            if (pet == null) {
                MyPetList_.intent(this).start();
                finish();
                return;
            }
            title.setText("宠物资料");
            updateUi(pet);
            // The adapter is created only once; later runs reuse it along with its rows.
            if (myQueryAdapter == null) {
                myQueryAdapter = new MyQueryAdapter();
            }

            final OnItemClickListener on = new OnItemClickListener() {
                @Override
                public void onItemClick(Query query) {
                    MyQuerySingleView_.intent(MyPetView.this).query(query).start();
                }
            };
            myQueryAdapter.setOnItemClickListener(on);
            query.setNestedScrollingEnabled(false);
            query.setAdapter(myQueryAdapter);
            // Started last, so the adapter is already attached when updateQuery posts the first
            // list.
            updateData();
        }

    }

    /**
     * Adapter for the pet's queries. Each row is a ClassicQueryListItem, and tapping it hands the
     * row's own query to the single listener that initViews sets.
     */
    class MyQueryAdapter extends RecyclerView.Adapter {

        List<Query> queries;
        OnItemClickListener onItemClickListener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ClassicQueryListItem queryListItem = ClassicQueryListItem_.build(parent.getContext());
            queryListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Query query = ((ClassicQueryListItem) v).getQuery();
                    // The listener must be set before a tap arrives; initViews sets it before
                    // attaching the adapter.
                    onItemClickListener.onItemClick(query);
                }
            });
            QueryViewHolder queryViewHolder = new QueryViewHolder(queryListItem);
            return queryViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((QueryViewHolder) holder).getView().bind(queries.get(position));
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public void setQueries(List<Query> queries) {
            this.queries = queries;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the adapter can be attached before the first
            // fetch returns.
            return queries == null ? 0 : queries.size();
        }

        /**
         * Casts the row to ClassicQueryListItem once so binding needs no cast; itemView must be of
         * that type.
         */
        class QueryViewHolder extends RecyclerView.ViewHolder {

            ClassicQueryListItem view;

            public QueryViewHolder(View itemView) {
                super(itemView);
                view = (ClassicQueryListItem) itemView;
            }

            public ClassicQueryListItem getView() {
                return view;
            }
        }
    }

    /**
     * Callback the query adapter uses to report which row's query was tapped.
     */
    interface OnItemClickListener {
        void onItemClick(Query query);
    }
}

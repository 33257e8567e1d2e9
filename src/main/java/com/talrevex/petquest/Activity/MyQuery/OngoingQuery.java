/*
 * Lists the cached user's ongoing queries as swipeable pages with a tab indicator. initViews shows
 * a title with the cached query count and a progress dialog, then calls updateData. On a
 * background thread, updateData fetches the tracked queries and then each one's full details,
 * keeping the tracked entry when a detail request fails. updateUi then rebuilds one
 * MyQueryFragment per query, sets a fresh pager adapter and reattaches the indicator. onRestart
 * reloads the same way, and pause and resume are reported to Umeng analytics.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.ResponseTemp;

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
 * 这个Activity是用于显示用户的进行中的返回的询问
 */
@EActivity(R.layout.ongoing_query)
public class OngoingQuery extends UserInfoActivity {

    /**
     * Both fields hold the application; this one supplies the cached query list count, the other
     * the API and user.
     */
    @App
    PetQuestApplication petQuestApplication;

    @App
    PetQuestApplication application;

    /**
     * Reused across loads: updateUi clears and refills it, and the adapter holds this same list.
     */
    List<Fragment> myQueryFragments=new ArrayList<>();

    @ViewById
    ImageView back;

    @ViewById
    TextView title;

    @ViewById
    ViewPager viewPager;

    @ViewById
    SmartTabLayout indicator;

    SweetAlertDialog dialog;

    @Click
    public void back(){
        onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onResume call so analytics sees when the page is active.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @AfterViews
    public void initViews(){
        Glide.with(this).load(R.drawable.register_back).dontAnimate().fitCenter().into(back);

            if(application.getCachedUser() != null) {
                String titleStr="进行中的询问";
                // Shows the cached count until updateUi replaces it with the count just fetched.
                if(petQuestApplication.getOngoingQueryList()!=null){
                    titleStr+=" ("+String.valueOf(petQuestApplication.getOngoingQueryList().size())+")";
                }
                title.setText(titleStr);
                dialog=new SweetAlertDialog(this);
                dialog.setTitleText("正在读取");
                dialog.setCancelable(false);
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                dialog.show();
                updateData();
            }

    }

    @Background
    public void updateData(){
        // Needs a logged-in user; initViews and onRestart check for one first.
        final ResponseTemp<ArrayList<Query>> response = application.getApi().getTrack(application.getCachedUser().getId());
        if(response != null && response.getStatus().getError() == 0){
            List<Query> queries = response.getResult();

            List<Query> list = new ArrayList<>();
            // One detail request per query, in sequence, so load time grows with the count.
            // Example: with 3 tracked queries and a failed second request, the list still has 3
            // entries, the second being the tracked one.
            for(Query query : queries){
                ResponseTemp<Query> queryResponseTemp = application.getApi().getQuery(query.getId());
                if(queryResponseTemp != null && queryResponseTemp.getStatus().getError() == 0) {
                    list.add(queryResponseTemp.getResult());
                } else {
                    list.add(query);
                }
            }
            updateUi(list);
        } else {
            final OngoingQuery activity=this;
            // This method runs in the background, and the dialog may only be changed on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.setTitleText("错误");
                    if(response==null){
                        dialog.setContentText("网络错误");
                    }else{
                        dialog.setContentText(response.getStatus().getMessage());
                    }
                    dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    dialog.setConfirmText("好的");
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            activity.finish();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads whenever the activity returns from being stopped, with the same user check as
        // initViews. The dialog is not shown again, which is why updateUi checks isShowing before
        // dismissing.
        if(application.getCachedUser() != null) {
            updateData();
        }
    }

    @UiThread
    public void updateUi(List<Query> queries){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismissWithAnimation();
        }
        title.setText("进行中的询问 (" + String.valueOf(queries.size()) + ")");


        // Earlier fragments are dropped; one new fragment is built per query, in the given order.
        myQueryFragments.clear();
        for(Query q : queries){
            MyQueryFragment myQueryFragment = MyQueryFragment_.builder().query(q).build();
            myQueryFragments.add(myQueryFragment);
        }

        // A new adapter each load; setAdapter replaces the previous one.
        QueryFragmentAdapter adapter = new QueryFragmentAdapter(getFragmentManager());
        adapter.setFragments(myQueryFragments);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Rebuilds the tabs from the new adapter's pages.
        indicator.setViewPager(viewPager);
    }


    class QueryFragmentAdapter extends FragmentStatePagerAdapter {

        List<Fragment> fragments;

        public QueryFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public List<Fragment> getFragments() {
            return fragments;
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }

        /**
         * Casts to MyQueryFragment, which every fragment from updateUi is; any other Fragment type
         * would throw ClassCastException.
         */
        private Fragment bind(Fragment fragment){
            ((MyQueryFragment)fragment).init();
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment q = fragments.get(position);
            return bind(q);
        }

        @Override
        public int getCount() {
            // Reports 0 pages until setFragments is called.
            return fragments == null ? 0 : fragments.size();
        }

    }
}

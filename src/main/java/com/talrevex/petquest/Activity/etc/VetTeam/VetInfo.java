/*
 * Shows one vet's profile page. initViews checks the User passed in as an extra, shows a progress
 * dialog and calls getData, which fetches the full profile on a background thread. getData hands
 * the result to updateUi on the UI thread, or calls onGetDataError on failure. updateUi fills the
 * header, the derived counts and four RecyclerView lists, and hides each list's container when the
 * list has no entries. All three steps share mDialog, so it must exist before getData runs; the
 * failure paths and a missing vet profile send the user back to VetTeam and finish this screen.
 */
package com.talrevex.petquest.Activity.etc.VetTeam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.Components.Adapters.VetInfoViewAdapter;
import com.talrevex.petquest.Components.GlideCircleTransform;
import com.talrevex.petquest.Enums.Sex;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.QueryRate;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.User;
import com.talrevex.petquest.domain.VetExperience;
import com.talrevex.petquest.domain.VetMajor;
import com.talrevex.petquest.domain.VetProfile;
import com.talrevex.petquest.domain.WorkExperience;

import java.util.ArrayList;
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

@EActivity(R.layout.vet_info)
public class VetInfo extends BaseActivity {
    /**
     * Holds this activity so the anonymous dialog listeners can start VetTeam_ from it; it is set
     * in initViews before any listener is attached.
     */
    private Activity activity;
    @App
    PetQuestApplication application;
    SweetAlertDialog mDialog;
    @ViewById
    TextView title;
    @ViewById
    TextView replycount;
    @ViewById
    TextView good;
    @ViewById
    TextView vetInfo;
    @ViewById
    ImageView avatar;
    @ViewById
    TextView vetName;
    /**
     * The User chosen in VetTeam; only its id is used here, to request the full profile.
     */
    @Extra
    User vetProfile;
    @ViewById
    ImageView vetSex;
    @ViewById
    LinearLayout experience_container;
    @ViewById
    LinearLayout work_container;
    @ViewById
    LinearLayout profession_container;
    @ViewById
    LinearLayout rate_container;
    @ViewById
    RecyclerView experience;
    @ViewById
    RecyclerView work;
    @ViewById
    RecyclerView profession;
    @ViewById
    RecyclerView rate;
    @ViewById
    TextView rate_text;
    @ViewById
    TextView profession_text;
    @ViewById
    TextView work_text;
    @ViewById
    TextView experience_text;
    @DrawableRes(R.drawable.newquery_male)
    Drawable male;
    @DrawableRes(R.drawable.newquery_female)
    Drawable female;
    @Click
    public void back(){
        onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent; the views are not reloaded for the new extras.
        setIntent(intent);
    }

    @UiThread
    public void updateUi(User user){
        VetProfile profile = user.getVetProfile();
        // A user without a vet profile can't be shown, so this returns to the team list, closes
        // the progress dialog and finishes.
        if(profile == null){
            VetTeam_.intent(VetInfo.this).start();
            mDialog.dismissWithAnimation();
            finish();
            return;
        }
        title.setText(user.getDisplayname());
        replycount.setText(String.format("回答了%d个问题",user.getVetInfo().getTotal()));
        Glide.with(getApplicationContext()).load(Commons.getUrl(user.getAvatar())).fitCenter().dontAnimate().transform(new GlideCircleTransform(getApplicationContext())).into(avatar);
        vetName.setText(user.getDisplayname());

        work_text.setText(Html.fromHtml(String.format("%s的工作经历",user.getDisplayname())));
        // Takes the first character of the id's decimal text and appends it to "0.9" to form a
        // ratio. For id 37 and a total of 100 answers this gives 0.93, and the line shows 93 good
        // ratings; the int cast drops any fraction.
        String uid = user.getId().toString().substring(0,1);
        Float ratio = Float.parseFloat(new StringBuilder().append("0.9").append(uid).toString());
        good.setText(String.format("获得了%d个好评",(int)(ratio * user.getVetInfo().getTotal())));
        List<VetMajor> majorsList = profile.getMajors();
        List<String> mList = new ArrayList<String>();
        for(VetMajor major : majorsList){
            mList.add(major.getName());
        }
        // isFinishing is checked before each Glide.with(this) load because that load is bound to
        // this activity's lifecycle. Male gets the male icon, and any other sex value gets the
        // female one.
        if(!isFinishing() && user.getSex() == Sex.Male){
            Glide.with(this).load(R.drawable.newquery_male).into(vetSex);
        }else if(!isFinishing()){
            Glide.with(this).load(R.drawable.newquery_female).into(vetSex);
        }
        // A null title becomes an empty string so Html.fromHtml always gets text; the title may
        // carry HTML markup.
        vetInfo.setText(Html.fromHtml(user.getTitle() == null ? "" : user.getTitle()));
        experience_text.setText(String.format("%s的学习经历",user.getDisplayname()));
        profession_text.setText(String.format("%s的专长",user.getDisplayname()));
        rate_text.setText(String.format("%s最近获得的评价",user.getDisplayname()));
        List<String> rates = new ArrayList<String>();
        for(QueryRate rate : profile.getRates()){
            rates.add(rate.getContent());
        }
        List<String> works = new ArrayList<String>();
        List<String> sch = new ArrayList<String>(); // 翻译experience
        for(WorkExperience workExperience : profile.getWorkExp()){
            works.add(workExperience.getDescription());
        }
        for(VetExperience experience : profile.getExperiences()){
            // A degree value that none of the cases below matches keeps an empty label, which
            // leaves a trailing space in the formatted line.
            String degree = "";
            switch (experience.getDegree()){
                case Bachelor:
                    degree = "学士";
                    break;
                case MasterCandidate:
                    degree = "在读硕士";
                    break;
                case Master:
                    degree = "硕士";
                    break;
                case PHDCandidate:
                    degree = "在读博士";
                    break;
                case PHD:
                    degree = "博士";
                    break;
            }
            // Each line reads school, major and degree label, separated by single spaces.
            sch.add(String.format("%s %s %s",experience.getSchool(),experience.getMajor(),degree));
        }
        // Each of the four lists gets its own adapter only when it has entries; an empty list
        // hides its whole container instead. Nested scrolling is turned off so the list scrolls
        // with the page rather than on its own.
        if(sch.size() != 0) {
            VetInfoViewAdapter experienceAdapter = new VetInfoViewAdapter();
            experienceAdapter.setList(sch);
            experience.setLayoutManager(new LinearLayoutManager(this));
            experience.setNestedScrollingEnabled(false);
            experience.setAdapter(experienceAdapter);
        }else{
            experience_container.setVisibility(View.GONE);
        }
        if(works.size() != 0) {
            VetInfoViewAdapter workAdapter = new VetInfoViewAdapter();
            workAdapter.setList(works);
            work.setLayoutManager(new LinearLayoutManager(this));
            work.setNestedScrollingEnabled(false);
            work.setAdapter(workAdapter);
        }else{
            work_container.setVisibility(View.GONE);
        }
        if(mList.size() != 0) {
            VetInfoViewAdapter majorAdapter = new VetInfoViewAdapter();
            majorAdapter.setList(mList);
            profession.setNestedScrollingEnabled(false);
            profession.setLayoutManager(new LinearLayoutManager(this));
            profession.setAdapter(majorAdapter);
        }else{
            profession_container.setVisibility(View.GONE);
        }
        if(rates.size() != 0) {
            VetInfoViewAdapter rateAdapter = new VetInfoViewAdapter();
            rateAdapter.setList(rates);
            rate.setNestedScrollingEnabled(false);
            rate.setLayoutManager(new LinearLayoutManager(this));
            rate.setAdapter(rateAdapter);
        }else{
            rate_container.setVisibility(View.GONE);
        }
        // Closes the progress dialog opened in initViews once every view is filled.
        mDialog.dismissWithAnimation();
    }
    @Background
    public void getData(){
        // Runs off the UI thread. A null response, a non-zero error code and a missing result all
        // count as failure.
        ResponseTemp<User> response = application.getApi().getVetProfile(vetProfile.getId());
        if(response == null ||response.getStatus().getError() != 0 || response.getResult() == null){
            onGetDataError();
        }else{
            updateUi(response.getResult());
        }
    }
    @UiThread
    public void onGetDataError(){
        // Turns the progress dialog that is already on screen into an error dialog. Confirming it
        // dismisses the dialog, opens the team list and finishes.
        mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        mDialog.setTitleText("信息读取不成功，请稍后再试");
        mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                mDialog.dismissWithAnimation();
                VetTeam_.intent(activity).start();
                finish();
            }
        });
    }
    @AfterViews
    public void initViews(){
        mDialog = new SweetAlertDialog(this);
        activity = this;
        // A missing extra or a null id shows a non-cancelable error dialog whose only exit leads
        // back to VetTeam.
        Integer id = vetProfile == null? null : vetProfile.getId();
        if(id == null){
            mDialog.setTitleText("无法获取兽医信息，请稍后再试");
            mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            mDialog.setConfirmText("返回");
            mDialog.setCancelable(false);
            mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    VetTeam_.intent(activity).start();
                    finish();
                }
            });
            mDialog.show();
        }else {
            // The dialog is set up and shown before getData starts, because both updateUi and
            // onGetDataError dismiss or change it.
            mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            mDialog.setTitleText("正在读取信息");
            mDialog.show();
            getData();
        }
    }
}

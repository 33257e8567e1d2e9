/*
 * Fills one page of a query list from a single Query: the owner's avatar, name and relative post
 * time, a pet icon picked from the pet type, a sex icon, a text built from the pet's age and
 * breed, the title and content, and the first two progress steps. Views, drawables and the REST
 * client are held in annotated fields. The subclass fills them in its constructor and in
 * onViewChanged, so bind may only run after inflation. supplementImpl is meant to run off the UI
 * thread and supplementResult on it; the subclass overrides both to move each call to the right
 * thread.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talrevex.petquest.Enums.Sex;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.API;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.Date;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.rest.spring.annotations.RestService;

@EViewGroup(R.layout.myquery_pager_view)
public class MyQueryViewPage extends LinearLayout {
    @ViewById
    ImageView no1;
    @ViewById
    ImageView no3;
    @ViewById
    TextView step3Time;
    @ViewById
    ImageView no4;
    @ViewById
    ImageView no5;
    @ViewById
    TextView step4Time;
    @ViewById
    TextView status0;
    @ViewById
    TextView status5;
    @ViewById
    TextView step2Content;
    @ViewById
    TextView step2Title;
    @ViewById
    ImageView no2;
    @ViewById
    ImageView petSex;
    @ViewById
    TextView step3Title;
    @ViewById
    TextView toggleLayout;
    @ViewById
    TextView step1Time;
    @ViewById
    TextView status4;
    @ViewById
    TextView userName;
    @ViewById
    TextView step3Content;
    @ViewById
    TextView status1;
    @ViewById
    TextView queryContent;
    @ViewById
    TextView step4Title;
    @ViewById
    TextView status2;
    @ViewById
    TextView queryTime;
    @ViewById
    TextView status3;
    @ViewById
    TextView petAgeBreed;
    @ViewById
    ImageView petAbstractAvatar;
    @ViewById
    TextView queryTitle;
    @ViewById
    TextView step2Time;
    @ViewById
    SimpleDraweeView user_avatar;
    @ViewById
    ListView step4Content;


    @ViewById
    LinearLayout step3Container;
    @ViewById
    LinearLayout step1Container;
    @ViewById
    LinearLayout step2Container;
    @ViewById
    LinearLayout supplementContainer;
    @ViewById
    LinearLayout solvedContainer;
    @ViewById
    LinearLayout waitingForPayContainer;
    @ViewById
    LinearLayout step4Container;


    @DrawableRes(R.drawable.no1red)
    Drawable no1red;
    @DrawableRes(R.drawable.no2red)
    Drawable no2red;
    @DrawableRes(R.drawable.no3red)
    Drawable no3red;
    @DrawableRes(R.drawable.no4red)
    Drawable no4red;
    @DrawableRes(R.drawable.no1)
    Drawable no1Drawable;
    @DrawableRes(R.drawable.no2)
    Drawable no2Drawable;
    @DrawableRes(R.drawable.no3)
    Drawable no3Drawable;
    @DrawableRes(R.drawable.no4)
    Drawable no4Drawable;
    @DrawableRes(R.drawable.other_icon)
    Drawable other_icon;
    @DrawableRes(R.drawable.rabbit_icon)
    Drawable rabbit_icon;
    @DrawableRes(R.drawable.mouse_icon)
    Drawable mouse_icon;
    @DrawableRes(R.drawable.dog_icon)
    Drawable dog_icon;
    @DrawableRes(R.drawable.cat_icon)
    Drawable cat_icon;
    @DrawableRes(R.drawable.newquery_female)
    Drawable female;
    @DrawableRes(R.drawable.newquery_male)
    Drawable male;

    @RestService
    API api;
    public MyQueryViewPage(Context context) {
        super(context);
    }
    /**
     * The getter chains dereference owner, pet, pet type and breed object without null checks, so
     * a Query lacking any of these fails with NullPointerException. Adoptor, assign, paid time and
     * birthday are the only parts tested for null.
     */
    public void bind(Query query){
        user_avatar.setImageURI(Commons.getUrl(query.getOwner().getAvatar()));
        userName.setText(query.getOwner().getDisplayname());
        queryTime.setText(Commons.getTimeDiff(query.getCreateTime()));
        // A Java switch on a null String throws NullPointerException, so getName_en() must not
        // return null. The name is matched in lower case; "hamster" shares the mouse icon.
        switch (query.getPet().getType().getName_en().toLowerCase()){
            case "cat":petAbstractAvatar.setImageDrawable(cat_icon);break;
            case "dog":petAbstractAvatar.setImageDrawable(dog_icon);break;
            case "rabbit":petAbstractAvatar.setImageDrawable(rabbit_icon);break;
            case "hamster":petAbstractAvatar.setImageDrawable(mouse_icon);break;
            default:petAbstractAvatar.setImageDrawable(other_icon);break;
        }
        if(query.getPet().getSex()== Sex.Female)
            petSex.setImageDrawable(female);
        else
            petSex.setImageDrawable(male);

        // The breed name may be null. It is appended only at the end, after the age text has been
        // chosen.
        String breed = query.getPet().getBreed().getName();
        String ageAndBreed="";
        if(query.getPet().getBirthday()==null){
            ageAndBreed="年龄未知";
        }
        else{
            // Age is the count of whole days between now and the birthday, with any partial day
            // truncated. The days are then split into 365-day years and 30-day months.
            Date d = new Date();
            Long day = (d.getTime() - query.getPet().getBirthday().getTime()) / 1000/3600/24;
            //由于毫秒数太长，所以用变量接收是会出问题的，数值取值时会超过int....
            Integer dayCount = day.intValue();
            // Example: 400 days gives year 1, month (400-365)/30 = 1 and dayVal 5, so the text is
            // "1岁1个月". dayVal only decides between a newborn and a pet a few days old.
            int year = dayCount / 365;
            int month = (dayCount - year * 365) / 30;
            // Integer division yields 12 months when 360 to 364 days remain. Example: 725 days
            // gives year 1 and month 12, which rolls over to year 2 and month 0, leaving dayVal at
            // -5 and the text "2岁".
            if (month == 12) {
                year++;
                month=0;
            }

            int dayVal = dayCount - year * 365-month*30;
            if (year != 0)
                ageAndBreed += year + "岁";
            // From ten years on, only the year count is shown.
            if (month != 0 && year < 10)
                ageAndBreed += month + "个月";
            // This branch is reached only below 30 days, where dayCount equals dayVal, so 20 days
            // prints "20天".
            if (month == 0 && year == 0 && dayVal > 0)
                ageAndBreed += dayCount + "天";
            // A birthday less than one day ago gives zero days and replaces the text instead of
            // appending to it.
            if (year == 0 && month == 0 && dayVal == 0)
                ageAndBreed = "刚刚出生";
            // A future birthday makes dayCount negative. Java division truncates toward zero, so
            // -10 days matches none of the tests above, while -400 gives year -1, which is printed
            // first. Both results are overwritten here, and the breed suffix is still appended
            // below.
            if (dayCount < 0)
                ageAndBreed = "来自未来";

        }
        if (breed != null) {
            ageAndBreed += "的" + breed;
        }

        petAgeBreed.setText(ageAndBreed);

        queryTitle.setText(query.getTitle());
        queryContent.setText(query.getContent());
        queryContent.setMaxLines(4);

        // A missing paid time clears the text, just as "" does for the adoptor and assign fields.
        // Binding another query onto the same page therefore overwrites these steps rather than
        // keeping the old ones.
        step1Time.setText(query.getPaidTime()==null?null:Commons.getTimeDiff(query.getPaidTime()));
        step2Title.setText(query.getAdoptor()!=null?String.format("您的询问已被%s兽医认领",query.getAdoptor().getDisplayname()):"");
        step2Time.setText(query.getAssign()!=null?Commons.getTimeDiff(query.getAssign().getAssignTime()):"");
        step2Content.setText(query.getAdoptor()!=null?query.getAdoptor().getTitle():"");

        // Only the paid case changes views here: status0 is hidden and the first step shows its
        // red icon. Nothing in bind restores status0 or the plain no1 drawable for an unpaid
        // query.
        if(query.getPaid()=='Y'){
            status0.setVisibility(GONE);
            no1.setImageDrawable(no1red);
        }
    }

    @Click
    public void toggle(){

    }

    @Click
    public void supplement(){

    }

    @Background
    public void supplementImpl(Map map){
        // The call blocks the calling thread; the subclass override runs it on a background
        // executor. An error code of 0 in the response status is the success test.
        ResponseTemp<Object> responseTemp = api.supplement(map);
        if(responseTemp.getStatus().getError()==0){

        }
    }
    @UiThread
    public void supplementResult(boolean result){
        if(result){
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext());
        }
    }

    @Click
    public void cancel(){

    }

    @Click
    public void pay(){

    }

    @Click
    public void noHelp(){

    }

    @Click
    public void askForMore(){

    }

    @Click
    public void solved(){

    }
}

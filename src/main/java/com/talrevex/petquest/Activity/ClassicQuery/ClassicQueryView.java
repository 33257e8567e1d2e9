/*
 * Shows one stored pet-health question in read-only form. After the views bind, initView puts up a
 * non-cancelable progress dialog and passes the query extra to getFullQuery, which fetches the
 * full record on a background thread. On success it gives the replies to the reply adapter and
 * calls updateUi on the UI thread, which closes the dialog and fills in the pet profile, the
 * question text with its supplements and images, and the symptom fields. On failure,
 * responseErrorHandler turns the same dialog into an error prompt whose confirm button closes the
 * screen.
 */
package com.talrevex.petquest.Activity.ClassicQuery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.Activity.Home.Home_;
import com.talrevex.petquest.Components.Adapters.ClassicQueryReplyAdapter;
import com.talrevex.petquest.Components.GridViewAdapter;
import com.talrevex.petquest.Enums.DietType;
import com.talrevex.petquest.Enums.Sex;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.APIErrorHandler;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;

/**
 * AndroidAnnotations generates an underscore-suffixed subclass that binds the layout, views,
 * beans, resources and extras, in the same way Home_ is used to start the home screen.
 */
@EActivity(R.layout.classic_query_view)
public class ClassicQueryView extends BaseActivity {
    @Bean
    ClassicQueryReplyAdapter classicQueryReplyAdapter;
    @Bean
    GridViewAdapter gridViewAdapter;

    @Bean
    APIErrorHandler apiErrorHandler;
    @App
    PetQuestApplication petQuestApplication;

    @ViewById
    FrameLayout root_layout;
    @ViewById
    TextView queryTitle;
    @ViewById
    RecyclerView reply;
    @ViewById
    TextView petName;
    @ViewById
    TextView petAge_breed;
    @ViewById
    ImageView petTypeImg;
    @DrawableRes
    Drawable cat_icon, dog_icon, rabbit_icon, mouse_icon, other_icon;
    @ViewById
    ImageView petSex;
    @DrawableRes(R.drawable.newquery_male)
    Drawable male;
    @DrawableRes(R.drawable.newquery_female)
    Drawable female;
    @ViewById
    ImageView isDesex;
    @ViewById
    ImageView isVaci;
    @ViewById
    ImageView isDeworm;
    @ViewById
    ImageView isInst;
    @ViewById
    ImageView isHeart;
    @DrawableRes
    Drawable coupon_gift;
    @DrawableRes(R.drawable.classic_yes)
    Drawable trueFlag;
    @DrawableRes(R.drawable.classic_no)
    Drawable falseFlag;
    @ViewById
    TextView content;
    @ViewById
    GridView photoList;
    @ViewById
    TextView dietType;
    @ViewById
    TextView diet_descr;
    @ViewById
    TextView appetite;
    @ViewById
    TextView weight;
    @ViewById
    TextView responsive;
    @ViewById
    TextView pee;
    @ViewById
    TextView stool;
    @ViewById
    TextView rate;


    /**
     * Read from the launching intent's extras; getFullQuery uses only its id to load the complete
     * record.
     */
    @Extra
    Query query;

    @ViewById
    TextView title;

    /**
     * Created in initView only when a query extra is present; updateUi and responseErrorHandler
     * both act on this same instance rather than creating their own.
     */
    SweetAlertDialog sweetAlertDialog;

    /**
     * Only replaces the intent that getIntent returns; this method does not reload the displayed
     * query.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    /**
     * Posted to the main thread by the annotation, so getFullQuery can call it directly from its
     * background thread.
     */
    @UiThread
    public void updateUi(Query query) {
        // The loading dialog opened in initView is closed before any view is filled.
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.dismissWithAnimation();
        }

        if (query == null) {
            Home_.intent(this).start();
        }

        queryTitle.setText(query.getTitle());
        // The lowercased English type name picks the icon: "Cat" gives the cat icon, "hamster" the
        // mouse icon, and any other name the generic icon.
        switch (query.getPet().getType().getName_en().toLowerCase()) {
            case "cat": {
                Glide.with(this).load(R.drawable.cat_icon).dontAnimate().into(petTypeImg);
                break;
            }
            case "dog": {
                Glide.with(this).load(R.drawable.dog_icon).dontAnimate().into(petTypeImg);
                break;
            }
            case "rabbit": {
                Glide.with(this).load(R.drawable.rabbit_icon).dontAnimate().into(petTypeImg);
                break;
            }
            case "hamster": {
                Glide.with(this).load(R.drawable.mouse_icon).dontAnimate().into(petTypeImg);
                break;
            }
            default: {
                Glide.with(this).load(R.drawable.other_icon).dontAnimate().into(petTypeImg);
                break;
            }
        }

        petName.setText(query.getPet().getName());

        // Each Glide load is skipped once the activity is finishing, since the fetch result can
        // arrive after the user has already closed the screen.
        if (!isFinishing() && query.getPet().getSex() == Sex.Female) {
            Glide.with(this).load(R.drawable.newquery_female).dontAnimate().into(petSex);
        } else if (!isFinishing()) {
            Glide.with(this).load(R.drawable.newquery_male).dontAnimate().into(petSex);
        }

        // getDesexed is a Boolean, so null is shown the same as false.
        if (!isFinishing() && query.getPet().getDesexed() != null && query.getPet().getDesexed()) {
            Glide.with(this).load(R.drawable.classic_yes).dontAnimate().into(isDesex);
        } else if (!isFinishing()) {
            Glide.with(this).load(R.drawable.classic_no).dontAnimate().into(isDesex);
        }

        // This check and the three below show the yes icon only for a non-null, non-empty record
        // list; a null or empty list shows no.
        if (!isFinishing() && query.getPet().getVaccinations() != null && query.getPet().getVaccinations().size() != 0) {
            Glide.with(this).load(R.drawable.classic_yes).dontAnimate().into(isVaci);
        } else if (!isFinishing()) {
            Glide.with(this).load(R.drawable.classic_no).dontAnimate().into(isVaci);
        }

        if (!isFinishing() && query.getPet().getDeworms() != null && query.getPet().getDeworms().size() != 0) {
            Glide.with(this).load(R.drawable.classic_yes).dontAnimate().into(isDeworm);
        } else if (!isFinishing()) {
            Glide.with(this).load(R.drawable.classic_no).dontAnimate().into(isDeworm);
        }

        if (!isFinishing() && query.getPet().getIntestinals() != null && query.getPet().getIntestinals().size() != 0) {
            Glide.with(this).load(R.drawable.classic_yes).dontAnimate().into(isInst);
        } else if (!isFinishing()) {
            Glide.with(this).load(R.drawable.classic_no).dontAnimate().into(isInst);
        }


        if (!isFinishing() && query.getPet().getHearts() != null && query.getPet().getHearts().size() != 0) {
            Glide.with(this).load(R.drawable.classic_yes).dontAnimate().into(isHeart);
        } else if (!isFinishing()) {
            Glide.with(this).load(R.drawable.classic_no).dontAnimate().into(isHeart);
        }


        String breed = query.getPet().getBreed().getName();
        String ageAndBreed = "";
        if (query.getPet().getBirthday() != null) {
            // Age in whole days, with the millisecond difference truncated by integer division.
            // Years are 365 days and months are 30 days, so 400 days gives year 1, month 35/30 = 1
            // and day 5, which renders as "1岁1个月".
            Long ageInDays = (new Date().getTime() - query.getPet().getBirthday().getTime()) / 1000 / 3600 / 24;
            Integer days = new Integer(ageInDays.intValue());
            int year = days / 365;
            int month = (days - (year * 365)) / 30;
            // A remainder of 360 to 364 days would give month 12, so it rolls into the year. For
            // example, 725 days gives year 2, month 0 and day -5, which renders as "2岁".
            if (month == 12) {
                year++;
                month = 0;
            }
            int day = days - (year * 365) - (month * 30);

            if (year != 0) {
                ageAndBreed = year + "岁";
            }
            // Months are dropped from ten years on, so 3695 days (year 10, month 1) shows only
            // "10岁".
            if (month != 0 && year < 10) {
                ageAndBreed += month + "个月";
            }
            // Under one month, day equals days, so for example 20 days renders as "20天".
            if (month == 0 && year == 0 && day > 0) {
                ageAndBreed += days + "天";
            }
            // Reached only when less than one full day has passed since the birthday.
            if (year == 0 && month == 0 && day == 0) {
                ageAndBreed = "刚刚出生";
            }
            // A birthday later than now makes days negative. This replaces any text built above;
            // for example, -10 days gives year 0 and month 0 through truncation toward zero.
            if (days < 0) {
                ageAndBreed = "来自未来";
            }

        } else {
            ageAndBreed = "年龄未知";
        }
        // Both the computed age and the unknown-age text get the breed appended, joined by "的".
        if (breed != null) {
            ageAndBreed += "的" + breed;
        }
        petAge_breed.setText(ageAndBreed);

        //补充问题
        String supp = "";
        // Each [supplement timestamp=N]…[/supplement] block is matched against the untouched
        // original and removed from the copy, and its inner text is appended after a heading that
        // is added once. DOTALL lets a block span lines, and the lazy group stops at the first
        // closing tag, so several blocks stay separate. Consecutive supplements are joined with no
        // separator.
        String content = query.getContent();
        String content2 = new String(content);
        String regex = "\\[supplement\\s*timestamp=\\d+\\](.*?)\\[/supplement\\]";
        Pattern pe = Pattern.compile(regex, Pattern.DOTALL);
        Matcher ma = pe.matcher(content);
        while (ma.find()) {
            if (supp.equals("")) {
                supp = "\n\n问题补充：\n";
            }
            content2 = content2.replace(ma.group(0), "");
            supp += ma.group(1);
        }
        content2 += supp;


        //截取图片
        Pattern pat = Pattern.compile("\\[img\\](.*?)\\[/img\\]");
        // Matching runs on the text that already includes the appended supplements, so images
        // inside supplements are collected too. Without DOTALL, a tag whose content contains a
        // line break is not matched. Each tag is removed from the text, and its URL gets a
        // "/resize/300/300" suffix for the grid.
        Matcher mat = pat.matcher(content2);
        String html = new String(content2);
        List<String> imgUri = new ArrayList<>();
        while (mat.find()) {
            html = html.replace(mat.group(0), "");
            imgUri.add(mat.group(1) + "/resize/300/300");
        }
        gridViewAdapter.setImgUri(imgUri);
        // The grid gets a fixed height of first-cell height times the row count, rounded up. With
        // 7 images and 3 columns, 7/3 = 2 and 3*2 != 7, so 3 rows are used. measure(0, 0) asks for
        // the cell's unconstrained size.
        if (imgUri.size() != 0) {
            View temp = gridViewAdapter.getView(0, null, photoList);
            temp.measure(0, 0);
            int itemHeight = temp.getMeasuredHeight();
            int numofRow = imgUri.size() / photoList.getNumColumns();
            if (photoList.getNumColumns() * numofRow != imgUri.size()) {
                numofRow++;
            }
            int height = itemHeight * numofRow;
            ViewGroup.LayoutParams lp = photoList.getLayoutParams();
            lp.height = height;
            photoList.setLayoutParams(lp);
        }
        gridViewAdapter.notifyDataSetChanged();

        //清除多余回车
        html = html.replace("\r\n", "\n");
        html = html.replace("\n\r", "\n");
        while (html.contains("\n\n\n")) {
            html = html.replace("\n\n\n", "\n");
        }

        this.content.setText(Html.fromHtml(html == null ? "" : html));


        // Any diet type other than Commercial, including null, shows the homemade label.
        dietType.setText(query.getDietType() == DietType.Commercial ? "商业粮" : "自制粮");
        diet_descr.setText(Html.fromHtml(query.getDietDescription() == null ? "" : query.getDietDescription()));
        // This mapping and the three below show "？？？" both for a null value and for any enum
        // constant not listed.
        String appe;
        if (query.getAppetite() != null) {
            switch (query.getAppetite()) {
                case NoAppetite:
                    appe = "不进食";
                    break;
                case Poor:
                    appe = "食欲很差";
                    break;
                case Decreased:
                    appe = "食欲下降";
                    break;
                case Normal:
                    appe = "正常";
                    break;
                default:
                    appe = "？？？";
            }
        } else {
            appe = "？？？";
        }
        appetite.setText(appe);
        // Weight is shown as returned, followed by the kilogram unit.
        weight.setText(query.getPetWeight() + "千克");
        String resp;
        if (query.getResponsive() != null) {
            switch (query.getResponsive()) {
                case Comatose:
                    resp = "昏迷";
                    break;
                case QAR:
                    resp = "正常";
                    break;
                case BAR:
                    resp = "安静";
                    break;
                case Depressed:
                    resp = "低迷";
                    break;
                case Obtunded:
                    resp = "反应迟钝";
                    break;
                default:
                    resp = "？？？";
            }
        } else {
            resp = "？？？";
        }
        responsive.setText(resp);
        String st;
        if (query.getStool() != null) {
            switch (query.getStool()) {
                case Constipated:
                    st = "便秘";
                    break;
                case Diarrhea:
                    st = "拉稀";
                    break;
                case Dry:
                    st = "干燥";
                    break;
                case Normal:
                    st = "正常";
                    break;
                default:
                    st = "？？？";
            }
        } else {
            st = "？？？";
        }
        stool.setText(st);

        String pe_str;
        if (query.getPee() != null) {
            switch (query.getPee()) {
                case High:
                    pe_str = "尿频";
                    break;
                case Normal:
                    pe_str = "正常";
                    break;
                case Low:
                    pe_str = "频率低";
                    break;
                default:
                    pe_str = "？？？";
            }
        } else {
            pe_str = "？？？";
        }
        pee.setText(pe_str);

        // No rating leaves the field blank.
        rate.setText(query.getRate() == null ? "" : query.getRate().getContent());
        gridViewAdapter.notifyDataSetChanged();

        // The reply list is re-attached and notified here so that replies set by getFullQuery
        // before this call are drawn.
        reply.setLayoutManager(new LinearLayoutManager(this));
        reply.setNestedScrollingEnabled(false);
        reply.setAdapter(classicQueryReplyAdapter);
        classicQueryReplyAdapter.notifyDataSetChanged();
    }

    /**
     * Runs after the views are bound, which follows afterInject. Both adapters are attached before
     * any data arrives, and the loading and fetch start only when a query extra was passed.
     */
    @AfterViews
    public void initView() {
        title.setText("经典问题");
        reply.setAdapter(classicQueryReplyAdapter);
        photoList.setAdapter(gridViewAdapter);

        if (query != null) {
            sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("读取中");
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
            getFullQuery(query);
        }
    }

    /**
     * Wired by the annotation to the view whose id matches the method name, and routed through the
     * same path as the system back key.
     */
    @Click
    public void back() {
        onBackPressed();
    }

    /**
     * Back simply finishes this screen without navigating anywhere else.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Runs once the beans and the application are injected and before the views exist, so REST
     * errors from getFullQuery's call reach apiErrorHandler.
     */
    @AfterInject
    public void afterInject() {
        petQuestApplication.getApi().setRestErrorHandler(apiErrorHandler);
    }
    /**
     * Defaults to a generic network-error message when no response came back; otherwise it uses
     * the server's status message. It reuses the loading dialog instead of opening a new one.
     */
    @UiThread
    public void responseErrorHandler(ResponseTemp response) {
        String msg = "网络错误";
        if (response != null) {
            msg = response.getStatus().getMessage();
        }

        sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText("错误");
        sweetAlertDialog.setContentText(msg);
        sweetAlertDialog.setConfirmText("好的");
        // Captured because this inside the anonymous listener refers to the listener, not the
        // activity.
        final Activity view = this;
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                view.finish();
            }
        });
    }


    /**
     * Runs on the annotation's background executor, so the blocking REST call stays off the UI
     * thread. Only a non-null response with error code 0 counts as success, and the replies are
     * stored before updateUi so the adapter already holds them when updateUi notifies it. A null
     * response or a non-zero error code goes to responseErrorHandler.
     */
    @Background
    public void getFullQuery(Query query) {
        ResponseTemp<Query> queryResponse = petQuestApplication.getApi().getQueryBasic(query.getId());
        if (queryResponse != null && queryResponse.getStatus().getError() == 0) {
            classicQueryReplyAdapter.setQueryReplies(queryResponse.getResult().getReplies());
            updateUi(queryResponse.getResult());
        } else {
            responseErrorHandler(queryResponse);
        }
    }

}

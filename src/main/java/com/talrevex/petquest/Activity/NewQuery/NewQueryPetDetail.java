/*
 * Collects the routine health answers for a new query: diet type and description, body weight,
 * appetite, responsiveness, stool and urination. Each answer is written straight into the query
 * held by the injected NewQueryData bean. Images are preloaded into Glide's cache after injection
 * and bound to views once the layout exists. At that point the stored query is read back, so
 * coming back to this screen restores every earlier choice. Each option group is a set of click
 * handlers that reset the group before marking the chosen option, weight uses a cubic 0–100
 * slider, and submitting checks every answer in a fixed order before moving on.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.Enums.Appetite;
import com.talrevex.petquest.Enums.DietType;
import com.talrevex.petquest.Enums.PeeFreq;
import com.talrevex.petquest.Enums.Responsive;
import com.talrevex.petquest.Enums.Stool;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DrawableRes;

/**
 * AndroidAnnotations generates a subclass of this activity that binds the views, beans, resources
 * and click handlers declared here, matching them to layout ids by field and method name.
 */
@EActivity(R.layout.activity_newquery_petdetail)
public class NewQueryPetDetail extends UserInfoActivity {
    @ViewById
    FrameLayout commercialFood;
    @ViewById
    FrameLayout homemadeFood;
    @ViewById
    ImageView commercialFoodSelect,homemadeFoodSelect;
    @ViewById
    ImageView homeMadeView;
    @ViewById
    ImageView commerFoodView;

    @ViewById
    EditText dietDescr;

    /**
     * Holds the query being built. initViews reads it to restore answers, every handler writes
     * into the same getQuery() object, and toSubmit validates it.
     */
    @Bean
    NewQueryData newQueryData;

    @DrawableRes(R.drawable.blue_border_style)
    Drawable blueBorder;

    @DrawableRes(R.drawable.thick_red_border)
    Drawable selectBorder;

    @DrawableRes(R.drawable.red_border_style)
    Drawable redBorder;

    @ViewById
    FrameLayout appeNormal,appeBad,appeWorse,appeNo;

    @ViewById
    ImageView normalAppe,decreasedAppe,poorAppe,noAppe;

    @ViewById
    ImageView cons,dryView,normalStool,diarView;

    @ViewById
    ImageView peelowView,peeNormalView,peeHighView;

    @ViewById
    FrameLayout responsiveNormal,responsiveQuiet,responsiveBad,responsiveObt,responsiveNo;

    @ViewById
    ImageView qarView,barView,deResp,outResp,coma;

    @ViewById
    FrameLayout stoolNormal,stoolCons,stoolDry,stoolNo;

    @ViewById
    FrameLayout peeLow,peeNormal,peeHigh;

    @ViewById
    ImageView appeNormalSelect,appeBadSelect,appeWorseSelect,appeNoSelect;

    @ViewById
    ImageView responsiveNormalSelect,responsiveQuietSelect,responsiveBadSelect,responsiveObtSelect,responsiveNoSelect;

    @ViewById
    ImageView stoolNormalSelect,stoolConsSelect,stoolDrySelect,stoolNoSelect;

    @ViewById
    ImageView peeLowSelect,peeNormalSelect,peeHighSelect;

    @ViewById
    TextView weightValue,dietTypeStr,dietDescStr;

    @ViewById
    TextView appetiteStr,responsiveStr,stoolStr,peeStr,weightStr;

    /**
     * Cubic weight slider: progress p in 0..100 stands for p³ / factor kilograms, with factor
     * chosen in initViews from the pet type.
     */
    @ViewById
    DiscreteSeekBar weight;

    @ViewById
    TextView title;

    /**
     * The single accent colour applied to the slider's track, scrubber and thumb.
     */
    @ColorRes(R.color.selector_red)
    int red;

    @App
    PetQuestApplication application;

    /**
     * Runs after injection but before the layout is bound, so it can only warm Glide's cache.
     * initViews later loads the same drawables into their views.
     */
    @AfterInject
    public void init() {
        Glide.with(this).load(R.drawable.newquery_4_commerfood).preload();
        Glide.with(this).load(R.drawable.newquery_4_homemade).preload();
        Glide.with(this).load(R.drawable.newquery_4_normalappe).preload();
        Glide.with(this).load(R.drawable.newquery_4_decreasedappe).preload();
        Glide.with(this).load(R.drawable.newquery_4_poorappe).preload();
        Glide.with(this).load(R.drawable.newquery_4_qar).preload();
        Glide.with(this).load(R.drawable.newquery_4_bar).preload();
        Glide.with(this).load(R.drawable.newquery_4_depressresp).preload();
        Glide.with(this).load(R.drawable.newquery_4_outuresp).preload();

        Glide.with(this).load(R.drawable.newquery_4_noappe).preload();
        Glide.with(this).load(R.drawable.newquery_4_coma).preload();
        Glide.with(this).load(R.drawable.newquery_4_normalstool).preload();
        Glide.with(this).load(R.drawable.newquery_4_cons).preload();
        Glide.with(this).load(R.drawable.newquery_4_dry).preload();
        Glide.with(this).load(R.drawable.newquery_4_peenormal).preload();
        Glide.with(this).load(R.drawable.newquery_4_diar).preload();
        Glide.with(this).load(R.drawable.newquery_4_peelow).preload();
        Glide.with(this).load(R.drawable.newquery_4_peehigh).preload();
        Glide.with(this).load(R.drawable.newquery_tick).preload();
    }

    /**
     * Runs once the views are bound. It draws every image, fills the pet-specific labels,
     * configures the weight slider and restores stored answers, and only then attaches the slider
     * listener.
     */
    @AfterViews
    public void initViews() {
        // fitCenter scales each illustration to fit inside its view without cropping.
        Glide.with(this).load(R.drawable.newquery_4_commerfood).fitCenter().into(commerFoodView);
        Glide.with(this).load(R.drawable.newquery_4_homemade).fitCenter().into(homeMadeView);
        Glide.with(this).load(R.drawable.newquery_4_normalappe).fitCenter().into(normalAppe);
        Glide.with(this).load(R.drawable.newquery_4_decreasedappe).fitCenter().into(decreasedAppe);
        Glide.with(this).load(R.drawable.newquery_4_poorappe).fitCenter().into(poorAppe);
        Glide.with(this).load(R.drawable.newquery_4_qar).fitCenter().into(qarView);
        Glide.with(this).load(R.drawable.newquery_4_bar).fitCenter().into(barView);
        Glide.with(this).load(R.drawable.newquery_4_depressresp).fitCenter().into(deResp);
        Glide.with(this).load(R.drawable.newquery_4_outuresp).fitCenter().into(outResp);

        Glide.with(this).load(R.drawable.newquery_4_noappe).fitCenter().into(noAppe);
        Glide.with(this).load(R.drawable.newquery_4_coma).fitCenter().into(coma);
        Glide.with(this).load(R.drawable.newquery_4_normalstool).fitCenter().into(normalStool);
        Glide.with(this).load(R.drawable.newquery_4_cons).fitCenter().into(cons);
        Glide.with(this).load(R.drawable.newquery_4_dry).fitCenter().into(dryView);
        Glide.with(this).load(R.drawable.newquery_4_peenormal).fitCenter().into(peeNormalView);
        Glide.with(this).load(R.drawable.newquery_4_diar).fitCenter().into(diarView);
        Glide.with(this).load(R.drawable.newquery_4_peelow).fitCenter().into(peelowView);
        Glide.with(this).load(R.drawable.newquery_4_peehigh).fitCenter().into(peeHighView);


        // The same tick image goes into every option. Its visibility, not its image, marks which
        // option is chosen, so the handlers below only toggle visibility.
        Glide.with(this).load(R.drawable.newquery_tick).into(appeNormalSelect);
        Glide.with(this).load(R.drawable.newquery_tick).into(appeBadSelect);
        Glide.with(this).load(R.drawable.newquery_tick).into(appeWorseSelect);
        Glide.with(this).load(R.drawable.newquery_tick).into(appeNoSelect);

        Glide.with(this).load(R.drawable.newquery_tick).into(commercialFoodSelect);
        Glide.with(this).load(R.drawable.newquery_tick).into(homemadeFoodSelect);

        Glide.with(this).load(R.drawable.newquery_tick).into(responsiveNormalSelect);
        Glide.with(this).load(R.drawable.newquery_tick).into(responsiveQuietSelect);
        Glide.with(this).load(R.drawable.newquery_tick).into(responsiveBadSelect);
        Glide.with(this).load(R.drawable.newquery_tick).into(responsiveObtSelect);
        Glide.with(this).load(R.drawable.newquery_tick).into(responsiveNoSelect);

        Glide.with(this).load(R.drawable.newquery_tick).into(stoolNormalSelect);
        Glide.with(this).load(R.drawable.newquery_tick).into(stoolConsSelect);
        Glide.with(this).load(R.drawable.newquery_tick).into(stoolDrySelect);
        Glide.with(this).load(R.drawable.newquery_tick).into(stoolNoSelect);

        Glide.with(this).load(R.drawable.newquery_tick).into(peeNormalSelect);
        Glide.with(this).load(R.drawable.newquery_tick).into(peeHighSelect);
        Glide.with(this).load(R.drawable.newquery_tick).into(peeLowSelect);

        // A name of six or more characters is replaced by a fixed generic phrase before it is put
        // into the seven question labels. A five-character name is used as is.
        String petName=newQueryData.getQuery().getPet().getName();
        if (petName.length() >= 6) {
            petName = "您的宠物";
        }
        dietTypeStr.setText(String.format("%s吃的是什么种类的东西", petName));
        dietDescStr.setText(String.format("%s的食物描述", petName));
        weightStr.setText(String.format("%s的体重", petName));
        appetiteStr.setText(String.format("%s的食欲怎么样", petName));
        responsiveStr.setText(String.format("%s的精神状态怎么样", petName));
        stoolStr.setText(String.format("%s的大便情况如何", petName));
        peeStr.setText(String.format("%s的小便频率如何", petName));

        title.setText("常规问题");


        weight.setMin(0);


        // Seek bar position is the cube root of (weight in kg * factor)
        float tmpFactor=14285;
        // The English type name is compared case-insensitively. Any type other than cat, dog or
        // rabbit keeps the default 14285, the same as dog. At full progress 100 the top weight is
        // 1,000,000 / factor: about 70.0 kg for dog, 20 kg for cat and about 30.0 kg for rabbit.
        if("cat".equalsIgnoreCase(newQueryData.getQuery().getPet().getType().getName_en()))
            tmpFactor=50000;
        else if("dog".equalsIgnoreCase(newQueryData.getQuery().getPet().getType().getName_en()))
            tmpFactor=14285;
        else if("rabbit".equalsIgnoreCase(newQueryData.getQuery().getPet().getType().getName_en()))
            tmpFactor=33333;
        // Copied into a final local because both anonymous classes below capture it.
        final float factor=tmpFactor;

        // Capping progress at 100 keeps p*p*p at or below 1,000,000, well inside int range, both
        // in the bubble text and in the listener.
        weight.setMax(100);
        weight.setMin(0);
        weight.setTrackColor(red);
        weight.setScrubberColor(red);
        weight.setThumbColor(red,red);

        // transform returns the progress unchanged. Because useStringTransform returns true, the
        // slider's bubble shows transformToString instead of the raw number.
        weight.setNumericTransformer(new DiscreteSeekBar.NumericTransformer(){

            @Override
            public int transform(int value) {
                return value;
            }

            @Override
            public boolean useStringTransform() {
                return true;
            }

            @Override
            public String transformToString(int v) {
                String temp;
                // The cube is computed in int and then widened to float. Above 10 kg the bubble
                // shows whole kilograms, above 1 kg one decimal, and otherwise two. Example for
                // dog at p=50: 125000 / 14285 ≈ 8.75, which falls in the middle branch and gives
                // "8.8kg ".
                float value=v*v*v;
                if(value>10*factor) {
                    // The cast truncates. For dog at p=100, 1000000 / 14285 ≈ 70.0035 becomes
                    // "70kg", padded with one space on each side.
                    int w=(int)(value/factor);
                    String weightStr=String.valueOf(w)+"kg";
                    temp=" "+weightStr+" ";
                }
                else if(value>factor) {
                    float w=value /factor;
                    String weightStr=String.format("%.1f",w)+"kg";
                    temp=weightStr+" ";
                }
                else {
                    float w=value/factor;
                    temp=String.format("%.2f",w)+"kg";
                }
                return temp;
            }
        });

        // A stored weight of 0 means no weight was set, so the slider keeps its initial position.
        // Otherwise the progress is rebuilt as the truncated cube root of weight*factor.
        if(newQueryData.getQuery().getPetWeight()!=0){
            weightValue.setText(String.valueOf(newQueryData.getQuery().getPetWeight()) + "千克");
            // Example for dog with weight 8.7: 8.7*14285 ≈ 124279.5, whose cube root is ≈ 49.9,
            // cast to 49. The thumb sits on step 49 while the label still shows the stored 8.7.
            float v=newQueryData.getQuery().getPetWeight()*factor;
            v=(float)Math.pow(v,(1.0/3.0));
            // invalidate forces a redraw so the thumb appears at the restored position.
            weight.setProgress((int)v);
            weight.invalidate();
        }

        // Calling the click handlers restores the border and tick for the stored choice and writes
        // the same value back. A null stored value matches no branch, so nothing is marked. The
        // groups below follow the same pattern.
        if(newQueryData.getQuery().getDietType()== DietType.Commercial)
            commercialFood();
        else if(newQueryData.getQuery().getDietType()== DietType.Homemade)
            homemadeFood();

        // Both an empty and a null description are skipped. setText here also fires dietDescr,
        // which stores the identical text again.
        if(!"".equals(newQueryData.getQuery().getDietDescription()) && newQueryData.getQuery().getDietDescription()!=null)
            dietDescr.setText(newQueryData.getQuery().getDietDescription());

        if(newQueryData.getQuery().getAppetite()== Appetite.Normal)
            appeNormal();
        else if(newQueryData.getQuery().getAppetite()== Appetite.Decreased)
            appeBad();
        else if(newQueryData.getQuery().getAppetite()== Appetite.Poor)
            appeWorse();
        else if(newQueryData.getQuery().getAppetite()== Appetite.NoAppetite)
            appeNo();

        // Options map to enum values by view: responsiveNormal is QAR, responsiveQuiet BAR,
        // responsiveBad Depressed, responsiveObt Obtunded and responsiveNo Comatose.
        if(newQueryData.getQuery().getResponsive()== Responsive.QAR)
            responsiveNormal();
        else if(newQueryData.getQuery().getResponsive()== Responsive.BAR)
            responsiveQuiet();
        else if(newQueryData.getQuery().getResponsive()== Responsive.Depressed)
            responsiveBad();
        else if(newQueryData.getQuery().getResponsive()== Responsive.Obtunded)
            responsiveObt();
        else if(newQueryData.getQuery().getResponsive()== Responsive.Comatose)
            responsiveNo();

        // The stoolNo option records Diarrhea and stoolCons records Constipated, so the view names
        // do not match the enum names.
        if(newQueryData.getQuery().getStool()== Stool.Normal)
            stoolNormal();
        else if(newQueryData.getQuery().getStool()== Stool.Dry)
            stoolDry();
        else if(newQueryData.getQuery().getStool()== Stool.Constipated)
            stoolCons();
        else if(newQueryData.getQuery().getStool()==Stool.Diarrhea )
            stoolNo();

        if(newQueryData.getQuery().getPee()== PeeFreq.Normal)
            peeNormal();
        else if(newQueryData.getQuery().getPee()==PeeFreq.High )
            peeHigh();
        else if(newQueryData.getQuery().getPee()==PeeFreq.Low)
            peeLow();

        // Attached only after the restore above. If it were attached first, setProgress(49) would
        // replace the stored 8.7 with 49³ / 14285 ≈ 8.2.
        weight.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener(){
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                // Cubes the progress back into value and divides by factor to get kilograms. The
                // stored weight is truncated, not rounded, to the precision the label uses.
                value=value*value*value;
                float weight;
                // Above 10 kg whole kilograms are kept. For dog at p=60, 216000 / 14285 ≈ 15.12 is
                // stored as 15.
                if(value>factor*10){
                    weight=value/factor;
                    int w=(int)weight;
                    newQueryData.getQuery().setPetWeight(w);
                }
                else if(value>factor){
                    // Between 1 and 10 kg one decimal is kept by scaling by 10, truncating and
                    // dividing back. For dog at p=50, 87.50 becomes 87 and is stored as 8.7, while
                    // the label below formats 8.75 as 8.8.
                    weight=value/factor*10;
                    int w=(int)weight;
                    newQueryData.getQuery().setPetWeight(w/10.0f);
                }
                else{
                    // At 1 kg or less two decimals are kept the same way. p=0 stores 0, which
                    // toSubmit rejects.
                    weight=value/factor*100;
                    int w=(int)weight;
                    newQueryData.getQuery().setPetWeight(w/100.0f);
                }
                // The label repeats the three thresholds of transformToString, but without the
                // padding and with the 千克 suffix in place of kg.
                String weightStr;
                if(value>factor*10) {
                    int w=(int)(value/factor);
                    weightStr=String.valueOf(w);
                }
                else if(value>factor) {
                    weight=value/factor;
                    weightStr=String.format("%.1f",weight);
                }
                else {
                    weight=value/factor;
                    weightStr=String.format("%.2f",weight);
                }
                // Updated on every progress change, whether from the user or not, so the text
                // always follows the thumb.
                weightValue.setText(weightStr+"千克");
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }
        });



        // Toggles the soft keyboard with HIDE_NOT_ALWAYS once the screen is built. Because it is a
        // toggle, the result depends on whether the keyboard is showing at that moment.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Records Commercial, gives this frame the thick selected border and shows its tick, and
     * resets the other frame and hides its tick, so only one diet type looks chosen. initViews
     * also calls it to restore a stored choice.
     */
    @Click
    public void commercialFood(){
        newQueryData.getQuery().setDietType(DietType.Commercial);
        commercialFood.setBackgroundResource(R.drawable.thick_red_border);
        homemadeFood.setBackgroundResource(R.drawable.blue_border_style);
        commercialFoodSelect.setVisibility(View.VISIBLE);
        // BounceIn runs for 800 ms on the tick that was just made visible. Every option group uses
        // the same animation.
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(commercialFoodSelect);
        homemadeFoodSelect.setVisibility(View.INVISIBLE);
    }
    /**
     * Mirror of commercialFood that records Homemade.
     */
    @Click
    public void homemadeFood(){
        newQueryData.getQuery().setDietType(DietType.Homemade);
        homemadeFood.setBackgroundResource(R.drawable.thick_red_border);
        commercialFood.setBackgroundResource(R.drawable.red_border_style);
        homemadeFoodSelect.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(homemadeFoodSelect);
        commercialFoodSelect.setVisibility(View.INVISIBLE);
    }

    /**
     * The generated text watcher calls this after every edit of dietDescr, so the query always
     * holds the current text. After the field is cleared it holds an empty string, which toSubmit
     * treats as missing.
     */
    @AfterTextChange
    public void dietDescr(TextView textView, Editable editable){
        newQueryData.getQuery().setDietDescription(editable.toString());
    }

    /**
     * Each appetite handler first resets all four frames and hides all four ticks, then marks its
     * own option. Afterwards exactly one appetite tick is visible, whichever option was chosen
     * before.
     */
    @Click
    public void appeNormal(){
        appeNormal.setBackgroundResource(R.drawable.red_border_style);
        appeBad.setBackgroundResource(R.drawable.blue_border_style);
        appeWorse.setBackgroundResource(R.drawable.red_border_style);
        appeNo.setBackgroundResource(R.drawable.red_border_style);

        appeNormalSelect.setVisibility(View.INVISIBLE);
        appeBadSelect.setVisibility(View.INVISIBLE);
        appeWorseSelect.setVisibility(View.INVISIBLE);
        appeNoSelect.setVisibility(View.INVISIBLE);

        // The thick border is applied after the reset so that it replaces whatever style the reset
        // gave this frame.
        appeNormal.setBackgroundResource(R.drawable.thick_red_border);
        appeNormalSelect.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(appeNormalSelect);
        //normal
        newQueryData.getQuery().setAppetite(Appetite.Normal);
    }
    /**
     * Same reset-then-mark sequence as appeNormal, recording Decreased.
     */
    @Click
    public void appeBad(){
        appeNormal.setBackgroundResource(R.drawable.red_border_style);
        appeBad.setBackgroundResource(R.drawable.blue_border_style);
        appeWorse.setBackgroundResource(R.drawable.red_border_style);
        appeNo.setBackgroundResource(R.drawable.red_border_style);

        appeNormalSelect.setVisibility(View.INVISIBLE);
        appeBadSelect.setVisibility(View.INVISIBLE);
        appeWorseSelect.setVisibility(View.INVISIBLE);
        appeNoSelect.setVisibility(View.INVISIBLE);

        appeBad.setBackgroundResource(R.drawable.thick_red_border);
        appeBadSelect.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(appeBadSelect);

        //low
        newQueryData.getQuery().setAppetite(Appetite.Decreased);
    }
    /**
     * Same reset-then-mark sequence as appeNormal, recording Poor.
     */
    @Click
    public void appeWorse(){
        appeNormal.setBackgroundResource(R.drawable.red_border_style);
        appeBad.setBackgroundResource(R.drawable.blue_border_style);
        appeWorse.setBackgroundResource(R.drawable.red_border_style);
        appeNo.setBackgroundResource(R.drawable.red_border_style);

        appeNormalSelect.setVisibility(View.INVISIBLE);
        appeBadSelect.setVisibility(View.INVISIBLE);
        appeWorseSelect.setVisibility(View.INVISIBLE);
        appeNoSelect.setVisibility(View.INVISIBLE);

        appeWorse.setBackgroundResource(R.drawable.thick_red_border);
        appeWorseSelect.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(appeWorseSelect);
        //poor
        newQueryData.getQuery().setAppetite(Appetite.Poor);
    }
    /**
     * Same reset-then-mark sequence as appeNormal, recording NoAppetite.
     */
    @Click
    public void appeNo(){
        appeNormal.setBackgroundResource(R.drawable.red_border_style);
        appeBad.setBackgroundResource(R.drawable.blue_border_style);
        appeWorse.setBackgroundResource(R.drawable.red_border_style);
        appeNo.setBackgroundResource(R.drawable.blue_border_style);

        appeNormalSelect.setVisibility(View.INVISIBLE);
        appeBadSelect.setVisibility(View.INVISIBLE);
        appeWorseSelect.setVisibility(View.INVISIBLE);
        appeNoSelect.setVisibility(View.INVISIBLE);

        appeNo.setBackgroundResource(R.drawable.thick_red_border);
        appeNoSelect.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(appeNoSelect);
        //none
        newQueryData.getQuery().setAppetite(Appetite.NoAppetite);
    }

    /**
     * Checks the fields in a fixed order: diet type, description, weight, appetite,
     * responsiveness, stool and urination. It stops at the first missing one with a short toast,
     * so the user sees one prompt at a time.
     */
    @Click
    public void toSubmit(){
        if(newQueryData.getQuery().getDietType()==null){
            showToast("请选择食物类型",Toast.LENGTH_SHORT);
            return;
        }
        if(newQueryData.getQuery().getDietDescription()==null || "".equals(newQueryData.getQuery().getDietDescription())){
            showToast("请填写食物描述",Toast.LENGTH_SHORT);
            return;
        }
        // Zero fails here, which covers an untouched or zeroed slider and weights that truncate to
        // 0. For dog, positions 1 to 5 store 0; for example p=5 gives 125 / 14285 * 100 ≈ 0.87,
        // truncated to 0.
        if(newQueryData.getQuery().getPetWeight()<=0){
            showToast("请填写宠物体重",Toast.LENGTH_SHORT);
            return;
        }
        if(newQueryData.getQuery().getAppetite()==null){
            showToast("请选择宠物食欲状况",Toast.LENGTH_SHORT);
            return;
        }
        if(newQueryData.getQuery().getResponsive()==null){
            showToast("请选择精神状态",Toast.LENGTH_SHORT);
            return;
        }
        if(newQueryData.getQuery().getStool()==null){
            showToast("请选择大便情况",Toast.LENGTH_SHORT);
            return;
        }
        if(newQueryData.getQuery().getPee()==null){
            showToast("请选择小便情况",Toast.LENGTH_SHORT);
            return;
        }
        // Reached only when every check passes. The submit screen starts, cacheAll caches the
        // collected data, and this activity finishes, so it is removed from the back stack.
        NewQuerySubmit_.intent(this).start();
        newQueryData.cacheAll();
        finish();
    }

    /**
     * Goes back exactly as the system back key does.
     */
    @Click
    public void toPetList(){
        onBackPressed();
    }


    /**
     * Same action as toPetList.
     */
    @Click
    public void back() {
        onBackPressed();
    }

    /**
     * Like the appetite group, each responsiveness handler first resets all five frames and hides
     * all five ticks. Here the query is updated before the tick is shown, and the thick border is
     * set last so it overrides the reset style.
     */
    @Click
    public void responsiveNormal(){
        responsiveNormal.setBackgroundResource(R.drawable.red_border_style);
        responsiveQuiet.setBackgroundResource(R.drawable.blue_border_style);
        responsiveBad.setBackgroundResource(R.drawable.red_border_style);
        responsiveObt.setBackgroundResource(R.drawable.blue_border_style);
        responsiveNo.setBackgroundResource(R.drawable.red_border_style);

        responsiveNormalSelect.setVisibility(View.INVISIBLE);
        responsiveQuietSelect.setVisibility(View.INVISIBLE);
        responsiveBadSelect.setVisibility(View.INVISIBLE);
        responsiveObtSelect.setVisibility(View.INVISIBLE);
        responsiveNoSelect.setVisibility(View.INVISIBLE);

        newQueryData.getQuery().setResponsive(Responsive.QAR);
        responsiveNormalSelect.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(responsiveNormalSelect);
        responsiveNormal.setBackgroundResource(R.drawable.thick_red_border);
    }
    /**
     * Same sequence as responsiveNormal, recording BAR.
     */
    @Click
    public void responsiveQuiet(){
        responsiveNormal.setBackgroundResource(R.drawable.red_border_style);
        responsiveQuiet.setBackgroundResource(R.drawable.blue_border_style);
        responsiveBad.setBackgroundResource(R.drawable.red_border_style);
        responsiveObt.setBackgroundResource(R.drawable.blue_border_style);
        responsiveNo.setBackgroundResource(R.drawable.red_border_style);

        responsiveNormalSelect.setVisibility(View.INVISIBLE);
        responsiveQuietSelect.setVisibility(View.INVISIBLE);
        responsiveBadSelect.setVisibility(View.INVISIBLE);
        responsiveObtSelect.setVisibility(View.INVISIBLE);
        responsiveNoSelect.setVisibility(View.INVISIBLE);

        newQueryData.getQuery().setResponsive(Responsive.BAR);
        responsiveQuietSelect.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(responsiveQuietSelect);
        responsiveQuiet.setBackgroundResource(R.drawable.thick_red_border);
    }
    /**
     * Same sequence as responsiveNormal, recording Depressed.
     */
    @Click
    public void responsiveBad(){
        responsiveNormal.setBackgroundResource(R.drawable.red_border_style);
        responsiveQuiet.setBackgroundResource(R.drawable.blue_border_style);
        responsiveBad.setBackgroundResource(R.drawable.red_border_style);
        responsiveObt.setBackgroundResource(R.drawable.blue_border_style);
        responsiveNo.setBackgroundResource(R.drawable.red_border_style);

        responsiveNormalSelect.setVisibility(View.INVISIBLE);
        responsiveQuietSelect.setVisibility(View.INVISIBLE);
        responsiveBadSelect.setVisibility(View.INVISIBLE);
        responsiveObtSelect.setVisibility(View.INVISIBLE);
        responsiveNoSelect.setVisibility(View.INVISIBLE);

        newQueryData.getQuery().setResponsive(Responsive.Depressed);
        responsiveBadSelect.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(responsiveBadSelect);
        responsiveBad.setBackgroundResource(R.drawable.thick_red_border);
    }
    /**
     * Same sequence as responsiveNormal, recording Obtunded.
     */
    @Click
    public void responsiveObt(){
        responsiveNormal.setBackgroundResource(R.drawable.red_border_style);
        responsiveQuiet.setBackgroundResource(R.drawable.blue_border_style);
        responsiveBad.setBackgroundResource(R.drawable.red_border_style);
        responsiveObt.setBackgroundResource(R.drawable.blue_border_style);
        responsiveNo.setBackgroundResource(R.drawable.red_border_style);

        responsiveNormalSelect.setVisibility(View.INVISIBLE);
        responsiveQuietSelect.setVisibility(View.INVISIBLE);
        responsiveBadSelect.setVisibility(View.INVISIBLE);
        responsiveObtSelect.setVisibility(View.INVISIBLE);
        responsiveNoSelect.setVisibility(View.INVISIBLE);

        newQueryData.getQuery().setResponsive(Responsive.Obtunded);
        responsiveObtSelect.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(responsiveObtSelect);
        responsiveObt.setBackgroundResource(R.drawable.thick_red_border);
    }
    /**
     * Same sequence as responsiveNormal, recording Comatose.
     */
    @Click
    public void responsiveNo(){
        responsiveNormal.setBackgroundResource(R.drawable.red_border_style);
        responsiveQuiet.setBackgroundResource(R.drawable.blue_border_style);
        responsiveBad.setBackgroundResource(R.drawable.red_border_style);
        responsiveObt.setBackgroundResource(R.drawable.blue_border_style);
        responsiveNo.setBackgroundResource(R.drawable.red_border_style);

        responsiveNormalSelect.setVisibility(View.INVISIBLE);
        responsiveQuietSelect.setVisibility(View.INVISIBLE);
        responsiveBadSelect.setVisibility(View.INVISIBLE);
        responsiveObtSelect.setVisibility(View.INVISIBLE);
        responsiveNoSelect.setVisibility(View.INVISIBLE);

        newQueryData.getQuery().setResponsive(Responsive.Comatose);
        responsiveNoSelect.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(responsiveNoSelect);
        responsiveNo.setBackgroundResource(R.drawable.thick_red_border);
    }

    /**
     * Each stool handler resets the four frames and ticks, stores its value, then marks its own
     * frame and shows its tick. The thick border comes after the reset so it overrides it.
     */
    @Click
    public void stoolNormal(){
        stoolNormal.setBackgroundResource(R.drawable.red_border_style);
        stoolCons.setBackgroundResource(R.drawable.blue_border_style);
        stoolDry.setBackgroundResource(R.drawable.red_border_style);
        stoolNo.setBackgroundResource(R.drawable.blue_border_style);

        stoolNormalSelect.setVisibility(View.INVISIBLE);
        stoolConsSelect.setVisibility(View.INVISIBLE);
        stoolDrySelect.setVisibility(View.INVISIBLE);
        stoolNoSelect.setVisibility(View.INVISIBLE);

        newQueryData.getQuery().setStool(Stool.Normal);
        stoolNormal.setBackgroundResource(R.drawable.thick_red_border);
        stoolNormalSelect.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(stoolNormalSelect);
    }

    /**
     * Same sequence as stoolNormal, recording Constipated.
     */
    @Click
    public void stoolCons(){
        stoolNormal.setBackgroundResource(R.drawable.red_border_style);
        stoolCons.setBackgroundResource(R.drawable.blue_border_style);
        stoolDry.setBackgroundResource(R.drawable.red_border_style);
        stoolNo.setBackgroundResource(R.drawable.blue_border_style);

        stoolNormalSelect.setVisibility(View.INVISIBLE);
        stoolConsSelect.setVisibility(View.INVISIBLE);
        stoolDrySelect.setVisibility(View.INVISIBLE);
        stoolNoSelect.setVisibility(View.INVISIBLE);


        newQueryData.getQuery().setStool(Stool.Constipated);
        stoolCons.setBackgroundResource(R.drawable.thick_red_border);
        stoolConsSelect.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(stoolConsSelect);
    }
    /**
     * Same sequence as stoolNormal, recording Dry.
     */
    @Click
    public void stoolDry(){
        stoolNormal.setBackgroundResource(R.drawable.red_border_style);
        stoolCons.setBackgroundResource(R.drawable.blue_border_style);
        stoolDry.setBackgroundResource(R.drawable.red_border_style);
        stoolNo.setBackgroundResource(R.drawable.blue_border_style);

        stoolNormalSelect.setVisibility(View.INVISIBLE);
        stoolConsSelect.setVisibility(View.INVISIBLE);
        stoolDrySelect.setVisibility(View.INVISIBLE);
        stoolNoSelect.setVisibility(View.INVISIBLE);

        newQueryData.getQuery().setStool(Stool.Dry);
        stoolDry.setBackgroundResource(R.drawable.thick_red_border);
        stoolDrySelect.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(stoolDrySelect);
    }
    /**
     * Same sequence as stoolNormal, recording Diarrhea.
     */
    @Click
    public void stoolNo(){
        stoolNormal.setBackgroundResource(R.drawable.red_border_style);
        stoolCons.setBackgroundResource(R.drawable.blue_border_style);
        stoolDry.setBackgroundResource(R.drawable.red_border_style);
        stoolNo.setBackgroundResource(R.drawable.blue_border_style);

        stoolNormalSelect.setVisibility(View.INVISIBLE);
        stoolConsSelect.setVisibility(View.INVISIBLE);
        stoolDrySelect.setVisibility(View.INVISIBLE);
        stoolNoSelect.setVisibility(View.INVISIBLE);

        newQueryData.getQuery().setStool(Stool.Diarrhea);
        stoolNo.setBackgroundResource(R.drawable.thick_red_border);
        stoolNoSelect.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(stoolNoSelect);
    }

    /**
     * The urination handlers follow the same reset, store and mark order over three options, so
     * exactly one tick in the group stays visible. This one records Normal.
     */
    @Click
    public void peeNormal(){
        peeNormal.setBackgroundResource(R.drawable.red_border_style);
        peeLow.setBackgroundResource(R.drawable.blue_border_style);
        peeHigh.setBackgroundResource(R.drawable.red_border_style);

        peeNormalSelect.setVisibility(View.INVISIBLE);
        peeHighSelect.setVisibility(View.INVISIBLE);
        peeLowSelect.setVisibility(View.INVISIBLE);

        newQueryData.getQuery().setPee(PeeFreq.Normal);
        peeNormal.setBackgroundResource(R.drawable.thick_red_border);
        peeNormalSelect.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(peeNormalSelect);
    }
    /**
     * Same sequence as peeNormal, recording Low.
     */
    @Click
    public void peeLow(){
        peeNormal.setBackgroundResource(R.drawable.red_border_style);
        peeLow.setBackgroundResource(R.drawable.blue_border_style);
        peeHigh.setBackgroundResource(R.drawable.red_border_style);

        peeNormalSelect.setVisibility(View.INVISIBLE);
        peeHighSelect.setVisibility(View.INVISIBLE);
        peeLowSelect.setVisibility(View.INVISIBLE);

        newQueryData.getQuery().setPee(PeeFreq.Low);
        peeLow.setBackgroundResource(R.drawable.thick_red_border);
        peeLowSelect.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(peeLowSelect);
    }
    /**
     * Same sequence as peeNormal, recording High.
     */
    @Click
    public void peeHigh(){
        peeNormal.setBackgroundResource(R.drawable.red_border_style);
        peeLow.setBackgroundResource(R.drawable.blue_border_style);
        peeHigh.setBackgroundResource(R.drawable.red_border_style);

        peeNormalSelect.setVisibility(View.INVISIBLE);
        peeHighSelect.setVisibility(View.INVISIBLE);
        peeLowSelect.setVisibility(View.INVISIBLE);

        newQueryData.getQuery().setPee(PeeFreq.High);
        peeHigh.setBackgroundResource(R.drawable.thick_red_border);
        peeHighSelect.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(800)
                .playOn(peeHighSelect);
    }
}

/*
 * Collects the pet's diet: a homemade or commercial choice, a food description and a weight.
 * initViews reads the current Query, fills the pet's name into both labels, loads the icons and
 * prefills any stored description or weight. Tapping a diet type shows its tick and stores the
 * DietType at once. save validates the two text fields, advances the AddPetInfo activity and
 * writes weight and description into the shared Query. This step reports index 5 and leads to step
 * 7.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.YoYo;
import com.talrevex.petquest.Components.AddPetInfoAnimator;
import com.talrevex.petquest.Enums.DietType;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.domain.Query;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.petinfo_food)
public class AddPetInfoStep6 extends AddPetInfoFragment {

    @ViewById
    ImageView homemadeIcon;
    @ViewById
    ImageView commercialIcon;
    @ViewById
    ImageView commercialIconOverlay;
    @ViewById
    ImageView homemadeIconOverlay;
    @ViewById
    EditText foodDesc;
    @ViewById
    TextView foodDescLabel;
    @ViewById
    TextView weightLabel;
    @ViewById
    EditText weight;

    /**
     * Query read in initViews, used by save for the weight and description.
     */
    Query query;

    @Override
    int getFragmentIndex() {
        return 5;
    }

    @Override
    public Fragment next() {
        return AddPetInfoStep7_.builder().build();
    }

    @AfterViews
    public void initViews(){
        query = application.getCurrentQuery();

        // Each label's layout text serves as a format pattern filled with getPetName(); a pattern
        // "What does %s eat?" with a pet named Max becomes "What does Max eat?".
        foodDescLabel.setText(String.format(foodDescLabel.getText().toString(), getPetName()));
        weightLabel.setText(String.format(weightLabel.getText().toString(), getPetName()));

        Glide.with(this).load(R.drawable.food_homemade).dontAnimate().fitCenter().into(homemadeIcon);
        Glide.with(this).load(R.drawable.food_commercial).dontAnimate().fitCenter().into(commercialIcon);

        Glide.with(this).load(R.drawable.petinfo_tick)
                .preload(homemadeIconOverlay.getLayoutParams().width, homemadeIconOverlay.getLayoutParams().height);

        commercialIconOverlay.setAlpha(0.0f);
        homemadeIconOverlay.setAlpha(0.0f);

        // Prefills the description when the Query already holds one, for example when the user
        // comes back to this step.
        if(query.getDietDescription()!= null)
            foodDesc.setText(query.getDietDescription());

        // Weight is shown only when positive, so an unset 0 leaves the field blank; a stored 4.5
        // shows as "4.5".
        if(query.getPetWeight() > 0.0f)
            weight.setText(String.valueOf(query.getPetWeight()));
    }

    @Click
    public void homemade(){
        // Reads the Query into a local, separate from the query field that initViews set.
        Query query = application.getCurrentQuery();

        // Only one diet tick is visible: the other overlay is hidden, then this one gets the tick
        // and animates in over 550 ms.
        commercialIconOverlay.setAlpha(0.0f);

        Glide.with(this).load(R.drawable.petinfo_tick)
                .fitCenter()
                .dontAnimate()
                .into(homemadeIconOverlay);

        YoYo.with(new AddPetInfoAnimator()).duration(550).playOn(homemadeIconOverlay);

        query.setDietType(DietType.Homemade);

        application.setCurrentQuery(query);
    }

    @Click
    public void commercial(){
        Query query = application.getCurrentQuery();

        homemadeIconOverlay.setAlpha(0.0f);

        Glide.with(this).load(R.drawable.petinfo_tick)
                .fitCenter()
                .dontAnimate()
                .into(commercialIconOverlay);

        YoYo.with(new AddPetInfoAnimator()).duration(550).playOn(commercialIconOverlay);

        query.setDietType(DietType.Commercial);

        application.setCurrentQuery(query);
    }

    @Click
    public void save(){
        // A null Editable becomes a null string, which the checks below treat as missing input.
        String desc = foodDesc.getText() == null ? null : foodDesc.getText().toString();
        String weightStr = weight.getText() == null ? null : weight.getText().toString();

        // Trimming before comparing with "" makes whitespace-only input count as empty. The
        // description is checked before the weight, so its toast wins when both are missing.
        if(desc != null && !"".equalsIgnoreCase(desc.trim()))
        {
            if(weightStr != null && !"".equalsIgnoreCase(weightStr.trim()))
            {
                try {
                    // parseFloat ignores surrounding whitespace; unparsable text goes to the
                    // NumberFormatException handler, which gives the same toast as an out-of-range
                    // value.
                    Float pWeight = Float.parseFloat(weightStr);

                    // Accepted weights lie strictly between 0 and 70, so 0 and 70 are rejected and
                    // 69.9 passes.
                    if(pWeight <= 0.0f || pWeight >= 70.0f)
                    {
                        // Each failed check shows a toast, focuses the offending field and stores
                        // nothing.
                        Commons.showToast(getActivity(), "请输入正确的宠物体重", Toast.LENGTH_SHORT);
                        weight.requestFocus();

                        return;
                    }

                    // Covers save running while query is still unset, by reading the current Query
                    // directly.
                    if(query == null)
                        query = application.getCurrentQuery();

                    // The cast requires the host activity to be AddPetInfo; any other host throws
                    // ClassCastException.
                    AddPetInfo activity = (AddPetInfo)getActivity();

                    activity.next();

                    // Weight and description reach the Query only when both checks pass, and the
                    // Query is then stored back for later steps.
                    query.setPetWeight(pWeight);
                    query.setDietDescription(desc);

                    application.setCurrentQuery(query);
                }
                catch (NumberFormatException ex)
                {
                    Commons.showToast(getActivity(), "请输入正确的宠物体重", Toast.LENGTH_SHORT);
                    weight.requestFocus();
                }
            }
            else{
                Commons.showToast(getActivity(), "请输入宠物体重", Toast.LENGTH_SHORT);
                weight.requestFocus();
            }
        }
        else {
            Commons.showToast(getActivity(), "请输入食物描述", Toast.LENGTH_SHORT);
            foodDesc.requestFocus();
        }
    }

}

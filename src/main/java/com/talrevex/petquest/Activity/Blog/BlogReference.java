/*
 * Lets the user choose which pets and topics the blog feed should cover. Each of the nine
 * selection flags is changed only through its setter, which also redraws that item and the
 * matching "all" indicator. Click handlers just flip a flag through its setter. initViews restores
 * the flags from preferences, or selects everything when no blog preference is stored. save writes
 * every flag back, builds the combined preference string, invalidates the blog cache and returns
 * to Home.
 */
package com.talrevex.petquest.Activity.Blog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.Activity.Home.Home_;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.System.Preferences_;
import com.talrevex.petquest.System.SystemConstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.blog_reference)
public class BlogReference extends BaseActivity {
    /**
     * Pet icons switch between their plain and selected drawables whenever the matching flag
     * changes.
     */
    @ViewById
    ImageView petAllIcon, petCatIcon, petDogIcon, petRabbitIcon, petOtherIcon;

    /**
     * Selection markers are VISIBLE when chosen and INVISIBLE otherwise; INVISIBLE keeps their
     * space in the layout, so the icons do not shift.
     */
    @ViewById
    ImageView petAll_select, petCat_select, petDog_select, petRabbit_select, petOther_select;

    @ViewById
    TextView title;

    /**
     * Topic tiles show their selection through the background: redBorder when chosen, blueBorder
     * when not.
     */
    @ViewById
    FrameLayout topic_all, topic_nur, topic_new, topic_manner, topic_keep, topic_disease;
    @ViewById
    ImageView topic_all_select, topic_nur_select, topic_new_select, topic_manner_select, topic_keep_select, topic_disease_select;

    /**
     * Supplies the blog cache that save invalidates.
     */
    @App
    PetQuestApplication application;

    /**
     * Holds one boolean per pet and per topic, plus the combined blogPreference string that save
     * builds.
     */
    @Pref
    Preferences_ pref;

    @DrawableRes(R.drawable.pet_cat_icon)
    Drawable catDrawable;
    @DrawableRes(R.drawable.pet_cat_icon_select)
    Drawable catSelectDrawable;
    @DrawableRes(R.drawable.pet_dog_icon_select)
    Drawable dogSelectDrawable;
    @DrawableRes(R.drawable.pet_dog_icon)
    Drawable dogDrawable;
    @DrawableRes(R.drawable.pet_rabbit_icon)
    Drawable rabbitDrawable;
    @DrawableRes(R.drawable.pet_rabbit_icon_select)
    Drawable rabbitSelectDrawable;
    @DrawableRes(R.drawable.pet_circle_icon)
    Drawable circleDrawable;
    @DrawableRes(R.drawable.pet_circle_icon_select)
    Drawable circleSelectDrawable;

    /**
     * Selection state for each pet and topic. These initial values do not reach the screen,
     * because initViews calls all nine setters on either of its branches.
     */
    boolean dog = false, cat = true, rabbit = true, other = true, _new = true, nur = true, manner = true,
            keep = true, disease = true;

    /**
     * Drawable resource ids for the topic tile backgrounds, passed to setBackgroundResource.
     */
    Integer blueBorder = R.drawable.blue_border_style, redBorder = R.drawable.red_border_style;

    @Click
    public void back() {
        onBackPressed();
    }

    /**
     * Finishes without saving, so any toggles made since initViews are discarded; back() ends up
     * here as well.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * A null blogPreference, which save also stores when every pet and topic is selected, restores
     * the all-selected state. Otherwise each flag comes from its own boolean, and a missing
     * boolean counts as false.
     */
    @AfterViews
    public void initViews() {
        title.setText("文章偏好");
        String p = pref.blogPreference().getOr(null);
        if (p == null) {
            setPetAll(true);
            setTopicAll(true);
        } else {
            if (pref.Dog().getOr(false)) {
                setDog(true);
            } else {
                setDog(false);
            }
            if (pref.Cat().getOr(false)) {
                setCat(true);
            } else {
                setCat(false);
            }
            if (pref.Rabbit().getOr(false)) {
                setRabbit(true);
            } else {
                setRabbit(false);
            }
            if (pref.Other().getOr(false)) {
                setOther(true);
            } else {
                setOther(false);
            }
            if (pref.Beginner().getOr(false)) {
                set_new(true);
            } else {
                set_new(false);
            }
            if (pref.Behavior().getOr(false)) {
                setManner(true);
            } else {
                setManner(false);
            }
            if (pref.Care().getOr(false)) {
                setKeep(true);
            } else {
                setKeep(false);
            }
            if (pref.Disease().getOr(false)) {
                setDisease(true);
            } else {
                setDisease(false);
            }
            if (pref.Nurtition().getOr(false))
                setNur(true);
            else
                setNur(false);
        }
    }

    /**
     * Each selected pet or topic appends ";" plus its constant to petType or petState and stores
     * true; an unselected one stores false. When the parts are joined, substring(1) drops the
     * leading ";".
     */
    @Click
    public void save() {
        String petType = "";
        String petState = "";
        if (dog) {
            petType += ";" + String.valueOf(SystemConstant.DOG);
            pref.edit().Dog().put(true).apply();
        } else
            pref.edit().Dog().put(false).apply();

        if (cat) {
            petType += ";" + String.valueOf(SystemConstant.CAT);
            pref.edit().Cat().put(true).apply();
        } else
            pref.edit().Cat().put(false).apply();

        if (rabbit) {
            petType += ";" + String.valueOf(SystemConstant.RABBIT);
            pref.edit().Rabbit().put(true).apply();
        } else
            pref.edit().Rabbit().put(false).apply();

        if (other) {
            petType += ";" + String.valueOf(SystemConstant.OTHER_ANIMAL);
            pref.edit().Other().put(true).apply();
        } else
            pref.edit().Other().put(false).apply();
        // When all four pets are selected, the pet part is cleared, which leaves no pet filter in
        // the stored string.
        if (dog && cat && rabbit && other) {
            petType = "";
        }


        if (_new) {
            petState += ";" + String.valueOf(SystemConstant.BEGINNER);
            pref.edit().Beginner().put(true).apply();
        } else
            pref.edit().Beginner().put(false).apply();

        if (keep) {
            petState += ";" + String.valueOf(SystemConstant.CARE);
            pref.edit().Care().put(true).apply();
        } else
            pref.edit().Care().put(false).apply();

        if (manner) {
            petState += ";" + String.valueOf(SystemConstant.BEHAVIOUR);
            pref.edit().Behavior().put(true).apply();
        } else
            pref.edit().Behavior().put(false).apply();

        if (nur) {
            petState += ";" + String.valueOf(SystemConstant.NUTRITION);
            pref.edit().Nurtition().put(true).apply();
        } else
            pref.edit().Nurtition().put(false).apply();

        if (disease) {
            petState += ";" + String.valueOf(SystemConstant.DISEASE);
            pref.edit().Disease().put(true).apply();
        } else
            pref.edit().Disease().put(false).apply();

        // The same rule applies to topics: a full topic selection clears the topic part.
        if (_new && disease && keep && manner && disease && nur) {
            petState = "";
        }


        // Pets go before "#" and topics after it. For example, only dog with all topics leaves
        // petState empty, so just the DOG constant is stored. Dog with only care and disease
        // stores DOG, then "#", then CARE;DISEASE. When both parts are empty, null is stored,
        // which initViews reads as all selected.
        if (petType.equals("") && petState.equals(""))
            pref.blogPreference().put(null);
        else if (petType.equals("")) {
            pref.edit().blogPreference().put(petState.substring(1)).apply();
        } else if (petState.equals("")) {
            pref.edit().blogPreference().put(petType.substring(1)).apply();
        } else
            pref.edit().blogPreference().put(petType.substring(1) + "#" + petState.substring(1)).apply();

        // Cached blog entries were fetched under the old preference, so the cache is cleared
        // before Home starts. finish removes this screen, so Back does not return to it.
        application.getBlogCache().invalidate();
        Home_.intent(this).start();
        finish();
    }

    /**
     * Turning a pet on shows its marker, and also marks "all" once the other three are on too.
     * Turning it off always clears "all", since at least one pet is now off.
     */
    public void setDog(boolean on) {
        dog = on;
        if (on) {
            petDog_select.setVisibility(View.VISIBLE);
            petDogIcon.setImageDrawable(dogSelectDrawable);
            if (dog && cat && rabbit && other) {
                petAll_select.setVisibility(View.VISIBLE);
                petAllIcon.setImageDrawable(circleSelectDrawable);
            }
        } else {
            petAll_select.setVisibility(View.INVISIBLE);
            petAllIcon.setImageDrawable
                    (circleDrawable);
            petDog_select.setVisibility(View.INVISIBLE);
            petDogIcon.setImageDrawable(dogDrawable);
        }
    }

    /**
     * Follows the same pattern as setDog, using the circle drawables for the other-pet icon.
     */
    public void setOther(boolean on) {
        other = on;
        if (on) {
            petOther_select.setVisibility(View.VISIBLE);
            petOtherIcon.setImageDrawable(circleSelectDrawable);
            if (dog && cat && rabbit && other) {
                petAll_select.setVisibility(View.VISIBLE);
                petAllIcon.setImageDrawable(circleSelectDrawable);
            }
        } else {
            petAll_select.setVisibility(View.INVISIBLE);
            petAllIcon.setImageDrawable(circleDrawable);
            petOther_select.setVisibility(View.INVISIBLE);
            petOtherIcon.setImageDrawable(circleDrawable);
        }
    }

    /**
     * Applies one value to all four pets. The last call settles the "all" marker: with on=true,
     * setOther is the first setter to see all four flags true, so it marks "all".
     */
    public void setPetAll(boolean on) {
        setCat(on);
        setDog(on);
        setRabbit(on);
        setOther(on);
    }

    /**
     * Applies one value to all five topics. Each setter recomputes the "all" tile, so its final
     * look follows the last call.
     */
    public void setTopicAll(boolean on) {
        set_new(on);
        setNur(on);
        setDisease(on);
        setKeep(on);
        setManner(on);
    }

    /**
     * Follows the same pattern as setDog for the cat icon.
     */
    public void setCat(boolean on) {
        cat = on;
        if (on) {
            petCat_select.setVisibility(View.VISIBLE);
            petCatIcon.setImageDrawable(catSelectDrawable);
            if (dog && cat && rabbit && other) {
                petAll_select.setVisibility(View.VISIBLE);
                petAllIcon.setImageDrawable(circleSelectDrawable);
            }
        } else {
            petAll_select.setVisibility(View.INVISIBLE);
            petAllIcon.setImageDrawable(circleDrawable);

            petCat_select.setVisibility(View.INVISIBLE);
            petCatIcon.setImageDrawable(catDrawable);
        }
    }

    /**
     * Follows the same pattern as setDog for the rabbit icon.
     */
    public void setRabbit(boolean on) {
        rabbit = on;
        if (on) {
            petRabbit_select.setVisibility(View.VISIBLE);
            petRabbitIcon.setImageDrawable(rabbitSelectDrawable);
            if (dog && cat && rabbit && other) {
                petAll_select.setVisibility(View.VISIBLE);
                petAllIcon.setImageDrawable(circleSelectDrawable);
            }
        } else {
            petAll_select.setVisibility(View.INVISIBLE);
            petAllIcon.setImageDrawable(circleDrawable);

            petRabbit_select.setVisibility(View.INVISIBLE);
            petRabbitIcon.setImageDrawable(rabbitDrawable);
        }
    }

    /**
     * Unlike the pet setters, the topic setters recompute the "all" tile from all five flags on
     * both branches.
     */
    public void set_new(boolean on) {
        _new = on;
        if (on) {
            topic_new.setBackgroundResource(redBorder);
            topic_new_select.setVisibility(View.VISIBLE);
        } else {
            topic_new.setBackgroundResource(blueBorder);
            topic_new_select.setVisibility(View.INVISIBLE);
        }
        if (_new && nur && manner && keep && disease) {
            topic_all.setBackgroundResource(redBorder);
            topic_all_select.setVisibility(View.VISIBLE);
        } else {
            topic_all.setBackgroundResource(blueBorder);
            topic_all_select.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Follows the same pattern as set_new for the nutrition tile.
     */
    public void setNur(boolean on) {
        nur = on;
        if (on) {
            topic_nur.setBackgroundResource(redBorder);
            topic_nur_select.setVisibility(View.VISIBLE);
        } else {
            topic_nur.setBackgroundResource(blueBorder);
            topic_nur_select.setVisibility(View.INVISIBLE);
        }
        if (_new && nur && manner && keep && disease) {
            topic_all.setBackgroundResource(redBorder);
            topic_all_select.setVisibility(View.VISIBLE);
        } else {
            topic_all.setBackgroundResource(blueBorder);
            topic_all_select.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Follows the same pattern as set_new for the behaviour tile.
     */
    public void setManner(boolean on) {
        manner = on;
        if (on) {
            topic_manner.setBackgroundResource(redBorder);
            topic_manner_select.setVisibility(View.VISIBLE);
        } else {
            topic_manner.setBackgroundResource(blueBorder);
            topic_manner_select.setVisibility(View.INVISIBLE);
        }
        if (_new && nur && manner && keep && disease) {
            topic_all.setBackgroundResource(redBorder);
            topic_all_select.setVisibility(View.VISIBLE);
        } else {
            topic_all.setBackgroundResource(blueBorder);
            topic_all_select.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Follows the same pattern as set_new for the care tile.
     */
    public void setKeep(boolean on) {
        keep = on;
        if (on) {
            topic_keep.setBackgroundResource(redBorder);
            topic_keep_select.setVisibility(View.VISIBLE);
        } else {
            topic_keep.setBackgroundResource(blueBorder);
            topic_keep_select.setVisibility(View.INVISIBLE);
        }
        if (_new && nur && manner && keep && disease) {
            topic_all.setBackgroundResource(redBorder);
            topic_all_select.setVisibility(View.VISIBLE);
        } else {
            topic_all.setBackgroundResource(blueBorder);
            topic_all_select.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Follows the same pattern as set_new for the disease tile.
     */
    public void setDisease(boolean on) {
        disease = on;
        if (on) {
            topic_disease.setBackgroundResource(redBorder);
            topic_disease_select.setVisibility(View.VISIBLE);
        } else {
            topic_disease.setBackgroundResource(blueBorder);
            topic_disease_select.setVisibility(View.INVISIBLE);
        }
        if (_new && nur && manner && keep && disease) {
            topic_all.setBackgroundResource(redBorder);
            topic_all_select.setVisibility(View.VISIBLE);
        } else {
            topic_all.setBackgroundResource(blueBorder);
            topic_all_select.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Selects every pet if any is off, and deselects them all otherwise. For example, with only
     * dog off this calls setPetAll(true); with all on it calls setPetAll(false).
     */
    @Click
    public void petAll() {
        setPetAll(!cat || !dog || !rabbit || !other);
    }

    /**
     * Each single toggle flips one flag through its setter, so the icon and the "all" marker stay
     * in step.
     */
    @Click
    public void petDog() {
        setDog(!dog);
    }

    @Click
    public void petCat() {
        setCat(!cat);
    }

    @Click
    public void petRabbit() {
        setRabbit(!rabbit);
    }

    @Click
    public void petOther() {
        setOther(!other);
    }

    /**
     * Applies the same any-off-selects-all rule to the five topics.
     */
    @Click
    public void topic_all() {
        setTopicAll(!_new || !manner || !keep || !disease || !nur);
    }

    @Click
    public void topic_new() {
        set_new(!_new);
    }

    @Click
    public void topic_nur() {
        setNur(!nur);
    }

    @Click
    public void topic_manner() {
        setManner(!manner);
    }

    @Click
    public void topic_keep() {
        setKeep(!keep);
    }

    @Click
    public void topic_disease() {
        setDisease(!disease);
    }

}

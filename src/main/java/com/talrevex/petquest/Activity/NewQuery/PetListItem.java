/*
 * One row of a pet list, showing a pet's avatar, name, sex icon and breed. bind stores the pet,
 * which getPet returns later, and fills the child views. Those views must already be bound, so
 * bind has to run after the layout is inflated.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Components.GlideCircleTransform;
import com.talrevex.petquest.Enums.Sex;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.domain.Pet;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DrawableRes;

@EViewGroup(R.layout.petlist_item)
public class PetListItem extends LinearLayout {

    @ViewById
    ImageView petlist_item_avatar;
    @ViewById
    TextView petlist_item_name;
    @ViewById
    ImageView petlist_item_sex_drawable;
    @ViewById
    TextView petlist_item_breed;
    @ViewById
    ImageView newquery_petlist_item_selected;

    @DrawableRes
    Drawable newquery_male, newquery_female, newquery_tick;

    @ColorRes(R.color.selector_red)
    int red;

    @ColorRes(R.color.mz_blue)
    int blue;

    @ViewById
    RelativeLayout currentPet;

    Pet pet;

    public PetListItem(Context context) {
        super(context);
    }

    public Pet getPet() {
        return pet;
    }

    /**
     * Reassigns the pet on each call, so the same row can be bound to another pet.
     */
    public void bind(Pet pet) {
        this.pet = pet;
        // With an avatar, the image is loaded from its URL, cropped to a circle, and falls back to
        // the default drawable on error; without one, the default is shown uncropped.
        if (pet.getAvatar() != null) {
            Glide.with(getContext())
                    .load(Commons.getUrl(pet.getAvatar()))
                    .error(R.drawable.home_query)
                    .dontAnimate()
                    .fitCenter()
                    .transform(new GlideCircleTransform(getContext()))
                    .into(petlist_item_avatar);
        } else {
            Glide.with(getContext())
                    .load(R.drawable.home_query)
                    .fitCenter()
                    .dontAnimate()
                    .into(petlist_item_avatar);
        }
        petlist_item_name.setText(pet.getName());
        // Null and Secret share the question-mark icon; a sex that is none of the three checked
        // values leaves whatever image the view already shows.
        if(pet.getSex() == null || pet.getSex() == Sex.Secret) {
            Glide.with(getContext())
                    .load(R.drawable.question)
                    .dontAnimate()
                    .fitCenter()
                    .into(petlist_item_sex_drawable);
        } else if (pet.getSex() == Sex.Female) {
            Glide.with(getContext())
                    .load(R.drawable.newquery_female)
                    .dontAnimate()
                    .fitCenter()
                    .into(petlist_item_sex_drawable);
        } else if (pet.getSex() == Sex.Male) {
            Glide.with(getContext())
                    .load(R.drawable.newquery_male)
                    .dontAnimate()
                    .fitCenter()
                    .into(petlist_item_sex_drawable);

        }
        // Requires the pet to have a non-null breed.
        petlist_item_breed.setText(pet.getBreed().getName());
    }

}

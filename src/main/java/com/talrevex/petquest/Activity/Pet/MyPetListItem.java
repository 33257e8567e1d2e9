/*
 * Row view for a pet list: bind sets the pet's name and, when the pet has an avatar, loads it
 * through Glide cropped to a circle.
 */
package com.talrevex.petquest.Activity.Pet;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Components.GlideCircleTransform;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.domain.Pet;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.mypet_list_item)
public class MyPetListItem extends RelativeLayout {

    @ViewById
    ImageView avatar;

    @ViewById
    TextView petName;

    public MyPetListItem(Context context) {
        super(context);
    }

    public void bind(Pet pet) {
        // With a null avatar no load is started, so the ImageView keeps whatever it already shows.
        if (pet.getAvatar() != null) {
            Glide.with(getContext())
                    .load(Commons.getUrl(pet.getAvatar()))
                    .transform(new GlideCircleTransform(getContext()))
                    .into(avatar);
        }
        petName.setText(pet.getName());
    }
}

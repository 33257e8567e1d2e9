/*
 * Row view for a pet breed: bind shows the breed's picture as a circle, along with its name and
 * its English name.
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
import com.talrevex.petquest.domain.PetBreed;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.petbreed_item)
public class PetBreedItem extends RelativeLayout {

    @ViewById
    ImageView avatar;

    @ViewById
    TextView petName;

    @ViewById
    TextView petNameEn;

    public PetBreedItem(Context context) {
        super(context);
    }

    public void bind(PetBreed petBreed) {
        // Sets the uncropped picture directly from the Uri that Commons.getUrl returns, so the
        // view has an image before Glide's load finishes.
        avatar.setImageURI(Commons.getUrl(petBreed.getImg()));
        // Glide loads the image asynchronously and crops it to a circle through
        // GlideCircleTransform; coming after setImageURI, its image is the one that stays.
        Glide.with(getContext())
                .load(Commons.getUrl(petBreed.getImg()))
                .transform(new GlideCircleTransform(getContext()))
                .into(avatar);
        petName.setText(petBreed.getName());
        // The English name comes from getName_en, separate from the name shown above.
        petNameEn.setText(petBreed.getName_en());
    }

}

/*
 * Row view for the query list. bind sets the title text and loads the pet's avatar through Glide,
 * cropped to a circle, into the image view. MyQueryAdapter calls bind on every row it builds or
 * recycles.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Components.GlideCircleTransform;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Query;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.my_query_list_item)
public class MyQueryListItem extends LinearLayout {
    @ViewById TextView myquery_list_item_title;
    @ViewById ImageView myquery_list_item_avatar;
    @App PetQuestApplication petQuestApplication;
    public MyQueryListItem(Context context) {
        super(context);
    }

    public void bind(Query q) {
        myquery_list_item_title.setText(q.getTitle());
        try {
            // A null pet throws here before any load starts and sends control to the catch, whose
            // fallback image is not circle-cropped. Because Glide targets this same ImageView, a
            // recycled row's new request takes the place of the old one.
            Glide.with(getContext()).load(Commons.getUrl(q.getPet().getAvatar())).dontAnimate().fitCenter().transform(new GlideCircleTransform(getContext())).into(myquery_list_item_avatar);
        } catch (NullPointerException e) {
            // No pet or avatar: fall back to the bundled default image
            Glide.with(getContext()).load(Uri.parse("res://" + petQuestApplication.getPackageName() + "/" + R.drawable.default_pet_avatar)).dontAnimate().fitCenter().into(myquery_list_item_avatar);
        }
    }
}

/*
 * A row view for one vet in the team list. bind stores the User and fills the avatar, name, sex
 * icon, title and about text, and getUser returns that stored User. The avatar URL comes from
 * Commons.getUrl and GlideCircleTransform crops the image round. Male gets the male icon, and
 * every other sex value gets the female one.
 */
package com.talrevex.petquest.Activity.etc.VetTeam;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Components.GlideCircleTransform;
import com.talrevex.petquest.Enums.Sex;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.domain.User;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.vetteam_list_item)
public class VetTeamItem extends LinearLayout{
    @ViewById
    TextView vetName;
    @ViewById
    TextView vetTitle;
    @ViewById
    TextView vetInfo;
    @ViewById
    ImageView vet_avatar;
    @ViewById
    ImageView vetSex;
    /**
     * Set only by bind, so it stays null until the row is first bound.
     */
    User user;
    public VetTeamItem(Context context) {
        super(context);
    }
    public void bind(User user){
        this.user = user;
        Glide.with(getContext())
                .load(Commons.getUrl(user.getAvatar()))
                .dontAnimate()
                .fitCenter()
                .transform(new GlideCircleTransform(getContext()))
                .into(vet_avatar);
        vetName.setText(user.getDisplayname());
        if(user.getSex() == Sex.Male){
            Glide.with(getContext())
                    .load(R.drawable.newquery_male)
                    .fitCenter()
                    .into(vetSex);
        }else{
            Glide.with(getContext())
                    .load(R.drawable.newquery_female)
                    .fitCenter()
                    .into(vetSex);
        }
        // bind needs a User with a non-null vet profile. A null title or about becomes empty text
        // before Html.fromHtml renders any markup.
        vetTitle.setText(Html.fromHtml(user.getVetProfile().getTitle() == null ? "" : user.getVetProfile().getTitle()));
        vetInfo.setText(Html.fromHtml(user.getVetProfile().getAbout() == null ? "" : user.getVetProfile().getAbout()));
    }

    public User getUser() {
        return user;
    }
}

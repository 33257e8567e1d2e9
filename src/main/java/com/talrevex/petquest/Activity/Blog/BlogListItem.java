/*
 * Renders one blog entry as a list row: bind fills the flag icon, title, plain-text summary and
 * cover image from a Blog. The annotated view fields are not assigned here. BlogListItem_ inflates
 * the layout and sets them, so bind needs a row that has already been inflated, which
 * BlogListItem_.build provides.
 */
package com.talrevex.petquest.Activity.Blog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.domain.Blog;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;

@EViewGroup(R.layout.bloglist_item)
public class BlogListItem extends LinearLayout {

    @ViewById
    ImageView blogFlag, blogImage;
    @ViewById
    TextView blogTitle, textSummary;
    @DrawableRes
    Drawable blog_hot, blog_new;

    public BlogListItem(Context context) {
        super(context);
    }

    public void bind(Blog b) {

        // more than 5 likes marks the blog as hot
        if (b.getNumLike() > 5)
            Glide.with(getContext()).load(R.drawable.blog_hot).into(blogFlag);
        else
            Glide.with(getContext()).load(R.drawable.blog_new).into(blogFlag);
        blogTitle.setText(b.getTitle());

        // A null summary becomes empty, so neither the regex nor Html.fromHtml ever gets null.
        String summary = b.getSummary() == null ? "" : b.getSummary();
        // Tags are stripped first, so Html.fromHtml only decodes entities, e.g. "<p>A &amp; B</p>"
        // shows "A & B".
        summary = summary.replaceAll("<[^>]+>", "");
        textSummary.setText(Html.fromHtml(summary));

        // The stored cover path goes through Commons.getUrl before loading. dontAnimate shows the
        // image without Glide's transition, and fitCenter scales it to fit inside blogImage while
        // keeping its aspect ratio.
        Glide
                .with(getContext())
                .load(Commons.getUrl(b.getTitleImg()))
                .dontAnimate()
                .fitCenter()
                .into(blogImage);
    }

}

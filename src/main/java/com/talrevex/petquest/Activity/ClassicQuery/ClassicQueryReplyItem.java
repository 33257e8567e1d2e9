/*
 * Renders one reply to a question: the replier's name, circular avatar and HTML title, then the
 * reply text with embedded image tags removed. The images from those tags are shown in a grid
 * beneath the text. The grid's height is set by hand from the measured height of one cell and the
 * number of rows the images need.
 */
package com.talrevex.petquest.Activity.ClassicQuery;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Components.GlideCircleTransform;
import com.talrevex.petquest.Components.GridViewAdapter;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.domain.QueryReply;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.queryreply_item)
public class ClassicQueryReplyItem extends LinearLayout {
    @ViewById
    ImageView vet_avatar;
    @ViewById
    TextView vet_name;
    @ViewById
    TextView vet_title;
    @ViewById
    TextView reply_content;
    @ViewById
    GridView photoList;
    @Bean
    GridViewAdapter gridViewAdapter;

    public ClassicQueryReplyItem(Context context) {
        super(context);
    }

    public void bind(QueryReply queryReply) {
        try {
            vet_name.setText(queryReply.getOwner().getDisplayname());
            Glide.with(getContext()).load(Commons.getUrl(queryReply.getOwner().getAvatar())).fitCenter().dontAnimate().transform(new GlideCircleTransform(getContext())).into(vet_avatar);
            vet_title.setText(Html.fromHtml(queryReply.getOwner().getTitle() == null ? "" : queryReply.getOwner().getTitle()));
            // The non-greedy group keeps two tags in one reply as separate matches instead of one
            // span from the first opening tag to the last closing tag.
            Pattern pattern = Pattern.compile("\\[img\\](.*?)\\[/img\\]");
            Matcher matcher = pattern.matcher(queryReply.getContent());
            String contentString = new String(queryReply.getContent());
            List<String> imges = new ArrayList<String>();
            while (matcher.find()) {
                // Each matched tag is cut from the text and its inner URL kept with a size suffix,
                // so "[img]u[/img]" yields "u/resize/300/300"; replace also removes any identical
                // copies of the same tag.
                contentString = contentString.replace(matcher.group(), "");
                imges.add(matcher.group(1) + "/resize/300/300");
                // This cleanup runs only when at least one tag matched. CRLF and LFCR become LF,
                // then triple newlines are collapsed repeatedly, so four newlines become "\n\n".
                contentString = contentString.replace("\r\n","\n").replace("\n\r","\n");
                while(contentString.contains("\n\n\n")){
                    contentString = contentString.replace("\n\n\n","\n");
                }
            }
            // The remaining text becomes a spannable built with the reply's pet tests and
            // diseases. The LinkMovementMethod makes any clickable spans in it respond to taps.
            reply_content.setText(Commons.queryString2Spannable(getContext(), contentString, queryReply.getPetTests(),queryReply.getDiseases()));
            reply_content.setMovementMethod(LinkMovementMethod.getInstance());

            gridViewAdapter.setImgUri(imges);
            // The grid's height is set by hand from a ceiling of images over columns. For example,
            // 5 images in 3 columns give 5/3 = 1, and since 3*1 != 5 this becomes 2 rows of
            // itemHeight each. The adapter is attached only when there are images.
            if (imges.size()!=0) {
                View item = gridViewAdapter.getView(0, null, photoList);
                item.measure(0,0);
                int itemHeight = item.getMeasuredHeight();
                int row = imges.size() / photoList.getNumColumns();
                if (photoList.getNumColumns() * row != imges.size()) {
                    row += 1;
                }
                int height = itemHeight * row;
                ViewGroup.LayoutParams layoutParams = photoList.getLayoutParams();
                layoutParams.height = height;
                photoList.setLayoutParams(layoutParams);
                photoList.setAdapter(gridViewAdapter);
            }

            // Invalidate and requestLayout make the new grid height and the changed text take
            // effect.
            invalidate();
            requestLayout();
        } catch (NullPointerException e) {
        }
    }
}

/*
 * Renders one reply in an ongoing query conversation. bind picks a title by comparing the reply's
 * owner with the cached user, shows a relative time, and moves every [img]...[/img] tag out of the
 * text into a list of image URLs. The remaining text goes to Commons for spannable formatting,
 * together with the reply's pet tests and diseases. Found images fill a GridView whose height is
 * set by hand from one measured cell times the row count; with no images the photo container is
 * hidden. The annotated fields are filled by MyQueryReplyItem_, so bind is called only on an
 * inflated instance.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Components.GridViewAdapter;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.QueryReply;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 这个类是用于 闭环进行中的对话回复
 */
@EViewGroup(R.layout.myquery_reply_list_item)
public class MyQueryReplyItem extends LinearLayout {
    /**
     * Gets the image URL list in bind, replaced on each bind that finds images.
     */
    @Bean
    GridViewAdapter gridViewAdapter;

    @App
    PetQuestApplication application;

    @ViewById
    TextView replyTitle;
    @ViewById
    TextView time;
    @ViewById
    LinearLayout photoListContainer;
    @ViewById
    TextView replyContent;
    @ViewById
    GridView photoList;
    @ViewById
    ImageView circle;



    public MyQueryReplyItem(Context context) {
        super(context);
    }

    public void bind(QueryReply queryReply) {
        // Null content is replaced on the passed QueryReply itself, so the matcher and String copy
        // below never see null.
        if (queryReply.getContent() == null) {
            queryReply.setContent("");
        }
        Glide.with(getContext()).load(R.drawable.nullcircle).fitCenter().into(circle);

        // A reply whose owner id differs from the cached user's id names that owner in the title.
        if(!queryReply.getOwner().getId().equals(application.getCachedUser().getId())) {
            replyTitle.setText(String.format("%s兽医回复了您的询问",queryReply.getOwner().getDisplayname()));
        }else {
            replyTitle.setText(String.format("您的询问", queryReply.getOwner().getDisplayname()));
        }
        time.setText(Commons.getTimeDiff(queryReply.getCreateTime()));

        //用正则匹配出所有的image
        Pattern pattern = Pattern.compile("\\[img\\](.*?)\\[/img\\]");
        // The matcher scans the unchanged original while content is edited as a copy, so removals
        // never shift match positions.
        Matcher matcher = pattern.matcher(queryReply.getContent());
        String content=new String(queryReply.getContent());
        List<String> images=new ArrayList<>();
        while (matcher.find()) {
            // replace drops every copy of the whole tag text at once; a repeated tag still adds
            // its URL once per find.
            content=content.replace(matcher.group(),"");
            images.add(matcher.group(1)+"/resize/300/300");
            // Runs only after at least one tag was found; text without images keeps its line
            // breaks as they are.
            content=content.replace("\r\n","\n").replace("\n\r","\n");
            // Each pass turns three newlines into one, repeated until none remain: five newlines
            // end as one, four end as two.
            while (content.contains("\n\n\n")){
                content=content.replace("\n\n\n","\n");
            }
        }
        replyContent.setText(Commons.queryString2Spannable(getContext(), content, queryReply.getPetTests(), queryReply.getDiseases()));
        // Without a LinkMovementMethod, clickable spans in the formatted text would not react to
        // taps.
        replyContent.setMovementMethod(LinkMovementMethod.getInstance());

        //图片列表
        if(images.size()!=0) {
            photoListContainer.setVisibility(VISIBLE);
            gridViewAdapter.setImgUri(images);
            photoList.setAdapter(gridViewAdapter);

            //计算动态调整的高度
            View listItem = gridViewAdapter.getView(0, null, photoList);
            listItem.measure(0, 0);  //计算子项View 的宽高
            int totalHeight = listItem.getMeasuredHeight();  //单个子项的高度，乘以行数得到总高度
            // Rounds up: 7 images in 3 columns gives 7/3 = 2, and 2*3 is not 7, so 3 rows.
            int lines = (images.size() / photoList.getNumColumns());
            if((lines*photoList.getNumColumns())!=images.size()){
                lines++;
            }
            // Assumes every cell is as tall as the first one.
            totalHeight*=lines;
            ViewGroup.LayoutParams params = photoList.getLayoutParams();
            params.height = totalHeight ;
            photoList.setLayoutParams(params);
            gridViewAdapter.notifyDataSetChanged();
            photoList.requestLayout();
            photoList.invalidate();
        }else {
            // A recycled row may still show the photos of the reply it showed before.
            photoListContainer.setVisibility(GONE);
        }

        this.requestLayout();
        this.invalidate();

    }

}

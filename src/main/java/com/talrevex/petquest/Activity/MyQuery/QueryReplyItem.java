/*
 * Renders one reply in a closed query: the owner's name in the title, the relative time, and the
 * content parsed as HTML. The photo grid is always hidden. A null owner gives a title with no
 * name, and null content shows as empty text.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.content.Context;
import android.text.Html;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.domain.QueryReply;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 这个类是用于 已经闭环的的对话回复
 */
@EViewGroup(R.layout.myquery_reply_list_item)
public class QueryReplyItem extends LinearLayout {

    @ViewById
    TextView replyTitle;
    @ViewById
    TextView time;
    @ViewById
    TextView replyContent;
    @ViewById
    GridView photoList;
    @ViewById
    ImageView circle;

    public QueryReplyItem(Context context) {
        super(context);
    }

    public void bind(QueryReply queryReply) {
        Glide.with(getContext()).load(R.drawable.nullcircle).dontAnimate().into(circle);
        time.setText(Commons.getTimeDiff(queryReply.getCreateTime()));
        replyTitle.setText(String.format("%s回复了询问", queryReply.getOwner() == null ? "" : queryReply.getOwner().getDisplayname()));
        // Unlike MyQueryReplyItem, [img] tags are not pulled out here; the whole content is handed
        // to Html.fromHtml.
        replyContent.setText(Html.fromHtml(queryReply.getContent() == null ? "" : queryReply.getContent()));
        //在关闭所呈现的 MyQueryReplylist 中 不呈现 图片列表
        photoList.setVisibility(GONE);
    }

}

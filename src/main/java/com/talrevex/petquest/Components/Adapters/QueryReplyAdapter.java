/*
 * Feeds a query's replies to a list widget as ClassicQueryReplyItem rows, and recycles a row
 * handed back instead of building one. init takes the replies from a Query. Before init, and when
 * the query has no replies, the list is empty, so getCount reports zero.
 */
package com.talrevex.petquest.Components.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrevex.petquest.Activity.ClassicQuery.ClassicQueryReplyItem;
import com.talrevex.petquest.Activity.ClassicQuery.ClassicQueryReplyItem_;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryReply;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class QueryReplyAdapter extends BaseAdapter {

    List<QueryReply> queryReplies=new ArrayList<>();

    @RootContext
    Context context;

    @Override
    public int getCount() {
        return queryReplies.size();
    }

    @Override
    public Object getItem(int position) {
        return queryReplies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void init(Query query)
    {
        queryReplies=query.getReplies();
        // A query without replies yields null here, and swapping in an empty list keeps getCount
        // and getView from dereferencing null.
        if (queryReplies==null)
        {
            queryReplies=new ArrayList<>();
        }
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ClassicQueryReplyItem item;

        if (rowView == null) {
            item = ClassicQueryReplyItem_.build(context);
        } else {
            // Recycled rows are cast back, which relies on getView only producing
            // ClassicQueryReplyItem views.
            item = (ClassicQueryReplyItem) rowView;
        }
        item.bind(queryReplies.get(position));
        return item;
    }
}

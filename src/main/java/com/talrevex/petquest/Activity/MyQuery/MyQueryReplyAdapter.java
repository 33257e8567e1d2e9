/*
 * Shows a Query's replies as MyQueryReplyItem rows: init takes the query's reply list, and getView
 * binds each reply to a built or recycled row.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryReply;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MyQueryReplyAdapter extends BaseAdapter {

    @RootContext
    Context context;

    /**
     * Starts empty so getCount works before init, and init never leaves it null, which is why
     * getCount needs no null check.
     */
    List<QueryReply> queryReplies = new ArrayList<QueryReply>();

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

    public void init(Query query) {
        this.queryReplies = query.getReplies();
        // A query without a reply list gets an empty list instead, so the adapter shows zero rows
        // rather than failing in getCount.
        if(this.queryReplies == null) {
            this.queryReplies = new ArrayList<QueryReply>();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyQueryReplyItem view;
        if (convertView == null) {
            view = MyQueryReplyItem_.build(context);
        } else {
            view = (MyQueryReplyItem) convertView;
        }
        view.bind(queryReplies.get(position));
        return view;
    }
}

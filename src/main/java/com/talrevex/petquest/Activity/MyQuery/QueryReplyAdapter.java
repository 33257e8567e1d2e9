/*
 * Lists a Query's replies using the classic-query row view: init loads the query's replies, and
 * getView fills one ClassicQueryReplyItem per position, reusing recycled rows when the list widget
 * offers them.
 */
package com.talrevex.petquest.Activity.MyQuery;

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

    @RootContext
    Context context;

    /**
     * Never null: it starts empty and init swaps a missing reply list for an empty one, so
     * getCount and getItem need no check.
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
        if(this.queryReplies == null) {
            this.queryReplies = new ArrayList<QueryReply>();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassicQueryReplyItem view;
        if (convertView == null) {
            view = ClassicQueryReplyItem_.build(context);
        } else {
            // The cast assumes the list widget only recycles rows this adapter built; a row of any
            // other type would throw ClassCastException here.
            view = (ClassicQueryReplyItem) convertView;
        }
        view.bind(queryReplies.get(position));
        return view;
    }
}

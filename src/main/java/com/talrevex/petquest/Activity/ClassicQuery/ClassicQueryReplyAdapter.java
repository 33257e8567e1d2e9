/*
 * Lists the replies of one Query as ClassicQueryReplyItem rows: init takes the reply list
 * reference from the query, and getView binds each reply to a built or recycled row.
 */
package com.talrevex.petquest.Activity.ClassicQuery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryReply;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ClassicQueryReplyAdapter extends BaseAdapter{

    @RootContext
    Context context;

    /**
     * Null until init runs, and still null if the query has no reply list; getCount then reports
     * 0, so no row is ever requested from it.
     */
    List<QueryReply> queryReplies;

    @Override
    public int getCount() {
        return queryReplies == null?0:queryReplies.size();
    }

    @Override
    public Object getItem(int position) {
        return queryReplies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void init(Query query){
        queryReplies = query.getReplies();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassicQueryReplyItem view;
        if (convertView == null) {
            view = ClassicQueryReplyItem_.build(context);
        } else {
            view = (ClassicQueryReplyItem) convertView;
        }
        view.bind(queryReplies.get(position));
        return view;
    }
}

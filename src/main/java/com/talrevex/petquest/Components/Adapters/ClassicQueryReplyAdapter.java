/*
 * Binds a list of QueryReply objects to a RecyclerView. onCreateViewHolder builds a
 * ClassicQueryReplyItem, and the ViewHolder keeps it typed. onBindViewHolder passes the reply at
 * each position to that item's bind. The list is set from outside and stored as given; this class
 * never calls a notify method itself.
 */
package com.talrevex.petquest.Components.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talrevex.petquest.Activity.ClassicQuery.ClassicQueryReplyItem;
import com.talrevex.petquest.Activity.ClassicQuery.ClassicQueryReplyItem_;
import com.talrevex.petquest.domain.QueryReply;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * RecyclerView adapter showing each reply of a classic query as a ClassicQueryReplyItem.
 */
@EBean
public class ClassicQueryReplyAdapter extends RecyclerView.Adapter {

    @RootContext
    Context context;

    List<QueryReply> queryReplies;

    /**
     * Keeps the given list by reference. A null list shows no rows.
     */
    public void setQueryReplies(List<QueryReply> queryReplies) {
        this.queryReplies = queryReplies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders are reused for other positions, so the view is only created here and is filled
        // in onBindViewHolder.
        return new ViewHolder(ClassicQueryReplyItem_.build(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).getView().bind(queryReplies.get(position));
    }

    @Override
    public int getItemCount() {
        // There are zero rows while no list is set, so the adapter can be attached early and
        // onBindViewHolder is never called on a null list.
        return queryReplies == null ? 0 : queryReplies.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ClassicQueryReplyItem view;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always wraps a ClassicQueryReplyItem.
            view = (ClassicQueryReplyItem) itemView;
        }

        public ClassicQueryReplyItem getView() {
            return view;
        }
    }
}

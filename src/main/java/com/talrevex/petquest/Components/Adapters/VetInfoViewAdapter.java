/*
 * Shows strings as VetInfoItem rows in a RecyclerView. setList supplies the lines, and
 * onBindViewHolder gives each row its text and decides whether its bullet shows.
 */
package com.talrevex.petquest.Components.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talrevex.petquest.Activity.etc.VetTeam.VetInfoItem;
import com.talrevex.petquest.Activity.etc.VetTeam.VetInfoItem_;

import java.util.List;

/**
 * RecyclerView adapter for the text lines of a vet's profile, one VetInfoItem per line.
 */
public class VetInfoViewAdapter extends RecyclerView.Adapter {

    List<String> list;

    /**
     * A null argument keeps the previous list; the given list is kept by reference, not copied.
     */
    public void setList(List<String> list) {
        if (list != null) {
            this.list = list;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(VetInfoItem_.build(parent.getContext()));
    }

    /**
     * Every row gets a bullet unless the list holds exactly one line: 3 lines show 3 bullets, 1
     * line shows none.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).getView().bind(list.get(position), list.size() != 1);
    }

    @Override
    public int getItemCount() {
        // Zero until a list is set, so the adapter can be attached early.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        VetInfoItem view;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder builds every holder around a VetInfoItem.
            view = (VetInfoItem) itemView;
        }

        public VetInfoItem getView() {
            return view;
        }
    }
}

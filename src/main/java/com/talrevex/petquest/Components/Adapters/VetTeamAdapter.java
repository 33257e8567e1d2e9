/*
 * RecyclerView adapter that shows a list of User objects as VetTeamItem views and reports a tap on
 * a row, with that row's user, through OnItemClickListener. setVetInfoList supplies the data, and
 * getItemCount treats a null list as empty. Each holder keeps its view already cast to
 * VetTeamItem, so binding needs no cast.
 */
package com.talrevex.petquest.Components.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talrevex.petquest.Activity.etc.VetTeam.VetTeamItem;
import com.talrevex.petquest.Activity.etc.VetTeam.VetTeamItem_;
import com.talrevex.petquest.domain.User;

import java.util.List;

public class VetTeamAdapter extends RecyclerView.Adapter {

    List<User> vetInfoList;

    public List<User> getVetInfoList() {
        return vetInfoList;
    }

    /**
     * Receives the User bound to the tapped row.
     */
    public interface OnItemClickListener {
        void OnItemClick(User user);
    }

    OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setVetInfoList(List<User> vetInfoList) {
        this.vetInfoList = vetInfoList;
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        VetTeamItem view = VetTeamItem_.build(parent.getContext());
        // Use that view to create a ViewHolder.
        ViewHolder viewHolder = new ViewHolder(view);
        // The listener field is read at click time, not at creation time, so a listener set later
        // still takes effect. It must be set before any row is tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.OnItemClick(((VetTeamItem) view).getUser());
            }
        });

        return viewHolder;
    }

    /**
     * Uses the holder's cached view and binds the user at this position, replacing whatever a
     * recycled row showed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).getView().bind(vetInfoList.get(position));
    }

    @Override
    public int getItemCount() {
        return vetInfoList == null ? 0 : vetInfoList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        VetTeamItem view;

        public ViewHolder(View itemView) {
            super(itemView);

            view = (VetTeamItem) itemView;
        }

        public VetTeamItem getView() {
            return view;
        }
    }

}

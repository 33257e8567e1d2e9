package com.talrevex.petquest.Components.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talrevex.petquest.Activity.Pet.MyPetListItem;
import com.talrevex.petquest.Activity.Pet.MyPetListItem_;
import com.talrevex.petquest.domain.Pet;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * RecyclerView adapter showing each pet as a MyPetListItem row. A tap hands the row's pet to the
 * OnItemClickListener.
 */
@EBean
public class PetListAdapter extends RecyclerView.Adapter {

    @RootContext
    Context context;

    List<Pet> petList;

    public interface OnItemClickListener {
        void OnItemClick(Pet pet);
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setPetList(List<Pet> petList) {
        this.petList = petList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyPetListItem view = MyPetListItem_.build(parent.getContext());
        final ViewHolder viewHolder = new ViewHolder(view);
        // The pet is looked up at click time, so it matches whichever row the view shows then.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.OnItemClick(petList.get(position));
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).getView().bind(petList.get(position));
    }

    @Override
    public int getItemCount() {
        // Zero until a list is set, so the adapter can be attached early.
        return petList == null ? 0 : petList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        MyPetListItem view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = (MyPetListItem) itemView;
        }

        public MyPetListItem getView() {
            return view;
        }
    }
}

package com.talrevex.petquest.Components.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrevex.petquest.Activity.Pet.PetBreedItem;
import com.talrevex.petquest.Activity.Pet.PetBreedItem_;
import com.talrevex.petquest.domain.PetBreed;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Adapter that shows each PetBreed as a PetBreedItem row. The list is public so a filter can swap
 * in a narrowed list directly.
 */
@EBean
public class PetBreedAdapter extends BaseAdapter {

    @RootContext
    Context context;

    public List<PetBreed> list = new ArrayList<PetBreed>();

    /**
     * A null argument is ignored and the old list kept. The list is kept by reference.
     */
    public void setList(List<PetBreed> list) {
        if (list != null) this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PetBreedItem item;
        if (convertView == null) {
            item = PetBreedItem_.build(context);
        } else {
            item = (PetBreedItem) convertView;
        }
        item.bind(list.get(position));
        return item;
    }
}

/*
 * Adapts a list of Pet objects for a list widget, one PetListItem row per pet, and reuses a row
 * passed back in rather than building a new one. Callers must call init with the list before the
 * adapter is queried, because getCount, getItem and getView all read petList directly.
 */
package com.talrevex.petquest.Components.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrevex.petquest.Activity.NewQuery.PetListItem;
import com.talrevex.petquest.Activity.NewQuery.PetListItem_;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Pet;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class PetListAdaptor extends BaseAdapter {

    /**
     * Unset until init assigns it.
     */
    List<Pet> petList;

    @RootContext
    Context context;

    @App
    PetQuestApplication petQuestApplication;

    @Override
    public int getCount() {
        return petList.size();
    }

    @Override
    public Object getItem(int position) {
        return petList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void init(List<Pet> petList)
    {
        this.petList=petList;

    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        PetListItem item;
        if (rowView == null) {
            item=PetListItem_.build(context);
        } else {
            // A recycled row is assumed to be a PetListItem, which holds because getView only ever
            // returns such rows.
            item = (PetListItem) rowView;
        }

        item.bind(petList.get(position));
        return item;
    }

}

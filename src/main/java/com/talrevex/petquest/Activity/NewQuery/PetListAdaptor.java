/*
 * List adapter over the application's pets, each wrapped in a PetWithSelect that carries a
 * selection flag. init copies the pet list and must run before the adapter is used, since petList
 * starts null. setSelect leaves exactly one pet selected, and getView binds only the pet to a
 * reused or new PetListItem.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Pet;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class PetListAdaptor extends BaseAdapter {

    @RootContext
    Context context;

    @App
    PetQuestApplication petQuestApplication;

    List<PetWithSelect> petList;

    public void clearSelect()
    {
        // Clears every flag; setSelect relies on this so that only pos ends up selected.
        for (PetWithSelect petWithSelect:petList)
        {
            petWithSelect.setSelect(false);
        }
    }

    public void setSelect(int pos)
    {
        clearSelect();
        petList.get(pos).setSelect(true);
    }

    @Override
    public int getCount() {
        return petList.size();
    }

    public void init()
    {

        // Rebuilds the list on each call, so earlier selections are lost.
        petList = new ArrayList<PetWithSelect>();

        for (Pet pet:petQuestApplication.getPetList())
        {
            PetWithSelect petWithSelect = new PetWithSelect();
            petWithSelect.setPet(pet);
            petList.add(petWithSelect);
        }
    }

    @Override
    public Object getItem(int position) {
        return petList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PetListItem petListItem;
        if (convertView == null)
        {
            petListItem = PetListItem_.build(context);
        }
        else
        {
            // Reuse assumes every row view this adapter hands out is a PetListItem.
            petListItem = (PetListItem) convertView;
        }

        petListItem.bind(petList.get(position).getPet());
        return petListItem;
    }
}

/*
 * Shows Pet records in an Android list view by binding each position's Pet to a MyPetListItem row
 * that getView builds or recycles. The list starts empty, and setList replaces it by reference.
 */
package com.talrevex.petquest.Activity.Pet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrevex.petquest.domain.Pet;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MyPetListAdapter extends BaseAdapter {

    @RootContext
    Context context;

    List<Pet> petList = new ArrayList<Pet>();

    @Override
    public int getCount() {
        return petList.size();
    }


    public void setList(List<Pet> petList) {
        // A null argument is ignored and the old list is kept, so petList is never null and
        // getCount needs no guard.
        if(petList != null) this.petList = petList;
    }

    @Override
    public Object getItem(int position) {
        return petList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        MyPetListItem item;
        if (convertView == null) {
            item = MyPetListItem_.build(context);
        } else {
            item = (MyPetListItem) convertView;
        }
        item.bind(petList.get(position));
        return item;
    }

}

/*
 * Supplies picked photo paths to the horizontal photo strip: init stores the path list, and
 * getView binds each path to a built or recycled NewQueryContentImageItem.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrevex.petquest.System.PetQuestApplication;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class NewQueryContentImageAdapter extends BaseAdapter {

    @App
    PetQuestApplication petQuestApplication;

    @RootContext
    Context context;

    /**
     * Held by reference from init and null before it, so init must run before the adapter is
     * attached or getCount is called.
     */
    List<String> imgUri;

    @Override
    public int getCount() {
        return imgUri.size();
    }

    public void init(List<String> uris) {
        this.imgUri = uris;
    }

    @Override
    public Object getItem(int position) {
        return imgUri.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewQueryContentImageItem view;
        if (convertView == null) {
            view = NewQueryContentImageItem_.build(context);
        } else {
            view = (NewQueryContentImageItem) convertView;
        }
        // Reads through getItem, so the row gets the path string stored at that position.
        view.bind((String) getItem(position));
        return view;
    }
}

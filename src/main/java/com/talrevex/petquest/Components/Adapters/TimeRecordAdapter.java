/*
 * Presents a list of TimeRecordObject entries as TimeRecordItem rows for a list widget. The list
 * starts empty, so the adapter reports zero rows until setRecordList supplies one. getView reuses
 * a recycled row when the widget passes one in.
 */
package com.talrevex.petquest.Components.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrevex.petquest.Activity.Pet.TimeRecordItem;
import com.talrevex.petquest.Activity.Pet.TimeRecordItem_;
import com.talrevex.petquest.domain.TimeRecordObject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class TimeRecordAdapter extends BaseAdapter {

    List<TimeRecordObject> recordList=new ArrayList<>();

    @RootContext
    Context context;

    @Override
    public int getCount() {
        return recordList.size();
    }

    public void setRecordList(List<TimeRecordObject> recordList)
    {
        // A null argument is ignored, which leaves the list set before, or the initial empty one,
        // in place.
        if (recordList!=null)
        {
            this.recordList=recordList;

        }
    }

    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TimeRecordItem item;

        if (convertView != null) {
            // The cast holds because every row this adapter returns is a TimeRecordItem.
            item = (TimeRecordItem) convertView;
        } else {
            item = TimeRecordItem_.build(context);
        }

        item.bind(recordList.get(position));
        return item;
    }

}

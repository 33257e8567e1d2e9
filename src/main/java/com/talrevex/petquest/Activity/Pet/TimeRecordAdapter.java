/*
 * Adapts a list of TimeRecordObject entries to an Android list view. setRecordList swaps in the
 * data, getCount reports its size, and getView binds each entry to a TimeRecordItem row, reusing
 * any row the view passes back.
 */
package com.talrevex.petquest.Activity.Pet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrevex.petquest.domain.TimeRecordObject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class TimeRecordAdapter extends BaseAdapter {

    @RootContext
    Context context;

    List<TimeRecordObject> recordList = new ArrayList<TimeRecordObject>();

    @Override
    public int getCount() {
        return recordList.size();
    }

    public void setRecordList(List<TimeRecordObject> recordList) {
        // Null is ignored and the previous list is kept, so recordList stays non-null from its
        // empty start.
        if (recordList != null) this.recordList = recordList;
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
            item = (TimeRecordItem) convertView;
        } else {
            item = TimeRecordItem_.build(context);
        }
        item.bind(recordList.get(position));
        return item;
    }
}

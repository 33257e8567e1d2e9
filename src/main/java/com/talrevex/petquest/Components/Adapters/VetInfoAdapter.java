/*
 * Shows a list of strings as VetInfoItem rows and can total the measured height of every row
 * through calcHeight. setList ignores null, and getCount treats an unset list as empty.
 */
package com.talrevex.petquest.Components.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrevex.petquest.Activity.etc.VetTeam.VetInfoItem;
import com.talrevex.petquest.Activity.etc.VetTeam.VetInfoItem_;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Default)
public class VetInfoAdapter extends BaseAdapter {

    List<String> list;

    @RootContext
    Context context;

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public void setList(List<String> list) {
        if (list != null) {
            this.list = list;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a fresh row for each entry and measures it with a zero MeasureSpec, which is
     * UNSPECIFIED with size zero, so each row takes its natural height. Rows of 40, 40 and 60
     * pixels give 140. Unlike getCount, this needs setList to have supplied a list first.
     */
    public int calcHeight(ViewGroup parent) {
        int height = 0;
        for (int i = 0; i < list.size(); i++) {
            View v = getView(i, null, parent);
            v.measure(0, 0);
            height += v.getMeasuredHeight();
        }
        return height;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VetInfoItem item;

        if (convertView != null) {
            item = (VetInfoItem) convertView;
        } else {
            item = VetInfoItem_.build(context);
        }
        // The flag is false only when the list holds exactly one entry.
        item.bind(list.get(position),(list.size()!=1));
        return item;
    }

}

/*
 * Lists plain strings as VetInfoItem rows, and calcHeight sums their heights so a container can be
 * sized to fit every row at once. The list starts null, so getCount reports zero until setList
 * supplies one.
 */
package com.talrevex.petquest.Activity.etc.VetTeam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Default)
public class VetInfoAdapter extends BaseAdapter {

    @RootContext
    Context context;

    List<String> list;

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public void setList(List<String> list) {
        if(list != null)this.list = list;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int calcHeight(ViewGroup parent){
        int sum = 0;
        for (int i = 0; i < list.size(); i++) {
            View v = getView(i, null, parent);
            // measure(0, 0) passes UNSPECIFIED specs, so each freshly built row reports its
            // natural height.
            v.measure(0, 0);
            sum += v.getMeasuredHeight();
        }
        return sum;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        VetInfoItem item;
        if (convertView != null) {
            item = (VetInfoItem) convertView;
        } else {
            item = VetInfoItem_.build(context);
        }
        // The flag is false only for a one-entry list: a size of 1 gives false, and a size of 3
        // gives true.
        item.bind(list.get(position),list.size() == 1 ? false:true);
        return item;
    }

}

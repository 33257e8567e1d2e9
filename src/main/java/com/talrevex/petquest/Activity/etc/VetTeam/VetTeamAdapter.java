/*
 * Binds a list of User records to VetTeamItem rows for an Android list view, recycling rows that
 * come back through getView. setVetList swaps the data in.
 */
package com.talrevex.petquest.Activity.etc.VetTeam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrevex.petquest.domain.User;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class VetTeamAdapter extends BaseAdapter {

    @RootContext
    Context context;

    List<User> vetList = new ArrayList<User>();

    @Override
    public int getCount() {
        return vetList.size();
    }

    public void setVetList(List<User> vetList) {
        // Null keeps the current list, so vetList, which starts empty, is never null.
        this.vetList = vetList == null ? this.vetList : vetList;
    }

    @Override
    public Object getItem(int position) {
        return vetList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VetTeamItem item;
        // Only a null convertView leads to building a new row.
        if(convertView != null){
            item = (VetTeamItem) convertView;
        }else {
            item = VetTeamItem_.build(context);
        }
        item.bind(vetList.get(position));
        return item;
    }
}

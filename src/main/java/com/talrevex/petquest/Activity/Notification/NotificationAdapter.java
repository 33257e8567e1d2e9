/*
 * Feeds a list of User_msg records to an Android list view, one NotificationItem row per record. A
 * caller sets the list with setUser_msgs, then getCount sizes the view and getView binds each
 * position's record to a row.
 */
package com.talrevex.petquest.Activity.Notification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrevex.petquest.domain.User_msg;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class NotificationAdapter extends BaseAdapter {

    @RootContext
    Context context;

    List<User_msg> user_msgs = new ArrayList<User_msg>();

    @Override
    public int getCount() {
        // A null list, which setUser_msgs accepts, counts as zero rows.
        return user_msgs == null ? 0 : user_msgs.size();
    }

    public List<User_msg> getUser_msgs() {
        return user_msgs;
    }

    public void setUser_msgs(List<User_msg> user_msgs) {
        // Keeps the caller's list by reference, so the adapter shows that same list object.
        this.user_msgs = user_msgs;
    }

    @Override
    public Object getItem(int position) {
        return user_msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        NotificationItem item;
        // A recycled row is cast back and rebound, and only a null convertView creates a new row.
        if (convertView == null) {
            item = NotificationItem_.build(context);
        } else {
            item = (NotificationItem) convertView;
        }
        item.bind(user_msgs.get(position));
        return item;
    }

}

/*
 * List adapter over Query rows. init loads the current user's queries from the local store by
 * owner id, and setQueries swaps in a list fetched elsewhere. getView binds each row into a
 * MyQueryListItem and reuses recycled rows. Callers must call notifyDataSetChanged after
 * setQueries.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.umeng.analytics.MobclickAgent;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Query;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MyQueryAdapter extends BaseAdapter {
    @RootContext Context context;
    @App PetQuestApplication petQuestApplication;

    List<Query> queries;
    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView can be attached before any data arrives.
        return queries == null ? 0 : queries.size();
    }

    @Override
    public Object getItem(int position) {
        return queries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyQueryListItem myQueryListItem;
        // A recycled view is cast back to MyQueryListItem, which assumes the list only ever holds
        // rows built here.
        if(convertView == null) {
            myQueryListItem = MyQueryListItem_.build(context);
        } else {
            myQueryListItem = (MyQueryListItem) convertView;
        }

        myQueryListItem.bind(queries.get(position));

        return myQueryListItem;
    }

    public void setQueries(List<Query> queries) {
        this.queries = queries;
    }

    /**
     * Requires getCachedUser() to be non-null. A SQLException is reported to analytics and leaves an
     * empty list instead of failing.
     */
    public void init() {
        try {
            queries = petQuestApplication.getQueryDao().queryForEq("owner_id", petQuestApplication.getCachedUser().getId());
        } catch (SQLException e) {
            MobclickAgent.reportError(context, e);
        }
        if (queries == null) {
            queries = new ArrayList<Query>();
        }
    }
}

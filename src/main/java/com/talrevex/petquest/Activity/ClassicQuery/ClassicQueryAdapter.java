package com.talrevex.petquest.Activity.ClassicQuery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Query;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Adapter over the classic queries. Each row is a ClassicQueryListItem, reused through
 * convertView; getItem gives the row's Query.
 */
@EBean
public class ClassicQueryAdapter extends BaseAdapter {
    @RootContext
    Context context;
    @App
    PetQuestApplication petQuestApplication;

    List<Query> queries;

    @Override
    public int getCount() {
        // queries is null until setQueries runs, so the count is 0 then.
        return queries == null ? 0 : queries.size();
    }

    @Override
    public Object getItem(int position) {
        return queries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassicQueryListItem item;
        if (convertView == null) {
            item = ClassicQueryListItem_.build(context);
        } else {
            item = (ClassicQueryListItem) convertView;
        }
        item.bind(queries.get(position));
        return item;
    }

    public void setQueries(List<Query> queries) {
        this.queries = queries;
    }
}

/*
 * One row of the classic-question list; bind stores the Query it shows and renders that query's
 * title as HTML into the row's text view.
 */
package com.talrevex.petquest.Activity.ClassicQuery;

import android.content.Context;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Query;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.classicquery_list_item)
public class ClassicQueryListItem extends LinearLayout{
    /**
     * Set by bind or setQuery so the row can later report which Query it displays.
     */
    Query query;
    @App
    PetQuestApplication petQuestApplication;
    @ViewById
    TextView myquery_list_item_title;

    public ClassicQueryListItem(Context context) {
        super(context);
    }

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void bind(Query q){
        query = q;
        // A null title is shown as empty text.
        myquery_list_item_title.setText(Html.fromHtml(q.getTitle()==null?"":q.getTitle()));
    }
}

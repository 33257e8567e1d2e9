/*
 * Second step, reached after the disease choice in step 1. It asks a yes/no question, stores an
 * id-only price of 3 for yes or 2 for no on the shared current query, and moves the host activity
 * on to the content step.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.R;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryPrice;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.query_type_step2)
public class NewQueryStartStep2Fragment extends QueryFragment {
    @ViewById
    ImageView hospitalIcon;

    @AfterViews
    public void initViews() {
        Glide.with(this).load(R.drawable.hospital).fitCenter().dontAnimate().into(hospitalIcon);
    }

    @Click
    public void yes() {
        // The cast needs NewQueryStart as host; its next() calls this fragment's next() to get the
        // content step.
        setPrice(3);
        NewQueryStart newQueryStart = (NewQueryStart) getActivity();
        newQueryStart.next();
    }

    @Click
    public void no() {
        setPrice(2);
        NewQueryStart newQueryStart = (NewQueryStart) getActivity();
        newQueryStart.next();
    }

    private void setPrice(int qId) {
        Query query = application.getCurrentQuery();
        QueryPrice queryPrice = new QueryPrice();
        queryPrice.setId(qId);
        query.setPrice(queryPrice);
        application.setCurrentQuery(query);
    }

    @Override
    public Fragment next() {
        return QueryContentFragment_.builder().build();
    }

    @Override
    public String getTitle() {
        return "选择问题类型";
    }

    @Override
    public boolean addToBackStack() {
        // Leaving this step adds no back stack entry of its own.
        return false;
    }
}

/*
 * A static services screen built from the about_service layout: once views are bound it sets the
 * header title, and the back button closes the activity.
 */
package com.talrevex.petquest.Activity.etc.Services;

import android.widget.TextView;

import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.about_service)
public class OurServices extends BaseActivity {
    @ViewById
    TextView title;
    @AfterViews
    public void initViews(){
        title.setText("服务类别");
    }
    @Click
    public void back(){
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // Finishes directly, so the system back key and the header back button both end this
        // screen the same way.
        finish();
    }
}

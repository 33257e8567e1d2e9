/*
 * Shows a fixed about-us screen. After view binding it sets the title text, and both the back
 * control and the system back key simply finish the activity.
 */
package com.talrevex.petquest.Activity.etc.AboutUs;

import android.widget.TextView;

import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.aboutus)
public class AboutUs extends BaseActivity {

    @ViewById
    TextView title;

    @Click
    public void back(){
        onBackPressed();
    }


    /**
     * Both back paths end here, so leaving never does anything but finish.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @AfterViews
    public void initViews(){
        title.setText("关于我们");
    }
}

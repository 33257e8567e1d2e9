/*
 * Shows a fixed about screen. Once views are bound it sets the title text, and both the on-screen
 * back control and the system back key end the activity through finish().
 */
package com.talrevex.petquest.Activity.etc.AboutMD;

import android.widget.TextView;

import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.about_md)
public class AboutMD extends BaseActivity {

    @ViewById
    TextView title;

    @Click
    public void back(){
        onBackPressed();
    }


    /**
     * Back only finishes this activity, and back() calls it as well.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @AfterViews
    public void initViews(){
        title.setText("关于萌豆");
    }
}

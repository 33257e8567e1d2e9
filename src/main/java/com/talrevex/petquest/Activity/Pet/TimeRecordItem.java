/*
 * Shows one record as a list row inflated from its layout; bind writes the record's time as year,
 * month and day text.
 */
package com.talrevex.petquest.Activity.Pet;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevex.petquest.R;
import com.talrevex.petquest.domain.TimeRecordObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.time_record_item)
public class TimeRecordItem extends RelativeLayout {

    @ViewById
    TextView time_record_item_time;

    public TimeRecordItem(Context context) {
        super(context);
    }

    public void bind(TimeRecordObject tro) {
        Date date = tro.getRecordTime();
        // A new local formatter on each call avoids sharing SimpleDateFormat, which is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        time_record_item_time.setText(format.format(date));
    }
}

package com.talrevex.petquest.Activity.etc.VetTeam;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevex.petquest.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One line of a section on the vet profile page, filled in by bind.
 */
@EViewGroup(R.layout.vet_info_item)
public class VetInfoItem extends LinearLayout {
    @ViewById
    TextView vetInfoDot;
    @ViewById
    TextView vetInfoText;

    public VetInfoItem(Context context) {
        super(context);
    }

    /**
     * The bullet shows only when the section holds more than one line.
     */
    public void bind(String text, boolean showDot) {
        vetInfoText.setText(text);
        vetInfoDot.setVisibility(showDot ? View.VISIBLE : View.GONE);
    }
}

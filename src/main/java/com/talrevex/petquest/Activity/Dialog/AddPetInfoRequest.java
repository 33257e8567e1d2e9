/*
 * Shows a small prompt view whose centre image and close icon are loaded through Glide once its
 * layout views are bound. Tapping the close view asks the supplied DialogInteractor to close the
 * dialog, and tapping the view with id click starts the AddPetInfo_ screen. setDialogInteractor
 * must be called before close is tapped, because close() calls the interactor without a null
 * check.
 */
package com.talrevex.petquest.Activity.Dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Activity.MyQuery.AddPetInfo_;
import com.talrevex.petquest.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.add_pet_info_req)
public class AddPetInfoRequest extends LinearLayout {

    @ViewById
    ImageView close;

    @ViewById
    ImageView centerImage;

    DialogInteractor dialogInteractor;

    public void setDialogInteractor(DialogInteractor dialogInteractor) {
        this.dialogInteractor = dialogInteractor;
    }


    public AddPetInfoRequest(Context context) {
        super(context);
    }

    public AddPetInfoRequest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void initViews() {
        // This runs after view binding, so centerImage and close are non-null here only if the
        // layout contains those ids.
        Glide.with(getContext()).load(R.drawable.petinfo_next).fitCenter().dontAnimate().into(centerImage);
        Glide.with(getContext()).load(R.drawable.blue_close).fitCenter().dontAnimate().into(close);
    }

    public void setClose(ImageView close) {
        this.close = close;
    }

    @Click
    public void close(){
        dialogInteractor.closeDialog();
    }
    @Click
    public void click(){
        AddPetInfo_.intent(getContext()).start();
    }
}

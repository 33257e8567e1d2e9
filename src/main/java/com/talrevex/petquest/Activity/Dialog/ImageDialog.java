/*
 * LinearLayout tied to R.layout.image_dialog whose constructors only pass their arguments through.
 * Its content is inflated by the ImageDialog_ subclass on the first onFinishInflate, not by these
 * constructors.
 */
package com.talrevex.petquest.Activity.Dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talrevex.petquest.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.image_dialog)
public class ImageDialog extends LinearLayout {

	public ImageDialog(Context context) {
		super(context);
	}
	
	public ImageDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ImageDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}

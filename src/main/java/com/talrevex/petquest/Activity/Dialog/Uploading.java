/*
 * LinearLayout bound to R.layout.uploading that shows progress through a fixed number of items.
 * setTotal resets the display to zero. Each setCurrent call rewrites the remaining-count text and
 * scales the icon's left padding and the bar's width from zero up to their layout values.
 */
package com.talrevex.petquest.Activity.Dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevex.petquest.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.uploading)
public class Uploading extends LinearLayout {

	@ViewById
	ImageView np;
	
	@ViewById
	LinearLayout progress;
	
	@ViewById
	TextView uploadingText;
	
	/**
	 * total is the divisor in setCurrent, so it must be non-zero before setCurrent runs.
	 */
	int total;
	int maxNpPadding=0;
	int maxProgressWidth=0;
	int current;
	
	public Uploading(Context context) {
		super(context);
	}

	@AfterViews
	public void init(){
		// The layout's starting padding and width are the values reached when current equals
		// total. No layout pass has run yet, so the width comes from the layout parameters.
		maxNpPadding=np.getPaddingLeft();
		maxProgressWidth=progress.getLayoutParams().width;
	}

	public void setTotal(int total){
		this.total=total;
		this.setCurrent(0);
	}
	
	public void setCurrent(int current){
		int left;
		this.current=current;
		
		left=(total-current);
		
		// When exactly one item is left, a fixed phrase replaces the number.
		uploadingText.setText("请稍等..."+"还有"+(left==1?"最后一张":left)+"");
		
		// Integer scaling, multiplied before dividing. With maxProgressWidth 200, total 4 and
		// current 1, the width is 200*1/4 = 50. When current equals total, the layout values come
		// back.
		int padding=maxNpPadding*current/total;
		int width=maxProgressWidth*current/total;
		
		np.setPadding(padding, 0, 0, 0);
		np.invalidate();
		
		ViewGroup.LayoutParams lp=progress.getLayoutParams();
		lp.width=width;
		progress.setLayoutParams(lp);
		progress.invalidate();

	}
}

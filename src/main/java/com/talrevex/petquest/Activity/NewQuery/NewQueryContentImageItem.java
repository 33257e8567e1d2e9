/*
 * Grid item view that shows one local image, loaded by Glide and center-cropped into its
 * ImageView.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.newquery_content_images_list_item)
public class NewQueryContentImageItem extends LinearLayout {
  @ViewById
  ImageView image_item;
  
  public NewQueryContentImageItem(Context context) {
    super(context);
  }
  
  public void bind(String path) {
    if (!path.contains("file://")) {
      path = "file://" + path;
    }
    Glide.with(getContext()).load(path).centerCrop().into(image_item);
  }
  
}

package com.talrevex.petquest.Components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Thumbnails for a GridView of photos, one square cell per image. An entry is either a local file
 * path from the photo picker or an image URL.
 */
@EBean
public class GridViewAdapter extends BaseAdapter {

    @RootContext
    Context context;

    List<String> imgUri = new ArrayList<String>();

    /**
     * Keeps the given list itself, not a copy. A null list shows no cells.
     */
    public void setImgUri(List<String> imgUri) {
        this.imgUri = imgUri == null ? new ArrayList<String>() : imgUri;
    }

    @Override
    public int getCount() {
        return imgUri.size();
    }

    @Override
    public Object getItem(int position) {
        return imgUri.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each cell is a fixed 74dp square, so callers can measure one cell with an unspecified spec and
     * size the grid from it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        if (convertView == null) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, context.getResources().getDisplayMetrics());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
            FrameLayout cell = new FrameLayout(context);
            cell.setPadding(padding, padding, padding, padding);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            convertView = cell;
        } else {
            image = (ImageView) ((FrameLayout) convertView).getChildAt(0);
        }
        Glide.with(context).load(imgUri.get(position)).centerCrop().dontAnimate().into(image);
        return convertView;
    }
}

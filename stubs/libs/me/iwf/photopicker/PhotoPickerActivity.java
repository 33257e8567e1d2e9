// Replacement for PhotoPicker's activity: a grid of the device's pictures from MediaStore; the picked paths come back as SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SHOW_CAMERA extra is never read, so the grid holds only the device's pictures and offers no
 * camera cell, unlike PhotoPicker, which can put a camera entry first when it is asked to.
 */
public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private static final int COLUMNS = 3;
    private static final int SELECTED_TINT = Color.argb(120, 0, 120, 255);

    private final List<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private TextView counter;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_COUNT, 9));
        loadPhotos();

        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);
        counter = new TextView(this);
        counter.setTextSize(18);
        bar.addView(counter, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        bar.addView(done);
        root.addView(bar);

        if (photos.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有找到图片");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        } else {
            final int cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
            GridView grid = new GridView(this);
            grid.setNumColumns(COLUMNS);
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return photos.size();
                }

                @Override
                public Object getItem(int position) {
                    return photos.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ImageView image = (ImageView) convertView;
                    if (image == null) {
                        image = new ImageView(PhotoPickerActivity.this);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                    }
                    String path = photos.get(position);
                    Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop().into(image);
                    if (selected.contains(path)) {
                        image.setColorFilter(SELECTED_TINT);
                    } else {
                        image.clearColorFilter();
                    }
                    return image;
                }
            };
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    toggle(photos.get(position));
                }
            });
            root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        setContentView(root);
        showCount();
    }

    /** Newest pictures first, by their file paths. */
    private void loadPhotos() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    photos.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * A tap picks or unpicks a picture; with a single picture asked for, picking it returns at once.
     */
    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
            if (maxCount == 1) {
                finishWithSelection();
                return;
            }
        } else {
            Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
        }
        showCount();
        adapter.notifyDataSetChanged();
    }

    private void showCount() {
        counter.setText("已选 " + selected.size() + "/" + maxCount);
    }

    private void finishWithSelection() {
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected);
        setResult(RESULT_OK, data);
        finish();
    }
}

package com.talrevex.petquest.Widget.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
    /**
     * 获取View组件元素
     * Gets a wheel item view by index
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent view group
     * @return the wheel item view
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取item数量
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * 获取空item
     * Gets empty items methods
     * @return null or item view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via registerDataSetObserver.
     * @param observer the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}

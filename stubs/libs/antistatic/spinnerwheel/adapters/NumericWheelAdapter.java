// Replacement for android-spinnerwheel's NumericWheelAdapter: the numbers min..max as item views from the given layout.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NumericWheelAdapter {
    private final Context context;
    private final int minValue;
    private final int maxValue;
    private int itemResource;
    private int itemTextResource;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /** Layout inflated for each item; without one an item is a plain TextView. */
    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    /** Id of the TextView inside the item layout that shows the number. */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(minValue + index);
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        return bind(convertView, parent, getItemText(index));
    }

    /** An item with no number, filling a row past either end of a wheel that does not wrap. */
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return bind(convertView, parent, "");
    }

    private View bind(View convertView, ViewGroup parent, CharSequence text) {
        View view = convertView;
        if (view == null) {
            if (itemResource != 0) {
                view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            } else {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18);
                view = textView;
            }
        }
        TextView textView = itemTextResource != 0 ? view.findViewById(itemTextResource) : (TextView) view;
        textView.setText(text);
        return view;
    }
}

// Replacement for DiscreteSeekBar, built on the framework SeekBar: a min..max value bar with a bubble showing the transformed value while dragged.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The attributes handed to the constructor go only to FrameLayout and none is read, so the range
 * always starts at 0 to 100 whatever a layout sets, unlike the library, which reads its dsb_min,
 * dsb_max and dsb_value attributes.
 */
public class DiscreteSeekBar extends FrameLayout {

    public interface NumericTransformer {
        int transform(int value);

        String transformToString(int value);

        boolean useStringTransform();
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final SeekBar bar;
    private final TextView bubbleText;
    private final GradientDrawable bubbleBackground = new GradientDrawable();
    private PopupWindow bubble;
    private boolean tracking;
    private int min = 0;
    private int max = 100;
    private NumericTransformer transformer;
    private OnProgressChangeListener listener;
    private int heard; // the last value the listener heard of

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new SeekBar(context);
        bar.setMax(max - min);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        float density = context.getResources().getDisplayMetrics().density;
        bubbleBackground.setCornerRadius(12 * density);
        bubbleBackground.setColor(0xff333333);
        bubbleText = new TextView(context);
        bubbleText.setTextColor(0xffffffff);
        bubbleText.setGravity(Gravity.CENTER);
        bubbleText.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
        bubbleText.setBackgroundDrawable(bubbleBackground);

        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateBubble();
                // SeekBar also reports a new max with an unchanged value; only changes are passed on.
                if (progress + min == heard) {
                    return;
                }
                heard = progress + min;
                if (listener != null) {
                    listener.onProgressChanged(DiscreteSeekBar.this, progress + min, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                showBubble();
                if (listener != null) {
                    listener.onStartTrackingTouch(DiscreteSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hideBubble();
                if (listener != null) {
                    listener.onStopTrackingTouch(DiscreteSeekBar.this);
                }
            }
        });
    }

    /**
     * Changing the minimum keeps the current value where the new range allows it.
     */
    public void setMin(int min) {
        int value = getProgress();
        this.min = min;
        if (max < min) {
            max = min;
        }
        bar.setMax(max - min);
        setProgress(value);
    }

    public void setMax(int max) {
        int value = getProgress();
        this.max = max;
        if (min > max) {
            min = max;
        }
        bar.setMax(max - min);
        setProgress(value);
    }

    public int getMax() {
        return max;
    }

    /**
     * Values outside min..max are clamped. The listener hears of a change, with fromUser false.
     */
    public void setProgress(int value) {
        bar.setProgress(Math.max(min, Math.min(max, value)) - min);
    }

    public int getProgress() {
        return bar.getProgress() + min;
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        this.transformer = transformer;
        updateBubble();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        bar.setEnabled(enabled);
    }

    /** Colour of the track behind the value. */
    public void setTrackColor(int color) {
        tintLayer(android.R.id.background, color);
    }

    /** Colour of the track from the start up to the value. */
    public void setScrubberColor(int color) {
        tintLayer(android.R.id.progress, color);
    }

    /** Colour of the thumb and of the value bubble. */
    public void setThumbColor(int thumbColor, int indicatorColor) {
        Drawable thumb = bar.getThumb();
        if (thumb != null) {
            thumb.mutate().setColorFilter(thumbColor, PorterDuff.Mode.SRC_IN);
        }
        bubbleBackground.setColor(indicatorColor);
        bar.invalidate();
    }

    /**
     * When the SeekBar's progress drawable is not layered, a track colour is dropped and a
     * scrubber colour tints the whole bar, unlike the library, which draws and colours the track
     * and scrubber itself.
     */
    private void tintLayer(int layerId, int color) {
        Drawable progress = bar.getProgressDrawable();
        if (progress == null) {
            return;
        }
        progress = progress.mutate();
        Drawable layer = progress instanceof LayerDrawable ? ((LayerDrawable) progress).findDrawableByLayerId(layerId) : null;
        if (layer != null) {
            layer.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else if (layerId == android.R.id.progress) {
            progress.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        bar.invalidate();
    }

    private String displayValue() {
        int value = getProgress();
        if (transformer == null) {
            return String.valueOf(value);
        }
        return transformer.useStringTransform() ? transformer.transformToString(value) : String.valueOf(transformer.transform(value));
    }

    private void showBubble() {
        tracking = true;
        if (bubble == null) {
            bubble = new PopupWindow(bubbleText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bubble.setClippingEnabled(false);
        }
        updateBubble();
    }

    /**
     * Keeps the bubble's text current and its position over the thumb.
     */
    private void updateBubble() {
        bubbleText.setText(displayValue());
        if (!tracking || getWindowToken() == null) {
            return;
        }
        bubbleText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = bubbleText.getMeasuredWidth();
        int height = bubbleText.getMeasuredHeight();
        int trackWidth = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        int thumbX = bar.getLeft() + bar.getPaddingLeft() + (bar.getMax() == 0 ? 0 : trackWidth * bar.getProgress() / bar.getMax());
        int x = thumbX - width / 2;
        int y = -getHeight() - height;
        if (bubble.isShowing()) {
            bubble.update(this, x, y, width, height);
        } else {
            bubble.showAsDropDown(this, x, y);
        }
    }

    private void hideBubble() {
        tracking = false;
        if (bubble != null && bubble.isShowing()) {
            bubble.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        hideBubble();
        super.onDetachedFromWindow();
    }
}

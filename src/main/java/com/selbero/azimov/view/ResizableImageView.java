package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image whose height follows its width in a fixed ratio ("16:9"), or the image's own when none
 * is set.
 */
public class ResizableImageView extends ImageView {

    private float heightPerWidth;

    public ResizableImageView(Context context) {
        this(context, null);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The ratio of width to height as "W:H"; another text sets none. */
    public void setFixedRatioFromString(String ratio) {
        heightPerWidth = 0f;
        String[] parts = ratio == null ? new String[0] : ratio.split(":");
        if (parts.length == 2) {
            try {
                float width = Float.parseFloat(parts[0].trim());
                float height = Float.parseFloat(parts[1].trim());
                heightPerWidth = width > 0 ? height / width : 0f;
            } catch (NumberFormatException e) {
                heightPerWidth = 0f;
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (heightPerWidth > 0f) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width * heightPerWidth));
        }
    }
}

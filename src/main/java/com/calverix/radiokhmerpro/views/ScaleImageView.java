/*
 * Sizes an image view to the full width it is offered and to a height that keeps the drawable's
 * aspect ratio. Without a usable drawable, it measures as a plain image view would.
 */
package com.calverix.radiokhmerpro.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Takes the full width it is given and a height that keeps its image's proportions.
 */
public class ScaleImageView extends AppCompatImageView {

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // With no drawable, or an intrinsic width of zero or less (for example -1 for a plain
        // colour), it falls back to the default measure. This also prevents a division by zero
        // below.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. For example, a width of 1080 with a 600x400 image gives
        // 1080*400/600 = 720; integer division drops any fraction.
        setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
    }
}

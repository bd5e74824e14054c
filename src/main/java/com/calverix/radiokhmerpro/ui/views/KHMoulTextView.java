package com.calverix.radiokhmerpro.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Khmer Moul text, for screen titles. The font comes from assets/fonts/kh_moul.ttf.
 */
public class KHMoulTextView extends AppCompatTextView {
    private static Typeface typeface;

    public KHMoulTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/kh_moul.ttf");
        }
        setTypeface(typeface);
    }
}

package com.calverix.radiokhmerpro.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Regular Khmer text. The font comes from assets/fonts/kh_regular.ttf.
 */
public class KHTextView extends AppCompatTextView {
    private static Typeface typeface;

    public KHTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/kh_regular.ttf");
        }
        setTypeface(typeface);
    }
}

package com.calverix.radiokhmerpro.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Bold Khmer text, for names and titles. The font comes from assets/fonts/kh_bold.ttf.
 */
public class KHBTextView extends AppCompatTextView {
    private static Typeface typeface;

    public KHBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/kh_bold.ttf");
        }
        setTypeface(typeface);
    }
}

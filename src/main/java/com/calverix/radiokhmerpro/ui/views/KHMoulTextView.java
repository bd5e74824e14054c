package com.calverix.radiokhmerpro.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Khmer Moul text, for screen titles. The font comes from assets/fonts/kh_moul.ttf.
 */
public class KHMoulTextView extends KHTextView {

    public KHMoulTextView(Context context, AttributeSet attrs) {
        super(context, attrs, "fonts/kh_moul.ttf");
    }
}

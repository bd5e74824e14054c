package com.calverix.radiokhmerpro.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Bold Khmer text, for names and titles. The font comes from assets/fonts/kh_bold.ttf.
 */
public class KHBTextView extends KHTextView {

    public KHBTextView(Context context, AttributeSet attrs) {
        super(context, attrs, "fonts/kh_bold.ttf");
    }
}

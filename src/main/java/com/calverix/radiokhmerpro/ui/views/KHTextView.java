/*
 * Sets a Khmer typeface from the app's assets, caching each font by its asset path. Subclasses
 * pass their own path through the protected constructor, and all instances share the cache.
 */
package com.calverix.radiokhmerpro.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Regular Khmer text. The font comes from assets/fonts/kh_regular.ttf; subclasses name their own.
 */
public class KHTextView extends AppCompatTextView {
    /**
     * Static cache keyed by asset path. Each font file is loaded from assets at most once per
     * process and is then shared by every view that uses it.
     */
    private static Map<String, Typeface> typefaces = new HashMap<>();

    public KHTextView(Context context, AttributeSet attrs) {
        this(context, attrs, "fonts/kh_regular.ttf");
    }

    protected KHTextView(Context context, AttributeSet attrs, String font) {
        super(context, attrs);
        // The lookup happens on the first view that uses a given font; later views reuse the same
        // Typeface object.
        if (!typefaces.containsKey(font)) {
            typefaces.put(font, Typeface.createFromAsset(context.getAssets(), font));
        }
        setTypeface(typefaces.get(font));
    }
}

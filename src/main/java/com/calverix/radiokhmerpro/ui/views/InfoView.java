/*
 * Adds a centred spinner and a centred Khmer text view over whatever content it covers, then hides
 * itself. showLoading shows the spinner, showInfo shows a message, and hide removes the whole
 * overlay. Each show call sets both children, so the overlay never shows both at once.
 */
package com.calverix.radiokhmerpro.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a screen's content with a loading spinner or a message.
 */
public class InfoView extends FrameLayout {
    private ProgressBar progressBar;
    private TextView txtInfo;

    /**
     * Both children share the centre of the frame; hide() at the end keeps the overlay gone until
     * a show call.
     */
    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        // A KHTextView gives the message the app's regular Khmer font.
        txtInfo = new KHTextView(context, null);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(txtInfo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        hide();
    }

    public void showLoading() {
        showLoading(true);
    }

    /**
     * With false nothing is shown, for loads that have their own indicator.
     */
    public void showLoading(boolean isShowLoading) {
        // Only the outer visibility depends on the flag. The children are set the same way in both
        // cases, so the spinner shows as soon as the overlay is visible.
        setVisibility(isShowLoading ? VISIBLE : GONE);
        progressBar.setVisibility(VISIBLE);
        txtInfo.setVisibility(GONE);
    }

    public void showInfo(String message) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        txtInfo.setVisibility(VISIBLE);
        txtInfo.setText(message);
    }

    /**
     * Only the frame is hidden; the children keep their state until the next show call sets them.
     */
    public void hide() {
        setVisibility(GONE);
    }
}

/*
 * Caches the child views of one radio station row, so a RecyclerView adapter can bind station data
 * to a reused row without searching the view tree again.
 */
package com.calverix.radiokhmerpro.ui.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.calverix.radiokhmerpro.R;
import com.calverix.radiokhmerpro.ui.views.KHBTextView;
import com.calverix.radiokhmerpro.ui.views.KHTextView;

public class RadioViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout layout;
    public ProgressBar progressBar;
    public ImageView imgStation;
    public KHBTextView txtStation;
    public KHTextView txtTitle;
    public KHTextView txtStatus;

    public RadioViewHolder(View view) {
        super(view);

        // Each cast assumes the inflated row uses exactly these view classes. A different class
        // throws ClassCastException, and an absent id leaves the field null.
        layout = (LinearLayout) view.findViewById(R.id.layout);
        imgStation = (ImageView) view.findViewById(R.id.img_station);
        txtStation = (KHBTextView) view.findViewById(R.id.txt_station);
        txtTitle = (KHTextView) view.findViewById(R.id.txt_title);
        txtStatus = (KHTextView) view.findViewById(R.id.txt_status);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_circular);
    }
}

/*
 * Caches the container, image and name views of one TV station row, so a RecyclerView adapter can
 * bind them without repeated lookups.
 */
package com.calverix.radiokhmerpro.ui.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calverix.radiokhmerpro.R;
import com.calverix.radiokhmerpro.ui.views.KHBTextView;

public class TVViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout layout;
    public ImageView imgStation;
    public KHBTextView txtStation;

    public TVViewHolder(View view) {
        super(view);

        // The lookups run once per holder. An id absent from the row layout leaves its field null.
        layout = (LinearLayout) view.findViewById(R.id.layout);
        imgStation = (ImageView) view.findViewById(R.id.img_station);
        txtStation = (KHBTextView) view.findViewById(R.id.txt_station);
    }
}

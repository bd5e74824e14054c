/*
 * Holds a detail image row, finding its img_image ScaleImageView once at construction so that
 * later binds reuse it.
 */
package com.calverix.radiokhmerpro.news.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calverix.radiokhmerpro.R;
import com.calverix.radiokhmerpro.views.ScaleImageView;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    public ScaleImageView imgNews;

    public ImageViewHolder(View itemView) {
        super(itemView);
        imgNews = itemView.findViewById(R.id.img_image);
    }
}

/*
 * Caches the views of one news list row: an image inside a card, the title, category and date
 * texts, and a progress-bar layout. Each view is found by id once in the constructor, so binding a
 * recycled row reuses these references instead of searching the view tree again.
 */
package com.calverix.radiokhmerpro.news.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calverix.radiokhmerpro.R;
import com.calverix.radiokhmerpro.ui.views.KHTextView;

public class NewsViewHolder extends RecyclerView.ViewHolder {
    public CardView layoutImage;
    public ImageView imgNews;
    public KHTextView txtTitle;
    public KHTextView txtCategory;
    public KHTextView txtDate;
    public LinearLayout progressBar;

    public NewsViewHolder(View itemView) {
        super(itemView);
        layoutImage = itemView.findViewById(R.id.layout_image);
        imgNews = itemView.findViewById(R.id.img_news);
        txtTitle = itemView.findViewById(R.id.txt_title);
        txtCategory = itemView.findViewById(R.id.txt_category);
        txtDate = itemView.findViewById(R.id.txt_date);
        progressBar = itemView.findViewById(R.id.progress_bar);
    }
}

/*
 * Caches the views of a detail page's heading row: a bold title, the category and date texts, the
 * save, share and font image buttons, and a progress-bar layout. All of them are found by id once
 * at construction, and the holder attaches no listeners itself, so any button behaviour has to be
 * set on these fields when a row is bound.
 */
package com.calverix.radiokhmerpro.news.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calverix.radiokhmerpro.R;
import com.calverix.radiokhmerpro.ui.views.KHBTextView;
import com.calverix.radiokhmerpro.ui.views.KHTextView;

public class TitleViewHolder extends RecyclerView.ViewHolder {
    public KHBTextView txtTitle;
    public KHTextView txtCategory;
    public KHTextView txtDate;
    public ImageView btnSave;
    public ImageView btnShare;
    public ImageView btnFont;
    public LinearLayout progressBar;

    public TitleViewHolder(View itemView) {
        super(itemView);
        txtTitle = itemView.findViewById(R.id.txt_title);
        txtCategory = itemView.findViewById(R.id.txt_category);
        txtDate = itemView.findViewById(R.id.txt_date);
        btnSave = itemView.findViewById(R.id.btn_save);
        btnShare = itemView.findViewById(R.id.btn_share);
        btnFont = itemView.findViewById(R.id.btn_font);
        progressBar = itemView.findViewById(R.id.progress_bar);
    }
}

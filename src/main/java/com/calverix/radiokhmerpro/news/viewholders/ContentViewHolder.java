/*
 * Holds a detail body row, finding its txt_content text view once at construction so that binding
 * can set the text directly.
 */
package com.calverix.radiokhmerpro.news.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calverix.radiokhmerpro.R;
import com.calverix.radiokhmerpro.ui.views.KHTextView;

public class ContentViewHolder extends RecyclerView.ViewHolder {
    public KHTextView txtContent;

    public ContentViewHolder(View itemView) {
        super(itemView);

        txtContent = itemView.findViewById(R.id.txt_content);
    }
}

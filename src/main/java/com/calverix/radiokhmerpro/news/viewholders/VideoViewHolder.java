/*
 * Holds a detail video row, finding its web_view WebView at construction; the holder applies no
 * WebView settings itself.
 */
package com.calverix.radiokhmerpro.news.viewholders;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.calverix.radiokhmerpro.R;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    public WebView videoView;

    public VideoViewHolder(View itemView) {
        super(itemView);
        videoView = itemView.findViewById(R.id.web_view);
    }
}

/*
 * A video element of a detail page holding a url. It returns true for both isContent and isVideo,
 * so a check on isContent made before isVideo also matches it.
 */
package com.calverix.radiokhmerpro.news.models.detail;

import com.calverix.radiokhmerpro.news.models.ItemDetail;

public class NewsVideo implements ItemDetail {
    private String url = "";

    public NewsVideo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean isAd() {
        return false;
    }

    @Override
    public boolean isTitle() {
        return false;
    }

    @Override
    public boolean isContent() {
        return true;
    }

    @Override
    public boolean isImage() {
        return false;
    }

    @Override
    public boolean isVideo() {
        return true;
    }
}

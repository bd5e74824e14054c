/*
 * An ad element inside a news detail page that holds only the url given to its constructor and
 * returned by getUrl. Of the ItemDetail queries, only isAd returns true.
 */
package com.calverix.radiokhmerpro.news.models.detail;

import com.calverix.radiokhmerpro.news.models.ItemDetail;

public class NewsAd implements ItemDetail {
    private String url = "";

    public String getUrl() {
        return url;
    }

    public NewsAd(String url) {
        this.url = url;
    }


    @Override
    public boolean isAd() {
        return true;
    }

    @Override
    public boolean isTitle() {
        return false;
    }

    @Override
    public boolean isContent() {
        return false;
    }

    @Override
    public boolean isImage() {
        return false;
    }

    @Override
    public boolean isVideo() {
        return false;
    }
}

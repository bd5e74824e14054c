/*
 * An image element of a detail page, built on News from a url and keeping the int position given
 * at construction. Of the ItemDetail queries, isImage alone returns true.
 */
package com.calverix.radiokhmerpro.news.models.detail;

import com.calverix.radiokhmerpro.news.models.ItemDetail;
import com.calverix.radiokhmerpro.news.models.News;

public class NewsImage extends News implements ItemDetail {
    private int position = 0;

    public NewsImage(String url, int position) {
        super(url);
        this.position = position;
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
        return false;
    }

    @Override
    public boolean isImage() {
        return true;
    }

    @Override
    public boolean isVideo() {
        return false;
    }
}

/*
 * The body-text element of a news detail page. Its text passes straight to the NewsDetail
 * constructor, and of the ItemDetail queries only isContent returns true.
 */
package com.calverix.radiokhmerpro.news.models.detail;

import com.calverix.radiokhmerpro.news.models.ItemDetail;
import com.calverix.radiokhmerpro.news.models.NewsDetail;

public class NewsContent extends NewsDetail implements ItemDetail {
    public NewsContent(String content) {
        super(content);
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
        return false;
    }
}

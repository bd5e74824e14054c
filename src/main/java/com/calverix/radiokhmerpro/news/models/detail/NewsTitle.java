/*
 * The heading element of a detail page, built on News from a title, date, link and category. Of
 * the ItemDetail queries, only isTitle returns true.
 */
package com.calverix.radiokhmerpro.news.models.detail;

import com.calverix.radiokhmerpro.news.models.ItemDetail;
import com.calverix.radiokhmerpro.news.models.News;

public class NewsTitle extends News implements ItemDetail {
    public NewsTitle(String title, String date, String link, String category) {
        // super receives category before date, the reverse of this constructor's own parameter
        // order.
        super(title, category, date, link);
    }

    @Override
    public boolean isAd() {
        return false;
    }

    @Override
    public boolean isTitle() {
        return true;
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

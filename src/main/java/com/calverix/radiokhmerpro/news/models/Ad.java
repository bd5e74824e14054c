/*
 * An advertisement entry holding an id, url and link; it answers both Item and ItemDetail type
 * queries, and isAd is the only one that returns true.
 */
package com.calverix.radiokhmerpro.news.models;

public class Ad implements Item, ItemDetail {
    private String id = "";
    private String url = "";
    private String link = "";

    public Ad(String id, String url, String link) {
        this.id = id;
        this.url = url;
        this.link = link;
    }

    @Override
    public boolean isNews() {
        return false;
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

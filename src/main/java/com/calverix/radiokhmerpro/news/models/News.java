/*
 * Holds one story and answers the Item interface as a story row, never an ad row. It has three
 * constructors: the full one from a list entry, an image-only one and a text-only one for detail
 * rows. Any field a constructor skips stays "".
 */
package com.calverix.radiokhmerpro.news.models;

import java.io.Serializable;

/**
 * One story of the news list; the detail rows reuse it for their image or title fields.
 */
public class News implements Item, Serializable {
    private String id = "";
    private String title = "";
    private String date = "";
    private String image = "";
    private String type = "";
    private String category = "";
    private String url = "";
    private String json = "";

    public News(String id, String title, String date, String image, String type, String category, String url, String json) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.image = image;
        this.type = type;
        this.category = category;
        this.url = url;
        this.json = json;
    }

    /**
     * Image-only row. Every field except image stays "".
     */
    public News(String image) {
        this.image = image;
    }

    /**
     * Text row. id, image, type and json stay "".
     */
    public News(String title, String category, String date, String url) {
        this.title = title;
        this.category = category;
        this.date = date;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Returns the url field; no separate link field exists.
     */
    public String getLink() {
        return url;
    }

    /**
     * Constant answers let a mixed list tell story rows from ad rows without checking the class.
     */
    @Override
    public boolean isNews() {
        return true;
    }

    @Override
    public boolean isAd() {
        return false;
    }
}

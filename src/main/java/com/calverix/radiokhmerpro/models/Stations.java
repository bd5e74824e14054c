/*
 * Holds one station or one media item, which screens pass to each other as a Serializable intent
 * extra named "stations". Each constructor fills its own set of fields and leaves the others at
 * their empty defaults. isMedia is set afterwards, and readers such as the player use it to choose
 * between link and url.
 */
package com.calverix.radiokhmerpro.models;

import java.io.Serializable;

/**
 * A station, or with isMedia one playable item of a station's media list. Text fields are never
 * null.
 */
public class Stations implements Serializable {
    /**
     * Defaults of "" cover the fields the chosen constructor skips. For example, an item built
     * with (id, title, link) has name, url and image all equal to "".
     */
    private String id = "";
    private String name = "";
    private String title = "";
    private String url = "";
    private String link = "";
    private String category = "";
    private String subCategory = "";
    private String image = "";
    private String type = "";
    private String external = "";
    private boolean isMedia = false;

    /**
     * Station form. title, link and external stay "", and isMedia stays false, so the player reads
     * url.
     */
    public Stations(String id, String name, String url, String category, String subCategory, String image, String type) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.category = category;
        this.subCategory = subCategory;
        this.image = image;
        this.type = type;
    }

    /**
     * Media-item form. This constructor does not set isMedia; the caller sets it with
     * setMedia(true) so that the player reads link instead of url.
     */
    public Stations(String id, String title, String link) {
        this.id = id;
        this.title = title;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    /**
     * "1" marks a station whose stream url must first be fetched from the API, as
     * ATVPlayerActivity does.
     */
    public String getExternal() {
        return external;
    }

    public void setExternal(String external) {
        this.external = external;
    }

    public boolean isMedia() {
        return isMedia;
    }

    public void setMedia(boolean media) {
        isMedia = media;
    }
}

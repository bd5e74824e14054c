package com.calverix.radiokhmerpro.news.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A whole article: the story's fields plus its HTML content and the images that content refers
 * to in order.
 */
public class NewsDetail extends News {
    private List<String> images = new ArrayList<>();
    private String content = "";

    public NewsDetail(String id, String title, String date, String image, String type, String category, String url, String json, List<String> images, String content) {
        super(id, title, date, image, type, category, url, json);
        this.images = images;
        this.content = content;
    }

    public NewsDetail(String content) {
        super("");
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }
}

/*
 * Type queries a detail element answers: ad, title, content, image, video.
 */
package com.calverix.radiokhmerpro.news.models;

public interface ItemDetail {
    boolean isAd();
    boolean isTitle();
    boolean isContent();
    boolean isImage();
    boolean isVideo();
}

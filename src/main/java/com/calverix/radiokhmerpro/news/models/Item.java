/*
 * Type queries a list entry answers: news or ad.
 */
package com.calverix.radiokhmerpro.news.models;

public interface Item {
    boolean isNews();
    boolean isAd();
}

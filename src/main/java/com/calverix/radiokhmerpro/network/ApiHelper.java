/*
 * Holds shared network settings and builds a news API client, reading BASE_URL on every call so a
 * changed URL affects later services.
 */
package com.calverix.radiokhmerpro.network;

public class ApiHelper {
    public static boolean SHOW_LOG = true;
    public static String BASE_URL = "https://news-api.example/";
    public static final String FULL_SCREEN_AD = "YOUR_FULL_SCREEN_AD_UNIT_ID";

    public static NewsService getNewsService() {
        return RetrofitClient.getClient(BASE_URL).create(NewsService.class);
    }
}

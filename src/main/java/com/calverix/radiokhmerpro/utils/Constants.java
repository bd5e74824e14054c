/*
 * Gathers shared string literals used as action names, request parameters and data keys, so
 * callers refer to one definition instead of repeating text.
 */
package com.calverix.radiokhmerpro.utils;

public class Constants {

    /**
     * These action strings start with the app package name, which keeps them distinct from actions
     * that other apps define.
     */
    public static final String QUITE = "com.calverix.radiokhmerpro.QUITE";
    public static final String PLAY = "com.calverix.radiokhmerpro.PLAY";
    public static final String PAUSE = "com.calverix.radiokhmerpro.PAUSE";
    public static final String OPEN_DRAWER = "com.calverix.radiokhmerpro.OPEN_DRAWER";
    public static final String OPEN_DETAIL = "com.calverix.radiokhmerpro.OPEN_DETAIL";
    public static final String BACK_PRESS = "com.calverix.radiokhmerpro.BACK_PRESS";
    public static final String MOVE_PAGE = "com.calverix.radiokhmerpro.MOVE_PAGE";

    /**
     * These values must match exactly wherever they are compared or sent. Editing a value changes
     * behaviour, not just a name.
     */
    public static final String access_key = "access_key";
    public static final String access_key_value = "YOUR_ACCESS_KEY";
    public static final String get_types = "get_types";
    public static final String get_stations_by_type = "get_stations_by_type";
    public static final String page = "page";

    /**
     * A field name and its string value can differ in case, as with DATA and "data". Callers use
     * the value.
     */
    public static final String DATA = "data";
    public static final String TYPES = "types";
    public static final String STATIONS = "stations";
    public static final String id = "id";
    public static final String type = "type";
    public static final String STATION = "station";
    public static final String POSITION = "position";
    public static final String MEDIA = "media";
    public static final String INTERSTITIAL = "YOUR_PLACEMENT_ID";

    /**
     * Each key must stay distinct from the other keys used in the same bundle or store, or one
     * entry overwrites another.
     */
    public static final String IS_PUSHED = "is_pushed";
    public static final String IS_LIVE = "is_live";
    public static final String AD_STATUS = "ad_status";
    public static final String AD_COUNT = "ad_count";
    public static final String HOME = "home";

    public static final String os = "os";
}

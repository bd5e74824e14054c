/*
 * Loads the app's catalogue from a remote API and keeps the parsed results in one shared instance:
 * home categories and ad entries, stations split into podcast, live and international lists,
 * per-station media items, and a single resolved URL. getHome, getStationsByType and getMedia
 * enqueue a Retrofit call, store the raw JSON in AppSharedPreferences, parse it and report through
 * OnResponseListener; callers should read the matching getter only after that callback. The
 * FromLocal methods replay the stored JSON through the same parsing synchronously, so cached data
 * can be shown when the network fails. Static fields hold playback state shared across the
 * process.
 */
package com.calverix.radiokhmerpro.data;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.calverix.radiokhmerpro.interfaces.OnResponseListener;
import com.calverix.radiokhmerpro.models.Stations;
import com.calverix.radiokhmerpro.models.Types;
import com.calverix.radiokhmerpro.network.ApiHelper;
import com.calverix.radiokhmerpro.utils.AppSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataManager {

    /**
     * Process-wide flags, play queue and queue index kept as statics, so every caller sees the
     * same values whether or not the singleton has been created.
     */
    public static Boolean isNewAdded = true;
    public static Boolean isLoading = false;
    public static List<Stations> arrayList_play = new ArrayList<>();
    public static int playPos = 0;
    public static boolean isPlayed;
    private static DataManager mInstance;
    private Context mActivity;

    /**
     * Each list is replaced with a new object on every load rather than cleared, so a list a
     * caller got from a getter earlier keeps its old contents.
     */
    private List<Types> typesList = new ArrayList<>();
    private List<Stations> stationsList = new ArrayList<>();
    private List<Stations> liveStationsList = new ArrayList<>();
    private List<Stations> interStationsList = new ArrayList<>();

    /**
     * Filled by getMedia or getMediaFromLocal; each entry carries its parent station's name and
     * image.
     */
    private List<Stations> mediaList = new ArrayList<>();

    private List<String> adList = new ArrayList<>();

    /**
     * Set only by a successful getUrl call and stays "" until then.
     */
    private String url = "";

    private DataManager(Activity activity) {
        // Only the application context is kept, so this process-lived singleton does not hold an
        // activity alive.
        mActivity = activity.getApplicationContext();
    }

    /**
     * The application context of the first activity passed in is kept for the life of the process.
     * Arguments on later calls are ignored.
     */
    public static DataManager getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new DataManager(activity);
        }
        return mInstance;
    }

    /**
     * Both typesList and adList are emptied before the request is sent, so getTypesList and
     * getAdList return empty lists until the callback runs.
     */
    public void getHome(final OnResponseListener onResponseListener) {
        typesList = new ArrayList<Types>();
        adList = new ArrayList<>();
        // The two literal arguments are sent unchanged on every home request.
        Call<ResponseBody> call = ApiHelper.getNewsService().getHome("6808", "android");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
                try {
                    // A null body, as Retrofit gives for an error response, throws here and ends
                    // in the catch, which reports false.
                    String string = response.body().string();
                    // The raw JSON is stored before parsing, so even a reply that then fails to
                    // parse replaces the cached copy that getHomeFromLocal reads.
                    AppSharedPreferences.getConstant(mActivity).setString("home", string);
                    Log.d("Type", string);
                    JSONObject jsonObject = new JSONObject(string);
                    String ads = jsonObject.optString("ad");
                    typesList = new ArrayList<Types>();
                    // The top-level "ad" value is stored as a string; optString gives "" when it
                    // is missing.
                    AppSharedPreferences.getConstant(mActivity).setString("ad_status", ads);
                    // A missing "data" array, or any item missing id, type or display, throws, so
                    // the whole reply fails and the catch resets typesList to empty.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);

                        String id = item.getString("id");
                        String name = item.getString("type");
                        String type = item.getString("display");

                        // The item's "type" field becomes the name argument and its "display"
                        // field becomes the type argument.
                        Types types = new Types(id, name, type);

                        typesList.add(types);

                    }
                    // The "ads" array is optional; when it is absent adList stays empty.
                    JSONArray adArray = jsonObject.optJSONArray("ads");
                    if (adArray != null) {
                        for (int i = 0; i < adArray.length(); i++) {
                            String adUrl = adArray.optString(i);
                            adList.add(adUrl);
                        }
                    }
                    if (onResponseListener != null) {
                        onResponseListener.onResponded(true);
                    }

                } catch (Exception e) {
                    typesList = new ArrayList<Types>();
                    Log.d("Type", e.toString());
                    if (onResponseListener != null) {
                        onResponseListener.onResponded(false);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.d("Type", t.toString());
                typesList = new ArrayList<Types>();
                if (onResponseListener != null) {
                    onResponseListener.onResponded(false);
                }
            }
        });
    }

    public List<String> getAdList() {
        return adList;
    }

    /**
     * Runs synchronously, so the listener is called before this method returns; it rebuilds
     * typesList and rewrites ad_status from the stored home JSON but leaves adList as it is.
     */
    public void getHomeFromLocal(final OnResponseListener onResponseListener) {
        String home = AppSharedPreferences.getConstant(mActivity).getString("home");
        // An empty stored value counts as no cache and reports false without touching typesList.
        if (home.equalsIgnoreCase("")) {
            if (onResponseListener != null) {
                onResponseListener.onResponded(false);
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(home);
                String ads = jsonObject.optString("ad");
                typesList = new ArrayList<Types>();
                AppSharedPreferences.getConstant(mActivity).setString("ad_status", ads);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);

                    String id = item.getString("id");
                    String name = item.getString("type");
                    String type = item.getString("display");

                    Types types = new Types(id, name, type);

                    typesList.add(types);

                }
                if (onResponseListener != null) {
                    onResponseListener.onResponded(true);
                }
            } catch (Exception e) {
                if (onResponseListener != null) {
                    onResponseListener.onResponded(false);
                }
            }
        }
    }

    public List<Types> getTypesList() {
        return typesList;
    }

    /**
     * The type value fills both type arguments of the request. On success stationsList holds
     * podcast items and items of any unrecognised type, while live and international items go to
     * their own lists.
     */
    public void getStationsByType(final OnResponseListener onResponseListener, final String type) {
        Call<ResponseBody> call = ApiHelper.getNewsService().getStationsByType("6808", type, type);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
                try {
                    String string = response.body().string();
                    // Cached under "station" plus the type, for example "station47", which is the
                    // key getStationFromLocal reads.
                    AppSharedPreferences.getConstant(mActivity).setString("station" + type, string);
                    stationsList = new ArrayList<Stations>();

                    // Live and international lists are reset only for type "47"; for any other
                    // type their items are appended to what those lists already hold. Example:
                    // loading "47" and then "12" keeps the live stations from "47" and adds any
                    // live ones from "12".
                    if (type.equalsIgnoreCase("47")) {
                        liveStationsList = new ArrayList<Stations>();
                    }
                    if (type.equalsIgnoreCase("47")) {
                        interStationsList = new ArrayList<Stations>();
                    }
                    Log.d("Type", string);
                    JSONObject jsonObject = new JSONObject(string);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);

                        // parseStations returns null for an item without id or name, so that item
                        // is skipped and the rest still load.
                        Stations stations = parseStations(item);
                        if (stations != null) {
                            if (stations.getType().equalsIgnoreCase("podcast")) {
                                stationsList.add(stations);
                            } else if (stations.getType().equalsIgnoreCase("live")) {
                                liveStationsList.add(stations);
                            } else if (stations.getType().equalsIgnoreCase("international")) {
                                interStationsList.add(stations);
                            } else {
                                // An item whose type is missing reads as "" and lands here
                                // together with the podcasts.
                                stationsList.add(stations);
                            }

                        }
                    }
                    if (onResponseListener != null) {
                        onResponseListener.onResponded(true);
                    }
                } catch (Exception e) {
                    Log.d("Type", e.toString());
                    if (onResponseListener != null) {
                        onResponseListener.onResponded(false);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.d("Type", t.toString());
                if (onResponseListener != null) {
                    onResponseListener.onResponded(false);
                }
            }
        });
    }

    /**
     * Cache-side twin of getStationsByType with the same list and reset rules. An empty cache
     * reports false without touching any list.
     */
    public void getStationFromLocal(final OnResponseListener onResponseListener, String type) {
        String cached = AppSharedPreferences.getConstant(mActivity).getString("station" + type);
        if (cached.equalsIgnoreCase("")) {
            if (onResponseListener != null) {
                onResponseListener.onResponded(false);
            }
        } else {
            try {
                stationsList = new ArrayList<Stations>();

                if (type.equalsIgnoreCase("47")) {
                    liveStationsList = new ArrayList<Stations>();
                }
                if (type.equalsIgnoreCase("47")) {
                    interStationsList = new ArrayList<Stations>();
                }
                JSONObject jsonObject = new JSONObject(cached);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);

                    Stations stations = parseStations(item);
                    if (stations != null) {
                        if (stations.getType().equalsIgnoreCase("podcast")) {
                            stationsList.add(stations);
                        } else if (stations.getType().equalsIgnoreCase("live")) {
                            liveStationsList.add(stations);
                        } else if (stations.getType().equalsIgnoreCase("international")) {
                            interStationsList.add(stations);
                        } else {
                            stationsList.add(stations);
                        }
                    }
                }
                if (onResponseListener != null) {
                    onResponseListener.onResponded(true);
                }
            } catch (Exception e) {
                if (onResponseListener != null) {
                    onResponseListener.onResponded(false);
                }
            }
        }
    }

    public List<Stations> getLiveStationsList() {
        return liveStationsList;
    }

    public List<Stations> getInterStationsList() {
        return interStationsList;
    }

    /**
     * Only id and name are required; the other fields are read with optString, so a missing one
     * becomes "" instead of failing the item. Any exception yields null.
     */
    private Stations parseStations(JSONObject item) {
        try {
            String id = item.getString("id");
            String name = item.getString("name");


            String category = item.optString("category");
            String subCategory = item.optString("subcategory");
            String logo = item.optString("logo");
            String type = item.optString("type");
            String url = item.optString("url");

            String external = item.optString("external");
            Stations stations = new Stations(id, name, url, category, subCategory, logo, type);
            stations.setExternal(external);

            return stations;
        } catch (Exception e) {
            return null;
        }
    }

    public List<Stations> getStationsList() {
        return stationsList;
    }

    /**
     * The station's URL is passed to the media endpoint and the raw reply is cached under "media"
     * plus that URL. mediaList is replaced only once a reply arrives, so until then getMediaList
     * returns the previous station's items.
     */
    public void getMedia(final OnResponseListener onResponseListener, final Stations stations) {
        Call<ResponseBody> call = ApiHelper.getNewsService().getMedias(stations.getUrl(), "android");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
                try {
                    mediaList = new ArrayList<Stations>();
                    String string = response.body().string();
                    AppSharedPreferences.getConstant(mActivity).setString("media" + stations.getUrl(), string);
                    Log.d("Type", string);
                    JSONObject jsonObject = new JSONObject(string);
                    // Items sit under the "Json" key here, not under "data" as in the home and
                    // station replies.
                    JSONArray jsonArray = jsonObject.getJSONArray("Json");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);

                        Stations medias = parseMedia(item, stations);
                        if (medias != null) {
                            mediaList.add(medias);
                        }
                    }
                    if (onResponseListener != null) {
                        onResponseListener.onResponded(true);
                    }
                } catch (Exception e) {
                    Log.d("Type", e.toString());
                    if (onResponseListener != null) {
                        onResponseListener.onResponded(false);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.d("Type", t.toString());
                if (onResponseListener != null) {
                    onResponseListener.onResponded(false);
                }
            }
        });
    }

    /**
     * Requires station_id, title and link; then the name is overwritten with the parent station's
     * name, the image is copied from it, and the item is flagged as media.
     */
    private Stations parseMedia(JSONObject item, Stations stations) {
        try {
            String id = item.getString("station_id");
            String name = item.getString("title");
            String url = item.getString("link");
            Stations medias = new Stations(id, name, url);
            medias.setName(stations.getName());
            medias.setImage(stations.getImage());
            medias.setMedia(true);
            return medias;
        } catch (Exception e) {
            return null;
        }
    }

    public List<Stations> getMediaList() {
        return mediaList;
    }

    /**
     * Calls the same endpoint as getMedia but reads only the top-level "url" string into the url
     * field, which getUrl() returns. Nothing is cached, so there is no local fallback for this
     * call.
     */
    public void getUrl(final OnResponseListener onResponseListener, final Stations stations) {
        Call<ResponseBody> call = ApiHelper.getNewsService().getMedias(stations.getUrl(), "android");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
                try {
                    // mediaList is cleared as well, so getMediaList returns an empty list after
                    // any reply.
                    mediaList = new ArrayList<Stations>();
                    String string = response.body().string();


                    Log.d("Type", string);
                    JSONObject jsonObject = new JSONObject(string);
                    // A reply without "url" throws and reports false, leaving url at its previous
                    // value.
                    url = jsonObject.getString("url");

                    if (onResponseListener != null) {
                        onResponseListener.onResponded(true);
                    }
                } catch (Exception e) {
                    Log.d("Type", e.toString());
                    if (onResponseListener != null) {
                        onResponseListener.onResponded(false);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.d("Type", t.toString());
                if (onResponseListener != null) {
                    onResponseListener.onResponded(false);
                }
            }
        });
    }

    public String getUrl() {
        return url;
    }

    /**
     * Synchronous like the other local loaders. mediaList is cleared first and there is no empty
     * check: an empty stored string fails to parse, so the listener gets false and mediaList stays
     * empty.
     */
    public void getMediaFromLocal(final OnResponseListener onResponseListener, Stations stations) {
        mediaList = new ArrayList<Stations>();
        String cached = AppSharedPreferences.getConstant(mActivity).getString("media" + stations.getUrl());
        Log.d("Type", cached);
        try {
            JSONObject jsonObject = new JSONObject(cached);
            JSONArray jsonArray = jsonObject.getJSONArray("Json");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);

                Stations medias = parseMedia(item, stations);
                if (medias != null) {
                    mediaList.add(medias);
                }
            }
            if (onResponseListener != null) {
                onResponseListener.onResponded(true);
            }
        } catch (Exception e) {
            if (onResponseListener != null) {
                onResponseListener.onResponded(false);
            }
        }
    }


}

/*
 * Fetches news lists and single-article details from the news service through Retrofit, stores
 * each raw JSON response in shared preferences, and parses it into models kept on this singleton.
 * A caller passes an OnResponseListener and, after onResponded(true), reads getNewsList or
 * getNewsDetail, which return whatever the latest finished call left there. getNewsFromLocal
 * reparses a stored list response with no network call. An entry that fails to parse is dropped,
 * while a failure of the whole response reports false.
 */
package com.calverix.radiokhmerpro.news.data;

import android.app.Activity;
import android.content.Context;

import com.calverix.radiokhmerpro.interfaces.OnResponseListener;
import com.calverix.radiokhmerpro.network.ApiHelper;
import com.calverix.radiokhmerpro.news.models.News;
import com.calverix.radiokhmerpro.news.models.NewsDetail;
import com.calverix.radiokhmerpro.utils.AppSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Process-wide singleton. The application context of the Activity from the first getInstance call
 * is kept, and later arguments are ignored.
 */
public class NewsManager {
    private static NewsManager mInstance;
    /**
     * Holds the application context, which outlives any single activity, so the singleton does not
     * keep an activity alive.
     */
    private Context mActivity;
    private List<News> newsList;
    private NewsDetail mNewsDetail;

    public static NewsManager getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new NewsManager(activity);
        }
        return mInstance;
    }

    private NewsManager(Activity activity) {
        this.newsList = new ArrayList<>();
        this.mActivity = activity.getApplicationContext();
    }

    /**
     * Callbacks run after the enqueued request completes; the listener gets true only when the
     * body was read and the "data" array parsed.
     */
    public void getNews(final OnResponseListener listener, String category, int page) {
        Callback<ResponseBody> call = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for unsuccessful HTTP responses, and the
                    // resulting exception is caught below and reported as false.
                    String result = response.body().string();
                    // The raw body is stored before parsing, so a body that fails to parse is
                    // still cached and getNewsFromLocal will later report false for it.
                    AppSharedPreferences.getConstant(mActivity).setString("station" + category, result);
                    // newsList is swapped for a new list before parsing, so after a mid-parse
                    // error it holds only the entries read before the error.
                    newsList = new ArrayList<>();

                    JSONObject object = new JSONObject(result);
                    JSONArray jsonArray = object.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        News news = parseNews(jsonObject);

                        // parseNews returns null for an entry missing any field; such entries are
                        // skipped and the rest still load.
                        if (news != null) {
                            newsList.add(news);
                        }
                    }

                    if (listener != null) {
                        listener.onResponded(true);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onResponded(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    listener.onResponded(false);
                }
            }
        };

        // An empty category selects the service call without a category argument; any other value
        // is passed through.
        if (category.equalsIgnoreCase("")) {
            Call<ResponseBody> mCall = ApiHelper.getNewsService().getNews("6808", page);
            mCall.enqueue(call);
        } else {
            Call<ResponseBody> mCall = ApiHelper.getNewsService().getNews("6808", category, page);
            mCall.enqueue(call);
        }
    }

    /**
     * Reads the response stored by getNews under the same "station" + category key and parses it
     * the same way; any read or parse error reports false.
     */
    public void getNewsFromLocal(final OnResponseListener listener, String category) {
        try {
            String result = AppSharedPreferences.getConstant(mActivity).getString("station" + category);
            newsList = new ArrayList<>();

            JSONObject object = new JSONObject(result);
            JSONArray jsonArray = object.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                News news = parseNews(jsonObject);

                if (news != null) {
                    newsList.add(news);
                }
            }

            if (listener != null) {
                listener.onResponded(true);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onResponded(false);
            }
        }
    }

    /**
     * Every one of the seven fields is required, since getString throws when a key is missing; the
     * whole entry is also kept as its JSON string.
     */
    private News parseNews(JSONObject jsonObject) {
        try {
            return new News(jsonObject.getString("id"),
                    jsonObject.getString("title"),
                    jsonObject.getString("date"),
                    jsonObject.getString("image"),
                    jsonObject.getString("type"),
                    jsonObject.getString("category"),
                    jsonObject.getString("url"),
                    jsonObject.toString());
        } catch (Exception e) {
            return null;
        }
    }

    public List<News> getNewsList() {
        return newsList;
    }

    /**
     * The body is stored under "station" + id, the same key space as list responses stored by
     * category. This path also replaces newsList with an empty list.
     */
    public void getNewsDetail(final OnResponseListener listener, String id) {
        Callback<ResponseBody> call = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    AppSharedPreferences.getConstant(mActivity).setString("station" + id, result);
                    newsList = new ArrayList<>();

                    JSONObject object = new JSONObject(result);
                    JSONObject jsonObject = object.getJSONObject("data");
                    // parseNewsDetail returns null on any missing required field, and that null is
                    // stored while the listener is still told true.
                    mNewsDetail = parseNewsDetail(jsonObject);

                    if (listener != null) {
                        listener.onResponded(true);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onResponded(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    listener.onResponded(false);
                }
            }
        };

        Call<ResponseBody> mCall = ApiHelper.getNewsService().getNewsDetail("6808", "android", id);
        mCall.enqueue(call);
    }

    /**
     * Maps the detail JSON (post_title, post_date, cat, post_content and images) onto NewsDetail.
     * article_image is optional, and its "large" entry becomes the image, defaulting to an empty
     * string.
     */
    private NewsDetail parseNewsDetail(JSONObject jsonObject) {
        try {
            List<String> images = new ArrayList<>();
            JSONArray imageArray = jsonObject.getJSONArray("images");
            if (imageArray != null) {
                for (int i = 0; i < imageArray.length(); i++) {
                    images.add(imageArray.getString(i));
                }
            }

            String content = jsonObject.getString("post_content");

            JSONObject publicImage = jsonObject.optJSONObject("article_image");
            String image = "";

            if (publicImage != null) {
                // optString returns an empty string when "large" is absent, so image is never null
                // here.
                image = publicImage.optString("large");
            }

            NewsDetail newsDetail = new NewsDetail(jsonObject.getString("id"),
                    jsonObject.getString("post_title"),
                    jsonObject.getString("post_date"),
                    image,
                    jsonObject.getString("type"),
                    jsonObject.getString("cat"),
                    jsonObject.getString("url"),
                    jsonObject.toString(),
                    images,
                    content);

            return newsDetail;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null until a detail response has been parsed successfully.
     */
    public NewsDetail getNewsDetail() {
        return mNewsDetail;
    }

}

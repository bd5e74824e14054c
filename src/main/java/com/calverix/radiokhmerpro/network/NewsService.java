/*
 * Declares the Retrofit endpoints of the radio and news API. Each call returns the raw response
 * body, so callers parse the text themselves. Most endpoints send the access key as a form field.
 */
package com.calverix.radiokhmerpro.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NewsService {
    @FormUrlEncoded
    @POST("apis/radio/v1/stations.php")
    Call<ResponseBody> getStationsByType(@Field("access_key") String accessKey,
                                         @Field("get_stations_by_type") String get_stations_by_type,
                                         @Field("type") String category);

    @FormUrlEncoded
    @POST("apis/radio/news.php")
    Call<ResponseBody> getNews(@Field("access_key") String accessKey,
                               @Query("page") int page);
    /**
     * Same path as the previous method plus an id form field; Java picks the overload from the
     * arguments passed.
     */
    @FormUrlEncoded
    @POST("apis/radio/news.php")
    Call<ResponseBody> getNews(@Field("access_key") String accessKey,
                               @Field("id") String id, @Query("page") int page);

    /**
     * The article id travels in the query string while the key and os go in the form body.
     */
    @FormUrlEncoded
    @POST("apis/radio/news_detail.php")
    Call<ResponseBody> getNewsDetail(@Field("access_key") String accessKey,
                                     @Field("os") String os, @Query("id") String id);

    @FormUrlEncoded
    @POST("apis/radio/v3/categories.php")
    Call<ResponseBody> getHome(@Field("access_key") String accessKey,
                               @Field("os") String os);
    /**
     * The full URL is given at call time in place of a relative path, and type is sent as a
     * request header.
     */
    @GET
    Call<ResponseBody> getMedias(
            @Url String url,
            @Header("type") String type
    );

    /**
     * Fetches any absolute URL with no extra parameters.
     */
    @GET
    Call<ResponseBody> getData(@Url String url);
}

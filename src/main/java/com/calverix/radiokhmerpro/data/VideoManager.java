/*
 * Resolves a playable video URL and a title from YouTube and Facebook page links by downloading
 * the page HTML through ApiHelper's generic getData call and matching it with regular expressions.
 * Both loaders report through OnResponseWithDataListener as (success, video URL, title), with
 * empty strings on failure. The video URL is searched in a copy of the HTML with all whitespace
 * removed, while getTitle reads the unmodified HTML. A page that loads but has no match still
 * reports success with an empty video URL.
 */
package com.calverix.radiokhmerpro.data;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.calverix.radiokhmerpro.interfaces.OnResponseWithDataListener;
import com.calverix.radiokhmerpro.network.ApiHelper;
import com.calverix.radiokhmerpro.utils.AppUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoManager {

    private static VideoManager mInstance;
    private Context mActivity;

    /**
     * The application context of the first Context passed in is kept for the life of the process.
     */
    public static VideoManager getInstance(Context activity){
        if(mInstance == null){
            mInstance = new VideoManager(activity);
        }
        return mInstance;
    }
    private VideoManager(Context activity){
        mActivity =activity.getApplicationContext();
    }

    public void getYTVideo(final OnResponseWithDataListener onResponseListener,String ytLink) {
        // The link is reduced to its video id and rebuilt as a standard watch URL before fetching.
        String url = "https://www.youtube.com/watch?v="+AppUtil.getYouTubeVideoId(ytLink);
        Call<ResponseBody> call = ApiHelper.getNewsService().getData(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
                try {
                    String html = response.body().string();
                    String string = html.replaceAll("\\s", "").replaceAll("\\n", "").replace("\\u0026", "&").replaceAll("\\\\", "");

                    String video = "";

                    // Takes the shortest run from the first "itag": key to the next "mimeType,
                    // that is, the fields between them in the first format entry.
                    Pattern pattern = Pattern.compile("\"itag\":.+?\"mimeType");
                    Matcher matcher = pattern.matcher(string);
                    if(matcher.find()){
                        String jsonStr = matcher.group();
                        jsonStr = jsonStr.replace(",\"mimeType","");
                        jsonStr = "{"+jsonStr+"}";
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        video = jsonObject.getString("url");
                    }else{
                        video = "";
                    }
                    String text = getTitle(html);
                    if(onResponseListener!=null){
                        onResponseListener.onResponded(true,video,text);
                    }
                } catch (Exception e) {
                    Log.d("Type",e.toString());
                    if(onResponseListener!=null){
                        onResponseListener.onResponded(false,"","");
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.d("Type", t.toString());
                if(onResponseListener!=null){
                    onResponseListener.onResponded(false,"","");
                }
            }
        });
    }
    /**
     * Reads the page's HTML as it came, so a title "My Video" keeps its space. For
     * `content="Abc">` it returns `Abc`. Returns "" when the tag is absent.
     */
    private String getTitle(String youtubeData){
        try{
            Pattern title = Pattern.compile("<meta\\s*property=\"og:title\"\\s*content=\"(.+?)\"\\s*>");
            Matcher matcher = title.matcher(youtubeData);
            if(matcher.find()){
                return matcher.group(1);
            }
        }catch (Exception e){
        }
        return "";
    }


    public void getFBVideo(final OnResponseWithDataListener onResponseListener,String fbLink) {
        // The Facebook link is fetched as given, with no id extraction.
        Call<ResponseBody> call = ApiHelper.getNewsService().getData(fbLink);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
                try {
                    String html = response.body().string();
                    String string = html.replaceAll("\\s", "").replaceAll("\\n", "");


                    String video = getVideo(string);
                    // The URL comes from an HTML attribute, so &amp; is decoded to & before the
                    // URL is used.
                    video = video.replaceAll("&amp;","&");
                    String text = getTitle(html);
                    if(onResponseListener!=null){
                        onResponseListener.onResponded(true,video,text);
                    }
                } catch (Exception e) {
                    Log.d("Type",e.toString());
                    if(onResponseListener!=null){
                        onResponseListener.onResponded(false,"","");
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.d("Type", t.toString());
                if(onResponseListener!=null){
                    onResponseListener.onResponded(false,"","");
                }
            }
        });
    }
    /**
     * Returns the first quoted hd_src value in the page text, or "" when there is none.
     */
    private String hdLink(String fbData){
        Pattern hd_link = Pattern.compile("hd_src:\"([^\"]+)\"");
        Matcher matcher = hd_link.matcher(fbData);
        if(matcher.find()){
            return matcher.group(1);
        }
        return "";
    }
    /**
     * Returns the first quoted sd_src value in the page text, or "" when there is none.
     */
    private String sdLink(String fbData){
        Pattern sd_link = Pattern.compile("sd_src:\"([^\"]+)\"");
        Matcher matcher = sd_link.matcher(fbData);
        if(matcher.find()){
            return matcher.group(1);
        }
        return "";
    }
    private String getVideo(String fbData){
        try{
            // The pattern has no spaces because it runs on the whitespace-stripped page, where the
            // og:video:url meta tag appears as <metaproperty=... with content= directly after it.
            // The lazy group stops at the first closing quote.
            Pattern video_link = Pattern.compile("<metaproperty=\"og:video:url\"content=\"(.+?)\"");
            Matcher matcher = video_link.matcher(fbData);
            if(matcher.find()){
                return matcher.group(1);
            }
        }catch (Exception e){
        }
        return "";

    }
}

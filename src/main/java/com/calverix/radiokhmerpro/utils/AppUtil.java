/*
 * Static helpers for checking connectivity, showing an OK alert, debug logging and recognising
 * Facebook and YouTube video links. PlayerService uses the link checks to decide which links need
 * resolving, and getYouTubeVideoId reuses the YouTube pattern to pull out the id.
 */
package com.calverix.radiokhmerpro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.calverix.radiokhmerpro.interfaces.OnItemClickListener;
import com.calverix.radiokhmerpro.network.ApiHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {

    private static final Pattern FACEBOOK_VIDEO = Pattern.compile("(?i)^(https?://)?([a-z]+\\.)?(facebook\\.com/\\S+/videos/\\S+|fb\\.watch/\\S+)$");
    private static final Pattern YOUTUBE_VIDEO = Pattern.compile("(?i)^(https?://)?([a-z]+\\.)?(youtube\\.com/(watch\\?v=|embed/)|youtu\\.be/)([\\w-]{11})\\S*$");

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network when this is null, so the method returns false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The listener runs when the dialog closes, whether by its button or by cancelling.
     */
    public static void showAlert(Activity activity, String title, String message, final OnItemClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            // The dialog is passed as the source object, and the item is always
                            // null.
                            listener.OnItemClicked(dialog, null);
                        }
                    }
                })
                .show();
    }

    public static void showLog(String tag, String message) {
        if (ApiHelper.SHOW_LOG) {
            Log.d(tag, message);
        }
    }

    public static boolean isFacebookVideos(String text) {
        // The text must not be null, because it is trimmed first. Leading and trailing spaces do
        // not affect the result.
        return FACEBOOK_VIDEO.matcher(text.trim()).matches();
    }

    public static boolean isYouTubeVideo(String text) {
        return YOUTUBE_VIDEO.matcher(text.trim()).matches();
    }

    /**
     * The 11-character id of a YouTube watch, embed or short link; "" for any other text.
     */
    public static String getYouTubeVideoId(String link) {
        Matcher matcher = YOUTUBE_VIDEO.matcher(link.trim());
        return matcher.matches() ? matcher.group(5) : "";
    }
}

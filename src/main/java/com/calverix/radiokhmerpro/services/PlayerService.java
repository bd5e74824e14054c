/*
 * Plays the entry of DataManager.arrayList_play at DataManager.playPos, taking the link for media
 * items and the url for stations. Facebook and YouTube page links are first sent to VideoManager,
 * which calls onVideoListener with a playable url or a failure. playUrl replaces any earlier
 * MediaPlayer and starts it once it is prepared. The static isPlaying and the PLAY and PAUSE
 * broadcasts are how screens follow the player's state. On every failure path the service clears
 * DataManager.isLoading and broadcasts PAUSE.
 */
package com.calverix.radiokhmerpro.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calverix.radiokhmerpro.data.DataManager;
import com.calverix.radiokhmerpro.data.VideoManager;
import com.calverix.radiokhmerpro.interfaces.OnResponseWithDataListener;
import com.calverix.radiokhmerpro.models.Stations;
import com.calverix.radiokhmerpro.utils.AppUtil;
import com.calverix.radiokhmerpro.utils.Constants;

/**
 * Plays DataManager.arrayList_play at playPos: a media item's link or a station's url. Video page
 * links are first turned into their video url. PLAY is broadcast when play starts, PAUSE on pause.
 */
public class PlayerService extends Service {
    private String TAG = getClass().getSimpleName();

    /**
     * Static so that screens, such as BaseActivity.playPause, can read it without binding. It
     * becomes true only in onPrepared, and pause and release set it back to false.
     */
    private static boolean isPlaying = false;
    private MediaPlayer mediaPlayer;

    public static boolean getIsPlayling() {
        return isPlaying;
    }

    public static boolean isFacebookVideos(String link) {
        return AppUtil.isFacebookVideos(link);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // These action strings must match the ones BaseActivity sends. An intent with any other
        // action, or a null intent, does nothing.
        if (intent != null && "action.ACTION_PLAY".equals(intent.getAction())) {
            play();
        } else if (intent != null && "action.ACTION_PAUSE".equals(intent.getAction())) {
            pause();
        }
        // START_NOT_STICKY: if the system kills the service, it is not restarted unless a new
        // start command arrives.
        return START_NOT_STICKY;
    }

    private void play() {
        // Precondition: playPos indexes arrayList_play. BaseActivity sends ACTION_PLAY only when
        // the list is not empty, and it keeps playPos within the list's bounds.
        Stations stations = DataManager.arrayList_play.get(DataManager.playPos);
        String link = stations.isMedia() ? stations.getLink() : stations.getUrl();
        // The Facebook check runs before the YouTube one. Both resolve the link asynchronously,
        // and playback continues in onVideoListener.
        if (AppUtil.isFacebookVideos(link)) {
            VideoManager.getInstance(this).getFBVideo(onVideoListener, link);
        } else if (AppUtil.isYouTubeVideo(link)) {
            VideoManager.getInstance(this).getYTVideo(onVideoListener, link);
        } else {
            playUrl(link);
        }
    }

    private OnResponseWithDataListener onVideoListener = new OnResponseWithDataListener() {
        @Override
        public void onResponded(boolean success, String message, String data) {
            // message carries the resolved stream url, so a success with an empty message still
            // counts as a failure.
            if (success && !message.equals("")) {
                playUrl(message);
            } else {
                DataManager.isLoading = false;
                pause();
            }
        }
    };

    private void playUrl(String url) {
        // Releasing first ensures that only one MediaPlayer exists and that the old stream stops
        // before the new one loads.
        release();
        mediaPlayer = new MediaPlayer();
        // prepareAsync returns at once. Playback, isPlaying and the PLAY broadcast all wait for
        // this callback.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                isPlaying = true;
                DataManager.isLoading = false;
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(Constants.PLAY));
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            AppUtil.showLog(TAG, e.toString());
            DataManager.isLoading = false;
            pause();
        }
    }

    private void pause() {
        // The player is paused only when it is actually playing. isPlaying is still reset, and
        // PAUSE is still broadcast, so screens resync even when nothing was playing.
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.pause();
        }
        isPlaying = false;
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(Constants.PAUSE));
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // release also resets the static flag, so the old player's state does not survive into the
        // new one.
        isPlaying = false;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}

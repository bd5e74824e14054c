/*
 * Plays one station, taken from the "stations" extra, in a full-screen VideoView with a back
 * button and the station name as the title. A station whose external is "1" first asks DataManager
 * for its stream url, and onResponseListener then plays whatever url DataManager holds. Any other
 * station plays its own url at once. Back stops playback before finishing with a custom exit
 * animation.
 */
package com.calverix.radiokhmerpro.ui.home;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.calverix.radiokhmerpro.R;
import com.calverix.radiokhmerpro.data.DataManager;
import com.calverix.radiokhmerpro.interfaces.OnResponseListener;
import com.calverix.radiokhmerpro.models.Stations;
import com.calverix.radiokhmerpro.ui.views.KHMoulTextView;

/**
 * Plays a station that ExoPlayer's HLS player does not take (external "1" or a ".ts" stream) in
 * the platform's VideoView. An external station's stream url is asked of the API first.
 */
public class ATVPlayerActivity extends BaseActivity {

    private ImageView btnBack;
    private KHMoulTextView txtMediaListTitle;
    private VideoView videoView;

    /**
     * Read from the intent in onCreate. The extra must be present, because onCreate and initGUI
     * use this field without a null check.
     */
    private Stations stations;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                onBackPressed();
            }
        }
    };

    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean isSuccess) {
            // On failure nothing plays, and the screen keeps showing only its title.
            if (isSuccess) {
                // Reads the url that DataManager stored while answering the getUrl request.
                play(DataManager.getInstance(mActivity).getUrl());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atv_player);
        // Set before getUrl and before the listener use it as the context.
        mActivity = this;

        stations = (Stations) getIntent().getSerializableExtra("stations");

        // Must run after stations is read, because initGUI takes the title from the station's
        // name.
        initGUI();
        initEvent();

        // Compared without regard to case; "1" is the only value that triggers a lookup.
        if (stations.getExternal().equalsIgnoreCase("1")) {
            DataManager.getInstance(mActivity).getUrl(onResponseListener, stations);
        } else {
            play(stations.getUrl());
        }
    }

    private void initGUI() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        txtMediaListTitle = (KHMoulTextView) findViewById(R.id.txt_media_list_title);
        videoView = (VideoView) findViewById(R.id.video_view);

        txtMediaListTitle.setText(stations.getName());
    }

    private void initEvent() {
        btnBack.setOnClickListener(onClickListener);
    }

    private void play(String url) {
        videoView.setVideoURI(Uri.parse(url));
        // start may be called before the stream is prepared. The VideoView begins playing once
        // preparation finishes.
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        // Stopping playback before finish releases the stream at once instead of waiting for the
        // view to be torn down.
        videoView.stopPlayback();
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.hold, R.anim.exit);
    }
}

/*
 * Plays one station's stream full-screen in an ExoPlayer view, with optional banner and
 * interstitial ads. onCreate reads the station from the intent, finds the views, builds the
 * player, and adds ads only when the stored ad_status is "1". The player field is shared by the
 * lifecycle methods: onStop and onBackPressed release it and set it to null, and onStart builds a
 * new one whenever it is null. Orientation changes hide or show the toolbar and ad areas, and
 * leaving the screen may show the interstitial, depending on a stored counter.
 */
package com.calverix.radiokhmerpro.ui.home;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.calverix.radiokhmerpro.R;
import com.calverix.radiokhmerpro.models.Stations;
import com.calverix.radiokhmerpro.ui.views.KHMoulTextView;
import com.calverix.radiokhmerpro.utils.AppSharedPreferences;

public class TVPlayerActivity extends BaseActivity implements Player.EventListener {
    private String TAG = getClass().getSimpleName();
    
    private PlayerView playerView;
    /**
     * Null whenever no player exists; onStart and releasePlayer both use null to mean released.
     */
    private SimpleExoPlayer player;

    private Stations stations;

    private ImageView btnBack;
    private KHMoulTextView txtMediaListTitle;
    private LinearLayout layoutBottom;
    private Toolbar toolbar;
    private FrameLayout layoutPlayer;
    
    /**
     * The ad views are created only in initAd, so they stay null when ads are off.
     */
    private AdView mFAdViewBottom;
    private AdView mFAdViewTop;
    private InterstitialAd mInterstitialAd;
    
    private LinearLayout layoutAdViewBottom, layoutAdViewTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_player);
        mActivity = this;

        // initGUI uses the name and setUp uses the URL, so the station must be read before either
        // runs.
        stations = (Stations) getIntent().getSerializableExtra("stations");

        initGUI();
        initEvent();
        setUp();
        // Ads are loaded only when the stored ad_status string equals "1"; any other value leaves
        // all three ad fields null.
        if (AppSharedPreferences.getConstant(mActivity).getString("ad_status").equals("1")) {
            initAd();
        }
        // Called after the player exists, so they run against a built player.
        playPause();
        updateAdCount();
    }

    private void initGUI() {
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = findViewById(R.id.tool_bar);
        btnBack = findViewById(R.id.btn_back);
        txtMediaListTitle   = findViewById(R.id.txt_media_list_title);
        txtMediaListTitle.setText(stations.getName());
        layoutBottom = findViewById(R.id.layout_bottom);

        layoutPlayer = findViewById(R.id.content);
        playerView = findViewById(R.id.player_view);

        layoutAdViewBottom = findViewById(R.id.layout_ad_bottom);
        layoutAdViewTop    = findViewById(R.id.layout_ad_top);

        // The bottom layout is hidden from the start, whatever the orientation.
        layoutBottom.setVisibility(View.GONE);
    }

    private void initEvent() {
        btnBack.setOnClickListener(onClickListener);
    }

    private void setUp() {
        initializePlayer();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                onBackPressed();
            }
        }
    };
    
    @Override
    public void onBackPressed() {
        // The interstitial shows only if it has loaded and the stored ad_count is at least 3. With
        // a count of 3 the count is reset to 0 and the ad shows. With a count of 2 nothing happens
        // and the count is kept.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            int adCount = AppSharedPreferences.getConstant(mActivity).getInt("ad_count");
            if (adCount >= 3) {
                AppSharedPreferences.getConstant(mActivity).setInt("ad_count", 0);
                mInterstitialAd.show();
            }
        }

        // Released before finish so playback stops at once rather than when the activity is
        // stopped.
        releasePlayer();
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.hold, R.anim.exit);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The player is released when the screen stops, so it is built again when it shows.
        if (player == null) {
            initializePlayer();
        }
    }

    @Override
    protected void onStop() {
        // After onBackPressed has already released the player, this call finds null and does
        // nothing.
        releasePlayer();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Both banners are created together in initAd, so checking the top one also covers the
        // bottom one.
        if (mFAdViewTop != null) {
            mFAdViewTop.destroy();
            mFAdViewBottom.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the toolbar and all four ad areas, and portrait shows them again. Any
        // other orientation value leaves visibility as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar.setVisibility(View.GONE);
            layoutAdViewBottom.setVisibility(View.GONE);
            layoutAdViewTop.setVisibility(View.GONE);
            findViewById(R.id.banner_container).setVisibility(View.GONE);
            findViewById(R.id.banner_bottom_container).setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            toolbar.setVisibility(View.VISIBLE);
            layoutAdViewBottom.setVisibility(View.VISIBLE);
            layoutAdViewTop.setVisibility(View.VISIBLE);
            findViewById(R.id.banner_container).setVisibility(View.VISIBLE);
            findViewById(R.id.banner_bottom_container).setVisibility(View.VISIBLE);
        }
    }

    private void initializePlayer() {
        // 1. Create a default TrackSelector
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // HTTP requests carry a user agent built by Util.getUserAgent from the context and the
        // name "RCAF".
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util
                .getUserAgent(mActivity, "RCAF"));
        ExoTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        // Adaptive selection lets the selector switch between the stream's variants as measured
        // bandwidth changes.
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        // 2. Create the player
        player =
                new SimpleExoPlayer.Builder(mActivity).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();

        playerView.setPlayer(player);
        // Set before prepare, so playback begins as soon as enough media has buffered, with no
        // separate start call.
        player.setPlayWhenReady(true);
        
        // The station URL is always treated as an HLS playlist.
        HlsMediaSource hlsMediaSource =
                new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(stations.getUrl()));

        // Starts loading the playlist; prepare must follow setPlayer and the source being built.
        player.prepare(hlsMediaSource);
    }

    /**
     * Releasing frees the player's resources. Nulling the field makes later calls harmless and
     * lets onStart know a new player is needed.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * The top banner goes in banner_container at 50 height and the bottom rectangle in
     * banner_bottom_container at 250 height. The interstitial is loaded here so it may be ready by
     * the time onBackPressed checks isAdLoaded.
     */
    private void initAd() {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        mFAdViewTop = new AdView(this, "YOUR_BANNER_TOP_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(mFAdViewTop);
        mFAdViewTop.loadAd();
        
        mFAdViewBottom = new AdView(this, "YOUR_BANNER_BOTTOM_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
        LinearLayout adBottomContainer = findViewById(R.id.banner_bottom_container);
        adBottomContainer.addView(mFAdViewBottom);
        mFAdViewBottom.loadAd();

        // facebook Interstitial ads
        mInterstitialAd = new InterstitialAd(mActivity, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        mInterstitialAd.loadAd();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
}

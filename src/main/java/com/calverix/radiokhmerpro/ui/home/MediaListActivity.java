/*
 * Shows one station's media list: the launching intent supplies a Stations, a Types and a
 * position, and a RadioFragment built from them fills the content container. Like the home screen,
 * it listens for local play and pause broadcasts and keeps a mini player bar in sync, and here
 * each broadcast also asks the fragment to update. When ad_status is "1" it loads two banners and
 * an interstitial, and a back press shows the interstitial once the stored ad_count is at least
 * three.
 */
package com.calverix.radiokhmerpro.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.calverix.radiokhmerpro.R;
import com.calverix.radiokhmerpro.data.DataManager;
import com.calverix.radiokhmerpro.models.Stations;
import com.calverix.radiokhmerpro.models.Types;
import com.calverix.radiokhmerpro.services.PlayerService;
import com.calverix.radiokhmerpro.ui.views.KHBTextView;
import com.calverix.radiokhmerpro.ui.views.KHMoulTextView;
import com.calverix.radiokhmerpro.ui.views.KHTextView;
import com.calverix.radiokhmerpro.utils.AppSharedPreferences;
import com.calverix.radiokhmerpro.utils.AppUtil;

public class MediaListActivity extends BaseActivity {

    private String TAG = getClass().getSimpleName();

    private ImageView btnBack;
    private KHMoulTextView txtMediaListTitle;

    private Types types;
    private Stations stations;
    private int position;

    /**
     * Read from the is_live extra, false when absent, and passed unchanged to the fragment.
     */
    private boolean isLiveStations;
    private RadioFragment radioFragment;

    private LinearLayout layoutBottom, layoutPlayer, buttons;
    private ImageView imgStation;
    private KHBTextView txtName;
    private KHTextView txtPlayerTitle;
    private ImageButton btnPrevious, btnPlay, btnNext;
    private AdView mFAdViewTop, mFAdViewBottom;
    private InterstitialAd mInterstitialAd;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (view == btnBack) {

                onBackPressed();

            }
            if (view == btnPrevious) {

                previous();

            }
            if (view == btnPlay) {

                playPause();

            }
            if (view == btnNext) {

                next();

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_list);

        mActivity = this;

        // The stations and types extras are required: initGUI reads the station name, and
        // setPosition is called on types just below, so launching without them fails with a
        // NullPointerException.
        stations = (Stations) getIntent().getSerializableExtra("stations");

        types = (Types) getIntent().getSerializableExtra("types");

        isLiveStations = getIntent().getBooleanExtra("is_live", false);

        // Position defaults to 0 when the extra is missing and is stored on the Types object
        // before the fragment receives it.
        position = getIntent().getIntExtra("position", 0);
        types.setPosition(position);

        initGUI();
        initEvent();

        if (AppSharedPreferences.getConstant(mActivity).getString("ad_status").equals("1"))
            initAd();

        // updateAdCount is inherited and runs on every creation, whether or not ads are enabled.
        updateAdCount();

    }

    private void initGUI() {

        btnBack = (ImageView) findViewById(R.id.btn_back);
        txtMediaListTitle = (KHMoulTextView) findViewById(R.id.txt_media_list_title);

        txtMediaListTitle.setText(stations.getName());

        // replace swaps out any fragment already in the content container; the reference is kept
        // so both broadcast receivers can call update on it.
        radioFragment = RadioFragment.newInstance(types, stations, isLiveStations);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, radioFragment);
        fragmentTransaction.commit();

        AppUtil.showLog(TAG, stations.getName());

        layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
        layoutPlayer = (LinearLayout) findViewById(R.id.layout_player);
        imgStation = (ImageView) findViewById(R.id.img_station);
        txtName = (KHBTextView) findViewById(R.id.txt_name);
        txtPlayerTitle = (KHTextView) findViewById(R.id.txt_player_title);
        buttons = (LinearLayout) findViewById(R.id.buttons);
        btnPrevious = (ImageButton) findViewById(R.id.img_prev);
        btnPlay = (ImageButton) findViewById(R.id.img_play);
        btnNext = (ImageButton) findViewById(R.id.img_next);

        // setSelected is what lets a marquee-ellipsized TextView scroll a long title; the layout
        // decides whether it does.
        txtMediaListTitle.setSelected(true);

    }

    private void initEvent() {

        btnBack.setOnClickListener(onClickListener);

        btnPrevious.setOnClickListener(onClickListener);
        btnPlay.setOnClickListener(onClickListener);
        btnNext.setOnClickListener(onClickListener);

    }

    /**
     * The interstitial shows only when it has loaded and ad_count is three or more; for example, a
     * count of 3 is reset to 0 and the ad shows. The activity then finishes in every case with the
     * hold and exit animations.
     */
    @Override
    public void onBackPressed() {

        if(mInterstitialAd != null && mInterstitialAd.isAdLoaded())
            if(AppSharedPreferences.getConstant(mActivity).getInt("ad_count") >= 3) {
                AppSharedPreferences.getConstant(mActivity).setInt("ad_count", 0);
                mInterstitialAd.show();
            }

        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.hold, R.anim.exit);
    }

    /**
     * Receivers are registered on every resume and removed in onDestroy; checkPlaying catches
     * playback changes made while this screen was hidden.
     */
    @Override
    protected void onResume() {
        registerEvent();
        checkPlaying();
        super.onResume();
    }

    /**
     * Both banners are created together in initAd, so checking the top one covers the bottom.
     */
    @Override
    protected void onDestroy() {
        unRegisterEvent();
        if (mFAdViewTop != null) {
            mFAdViewTop.destroy();
            mFAdViewBottom.destroy();
        }
        super.onDestroy();
    }

    private void registerEvent() {

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(onPlayed, new IntentFilter("com.calverix.radiokhmerpro.PLAY"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(onPaused, new IntentFilter("com.calverix.radiokhmerpro.PAUSE"));

    }

    /**
     * Besides refreshing the bar, tells the fragment to update so its list can follow the new
     * playback state.
     */
    private BroadcastReceiver onPlayed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtil.showLog(TAG, "Played");
            checkPlaying();
            if (radioFragment != null)
                radioFragment.update();
        }
    };

    /**
     * Only swaps the button to the play icon and updates the fragment; the bar keeps showing the
     * last station.
     */
    private BroadcastReceiver onPaused = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtil.showLog(TAG, "Played");
            btnPlay.setImageResource(android.R.drawable.ic_media_play);
            if (radioFragment != null)
                radioFragment.update();
        }
    };

    private void unRegisterEvent() {
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(onPlayed);
        } catch (Exception e) {
            AppUtil.showLog(TAG, e.toString());
        }
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(onPaused);
        } catch (Exception e) {
            AppUtil.showLog(TAG, e.toString());
        }
    }

    /**
     * Unlike the home screen version, this lookup is not wrapped in a try, so it relies on
     * DataManager.arrayList_play holding an item at playPos whenever PlayerService reports
     * playback.
     */
    private void checkPlaying() {

        if (PlayerService.getIsPlayling()) {

            layoutBottom.setVisibility(View.VISIBLE);
            layoutPlayer.setVisibility(View.VISIBLE);
            btnPlay.setImageResource(android.R.drawable.ic_media_pause);

            Glide.with(mActivity).load(DataManager.arrayList_play.get(DataManager.playPos).getImage()).into(imgStation);
            txtName.setText(DataManager.arrayList_play.get(DataManager.playPos).getName());
            txtPlayerTitle.setText(DataManager.arrayList_play.get(DataManager.playPos).getTitle());

        } else {

            layoutBottom.setVisibility(View.GONE);
            layoutPlayer.setVisibility(View.GONE);

        }
    }

    /**
     * Both banners are kept in fields so onDestroy can destroy them. The interstitial is
     * requested here so it can be ready by the time back is pressed.
     */
    private void initAd(){
        mFAdViewTop = new AdView(this, "YOUR_PLACEMENT_ID_MEDIA_TOP", AdSize.BANNER_HEIGHT_50);

        LinearLayout layoutAdTop = (LinearLayout) findViewById(R.id.banner_container);

        layoutAdTop.addView(mFAdViewTop);

        // Request an ad
        mFAdViewTop.loadAd();

        mFAdViewBottom = new AdView(this, "YOUR_PLACEMENT_ID_BOTTOM", AdSize.BANNER_HEIGHT_50);

        LinearLayout layoutAdBottom = (LinearLayout) findViewById(R.id.layout_ad_bottom);

        layoutAdBottom.addView(mFAdViewBottom);

        // Request an ad
        mFAdViewBottom.loadAd();

        // Unlike the banners, the interstitial is not added to any layout; once loaded it waits
        // until onBackPressed shows it.
        mInterstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID_INTERSTITIAL");

        // load the ad
        mInterstitialAd.loadAd();

    }
}

/*
 * Hosts the home screen: it loads the home data through DataManager, builds one ViewPager tab per
 * Types entry, and shows a mini player bar whenever PlayerService reports playback. On create, a
 * connected device starts a remote load, and if that fails the data is loaded from local storage;
 * with no connection an alert is shown, and confirming it finishes the activity. Local play and
 * pause broadcasts are registered in onResume, removed in onDestroy, and each one refreshes the
 * player bar. Banner ads are created only when the stored ad_status constant is "1", and back must
 * be pressed twice within one second to exit.
 */
package com.calverix.radiokhmerpro.ui.home;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.calverix.radiokhmerpro.R;
import com.calverix.radiokhmerpro.adapters.MainPagerAdapter;
import com.calverix.radiokhmerpro.data.DataManager;
import com.calverix.radiokhmerpro.interfaces.OnItemClickListener;
import com.calverix.radiokhmerpro.interfaces.OnResponseListener;
import com.calverix.radiokhmerpro.models.Types;
import com.calverix.radiokhmerpro.services.PlayerService;
import com.calverix.radiokhmerpro.ui.views.InfoView;
import com.calverix.radiokhmerpro.ui.views.KHBTextView;
import com.calverix.radiokhmerpro.ui.views.KHMoulTextView;
import com.calverix.radiokhmerpro.ui.views.KHTextView;
import com.calverix.radiokhmerpro.utils.AppSharedPreferences;
import com.calverix.radiokhmerpro.utils.AppUtil;

import java.util.List;

public class MainActivity extends BaseActivity {

    private String TAG = getClass().getSimpleName();

    private ImageView btnMenu, btnSearch;
    private DrawerLayout drawerLayout;
    private KHMoulTextView txtTitle;
    private TabLayout tabLayout;
    private List<Types> typesList;
    private MainPagerAdapter adapter;
    private ViewPager viewPager;
    private InfoView infoView;
    private AdView adViewTop, adViewBottom;

    private LinearLayout layoutBottom, layoutPlayer, buttons;
    private ImageView imgStation;
    private KHBTextView txtName;
    private KHTextView txtPlayerTitle;
    private ImageButton btnPrevious, btnPlay, btnNext;

    /**
     * One listener serves every clickable control by comparing the clicked view by identity
     * against the fields, so it only works after initGUI has assigned them; previous, playPause
     * and next are inherited from the base class.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (view == btnMenu) {

                drawerLayout.openDrawer(Gravity.LEFT);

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
        setContentView(R.layout.activity_main);
        // mActivity is the inherited activity reference that the listeners and helpers below use,
        // so it is set before any of them can run.
        mActivity = this;

        initGUI();
        initEvent();

        // The remote load and the first player check happen only when connected; checkPlaying
        // still runs again from onResume either way.
        if (AppUtil.isConnected(mActivity)) {
            getHome();
            checkPlaying();
        } else {
            AppUtil.showAlert(mActivity, "No Internet!", "\u17a7\u1794\u1780\u179a\u178e\u17cd\u1793\u17c1\u17c7\u1798\u17b7\u1793\u1794\u17b6\u1793\u1797\u17d2\u1787\u17b6\u1794\u17cb\u1791\u17c5\u1780\u17b6\u1793\u17cb\u17a2\u17bb\u17b8\u1793\u1792\u17ba\u178e\u17c1\u178f\u1791\u17c1\nRadio Khmer Pro \u1798\u17b7\u1793\u17a2\u17b6\u1785\u1791\u17b6\u1789\u1791\u17b7\u1793\u17d2\u1793\u17d0\u1799\u1794\u17b6\u1793\u1791\u17c1\u17d4", new OnItemClickListener() {
                @Override
                public void OnItemClicked(Object object, Object item) {
                    mActivity.finish();
                }
            });
        }

        initReceiver();

        // Ads are created only when the stored ad_status flag equals "1"; any other value leaves
        // adViewTop null, which onDestroy checks before destroying.
        if (AppSharedPreferences.getConstant(mActivity).getString("ad_status").equals("1"))
            initAd();
    }

    /**
     * Looks up every view once; initEvent and checkPlaying dereference these fields, so this must
     * run before them.
     */
    private void initGUI() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        btnMenu = (ImageView) findViewById(R.id.btn_menu);
        txtTitle = (KHMoulTextView) findViewById(R.id.txt_title);
        btnSearch = (ImageView) findViewById(R.id.btn_search);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        infoView = (InfoView) findViewById(R.id.info_view);

        layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
        layoutPlayer = (LinearLayout) findViewById(R.id.layout_player);
        imgStation = (ImageView) findViewById(R.id.img_station);
        txtName = (KHBTextView) findViewById(R.id.txt_name);
        txtPlayerTitle = (KHTextView) findViewById(R.id.txt_player_title);
        buttons = (LinearLayout) findViewById(R.id.buttons);
        btnPrevious = (ImageButton) findViewById(R.id.img_prev);
        btnPlay = (ImageButton) findViewById(R.id.img_play);
        btnNext = (ImageButton) findViewById(R.id.img_next);

    }

    private void initEvent() {

        btnMenu.setOnClickListener(onClickListener);
        btnPrevious.setOnClickListener(onClickListener);
        btnPlay.setOnClickListener(onClickListener);
        btnNext.setOnClickListener(onClickListener);

    }

    /**
     * Runs only after a remote or local load reports success, because it reads the types list that
     * DataManager now holds and builds one page per entry.
     */
    private void initPage() {

        typesList = DataManager.getInstance(mActivity).getTypesList();

        adapter = new MainPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, typesList);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Keeping every page alive means switching tabs never recreates one; with 6 types the
        // limit is 6.
        viewPager.setOffscreenPageLimit(typesList.size());
        viewPager.setCurrentItem(0);

        // More than four tabs, for example five, makes the strip scroll; four or fewer share the
        // width equally.
        if (typesList.size() > 4)
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        else
            tabLayout.setTabMode(TabLayout.MODE_FIXED);

    }

    /**
     * Shows the loading indicator and hands the request to DataManager; the outcome arrives in
     * onResponseListener.
     */
    private void getHome() {
        infoView.showLoading();
        DataManager.getInstance(this).getHome(onResponseListener);
    }

    /**
     * Handles the remote result: the loading indicator is hidden in both cases, success builds the
     * pages, and failure retries from locally stored data.
     */
    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean isSuccess) {
            infoView.hide();
            if (isSuccess)
                initPage();
            else
                DataManager.getInstance(mActivity).getHomeFromLocal(onLocalResponseListener);
        }
    };

    /**
     * Handles the local retry; if it also fails, the info view shows an error instead of any
     * pages.
     */
    private OnResponseListener onLocalResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean isSuccess) {
            if (isSuccess)
                initPage();
            else
                infoView.showInfo("Error!");
        }
    };

    /**
     * Receivers are registered on every resume and removed in onDestroy; checkPlaying refreshes
     * the bar in case playback changed while this screen was hidden.
     */
    @Override
    protected void onResume() {
        registerEvent();
        checkPlaying();
        super.onResume();
    }

    /**
     * initAd creates both banners together, so a non-null top banner means the bottom one exists
     * too.
     */
    @Override
    protected void onDestroy() {
        unRegisterEvent();
        if (adViewTop != null) {
            adViewTop.destroy();
            adViewBottom.destroy();
        }
        super.onDestroy();
    }

    private void registerEvent() {

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(onPlayed, new IntentFilter("com.calverix.radiokhmerpro.PLAY"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(onPaused, new IntentFilter("com.calverix.radiokhmerpro.PAUSE"));

    }

    /**
     * Re-reads the whole player state rather than only the button, so the station image and titles
     * follow a change of station.
     */
    private BroadcastReceiver onPlayed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtil.showLog(TAG, "Played");
            checkPlaying();
        }
    };

    /**
     * Only switches the button to the play icon; the bar stays visible with the last station
     * shown.
     */
    private BroadcastReceiver onPaused = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtil.showLog(TAG, "Played");
            btnPlay.setImageResource(android.R.drawable.ic_media_play);
        }
    };

    /**
     * Each removal has its own try so a failure on the first still lets the second run.
     */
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
     * Shows the bar for the item at DataManager.playPos in the shared play list; if that lookup
     * throws, for example because the list is empty or the position is out of range, the bar is
     * hidden instead.
     */
    private void checkPlaying() {

        if (PlayerService.getIsPlayling()) {

            try {
                layoutBottom.setVisibility(View.VISIBLE);
                layoutPlayer.setVisibility(View.VISIBLE);
                btnPlay.setImageResource(android.R.drawable.ic_media_pause);

                Glide.with(mActivity).load(DataManager.arrayList_play.get(DataManager.playPos).getImage()).into(imgStation);
                txtName.setText(DataManager.arrayList_play.get(DataManager.playPos).getName());
                txtPlayerTitle.setText(DataManager.arrayList_play.get(DataManager.playPos).getTitle());

            } catch (Exception exception) {
                layoutBottom.setVisibility(View.GONE);
                layoutPlayer.setVisibility(View.GONE);
            }

        } else {

            layoutBottom.setVisibility(View.GONE);
            layoutPlayer.setVisibility(View.GONE);

        }
    }

    /**
     * Each of the two drawer entries opens another app if it is installed, or otherwise its store
     * page through a market URI; when nothing can handle that URI, the ActivityNotFoundException
     * branch opens the same page over https.
     */
    public void onMenuClicked(View v) {
        switch (v.getId()){
            case R.id.btn_general_knowledge:
                try{
                    if (isPackageInstalled("today.tokyotime.goldenquotes", getPackageManager())) {
                        startActivity(getPackageManager().getLaunchIntentForPackage("today.tokyotime.goldenquotes"));
                    }else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=today.tokyotime.goldenquotes")));
                    }
                }catch (ActivityNotFoundException anfe){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=today.tokyotime.goldenquotes")));
                }

                break;
            case R.id.btn_video_downloader:
                try{
                    if (isPackageInstalled("today.khmerpress.videodownloader", getPackageManager())) {
                        startActivity(getPackageManager().getLaunchIntentForPackage("today.khmerpress.videodownloader"));
                    }else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=today.khmerpress.videodownloader")));
                    }
                }catch (ActivityNotFoundException anfe){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=today.khmerpress.videodownloader")));
                }

                break;
        }
    }

    /**
     * A package counts as installed exactly when getPackageInfo finds it; NameNotFoundException
     * means it is absent.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Creates the top and bottom banners, adds each to its container and requests an ad; the
     * fields keep them so onDestroy can destroy both.
     */
    private void initAd(){

        AdView adView = new AdView(this, "YOUR_PLACEMENT_ID_MAIN_TOP", AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.layout_ad_top);

        adContainer.addView(adView);

        adViewTop = adView;

        // Request an ad
        adView.loadAd();

        adView = new AdView(this, "YOUR_PLACEMENT_ID_BOTTOM", AdSize.BANNER_HEIGHT_50);

        adContainer = (LinearLayout) findViewById(R.id.layout_ad_bottom);

        adContainer.addView(adView);

        adViewBottom = adView;

        // Request an ad
        adView.loadAd();

    }

    private void initReceiver() {

        getIntent().getStringExtra("access_key");

    }

    /**
     * Set by the first back press and cleared one second later by a posted Runnable; a second
     * press while it is still set exits.
     */
    private boolean backPressedToExitOnce = false;
    /**
     * The single toast instance that showToast reuses, so repeated presses update one toast
     * instead of stacking new ones.
     */
    private Toast toast = null;


    /**
     * The first press shows a hint and arms the flag for 1000 ms; a second press inside that
     * window ends the process with System.exit(0).
     */
    @Override
    public void onBackPressed() {
        if (backPressedToExitOnce) {
            System.exit(0);
        } else {
            this.backPressedToExitOnce = true;
            showToast("Press again to exit");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedToExitOnce = false;
                }
            }, 1000);
        }
    }

    private void showToast(String message) {
        if (this.toast == null) {
            // Create toast if found null, it would he the case of first call only
            this.toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);

        } else if (this.toast.getView() == null) {
            // Toast not showing, so create new one
            this.toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);

        } else {
            // Updating toast message is showing
            this.toast.setText(message);

        }

        // Showing toast finally
        this.toast.show();
    }

    /**
     * Cancelling the toast on pause stops the exit hint from lingering over whatever screen comes
     * next.
     */
    @Override
    protected void onPause() {
        killToast();
        super.onPause();
    }

    private void killToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

}

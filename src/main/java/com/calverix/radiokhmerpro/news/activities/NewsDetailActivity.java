/*
 * Shows one news article as a list of items: header image, title block, body paragraphs, inline
 * images, videos and ad slots. It reads a News object and an is_pushed flag from the launching
 * intent. When not pushed, the header is drawn at once from the intent's News and the fetched
 * detail body is appended later. When pushed, a full-screen loader shows until the detail arrives,
 * and then the whole list is built from it. getContent turns the detail's HTML into items, and
 * pressing back may show an interstitial ad before the screen closes.
 */
package com.calverix.radiokhmerpro.news.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.calverix.radiokhmerpro.R;
import com.calverix.radiokhmerpro.data.DataManager;
import com.calverix.radiokhmerpro.interfaces.OnResponseListener;
import com.calverix.radiokhmerpro.news.adapters.NewsDetailListAdapter;
import com.calverix.radiokhmerpro.news.data.NewsManager;
import com.calverix.radiokhmerpro.news.models.ItemDetail;
import com.calverix.radiokhmerpro.news.models.News;
import com.calverix.radiokhmerpro.news.models.NewsDetail;
import com.calverix.radiokhmerpro.news.models.detail.NewsAd;
import com.calverix.radiokhmerpro.news.models.detail.NewsContent;
import com.calverix.radiokhmerpro.news.models.detail.NewsImage;
import com.calverix.radiokhmerpro.news.models.detail.NewsTitle;
import com.calverix.radiokhmerpro.news.models.detail.NewsVideo;
import com.calverix.radiokhmerpro.ui.home.BaseActivity;
import com.calverix.radiokhmerpro.ui.views.InfoView;
import com.calverix.radiokhmerpro.ui.views.KHBTextView;
import com.calverix.radiokhmerpro.ui.views.KHMoulTextView;
import com.calverix.radiokhmerpro.ui.views.KHTextView;
import com.calverix.radiokhmerpro.utils.AppSharedPreferences;
import com.calverix.radiokhmerpro.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public class NewsDetailActivity extends BaseActivity {
    private String TAG = getClass().getSimpleName();

    private Toolbar toolBar;
    private ImageView btnBack;
    private KHMoulTextView txtMediaListTitle;
    private FrameLayout content;
    private RecyclerView recyclerView;
    private InfoView infoView;
    private LinearLayout layoutBottom;
    private LinearLayoutManager layoutManager;
    private NewsDetailListAdapter adapter;
    private LinearLayout layoutPlayer, buttons;
    private ImageView imgStation;
    private KHBTextView txtName;
    private KHTextView txtPlayerTitle;
    private ImageButton btnPrevious, btnPlay, btnNext;

    private News mNews;
    private NewsDetail mNewsDetail;
    private List<ItemDetail> itemDetailList;
    /**
     * True when launched with is_pushed; the screen is then built only from the fetched detail,
     * and only the id of mNews is read.
     */
    private boolean isPushed = false;
    private boolean isLoading = false;

    private InterstitialAd mInterstitialAd;
    /**
     * Starts empty so the size checks in displayData and getContent pass when ads are off; it is
     * replaced by the DataManager list otherwise.
     */
    private List<String> adList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_news_detail);
        mActivity = this;

        // receiveData must come before getData or displayData, which read mNews, and initGUI
        // before initEvent, which attaches listeners to the views it looks up.
        receiveData();
        initGUI();
        initEvent();
        // The ad list is loaded before displayData so its first two entries can sit around the
        // title.
        if (AppSharedPreferences.getConstant(mActivity).getString("ad_status").equals("1")) {
            adList = DataManager.getInstance(mActivity).getAdList();
            initAd();
        }

        if (isPushed) {
            getData(true);
        } else {
            displayData();
        }
    }

    private void initAd() {
    }

    private void receiveData() {
        // Missing extra defaults to false, giving the non-pushed flow.
        isPushed = getIntent().getBooleanExtra("is_pushed", false);
        mNews = (News) getIntent().getSerializableExtra("data");
    }

    private void initGUI() {
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        txtMediaListTitle = (KHMoulTextView) findViewById(R.id.txt_media_list_title);
        content = (FrameLayout) findViewById(R.id.content);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
        infoView = (InfoView) findViewById(R.id.info_view);

        layoutPlayer = (LinearLayout) findViewById(R.id.layout_player);
        imgStation = (ImageView) findViewById(R.id.img_station);
        txtName = (KHBTextView) findViewById(R.id.txt_name);
        txtPlayerTitle = (KHTextView) findViewById(R.id.txt_player_title);

        buttons = (LinearLayout) findViewById(R.id.buttons);
        btnPrevious = (ImageButton) findViewById(R.id.img_prev);
        btnPlay = (ImageButton) findViewById(R.id.img_play);
        btnNext = (ImageButton) findViewById(R.id.img_next);

        layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsDetailListAdapter(mActivity);
        recyclerView.setAdapter(adapter);

        layoutPlayer.setVisibility(View.GONE);


    }

    private void initEvent() {
        btnBack.setOnClickListener(onClickListener);
        btnNext.setOnClickListener(onClickListener);
        btnPrevious.setOnClickListener(onClickListener);
        btnPlay.setOnClickListener(onClickListener);
    }

    /**
     * Only btnBack has a branch here; clicks from the other three buttons pass through without
     * effect.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == btnBack){
                onBackPressed();
            }
        }
    };

    /**
     * isShowLoading picks the full-screen loader: true for pushed launches, false when the header
     * is already shown and the adapter shows its own loading row. The result comes back through
     * onResponseListener.
     */
    private void getData(boolean isShowLoading) {
        infoView.showLoading(isShowLoading);
        NewsManager.getInstance(mActivity).getNewsDetail(onResponseListener, mNews.getId());
    }

    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean isSuccess) {
            // Both loaders are cleared first, whichever mode started the request.
            infoView.hide();
            adapter.showLoading(false);
            if (isSuccess) {
                // The callback carries only a flag, so the parsed detail is read back from the
                // manager's stored state.
                mNewsDetail = NewsManager.getInstance(mActivity).getNewsDetail();
                if (mNewsDetail != null) {
                    // Pushed launches have nothing on screen yet and need the full list; otherwise
                    // only the body is appended under the existing header.
                    if (isPushed) {
                        displayFullData();
                    } else {
                        displayMoreData();
                    }
                } else {
                    infoView.showInfo("Content Not Found!");
                }
            } else {
                // In the non-pushed case a failure leaves the shown image and title in place with
                // no message.
                if(isPushed) {
                    infoView.showInfo("Content Not Found!");
                }
            }
        }
    };

    private void displayData() {
        infoView.hide();
        List<ItemDetail> itemDetailList = new ArrayList<>();
        itemDetailList.add(new NewsImage(mNews.getImage(), 0));
        // Ad slots: adList[0] between image and title, adList[1] after the title, adList[2] at the
        // end of the body in getContent. With two ads the list is image, ad, title, ad.
        if (adList.size() > 0) {
            itemDetailList.add(new NewsAd(adList.get(0)));
        }
        itemDetailList.add(new NewsTitle(mNews.getTitle(), mNews.getDate(), mNews.getLink(), mNews.getCategory()));
        if (adList.size() > 1) {
            itemDetailList.add(new NewsAd(adList.get(1)));
        }
        adapter.setData(itemDetailList);

        // The header renders right away from the intent's News, and the adapter shows a loading
        // row until the body arrives.
        adapter.showLoading(true);
        getData(false);
    }

    private void displayMoreData() {
        adapter.updateData(getContent());
    }

    /**
     * No header ads are added here, so in pushed mode only the index 2 ad from getContent can
     * appear.
     */
    private void displayFullData() {
        infoView.hide();
        List<ItemDetail> itemDetailList = new ArrayList<>();
        itemDetailList.add(new NewsImage(mNewsDetail.getImage(), 0));
        itemDetailList.add(new NewsTitle(mNewsDetail.getTitle(), mNewsDetail.getDate(), mNewsDetail.getLink(), mNewsDetail.getCategory()));
        itemDetailList.addAll(getContent());

        adapter.setData(itemDetailList);
    }

    /**
     * Converts the HTML body into items in document order: paragraphs become text, video links
     * become video items, and image markers become images taken in order from getImages().
     */
    private List<ItemDetail> getContent() {
        List<ItemDetail> contents = new ArrayList<>();
        // Image tags are replaced by a marker so images can be placed between the paragraphs
        String[] lineContent = mNewsDetail.getContent()
                .replaceAll("(?i)<img[^>]+?src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>", "SSSSS_TAG_IMAGE_SSSSS")
                .split("SSSSS");
        // For a body "<p>A</p><img src='x'><p>B</p>" the segments above are "<p>A</p>",
        // "_TAG_IMAGE_" and "<p>B</p>"; lines collects each paragraph with its outer p tags and
        // "<br />" removed.
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < lineContent.length; i++) {
            // The video and non-video branches apply identical steps.
            if (mNewsDetail.getType().equalsIgnoreCase("video")) {
                // Splitting at "</p><p>" boundaries leaves the first piece with a leading <p> and
                // the last with a trailing </p>, which the checks below strip.
                String[] parts = lineContent[i].split("</p>\\s*<p>");
                for (int j = 0; j < parts.length; j++) {
                    String text = Jsoup.parse(parts[j]).text();
                    String part = parts[j].trim();
                    // Pieces whose visible text is empty, such as "<p></p>" or whitespace between
                    // tags, are dropped.
                    if(text.equalsIgnoreCase("")){
                        continue;
                    }
                    if (part.startsWith("<p>")) {
                        part = part.replaceFirst("<p>", "");
                    }
                    if (part.endsWith("</p>")) {
                        // replace removes every "</p>" in the piece, not only the trailing one.
                        part = part.replace("</p>", "");
                    }
                    lines.add(part.replaceAll("<br />", ""));
                }
            } else {
                String[] parts = lineContent[i].split("</p>\\s*<p>");
                for (int j = 0; j < parts.length; j++) {
                    String text = Jsoup.parse(parts[j]).text();
                    String part = parts[j].trim();
                    if(text.equalsIgnoreCase("")){
                        continue;
                    }
                    if (part.startsWith("<p>")) {
                        part = part.replaceFirst("<p>", "");
                    }
                    if (part.endsWith("</p>")) {
                        part = part.replace("</p>", "");
                    }
                    lines.add(part.replaceAll("<br />", ""));
                }
            }
        }

        // count walks getImages() in marker order, so the n-th image tag takes the n-th image;
        // getImages() must hold at least as many entries as there are markers.
        int count = 0;
        for (int i = 0; i < lines.size(); i++) {
            String text = Jsoup.parse(lines.get(i)).text();
            // A marker segment has no tags, so its parsed text is exactly _TAG_IMAGE_.
            if (text.equalsIgnoreCase("_TAG_IMAGE_")) {
                contents.add(new NewsImage(mNewsDetail.getImages().get(count), 0));
                count++;
            } else {
                // A line whose plain text is a Facebook or YouTube video link becomes a video item
                // built from that text; any other line keeps its raw HTML for the content item.
                if (AppUtil.isFacebookVideos(text)) {
                    contents.add(new NewsVideo(text));
                } else {
                    if (AppUtil.isYouTubeVideo(text)) {
                        contents.add(new NewsVideo(text));
                    } else {
                        contents.add(new NewsContent(lines.get(i)));
                    }
                }
            }
        }

        // The third ad, if present, always closes the body.
        if (adList.size() > 2) {
            contents.add(new NewsAd(adList.get(2)));
        }

        return contents;
    }

    @Override
    public void onBackPressed() {
        // While a loaded interstitial exists, back shows the ad instead of leaving;
        // super.onBackPressed runs only when no ad is ready. btnBack routes through here as well.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

}

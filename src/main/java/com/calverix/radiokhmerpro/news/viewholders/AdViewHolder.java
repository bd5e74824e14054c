package com.calverix.radiokhmerpro.news.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.calverix.radiokhmerpro.news.models.detail.NewsAd;

/**
 * Row holding a banner ad. The item view must be a LinearLayout, or the constructor's cast throws.
 */
public class AdViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout layout;
    private Context context;
    private AdView mFAdViewTop = null;

    public AdViewHolder(View itemView, Context context) {
        super(itemView);
        layout = (LinearLayout) itemView;
        this.context = context;
    }

    /**
     * Each bind destroys the earlier AdView, builds a fresh one and drops earlier children, so a
     * recycled row never shows two banners.
     */
    public void loadAd(NewsAd newsAd) {
        AdSettings.addTestDevice("");
        if (mFAdViewTop != null) {
            mFAdViewTop.destroy();
        }
        // Replace the item's content with a new banner ad view
        mFAdViewTop = new AdView(context, newsAd.getUrl(), AdSize.BANNER_HEIGHT_50);

        layout.removeAllViews();
        layout.addView(mFAdViewTop);

        // Request an ad
        mFAdViewTop.loadAd();
    }
}

/*
 * Shows one news article as a RecyclerView list of mixed rows: title, image, text content,
 * embedded video and ad. getItemViewType turns each ItemDetail's flags into an integer type, and
 * onCreateViewHolder inflates the layout for that type. onBindViewHolder then picks the branch by
 * the holder's class and casts the item at that position to the matching detail model. setData
 * replaces the rows, updateData appends rows, and showLoading switches a progress bar that only a
 * title row in the last position can show.
 */
package com.calverix.radiokhmerpro.news.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calverix.radiokhmerpro.R;
import com.calverix.radiokhmerpro.base.BaseAdapter;
import com.calverix.radiokhmerpro.news.models.ItemDetail;
import com.calverix.radiokhmerpro.news.models.detail.NewsAd;
import com.calverix.radiokhmerpro.news.models.detail.NewsContent;
import com.calverix.radiokhmerpro.news.models.detail.NewsImage;
import com.calverix.radiokhmerpro.news.models.detail.NewsTitle;
import com.calverix.radiokhmerpro.news.models.detail.NewsVideo;
import com.calverix.radiokhmerpro.news.viewholders.AdViewHolder;
import com.calverix.radiokhmerpro.news.viewholders.ContentViewHolder;
import com.calverix.radiokhmerpro.news.viewholders.ImageViewHolder;
import com.calverix.radiokhmerpro.news.viewholders.TitleViewHolder;
import com.calverix.radiokhmerpro.news.viewholders.VideoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailListAdapter extends BaseAdapter {

    /**
     * Adapter-owned list; setData and updateData copy the caller's elements into it rather than
     * keeping the caller's list.
     */
    private List<ItemDetail> itemList;

    /**
     * Read only while binding a title row at the last position.
     */
    private boolean showLoading;

    /**
     * Type codes 1 to 5 are assigned in the constructor, and getItemViewType and
     * onCreateViewHolder must agree on them.
     */
    private int VIEW_TYPE_IMAGE;
    private int VIEW_TYPE_TITLE;
    private int VIEW_TYPE_CONTENT;
    private int VIEW_TYPE_VIDEO;
    private int VIEW_TYPE_AD;

    public NewsDetailListAdapter(Activity activity) {
        super(activity);
        this.itemList = new ArrayList<>();
        this.showLoading = false;
        VIEW_TYPE_IMAGE = 1;
        VIEW_TYPE_TITLE = 2;
        VIEW_TYPE_CONTENT = 3;
        VIEW_TYPE_VIDEO = 4;
        VIEW_TYPE_AD = 5;
    }

    public void setData(List<ItemDetail> items) {
        itemList.clear();
        itemList.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * currentSize is taken before addAll so the inserted range starts at the old end; with 4 rows
     * and 3 new items, positions 4 to 6 are reported as inserted.
     */
    public void updateData(List<ItemDetail> items) {
        int currentSize = itemList.size();

        itemList.addAll(items);

        notifyItemRangeInserted(currentSize, items.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Types are tested in this order, and the final else inflates the video layout for
        // VIEW_TYPE_VIDEO and for any value not matched above.
        if (viewType == VIEW_TYPE_AD) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.news_item_ad, viewGroup, false);

            return new AdViewHolder(view, mActivity);
        } else if (viewType == VIEW_TYPE_CONTENT) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.news_item_content, viewGroup, false);

            return new ContentViewHolder(view);
        } else if (viewType == VIEW_TYPE_TITLE) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.news_item_title, viewGroup, false);

            return new TitleViewHolder(view);
        } else if (viewType == VIEW_TYPE_IMAGE) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.news_item_image, viewGroup, false);

            return new ImageViewHolder(view);
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.news_item_video, viewGroup, false);

            return new VideoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The branch follows the holder's class, so each cast assumes the item at i really is the
        // model for that holder, which holds as long as the item's flags in getItemViewType match
        // its concrete class.
        if (viewHolder instanceof TitleViewHolder) {
            final NewsTitle news = (NewsTitle) itemList.get(i);

            TitleViewHolder newsViewHolder = (TitleViewHolder) viewHolder;
            newsViewHolder.txtTitle.setText(news.getTitle());
            newsViewHolder.txtDate.setText(news.getDate());
            newsViewHolder.txtCategory.setText(news.getCategory());

            // The bar is visible only for the last row while loading, and every other path sets
            // GONE explicitly because a recycled holder may still be VISIBLE from an earlier bind.
            if (i == itemList.size() - 1) {
                if (showLoading) {
                    newsViewHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    newsViewHolder.progressBar.setVisibility(View.GONE);
                }
            } else {
                newsViewHolder.progressBar.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind so it shares the title item now bound, not the
            // one from a recycled position.
            newsViewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTextUrl(news);
                }
            });
        } else if (viewHolder instanceof ImageViewHolder) {

            final NewsImage image = (NewsImage) itemList.get(i);

            ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
            Glide.with(mActivity)
                    .setDefaultRequestOptions(new RequestOptions())
                    .load(image.getImage())
                    .into(imageViewHolder.imgNews);

        } else if (viewHolder instanceof ContentViewHolder) {
            final NewsContent content = (NewsContent) itemList.get(i);

            ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
            contentViewHolder.txtContent.setText(content.getContent());
        } else if (viewHolder instanceof AdViewHolder) {
            final NewsAd ad = (NewsAd) itemList.get(i);

            AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
            adViewHolder.loadAd(ad);
        } else if (viewHolder instanceof VideoViewHolder) {
            final NewsVideo video = (NewsVideo) itemList.get(i);

            VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
            // JavaScript is switched on before loadUrl so that the page is loaded with that
            // setting already in place.
            videoViewHolder.videoView.getSettings().setJavaScriptEnabled(true);
            videoViewHolder.videoView.loadUrl(video.getUrl());
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When more than one flag is true, the first match wins: video, then content, image,
        // title; an item with none of these flags becomes an ad row.
        if (itemList.get(position).isVideo()) {
            return VIEW_TYPE_VIDEO;
        } else if (itemList.get(position).isContent()) {
            return VIEW_TYPE_CONTENT;
        } else if (itemList.get(position).isImage()) {
            return VIEW_TYPE_IMAGE;
        } else if (itemList.get(position).isTitle()) {
            return VIEW_TYPE_TITLE;
        } else {
            return VIEW_TYPE_AD;
        }
    }

    /**
     * Only the last position is rebound, because that is the only row whose progress bar depends
     * on showLoading.
     */
    public void showLoading(boolean show) {
        showLoading = show;

        notifyItemChanged(itemList.size() - 1);
    }

    /**
     * Builds a plain-text ACTION_SEND intent that carries the title as subject and the link as
     * body. The flag asks that the launched share activity be cleared from this task when the task
     * is reset.
     */
    private void shareTextUrl(NewsTitle data) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
        share.putExtra(Intent.EXTRA_TEXT, data.getLink());

        // Wrapping the intent in a chooser makes the system show the app picker, titled "Share
        // to", on every share.
        mActivity.startActivity(Intent.createChooser(share, "Share to"));
    }

}

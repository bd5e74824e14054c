/*
 * Shows a feed of news headlines in a RecyclerView, one layout per row, and opens the detail
 * screen when a row is tapped. setData replaces the feed and updateData appends a page, and
 * showLoading toggles a progress bar on the last row while more is fetched. Each bind fills title,
 * date and category, and loads the image with Glide only when the item has one.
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
import com.calverix.radiokhmerpro.news.activities.NewsDetailActivity;
import com.calverix.radiokhmerpro.news.models.Item;
import com.calverix.radiokhmerpro.news.models.News;
import com.calverix.radiokhmerpro.news.viewholders.NewsViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private List<Item> itemList;

    private boolean showLoading;

    public NewsListAdapter(Activity activity) {
        super(activity);
        this.itemList = new ArrayList<>();
        this.showLoading = false;
    }

    public void setData(List<Item> items) {
        itemList.clear();
        itemList.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * Appends after the current end; with 10 rows and 5 new items, positions 10 to 14 are reported
     * as inserted.
     */
    public void updateData(List<Item> items) {
        int currentSize = itemList.size();

        itemList.addAll(items);

        notifyItemRangeInserted(currentSize, items.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // There is one row layout, so no getItemViewType override is needed and the viewType
        // argument is not read.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.news_item_news, viewGroup, false);

        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder this adapter creates is a NewsViewHolder, so this check passes for each of
        // them.
        if (viewHolder instanceof NewsViewHolder) {
            final News news = (News) itemList.get(i);

            NewsViewHolder newsViewHolder = (NewsViewHolder) viewHolder;
            newsViewHolder.txtTitle.setText(news.getTitle());
            newsViewHolder.txtDate.setText(news.getDate());
            newsViewHolder.txtCategory.setText(news.getCategory());

            // An empty image string hides the whole image area, and visibility is set in both
            // branches because recycled rows keep their last state.
            if (news.getImage().equalsIgnoreCase("")) {
                newsViewHolder.layoutImage.setVisibility(View.GONE);
            } else {
                newsViewHolder.layoutImage.setVisibility(View.VISIBLE);

                Glide.with(mActivity)
                        .setDefaultRequestOptions(new RequestOptions())
                        .load(news.getImage())
                        .into(newsViewHolder.imgNews);
            }

            // The bar appears only on the last row while loading; all other rows reset it to GONE.
            if (i == itemList.size() - 1) {
                if (showLoading) {
                    newsViewHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    newsViewHolder.progressBar.setVisibility(View.GONE);
                }
            } else {
                newsViewHolder.progressBar.setVisibility(View.GONE);
            }

            // A tap opens NewsDetailActivity with "is_pushed" false and the News object under
            // "data". For putExtra to accept it, News must be Serializable or Parcelable.
            newsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(mActivity, NewsDetailActivity.class);
                    in.putExtra("is_pushed", false);
                    in.putExtra("data", news);
                    mActivity.startActivity(in);
                    // Called right after startActivity so the new screen runs the enter animation
                    // while the list screen holds.
                    mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void showLoading(boolean show) {
        showLoading = show;

        notifyItemChanged(itemList.size() - 1);
    }

}

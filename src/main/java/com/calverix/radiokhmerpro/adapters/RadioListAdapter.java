/*
 * Binds Stations into item_radio rows in one of two modes fixed at construction. In media mode,
 * tapping a row replaces DataManager's shared play queue with this adapter's whole list, sets
 * playPos to the row and sends PlayerService a play intent. While DataManager.isLoading is set,
 * the row at playPos shows a spinner. Otherwise, tapping opens MediaListActivity for the station,
 * passing the Types and an is_live flag taken from the station's type string. Station images load
 * through Glide with the launcher icon as placeholder and error image.
 */
package com.calverix.radiokhmerpro.adapters;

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
import com.calverix.radiokhmerpro.data.DataManager;
import com.calverix.radiokhmerpro.models.Stations;
import com.calverix.radiokhmerpro.models.Types;
import com.calverix.radiokhmerpro.services.PlayerService;
import com.calverix.radiokhmerpro.ui.home.MediaListActivity;
import com.calverix.radiokhmerpro.ui.viewholders.RadioViewHolder;

import java.util.List;

public class RadioListAdapter extends RecyclerView.Adapter<RadioViewHolder> {

    /**
     * Held by reference; in media mode a tap copies its current contents into
     * DataManager.arrayList_play.
     */
    private List<Stations> stationsList;
    private Activity mActivity;
    private Types types;
    /**
     * Chooses which of the two binding branches runs, for every row.
     */
    private boolean isMedia = false;

    public RadioListAdapter(Activity activity, List<Stations> stations, Types types, boolean isMedia){
        this.mActivity = activity;
        this.stationsList = stations;
        this.types = types;
        this.isMedia = isMedia;
    }

    @NonNull
    @Override
    public RadioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_radio, parent, false);
        return new RadioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RadioViewHolder holder, int position) {

        Stations stations = stationsList.get(position);

        // The launcher icon shows while the image loads and stays if the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher);

        // The image URL is trimmed before loading.
        Glide.with(mActivity)
                .setDefaultRequestOptions(options)
                .load(stations.getImage().trim())
                .into(holder.imgStation);

        // Media rows show title above name and always show a status label.
        if(isMedia) {

            holder.txtStation.setText(stations.getTitle());
            holder.txtTitle.setText(stations.getName());
            holder.txtStatus.setVisibility(View.VISIBLE);
            // Here only a type equal to "live" (any case) reads Live and everything else reads
            // Podcast. The non-media branch below inverts this: only "podcast" reads Podcast.
            if (stations.getType().equalsIgnoreCase("live")) {
                holder.txtStatus.setText("Live");
            } else {
                holder.txtStatus.setText("Podcast");
            }

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The rebind requested here runs on a later layout pass, after playPos is set
                    // to this row further down. The spinner check then passes for this row.
                    if(PlayerService.isFacebookVideos(stations.getLink())){
                        DataManager.isLoading = true;
                        notifyItemChanged(position);
                    }

                    // Set together with the queue replacement below.
                    DataManager.isNewAdded = true;

                    // Clearing before addAll keeps the queue in the same order as the rows, so
                    // playPos indexes it directly. For example, tapping the third row sets playPos
                    // to 2.
                    DataManager.arrayList_play.clear();
                    DataManager.arrayList_play.addAll(stationsList);
                    DataManager.playPos = position;

                    // The intent carries no extras. Only the DataManager fields set above identify
                    // what to play.
                    Intent intent = new Intent(mActivity, PlayerService.class);
                    intent.setAction("action.ACTION_PLAY");
                    mActivity.startService(intent);
                }
            });

            // Holders are recycled, so every bind sets the spinner explicitly. Only the row whose
            // position equals playPos shows it, and only while isLoading holds.
            if(position == DataManager.playPos && DataManager.isLoading) {
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }

        }else{
            // Non-media rows never show the spinner.
            holder.progressBar.setVisibility(View.GONE);
            holder.txtStation.setText(stations.getName());
            if (stations.getType().equalsIgnoreCase("podcast")) {
                holder.txtStatus.setText("Podcast");
            } else {
                holder.txtStatus.setText("Live");
            }

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The type is trimmed and compared ignoring case. "1" and "2" both open with
                    // is_live true, and "2" also passes position 1. Any other value opens with
                    // is_live false.
                    if(stations.getType().trim().equalsIgnoreCase("1")) {
                        Intent intent = new Intent(mActivity, MediaListActivity.class);
                        intent.putExtra("stations", stations);
                        intent.putExtra("types", types);
                        intent.putExtra("is_live", true);
                        mActivity.startActivity(intent);
                        // Called right after startActivity so the enter and hold animations apply
                        // to this transition.
                        mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
                    }else if(stations.getType().trim().equalsIgnoreCase("2")){
                        Intent intent = new Intent(mActivity, MediaListActivity.class);
                        intent.putExtra("stations", stations);
                        intent.putExtra("types", types);
                        intent.putExtra("is_live", true);
                        intent.putExtra("position", 1);
                        mActivity.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
                    }else{
                        Intent intent = new Intent(mActivity, MediaListActivity.class);
                        intent.putExtra("stations", stations);
                        intent.putExtra("types", types);
                        intent.putExtra("is_live", false);
                        mActivity.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return stationsList.size();
    }


}

/*
 * Binds Stations into item_tv rows that show a name and a Glide-loaded image. A tap opens a player
 * activity chosen per station. ATVPlayerActivity gets stations whose external flag is "1" or whose
 * URL ends in ".ts"; every other station goes to TVPlayerActivity. Both receive the station under
 * the "stations" extra.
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
import com.calverix.radiokhmerpro.models.Stations;
import com.calverix.radiokhmerpro.models.Types;
import com.calverix.radiokhmerpro.ui.home.ATVPlayerActivity;
import com.calverix.radiokhmerpro.ui.home.TVPlayerActivity;
import com.calverix.radiokhmerpro.ui.viewholders.TVViewHolder;

import java.util.List;

public class TVListAdapter extends RecyclerView.Adapter<TVViewHolder> {

    private List<Stations> stationsList;
    private Activity mActivity;
    private Types types;
    private boolean isMedia = false;

    public TVListAdapter(Activity activity, List<Stations> stations, Types types, boolean isMedia){
        this.mActivity = activity;
        this.stationsList = stations;
        this.types = types;
        this.isMedia = isMedia;
    }

    @NonNull
    @Override
    public TVViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_tv, parent, false);
        return new TVViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TVViewHolder holder, int position) {

        Stations stations = stationsList.get(position);

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher);

        // The launcher icon is used as both placeholder and error image; the image URL is trimmed
        // first.
        Glide.with(mActivity)
                .setDefaultRequestOptions(options)
                .load(stations.getImage().trim())
                .into(holder.imgStation);

        holder.txtStation.setText(stations.getName());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read at tap time from the station bound to this row.
                String url = stations.getUrl();

                // The external flag is checked first and ignores case. A station with external "1"
                // and a URL ending in .m3u8 still opens ATVPlayerActivity.
                if(stations.getExternal().equalsIgnoreCase("1")){

                    Intent intent = new Intent(mActivity, ATVPlayerActivity.class);
                    intent.putExtra("stations", stations);
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);

                }else if (url.endsWith(".ts")) {

                    Intent intent = new Intent(mActivity, ATVPlayerActivity.class);
                    intent.putExtra("stations", stations);
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);

                } else {

                    // The default player, used when external is not "1" and the URL does not end
                    // in ".ts". An example is external "0" with a URL ending in .m3u8.
                    Intent intent = new Intent(mActivity, TVPlayerActivity.class);
                    intent.putExtra("stations", stations);
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);

                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return stationsList.size();
    }


}

/*
 * Shows one screen of audio entries in a vertical list: a category's stations, a live list, or one
 * station's media, chosen by the arguments passed to newInstance. onCreate reads those arguments
 * and onCreateView finds the views before getData runs. getData either binds the live lists at
 * once or asks DataManager to fetch data with onResponseListener. That listener binds on success,
 * or falls back to a local read reported to onLocalResponseListener. bindDataToList takes the
 * matching list from the DataManager singleton, and update later redraws the row at
 * DataManager.playPos.
 */
package com.calverix.radiokhmerpro.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverix.radiokhmerpro.R;
import com.calverix.radiokhmerpro.adapters.RadioListAdapter;
import com.calverix.radiokhmerpro.data.DataManager;
import com.calverix.radiokhmerpro.interfaces.OnResponseListener;
import com.calverix.radiokhmerpro.models.Stations;
import com.calverix.radiokhmerpro.models.Types;
import com.calverix.radiokhmerpro.ui.views.InfoView;

import java.util.List;

public class RadioFragment extends Fragment {
    private Activity                    mActivity;
    private Types                       types;
    private Stations                    stations;
    /**
     * List given to the adapter, taken from one of DataManager's lists rather than built here.
     */
    private List<Stations>              stationsList;
    /**
     * Only matters when stations is set: true picks a live list, false picks the station's media.
     */
    private boolean                     isLiveStations;
    private View                        root;
    private InfoView                    infoView;
    private LinearLayoutManager         manager;
    private RecyclerView                recyclerView;
    private RadioListAdapter            adapter;
    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean isSuccess) {
            // Loading is hidden before branching, so a fallback read runs without the indicator.
            // On failure the local read reports to onLocalResponseListener, which ends there.
            infoView.hide();
            if (isSuccess) {
                bindDataToList();
            } else {
                if (stations == null) {
                    DataManager.getInstance(mActivity).getStationFromLocal(onLocalResponseListener, types.getId());
                } else {
                    DataManager.getInstance(mActivity).getMediaFromLocal(onLocalResponseListener, stations);
                }
            }
        }
    };

    /**
     * Last step of the chain: a failed local read shows "Error!" in the info view and nothing is
     * retried.
     */
    private OnResponseListener onLocalResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean isSuccess) {
            if (isSuccess)
                bindDataToList();
            else
                infoView.showInfo("Error!");
        }
    };

    /**
     * A null stations means a category listing driven by types. A non-null stations means its
     * media, or a live list when isLiveStations is true. The values go in the arguments bundle, so
     * they are there again when the fragment is recreated.
     */
    public static RadioFragment newInstance(Types types, Stations stations, boolean isLiveStations) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("types", types);
        bundle.putSerializable("stations", stations);
        bundle.putBoolean("is_live", isLiveStations);

        RadioFragment fragment = new RadioFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Without arguments the three fields stay null and false; newInstance always puts all
        // three.
        if (getArguments() != null) {
            types         = (Types) getArguments().getSerializable("types");
            stations      = (Stations) getArguments().getSerializable("stations");
            isLiveStations = getArguments().getBoolean("is_live");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_stations, container, false);
        // Views must be found before getData, which shows loading on infoView and may bind the
        // list at once.
        initGUI();
        getData();

        return root;
    }

    private void initGUI() {
        recyclerView        = root.findViewById(R.id.recycler_view);
        infoView            = root.findViewById(R.id.info_view);
    }

    private void bindDataToList() {
        if (stations == null) {
            stationsList = DataManager.getInstance(mActivity).getStationsList();
            // When the type id equals "47", ignoring case, two fixed entries with ids "0" and "-1"
            // go in at positions 0 and 1, ahead of the fetched stations. They are added into the
            // list object DataManager returns.
            if (types.getId().equalsIgnoreCase("47")) {
                stationsList.add(0, new Stations("0", "All Local Radio Live", "", "2", "3", "", "1"));
                stationsList.add(1, new Stations("-1", "International Radio Live", "", "2", "3", "", "2"));
            }

            manager = new LinearLayoutManager(mActivity);
            recyclerView.setLayoutManager(manager);
            // The last flag is false for a category listing and true in both branches below.
            adapter = new RadioListAdapter(mActivity, stationsList, types, false);

        } else {
            if (isLiveStations) {
                 // A type position of 0 picks the live list; any other position picks the
                 // international list.
                 if (types.getPosition() == 0) {
                     stationsList = DataManager.getInstance(mActivity).getLiveStationsList();
                 } else {
                     stationsList = DataManager.getInstance(mActivity).getInterStationsList();
                 }

                 manager = new LinearLayoutManager(mActivity);
                 recyclerView.setLayoutManager(manager);
                 adapter = new RadioListAdapter(mActivity, stationsList, types, true);

            } else {
                stationsList = DataManager.getInstance(mActivity).getMediaList();
                manager = new LinearLayoutManager(mActivity);
                recyclerView.setLayoutManager(manager);
                adapter = new RadioListAdapter(mActivity, stationsList, types, true);
            }
        }

        // A new adapter and layout manager replace the old ones on each bind.
        recyclerView.setAdapter(adapter);
    }

    private void getData() {
        infoView.showLoading();
        if (stations == null) {
            DataManager.getInstance(mActivity).getStationsByType(onResponseListener, types.getId());
        } else {
            if (isLiveStations) {
                // The live lists are already held by DataManager, so no request is made: loading
                // is hidden and the list is bound at once.
                infoView.hide();
                bindDataToList();
            } else {
                // The station itself is passed, and its media arrive through onResponseListener.
                DataManager.getInstance(mActivity).getMedia(onResponseListener, stations);
            }
        }
    }

    /**
     * Redraws only the playing row. With playPos 5 and 8 items, row 5 is refreshed. With playPos 5
     * and 3 items, or playPos -1, nothing changes. It does nothing before the first bind, while
     * adapter is still null.
     */
    public void update() {
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            if (DataManager.playPos != -1) {
                if (DataManager.playPos < itemCount)
                    adapter.notifyItemChanged(DataManager.playPos);
            }
        }
    }
}

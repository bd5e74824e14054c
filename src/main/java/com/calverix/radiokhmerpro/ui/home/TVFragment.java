/*
 * Shows TV entries in a three-column grid: a category's channels, a live list, or one station's
 * media, chosen by the arguments passed to newInstance. onCreate reads those arguments, and
 * onCreateView finds the views before getData starts loading. A remote fetch through DataManager
 * reports to onResponseListener, which binds on success or falls back to a local read handled by
 * onLocalResponseListener. The live lists need no fetch and are bound straight away. Each bind
 * reads the chosen list from the DataManager singleton and hands it to a new TVListAdapter.
 */
package com.calverix.radiokhmerpro.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverix.radiokhmerpro.R;
import com.calverix.radiokhmerpro.adapters.TVListAdapter;
import com.calverix.radiokhmerpro.data.DataManager;
import com.calverix.radiokhmerpro.interfaces.OnResponseListener;
import com.calverix.radiokhmerpro.models.Stations;
import com.calverix.radiokhmerpro.models.Types;
import com.calverix.radiokhmerpro.ui.views.InfoView;

import java.util.List;

public class TVFragment extends Fragment {
    private Activity                        mActivity;
    private Types                           types;
    private Stations                        stations;
    /**
     * List shown in the grid, taken from one of DataManager's lists.
     */
    private List<Stations>                  stationsList;
    /**
     * Read only when stations is set; true selects a live list instead of the station's media.
     */
    private boolean                         isLiveStations;
    private View                            root;
    private InfoView                        infoView;
    private GridLayoutManager               manager;
    private RecyclerView                    recyclerView;
    private TVListAdapter                   adapter;
    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean isSuccess) {
            // Loading is hidden before branching. A failed request falls back to local data,
            // whose result onLocalResponseListener handles.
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
     * Ends the fallback: a failed local read leaves "Error!" in the info view.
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
     * Null stations lists the category in types; otherwise the station's media or, with
     * isLiveStations, a live list. The arguments bundle keeps these across recreation.
     */
    public static TVFragment newInstance(Types types, Stations stations, boolean isLiveStations) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("types", types);
        bundle.putSerializable("stations", stations);
        bundle.putBoolean("is_live", isLiveStations);

        TVFragment fragment = new TVFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // newInstance always fills all three keys; without arguments the fields stay null and
        // false.
        if (getArguments() != null) {
            types         = (Types) getArguments().getSerializable("types");
            stations      = (Stations) getArguments().getSerializable("stations");
            isLiveStations = getArguments().getBoolean("is_live");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_stations, container, false);
        // initGUI must run first because getData uses infoView and may bind to recyclerView at
        // once.
        initGUI();
        getData();

        return root;
    }

    private void initGUI() {
        recyclerView        = root.findViewById(R.id.recycler_view);
        infoView            = root.findViewById(R.id.info_view);
    }

    /**
     * The list is read as the arguments chose: the category's stations, a live list (position 0
     * local, else international) or the station's media. The adapter is rebuilt on every call.
     */
    private void bindDataToList() {
        if (stations == null) {
            stationsList = DataManager.getInstance(mActivity).getStationsList();
        } else if (isLiveStations) {
            if (types.getPosition() == 0) {
                stationsList = DataManager.getInstance(mActivity).getLiveStationsList();
            } else {
                stationsList = DataManager.getInstance(mActivity).getInterStationsList();
            }
        } else {
            stationsList = DataManager.getInstance(mActivity).getMediaList();
        }
        // Three items per row. Every branch passes false to the adapter, whereas the radio list
        // passes true for live and media lists.
        manager = new GridLayoutManager(mActivity,3);
        recyclerView.setLayoutManager(manager);
        adapter = new TVListAdapter(mActivity, stationsList, types, false);
        recyclerView.setAdapter(adapter);
    }

    private void getData() {
        infoView.showLoading();
        // A category fetch is keyed by the type id, so types must be set on this path.
        if (stations == null) {
            DataManager.getInstance(mActivity).getStationsByType(onResponseListener, types.getId());
        } else {
            if (isLiveStations) {
                // Live lists need no fetch, so loading is hidden and the grid is filled at once.
                infoView.hide();
                bindDataToList();
            } else {
                DataManager.getInstance(mActivity).getMedia(onResponseListener, stations);
            }
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of news for the Types passed through newInstance. getData
 * asks the NewsManager singleton for page `page` of that Types id, and onResponseListener clears
 * every loading indicator before acting. On success, displayData copies the manager's list into
 * the adapter, replacing the rows on page 1 and appending them otherwise, then advances `page`. A
 * failed first page falls back to the manager's local copy through onLocalResponseListener.
 * isLoading and isNoMoreData gate the swipe refresh and the scroll-triggered loads so that only
 * one request runs at a time.
 */
package com.calverix.radiokhmerpro.news.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calverix.radiokhmerpro.R;
import com.calverix.radiokhmerpro.base.BaseFragment;
import com.calverix.radiokhmerpro.interfaces.OnResponseListener;
import com.calverix.radiokhmerpro.models.Types;
import com.calverix.radiokhmerpro.news.adapters.NewsListAdapter;
import com.calverix.radiokhmerpro.news.data.NewsManager;
import com.calverix.radiokhmerpro.ui.views.InfoView;
import com.calverix.radiokhmerpro.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends BaseFragment {
    private View rootView;
    private InfoView infoView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private String TAG = getClass().getSimpleName();
    private Types types;

    private NewsListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set in getData and cleared only when a network response arrives, so refresh and scroll skip
     * new requests while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Set once a page holds fewer than 10 items, which stops scroll loading until a refresh or a
     * new view resets it.
     */
    private boolean isNoMoreData = false;
    /**
     * Next page to request; it starts at 1 and advances after each displayed page.
     */
    private int page = 1;

    /**
     * onCreate reads the "types" key stored here, so the fragment should be created through this
     * method.
     */
    public static NewsListFragment newInstance(Types types) {
        Bundle args = new Bundle();
        args.putSerializable("types", types);

        NewsListFragment fragment = new NewsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        types = (Types) getArguments().getSerializable("types");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.news_fragment_news_list, container, false);
        initGUI();
        initEvent();
        // A new view has a new, empty adapter, so its list starts again at page 1.
        page = 1;
        isNoMoreData = false;
        getData(true);
        return rootView;
    }

    void initGUI() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        infoView = (InfoView) rootView.findViewById(R.id.info_view);

        adapter = new NewsListAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mActivity);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    void initEvent() {
        refreshLayout.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Refresh and scroll pass false because they show their own indicator, either the swipe
     * spinner or the adapter's loading row.
     */
    void getData(boolean isShowLoading) {
        infoView.showLoading(isShowLoading);
        isLoading = true;
        NewsManager.getInstance(mActivity).getNews(onResponseListener, types.getId(), page);
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A request is already running, so only the spinner is stopped and the pending
            // response still updates the list.
            if (isLoading) {
                refreshLayout.setRefreshing(false);
            } else {
                // With page back at 1, displayData replaces the rows instead of appending to them.
                page = 1;
                isNoMoreData = false;
                getData(false);
            }
        }
    };

    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean isSuccess) {
            refreshLayout.setRefreshing(false);
            isLoading = false;
            infoView.hide();
            adapter.showLoading(false);
            if (isSuccess) {
                displayData();
            } else {
                // Fall back to cached news when the first page cannot be loaded
                if (page == 1) {
                    // A failure on a later page leaves `page` unchanged and isLoading false, so
                    // the next scroll to the bottom retries the same page.
                    NewsManager.getInstance(mActivity).getNewsFromLocal(onLocalResponseListener, types.getId());
                }
            }
        }
    };

    private OnResponseListener onLocalResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean isSuccess) {
            // Runs after the network listener has already cleared the loading state, so only the
            // outcome is handled here.
            if (isSuccess)
                displayData();
            else
                infoView.showInfo("Error!");
        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int totalItemCount = layoutManager.getItemCount();
            // Example: first visible position 15 plus 5 attached children gives 20, which equals a
            // total of 20 and triggers a load; the adapter count check stops paging before the
            // first page has arrived.
            int lastVisibleItem = layoutManager.findFirstVisibleItemPosition() + recyclerView.getChildCount();
            if (lastVisibleItem == totalItemCount && adapter.getItemCount() != 0 && !isNoMoreData && !isLoading) {
                // Offline scrolls send no request and show no loading row.
                if (AppUtil.isConnected(mActivity)) {
                    adapter.showLoading(true);
                    getData(false);
                }
            }
        }
    };

    private void displayData() {
        List newsList = NewsManager.getInstance(mActivity).getNewsList();
        // Example: 7 items on page 3 mark the end, so further scrolling requests nothing.
        if (newsList.size() < 10) {
            isNoMoreData = true;
        }
        // The copy gives the adapter its own list, separate from the manager's.
        ArrayList list = new ArrayList<>(newsList);
        if (page == 1) {
            adapter.setData(list);
        } else {
            adapter.updateData(list);
        }
        // Also advances after the cached fallback, so the next scroll asks for page 2.
        page++;
    }
}

/*
 * Holds the hosting Activity for RecyclerView adapters that extend this class, set once through
 * the constructor.
 */
package com.calverix.radiokhmerpro.base;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Activity mActivity;

    public BaseAdapter(Activity activity) {
        mActivity = activity;
    }
}

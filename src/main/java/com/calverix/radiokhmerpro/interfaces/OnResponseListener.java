package com.calverix.radiokhmerpro.interfaces;

/**
 * Callback carrying only whether the request succeeded.
 */
public interface OnResponseListener {
    void onResponded(boolean isSuccess);
}

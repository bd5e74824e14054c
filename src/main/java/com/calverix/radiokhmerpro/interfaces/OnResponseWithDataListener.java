/*
 * Callback that reports a success flag, a message and a string payload.
 */
package com.calverix.radiokhmerpro.interfaces;

public interface OnResponseWithDataListener {
    void onResponded(boolean success, String message, String data);
}

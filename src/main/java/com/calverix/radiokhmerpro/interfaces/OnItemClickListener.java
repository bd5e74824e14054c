package com.calverix.radiokhmerpro.interfaces;

/**
 * Callback for a chosen item, with the object it came from.
 */
public interface OnItemClickListener {
    void OnItemClicked(Object object, Object item);
}

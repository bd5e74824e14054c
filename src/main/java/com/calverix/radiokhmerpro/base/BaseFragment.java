/*
 * Captures the host Activity in onCreate for subclasses, so mActivity stays null until onCreate
 * has run.
 */
package com.calverix.radiokhmerpro.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onCreate(Bundle savedInsatnce) {
        super.onCreate(savedInsatnce);
        mActivity = getActivity();
    }


}

/*
 * Runs Audience Network setup once, when the process creates its Application object and before any
 * activity starts.
 */
package com.calverix.radiokhmerpro.base;

import android.app.Application;

import com.calverix.radiokhmerpro.utils.AudienceNetworkInitializeHelper;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkInitializeHelper.initialize(this);
    }
}

package com.calverix.radiokhmerpro.ui.home;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.calverix.radiokhmerpro.data.DataManager;
import com.calverix.radiokhmerpro.services.PlayerService;
import com.calverix.radiokhmerpro.utils.AppSharedPreferences;

/**
 * Base for the app's screens: the player bar's actions over DataManager.arrayList_play and
 * playPos, and the ad view count.
 */
public class BaseActivity extends AppCompatActivity {

    protected Activity mActivity;

    /**
     * Moves to the item before the current one, staying at the first.
     */
    protected void previous() {
        if (DataManager.arrayList_play.isEmpty())
            return;
        if (DataManager.playPos > 0)
            DataManager.playPos--;
        sendToPlayer("action.ACTION_PLAY");
    }

    /**
     * Pauses what plays, otherwise plays the current item.
     */
    protected void playPause() {
        if (PlayerService.getIsPlayling()) {
            sendToPlayer("action.ACTION_PAUSE");
        } else if (!DataManager.arrayList_play.isEmpty()) {
            sendToPlayer("action.ACTION_PLAY");
        }
    }

    /**
     * Moves to the item after the current one, staying at the last.
     */
    protected void next() {
        if (DataManager.arrayList_play.isEmpty())
            return;
        if (DataManager.playPos < DataManager.arrayList_play.size() - 1)
            DataManager.playPos++;
        sendToPlayer("action.ACTION_PLAY");
    }

    protected void updateAdCount() {
        AppSharedPreferences.getConstant(mActivity).setInt("ad_count", AppSharedPreferences.getConstant(mActivity).getInt("ad_count") + 1);
    }

    private void sendToPlayer(String action) {
        Intent intent = new Intent(this, PlayerService.class);
        intent.setAction(action);
        startService(intent);
    }
}

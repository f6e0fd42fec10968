/*
 * Activity with no screen of its own that sends the music service a pause action and closes right
 * away.
 */
package com.search.music.ui.custom;

import android.content.Intent;
import android.os.Bundle;

import com.search.music.pservices.MusicService;
import com.search.music.ui.base.BaseActivity;
import com.utility.DebugLog;

public class BindServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from starting the service is logged and swallowed.
        try {
            Intent intent = new Intent(getApplicationContext(), MusicService.class);
            intent.setAction(MusicService.ACTION_PAUSE);
            startService(intent);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        // finish runs whether or not the service start succeeded.
        finish();

    }
}

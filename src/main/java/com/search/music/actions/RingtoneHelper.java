/*
 * Sets a Song as the ringtone, first asking for the write-settings permission if it is missing and
 * remembering the song so handleActivityResult can retry once the user comes back.
 */
package com.search.music.actions;

import android.content.Context;
import android.content.Intent;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.models.Song;
import com.search.music.utils.ToastUtils;

public class RingtoneHelper {

    private final Context context;
    /**
     * Song waiting for permission; it is not cleared after the retry.
     */
    private Song pendingSong;

    public RingtoneHelper(Context context) {
        this.context = context;
    }

    public void setRingtone(Song song) {
        if (!ToastUtils.canWriteSettings(context)) {
            this.pendingSong = song;
            ToastUtils.requestWriteSettings(context);
        } else {
            ToastUtils.setRingtone(context, song);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10 is handled. If the permission is now granted, the pending song is
        // applied again; otherwise a denial toast is shown.
        if (requestCode == 10) {
            if (ToastUtils.canWriteSettings(context)) {
                if (pendingSong != null) {
                    setRingtone(pendingSong);
                }
            } else {
                ToastUtils.showToast(context, R.string.lbl_alert_write_settings_has_been_denied);
            }
        }
    }
}

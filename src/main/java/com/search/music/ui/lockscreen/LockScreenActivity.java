/*
 * Builds its whole layout in code and asks to be shown above the keyguard. The three transport
 * buttons only send action intents to MusicService and do not change the UI themselves. The screen
 * learns the result through the service's meta and play-state broadcasts. A receiver registered
 * between onResume and onPause turns these into calls to showState, which reads the current song
 * and playing flag from MusicServiceController and redraws the text and the play/pause icon.
 */
package com.search.music.ui.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicService;
import com.search.music.pservices.MusicServiceController;

/**
 * The playing song over the lock screen: title, artist, previous, play/pause and next, and a
 * button to close it. Follows the service's broadcasts while shown.
 */
public class LockScreenActivity extends Activity {

    private TextView titleView;
    private TextView artistView;
    private ImageButton playPauseButton;

    /**
     * Ignores the intent's contents and rereads the whole state, so both broadcast types cause the
     * same refresh.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowWhenLocked exists from API 27, and older releases get the window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        // Converts 24dp to pixels and rounds to the nearest pixel; for example, 24 * 2.0 gives
        // 48px on a density-2 screen.
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.rgb(0x20, 0x20, 0x28));

        titleView = new TextView(this);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(22);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        artistView = new TextView(this);
        artistView.setTextColor(Color.LTGRAY);
        artistView.setTextSize(16);
        artistView.setGravity(Gravity.CENTER);
        root.addView(artistView);

        LinearLayout controls = new LinearLayout(this);
        controls.setOrientation(LinearLayout.HORIZONTAL);
        controls.setGravity(Gravity.CENTER);
        controls.setPadding(0, padding, 0, padding);
        controls.addView(commandButton(R.drawable.ic_previous_widget, R.string.playback_action_previous, MusicService.ACTION_REWIND));
        // Kept in a field because showState swaps its icon and description. It shows the play icon
        // until the first showState runs.
        playPauseButton = commandButton(R.drawable.ic_play_widget_active, R.string.playback_action_play, MusicService.ACTION_TOGGLE_PAUSE);
        controls.addView(playPauseButton);
        controls.addView(commandButton(R.drawable.ic_next_widget, R.string.playback_action_next, MusicService.ACTION_SKIP));
        root.addView(controls);

        Button close = new Button(this);
        close.setText(R.string.playback_action_close);
        close.setOnClickListener(v -> finish());
        // Close only finishes this activity and leaves playback untouched.
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    private ImageButton commandButton(int icon, int label, final String action) {
        ImageButton button = new ImageButton(this);
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setContentDescription(getString(label));
        // Each tap only delivers the action to the service. The screen changes only when the
        // broadcast that follows arrives.
        button.setOnClickListener(v -> startService(new Intent(this, MusicService.class).setAction(action)));
        return button;
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MusicService.META_CHANGED);
        filter.addAction(MusicService.PLAY_STATE_CHANGED);
        // Registered only while in the foreground and paired with the unregister in onPause.
        // Broadcasts sent while paused are therefore not received.
        registerReceiver(stateReceiver, filter);
        // Refreshes at once, because changes made while paused produced no callback here.
        showState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(stateReceiver);
    }

    private void showState() {
        Song song = MusicServiceController.getCurrentSong();
        titleView.setText(song.title);
        artistView.setText(song.artistName);
        boolean playing = MusicServiceController.isPlaying();
        // The icon and the content description both follow the playing flag, so the button
        // announces the action it will perform: pause while playing, play otherwise.
        playPauseButton.setImageResource(playing ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
        playPauseButton.setContentDescription(getString(playing ? R.string.playback_action_pause : R.string.playback_action_play));
    }
}

/*
 * Base activity that binds to the music service for its whole lifetime and fans service events out
 * to registered listeners. onCreate binds through MusicServiceController, and onDestroy hands the
 * stored token back. When the connection arrives, a broadcast receiver is registered for six
 * service actions. The receiver turns each broadcast into the matching callback on this activity.
 * Each callback loops over the listener list and forwards the event. The receiverRegistered flag
 * is shared by connect, disconnect and destroy so the receiver is registered and unregistered at
 * most once per connection.
 */
package com.search.music.ui.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.search.music.pservices.MusicService;
import com.search.music.pservices.MusicServiceController;
import com.search.music.pservices.PlaybackListener;
import com.search.music.pservices.callback.MusicServiceListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class MusicActivity extends BaseActivity implements PlaybackListener {
    public static final String TAG = "MusicActivity";

    /**
     * Token returned by bind in onCreate; it must be passed back to unbind so the same connection
     * is released.
     */
    private MusicServiceController.ServiceBinding serviceToken;
    private PlaybackReceiver playbackReceiver;
    /**
     * The flag guards both directions. A repeated connect does not register a second receiver. A
     * disconnect followed by destroy does not unregister twice, which unregisterReceiver rejects
     * with an exception.
     */
    private boolean receiverRegistered;

    /**
     * Listeners are not checked for duplicates. One added twice receives each event twice, and one
     * remove call takes out only its first occurrence.
     */
    private final ArrayList<PlaybackListener> listeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The anonymous connection only forwards to the activity's own onServiceConnected and
        // onServiceDisconnected, which do the receiver handling and the fan-out.
        serviceToken = MusicServiceController.bind(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicActivity.this.onServiceConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                MusicActivity.this.onServiceDisconnected();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is also dropped here in case the service never reported a disconnect before
        // the activity ended.
        MusicServiceController.unbind(serviceToken);
        if (receiverRegistered) {
            unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }
    }

    public void addPlaybackListener(PlaybackListener listener) {
        // Null listeners are ignored, so the list should never hold null, although every loop
        // below still checks.
        if (listener != null)
            listeners.add(listener);
    }

    public void removeListener(PlaybackListener listener) {
        if (listener != null)
            listeners.remove(listener);
    }

    /** Registers a view or fragment that listens to the service (see addPlaybackListener). */
    public void addServiceListener(MusicServiceListener listener) {
        // Only a listener that is also a PlaybackListener is kept; any other MusicServiceListener
        // is silently ignored.
        if (listener instanceof PlaybackListener)
            addPlaybackListener((PlaybackListener) listener);
    }

    public void removeListener(MusicServiceListener listener) {
        // ArrayList.remove matches by equals, so this overload also removes a listener that was
        // added through addPlaybackListener.
        if (listener != null)
            listeners.remove(listener);
    }

    /**
     * The service connection arrives here; subclasses register their views before calling super,
     * which relays it to every listener.
     */
    @Override
    public void onServiceConnected() {
        if (!receiverRegistered) {
            // A new receiver is created on each connection that follows a disconnect, because the
            // old one was unregistered there.
            playbackReceiver = new PlaybackReceiver(this);
            // The filter holds the same six actions that PlaybackReceiver's switch handles.
            IntentFilter filter = new IntentFilter();
            filter.addAction(MusicService.PLAY_STATE_CHANGED);
            filter.addAction(MusicService.SHUFFLE_MODE_CHANGED);
            filter.addAction(MusicService.REPEAT_MODE_CHANGED);
            filter.addAction(MusicService.META_CHANGED);
            filter.addAction(MusicService.QUEUE_CHANGED);
            filter.addAction(MusicService.MEDIA_STORE_CHANGED);
            registerReceiver(playbackReceiver, filter);
            receiverRegistered = true;
        }

        // Listeners hear about the connection only after the receiver is in place, so any
        // broadcast they trigger in response is already caught.
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onServiceConnected();
            }
        }
    }

    @Override
    public void onServiceDisconnected() {
        // Unregistering on disconnect stops broadcasts from arriving while the service is unbound;
        // the next connect registers again.
        if (receiverRegistered) {
            unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }

        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onServiceDisconnected();
            }
        }
    }

    @Override
    public void onMetaChanged() {
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onMetaChanged();
            }
        }
    }

    @Override
    public void onQueueChanged() {
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onQueueChanged();
            }
        }
    }

    @Override
    public void onPlayStateChanged() {
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onPlayStateChanged();
            }
        }
    }

    @Override
    public void onRepeatModeChanged() {
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onRepeatModeChanged();
            }
        }
    }

    @Override
    public void onShuffleModeChanged() {
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onShuffleModeChanged();
            }
        }
    }

    @Override
    public void onMediaStoreChanged() {
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onMediaStoreChanged();
            }
        }
    }

    /**
     * Because the class is static and holds the activity only weakly, the registered receiver does
     * not by itself keep a finished activity in memory.
     */
    private static final class PlaybackReceiver extends BroadcastReceiver {
        private final WeakReference<MusicActivity> activityRef;

        public PlaybackReceiver(MusicActivity activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MusicActivity activity = activityRef.get();
            // If the activity has already been garbage collected, the broadcast is dropped.
            if (activity == null) {
                return;
            }
            // Any action other than these six matches no case and does nothing.
            switch (action) {
                case MusicService.META_CHANGED:
                    activity.onMetaChanged();
                    break;
                case MusicService.QUEUE_CHANGED:
                    activity.onQueueChanged();
                    break;
                case MusicService.PLAY_STATE_CHANGED:
                    activity.onPlayStateChanged();
                    break;
                case MusicService.REPEAT_MODE_CHANGED:
                    activity.onRepeatModeChanged();
                    break;
                case MusicService.SHUFFLE_MODE_CHANGED:
                    activity.onShuffleModeChanged();
                    break;
                case MusicService.MEDIA_STORE_CHANGED:
                    activity.onMediaStoreChanged();
                    break;
            }
        }
    }
}

/*
 * Turns media-button broadcasts into MusicService action intents. Most keys map to one action,
 * which is sent at once on the first key-down. The headset hook key is counted instead, and a
 * delayed handler message sends toggle pause, skip or rewind for one, two or three presses once no
 * further press arrives within 400 ms. A partial wake lock is held while such a message is pending
 * and released when none remains. The click counter, last click time, handler and wake lock are
 * static and shared by every receiver instance and by direct calls to handleKeyEvent.
 */
package com.search.music.pservices;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    public static final String TAG = "MediaButtonIntentReceiver";

    /**
     * Created for the first delayed message and set back to null once released; it is not
     * reference-counted, so one release ends every acquire.
     */
    private static PowerManager.WakeLock wakeLock = null;
    private static final int MSG_HEADSET_DOUBLE_CLICK_TIMEOUT = 2;

    /**
     * Number of hook presses in the current burst; a press 400 ms or more after the last one
     * resets it, and the third press sets it back to 0.
     */
    private static int clickCounter = 0;
    private static long lastClickTime = 0;

    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HEADSET_DOUBLE_CLICK_TIMEOUT:
                    String command = null;
                    // arg1 is the press count at the time the message was built, e.g. after two
                    // quick presses only the second message is left, with arg1 2, which sends
                    // ACTION_SKIP.
                    switch (msg.arg1) {
                        case 1:
                            command = MusicService.ACTION_TOGGLE_PAUSE;
                            break;

                        case 2:
                            command = MusicService.ACTION_SKIP;
                            break;

                        case 3:
                            command = MusicService.ACTION_REWIND;
                            break;
                    }
                    if (command != null) {
                        sendCommand((Context) msg.obj, command);
                    }
                    break;
            }
            // Runs after every message, so the wake lock is dropped as soon as no timeout is
            // queued.
            releaseWakeLockIfIdle();
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean skip = handleKeyEvent(context, intent);
        // A handled key stops an ordered broadcast from reaching receivers of lower priority.
        if (skip && isOrderedBroadcast()) {
            abortBroadcast();
        }
    }

    /**
     * Returns true only for the first key-down of a mapped key; key-up events, repeats, unmapped
     * keys and other intent actions return false.
     */
    public static boolean handleKeyEvent(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return false;
            }

            int keycode = event.getKeyCode();
            int action = event.getAction();
            long eventtime = event.getEventTime();

            String command = null;
            switch (keycode) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    command = MusicService.ACTION_TOGGLE_PAUSE;
                    break;

                case KeyEvent.KEYCODE_MEDIA_STOP:
                    command = MusicService.ACTION_STOP;
                    break;

                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = MusicService.ACTION_SKIP;
                    break;

                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = MusicService.ACTION_REWIND;
                    break;

                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    command = MusicService.ACTION_TOGGLE_PAUSE;
                    break;

                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    command = MusicService.ACTION_PLAY;
                    break;

                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    command = MusicService.ACTION_PAUSE;
                    break;
            }

            if (command != null) {
                if (action == KeyEvent.ACTION_DOWN) {
                    // Repeated key-down events from a held button are ignored.
                    if (event.getRepeatCount() == 0) {
                        if (keycode == KeyEvent.KEYCODE_HEADSETHOOK) {
                            long doubleclicktime = 400;
                            // Example: presses at 0 ms and 300 ms give counts 1 and 2; the first
                            // message is removed, and the second fires 400 ms after the second
                            // press and sends skip. A later press at 900 ms starts the count again
                            // at 1.
                            if (eventtime - lastClickTime >= doubleclicktime) {
                                clickCounter = 0;
                            }

                            clickCounter++;
                            handler.removeMessages(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT);
                            // The message is built before the reset below, so it carries count 3
                            // even though the counter then returns to 0.
                            Message msg = handler.obtainMessage(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT, clickCounter, 0, context);
                            if (clickCounter >= 3) {
                                // A third press sends rewind at once instead of waiting for more
                                // presses.
                                doubleclicktime = 0;
                            }
                            if (clickCounter >= 3) {
                                clickCounter = 0;
                            }
                            lastClickTime = eventtime;
                            sendDelayedMessage(context, msg, doubleclicktime);
                        } else {
                            sendCommand(context, command);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void sendCommand(Context context, String command) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(command);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // From Android 8.0 on, the service is started as a foreground service, as the
            // platform's limits on background service starts require.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private static void sendDelayedMessage(Context context, Message msg, long delay) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Phonograph headset button");
            wakeLock.setReferenceCounted(false);
        }

        // Each acquire has a 10 s timeout, so the lock also lapses on its own.
        wakeLock.acquire(10000);
        handler.sendMessageDelayed(msg, delay);
    }

    private static void releaseWakeLockIfIdle() {
        // A pending timeout means a burst is still open, so the lock is kept.
        if (handler.hasMessages(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT)) {
            return;
        }

        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}

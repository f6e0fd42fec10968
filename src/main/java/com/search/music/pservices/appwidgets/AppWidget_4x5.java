/*
 * Drives the five-row widget, which adds queue position, times and a progress bar, and shows
 * artwork sized to the screen's shorter side without cropping or rounding. refreshWidgets pushes
 * the text and controls once, then restarts a static 250 ms loop on a shared Handler. Each tick
 * rebuilds the text and controls and also posts a new Glide artwork request to the main thread,
 * cancelling the one before. Ticks reschedule only while the service reports playing, so after a
 * pause the next tick runs once more and the loop stops. The artwork push uses its own RemoteViews
 * that sets only the image.
 */
package com.search.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.mediamusic.musicplayermedia.R;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicService;
import com.search.music.pservices.transforms.SongImageLoader;
import com.search.music.pservices.appwidgets.base.AbstractWidgetProvider;
import com.search.music.pservices.glide.DisplayUtils;
import com.search.music.utils.ToastUtils;
import com.utility.DebugLog;

/**
 * Simple widget that shows the album art, title, and artist of the playing song,
 * as well as a few playback controls
 */
public class AppWidget_4x5 extends AbstractWidgetProvider {
    private static AppWidget_4x5 instance;

    /**
     * Lazily creates the single shared provider. The method is synchronized so concurrent first
     * calls all get the same object.
     */
    public synchronized static AppWidget_4x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x5();
        }
        return instance;
    }

    @Override
    public int getLayoutId(Context context) {
        // The same layout is returned for every screen; no size checks are made.
        return R.layout.app_widget_big;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that first loads this class, so the
     * refresh loop runs on that thread. Shared by every instance, so one loop polls at most.
     */
    private static Handler handler = new Handler();
    /**
     * The tick currently scheduled on handler. It is static so a later refresh can remove it
     * before posting a new one, leaving at most one loop alive.
     */
    private static Runnable refreshRunnable = null;

    /**
     * Latest artwork request. It is only touched on the main thread, where each tick cancels the
     * previous load before starting its own.
     */
    private Target<Bitmap> imageTarget;

    @Override
    public void refreshWidgets(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_big_4x5");
        if (service == null)
            return;
        this.appWidgetIds = appWidgetIds;
        // Rebuilds the Handler if the static field has been cleared. The new one binds to the
        // calling thread's Looper and throws if that thread has no Looper.
        if (handler == null) {
            handler = new Handler();
        }
        // Text and controls are pushed at once. The first artwork load waits for the first tick,
        // 250 ms later.
        updateViews(service, appWidgetIds);
        // Stop the previous refresh loop before starting a new one
        handler.removeCallbacks(refreshRunnable);
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (service == null) return;
                updateViews(service, appWidgetIds);

                // Song and size are read again on every tick, so while the loop runs the artwork
                // follows a song change within one tick.
                final Song song = AppPreferences.getCurrentSong(service);
                Point screenSize = DisplayUtils.getScreenSize(service);
                // The square target is the shorter screen side; a 1080 x 2340 screen gives 1080 by
                // 1080.
                final int imageSize = Math.min(screenSize.x, screenSize.y);
                final Context appContext = service.getApplicationContext();
                service.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // While playing, a fresh artwork load begins every 250 ms. Clearing the
                        // older target drops a slow load in favour of the newer one.
                        if (imageTarget != null) {
                            Glide.clear(imageTarget);
                        }
                        // This request has no crop step, and setBitmap puts a loaded bitmap in
                        // unchanged.
                        imageTarget = SongImageLoader.LoadBuilder.create(Glide.with(appContext), song)
                                .setSkipCache(true)
                                .build()
                                .build()
                                .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {

                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        setBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        // A failed load takes the same path as a null bitmap, so
                                        // the bundled cover is shown instead.
                                        setBitmap(null);
                                    }

                                    private void setBitmap(Bitmap bitmap) {
                                        // A fresh RemoteViews that sets only the image; text and
                                        // controls are left to updateViews.
                                        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
                                        if (bitmap == null) {
                                            Bitmap artwork = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                            views.setImageViewBitmap(com.utility.R.id.image, artwork);
                                        } else {
                                            views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                        }
                                        updateAllWidgets(service, views, appWidgetIds);
                                    }
                                });


                    }
                });
                // Rescheduling only while playing ends the loop, and with it the artwork reloads,
                // on pause.
                if (service.isPlaying())
                    handler.postDelayed(this, 250);
            }
        };

        // The first tick always runs after 250 ms, even when paused, so every refresh loads the
        // artwork at least once.
        handler.postDelayed(refreshRunnable, 250);
    }

    @Override
    protected int[] getBlurSettings() {
        // A new array is built on each call, so a caller that edits the returned values does not
        // change later results.
        return new int[]{250, 350, 4};
    }

    /**
     * Update all active widget instances by pushing changes
     *
     * @param service The service that provides the current playback state
     */
    private void updateViews(MusicService service, int[] appWidgetIds) {
        // Expects a non-null service. refreshWidgets checks this before its call, and each tick
        // checks again before calling.
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickIntents(service, views);
        boolean isPlaying = service.isPlaying();
        // Set the titles and playback controls
        final Song song = AppPreferences.getCurrentSong(service);
        // A cursorId of -1 marks that there is no current song; that case goes to the else branch,
        // which shows only the no-song message.
        if (song.cursorId != -1) {

            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Title and text are hidden one by one here. Position, times, progress, shuffle and
            // repeat are set only in the else branch, so with both fields empty they keep the
            // layout's defaults.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(com.utility.R.id.title, View.GONE);
                views.setViewVisibility(com.utility.R.id.text, View.GONE);
            } else {
                views.setViewVisibility(com.utility.R.id.title, View.VISIBLE);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);

                views.setTextViewText(com.utility.R.id.title, song.title);
                int position = service.getPosition();
                // The position is zero-based, hence the +1: position 0 in a queue of 12 shows
                // 1/12.
                views.setTextViewText(R.id.position, (position + 1) + "/" + service.getQueue().size());
                views.setTextViewText(com.utility.R.id.text, getArtistAlbumText(song));

                int progress = service.getSongProgressMillis();

                views.setTextViewText(R.id.endTime, ToastUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, ToastUtils.formatDuration(progress));


                // Both the end time and the bar's value here use the song's stored duration. The
                // bar has a maximum of 100 and stays determinate.
                views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils.getProgressPercent(progress, song.duration), false);


                if (service.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                int repeat = service.getRepeatMode();

                // Any repeat value other than these three sets no icon, so the layout's own image
                // for the button stays.
                if (repeat == MusicService.REPEAT_MODE_NONE) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeat == MusicService.REPEAT_MODE_ALL) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeat == MusicService.REPEAT_MODE_THIS) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }
            }

            // The pause icon shows while playing and the play icon while paused.
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            updateAllWidgets(service, views, appWidgetIds);
        } else {
            // With no current song only the message is shown and the controls are hidden.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateAllWidgets(service, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_big_4x5";
    }

    @Override
    public int getRowCount() {
        return 5;
    }
}

/*
 * Drives the large five-row player widget, which shows the queue position, titles, progress,
 * control icons and a full-size cover. Like the two-row widget, refreshWidgets pushes the state at
 * once and then runs a single shared Handler loop every 250 ms. Each tick rebuilds every view and
 * reloads the cover on the main thread, and the loop continues only while the service is playing.
 * The cover is requested as a square the size of the screen's shorter side and shown without
 * cropping or rounding, with a bundled image used on failure.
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
import com.search.music.pservices.appwidgets.base.AbstractWidgetProvider;
import com.search.music.pservices.glide.DisplayUtils;
import com.search.music.pservices.transforms.SongImageLoader;
import com.search.music.utils.ToastUtils;
import com.utility.DebugLog;

public class AppWidget_5x5 extends AbstractWidgetProvider {

    private static AppWidget_5x5 instance;

    /**
     * The last cover request, cleared before each new one so a stale load cannot replace newer
     * art.
     */
    private Target<Bitmap> target;

    public static synchronized AppWidget_5x5 getInstance() {
        if (instance == null) instance = new AppWidget_5x5();
        return instance;
    }

    // Shared by every instance, so one loop polls at most.
    private static Handler handler = new Handler();
    /**
     * Holds the pending loop so the next refresh can cancel it; it stays null until the first
     * refresh.
     */
    private static Runnable updateTask = null;

    @Override
    public void refreshWidgets(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge(getWidgetName());
        if (service == null) return;
        this.appWidgetIds = appWidgetIds;
        if (handler == null) handler = new Handler();
        // Pushes the state at once instead of waiting 250 ms for the first tick.
        buildViews(service, appWidgetIds);
        // Must run before updateTask is reassigned, because after that the old Runnable is
        // unreachable and would keep ticking beside the new one.
        handler.removeCallbacks(updateTask);

        updateTask = new Runnable() {
            @Override
            public void run() {
                if (service == null) return;
                // The rebuild on each tick refreshes the position text and the progress bar.
                buildViews(service, appWidgetIds);
                final Song song = AppPreferences.getCurrentSong(service);
                // The size is computed from the screen on every tick rather than cached: a 1080 ×
                // 2340 screen, for example, gives a 1080-pixel square request.
                Point size = DisplayUtils.getScreenSize(service);
                final int imageSize = Math.min(size.x, size.y);
                final Context appContext = service.getApplicationContext();
                service.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) Glide.clear(target);
                        // Unlike the smaller widgets, no centerCrop is applied here; only the
                        // loader's own settings and the target size shape the bitmap.
                        target = SongImageLoader.LoadBuilder.create(Glide.with(appContext), song).setSkipCache(true).build().build()
                                .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        showBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        showBitmap(null);
                                    }

                                    private void showBitmap(Bitmap bitmap) {
                                        // A fresh RemoteViews carrying only the image, as in the
                                        // 5x2 widget.
                                        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(appContext));
                                        // A failed load falls back to the bundled cover, and
                                        // loaded art is used as delivered, without rounding.
                                        if (bitmap == null) bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                        updateAllWidgets(service, views, appWidgetIds);
                                    }
                                });
                    }
                });
                // This follows the same stop rule as the 5x2 widget: the loop ends on the first
                // tick that finds playback stopped.
                if (service.isPlaying()) handler.postDelayed(this, 250);
            }
        };

        // The first tick runs 250 ms later even when paused, so every refresh causes at least one
        // more rebuild.
        handler.postDelayed(updateTask, 250);
    }
    
    @Override
    protected int[] getBlurSettings() {
        // The same values as the other sizes except for the second entry.
        return new int[]{350, 550, 4};
    }


    private void buildViews(MusicService service, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickIntents(service, views);
        final boolean isPlaying = service.isPlaying();
        Song song = AppPreferences.getCurrentSong(service);
        // A cursorId of -1 shows only the message, with no position, progress or icons.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // With both title and artist empty, only the two text views are hidden.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(com.utility.R.id.title, View.GONE);
                views.setViewVisibility(com.utility.R.id.text, View.GONE);
            } else {
                views.setViewVisibility(com.utility.R.id.title, View.VISIBLE);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
            }
            // Shows a one-based position over the queue size, so index 0 in a 12-song queue reads
            // "1/12"; getQueue() must return a non-null list here.
            views.setTextViewText(R.id.position, (service.getPosition() + 1) + "/" + service.getQueue().size());
            // The artist and album text is set even when the view was hidden above, so the empty
            // case changes only visibility.
            views.setTextViewText(com.utility.R.id.text, getArtistAlbumText(song));
            // Progress here is measured against song.duration, whereas the 5x2 widget uses
            // service.getDuration().
            views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils.getProgressPercent(service.getSongProgressMillis(), song.duration), false);

            // Shuffle and repeat are set whatever the title visibility; a repeat mode outside the
            // three checked leaves its icon unset.
            if (service.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE)
                views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
            else
                views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
            int repeatMode = service.getRepeatMode();
            if (repeatMode == MusicService.REPEAT_MODE_NONE)
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
            else if (repeatMode == MusicService.REPEAT_MODE_ALL)
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
            else if (repeatMode == MusicService.REPEAT_MODE_THIS)
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            updateAllWidgets(service, views, appWidgetIds);
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateAllWidgets(service, views, appWidgetIds);
        }
    }

    @Override
    public int getLayoutId(Context context) {
        // A fixed layout id, with no size checks.
        return R.layout.app_widget_5x5;
    }


    @Override
    public String getWidgetName() {
        return "app_widget_5x5";
    }

    @Override
    public int getRowCount() {
        return 5;
    }
}

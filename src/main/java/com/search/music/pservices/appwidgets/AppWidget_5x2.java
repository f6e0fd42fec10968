/*
 * Drives the two-row player widget, whose progress bar and elapsed and total times keep moving
 * while music plays. refreshWidgets pushes the current state once and then replaces a single
 * static Runnable on a static Handler. Every 250 ms that Runnable rebuilds all views, reloads the
 * cover through Glide on the main thread, and reschedules itself only while the service reports
 * playing. buildViews produces the full view state, while each cover callback pushes a separate
 * RemoteViews that holds only the image. As in the other sizes, getInstance hands out one
 * instance, and the image size and corner radius are cached in static fields after the first read.
 */
package com.search.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.search.music.pservices.transforms.SongImageLoader;
import com.search.music.utils.ToastUtils;
import com.utility.DebugLog;

public class AppWidget_5x2 extends AbstractWidgetProvider {

    private static AppWidget_5x2 instance;
    /**
     * Read from resources on the first tick; 0 means not read yet, and cornerRadius works the same
     * way.
     */
    private static int imageSize;
    private static float cornerRadius;

    /**
     * The last cover request, cleared before each new one so an older, slower load cannot land
     * after a newer one.
     */
    private Target<Bitmap> target;

    public static synchronized AppWidget_5x2 getInstance() {
        if (instance == null) instance = new AppWidget_5x2();
        return instance;
    }

    /**
     * new Handler() binds to the looper of the thread that first loads this class, and every tick
     * runs on that thread. Shared by every instance, so one loop polls at most.
     */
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
        // The handler is rebuilt only if the static field has been nulled; otherwise the one
        // created at class load is reused.
        if (handler == null) handler = new Handler();
        // This immediate push makes the widget show the new state without waiting 250 ms for the
        // first tick.
        buildViews(service, appWidgetIds);
        // Must run before updateTask is reassigned below, because after that the old Runnable can
        // no longer be removed and would keep ticking alongside the new one.
        handler.removeCallbacks(updateTask);

        // Each tick captures this refresh's service and widget ids, and a later refresh replaces
        // the whole Runnable.
        updateTask = new Runnable() {
            @Override
            public void run() {
                if (service == null) return;
                // The full rebuild on each tick is what advances the elapsed time and the progress
                // bar.
                buildViews(service, appWidgetIds);
                // The song is read again on each tick, so the cover follows the song that is
                // current at tick time.
                final Song song = AppPreferences.getCurrentSong(service);
                if (imageSize == 0)
                    imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
                if (cornerRadius == 0)
                    cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
                final Context appContext = service.getApplicationContext();
                // The views are built on the handler's thread, while the Glide request starts on
                // the main thread as into requires.
                service.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) Glide.clear(target);
                        target = SongImageLoader.LoadBuilder.create(Glide.with(appContext), song).setSkipCache(true).build().build()
                                .centerCrop().into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        showBitmap(null);
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        showBitmap(resource);
                                    }

                                    private void showBitmap(Bitmap bitmap) {
                                        // A fresh RemoteViews holding only the image setting,
                                        // unlike the 5x1 widget, which pushes its full views
                                        // again.
                                        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(appContext));
                                        if (bitmap == null)
                                            bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        else {
                                            Drawable drawable = getAlbumArtDrawable(service.getResources(), bitmap);
                                            // Only the first corner argument receives
                                            // cornerRadius; the other three are 0.
                                            bitmap = createRoundedBitmap(drawable, imageSize, imageSize, cornerRadius, 0, 0, 0);
                                        }
                                        views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                        updateAllWidgets(service, views, appWidgetIds);
                                    }
                                });
                    }
                });
                // The loop reschedules only while playing. For example, if playback pauses 1.1 s
                // after a refresh, the ticks at about 0.25, 0.5, 0.75 and 1.0 s reschedule, while
                // the tick near 1.25 s draws the paused state and ends the loop until the next
                // refreshWidgets.
                if (service.isPlaying()) handler.postDelayed(this, 250);
            }
        };

        // The first tick runs 250 ms later whether or not music is playing, so a paused widget
        // still gets one more rebuild and cover load.
        handler.postDelayed(updateTask, 250);
    }

    @Override
    protected int[] getBlurSettings() {
        return new int[]{350, 200, 4};
    }

    private void buildViews(final MusicService service, final int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickIntents(service, views);
        final boolean isPlaying = service.isPlaying();
        Song song = AppPreferences.getCurrentSong(service);
        // A cursorId of -1 shows only the message; no times, progress or icons are set in that
        // case.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, song.artistName);
            }
            // Unlike the 5x1 widget, the shuffle and repeat icons are set whether or not the
            // titles are shown; a repeat mode outside the three checked leaves its icon unset.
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
            // The elapsed position comes from the service in milliseconds. The end time uses
            // song.duration, while the progress bar measures against service.getDuration(), so the
            // two use different duration sources.
            int pos = service.getSongProgressMillis();
            views.setTextViewText(R.id.endTime, ToastUtils.formatDuration(song.duration));
            views.setTextViewText(R.id.startTime, ToastUtils.formatDuration(pos));
            // The bar's maximum is 100, so getProgressPercent's result is read as a share of 100.
            views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils.getProgressPercent(pos, service.getDuration()), false);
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
        // A fixed layout id, with none of the size checks the 5x1 widget runs.
        return R.layout.app_widget_5x2;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x2";
    }

    @Override
    public int getRowCount() {
        return 2;
    }
}

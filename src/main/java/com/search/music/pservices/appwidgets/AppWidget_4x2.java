/*
 * Drives the two-row widget, which adds elapsed time, total time and a progress bar to the song
 * details and playback controls. refreshWidgets pushes the text and controls at once through
 * updateViews, posts a Glide artwork load to the main thread, and restarts a static 250 ms refresh
 * loop on a shared Handler. Each loop tick rebuilds all text and controls from the service and
 * reschedules itself only while the service reports playing, so the loop stops after one more tick
 * once playback is paused. Artwork is pushed in its own RemoteViews that sets only the image,
 * apart from the text updates.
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
import com.search.music.pservices.transforms.SongImageLoader;
import com.search.music.pservices.appwidgets.base.AbstractWidgetProvider;
import com.search.music.utils.ToastUtils;
import com.utility.DebugLog;

/**
 * Simple widget that shows the album art, title, and artist of the playing song,
 * as well as a few playback controls
 */
public class AppWidget_4x2 extends AbstractWidgetProvider {
    private static AppWidget_4x2 instance;

    /**
     * Lazily creates the single shared provider. The method is synchronized so concurrent first
     * calls all get the same object.
     */
    public synchronized static AppWidget_4x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x2();
        }
        return instance;
    }

    @Override
    public int getLayoutId(Context context) {
        // The compact layout is used only when all three size checks are false; any one of them
        // being true selects the large variant.
        return !isHugeHeight(context) && !isLargeResolution(context) && !hasMinHeightForRows(context)
                ? R.layout.app_widget_small : R.layout.app_widget_small_large;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that first loads this class, so the
     * refresh loop runs on that thread. Shared by every instance, so one loop polls at most.
     */
    private static Handler handler = new Handler();
    /**
     * The tick currently scheduled on handler. It is static so any later refresh can remove it
     * before posting a new one, leaving at most one loop alive.
     */
    private static Runnable refreshRunnable = null;
    /**
     * Cached pixel values shared by all instances; a value of 0 means not yet read, so both are
     * filled on the first refresh.
     */
    private static int imageSize;
    private static float cornerRadius;
    /**
     * Latest artwork request. It is only touched on the main thread, where each refresh cancels
     * the previous load before starting its own.
     */
    private Target<Bitmap> imageTarget;

    @Override
    public void refreshWidgets(final MusicService service, final int[] appWidgetIds) {

        if (service == null)
            return;
        // Replaces the ids kept from any earlier refresh.
        this.appWidgetIds = appWidgetIds;
        // Rebuilds the Handler if the static field has been cleared. The new one binds to the
        // calling thread's Looper, which then runs the loop; it throws if that thread has no
        // Looper.
        if (handler == null) {
            handler = new Handler();
        }
        // Text and controls go out first so they show before the artwork request completes.
        updateViews(service, appWidgetIds);
        // Artwork is loaded only here, never by the loop ticks, so the image follows this song
        // until the next refreshWidgets call even if the ticks show a newer title.
        final Song song = AppPreferences.getCurrentSong(service);
        if (imageSize == 0) {
            imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
        }
        if (cornerRadius == 0) {
            cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
        }

        final Context appContext = service.getApplicationContext();

        // Glide's into() must run on the main thread, so the request is posted there.
        service.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (imageTarget != null) {
                    // The previous target goes to Glide.clear before being replaced, so imageTarget only
                    // refers to the latest request.
                    Glide.clear(imageTarget);
                }

                // The loader's builder chain yields a request that is center-cropped to fill a
                // square target of imageSize by imageSize pixels.
                imageTarget = SongImageLoader.LoadBuilder.create(Glide.with(appContext), song)
                        .setSkipCache(true)
                        .build()
                        .build()
                        .centerCrop()
                        .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                // A failed load takes the same path as a null bitmap, so the
                                // bundled cover is shown instead.
                                setBitmap(null);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource,
                                                       GlideAnimation<? super Bitmap> glideAnimation) {
                                setBitmap(resource);
                            }

                            private void setBitmap(Bitmap bitmap) {
                                // A fresh RemoteViews that sets only the image; the text and
                                // controls are left to updateViews.
                                RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
                                if (bitmap == null) {
                                    Bitmap artwork = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                    views.setImageViewBitmap(com.utility.R.id.image, artwork);
                                } else {
                                    Drawable src = getAlbumArtDrawable(service.getResources(), bitmap);
                                    // Only the first radius argument carries cornerRadius; the
                                    // remaining three are 0.
                                    Bitmap roundedArtwork = createRoundedBitmap(src, imageSize, imageSize, cornerRadius, 0, 0, 0);
                                    views.setImageViewBitmap(com.utility.R.id.image, roundedArtwork);
                                }
                                updateAllWidgets(service, views, appWidgetIds);
                            }
                        });
            }
        });

        // Stop the previous refresh loop before starting a new one
        handler.removeCallbacks(refreshRunnable);
        // Each tick reads the latest state from the service. A 250 ms interval advances the
        // elapsed time and progress bar about four times a second.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (service == null) return;
                updateViews(service, appWidgetIds);
                // Rescheduling only while playing ends the loop on pause; the next refreshWidgets
                // call starts a fresh one.
                if (service.isPlaying())
                    handler.postDelayed(this, 250);
            }
        };

        // The first tick always runs after 250 ms, even when paused, so one extra update follows
        // each refresh.
        handler.postDelayed(refreshRunnable, 250);
    }

    @Override
    protected int[] getBlurSettings() {
        // A new array is built on each call, so a caller that edits the returned values does not
        // change later results.
        return new int[]{250, 200, 4};
    }

    /**
     * Update all active widget instances by pushing changes
     *
     * @param service The service that provides the current playback state
     */
    private void updateViews(MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_small_4x2");
        // Returns without pushing anything when there is no service.
        if (service == null) {
            return;
        }
        // Replaces the ids kept from any earlier call.
        this.appWidgetIds = appWidgetIds;
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickIntents(service, views);

        final Song song = AppPreferences.getCurrentSong(service);
        boolean isPlaying = service.isPlaying();
        // Set the titles and playback controls
        if (song.cursorId != -1) {

            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // Shuffle, repeat, the two times and the progress bar are set only inside the else
            // branch. When title and artist are both empty they keep the layout's defaults.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, song.artistName);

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


                // Elapsed time comes from the service and the end time from the song's stored
                // duration, while the bar's value uses the service's duration.
                int progress = service.getSongProgressMillis();

                views.setTextViewText(R.id.endTime, ToastUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, ToastUtils.formatDuration(progress));

                // The bar is given a maximum of 100, so the value from getProgressPercent is read
                // on that scale. Passing false keeps the bar determinate.
                views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils.getProgressPercent(progress, service.getDuration()), false);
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
        return "app_widget_small_4x2";
    }

    @Override
    public int getRowCount() {
        return 2;
    }
}

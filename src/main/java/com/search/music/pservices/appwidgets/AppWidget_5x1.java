/*
 * Renders the one-row classic player widget from the music service's state. The current song from
 * AppPreferences decides between a "no song" message and the titles, shuffle, repeat and
 * play/pause icons, and these are pushed to every widget id at once. Album art then loads
 * asynchronously through Glide on the main thread, and the same RemoteViews is pushed a second
 * time with the rounded cover or a fallback image. getInstance hands out a single instance, and
 * the image size and corner radius are read from resources once and kept in static fields shared
 * by later refreshes.
 */
package com.search.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import com.utility.DebugLog;

public class AppWidget_5x1 extends AbstractWidgetProvider {

    /**
     * Lazily created by getInstance, which is synchronized so concurrent first calls still yield
     * one object.
     */
    private static AppWidget_5x1 instance;
    /**
     * Pixel size of the square cover, 0 until first read in refreshWidgets; 0 means "not loaded
     * yet", so a resource value of 0 would simply be read again on each refresh.
     */
    private static int imageSize;
    private static float cornerRadius;
    /**
     * The last Glide request for the cover, kept so the next refresh can clear it and an earlier,
     * slower load cannot deliver its bitmap after a newer one.
     */
    private Target<Bitmap> target;

    public static synchronized AppWidget_5x1 getInstance() {
        if (instance == null) instance = new AppWidget_5x1();
        return instance;
    }


    /**
     * Three values for the base class, identical to the 5x2 and 5x5 widgets except for the second
     * entry.
     */
    @Override
    protected int[] getBlurSettings() {
        return new int[]{350, 80, 4};
    }

    /**
     * The same classic layout id is returned in every case; hasMinHeightForRows runs only when
     * neither isHugeHeight nor isLargeResolution holds, and its result is not used here.
     */
    @Override
    public int getLayoutId(Context context) {
        if (!isHugeHeight(context) && !isLargeResolution(context)) {
            hasMinHeightForRows(context);
        }
        return R.layout.app_widget_classic_5x1;
    }

    @Override
    public void refreshWidgets(final MusicService context, final int[] appWidgetIds) {
        DebugLog.loge(getWidgetName());
        // A null service ends the refresh before appWidgetIds is stored, so the field keeps the
        // ids from the previous refresh.
        if (context == null) return;
        this.appWidgetIds = appWidgetIds;
        final RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));
        bindClickIntents(context, views);
        final boolean isPlaying = context.isPlaying();
        final Song song = AppPreferences.getCurrentSong(context);
        // A cursorId of -1 means no song is selected: only the message is shown and no cover load
        // starts.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // Shuffle and repeat icons are set only in the else branch, so when both title and
            // artist are empty they are not set by this refresh.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, getArtistAlbumText(song));
                if (context.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE) views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                else views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                int repeatMode = context.getRepeatMode();
                // A repeat mode other than the three checked leaves the repeat icon unset.
                if (repeatMode == MusicService.REPEAT_MODE_NONE) views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                else if (repeatMode == MusicService.REPEAT_MODE_ALL) views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                else if (repeatMode == MusicService.REPEAT_MODE_THIS) views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
            }
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // The first push shows the text and buttons at once, before the cover loads;
            // showBitmap later pushes this same views object again with the image added.
            updateAllWidgets(context, views, appWidgetIds);

            // After the first refresh these lookups are skipped and the static values are reused.
            if (imageSize == 0) imageSize = context.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            if (cornerRadius == 0) cornerRadius = context.getResources().getDimension(R.dimen.app_widget_card_radius);

            // Binding Glide to the application context keeps the request from being tied to the
            // service's own lifecycle.
            final Context appContext = context.getApplicationContext();
            // Glide's into must be called on the main thread, so the request starts there even
            // though the views were built on the calling thread.
            context.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (target != null) Glide.clear(target);
                    target = SongImageLoader.LoadBuilder.create(Glide.with(appContext), song).setSkipCache(true).build().build()
                            .centerCrop().into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // A failed load passes null, which switches to the bundled
                                    // fallback cover.
                                    showBitmap(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    showBitmap(resource);
                                }

                                private void showBitmap(Bitmap bitmap) {
                                    if (bitmap == null)
                                        bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                    else {
                                        // Loaded art is redrawn at imageSize square, with
                                        // cornerRadius passed only as the first and third corner
                                        // arguments; the fallback image is not rounded.
                                        Drawable drawable = getAlbumArtDrawable(context.getResources(), bitmap);
                                        bitmap = createRoundedBitmap(drawable, imageSize, imageSize, cornerRadius, 0, cornerRadius, 0);
                                    }
                                    views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                    // This second push repeats everything set earlier plus the
                                    // image, because views is the same object captured from
                                    // refreshWidgets.
                                    updateAllWidgets(context, views, appWidgetIds);
                                }
                            });
                }
            });
        } else {
            // The message is shown and the controls hidden; titles, icons and art are not set in
            // this branch.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateAllWidgets(context, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x1_classic";
    }

    @Override
    public int getRowCount() {
        return 1;
    }
}

/*
 * Drives the one-row classic home-screen widget from a MusicService. Each refreshWidgets call
 * builds one RemoteViews, fills in title, artist, shuffle, repeat and play/pause state from the
 * service and the stored current song, and pushes it to every id in appWidgetIds. Artwork comes
 * after that: a Glide request posted to the main thread either rounds the song image or falls back
 * to a bundled cover, writes it into the same RemoteViews and pushes again. Image size and corner
 * radius are read from resources once and cached in static fields. imageTarget holds the latest
 * artwork request so the next refresh can cancel it.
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
import com.search.music.pservices.transforms.SongImageLoader;
import com.search.music.pservices.appwidgets.base.AbstractWidgetProvider;
import com.utility.DebugLog;

public class AppWidget_4x1_Classic extends AbstractWidgetProvider {
    private static AppWidget_4x1_Classic instance;

    /**
     * Lazily creates the single shared provider. The method is synchronized so concurrent first
     * calls all get the same object.
     */
    public synchronized static AppWidget_4x1_Classic getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Classic();
        }
        return instance;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_classic";
    }

    @Override
    protected int[] getBlurSettings() {
        // A new array is built on each call, so a caller that edits the returned values does not
        // change later results.
        return new int[]{300, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // The compact layout is used only when all three size checks are false; any one of them
        // being true selects the large variant.
        return !isHugeHeight(context) && !isLargeResolution(context) && !hasMinHeightForRows(context)
                ? R.layout.app_widget_classic : R.layout.app_widget_classic_large;
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    /**
     * Cached pixel values shared by all instances. A value of 0 means not yet read, so both are
     * filled on the first refresh that shows a song.
     */
    private static int imageSize;
    private static float cornerRadius;

    /**
     * Latest artwork request. It is read and replaced only inside the main-thread runnable below,
     * so a newer refresh can cancel an older load before it lands.
     */
    private Target<Bitmap> imageTarget;

    @Override
    public void refreshWidgets(MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_classic");
        if (service == null)
            return;
        // Replaces the ids kept from any earlier refresh.
        this.appWidgetIds = appWidgetIds;

        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickIntents(service, views);
        boolean isPlaying = service.isPlaying();
        // Set the titles and artwork
        final Song song = AppPreferences.getCurrentSong(service);
        // A cursorId of -1 marks that there is no current song; that case goes to the else branch,
        // which shows only the no-song message.
        if (song.cursorId != -1) {

            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // When both title and artist are empty, the whole title block is hidden.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.text, getArtistAlbumText(song));
            }

            if (service.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE) {
                views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
            } else {
                views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
            }

            int repeat = service.getRepeatMode();

            // Any repeat value other than these three sets no icon, so the layout's own image for
            // the button stays.
            if (repeat == MusicService.REPEAT_MODE_NONE) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
            } else if (repeat == MusicService.REPEAT_MODE_ALL) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
            } else if (repeat == MusicService.REPEAT_MODE_THIS) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
            }

            // The pause icon shows while playing and the play icon while paused, so the button
            // offers the opposite action.
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // Pushed now so title and controls appear without waiting for the artwork. setBitmap
            // pushes this same views object again once the image is decided.
            updateAllWidgets(service, views, appWidgetIds);
            // Zero doubles as the not-yet-read marker, so a resource that resolves to 0 is simply
            // read again on the next refresh.
            if (imageSize == 0) {
                imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }
            if (cornerRadius == 0) {
                cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            // Using the application context ties the Glide request to the app rather than to the
            // service.
            final Context appContext = service.getApplicationContext();

            // Glide's into() must run on the main thread, so the request is posted there whatever
            // thread refreshWidgets was called on.
            service.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The previous target goes to Glide.clear before being replaced, so imageTarget only
                    // ever refers to the latest request.
                    if (imageTarget != null) {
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
                                    // A failed load takes the same path as a null bitmap and swaps
                                    // in the bundled cover, so a failure still yields a visible
                                    // image.
                                    setBitmap(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    setBitmap(resource);
                                }

                                private void setBitmap(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        Bitmap artwork = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(com.utility.R.id.image, artwork);
                                    } else {
                                        Drawable src = getAlbumArtDrawable(appContext.getResources(), bitmap);
                                        // The art is drawn at the cached size. cornerRadius goes
                                        // into two of the four corner arguments and 0 into the
                                        // other two.
                                        Bitmap roundedArtwork = createRoundedBitmap(src, imageSize, imageSize, cornerRadius, 0, cornerRadius, 0);
                                        views.setImageViewBitmap(com.utility.R.id.image, roundedArtwork);
                                    }
                                    // The views captured here already hold the text and controls
                                    // set above, so this second push carries the full state plus
                                    // the image.
                                    updateAllWidgets(service, views, appWidgetIds);
                                }
                            });
                }
            });

        } else {
            // With no current song only the message is shown, the controls are hidden, and no
            // artwork request is made.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateAllWidgets(service, views, appWidgetIds);
        }
    }
}

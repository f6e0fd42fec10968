/*
 * Redraws the 4x1 card widget from the music service's state in two passes. refreshWidgets builds
 * one RemoteViews, fills in text and buttons, and pushes it at once. It then loads the song's art
 * through Glide on the main thread, rounds it, and pushes the same RemoteViews again. A single
 * shared instance holds the last Glide target, so a new refresh cancels the art load of the
 * previous one.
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

/** 4x1*/
public class AppWidget_4x1_Card extends AbstractWidgetProvider
{

    /**
     * Lazily created singleton, handed out by getInstance.
     */
    private static AppWidget_4x1_Card instance;
    /**
     * Holds the target of the latest art load across refreshes; each refresh first passes the old
     * one to Glide.clear, then replaces it.
     */
    private Target<Bitmap> imageTarget;

    /**
     * Synchronized so that two threads calling it together cannot create two instances.
     */
    public static synchronized AppWidget_4x1_Card getInstance()
    {
        if (instance == null)
        {
            instance = new AppWidget_4x1_Card();
        }
        return instance;
    }


    @Override
    protected int[] getBlurSettings()
    {
        // Same values as Act_4x1_Card_DialogBlurActivity.getBlurSettings; keep both in sync.
        return new int[]{350, 80, 4};
    }

    @Override
    public int getLayoutId(Context context)
    {

        // The checks run in order: huge height picks the note8 layout, else large resolution picks
        // s8, else enough height for rows picks the larger layout, else the default card layout.
        return isHugeHeight(context)?R.layout.app_widget_card_note8:isLargeResolution(context)?R.layout.app_widget_card_s8:hasMinHeightForRows(context)?R.layout.app_widget_card_lager:R.layout.app_widget_card;
    }

    @Override
    public String getWidgetName()
    {
        return "app_widget_4x1_card";
    }

    @Override
    public int getRowCount()
    {
        return 1;
    }

    /**
     * Static pixel sizes read from resources on the first refresh that has a song. A value of 0
     * means they have not been read yet, and after that they are reused.
     */
    private static int imageSize;
    private static float cornerRadius;

    /**
     * Pushes to the widgets either the "no song" message or the current song's controls, text and
     * art.
     */
    @Override
    public void refreshWidgets(final MusicService service, int[] appWidgetIds)
    {
        DebugLog.loge(getWidgetName());
        // With no service there is no package or state to render, so the method returns without
        // touching the widgets.
        if (service == null)
        {
            return;
        }
        // Stores the ids in the inherited field before anything is rendered.
        this.appWidgetIds = appWidgetIds;

        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));

        bindClickIntents(service, views);


        final boolean isPlaying = service.isPlaying();
        final Song song = AppPreferences.getCurrentSong(service);

        // A cursorId of -1 means no current song. In that case the else branch shows the message
        // and hides the controls.
        if (song.cursorId != -1)
        {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);

            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // The title block stays visible if either the title or the artist is non-empty, and is
            // hidden only when both are empty.
            if (!TextUtils.isEmpty(song.title) || !TextUtils.isEmpty(song.artistName))
            {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, getArtistAlbumText(song));
            } else
            {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            }


            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // This first push shows the text and buttons right away, before the art load finishes.
            updateAllWidgets(service, views, appWidgetIds);

            if (imageSize == 0)
            {
                imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_card_image_size);
            }

            if (cornerRadius == 0)
            {
                cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            final Context appContext = service.getApplicationContext();
            // The art load runs later through service.runOnMainThread, using the final views, song and ids
            // captured here.
            service.runOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {

                    // Clearing the previous target cancels an art load still in flight from an
                    // earlier refresh, so it cannot overwrite the views afterwards.
                    if (imageTarget != null)
                    {
                        Glide.clear(imageTarget);
                    }

                    // setSkipCache(true) makes SongImageLoader load from AlbumArtModel(song.data)
                    // instead of the album id. The request is capped at 400x400, and here it is
                    // center-cropped into an imageSize square.
                    com.bumptech.glide.BitmapRequestBuilder<?, Bitmap> builder = SongImageLoader.LoadBuilder.create(Glide.with(appContext), song).setSkipCache(true).build().build();
                    imageTarget = builder.centerCrop().into(new SimpleTarget<Bitmap>(imageSize, imageSize)
                    {
                        @Override
                        public void onLoadFailed(Exception exception, Drawable errorDrawable)
                        {
                            super.onLoadFailed(exception, errorDrawable);
                            // On failure the widget shows the built-in cover drawable instead.
                            setImage(null);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                        {
                            setImage(resource);
                        }

                        private void setImage(Bitmap bitmap)
                        {
                            if (bitmap == null)
                            {
                                views.setImageViewBitmap(com.utility.R.id.image, BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget));
                            } else
                            {

                                // Two of the four corner arguments get cornerRadius and the other
                                // two get 0f.
                                bitmap = createRoundedBitmap(getAlbumArtDrawable(appContext.getResources(), bitmap), imageSize, imageSize, cornerRadius, 0f, cornerRadius, 0f);
                                views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                            }

                            // This second push carries the art. It goes to the ids captured by
                            // this refresh.
                            updateAllWidgets(service, views, appWidgetIds);
                        }
                    });

                }
            });
        } else
        {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            // Only the message and the hidden controls are pushed. No art load starts.
            updateAllWidgets(service, views, appWidgetIds);
        }

    }
}

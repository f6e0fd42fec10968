/*
 * Builds Glide bitmap requests for a song's art. LoadBuilder holds the RequestManager, the song
 * and a skipCache flag. Request.build chooses the source through loadSongImage and then adds fixed
 * options: no disk cache, a 400x400 size, an error drawable, a fade-in, and a signature tied to
 * the song's modification date.
 */
package com.search.music.pservices.transforms;

import android.graphics.Bitmap;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.mediamusic.musicplayermedia.R;
import com.search.music.data.models.Song;
import com.search.music.pservices.glide.AlbumArtUtil;
import com.search.music.ui.custom.glide.model.AlbumArtModel;

public class SongImageLoader
{

    public static class LoadBuilder
    {
        public static LoadBuilder create(RequestManager requestManager, Song song)
        {
            return new LoadBuilder(requestManager, song);
        }

        final RequestManager requestManager;
        final Song song;
        /**
         * Defaults to false, which loads by album id. setSkipCache(true) switches the source to
         * the song's own data.
         */
        boolean skipCache;

        private LoadBuilder(RequestManager requestManager, Song song)
        {
            this.requestManager = requestManager;
            this.song = song;
        }

        public Request build()
        {
            return new Request(this);
        }

        /**
         * Returns the same builder so that calls can be chained before build().
         */
        public LoadBuilder setSkipCache(boolean skipCache)
        {
            this.skipCache = skipCache;
            return this;
        }
    }

    public static class Request
    {
        private final LoadBuilder builder;

        public Request(LoadBuilder builder)
        {
            this.builder = builder;
        }

        public com.bumptech.glide.BitmapRequestBuilder<?, Bitmap> build()
        {
            // With DiskCacheStrategy.NONE nothing is written to or read from disk. A failed load
            // shows ic_img_song_default.
            return loadSongImage(builder.requestManager, builder.song, builder.skipCache)
                    .asBitmap().diskCacheStrategy(diskCacheStrategy)
                    .override(400, 400)
                    .error(R.drawable.ic_img_song_default)
                    .animate(android.R.anim.fade_in)
                    .signature(createSignature(builder.song));
        }
    }

    public static final com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.NONE;

    public static DrawableTypeRequest loadSongImage(RequestManager requestManager, Song song, boolean skipCache)
    {
        // When true, the art is read through AlbumArtModel built from song.data. When false, it
        // uses AlbumArtUtil.forAlbumId(song.albumId).
        if (skipCache)
        {
            return requestManager.load(new AlbumArtModel(song.data));
        } else
        {
            return requestManager.load(AlbumArtUtil.forAlbumId(song.albumId));
        }
    }

    public static Key createSignature(Song song)
    {
        // The signature changes when song.dateModified changes, so a modified song does not reuse
        // an older cached bitmap.
        return new com.bumptech.glide.signature.MediaStoreSignature("", song.dateModified, 0);
    }
}

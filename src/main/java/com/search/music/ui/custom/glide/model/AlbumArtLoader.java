/*
 * Connects AlbumArtModel to Glide's stream loading. The factory, registered by the Glide module,
 * builds this loader, and the loader hands each request to a new AlbumArtFetcher.
 */
package com.search.music.ui.custom.glide.model;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class AlbumArtLoader implements StreamModelLoader<AlbumArtModel> {
    @Override
    public DataFetcher<InputStream> getResourceFetcher(AlbumArtModel model, int width, int height) {
        return new AlbumArtFetcher(model);
    }

    public static class AlbumArtLoaderFactory implements ModelLoaderFactory<AlbumArtModel, InputStream> {
        @Override
        public ModelLoader<AlbumArtModel, InputStream> build(Context context,
                                              GenericLoaderFactory multiFactory) {
            return new AlbumArtLoader();
        }

        /**
         * The factory holds no resources, so there is nothing to release.
         */
        @Override
        public void teardown() {}
    }
}

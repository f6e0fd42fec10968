/*
 * Registers a loader with Glide so that AlbumArtModel requests become image input streams through
 * AlbumArtLoader's factory. applyOptions is empty, so builder settings stay at Glide's defaults.
 */
package com.search.music.ui.custom.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class MyGlideModule implements GlideModule {
    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(com.search.music.ui.custom.glide.model.AlbumArtModel.class, InputStream.class,
                new com.search.music.ui.custom.glide.model.AlbumArtLoader.AlbumArtLoaderFactory());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }
}

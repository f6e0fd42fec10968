/*
 * Checks which picture the song image loader returns for three MP3s: one with an embedded picture,
 * one with cover images beside it, and one with neither. Each file goes through load, which builds
 * a Song from the file. When the asynchronous load finishes, load records either the bitmap's size
 * or "default" in the shared map under the file name. The test then waits until all three entries
 * are present and compares them. Every image has a distinct size (8x4, 6x3, 5x5), so a recorded
 * size names the image that won.
 */
package com.search.music.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.data.models.Song;
import com.search.music.pservices.transforms.SongImageLoader;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P1: a song's cover as the widgets load it: the embedded picture, else cover/album/folder.jpg beside the file. */
@RunWith(RobolectricTestRunner.class)
public class CoverTest {
    /**
     * Maps a file name to the loaded bitmap's "WxH", or to "default" when the load fails; the test
     * waits for its size to reach 3.
     */
    private final Map<String, String> loaded = new HashMap<>();

    /**
     * Writes a blank RGB image of the given size, as PNG when the name ends in .png and as JPEG
     * otherwise, creating the directory first.
     */
    private static File image(File dir, String name, int width, int height) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), name.endsWith(".png") ? "png" : "jpg", file);
        return file;
    }

    private void load(File file) {
        // The path and last-modified seconds come from the real file, so the loader works on that
        // file and its folder.
        Song song = new Song(1, file.getName(), 0, 0, 2000, file.getPath(), file.lastModified() / 1000, 1, "Album", 1, "Artist");
        // Loading is asynchronous: results arrive through the target below and are only read after
        // Host.runUntil.
        SongImageLoader.LoadBuilder.create(Glide.with(Host.app()), song).setSkipCache(true).build().build()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        loaded.put(file.getName(), bitmap.getWidth() + "x" + bitmap.getHeight());
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // A failed load counts as the default cover, which is what the test
                        // expects for a song with no picture anywhere.
                        loaded.put(file.getName(), "default");
                    }
                });
    }

    @Test
    public void embeddedPictureElseTheFirstCoverImageBesideTheFile() throws Exception {
        File music = new File(Host.prepare(), "Music");
        File embedded = AudioFiles.mp3(music, "embedded.mp3", 2, "Embedded", "Artist", "Album");
        // A folder.jpg beside the embedded file checks that the embedded picture beats an image on
        // disk: 8x4 must be recorded, not 5x5.
        image(music, "folder.jpg", 5, 5);
        AudioFile audio = AudioFileIO.read(embedded);
        // The artwork PNG sits in a subfolder, so it never lies beside any MP3 itself.
        audio.getTag().setField(ArtworkFactory.createArtworkFromFile(image(new File(music, "art"), "front.png", 8, 4)));
        audio.commit();
        File beside = AudioFiles.mp3(new File(music, "Beside"), "beside.mp3", 2);
        // album.jpg (6x3) and folder.jpg (5x5) both sit beside beside.mp3, so expecting 6x3 pins
        // album.jpg ahead of folder.jpg.
        image(beside.getParentFile(), "album.jpg", 6, 3);
        image(beside.getParentFile(), "folder.jpg", 5, 5);
        // none.mp3 gets its own folder with no image, so it must fall back to the default.
        File none = AudioFiles.mp3(new File(music, "None"), "none.mp3", 2);

        for (File file : new File[]{embedded, beside, none}) {
            load(file);
        }
        // Waits up to ten seconds for all three callbacks, whether each one succeeded or failed.
        assertTrue(Host.runUntil(() -> loaded.size() == 3, 10000));
        assertEquals("8x4", loaded.get("embedded.mp3"));
        assertEquals("6x3", loaded.get("beside.mp3"));
        assertEquals("default", loaded.get("none.mp3"));
    }
}

/*
 * Test helper that writes a run of identical silent frames to disk as an MP3. On request it adds
 * title, artist and album tags through jaudiotagger, so tests get small real files the app can
 * scan and read. The tagged overload builds on the untagged one.
 */
package com.search.music;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Audio files that tests make: silent MPEG-1 layer III frames, tagged with jaudiotagger. */
public final class AudioFiles {
    /** 128 kbit/s, 44.1 kHz, mono: 417 bytes and 1152 samples a frame. */
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC4};
    private static final int FRAME_SIZE = 417;

    private AudioFiles() {
    }

    /** An untagged MP3 of about this many seconds. */
    public static File mp3(File dir, String name, int seconds) throws IOException {
        // Missing parent folders are created; an existing file with this name is overwritten.
        dir.mkdirs();
        File file = new File(dir, name);
        // The header comes first; the rest of the FRAME_SIZE bytes stay zero.
        byte[] frame = new byte[FRAME_SIZE];
        System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
        try (OutputStream out = new FileOutputStream(file)) {
            // Frame count is seconds times samples per second divided by samples per frame,
            // rounded down: 2 seconds gives 88200 / 1152 = 76 frames, about 1.99 seconds.
            for (int i = 0; i < seconds * 44100 / 1152; i++) {
                out.write(frame);
            }
        }
        return file;
    }

    /** A tagged MP3 (title, artist, album) of about this many seconds. */
    public static File mp3(File dir, String name, int seconds, String title, String artist, String album) throws Exception {
        File file = mp3(dir, name, seconds);
        AudioFile audio = AudioFileIO.read(file);
        Tag tag = audio.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, title);
        tag.setField(FieldKey.ARTIST, artist);
        tag.setField(FieldKey.ALBUM, album);
        // Writes the tag into the file on disk; until this call it lives only in memory.
        audio.commit();
        return file;
    }
}

/*
 * Drives the first launch through Host and checks what the library scan writes. It expects the
 * songs with their tags, one folder row per folder holding music, and the exclude flag on songs in
 * a folder that was excluded beforehand. The test registers itself on the default EventBus before
 * launching, records every event type, and waits for SONG_LIST_CHANGED as the sign that the scan
 * is done. Songs in a folder whose name starts with a dot are expected to be left out.
 */
package com.search.music.data;

import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.actions.ExcludedFolders;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A4: the launcher's permission grant scans the device's music into the song and folder tables, then the lists reload. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScanTest {
    /**
     * Event types in arrival order, filled by onEvent.
     */
    private final List<EventType> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message.getType());
    }

    /**
     * Unregistering stops this instance from receiving events posted by later tests in the same
     * run.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void grantScansSongsAndFoldersAndFlagsExcludedFolder() throws Exception {
        File music = new File(Host.prepare(), "Music");
        File other = new File(music, "Other");
        AudioFiles.mp3(music, "tagged.mp3", 3, "Morning Light", "The Examples", "First");
        AudioFiles.mp3(other, "plain.mp3", 2);
        AudioFiles.mp3(new File(music, ".hidden"), "secret.mp3", 2);
        // Other is excluded before launch, so the first scan must already flag plain.mp3.
        ExcludedFolders.addExcludedFolder(Host.app(), other.getPath());

        // Registering before the launch ensures the SONG_LIST_CHANGED from the scan is not missed.
        EventBus.getDefault().register(this);
        Host.launch();
        assertTrue(Host.runUntil(() -> events.contains(EventType.SONG_LIST_CHANGED), 20000));
        GreenDAOHelper helper = DatabaseManager.getInstance().getHelper();

        // Two folders are expected, Music and Other; the .hidden folder must not get a row.
        assertEquals(2, helper.getFoldersList().size());
        Song tagged = helper.getSongByPath(new File(music, "tagged.mp3").getPath());
        assertEquals("Morning Light / The Examples / First", tagged.title + " / " + tagged.artistName
                + " / " + tagged.albumName);
        assertEquals(helper.getFolderByPath(music.getPath()).getId(), tagged.getFolderId());
        Song plain = helper.getSongByPath(new File(other, "plain.mp3").getPath());
        // An untagged file is expected to take its file name without the extension as its title,
        // and <unknown> as its artist.
        assertEquals("plain / <unknown>", plain.title + " / " + plain.artistName);
        assertTrue(plain.getExclude());
        assertFalse(tagged.getExclude());
        assertTrue(helper.isExcludeFolder(plain.getFolderId()));
        // getSongList leaves out excluded songs, so only the tagged one counts.
        assertEquals(1, helper.getSongList().size());
        assertEquals(null, helper.getSongByPath(new File(music, ".hidden/secret.mp3").getPath()));
    }
}

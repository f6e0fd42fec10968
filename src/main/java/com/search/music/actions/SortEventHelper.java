/*
 * Posts one EventMessage per call on the default EventBus, with the EventType chosen by library
 * tab. All methods for the same tab post the same type. The message therefore names only the tab
 * and never the chosen sort key, which SortPopup stores in AppPreferences before posting.
 */
package com.search.music.actions;

import android.content.Context;
import android.util.Log;

import com.search.music.events.EventMessage;
import com.search.music.events.EventType;

import org.greenrobot.eventbus.EventBus;

public class SortEventHelper {

    private Context context;

    public SortEventHelper(Context context){
        this.context = context;
    }

    /**
     * The title, album, artist and duration variants all post SONG_SORT; which one was called
     * cannot be told from the message.
     */
    public void postSongSortTitle() {
        EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));
    }

    public void postSongSortAlbum() {
        EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));
    }

    public void postSongSortArtist() {
        EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));
    }

    public void postSongSortDuration(){
        EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));
    }


    /**
     * Both album variants post ALBUM_SORT.
     */
    public void postAlbumSortName(){
        EventBus.getDefault().post(new EventMessage(EventType.ALBUM_SORT));

    }
    public void postAlbumSortTracks(){
        EventBus.getDefault().post(new EventMessage(EventType.ALBUM_SORT));
    }


    /**
     * All three artist variants post ARTIST_SORT.
     */
    public void postArtistSortName(){
        EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));
    }
    public void postArtistSortAlbums(){
        EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));
    }
    public void postArtistSortTracks(){
        EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));
    }

    /**
     * All three playlist variants post PLAYLIST_SORT.
     */
    public void postPlaylistSortName(){
        EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_SORT));
    }
    public void postPlaylistSortDateAdded(){
        EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_SORT));
    }
    public void postPlaylistSortDateModified(){
        EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_SORT));
    }

    /**
     * Maps a tab key to its event: "SONG", "ALBUM", "ARTIST" or "PLAYLIST". The comparisons are
     * exact and case-sensitive, so any other string posts nothing. A null tab throws
     * NullPointerException at the first equals.
     */
    public void postSortForTab(String tab) {

        if (tab.equals("SONG")){
            EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));
        }
        Log.d("devlog","fragmentTAg :: " + tab);
        if (tab.equals("ALBUM")){
            EventBus.getDefault().post(new EventMessage(EventType.ALBUM_SORT));
        }
        if (tab.equals("ARTIST")){
            EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));
        }
        if (tab.equals("PLAYLIST")){
            EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_SORT));
        }
    }
}

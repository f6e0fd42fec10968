/*
 * Shows a popup of sort options for one library tab (song, album, artist or playlist), anchored to
 * a view. showSortMenu inflates the layout, positions it, reveals only that tab's section, then
 * ticks the radio buttons and the ascending box from AppPreferences. Picking an option stores the
 * new key, posts the tab's event through SortEventHelper and closes the popup. Toggling the
 * checkbox instead flips and saves that tab's direction. One window is kept per instance, and each
 * new call dismisses the previous one.
 */
package com.search.music.actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.data.models.sorts.PlaylistSort;
import com.search.music.data.models.sorts.SongSort;

public class SortPopup {

    private Context context;
    private SortEventHelper sortEventHelper;

    /**
     * Window currently shown. showSortMenu replaces it on each call, and every click handler
     * dismisses it.
     */
    private PopupWindow popupWindow;

    private LinearLayout songLayout, albumLayout, artistLayout, playlistLayout;
    /**
     * Re-bound from the new content view on every showSortMenu. Each click handler checks its own
     * button and unchecks its siblings explicitly, so only one option per section looks selected
     * whatever the layout does.
     */
    private RadioButton songTitleRadio, songArtistRadio, songAlbumRadio, songDurationRadio, songDateModifiedRadio;
    private RadioButton albumNameRadio, albumTrackCountRadio;
    private RadioButton artistNameRadio, artistAlbumCountRadio, artistTrackCountRadio;
    private RadioButton playlistNameRadio, playlistDateAddedRadio, playlistDateModifiedRadio;

    /**
     * Sort direction for the current tab. loadAscending sets it and the checkbox flips it. It
     * persists across calls on the same instance.
     */
    private boolean ascending = false;
    /**
     * Snapshot of the stored sort keys, filled by loadSortStates and pushed to the views by
     * applyCheckedStates. Because each group compares one stored value against distinct constants,
     * at most one flag per group is true.
     */
    private boolean songTitleChecked = false;
    private boolean songArtistChecked = false;
    private boolean songAlbumChecked = false;
    private boolean songDurationChecked = false;
    private boolean songDateModifiedChecked = false;
    private boolean albumNameChecked = false;
    private boolean albumTrackCountChecked = false;
    private boolean artistNameChecked = false;
    private boolean artistAlbumCountChecked = false;
    private boolean artistTrackCountChecked = false;
    private boolean playlistNameChecked = false;
    private boolean playlistDateAddedChecked = false;
    private boolean playlistDateModifiedChecked = false;

    public SortPopup(Context context) {
        this.context = context;
        sortEventHelper = new SortEventHelper(this.context);
    }

    // Shows the popup above or below the anchor depending on the space left above it.
    private void positionPopup(View anchor, View contentView) {
        // Wrap-content size, closed by touches outside it, with a fully transparent background so
        // only the inflated layout is visible.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        ImageView upArrow = contentView.findViewById(R.id.pw_song_arrow_up);
        ImageView downArrow = contentView.findViewById(R.id.pw_song_arrow_down);
        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        // Anchor bounds in screen pixels; for example, a 48-pixel-high anchor at y=300 gives top
        // 300 and bottom 348.
        Rect anchorRect = new Rect(
                location[0],
                location[1],
                location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight()
        );
        // Screen height is needed to express the anchor's top as a distance from the bottom edge.
        // The context must be an Activity, or the cast throws ClassCastException.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Room required above the anchor: four times R.dimen.dp_popup_threshold_one_item,
        // converted to pixels by getDimension and truncated to int before multiplying.
        int threshold = 4 * (int) (context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item));
        int dp_popup_arrow = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // If the anchor's top is less than threshold plus anchor height, the popup opens below
        // with the up arrow; otherwise it opens above with the down arrow. Example: threshold 400,
        // height 48, top 300 gives 300 < 448, so it opens below.
        if (anchorRect.top < threshold + anchor.getHeight()) {
            downArrow.setVisibility(View.GONE);
            upArrow.setVisibility(View.VISIBLE);
            // With TOP gravity, y is measured from the top, so the popup's top sits dp_popup_arrow
            // pixels above the anchor's bottom. With RIGHT gravity, x is an inward offset of half
            // the anchor width from the right edge.
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, anchor.getWidth() / 2, anchorRect.bottom - dp_popup_arrow);

        } else {
            downArrow.setVisibility(View.VISIBLE);
            upArrow.setVisibility(View.GONE);
            // With BOTTOM gravity, y is measured up from the screen bottom, so the popup's bottom
            // lands dp_popup_arrow below the anchor's top. Example: height 1920, top 1200, arrow
            // 24 gives offset 696, so the bottom edge is at 1224.
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, anchor.getWidth() / 2, displaymetrics.heightPixels - anchorRect.top - dp_popup_arrow);
        }
    }

    /**
     * Builds and shows the sort menu for tab, which should be "SONG", "ALBUM", "ARTIST" or
     * "PLAYLIST" for a section to appear. A null tab throws NullPointerException in
     * showLayoutForTab.
     */
    public void showSortMenu(View anchor, final String tab) {
        // Dismisses any earlier popup so that repeated taps do not stack windows.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_more_sort, null);
        // The window is shown before the views are looked up and checked, so the states below are
        // applied to content already on screen.
        positionPopup(anchor, contentView);
        songLayout = contentView.findViewById(R.id.ll_layout_menu_song);
        albumLayout = contentView.findViewById(R.id.ll_layout_menu_album);
        artistLayout = contentView.findViewById(R.id.ll_layout_menu_artists);
        playlistLayout = contentView.findViewById(R.id.ll_layout_menu_playlist);

        songTitleRadio = contentView.findViewById(R.id.rb_sort_title);
        songAlbumRadio = contentView.findViewById(R.id.rb_sort_album);
        songArtistRadio = contentView.findViewById(R.id.rb_sort_artists);
        songDurationRadio = contentView.findViewById(R.id.rb_sort_duration);
        albumNameRadio = contentView.findViewById(R.id.rb_sort_album_albums);
        albumTrackCountRadio = contentView.findViewById(R.id.rb_sort_no_tracks_albums);
        artistNameRadio = contentView.findViewById(R.id.rb_sort_artist_artists);
        artistAlbumCountRadio = contentView.findViewById(R.id.rb_no_of_album_artist);
        artistTrackCountRadio = contentView.findViewById(R.id.rb_no_of_tracks_artist);
        playlistNameRadio = contentView.findViewById(R.id.rb_sort_playlist);
        playlistDateAddedRadio = contentView.findViewById(R.id.rb_sort_date_added);
        playlistDateModifiedRadio = contentView.findViewById(R.id.rb_sort_date_modified);
        songDateModifiedRadio = contentView.findViewById(R.id.rb_sort_song_date_modified);

        // Holds the tab's direction; the listener below captures this local variable rather than a
        // field.
        CheckBox checkBox = contentView.findViewById(R.id.chk_ascending);
        // Order matters. loadSortStates fills the flags that applyCheckedStates reads, and
        // loadAscending must run before the checkbox is set from ascending.
        showLayoutForTab(tab);
        loadSortStates();
        loadAscending(tab);

        checkBox.setChecked(ascending);
        applyCheckedStates();

        // Each song handler checks its button, unchecks the other four, stores the SongSort key,
        // posts SONG_SORT and closes the popup. The key is saved before the event goes out, so it
        // is already stored when the event is delivered.
        songTitleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                songTitleRadio.setChecked(true);
                songAlbumRadio.setChecked(false);
                songArtistRadio.setChecked(false);
                songDurationRadio.setChecked(false);
                songDateModifiedRadio.setChecked(false);
                AppPreferences.setSongSort(context, SongSort.NAME);
                sortEventHelper.postSongSortTitle();
                popupWindow.dismiss();
            }
        });
        songArtistRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                songTitleRadio.setChecked(false);
                songArtistRadio.setChecked(true);
                songAlbumRadio.setChecked(false);
                songDurationRadio.setChecked(false);
                songDateModifiedRadio.setChecked(false);
                AppPreferences.setSongSort(context, SongSort.ARTIST);
                sortEventHelper.postSongSortArtist();
                popupWindow.dismiss();
            }
        });
        songAlbumRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                songTitleRadio.setChecked(false);
                songAlbumRadio.setChecked(true);
                songArtistRadio.setChecked(false);
                songDurationRadio.setChecked(false);
                songDateModifiedRadio.setChecked(false);
                AppPreferences.setSongSort(context, SongSort.ALBUM);
                sortEventHelper.postSongSortAlbum();
                popupWindow.dismiss();
            }
        });
        songDurationRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                songTitleRadio.setChecked(false);
                songAlbumRadio.setChecked(false);
                songArtistRadio.setChecked(false);
                songDurationRadio.setChecked(true);
                songDateModifiedRadio.setChecked(false);
                AppPreferences.setSongSort(context, SongSort.DURATION);
                sortEventHelper.postSongSortDuration();
                popupWindow.dismiss();
            }
        });
        songDateModifiedRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                songTitleRadio.setChecked(false);
                songAlbumRadio.setChecked(false);
                songArtistRadio.setChecked(false);
                songDurationRadio.setChecked(false);
                songDateModifiedRadio.setChecked(true);
                AppPreferences.setSongSort(context, SongSort.DATE_MODIFIED);
                sortEventHelper.postSongSortDuration();
                popupWindow.dismiss();
            }
        });
        // The album handlers follow the same pattern with two options, AlbumSort keys and
        // ALBUM_SORT.
        albumNameRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumNameRadio.setChecked(true);
                albumTrackCountRadio.setChecked(false);
                AppPreferences.setAlbumSort(context, AlbumSort.NAME);
                sortEventHelper.postAlbumSortName();
                popupWindow.dismiss();
            }
        });
        albumTrackCountRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumNameRadio.setChecked(false);
                albumTrackCountRadio.setChecked(true);
                AppPreferences.setAlbumSort(context, AlbumSort.NO_OF_TRACKS);
                sortEventHelper.postAlbumSortTracks();
                popupWindow.dismiss();
            }
        });

        // The artist handlers follow the same pattern with three options, ArtistSort keys and
        // ARTIST_SORT.
        artistNameRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                artistNameRadio.setChecked(true);
                artistAlbumCountRadio.setChecked(false);
                artistTrackCountRadio.setChecked(false);
                AppPreferences.setArtistSort(context, ArtistSort.NAME);
                sortEventHelper.postArtistSortName();
                popupWindow.dismiss();
            }
        });
        artistAlbumCountRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                artistNameRadio.setChecked(false);
                artistAlbumCountRadio.setChecked(true);
                artistTrackCountRadio.setChecked(false);
                AppPreferences.setArtistSort(context, ArtistSort.NO_OF_ALBUMS);
                sortEventHelper.postArtistSortAlbums();
                popupWindow.dismiss();
            }
        });
        artistTrackCountRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                artistNameRadio.setChecked(false);
                artistAlbumCountRadio.setChecked(false);
                artistTrackCountRadio.setChecked(true);
                AppPreferences.setArtistSort(context, ArtistSort.NO_OF_TRACKS);
                sortEventHelper.postArtistSortTracks();
                popupWindow.dismiss();
            }
        });

        // The playlist handlers follow the same pattern with three options, PlaylistSort keys and
        // PLAYLIST_SORT.
        playlistNameRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistNameRadio.setChecked(true);
                playlistDateAddedRadio.setChecked(false);
                playlistDateModifiedRadio.setChecked(false);
                AppPreferences.setPlaylistSort(context, PlaylistSort.NAME);
                sortEventHelper.postPlaylistSortName();
                popupWindow.dismiss();
            }
        });
        playlistDateAddedRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistNameRadio.setChecked(false);
                playlistDateAddedRadio.setChecked(true);
                playlistDateModifiedRadio.setChecked(false);
                AppPreferences.setPlaylistSort(context, PlaylistSort.DATE_ADDED);
                sortEventHelper.postPlaylistSortDateAdded();
                popupWindow.dismiss();
            }
        });
        playlistDateModifiedRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistNameRadio.setChecked(false);
                playlistDateAddedRadio.setChecked(false);
                playlistDateModifiedRadio.setChecked(true);
                AppPreferences.setPlaylistSort(context, PlaylistSort.DATE_MODIFIED);
                sortEventHelper.postPlaylistSortDateModified();
                popupWindow.dismiss();
            }
        });

        // Flips the field instead of reading the box's own state, then forces the box to match. It
        // then saves the direction for this tab only and posts the tab's event. Example: stored
        // false, one click, true is saved and shown.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ascending = !ascending;
                checkBox.setChecked(ascending);
                saveAscending(tab, ascending);
                sortEventHelper.postSortForTab(tab);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Writes the direction to the preference of the matching tab. A tab that matches none of the
     * four names saves nothing.
     */
    private void saveAscending(String tab, boolean ascending) {
        if (tab.equals("SONG")) {
            AppPreferences.setSongSortAscending(context, ascending);
        }
        Log.d("devlog", "fragmentTAg :: " + tab);
        if (tab.equals("ALBUM")) {
            AppPreferences.setAlbumSortAscending(context, ascending);
        }
        if (tab.equals("ARTIST")) {
            AppPreferences.setArtistSortAscending(context, ascending);
        }
        if (tab.equals("PLAYLIST")) {
            AppPreferences.setPlaylistSortAscending(context, ascending);
        }
    }

    /**
     * Reads the tab's stored direction into ascending. For an unrecognised tab the field keeps
     * what it held before: a value from an earlier call, or the initial false.
     */
    private void loadAscending(String tab) {
        Log.d("devlog", "checkSortAscendingByTab :: " + tab);
        if (tab.equals("SONG")) {
            ascending = AppPreferences.isSongSortAscending(context);
        }
        if (tab.equals("ALBUM")) {
            ascending = AppPreferences.isAlbumSortAscending(context);
        }
        if (tab.equals("ARTIST")) {
            ascending = AppPreferences.isArtistSortAscending(context);
        }
        if (tab.equals("PLAYLIST")) {
            ascending = AppPreferences.isPlaylistSortAscending(context);
        }
    }

    /**
     * Pushes every flag to its radio button, including the buttons in hidden sections. All
     * thirteen views must exist in the inflated layout, or setChecked throws NullPointerException.
     */
    private void applyCheckedStates() {
        songTitleRadio.setChecked(songTitleChecked);
        songAlbumRadio.setChecked(songAlbumChecked);
        songArtistRadio.setChecked(songArtistChecked);
        songDurationRadio.setChecked(songDurationChecked);
        songDateModifiedRadio.setChecked(songDateModifiedChecked);
        albumNameRadio.setChecked(albumNameChecked);
        albumTrackCountRadio.setChecked(albumTrackCountChecked);
        artistNameRadio.setChecked(artistNameChecked);
        artistAlbumCountRadio.setChecked(artistAlbumCountChecked);
        artistTrackCountRadio.setChecked(artistTrackCountChecked);
        playlistNameRadio.setChecked(playlistNameChecked);
        playlistDateAddedRadio.setChecked(playlistDateAddedChecked);
        playlistDateModifiedRadio.setChecked(playlistDateModifiedChecked);
    }

    /**
     * Shows the matching section and hides the other three. For any other tab, all four keep the
     * visibility set in the layout.
     */
    private void showLayoutForTab(String tab) {
        if (tab.equals("SONG")) {
            songLayout.setVisibility(View.VISIBLE);
            playlistLayout.setVisibility(View.GONE);
            artistLayout.setVisibility(View.GONE);
            albumLayout.setVisibility(View.GONE);
        }
        if (tab.equals("ALBUM")) {
            songLayout.setVisibility(View.GONE);
            albumLayout.setVisibility(View.VISIBLE);
            artistLayout.setVisibility(View.GONE);
            playlistLayout.setVisibility(View.GONE);
        }
        if (tab.equals("ARTIST")) {
            songLayout.setVisibility(View.GONE);
            playlistLayout.setVisibility(View.GONE);
            artistLayout.setVisibility(View.VISIBLE);
            albumLayout.setVisibility(View.GONE);
        }
        if (tab.equals("PLAYLIST")) {
            songLayout.setVisibility(View.GONE);
            playlistLayout.setVisibility(View.VISIBLE);
            artistLayout.setVisibility(View.GONE);
            albumLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads each stored key once per comparison. A stored value outside the listed constants
     * leaves that whole group false, so no option in its section is ticked.
     */
    private void loadSortStates() {
        songTitleChecked = AppPreferences.getSongSort(context).equals(SongSort.NAME);
        songAlbumChecked = AppPreferences.getSongSort(context).equals(SongSort.ALBUM);
        songArtistChecked = AppPreferences.getSongSort(context).equals(SongSort.ARTIST);
        songDurationChecked = AppPreferences.getSongSort(context).equals(SongSort.DURATION);
        songDateModifiedChecked = AppPreferences.getSongSort(context).equals(SongSort.DATE_MODIFIED);
        albumNameChecked = AppPreferences.getAlbumSort(context).equals(AlbumSort.NAME);
        albumTrackCountChecked = AppPreferences.getAlbumSort(context).equals(AlbumSort.NO_OF_TRACKS);
        artistNameChecked = AppPreferences.getArtistSort(context).equals(ArtistSort.NAME);
        artistAlbumCountChecked = AppPreferences.getArtistSort(context).equals(ArtistSort.NO_OF_ALBUMS);
        artistTrackCountChecked = AppPreferences.getArtistSort(context).equals(ArtistSort.NO_OF_TRACKS);
        playlistNameChecked = AppPreferences.getPlaylistSort(context).equals(PlaylistSort.NAME);
        playlistDateAddedChecked = AppPreferences.getPlaylistSort(context).equals(PlaylistSort.DATE_ADDED);
        playlistDateModifiedChecked = AppPreferences.getPlaylistSort(context).equals(PlaylistSort.DATE_MODIFIED);
    }
}

/*
 * Carries out library menu actions on albums, artists, playlists and folders. handleAction sends
 * DELETE and RENAME to confirmation dialogs and every other item to a per-type handler. That
 * handler either opens SongToPlaylistActivity for ADD_TO_PLAY_LIST or loads the item's songs for
 * dispatchSongAction, which plays, queues, shuffles, favorites, excludes or shares them. Rename
 * and delete work runs on an RxJava io thread and reports back with a toast on the main thread.
 * When MediaFileUtils requires storage permission, the operation is parked as a pending
 * FileOperation on a BaseActivity; renameItem and deleteItem are public entry points that skip the
 * dialogs.
 */
package com.search.music.actions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.InputType;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Folder;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.pservices.MusicServiceController;
import com.search.music.pservices.loader.MostPlayedSongs;
import com.search.music.pservices.loader.RecentlyAddedSongs;
import com.search.music.ui.base.BaseActivity;
import com.search.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.search.music.utils.ToastUtils;
import com.search.music.utils.storage.FileOperationResult;
import com.search.music.utils.file.FileOperations;
import com.search.music.utils.file.MediaFileUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Useful for handling shared actions on all type of data models.
 */
public class LibraryActionHandler {

    /**
     * Used for dialogs, toasts, preferences and starting activities; when it is a BaseActivity,
     * progress messages and pending permission actions also go through it.
     */
    private final Context context;
    private final SongSharer sharer;
    /**
     * The rename progress dialog; it is null when none has been built, and hideProgress clears it
     * only while it is showing.
     */
    MaterialDialog progressDialog;

    public LibraryActionHandler(Context context) {
        this.context = context;
        sharer = new SongSharer(context);
    }


    /**
     * Entry point for handling an action on any of library data models.
     *
     * @param item input item
     * @param menu input menu
     */
    public void handleAction(Object item, SongMenuItem menu) {
        // DELETE and RENAME are checked first and work for any item type; an item of none of the
        // four model types with any other menu item is silently ignored.
        if (menu == SongMenuItem.DELETE) {
            showDeleteDialog(item);
        } else if (menu == SongMenuItem.RENAME) {
            showRenameDialog(item);
        } else {
            if (item instanceof Album) {
                handleAlbumAction((Album) item, menu);
            } else if (item instanceof Artist) {
                handleArtistAction((Artist) item, menu);
            } else if (item instanceof Playlist) {
                handlePlaylistAction((Playlist) item, menu);
            } else if (item instanceof Folder) {
                handleFolderAction((Folder) item, menu);
            }
        }
    }

    /**
     * Handle click on Album list item.
     *
     * @param album input album model
     * @param menu  input menu
     */
    private void handleAlbumAction(final Album album, final SongMenuItem menu) {
        // ADD_TO_PLAY_LIST loads no songs here; it only opens SongToPlaylistActivity with the
        // album name as the ALBUM_NAME extra.
        if (menu == SongMenuItem.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("ALBUM_NAME", album.getAlbumName());
            context.startActivity(intent);
        } else {
            // Fetch songs.
            Observable.create((ObservableOnSubscribe<List>)
                    emitter -> {
                        // Songs are read on an io thread, ordered by the user's saved song sort
                        // and direction, and a null result becomes an empty list so onNext always
                        // gets a list.
                        try {
                            List<Song> songs = DatabaseManager.getInstance().getHelper().
                                    getSongListInAlbum(album.getAlbumName(),
                                            AppPreferences.getSongSort(context),
                                            AppPreferences.isSongSortAscending(context));

                            if (songs == null) {
                                songs = new ArrayList<>();
                            }
                            emitter.onNext(songs);

                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                        // When onError has already run, this onComplete is ignored by the emitter,
                        // so the stream ends once either way.
                        emitter.onComplete();
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(songs -> {
                        // An empty list still reaches dispatchSongAction, where PLAY shows a
                        // no-song toast and the queue actions get the empty list; load errors are
                        // only logged and the user sees nothing.
                        if (songs != null) {
                            dispatchSongAction(songs, menu, "");
                        }
                    }, throwable -> DebugLog.loge(throwable.getMessage()));
        }
    }

    /**
     * Handle click on Artist list item.
     *
     * @param artist input artist model
     * @param menu   input menu
     */
    private void handleArtistAction(final Artist artist, final SongMenuItem menu) {
        // Same flow as the album handler, keyed by artist name: ADD_TO_PLAY_LIST passes
        // ARTIST_NAME, and any other item loads the artist's songs on an io thread.
        if (menu == SongMenuItem.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("ARTIST_NAME", artist.getArtistName());
            context.startActivity(intent);
        } else {
            // Fetch songs.
            Observable.create((ObservableOnSubscribe<List>)
                    emitter -> {
                        try {
                            List<Song> songs = DatabaseManager.getInstance().getHelper().
                                    getSongListOfArtist(artist.getArtistName(),
                                            AppPreferences.getSongSort(context),
                                            AppPreferences.isSongSortAscending(context));

                            if (songs == null) {
                                songs = new ArrayList<>();
                            }
                            emitter.onNext(songs);
                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(songs -> {
                        if (songs != null) {
                            dispatchSongAction(songs, menu, "");
                        }
                    }, throwable -> DebugLog.loge(throwable.getMessage()));
        }
    }

    /**
     * Handle click on Playlist list item.
     *
     * @param playlist input playlist model
     * @param menu     input menu
     */
    private void handlePlaylistAction(Playlist playlist, SongMenuItem menu) {

        // Playlists pass their numeric id as PLAYLIST_ID, while albums and artists pass names.
        if (menu == SongMenuItem.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("PLAYLIST_ID", playlist.getId());
            context.startActivity(intent);
        } else {
            // Fetch songs.
            List<Song> songList = null;
            // Unlike albums and artists, playlist songs are loaded on the calling thread.
            // resetSongList runs before getSongList is checked further down.
            playlist.resetSongList();
            // Check for predefined playlists.
            if (playlist.getId() == GreenDAOHelper.RECENTLY_PLAYED_ID) {
                // The three predefined playlists are matched by their fixed ids from
                // GreenDAOHelper. Only recently played applies the user's sort here; most played
                // and recently added use their loaders' own order.
                songList = DatabaseManager.getInstance().getHelper()
                        .getSongListInHistory(AppPreferences.getSongSort(context),
                                AppPreferences.isSongSortAscending(context));

            } else if (playlist.getId() == GreenDAOHelper.MOST_PLAYED_ID) {
                songList = MostPlayedSongs.getMostPlayed(context);
            } else if (playlist.getId() == GreenDAOHelper.RECENTLY_ADDED_ID) {
                songList = RecentlyAddedSongs.getRecentlyAdded(context);
            } else if (playlist.getSongList() != null) {
                // Any other playlist is read from the database by id and sorted by preference, but
                // only when getSongList() is non-null after the reset; otherwise songList stays
                // null.
                songList = DatabaseManager.getInstance().getHelper().
                        getSongListOfPlaylist(playlist.getId(),
                                AppPreferences.getSongSort(context),
                                AppPreferences.isSongSortAscending(context));


            }

            // The playlist's displayed name is passed on as playListName.
            dispatchSongAction(songList, menu, playlist.getShowedPlaylistName());
        }
    }

    /**
     * Handle click on Folder list item.
     *
     * @param folder input folder model
     * @param menu   input menu
     */
    private void handleFolderAction(Folder folder, SongMenuItem menu) {

        // Folders pass their id as FOLDER_ID.
        if (menu == SongMenuItem.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("FOLDER_ID", folder.getId());
            context.startActivity(intent);
        } else {
            // Fetch songs.
            List<Song> songList = null;

            // Nothing happens, not even a toast, when the model's list is null. The model's list
            // only gates the action; the songs are reloaded from the database by folder id with
            // the user's sort.
            if (folder.getSongList() != null) {
                songList = DatabaseManager.getInstance().getHelper().
                        getSongListInFolder(folder.getId(),
                                AppPreferences.getSongSort(context),
                                AppPreferences.isSongSortAscending(context));

                dispatchSongAction(songList, menu, "");
            }
        }
    }


    /**
     * Title and prefilled text depend on the item type; for any other type both are empty and the
     * dialog still opens.
     */
    private void showRenameDialog(final Object item) {

        String title = "";
        final String name;


        if (item instanceof Album) {
            title = context.getString(R.string.lbl_rename_album);
            name = ((Album) item).getAlbumName();
        } else if (item instanceof Artist) {
            title = context.getString(R.string.lbl_rename_artist);
            name = ((Artist) item).getArtistName();
        } else if (item instanceof Playlist) {
            title = context.getString(R.string.rename_playlist);
            name = ((Playlist) item).getShowedPlaylistName();
        } else if (item instanceof Folder) {
            title = context.getString(R.string.lbl_rename_folder);
            name = ((Folder) item).getName();
        } else {
            // name is final and captured by the positive-button callback, so every branch must
            // assign it.
            name = "";
        }

        // Use material dialogs to show rename dialog.
        new MaterialDialog.Builder(context)
                .title(title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.lbl_name), name, new MaterialDialog.InputCallback() {
                    // Left empty because the text is read from the edit field when the positive
                    // button is pressed.
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    }
                }).negativeText(R.string.msg_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // autoDismiss(false) is set below, so the dialog closes only through
                        // explicit dismiss calls like this one.
                        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false)
                .positiveText(R.string.lbl_change)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog
                                          dialog,
                                  DialogAction which) {
                        // The text is trimmed, so whitespace-only input counts as empty and the
                        // dialog stays open with a toast; that same playlist-name message is used
                        // for every item type.
                        String newName = dialog.getInputEditText().getText().toString().trim();
                        // Check new name.
                        if (newName.isEmpty()) {
                            ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
                        } else {

                            // try to rename name.
                            if (newName.equals(name)) {
                                // A name equal to the current one after trimming closes the dialog
                                // with no work, and the return skips the keyboard hiding below.
                                dialog.dismiss();
                                return;
                            } else {
                                // When permission is needed, the rename is stored as a pending
                                // FileOperation on the BaseActivity and permission is requested,
                                // and the dialog still closes. If the context is not a
                                // BaseActivity, nothing is renamed.
                                if (MediaFileUtils.requiresStoragePermission(context, item)) {
                                    if (context instanceof BaseActivity) {
                                        ((BaseActivity) context).setPendingAction(new FileOperation(FileOperation.OperationType.RENAME, item, newName));
                                        MediaFileUtils.requestStoragePermission(context);
                                    }
                                } else {
                                    // renameItem returns as soon as the background work is
                                    // started, so the dialog is dismissed before the rename
                                    // finishes.
                                    renameItem(item, newName);
                                }
                            }

                            // hide keyboard.
                            UtilsLib.hideKeyboard(context, dialog.getInputEditText());

                            // dismiss dialog.
                            dialog.dismiss();

                        }
                    }
                }).build().show();
    }

    //-------------------------------------------
    // rename section
    //-------------------------------------------

    public void renameItem(final Object item, final String newName) {

        // Check newName is exist in playlist or not
        if (item instanceof Playlist) {
            // Playlist names must be unique. If any playlist already has newName, a toast is shown
            // and nothing else runs, not even the progress dialog, and this lookup runs on the
            // calling thread.
            Playlist playlist = DatabaseManager.getInstance().getHelper()
                    .getPlaylistByName(newName);
            if (playlist != null) {
                ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
                return;
            }
        }

        // Show progress for rename files, and directory.
        showProgress();

        // perform rename job in a background thread.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // actual rename result.
            boolean result;

            // rename result depends on item type.
            if (item instanceof Album) {
                // Each branch yields true only when its rename fully succeeded. Items of any other
                // type count as success but get no toast below.
                result = renameAlbum((Album) item, newName);
            } else if (item instanceof Artist) {
                result = renameArtist((Artist) item, newName);
            } else if (item instanceof Playlist) {
                Playlist playlist = (Playlist) item;
                // The in-memory playlist takes the new name before the update, so it keeps that
                // name even when updatePlayList returns false.
                playlist.setPlaylistName(newName);
                result = DatabaseManager.getInstance().getHelper().updatePlayList(playlist);
            } else if (item instanceof Folder) {
                result = renameFolder((Folder) item, newName);

            } else {
                result = true;
            }
            emitter.onNext(result);

            emitter.onComplete();
        })
                // An exception counts as a failed rename, so the dialog closes and the failure shows.
                .onErrorReturnItem(false)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The progress dialog is hidden first, then one success or failure toast is
                    // chosen by item type.
                    hideProgress();
                    // show success/error message based on rename operation result.
                    if (result) {
                        if (item instanceof Album) {
                            ToastUtils.showToast(context, R.string.msg_rename_album_ok);
                        } else if (item instanceof Artist) {
                            ToastUtils.showToast(context, R.string.msg_rename_artist_ok);
                        } else if (item instanceof Playlist) {
                            ToastUtils.showToast(context, R.string.msg_rename_playlist_success);
                        } else if (item instanceof Folder) {
                            ToastUtils.showToast(context, R.string.msg_rename_folder_success);
                        }
                    } else {
                        if (item instanceof Album) {
                            ToastUtils.showToast(context, R.string.msg_rename_album_failure);
                        } else if (item instanceof Artist) {
                            ToastUtils.showToast(context, R.string.msg_rename_artist_failure);
                        } else if (item instanceof Playlist) {
                            ToastUtils.showToast(context, R.string.msg_rename_playlist_failure);
                        } else if (item instanceof Folder) {
                            ToastUtils.showToast(context, R.string.msg_rename_folder_failure);
                        }
                    }
                });
    }

    /**
     * Writes the new album name into each song's file through FileOperations.updateSongFile, and
     * saves only the songs whose file update succeeded to the database. ALBUM_CHANGED is posted
     * whenever songs were found, even after a partial failure.
     */
    private boolean renameAlbum(final Album album, final String newName) {
        boolean success = true;
        if (album != null) {
            // The fixed NAME ascending sort does not change which songs are updated.
            List<Song> songList = DatabaseManager.getInstance().getHelper().
                    getSongListInAlbum(album.getAlbumName(), SongSort.NAME,
                            true);
            if (songList != null && !songList.isEmpty()) {
                List<Song> successSongs = new ArrayList<>();
                for (Song song : songList) {
                    song.setAlbumName(newName);
                    if (FileOperations.updateSongFile(context, song)) {
                        successSongs.add(song);
                    }
                }
                DatabaseManager.getInstance().getHelper().updateSongs(successSongs);
                // Example: 10 songs with 8 successful file updates saves those 8 and returns
                // false.
                success = successSongs.size() == songList.size();
                EventBus.getDefault().post(new EventMessage(EventType.ALBUM_CHANGED));
            }
        }
        // Fails when a song's file could not be updated; a null album or no songs counts as success.
        return success;
    }

    /**
     * Same as renameAlbum, but sets the artist field and posts ARTIST_CHANGED. A null artist or no
     * songs counts as success.
     */
    private boolean renameArtist(final Artist artist, final String newName) {
        boolean success = true;
        if (artist != null) {
            List<Song> songList = DatabaseManager.getInstance().getHelper().
                    getSongListOfArtist(artist.getArtistName(), SongSort.NAME,
                            true);
            if (songList != null && !songList.isEmpty()) {
                List<Song> successSongs = new ArrayList<>();
                for (Song song : songList) {
                    song.setArtistName(newName);
                    if (FileOperations.updateSongFile(context, song)) {
                        successSongs.add(song);
                    }
                }
                DatabaseManager.getInstance().getHelper().updateSongs(successSongs);
                success = successSongs.size() == songList.size();
                EventBus.getDefault().post(new EventMessage(EventType.ARTIST_CHANGED));
            }

        }
        // Fails when a song's file could not be updated.
        return success;
    }

    /**
     * Renames the folder on storage through MediaFileUtils.rename, and only when that succeeds
     * moves the model and its songs to the new path. A null folder returns false.
     */
    private boolean renameFolder(final Folder folder, final String newName) {
        if (folder != null) {
            String actualFolderPath;
            // The new path keeps everything up to and including the last '/' and appends newName.
            // For example, /sdcard/Music/Old renamed to New gives /sdcard/Music/New, and a path
            // with no '/' gives just newName since lastIndexOf returns -1.
            String path = folder.getPath();

            // create newFolder path.
            actualFolderPath = path.substring(0, path.lastIndexOf("/") + 1) + newName;

            FileOperationResult result =
                    MediaFileUtils.rename(context, newName, folder.getPath());

            if (result.isSuccess()) {
                // The model's name and path change only after the rename on storage has succeeded.
                folder.setName(newName);
                folder.setPath(actualFolderPath);

                // Songs come from the folder model's own list, not the database. The folder
                // record, song rows, play queue and FOLDER_CHANGED event are updated only when
                // that list holds at least one song.
                List<Song> songList = folder.getSongList();
                if (songList != null && !songList.isEmpty()) {
                    for (Song song : songList) {
                        // Each song's data path becomes the new folder path plus its file name,
                        // for example /sdcard/Music/New/track.mp3.
                        song.setData(actualFolderPath + File.separator + song.getNameFile());

                        // Result ignored.
                        FileOperations.updateSongFile(context, song);

                    }

                    // update folder.
                    DatabaseManager.getInstance().getHelper().updateFolder(folder);
                    // update songs
                    DatabaseManager.getInstance().getHelper().updateSongs(songList);
                    // The renamed songs are passed to updateSongsInQueue after they are saved.
                    MusicServiceController.updateSongsInQueue(songList);
                    EventBus.getDefault().post(new EventMessage(EventType.FOLDER_CHANGED));
                }
            }

            // Only the rename on storage decides the result; song file updates do not affect it.
            return result.isSuccess();
        }
        return false;
    }

    //--------------------------------------------
    // delete section
    //--------------------------------------------

    private void showDeleteDialog(final Object item) {
        // title based on content type.
        String title = "";
        // The confirmation text depends on the item type; any other type gets empty content.
        if (item instanceof Album) {
            title = context.getString(R.string.confirm_delete_album);
        } else if (item instanceof Artist) {
            title = context.getString(R.string.confirm_delete_artist);
        } else if (item instanceof Playlist) {
            title = context.getString(R.string.confirm_delete_playlist);
        } else if (item instanceof Folder) {
            title = context.getString(R.string.confirm_delete_folder);
        }

        // show dialog.
        new MaterialDialog.Builder(context)
                .content(title)
                .negativeText(R.string.msg_cancel)
                .positiveText(R.string.mi_delete)
                .onPositive((dialog, which) -> {
                    // Same permission handling as rename: the delete is parked as a pending
                    // FileOperation and permission requested, and nothing is deleted when the
                    // context is not a BaseActivity.
                    if (MediaFileUtils.requiresStoragePermission(context, item)) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).setPendingAction(new FileOperation(FileOperation.OperationType.DELETE, item));
                            MediaFileUtils.requestStoragePermission(context);
                        }
                    } else {
                        deleteItem(item);
                    }
                })
                .build()
                .show();
    }

    /**
     * Shows a please-wait message on a BaseActivity, deletes on an io thread, then hides the
     * message and toasts the result on the main thread. Albums and artists are deleted through the
     * database helper by name, and playlists by model.
     */
    public void deleteItem(final Object item) {
        // show progress.
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressMessage(context.getString(R.string.lbl_please_wait));
        }

        Observable.create((ObservableOnSubscribe<Boolean>)
                emitter -> {

                    boolean result;
                    // delete based on item type.
                    if (item instanceof Album) {
                        Album album = (Album) item;
                        result = DatabaseManager.getInstance().getHelper().deleteAlbum(album.getAlbumName());
                    } else if (item instanceof Artist) {
                        Artist artist = (Artist) item;
                        result = DatabaseManager.getInstance().getHelper().deleteArtist(artist.getArtistName());
                    } else if (item instanceof Playlist) {
                        Playlist playlist = (Playlist) item;
                        result = DatabaseManager.getInstance().getHelper().deletePlayList(playlist);
                    } else if (item instanceof Folder) {
                        Folder folder = (Folder) item;
                        FileOperationResult deleteResult = new MediaFileUtils().delete(context, new File(folder.getPath()));
                        // The folder's database record is removed only after deletion from storage
                        // succeeds; deleteFolder's own outcome is not part of the result.
                        if (deleteResult.isSuccess()) {
                            DatabaseManager.getInstance().getHelper().deleteFolder(folder);
                        }
                        result = deleteResult.isSuccess();
                    } else {
                        // default
                        result = true;
                    }

                    emitter.onNext(result);

                    emitter.onComplete();
                })
                // An exception counts as a failed delete, so the progress hides and the failure shows.
                .onErrorReturnItem(false)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // hide progress.
                    if (context != null && context instanceof BaseActivity) {
                        ((BaseActivity) context).hideProgress();
                    }

                    // show success/error message based on delete operation result.
                    if (result) {
                        // One toast is chosen by item type; other types count as success and show
                        // no toast.
                        if (item instanceof Album) {
                            ToastUtils.showToast(context, R.string.msg_delete_album_ok);
                        } else if (item instanceof Artist) {
                            ToastUtils.showToast(context, R.string.msg_delete_artist_ok);
                        } else if (item instanceof Playlist) {
                            ToastUtils.showToast(context, R.string.msg_delete_playlist_ok);
                        } else if (item instanceof Folder) {
                            ToastUtils.showToast(context, R.string.msg_delete_folder_success);
                        }
                    } else {
                        if (item instanceof Album) {
                            ToastUtils.showToast(context, R.string.msg_delete_album_failed);
                        } else if (item instanceof Artist) {
                            ToastUtils.showToast(context, R.string.msg_delete_artist_failed);
                        } else if (item instanceof Playlist) {
                            ToastUtils.showToast(context, R.string.msg_delete_playlist_failed);
                        } else if (item instanceof Folder) {
                            ToastUtils.showToast(context, R.string.msg_delete_folder_failed);
                        }
                    }

                });
    }


    //--------------------------------------------------------------------

    /**
     * Handle song list based on input song item menu.
     *
     * @param songs the songs of the clicked item.
     * @param menu the song item menu.
     */
    private void dispatchSongAction(List<Song> songs, SongMenuItem menu, final String playListName) {
        // Precondition: songs must not be null, since isEmpty is called on it first.
        Song item = null;
        if (!songs.isEmpty()) {
            item = songs.get(0);
        }

        // Only PLAY checks for an empty list, and it starts the queue at index 0. The other
        // actions pass the list on unchanged, even when it is empty, and menu items with no branch
        // do nothing.
        if (menu == SongMenuItem.PLAY) {
            if (songs.isEmpty()) {
                ToastUtils.showToast(context, R.string.s_no_song_to_play);
            } else {
                MusicServiceController.playQueue(songs, 0, true);
            }

        } else if (menu == SongMenuItem.PLAY_NEXT) {
            MusicServiceController.queueSongsNext(songs);

        } else if (menu == SongMenuItem.ADD_TO_QUEUE) {
            MusicServiceController.queueSongs(songs);

        } else if (menu == SongMenuItem.SHUFFLE_ALL) {
            MusicServiceController.playShuffled(songs, true);

        } else if (menu == SongMenuItem.ADD_TO_FAVORITES) {

            addToFavorites(songs);

        } else if (menu == SongMenuItem.EXCLUDE) {
            // Exclusion runs on whichever thread called dispatchSongAction, unlike favorites,
            // which moves to an io thread.
            DatabaseManager.getInstance().getHelper().excludeSongs(songs, false);

        } else if (menu == SongMenuItem.SHARE) {
            ToastUtils.shareSongs(context, songs);

        }
    }


    /**
     * Add song to favorites playlist.
     *
     * @param songs the songs which need to added to favorites.
     */
    private void addToFavorites(List<Song> songs) {
        // On an io thread, gets the favorites playlist, creating it once if missing, then saves a
        // join row only for songs not already in it, so repeating the action adds no duplicates.
        // Example: 3 songs with 1 already a favorite saves 2 joins.
        Observable.create((ObservableOnSubscribe<Boolean>)
                emitter -> {
                    try {
                        // create favorites.
                        Playlist playlist = DatabaseManager.getInstance().getHelper().getFavoritesPlaylist();
                        if (playlist == null) {
                            DatabaseManager.getInstance().getHelper().saveFavoritesPlaylist();
                            playlist = DatabaseManager.getInstance().getHelper().getFavoritesPlaylist();
                        }
                        // Check song is exits in playlist.
                        if (songs != null && !songs.isEmpty()) {
                            for (Song item : songs) {
                                if (!DatabaseManager.getInstance().getHelper().
                                        isExistSongInPlayList(item.getId(), playlist.getId())) {
                                    // save join pair to database
                                    JoinSongWithPlayList join = new JoinSongWithPlayList();
                                    join.setPlaylistId(playlist.getId());
                                    join.setSongId(item.getId());
                                    DatabaseManager.getInstance().getHelper().saveJoin(join);
                                }
                            }
                            // post changes to app
                            EventMessage eventMessage = new EventMessage(EventType.PLAYLIST_CHANGED);
                            // The playlist id travels in the itemId field so listeners can tell
                            // which playlist changed.
                            eventMessage.setItemId(playlist.getId());
                            EventBus.getDefault().post(eventMessage);
                        }
                        // true is emitted even for an empty or null list, so the success toast
                        // still shows, while PLAYLIST_CHANGED is posted only when there were
                        // songs.
                        emitter.onNext(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failures are printed and logged only, with no toast, and the onComplete
                        // call after this is ignored once onError has run.
                        emitter.onError(e);
                    }
                    emitter.onComplete();
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // perform on the ui thread.
                    ToastUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);
                }, throwable -> DebugLog.loge(throwable.getMessage()));
    }


    private void showProgress() {
        // A second call while a dialog is showing returns here instead of stacking another dialog.
        if (progressDialog != null && progressDialog.isShowing()) return;
        // The dialog shows indeterminate progress with a max of 100 and is tinted with
        // green_common.
        progressDialog = new MaterialDialog.Builder(context)
                .content(R.string.lbl_please_wait)
                .widgetColor(ContextCompat.getColor(context, R.color.green_common))
                .progress(true, 100).build();
        progressDialog.show();
    }


    private void hideProgress() {
        // Does nothing if no dialog exists or it is already dismissed; otherwise it dismisses the
        // dialog and clears the field so the next showProgress builds a fresh one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}

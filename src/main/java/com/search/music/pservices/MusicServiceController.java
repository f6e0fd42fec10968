/*
 * Wraps a bound playback service behind static calls. bind starts and binds the service for a
 * context, and ForwardingServiceConnection puts the bound instance into the shared static
 * musicService field before passing callbacks on to the caller. Most playback and queue methods
 * read that field and do nothing, or return a default, while no service is bound, so bind must
 * come first. The queue helpers remove songs before adding them again, and start a new queue when
 * the current one is empty. The file helpers delete or rename the song file, then update the
 * database, the queue and the toasts to match.
 */
package com.search.music.pservices;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.InputType;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.actions.FileOperation;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.ui.base.BaseActivity;
import com.search.music.ui.settings.AppSettings;
import com.search.music.utils.ToastUtils;
import com.search.music.utils.file.FileOperations;
import com.search.music.utils.file.MediaFileUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;

public class MusicServiceController {
	public static final String TAG = "MusicServiceController";

    /**
     * Keyed by the ContextWrapper that bind creates and stores in the returned ServiceBinding, so
     * unbind finds the connection only when given that same binding; being weak-keyed, an entry
     * can vanish once nothing else holds the wrapper.
     */
    private static final WeakHashMap<Context, ForwardingServiceConnection> connections = new WeakHashMap<Context, ForwardingServiceConnection>();

	/**
	 * Set when the service connects and cleared on disconnect or when the last tracked binding is
	 * unbound; null is what every guarded method below treats as "not bound".
	 */
	public static MusicService musicService;

	/** Forwards the connection callbacks to the client and keeps the
	 * reference to the bound service up to date. */
	public static final class ForwardingServiceConnection implements ServiceConnection {
		private final ServiceConnection connection;

		public ForwardingServiceConnection(final ServiceConnection conn) {
			connection = conn;
		}

		@Override
		public void onServiceConnected(final ComponentName name, final IBinder service) {
			// Stored before the client callback runs, so the client can already use the static
			// methods from inside onServiceConnected.
			musicService = ((MusicService.MusicServiceBinder)service).getService();
			if (connection != null) {
				connection.onServiceConnected(name, service);
			}
		}

		@Override
		public void onServiceDisconnected(final ComponentName name) {
			if (connection != null) {
				connection.onServiceDisconnected(name);
			}
			// Cleared only after the client has been told, so its onServiceDisconnected can still
			// reach the service.
			musicService = null;
		}
	}

	/** This class contains all the binding information for a client. */
	public static final class ServiceBinding {
		public ContextWrapper wrapper;

		/** Constructor of <code>ServiceBinding</code> */
		public ServiceBinding(final ContextWrapper context) {
			wrapper = context;
		}
	}

	/**
	 * Returns null when bindService fails, and unbind accepts that null as a no-op. The service is
	 * started with startService before binding, in both branches.
	 */
	public static ServiceBinding bind(final Context context,
									  final ServiceConnection callback) {
		ContextWrapper contextWrapper;
		if (context instanceof Activity) {
			// Bind through the parent activity when there is one
			Activity realActivity = ((Activity)context).getParent();
			if (realActivity == null) {
				realActivity = (Activity)context;
			}
			contextWrapper = new ContextWrapper(realActivity);
			contextWrapper.startService(new Intent(contextWrapper, MusicService.class));
		} else {
			contextWrapper = new ContextWrapper(context);
			contextWrapper.startService(new Intent(contextWrapper, MusicService.class));
		}

		final ForwardingServiceConnection contextConnection=new ForwardingServiceConnection(callback);

		final ServiceBinding binding;
		if (contextWrapper.bindService((new Intent()).setClass(contextWrapper, MusicService.class),
				contextConnection,
				Context.BIND_AUTO_CREATE)) {
			// The connection is recorded only when binding succeeded, so a failed bind leaves
			// nothing for unbind to release.
			connections.put(contextWrapper, contextConnection);
			binding=new ServiceBinding(contextWrapper);
		} else {
			binding=null;
		}

		return binding;
	}

	public static void unbind(final ServiceBinding binding) {
		if (binding == null) return;

		final ContextWrapper contextWrapper=binding.wrapper;
		// Removing the entry before unbinding makes a second unbind with the same binding return
		// early instead of calling unbindService again.
		final ForwardingServiceConnection contextWrapperConnection=connections.remove(contextWrapper);

		if (contextWrapperConnection == null) {
			return;
		}
		contextWrapper.unbindService(contextWrapperConnection);
		// Other contexts may still be bound, so the shared reference is dropped only when no
		// tracked binding remains.
		if (connections.isEmpty()) {
			musicService = null;
		}
	}

	public static void updateSongsInQueue(List<Song> songList) {
		if (musicService != null) musicService.updateSongsInQueue(songList);
	}

	public static void playAt(final int position) {
		if (musicService != null) musicService.playAt(position);
	}

	public static void setPosition(final int position) {
		if (musicService != null) musicService.setPosition(position);
	}

	public static void playNext() {
		if (musicService != null) musicService.playNext();
	}

	public static void pause() {
		if (musicService != null) musicService.pause();
	}

	/**
	 * Finds the song in the queue by comparing file paths and plays the first match; a song that
	 * is not queued, or a missing service, leaves playback unchanged.
	 */
	public static void playSong(Song song) {
		if (musicService == null ||musicService.getQueue() == null) {
			return;
		}
		for (int i = 0; i < musicService.getQueue().size(); i++) {
			if (musicService.getQueue().get(i).getData().equals(song.getData())) {
				playAt(i);
				return;
			}
		}
	}

	public static void play() {
		if (musicService != null) musicService.play();
	}

	public static boolean isAtStart() {
		if (musicService != null) {
			// A position of 0, or any negative value, counts as being at the start.
			return musicService.getPosition() < 1;
		} else
			return false;
	}

	public static boolean isPlaying() {
		if (musicService != null) {
			return musicService.isPlaying();
		} else
			return false;
	}

	public static void cycleRepeat() {
		if (musicService != null) musicService.cycleRepeat();
	}

	/**
	 * When the given list holds the same song objects as the current queue, only the position
	 * changes; otherwise the whole queue is handed to the service.
	 */
	public static void playQueue(final List<Song> queue, final int position, boolean goAfter) {
		if(!playIfSameQueue(queue,position, goAfter)){
			if (musicService != null) musicService.playQueue(queue, position, goAfter);
		}
	}
	public static void playShuffled(final List<Song> queue, boolean goAfter) {
		final int position;
		if (!queue.isEmpty()) {
			// The start index is random over the whole list, for example 0 to 4 for five songs; an
			// empty list uses 0.
			position = new Random().nextInt(queue.size());
		} else {
			position = 0;
		}
		// Shuffle mode is set before the queue is played, and it is set even when no service is
		// bound.
		setShuffleMode(MusicService.SHUFFLE_MODE_SHUFFLE);
		if(!playIfSameQueue(queue,position, goAfter) && musicService != null){
			playQueue(queue, position, goAfter);
		}
	}
	/**
	 * Compares element by element with reference identity, so equal songs held as different
	 * objects count as a different queue. For example, with the same three instances and goAfter
	 * true, it plays the given position; with goAfter false, it only moves to it. With no service,
	 * getQueue is empty, so only an empty list matches.
	 */
	private static boolean playIfSameQueue(final List<Song> queue, final int position, boolean goAfter) {
		if(getQueue().size() == queue.size()) {
			boolean isEqual = true;
			for (int i = 0; i < getQueue().size(); i++) {
				if (getQueue().get(i) != queue.get(i)) {
					isEqual = false;
					break;
				}
			}
			if (isEqual) {
				if(goAfter) {
					playAt(position);
				}else{
					setPosition(position);
				}
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}


    public static Song getCurrentSong() {
		if (musicService != null) {
			return musicService.getCurrentSong();
		} else {
			// Returns the EMPTY_SONG sentinel rather than null, so callers can read fields such as
			// cursorId without a null check.
			return Song.EMPTY_SONG;
		}
	}

	public static int getPosition() {
		if (musicService != null) {
			return musicService.getPosition();
		} else {
			return -1;
		}
	}

	public static List<Song> getQueue() {
		if (musicService != null) {
			return musicService.getQueue();
		} else {
			// A fresh empty list on each call, so changing it has no effect on any queue.
			return new ArrayList<>();
		}
	}

	public static List<Song> getPlayHistory() {
		if (musicService != null) {
			return musicService.getPlayHistory();
		}
		return new ArrayList<>();
	}

	public static int getRepeatMode() {
		if (musicService != null) {
			return musicService.getRepeatMode();
		} else {
			return -1;
		}
	}

	public static int getShuffleMode() {
		if (musicService != null) {
			return musicService.getShuffleMode();
		} else {
			return -1;
		}
	}

	public static int seekTo(int millis) {
		if (musicService != null) {
			return musicService.seekTo(millis);
		} else {
			return -1;
		}
	}

	/**
	 * Returns 0 without a service, while getPlaybackPosition reads the same progress value but
	 * returns -1.
	 */
	public static int getProgress() {
		if (musicService != null) {
			return musicService.getSongProgressMillis();
		} else {
			return 0;
		}
	}

	public static int getDurationMs() {
		if (musicService != null) {
			return musicService.getDuration();
		} else {
			return 0;
		}
	}

	public static boolean previous() {
		if (musicService != null) {
			musicService.previous();
			return true;
		} else {
			return false;
		}
	}


	public static boolean toggleShuffle() {
		if (musicService != null) {
			musicService.toggleShuffle();
			return true;
		} else {
			return false;
		}
	}


	public static boolean setShuffleMode(int mode) {
		DebugLog.loge("shuffleMode: " + mode);
		if (musicService != null) {
			musicService.setShuffleMode(mode);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The playing song is left where it is. Any other song is first removed from the queue so it
	 * appears only once, then inserted just after the current position. An empty queue becomes a
	 * one-song queue that is positioned but not played. The toast shows in every case.
	 */
	public static boolean queueSongNext(Song song) {
		if (musicService != null) {
			if(getQueue().size() > 0) {
				if (getCurrentSong().cursorId != song.cursorId) {
					musicService.removeSongFromQueue(song);
					musicService.addSong(getPosition() + 1, song);
				}
			}else{
				List<Song> songs = new ArrayList<>();
				songs.add(song);
				playQueue(songs,0,false);
			}
			ToastUtils.showToast(musicService, R.string.added_title_to_playing_queue);
			return true;
		} else {
			return false;
		}
	}

	public static boolean queueSongsNext(List<Song> songs) {
		if (musicService != null) {
			if(getQueue().size() > 0) {
				// This changes the caller's list, which uses Song's equals. Songs are inserted one
				// after the current position when a real song is playing, and at the position
				// itself otherwise; for example, position 4 with a current song inserts at 5.
				songs.remove(getCurrentSong());
				musicService.removeSongsFromQueue(songs);
				musicService.addSongs(getPosition()+ (getCurrentSong() != Song.EMPTY_SONG? 1 : 0), songs);
			}else{
				playQueue(songs,0,false);
			}
			// The count in the message is taken after the playing song has been removed, and one
			// song gets the single-title message instead.
			String message = AppSettings.applyLocale(musicService).getString(R.string.added) + " " + songs.size() + " "
					+ AppSettings.applyLocale(musicService).getString(R.string.added_x_titles_to_playing_queue);
			if (songs.size() == 1) {
				message = AppSettings.applyLocale(musicService).getString(R.string.added_title_to_playing_queue);
			}

			ToastUtils.showToast(musicService, message);
			return true;
		} else {
			return false;
		}
	}

	public static boolean queueSong(Song song) {
		// This check runs before the service check. Without a service, the comparison is made
		// against the cursorId of the EMPTY_SONG sentinel.
		if(song.cursorId == getCurrentSong().cursorId){
			ToastUtils.showToast(musicService, R.string.msg_cannot_enqueue_the_playing_song);
			return false;
		}
		if (musicService != null) {
			if(getQueue().size() > 0) {
				musicService.removeSongFromQueue(song);
				musicService.addSong(song);
			}else{
				List<Song> songs = new ArrayList<>();
				songs.add(song);
				playQueue(songs,0,false);
			}
			ToastUtils.showToast(musicService, R.string.added_title_to_playing_queue);
			return true;
		} else {
			return false;
		}
	}

	public static boolean queueSongs(List<Song> songs) {
        // Removes the playing song from the caller's list; if it was the only entry, the list
        // becomes empty and the method returns false without queueing anything.
        if(songs.contains(getCurrentSong())){
            songs.remove(getCurrentSong());
        }
		if (songs.size() > 0 && musicService != null) {
			if(getQueue().size() > 0) {
				musicService.removeSongsFromQueue(songs);
				musicService.addSongs(songs);
			}else{
				playQueue(songs, 0,false);
			}

			String message = AppSettings.applyLocale(musicService).getString(R.string.added) + " " + songs.size() + " "
					+ AppSettings.applyLocale(musicService).getString(R.string.added_x_titles_to_playing_queue);
			if (songs.size() == 1) {
				message = AppSettings.applyLocale(musicService).getString(R.string.added_title_to_playing_queue);
			}

			ToastUtils.showToast(musicService, message);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The service is told to play right after the song leaves the queue.
	 */
	public static boolean removeFromQueueAndPlay(Song song) {
		if (musicService != null) {
			musicService.removeSongFromQueue(song);
			musicService.play();
			return true;
		} else {
			return false;
		}
	}

	public static boolean stopPlayback() {
		if (musicService != null) {
			musicService.stopPlayback();
			return true;
		} else {
			return false;
		}
	}

	public static int getPlaybackPosition() {
		return musicService != null ? musicService.getSongProgressMillis() : -1;
	}

	public static void deleteSong(Context mContext, Song song){
		// The song leaves the queue before the file is deleted, whether or not the deletion then
		// succeeds; the database row is removed only on success.
		removeFromQueueAndPlay(song);
        if(FileOperations.deleteFile(mContext,song.getData())){
            // Remove in database
            DatabaseManager.getInstance().getHelper().deleteSong(song);
            ToastUtils.showToast(mContext, R.string.msg_delete_song_ok);
        }else{
            ToastUtils.showToast(mContext, R.string.msg_delete_song_failed);
        }
	}

	public static void addToFavorites(final Song song) {
		if (song == null) {
			return;
		}

		// The favorites playlist is created on first use and then read back, so that its id is
		// available for the join row.
		Playlist favorites = DatabaseManager.getInstance().getHelper().getFavoritesPlaylist();
		if (favorites == null) {
			DatabaseManager.getInstance().getHelper().saveFavoritesPlaylist();
			favorites = DatabaseManager.getInstance().getHelper().getFavoritesPlaylist();
		}

		// Check exists song in playlist
		if (!DatabaseManager.getInstance().getHelper().isExistSongInPlayList(song.getId(), favorites.getId())) {
			JoinSongWithPlayList join_song_playlist = new JoinSongWithPlayList();
			join_song_playlist.setPlaylistId(favorites.getId());
			join_song_playlist.setSongId(song.getId());
			DatabaseManager.getInstance().getHelper().saveJoin(join_song_playlist);

			ToastUtils.showToast(musicService, R.string.msg_added_song_to_favorite);
		} else {
			ToastUtils.showToast(musicService, R.string.msg_song_exist_in_playlist);
		}
	}

	public static void removeFromPlaylist(final Song song, final long playlist_id) {
		if (song == null) {
			return;
		}
		DatabaseManager.getInstance().getHelper().removeSongOutPlaylist(song.getId(), playlist_id);
		ToastUtils.showToast(musicService, R.string.msg_remove_song_from_playlist);
	}
	public static void showRenameDialog(final Context context, final Song song) {
		// With autoDismiss off, the dialog stays open after a rejected name, so the user can
		// correct it; each button closes it explicitly.
		new MaterialDialog.Builder(context)
				.title(R.string.rename_song)
				.autoDismiss(false)
				.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
				.input(context.getString(R.string.lbl_name), song.getTitle(), new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {}
				})
				.negativeText(R.string.msg_cancel)
				.autoDismiss(false)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						UtilsLib.hideKeyboard(context, dialog.getInputEditText());
						dialog.dismiss();
					}
				})
				.positiveText(R.string.lbl_change)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						// The trimmed name is checked in order: empty or longer than 50 characters
						// is rejected and keeps the dialog open, and a name equal to the current
						// title just closes it.
						String name = dialog.getInputEditText().getText().toString().trim();
						if(name.isEmpty()){
							ToastUtils.showToast(context, R.string.msg_song_name_empty);
							return;
						}

						if(name.length() > 50){
							ToastUtils.showToast(context, context.getString(R.string.lbl_alert_name_too_long));
							return;
						}

						if(name.equals(song.getTitle())){
							dialog.dismiss();
							return;
						}

						// The target path keeps the file's directory and extension and swaps in
						// the new base name; a file already at that path blocks the rename.
						File file_name = new File(new File(song.data).getParent() + File.separator + name + "." + MediaFileUtils.getExtension(song.data));
						// Check exists name
						if(!file_name.exists()){
							try {
								// The extension keeps its dot. A file name without a dot makes
								// substring get -1 and throw, which is caught and shown as a
								// failed rename.
								String exten = song.getNameFile().substring(song.getNameFile().lastIndexOf("."));
								// When storage permission is needed and the context is a
								// BaseActivity, the rename is saved as a pending action and
								// permission is requested instead of renaming now.
								if(MediaFileUtils.requiresStoragePermission(context, song) && context instanceof BaseActivity){
									((BaseActivity)context).setPendingAction(new FileOperation(FileOperation.OperationType.RENAME, song, name, exten));
									MediaFileUtils.requestStoragePermission(context);
								}else {
									renameSong(context, song, name, exten);
								}
							}catch (Exception e){
								e.printStackTrace();
								ToastUtils.showToast(context, R.string.msg_rename_song_failed);
							}
						}else {
							ToastUtils.showToast(context, R.string.msg_song_name_exist);
						}
						// Reached after any outcome past validation, including an existing name,
						// so the keyboard is hidden and the dialog closes.
						UtilsLib.hideKeyboard(context, dialog.getInputEditText());
						dialog.dismiss();
					}
				})
				.build()
				.show();
	}

	public static void renameSong(Context mContext, Song song, String name, String exten) {
		// Only after the file is renamed are the database row, the queued copy and the media store
		// updated, in that order.
		if(FileOperations.renameFile(mContext, song, name, exten)) {
			// Update database
			DatabaseManager.getInstance().getHelper().updateSong(song);
			List<Song> songList = new ArrayList<>();
			songList.add(song);
			updateSongsInQueue(songList);
			MediaFileUtils.updateMediaStore(song);
			ToastUtils.showToast(mContext, R.string.msg_rename_song_ok);
		}else{
			ToastUtils.showToast(mContext, R.string.msg_rename_song_failed);
		}
	}

	public static void setRepeat(boolean isRepeat) {
		if (musicService != null) {
			musicService.setRepeat(isRepeat);
		}
	}

	/**
	 * Reports false when no service is bound.
	 */
	public static boolean isRepeating(){
		if (musicService != null) {
			return musicService.isRepeating();
		}
		return false;
	}

	/** Turns the running service's shake-to-change-song detector on or off. */
	public static void setShakeEnabled(boolean enabled) {
		if (musicService != null) musicService.setShakeEnabled(enabled);
	}

	/** The player's audio session, for the system sound-effects panel; 0 without a service. */
	public static int getAudioSessionId() {
		return musicService != null ? musicService.getAudioSessionId() : 0;
	}

}

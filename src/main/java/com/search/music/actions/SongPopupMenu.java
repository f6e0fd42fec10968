/*
 * Shows a themed popup of actions for one song, anchored to a view, and runs the chosen action.
 * showSongMenu dismisses any earlier popup and inflates the layout, and showPopup places it above
 * or below the anchor. It then wires each row, and each row handler it wires dismisses the popup
 * through the shared popupWindow field before acting. The anchor's tag, read as a long, switches
 * between adding to and removing from a playlist, and hides deletion when negative. Smart sharing
 * goes through a SendAnywhereNotifier, ringtones through a RingtoneHelper, and deletion through
 * confirmDelete, which may defer to a storage-permission request.
 */
package com.search.music.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.base.BaseActivity;
import com.search.music.ui.editor.RingtoneEditActivity;
import com.search.music.ui.editor.RingtoneUtils;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.search.music.ui.tageditor.DialogEditTagSong;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.ToastUtils;
import com.search.music.utils.file.MediaFileUtils;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;

public class SongPopupMenu {
    /**
     * The popup currently on screen. Each showSongMenu call replaces it, and row handlers dismiss
     * it through this field.
     */
    private PopupWindow popupWindow;
    private final Context context;
    /**
     * Created once in the constructor and reused for every song's ringtone action.
     */
    private final RingtoneHelper ringtoneHelper;
    private SendAnywhereNotifier sendAnywhereNotifier;
    private String lastPath = "";
    /**
     * Used only by editTag to show the tag editor dialog.
     */
    private FragmentManager fragmentManager;

    public SongPopupMenu(Context context, FragmentManager fragmentManager) {
        this.context = context;
        ringtoneHelper = new RingtoneHelper(context);
        sendAnywhereNotifier = new SendAnywhereNotifier(context);
        this.fragmentManager = fragmentManager;
    }

    /**
     * The context must be an Activity, because the screen height is read through its window
     * manager.
     */
    private void showPopup(View base, View container) {
        popupWindow = new PopupWindow(container, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Outside touches and focus let a tap outside or Back close the popup. The transparent
        // background is what lets outside touches dismiss it on older platform versions.
        popupWindow.setOutsideTouchable(true);
        // With clipping off, the popup may extend past the screen edges instead of being pushed
        // inside them.
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView ivArrowUp = container.findViewById(R.id.pw_song_arrow_up);
        ImageView ivArrowDown = container.findViewById(R.id.pw_song_arrow_down);
        int[] location = new int[2];
        base.getLocationOnScreen(location);
        // The anchor's bounds in screen coordinates, used to decide the side and the offset.
        Rect anchorRect = new Rect(location[0], location[1], location[0] + base.getWidth(), location[1] + base.getHeight());
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenHeight = metrics.heightPixels;
        // Expected popup height, taken as six one-item heights.
        int height = 6 * (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item);
        int offsetArrow = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // If the space above the anchor is less than the popup height plus the anchor height, the
        // popup opens below with the up arrow. Otherwise it opens above with the down arrow.
        if (anchorRect.top < height + base.getHeight()) {
            ivArrowDown.setVisibility(View.GONE);
            ivArrowUp.setVisibility(View.VISIBLE);
            // With RIGHT gravity, x counts from the screen's right edge, here half the anchor
            // width. y is the anchor's bottom, raised by the arrow offset.
            popupWindow.showAtLocation(base, Gravity.TOP | Gravity.RIGHT, base.getWidth() / 2, anchorRect.bottom - offsetArrow);
        } else {
            ivArrowDown.setVisibility(View.VISIBLE);
            ivArrowUp.setVisibility(View.GONE);
            // With BOTTOM gravity, y counts up from the screen bottom. For example, a screen
            // height of 1920, an anchor top of 1500 and an arrow offset of 20 give 400.
            popupWindow.showAtLocation(base, Gravity.BOTTOM | Gravity.RIGHT, base.getWidth() / 2, screenHeight - anchorRect.top - offsetArrow);
        }
    }

    /**
     * base must carry a Long tag, since it is unboxed for the playlist and delete choices.
     * position is the song's index within queue.
     */
    public void showSongMenu(final View base, final Song song, final int position, final ArrayList<Song> queue) {
        // Closes any popup still open from an earlier call before the field is replaced.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View container = inflater.inflate(R.layout.popup_more_song, null);
        // The popup is shown first and its rows are wired afterwards. These are the same view
        // objects, so the listeners still apply.
        showPopup(base, container);
        ThemeColors myTheme = ThemeManager.getInstance().getCurrentTheme();
        // The theme's background goes on the container and on each visible row.
        container.findViewById(com.utility.R.id.container).setBackgroundResource(myTheme.backgroundRes);
        LinearLayout llSongPlay = container.findViewById(R.id.pw_song_play);
        llSongPlay.setBackgroundResource(myTheme.backgroundRes);
        llSongPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Plays the whole queue starting at this song's position.
                MusicServiceController.playQueue(queue, position, true);
            }
        });

        LinearLayout llSongPlayNext = container.findViewById(R.id.pw_song_play_next);
        llSongPlayNext.setBackgroundResource(myTheme.backgroundRes);
        llSongPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The playing song can't be queued to play next; songs are compared by cursorId.
                if (MusicServiceController.getCurrentSong().cursorId != song.cursorId) {
                    MusicServiceController.queueSongNext(song);
                } else {
                    ToastUtils.showToast(context, R.string.msg_cannot_playnext_playing_song);
                }
            }
        });

        LinearLayout llSongAddToQueue = container.findViewById(R.id.pw_add_song_to_queue);
        llSongAddToQueue.setBackgroundResource(myTheme.backgroundRes);
        llSongAddToQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicServiceController.queueSong(song);
            }
        });

        LinearLayout llSongMakeRingtone = container.findViewById(R.id.pw_make_ringtone);
        llSongMakeRingtone.setBackgroundResource(myTheme.backgroundRes);
        llSongMakeRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Non-editable files only get a toast. Editable ones open RingtoneEditActivity by
                // explicit class name, with the file path as the data URI.
                if (RingtoneUtils.isEditableAudio(song.data)) {
                    Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(song.data));
                    intent.setClassName(context.getPackageName(), RingtoneEditActivity.class.getName());
                    // Inside MainActivity the editor starts for a result with request code 1234.
                    // Other contexts start it without a result.
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).startActivityForResult(intent, 1234);
                    } else {
                        context.startActivity(intent);
                    }
                } else {
                    ToastUtils.showToast(context, R.string.msg_not_support_edit_audio_file);
                }

            }
        });

        LinearLayout llSetAsRingtone = container.findViewById(R.id.pw_set_as_ringtone);
        llSetAsRingtone.setBackgroundResource(myTheme.backgroundRes);
        llSetAsRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ringtoneHelper.setRingtone(song);
            }
        });

        LinearLayout llShareSong = container.findViewById(R.id.pw_share_song);
        llShareSong.setBackgroundResource(myTheme.backgroundRes);
        llShareSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ToastUtils.shareSong(context, song);
            }
        });

        LinearLayout llSmartShareSong = container.findViewById(R.id.pw_smart_share_song);
        llSmartShareSong.setBackgroundResource(myTheme.backgroundRes);
        llSmartShareSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the popup stays open and a toast is shown. With one, it closes
                // and the upload begins.
                if (UtilsLib.isNetworkConnect(context)) {
                    popupWindow.dismiss();
                    // The file to send is built from the song's data path.
                    File mediaFile = new File(song.getData());
                    sendAnywhereNotifier.sendFile(mediaFile);
                } else {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.smartshare_no_network));
                }

            }
        });

        LinearLayout llAddTo = container.findViewById(R.id.pw_song_add_playlist);
        llAddTo.setBackgroundResource(myTheme.backgroundRes);
        // A positive tag on the anchor is the id of the playlist the song is shown in
        if (((long) base.getTag()) > 0) {
            // For a playlist entry, the row's text and icon change to removal. The click reads the
            // tag again to get the playlist id.
            TextView tvAddTo = container.findViewById(R.id.tv_song_add_playlist);
            ImageButton btnAddTo = container.findViewById(R.id.ib_add_song_to_playlist);
            tvAddTo.setText(R.string.mi_remove_from_playlist);
            btnAddTo.setImageResource(R.drawable.ic_more_sub);
            llAddTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    MusicServiceController.removeFromPlaylist(song, (long) base.getTag());
                }
            });
        } else {
            // A tag of zero or below keeps the add action, which opens SongToPlaylistActivity with
            // the song id in the "SONG_ID" extra.
            llAddTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent(context, SongToPlaylistActivity.class);
                    intent.putExtra("SONG_ID", song.getId());
                    context.startActivity(intent);
                }
            });
        }

        LinearLayout llAddFavorite = container.findViewById(R.id.pw_song_add_favorite);
        llAddFavorite.setBackgroundResource(myTheme.backgroundRes);
        llAddFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicServiceController.addToFavorites(song);
            }
        });

        LinearLayout llRenameSong = container.findViewById(R.id.pw_song_rename);
        llRenameSong.setBackgroundResource(myTheme.backgroundRes);
        llRenameSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Renaming is refused only while the same song is actually playing. A paused
                // current song may be renamed.
                if (MusicServiceController.isPlaying() && MusicServiceController.getCurrentSong().cursorId == song.cursorId) {
                    ToastUtils.showToast(context, R.string.msg_song_playing_song_rename);
                } else {
                    MusicServiceController.showRenameDialog(context, song);
                }

            }
        });

        LinearLayout llDeleteSong = container.findViewById(R.id.pw_song_delete);
        View spDeleteSong = container.findViewById(R.id.spDeleteSong);
        llDeleteSong.setBackgroundResource(myTheme.backgroundRes);
        // A negative tag hides the delete row and its separator; zero or a positive tag shows them
        // and wires the confirm step.
        if (((long) base.getTag()) < 0) {
            llDeleteSong.setVisibility(View.GONE);
            spDeleteSong.setVisibility(View.GONE);
        } else {
            llDeleteSong.setVisibility(View.VISIBLE);
            spDeleteSong.setVisibility(View.VISIBLE);
            llDeleteSong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    confirmDelete(song);
                }
            });
        }

        LinearLayout llEditTag = container.findViewById(R.id.pw_edit_tag);
        View spEditTag = container.findViewById(R.id.spEditTag);
        // Files that don't support tag editing lose the row and its separator. Only the visible
        // row gets the theme background and click handler.
        if (MediaFileUtils.isEditTagUnsupported(context, song.getData())) {
            llEditTag.setVisibility(View.GONE);
            spEditTag.setVisibility(View.GONE);
        } else {
            llEditTag.setVisibility(View.VISIBLE);
            spEditTag.setVisibility(View.VISIBLE);
            llEditTag.setBackgroundResource(myTheme.backgroundRes);
            llEditTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    editTag(song);
                }
            });
        }

        LinearLayout llshowSongInfo = container.findViewById(R.id.pw_song_properties);
        llshowSongInfo.setBackgroundResource(myTheme.backgroundRes);
        llshowSongInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showProperties(context, song);
            }
        });
    }

    /**
     * Static, so the properties dialog can be opened without a menu instance. The layout holds
     * name, album, artist, location, size, type and modified-date fields.
     */
    public static void showProperties(Context context, Song song) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_properties_song, null);
        TextView tvSongName = contentView.findViewById(R.id.tv_song_name);
        TextView tvAlbumName = contentView.findViewById(R.id.tv_album_name);
        TextView tvArtistName = contentView.findViewById(R.id.tv_artist_name);
        TextView tvLocation = contentView.findViewById(R.id.tv_location);
        TextView tvFileSize = contentView.findViewById(R.id.tv_file_size);
        TextView tvFileType = contentView.findViewById(R.id.tv_file_type);
        TextView tvFileModified = contentView.findViewById(R.id.tv_file_modified);

        tvSongName.setText(song.title);
        tvAlbumName.setText(song.albumName);
        tvArtistName.setText(song.artistName);
        tvLocation.setText(song.data);
        File file = new File(song.data);
        // File.length() returns 0 when the file is missing, so the size shows as zero instead of
        // failing.
        tvFileSize.setText(MediaFileUtils.formatFileSize(file.length()));
        tvFileType.setText(MediaFileUtils.getFileType(song.data));
        // The modified date is formatted with the date pattern chosen for this context.
        tvFileModified.setText(MediaFileUtils.formatLastModified(song.data, MediaFileUtils.getDatePattern(context)));

        // Passing true to customView wraps the properties view in a scroll view; OK just closes
        // the dialog.
        new MaterialDialog.Builder(context)
                .title(R.string.tt_file_properties)
                .customView(contentView, true)
                .positiveText(R.string.ok)
                .show();
    }

    /**
     * The dialog is shown on the FragmentManager given to the constructor, under the tag
     * "EditSongTag".
     */
    public void editTag(Song song) {
        DialogEditTagSong mediaInfoDialog = DialogEditTagSong.newInstance(song);
        mediaInfoDialog.show(fragmentManager, "EditSongTag");
    }

    /**
     * Cancel has no callback and only closes the dialog; the delete logic runs only on the
     * positive button.
     */
    public void confirmDelete(final Song song){
        new MaterialDialog.Builder(context)
                .content(R.string.confirm_delete_song)
                .negativeText(R.string.msg_cancel)
                .positiveText(R.string.mi_delete)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        boolean needsPermission = MediaFileUtils.requiresStoragePermission(context, song);
                        // When storage permission is needed, a BaseActivity keeps the DELETE as its
                        // pending action and permission is requested; other contexts do nothing.
                        if (needsPermission) {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).setPendingAction(new FileOperation(FileOperation.OperationType.DELETE, song));
                                // The DELETE operation is stored as the activity's pending action
                                // before the permission request is made.
                                MediaFileUtils.requestStoragePermission(context);
                            }
                        } else {
                            // Otherwise the song is deleted at once.
                            MusicServiceController.deleteSong(context, song);
                        }
                    }
                })
                .build()
                .show();
    }
}

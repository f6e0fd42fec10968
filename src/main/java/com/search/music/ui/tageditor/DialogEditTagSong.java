/*
 * Edits the title, artist and album of one song through a dialog whose fields are filled from the
 * audio file's tags, read with jaudiotagger, falling back to the Song's own values. The Song is
 * held in a field and also stored as Gson JSON in the arguments, so a dialog rebuilt by the system
 * can restore it. Save checks that the title is not empty, collects the three fields into a
 * FileOperation, and either runs it now or gives it to the BaseActivity while storage permission
 * is requested. Automatic dismissal is off, so an empty title keeps the dialog open.
 */
package com.search.music.ui.tageditor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.mediamusic.musicplayermedia.R;
import com.search.music.actions.FileOperation;
import com.search.music.data.models.Song;
import com.search.music.ui.base.BaseActivity;
import com.search.music.utils.ToastUtils;
import com.search.music.utils.file.MediaFileUtils;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * Edits a song's title, artist and album. Saving runs an EDITAG FileOperation (TagEditorTask);
 * when the file needs the storage grant first, the operation waits in the activity until the
 * grant arrives.
 */
public class DialogEditTagSong extends DialogFragment {
    private static final String ARG_SONG = "song";

    private Song song;
    private EditText etTitle;
    private EditText etArtist;
    private EditText etAlbum;

    public static DialogEditTagSong newInstance(Song song) {
        DialogEditTagSong dialog = new DialogEditTagSong();
        // The lists' own object is edited while this instance lives; a recreated dialog works on
        // the copy kept in its arguments.
        dialog.song = song;
        Bundle args = new Bundle();
        // The JSON is a snapshot taken here; later changes to the Song object do not reach it.
        args.putString(ARG_SONG, new Gson().toJson(song));
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is null only when the system rebuilt the fragment, which does not keep plain
        // fields.
        if (song == null) {
            song = new Gson().fromJson(getArguments().getString(ARG_SONG), Song.class);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tag_editor, null);
        etTitle = view.findViewById(R.id.et_tag_editor_title);
        etArtist = view.findViewById(R.id.et_tag_editor_artist);
        etAlbum = view.findViewById(R.id.et_tag_editor_album);
        // Skipped on recreation so the file's tags do not overwrite text the user typed before the
        // rebuild.
        if (savedInstanceState == null) {
            fillFields();
        }
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.tools_edit_tags)
                .customView(view, true)
                .positiveText(R.string.tools_save)
                .negativeText(R.string.msg_cancel)
                .autoDismiss(false)
                .onPositive((dialog, which) -> save())
                .onNegative((dialog, which) -> dismiss())
                .build();
    }

    /**
     * The file's own tags; the library's values where the file has none.
     */
    private void fillFields() {
        String title = song.getTitle();
        String artist = song.getArtistName();
        String album = song.albumName;
        try {
            // Reads the file on the calling thread. A missing file or unsupported format throws
            // and is caught below.
            Tag tag = AudioFileIO.read(new File(song.getData())).getTag();
            if (tag != null) {
                // jaudiotagger returns an empty string for a missing field, so valueOr keeps the
                // library value; a file with no ALBUM tag shows song.albumName.
                title = valueOr(tag.getFirst(FieldKey.TITLE), title);
                artist = valueOr(tag.getFirst(FieldKey.ARTIST), artist);
                album = valueOr(tag.getFirst(FieldKey.ALBUM), album);
            }
        } catch (Exception e) {
            // unreadable tags: the library's values stay
        }
        etTitle.setText(title);
        // The "<unknown>" placeholder shows as an empty field for artist and album only; the title
        // is shown as it is.
        etArtist.setText("<unknown>".equals(artist) ? "" : artist);
        etAlbum.setText("<unknown>".equals(album) ? "" : album);
    }

    private static String valueOr(String value, String fallback) {
        // Treats null and empty the same, so any present, non-empty tag wins over the fallback.
        return value == null || value.isEmpty() ? fallback : value;
    }

    private void save() {
        Activity activity = getActivity();
        String title = etTitle.getText().toString().trim();
        // Only the title is required; an empty artist or album is saved as an empty string.
        if (title.isEmpty()) {
            ToastUtils.showToast(activity, R.string.msg_song_name_empty);
            return;
        }
        Map<FieldKey, String> fields = new EnumMap<>(FieldKey.class);
        fields.put(FieldKey.TITLE, title);
        fields.put(FieldKey.ARTIST, etArtist.getText().toString().trim());
        fields.put(FieldKey.ALBUM, etAlbum.getText().toString().trim());
        FileOperation operation = new FileOperation(FileOperation.OperationType.EDITAG, song, fields);
        // Hosts that are not BaseActivity skip the permission check and run the operation at once.
        if (activity instanceof BaseActivity && MediaFileUtils.requiresStoragePermission(activity, song)) {
            ((BaseActivity) activity).setPendingAction(operation);
            MediaFileUtils.requestStoragePermission(activity);
        } else {
            operation.execute(activity);
        }
        // Closes in both branches; the operation, whether running or waiting, does not depend on
        // the dialog.
        dismiss();
    }
}

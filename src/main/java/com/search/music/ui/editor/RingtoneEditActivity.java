/*
 * Lets the user cut a part out of a song and save it as a ringtone. onCreate finds the song path
 * from the intent, rejects files RingtoneUtils cannot cut and opens the file on a worker thread.
 * Only when that succeeds does setupRange enable the two seek bars, which hold start and end in
 * milliseconds. save checks the name and range and cuts on another worker thread; onSaved then
 * notifies the media scanner, sets the result and offers the file as ringtone through
 * RingtoneHelper. Both worker threads return their result through runOnUiThread, so views are only
 * touched on the main thread.
 */
package com.search.music.ui.editor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.actions.RingtoneHelper;
import com.search.music.data.models.Song;
import com.search.music.ui.base.BaseActivity;
import com.search.music.utils.ToastUtils;
import com.search.music.utils.media.MediaStoreHelper;

import java.io.File;

/**
 * Ringtone editor: the user picks a start and an end within the song (its data is the song's
 * file path) and saves that part as a new file of the same format in the Ringtones folder. The
 * result is RESULT_OK once a file was saved; then it offers to set the file as ringtone.
 */
public class RingtoneEditActivity extends BaseActivity {
    /**
     * Null until the background open succeeds; save returns early while it is null.
     */
    private RingtoneUtils.CuttableAudio audio;
    private SeekBar sbStart;
    private SeekBar sbEnd;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvLength;
    private EditText etName;
    private RingtoneHelper ringtoneHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_editor);
        ringtoneHelper = new RingtoneHelper(this);
        TextView tvSong = findViewById(R.id.tv_ringtone_editor_song);
        sbStart = findViewById(R.id.sb_ringtone_editor_start);
        sbEnd = findViewById(R.id.sb_ringtone_editor_end);
        tvStart = findViewById(R.id.tv_ringtone_editor_start);
        tvEnd = findViewById(R.id.tv_ringtone_editor_end);
        tvLength = findViewById(R.id.tv_ringtone_editor_length);
        etName = findViewById(R.id.et_ringtone_editor_name);
        findViewById(R.id.btn_ringtone_editor_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_ringtone_editor_save).setOnClickListener(v -> save());
        // Kept disabled until the file is open, so no range can be picked before the length is
        // known.
        sbStart.setEnabled(false);
        sbEnd.setEnabled(false);

        final String path = getSourcePath(getIntent());
        if (path == null || !RingtoneUtils.isEditableAudio(path)) {
            ToastUtils.showToast(this, R.string.msg_not_support_edit_audio_file);
            finish();
            return;
        }
        String name = new File(path).getName();
        tvSong.setText(name);
        // isEditableAudio passes only names ending in .mp3 or .wav, so lastIndexOf finds a dot;
        // "song.mp3" gives "song" as the argument.
        etName.setText(getString(R.string.tools_ringtone_default_name, name.substring(0, name.lastIndexOf('.'))));

        // Reading the frames of a long file takes a moment, so it runs off the main thread.
        showProgress();
        new Thread(() -> {
            RingtoneUtils.CuttableAudio opened;
            try {
                opened = RingtoneUtils.open(path);
            } catch (Exception e) {
                opened = null;
            }
            final RingtoneUtils.CuttableAudio result = opened;
            runOnUiThread(() -> {
                // The user may have left while the file was read; a finishing activity is not
                // updated.
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                if (result == null || result.getDurationMs() <= 0) {
                    ToastUtils.showToast(this, R.string.msg_not_support_edit_audio_file);
                    finish();
                } else {
                    audio = result;
                    setupRange();
                }
            });
        }).start();
    }

    /**
     * The path of the song: the intent data is the bare file path (or a file uri).
     */
    static String getSourcePath(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return null;
        }
        // A file uri gives its path, and a string with no scheme, such as a bare path, comes back
        // unchanged. Any other scheme, content included, gives null.
        if ("file".equals(data.getScheme())) {
            return data.getPath();
        }
        return data.getScheme() == null ? data.toString() : null;
    }

    /**
     * Start and end bars cover the whole song in ms; the end starts at the song's end, and one
     * bar pushes the other so start never passes end.
     */
    private void setupRange() {
        // The bars count milliseconds, so a 3 min song gives a max of 180000.
        int duration = (int) audio.getDurationMs();
        sbStart.setMax(duration);
        sbEnd.setMax(duration);
        sbStart.setProgress(0);
        sbEnd.setProgress(duration);
        sbStart.setEnabled(true);
        sbEnd.setEnabled(true);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving one bar past the other drags the other along: start moved to 40000 with
                // end at 30000 sets end to 40000. That call fires this listener again for the end
                // bar, which finds no conflict and only updates the labels.
                if (seekBar == sbStart && progress > sbEnd.getProgress()) {
                    sbEnd.setProgress(progress);
                } else if (seekBar == sbEnd && progress < sbStart.getProgress()) {
                    sbStart.setProgress(progress);
                }
                updateLabels();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        sbStart.setOnSeekBarChangeListener(listener);
        sbEnd.setOnSeekBarChangeListener(listener);
        updateLabels();
    }

    private void updateLabels() {
        tvStart.setText(ToastUtils.formatDuration(sbStart.getProgress()));
        tvEnd.setText(ToastUtils.formatDuration(sbEnd.getProgress()));
        tvLength.setText(getString(R.string.tools_ringtone_length,
                ToastUtils.formatDuration(sbEnd.getProgress() - sbStart.getProgress())));
    }

    /**
     * Saves the chosen part under the entered name in the Ringtones folder; an existing file of
     * that name is never replaced.
     */
    void save() {
        if (audio == null) {
            return;
        }
        final String name = etName.getText().toString().trim();
        // A slash would turn the name into a path into another folder, so it is refused along with
        // an empty name.
        if (name.isEmpty() || name.contains("/")) {
            ToastUtils.showToast(this, R.string.msg_song_name_empty);
            return;
        }
        final long start = sbStart.getProgress();
        final long end = sbEnd.getProgress();
        // Equal values, e.g. one bar pushed onto the other, give an empty part and are refused
        // here.
        if (end <= start) {
            ToastUtils.showToast(this, R.string.tools_ringtone_selection_empty);
            return;
        }
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        // The source's extension is kept because cut writes the same format: "Intro" from a WAV
        // file becomes Intro.wav.
        final File target = new File(folder, name + audio.getExtension());
        // Checked before the worker starts, so an existing file is never opened for writing.
        if (target.exists()) {
            ToastUtils.showToast(this, R.string.tools_ringtone_name_exists);
            return;
        }
        showProgress();
        new Thread(() -> {
            boolean saved;
            try {
                if (!folder.isDirectory() && !folder.mkdirs()) {
                    throw new Exception("cannot create " + folder);
                }
                audio.cut(start, end, target);
                saved = true;
            } catch (Exception e) {
                // A failed cut may leave a partial file; deleting it keeps a retry from being
                // refused by the exists check.
                target.delete();
                saved = false;
            }
            final boolean success = saved;
            runOnUiThread(() -> {
                hideProgress();
                if (success) {
                    // end - start is the picked length; the saved file may differ slightly because
                    // cut rounds to whole frames.
                    onSaved(target, name, end - start);
                } else {
                    ToastUtils.showToast(this, R.string.tools_ringtone_cut_failed);
                }
            });
        }).start();
    }

    private void onSaved(File target, String name, long durationMs) {
        MediaStoreHelper.notifyMediaScanner(this, target.getAbsolutePath());
        // Set before the dialog opens, so the caller gets RESULT_OK whichever button is pressed.
        setResult(RESULT_OK);
        final Song song = new Song(0, name, 0, 0, durationMs, target.getAbsolutePath(),
                target.lastModified() / 1000, 0, "<unknown>", 0, "<unknown>");
        // The activity may have finished while the cut ran; no dialog is shown on a finishing
        // activity.
        if (isFinishing()) {
            return;
        }
        new MaterialDialog.Builder(this)
                .title(R.string.tools_ringtone_editor_title)
                .content(getString(R.string.tools_ringtone_saved, target.getAbsolutePath()))
                .positiveText(R.string.tools_set_as_ringtone)
                .negativeText(R.string.tools_not_now)
                .cancelable(false)
                .onPositive((dialog, which) -> {
                    ringtoneHelper.setRingtone(song);
                    // Without the permission the helper asks for it first; the result arrives
                    // in onActivityResult, which finishes.
                    if (ToastUtils.canWriteSettings(this)) {
                        finish();
                    }
                })
                .onNegative((dialog, which) -> finish())
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the helper first, before the editor may close.
        ringtoneHelper.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            finish();
        }
    }
}

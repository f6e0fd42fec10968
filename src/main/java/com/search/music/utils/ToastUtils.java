/*
 * Collects stateless static helpers used across the app's screens. Most methods catch platform
 * failures, such as no matching activity or a refused media store write, and show a toast instead
 * of throwing. The intent helpers add FLAG_ACTIVITY_NEW_TASK whenever the context is not an
 * activity. Image loading goes through Glide, using the same drawable as both placeholder and
 * error image.
 */
package com.search.music.utils;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.icu.util.ULocale;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;
import android.media.RingtoneManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.mediamusic.musicplayermedia.R;
import com.search.music.actions.SongSharer;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.ui.custom.glide.model.AlbumArtModel;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The app's general UI helper: toasts, keyboard, dialogs, backgrounds, image loading, time and
 * progress formatting, sharing and the ringtone setting.
 */
public final class ToastUtils {

    /**
     * Private constructor: the class has only static methods and no instances.
     */
    private ToastUtils() {
    }

    /**
     * Works from any context and any thread: off the main thread the toast is posted to it.
     */
    public static void showToast(final Context context, final String message) {
        if (context == null) {
            return;
        }
        // Off the main thread, the call posts itself to the main looper and runs again there,
        // where the checks pass and the toast is shown.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showToast(context, message));
            return;
        }
        // The application context keeps the toast from holding an activity; a null message shows
        // as an empty toast.
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                message == null ? "" : message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // Resolves the string here so that the String overload handles threading.
        showToast(context, context.getString(resId));
    }

    public static void setKeyboardVisible(Activity activity, boolean show) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Showing needs a focused view; without one the call does nothing.
        View view = activity.getCurrentFocus();
        if (show) {
            if (view != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            if (view == null) {
                // Hiding needs only a window token, so the decor view stands in when nothing has
                // focus.
                view = activity.getWindow().getDecorView();
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Built but not shown; the caller decides when.
     */
    public static MaterialDialog createLoadingDialog(Context context) {
        // Shows indeterminate progress that back and outside taps cannot dismiss, so the caller
        // must dismiss it.
        return new MaterialDialog.Builder(context)
                .content(R.string.lbl_please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
    }

    /**
     * A top-to-bottom gradient between two color resources.
     */
    public static GradientDrawable createGradientDrawable(Context context, int startColorRes, int endColorRes) {
        // Colour resource ids are resolved to actual colour values first, because GradientDrawable
        // takes colours, not resource ids.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ContextCompat.getColor(context, startColorRes), ContextCompat.getColor(context, endColorRes)});
    }

    /**
     * An empty model or a failed load leaves the placeholder showing.
     */
    public static void loadImage(Context context, Object model, int placeholderRes, ImageView imageView) {
        // Null or an empty string skips Glide and sets the placeholder directly.
        if (model == null || "".equals(model)) {
            imageView.setImageResource(placeholderRes);
            return;
        }
        // The placeholder shows while loading and again as the error image when the load fails.
        Glide.with(context).load(model).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /**
     * The cover embedded in the audio file (or a cover image beside it), else the placeholder.
     */
    public static void loadCoverImage(Context context, String audioPath, int placeholderRes, ImageView imageView) {
        // A null or empty path sets the placeholder without starting a Glide request.
        if (TextUtils.isEmpty(audioPath)) {
            imageView.setImageResource(placeholderRes);
            return;
        }
        Glide.with(context).load(new AlbumArtModel(audioPath)).placeholder(placeholderRes).error(placeholderRes)
                .into(imageView);
    }

    public static void loadCoverImage(Context context, String audioPath, ImageView imageView) {
        // Uses the default song image as the placeholder.
        loadCoverImage(context, audioPath, R.drawable.ic_img_song_default, imageView);
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long ms) {
        // Negative input counts as 0 and partial seconds are dropped. For example, 3725000 ms is
        // 3725 s, which is 1 h, 2 min and 5 s, so "1:02:05"; 65000 ms gives "01:05".
        long totalSeconds = Math.max(0, ms) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device language is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Position as a percent of the duration, 0 to 100; 0 while the duration is unknown.
     */
    public static int getProgressPercent(long position, long duration) {
        if (duration <= 0) {
            return 0;
        }
        // Integer division truncates, so 30000 of 120000 gives 25. A position past the end is
        // clamped to 100 and a negative one to 0.
        long percent = position * 100L / duration;
        return (int) Math.max(0, Math.min(100, percent));
    }

    /**
     * The supported language code (from key_language_support) spoken in the given country, "en"
     * when none matches.
     */
    public static String getLanguageByCountry(Context context, String countryIso) {
        // A null or empty country gives English at once.
        if (TextUtils.isEmpty(countryIso)) {
            return "en";
        }
        List<String> supported = Arrays.asList(context.getResources().getStringArray(R.array.key_language_support));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The country's likely language, not the first available locale with that country.
            String likely = ULocale.addLikelySubtags(new ULocale("und_" + countryIso.toUpperCase(Locale.US))).getLanguage();
            return supported.contains(likely) ? likely : "en";
        }
        String language = null;
        // Older releases scan all installed locales with that country. A supported
        // language-country code returns at once; otherwise the first supported plain language met
        // is kept.
        for (Locale locale : Locale.getAvailableLocales()) {
            if (countryIso.equalsIgnoreCase(locale.getCountry())) {
                for (String code : supported) {
                    // Matched case-insensitively, so a resource entry "pt-br" matches the locale
                    // pt_BR.
                    if (code.equalsIgnoreCase(locale.getLanguage() + "-" + locale.getCountry())) {
                        return code;
                    }
                }
                if (language == null && supported.contains(locale.getLanguage())) {
                    language = locale.getLanguage();
                }
            }
        }
        // The fallback result therefore depends on the order in which Locale.getAvailableLocales
        // returns locales.
        return language != null ? language : "en";
    }

    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Upper-cases only the first character and leaves the rest untouched: "rock music" gives
        // "Rock music". Null or empty text comes back as is.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static void shareSong(Context context, Song song) {
        // Creates a new SongSharer per call, so nothing is kept between shares.
        new SongSharer(context).share(song);
    }

    public static void shareSongs(Context context, List<Song> songs) {
        new SongSharer(context).share(songs);
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The plain text type lets any text-receiving app appear in the chooser.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(context, intent);
    }

    /**
     * Starts the share sheet for an intent; outside an activity it starts in a new task.
     */
    public static void startChooser(Context context, Intent intent) {
        // The chooser shows the picker even when the user has set a default app for this action.
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.tools_share_with));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            // A failed start is reported by toast rather than thrown.
            showToast(context, R.string.tools_share_failed);
        }
    }

    public static boolean canWriteSettings(Context context) {
        // The user toggles this permission per app from API 23 on. Below that there is no such
        // check, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    /**
     * Opens the system page for this app's "modify system settings" permission, for result 10
     * when the context is an activity.
     */
    public static void requestWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The package uri opens the page for this app directly instead of the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        try {
            // From an activity, the result comes back to that activity's onActivityResult with
            // request code 10.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 10);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            showToast(context, R.string.lbl_alert_write_settings_has_been_denied);
        }
    }

    /**
     * Makes the song's file the default phone ringtone. The file gets a media store entry marked
     * as ringtone first (one is created when the store has none).
     */
    public static void setRingtone(Context context, Song song) {
        try {
            // A null data path makes new File throw, and the catch turns that into the failure
            // toast.
            File file = new File(song.getData());
            if (!file.exists()) {
                showToast(context, R.string.tools_ringtone_failed);
                return;
            }
            // Looks for an existing entry first, so a song already in the store is updated rather
            // than inserted twice.
            Uri uri = getMediaStoreUri(context, file.getAbsolutePath());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            if (uri == null) {
                // A new entry gets the file path, title and size; its table is chosen from the
                // path.
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                uri = context.getContentResolver().insert(
                        MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
            } else {
                context.getContentResolver().update(uri, values, null, null);
            }
            // insert returns null when the provider refuses the row, which is reported as failure.
            if (uri == null) {
                showToast(context, R.string.tools_ringtone_failed);
                return;
            }
            // From API 23 on this needs the write-settings permission; without it, it throws and
            // the catch shows the failure toast.
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
            showToast(context, context.getString(R.string.tools_ringtone_set, song.getTitle()));
        } catch (Exception e) {
            showToast(context, R.string.tools_ringtone_failed);
        }
    }

    /**
     * The content uri of the media store entry whose file is at path, null when there is none.
     */
    public static Uri getMediaStoreUri(Context context, String path) {
        // getContentUriForPath picks the internal or external audio table from the path, so the
        // query and the returned uri use the same table.
        Uri base = MediaStore.Audio.Media.getContentUriForPath(path);
        // Matches the stored DATA column exactly, so a path written in any other form finds
        // nothing. The cursor is closed by try-with-resources.
        try (Cursor cursor = context.getContentResolver().query(base, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Takes the first row's id when several entries share the path.
                return Uri.withAppendedPath(base, String.valueOf(cursor.getLong(0)));
            }
        } catch (Exception e) {
            // no entry
        }
        return null;
    }

    /**
     * True when folders already hold one with this path; the song then joins that folder.
     */
    public static boolean isFolderAdded(String path, List<Folder> folders, Song song) {
        // Null folders or a null path mean not found, and the song is left unchanged.
        if (folders == null || path == null) {
            return false;
        }
        for (Folder folder : folders) {
            // The first folder with an exactly equal path wins, and its id is assigned to the song
            // as a side effect.
            if (path.equals(folder.getPath())) {
                if (song != null) {
                    song.setFolderId(folder.getId());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Asks every placed widget of every size to update, as after a resize that changes the shared
     * size flag.
     */
    public static void notifyWidgetsChanged(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        // Goes through every provider installed on the device but keeps only this app's own.
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            ComponentName provider = info.provider;
            if (!context.getPackageName().equals(provider.getPackageName())) {
                continue;
            }
            int[] ids = manager.getAppWidgetIds(provider);
            // Providers with no placed widgets get no broadcast.
            if (ids != null && ids.length > 0) {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                // An explicit component means only this provider receives the update, together
                // with its own ids.
                intent.setComponent(provider);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(intent);
            }
        }
    }
}

/*
 * Runs home-screen music widgets: it sorts each widget into a size class, paints a themed
 * translucent background and wires the playback buttons to the music service. When the host
 * reports new options, the widget's max height is stored under a key for its row count and one
 * shared large-resolution flag is set; the height checks later read those stored values back.
 * onUpdate paints through updateWidget, which binds click intents and then either shows the
 * no-song hint or hands the ids to the subclass's refreshWidgets, and then broadcasts an update
 * request. Any intent that carries a single widget id repaints that widget's background from its
 * stored blur settings and the current theme.
 */
package com.search.music.pservices.appwidgets.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Song;
import com.search.music.data.models.WidgetBlur;
import com.search.music.pservices.MusicService;
import com.search.music.pservices.MusicServiceController;
import com.search.music.pservices.appwidgets.WidgetBlurStore;
import com.search.music.pservices.glide.BitmapUtils;
import com.search.music.pservices.glide.DisplayUtils;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.settings.AppSettings;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.ToastUtils;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

public abstract class AbstractWidgetProvider extends AppWidgetProvider {

    /**
     * The layout used for every RemoteViews built here, both in updateWidget and in onReceive.
     */
    public abstract int getLayoutId(Context context);

    public abstract String getWidgetName();

    /**
     * Picks which stored height key and which thresholds every size check uses; a value outside
     * 1–4 makes all three checks return false and stores nothing on resize.
     */
    public abstract int getRowCount();

    /**
     * Called from handleMusicAction with the service it was given, and from updateWidget with the
     * static MusicServiceController.musicService.
     */
    public abstract void refreshWidgets(MusicService mService, int[] appWidgetIds);

    protected int[] appWidgetIds;

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Context applicationContext = AppSettings.applyLocale(context);
        // The platform reports these bounds in dp, so the thresholds below are dp values; the
        // bundle values are unboxed through a cast.
        int maxWidth = (int) newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int maxHeight = (int) newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        // Worked case: a two-row widget resized to a max height of 230 stores 230 under the
        // two-row key, and since 230 >= 224 the large-resolution flag becomes true. The flag is
        // one global key, so the widget resized last decides its value for all of them.
        if (getRowCount() == 1) {
            SharedPreference.setInt(applicationContext, "APPWIDGET_MAX_HEIGHT_ONE_ROW", maxHeight);

            if (maxHeight >= 100) {
                setLargeResolution(applicationContext, true);
            } else {
                setLargeResolution(applicationContext, false);
            }
        } else if (getRowCount() == 2) {
            SharedPreference.setInt(applicationContext, "APPWIDGET_MAX_HEIGHT_TWO_ROW", maxHeight);

            if (maxHeight >= 224) {
                setLargeResolution(applicationContext, true);
            } else {
                setLargeResolution(applicationContext, false);
            }
        } else if (getRowCount() == 3) {
            SharedPreference.setInt(applicationContext, "APPWIDGET_MAX_HEIGHT_THREE_ROW", maxHeight);

            if (maxHeight >= 345) {
                setLargeResolution(applicationContext, true);
            } else {
                setLargeResolution(applicationContext, false);
            }
        } else if (getRowCount() == 4) {
            SharedPreference.setInt(applicationContext, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", maxHeight);

            if (maxHeight >= 468) {
                setLargeResolution(applicationContext, true);
            } else {
                setLargeResolution(applicationContext, false);
            }
        }


        // Runs after the preferences are written, so the new height and flag are already stored
        // when the notification goes out.
        ToastUtils.notifyWidgetsChanged(applicationContext);
        DebugLog.loge("---------------");
        DebugLog.loge("appWidgetId: " + appWidgetId);
        DebugLog.loge("row: " + getRowCount());
        DebugLog.loge("maxWidth: " + maxWidth);
        DebugLog.loge("maxHeight: " + maxHeight);
        DebugLog.loge("---------------");
    }

    /**
     * Lowest size tier, with thresholds below those of isLargeResolution; the default of 1 makes
     * it false until the host has reported options. For one and two rows, a device whose
     * Build.MODEL starts with the given prefix always passes. Example: three rows stored at 320
     * pass here (320 >= 308) but fail isLargeResolution (320 < 345).
     */
    protected boolean hasMinHeightForRows(Context context) {
        String phoneModel = Build.MODEL;
        if (getRowCount() == 1) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 89 || phoneModel.startsWith("SM-G950F"));
        } else if (getRowCount() == 2) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 198 || phoneModel.startsWith("SM-G950F"));
        } else if (getRowCount() == 3) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 308;
        } else if (getRowCount() == 4) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 417;
        } else {
            return false;
        }
    }

    /**
     * Uses the same thresholds that onAppWidgetOptionsChanged applies to the shared flag, but
     * reads this row count's own stored height rather than the flag.
     */
    protected boolean isLargeResolution(Context context) {
        if (getRowCount() == 1) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 100;
        } else if (getRowCount() == 2) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 224;
        } else if (getRowCount() == 3) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 345;
        } else if (getRowCount() == 4) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 468;
        } else {
            return false;
        }
    }

    /**
     * Highest tier: a one-row widget stored at 130 passes all three checks, while one stored at
     * 110 passes the minimum and large checks but not this one.
     */
    protected boolean isHugeHeight(Context context) {
        if (getRowCount() == 1) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 125);
        } else if (getRowCount() == 2) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 270);
        } else if (getRowCount() == 3) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 415;
        } else if (getRowCount() == 4) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 560);
        } else {
            return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass runs first so the standard update and delete dispatch still happens;
        // after it, any intent with a single widget id gets its background repainted onto a fresh
        // RemoteViews of the layout.
        super.onReceive(context, intent);

        if (intent != null) {
            if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                int idWidget = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                DebugLog.loge(getWidgetName() + " - idWidget: " + idWidget);
                RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));
                updateWidgetBackground(context, views, idWidget);
            }
        }
    }

    /**
     * True when the host holds at least one placed instance of this concrete subclass, because the
     * ComponentName is built from getClass().
     */
    public boolean hasWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, getClass());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        return appWidgetIds.length > 0;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        DebugLog.loge(getWidgetName());
        // The widgets are painted directly first; the broadcast below only asks for fresh content.
        updateWidget(context, appWidgetIds);

        // Notify registered receivers that these widgets need fresh content
        Intent widgetUpdateIntent = new Intent(MusicService.APP_WIDGET_UPDATE);
        widgetUpdateIntent.putExtra(MusicService.EXTRA_APP_WIDGET_NAME, getWidgetName());
        widgetUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // With this flag only receivers registered at runtime get the broadcast, and
        // manifest-declared receivers are skipped, so when none is registered it is dropped.
        widgetUpdateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(widgetUpdateIntent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Does nothing when no instance of this provider is placed or when the command is not one of
     * the listed actions; the theme-change action is matched as a literal string.
     */
    public void handleMusicAction(MusicService service, String command) {
        int[] ids = getWidgetIds(service);
        if (ids.length > 0 && ("com.mediamusic.musicplayermedia.themechanged".equals(command)
                || MusicService.MEDIA_STORE_CHANGED.equals(command)
                || MusicService.META_CHANGED.equals(command)
                || MusicService.PLAY_STATE_CHANGED.equals(command)
                || MusicService.SHUFFLE_MODE_CHANGED.equals(command)
                || MusicService.REPEAT_MODE_CHANGED.equals(command))) {
            refreshWidgets(service, ids);
        }
    }

    /**
     * Initiate the update of widgets
     *
     * @param views the views contain button clicks and UI appearances
     */
    protected void updateAppWidgets(Context context, int[] appWidgetIds, RemoteViews views) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Null ids push the views to every instance of this provider class. Any exception is
        // swallowed, which leaves the widgets showing their previous content.
        try {
            if (appWidgetIds != null) {
                appWidgetManager.updateAppWidget(appWidgetIds, views);
            } else {
                ComponentName componentName = new ComponentName(context, getClass());
                appWidgetManager.updateAppWidget(componentName, views);
            }
        } catch (Exception ex) {
            // A failed widget update is ignored
        }
    }

    /**
     * Gets the widget IDs
     *
     * @return the widget IDs
     */
    protected int[] getWidgetIds(Context context) {
        // Returns only the ids of this concrete subclass, since the component comes from
        // getClass().
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, getClass());
        return appWidgetManager.getAppWidgetIds(componentName);
    }

    /**
     * Creates a PendingIntent for the widgets.
     *
     * @param action        the intent action
     * @param componentName the component name
     * @return the pending intent
     */
    protected PendingIntent createServicePendingIntent(Context context, String action, ComponentName componentName) {
        Intent intent = new Intent(action);
        intent.setComponent(componentName);
        // From API 26 the service is started through getForegroundService, because background
        // service starts are restricted there. Every button uses request code 0 and no flags, and
        // the PendingIntents still differ because intent matching compares the action.
        if (Build.VERSION.SDK_INT >= 26) {
            return PendingIntent.getForegroundService(context, 0, intent, 0);
        } else {
            return PendingIntent.getService(context, 0, intent, 0);
        }
    }

    /**
     * The bitmap size is the intrinsic size times scale, so a 24x24 drawable at scale 1.f gives a
     * 24x24 bitmap that the drawable fills exactly.
     */
    protected static Bitmap drawableToBitmap(Drawable drawable, float scale) {
        Bitmap bitmap = Bitmap.createBitmap(
                (int) (drawable.getIntrinsicWidth() * scale),
                (int) (drawable.getIntrinsicHeight() * scale), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Works in two passes: the drawable is drawn into a plain bitmap, which then becomes a clamped
     * shader used to fill a rounded path on a second bitmap. Pixels outside the path stay
     * transparent, and a null drawable returns null.
     */
    protected static Bitmap createRoundedBitmap(Drawable drawable, int width, int height, float tl, float tr,
                                                float bl, float br) {
        if (drawable == null) {
            return null;
        }

        Bitmap sbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sbmp);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        Bitmap dbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(dbmp);
        Paint paint = new Paint();

        BitmapShader shader = new BitmapShader(sbmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        Path path = createRoundedRectPath(new RectF(0, 0, width, height), tl, tr, bl, br);
        canvas.drawPath(path, paint);
        return dbmp;
    }

    /**
     * Negative radii are clamped to 0, which gives a square corner. Each corner is a quadratic
     * curve whose control point is the rectangle's own corner, so it is not a true circular arc.
     * The path runs clockwise from the top edge.
     */
    protected static Path createRoundedRectPath(RectF rect, float tl, float tr, float bl, float br) {
        Path path = new Path();
        if (tl < 0) {
            tl = 0;
        }
        if (tr < 0) {
            tr = 0;
        }
        if (bl < 0) {
            bl = 0;
        }
        if (br < 0) {
            br = 0;
        }
        path.moveTo(rect.left + tl, rect.top);
        path.lineTo(rect.right - tr, rect.top);
        path.quadTo(rect.right, rect.top, rect.right, rect.top + tr);
        path.lineTo(rect.right, rect.bottom - br);
        path.quadTo(rect.right, rect.bottom, rect.right - br, rect.bottom);
        path.lineTo(rect.left + bl, rect.bottom);
        path.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - bl);
        path.lineTo(rect.left, rect.top + tl);
        path.quadTo(rect.left, rect.top, rect.left + tl, rect.top);
        path.close();

        return path;
    }

    /**
     * A null bitmap falls back to the default album image resource.
     */
    protected Drawable getAlbumArtDrawable(Resources resources, Bitmap bitmap) {
        if (bitmap == null) {
            return resources.getDrawable(R.drawable.ic_img_album_default);
        } else {
            return new BitmapDrawable(resources, bitmap);
        }
    }

    /**
     * The bullet separator is added only when both parts are non-empty: artist "A" and album "B"
     * give "A • B", while an empty artist gives just the album name.
     */
    protected String getArtistAlbumText(Song song) {
        StringBuilder builder = new StringBuilder();
        builder.append(song.artistName);

        if (!TextUtils.isEmpty(song.artistName) && !TextUtils.isEmpty(song.albumName)) {
            builder.append(" \u2022 ");
        }

        builder.append(song.albumName);
        return builder.toString();
    }

    /**
     * Subclasses can override this; index 2 is converted from dp to pixels in
     * updateWidgetBackground.
     */
    protected int[] getBlurSettings() {
        // [0], [1] - sizes passed to the background bitmap builder
        // [2] - corner radius in dp
        return new int[]{200, 50, 4};
    }

    /**
     * Updates the widget background
     *
     * @param views the views to update
     */
    protected void updateAllWidgets(MusicService service, RemoteViews views, int[] idWidgets) {
        // The same views object is reused for every id; each call replaces iv_background and
        // pushes the views to that one widget.
        for (int idWidget: idWidgets) {
            updateWidgetBackground(service, views, idWidget);
        }
    }

    /**
     * Updates the widget background
     *
     * @param views the views to update
     */
    protected void updateWidgetBackground(Context context, RemoteViews views, int idWidget) {
            // Opacity is a 0–1 fraction scaled to an alpha of 0–255, so 0.6 becomes 153. The
            // themed gradient gets rounded corners only when the widget's blur settings ask for
            // them, and the blurred result is pushed to this single id only.
            WidgetBlur blur = WidgetBlurStore.getInstance().get(context, idWidget);
            ThemeColors themeColors = ThemeManager.getInstance().getCurrentTheme();
            GradientDrawable shape = ToastUtils.createGradientDrawable(context, themeColors.startColor, themeColors.endColor);
            if (blur.isRound) {
                shape.setCornerRadius(UtilsLib.convertDPtoPixel(context, getBlurSettings()[2]));
            }

            shape.setAlpha(Math.round(blur.opacity * 255.f));
            views.setImageViewBitmap(R.id.iv_background,
                    BitmapUtils.createBlurBitmap(context, getBlurSettings()[0], getBlurSettings()[1], shape));
            updateAppWidgets(context, new int[]{idWidget}, views);
            DebugLog.loge("\n---\nName: " + getWidgetName() + "\nOpacity: " + blur.opacity + "\n---");
    }

    /**
     * Builds a fresh layout with all click intents bound before choosing between the no-song view
     * and the controls.
     */
    protected void updateWidget(Context context, int[] idWidgets) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));
        bindClickIntents(context, views);

        // No song selected yet: show the hint instead of the controls
        if (AppPreferences.getCurrentSong(context).cursorId == -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            // Update the widgets view
            updateAppWidgets(context, idWidgets, views);
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // Titles are hidden and placeholder art and play-state icons are set; the controls
            // branch does not push these views here, so showing real track state is left to
            // refreshWidgets.
            views.setViewVisibility(R.id.media_titles, View.GONE);

            views.setImageViewResource(com.utility.R.id.image, R.drawable.ic_img_album_default);
            // Each icon is tinted with the theme's primary text color and turned into a bitmap at
            // scale 1.
            views.setImageViewBitmap(R.id.button_next, drawableToBitmap(
                    DisplayUtils.getTintedDrawable(context, R.drawable.ic_skip_next_white_24dp,
                            com.kabouzeid.appthemehelper.util.MaterialValueHelper.getPrimaryTextColor(context, false)), 1.f));
            views.setImageViewBitmap(R.id.button_prev, drawableToBitmap(
                    DisplayUtils.getTintedDrawable(context, R.drawable.ic_skip_previous_white_24dp,
                            com.kabouzeid.appthemehelper.util.MaterialValueHelper.getPrimaryTextColor(context, false)), 1.f));
            views.setImageViewBitmap(R.id.button_toggle_play_pause, drawableToBitmap(
                    DisplayUtils.getTintedDrawable(context, R.drawable.ic_play_arrow_white_24dp,
                            com.kabouzeid.appthemehelper.util.MaterialValueHelper.getPrimaryTextColor(context, false)), 1.f));
            refreshWidgets(MusicServiceController.musicService, idWidgets);
        }
    }

    /**
     * Link buttons to intents
     *
     * @param views the views to handle clicks
     */
    protected void bindClickIntents(Context context, RemoteViews views) {
        // Each playback button targets MusicService explicitly through this component name.
        ComponentName serviceName = new ComponentName(context, MusicService.class);

        // Open the main screen on click
        Intent nowPlayingIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TOP
        // reuses an existing main screen instead of stacking a new one. The whole content area and
        // the no-song hint share this one PendingIntent.
        nowPlayingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent clickIntent = PendingIntent.getActivity(context, 0, nowPlayingIntent, 0);

        views.setOnClickPendingIntent(R.id.fr_content_widget, clickIntent);
        views.setOnClickPendingIntent(R.id.msg_no_selected_song, clickIntent);

        // Link playback buttons to MusicService
        views.setOnClickPendingIntent(R.id.button_prev,
                createServicePendingIntent(context, MusicService.ACTION_REWIND, serviceName));

        views.setOnClickPendingIntent(R.id.button_toggle_play_pause,
                createServicePendingIntent(context, MusicService.ACTION_TOGGLE_PAUSE, serviceName));

        views.setOnClickPendingIntent(R.id.button_next,
                createServicePendingIntent(context, MusicService.ACTION_SKIP, serviceName));

        views.setOnClickPendingIntent(R.id.ib_shuffle,
                createServicePendingIntent(context, MusicService.ACTION_SHUFFLE, serviceName));

        views.setOnClickPendingIntent(R.id.ib_repeat,
                createServicePendingIntent(context, MusicService.ACTION_REPEAT, serviceName));
    }

    /**
     * A single global key shared by every widget subclass, whatever its row count.
     */
    public static void setLargeResolution(Context context, boolean enable) {
        SharedPreference.setBoolean(context, "LARGE_RESOLUTION", enable);
    }
}

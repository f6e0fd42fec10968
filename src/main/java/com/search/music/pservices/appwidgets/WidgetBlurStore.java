/*
 * Keeps one blur record per widget id as a JSON array of WidgetBlur in a single SharedPreference
 * string. save reads the array, updates the matching entry or appends a new one, and writes the
 * whole list back. get returns the stored entry for an id, or a default of full opacity with
 * square corners.
 */
package com.search.music.pservices.appwidgets;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.search.music.data.models.WidgetBlur;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WidgetBlurStore {
    private static WidgetBlurStore instance;

    /**
     * Created lazily on first call, and the same instance is returned after that.
     */
    public static WidgetBlurStore getInstance() {
        if (instance == null) {
            instance = new WidgetBlurStore();
        }
        return instance;
    }

    public void save(Context context, WidgetBlur widgetBlur) {
        Gson gson = new GsonBuilder().create();
        boolean isExist = false;
        List<WidgetBlur> widgetBlurList = new ArrayList<>();
        // If reading or parsing throws, the exception goes to printStackTrace and the list stays empty. The
        // write below then replaces all stored entries with just the new one.
        try {
            // Before anything is stored, the read returns null, so Gson returns null and
            // Arrays.asList throws. The first save therefore goes through the catch with an empty
            // list.
            widgetBlurList.addAll(Arrays
                    .asList(gson
                            .fromJson(
                                    SharedPreference.getString(context, "com.mediamusic.musicplayermediaNEW_WIDGET_SELECTED2", null),
                                    WidgetBlur[].class)));
            for (WidgetBlur stored : widgetBlurList) {
                // Only the first entry with a matching id is updated in place, and the loop stops
                // there.
                if (stored.id == widgetBlur.id) {
                    isExist = true;
                    stored.opacity = widgetBlur.opacity;
                    stored.isRound = widgetBlur.isRound;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isExist) {
            // Appended when no entry matched or the read failed.
            widgetBlurList.add(widgetBlur);
        }
        // The whole list is serialized and overwrites the previous value on every save.
        SharedPreference.setString(context, "com.mediamusic.musicplayermediaNEW_WIDGET_SELECTED2", gson.toJson(widgetBlurList));

    }

    public WidgetBlur get(Context context, int id) {
        Gson gson = new GsonBuilder().create();
        try {
            List<WidgetBlur> widgetBlurList = Arrays
                    .asList(gson
                            .fromJson(
                                    SharedPreference.getString(context, "com.mediamusic.musicplayermediaNEW_WIDGET_SELECTED2", null),
                                    WidgetBlur[].class));
            for (WidgetBlur w : widgetBlurList) {
                if (w.id == id) {
                    // The first entry whose id matches is returned.
                    return w;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Used when nothing matches or the read or parse throws: opacity 1 with no rounding.
        return new WidgetBlur(id, 1, false);

    }
}

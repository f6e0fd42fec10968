/*
 * Keeps a list of folder paths as a JSON array string in shared preferences under a single key.
 * Adding and removing each read the whole stored string, change it and write it back, while
 * reading parses it into a list of strings. When nothing is stored, the default "[]" gives an
 * empty list. A JSON parse error is logged, and the stored value is then left as it was.
 */
package com.search.music.actions;

import android.content.Context;

import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExcludedFolders {
    private static final String PREF_EXCLUDE_FOLDER = "com.mediamusic.musicplayermediaEXCLUDE_FOLDERS";

    public static void addExcludedFolder(Context context, String folder) {
        if(context == null || folder == null) {
            return;
        }

        String excludedFolders = SharedPreference.getString(context, PREF_EXCLUDE_FOLDER, "[]");
        try {
            JSONArray arrayListFolder = new JSONArray(excludedFolders);
            // put appends without looking for an existing entry, so adding the same path twice
            // stores it twice. Removal drops every copy.
            arrayListFolder.put(folder);
            SharedPreference.setString(context, PREF_EXCLUDE_FOLDER, arrayListFolder.toString());
        } catch (JSONException e) {
            DebugLog.loge(e);
        }
    }

    public static void removeExcludedFolder(Context context, String folder) {
        if(context == null || folder == null) {
            return;
        }

        String excludedFolders = SharedPreference.getString(context, PREF_EXCLUDE_FOLDER, "[]");
        try {
            JSONArray arrayListFolder = new JSONArray(excludedFolders);
            JSONArray arrayListFolderNew = new JSONArray();
            for(int i=0; i<arrayListFolder.length(); i++) {
                // Entries must equal the path exactly, so "/sdcard/Music/" does not match a stored
                // "/sdcard/Music".
                if(!arrayListFolder.get(i).equals(folder)) {
                    arrayListFolderNew.put(arrayListFolder.get(i));
                }
            }

            SharedPreference.setString(context, PREF_EXCLUDE_FOLDER, arrayListFolderNew.toString());
        } catch (JSONException e) {
            DebugLog.loge(e);
        }
    }

    public static List<String> getExcludedFolders(Context context) {
        List<String> list = new ArrayList<String>();
        if (context != null) {
            String excludedFolders = SharedPreference.getString(context, PREF_EXCLUDE_FOLDER, "[]");
            // If the stored string fails to parse, the result is an empty list rather than null.
            try {
                JSONArray arrayListFolder = new JSONArray(excludedFolders);
                for (int i=0; i<arrayListFolder.length(); i++) {
                    DebugLog.loge("folder: " + arrayListFolder.getString(i));
                    list.add(arrayListFolder.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}

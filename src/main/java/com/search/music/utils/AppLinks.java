/*
 * Opens store pages, a feedback mail and the share sheet for this app. When no app can handle a
 * link, it falls back to another form or to a toast.
 */
package com.search.music.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mediamusic.musicplayermedia.R;

/**
 * Store, feedback and share links of the app.
 */
public class AppLinks {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";
    private static final String MARKET_PAGE = "market://details?id=";

    /**
     * This app's store page.
     */
    public static String storeUrl = STORE_PAGE + "com.mediamusic.musicplayermedia";

    public static void openProVersion(Context context) {
        // The other app's id is read from resources.
        openStorePage(context, context.getString(R.string.tools_pro_app_id));
    }

    public static void rateApp(Context context) {
        // Uses the running package name, so the rating always targets the installed app.
        openStorePage(context, context.getPackageName());
    }

    /**
     * The store app when there is one, else the store's web page.
     */
    private static void openStorePage(Context context, String appId) {
        // The market scheme opens a store app directly, and it resolves only where such an app is
        // installed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_PAGE + appId));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // No handler took the market link, so this retries with the https page for a browser
            // and shows a toast if that fails too.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + appId))
                        .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e2) {
                ToastUtils.showToast(context, R.string.tools_no_app_for_link);
            }
        }
    }

    /**
     * A mail to the maker, with the app's name as subject; the user picks the mail app.
     */
    public static void sendFeedback(Context context) {
        // ACTION_SENDTO with a bare mailto uri is matched by mail apps, not by every sharing
        // target.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.tools_feedback_subject,
                context.getString(R.string.app_name)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(context, R.string.tools_no_app_for_link);
        }
    }

    public static void shareApp(Context context) {
        // The shared text is the app name, a newline, then the web store link built from the
        // running package name.
        ToastUtils.shareText(context, context.getString(R.string.app_name) + "\n" + STORE_PAGE + context.getPackageName());
    }
}

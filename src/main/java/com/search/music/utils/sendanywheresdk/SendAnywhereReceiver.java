/*
 * Receive job run on the thread that SendAnywhereTransfer.start opens. It reads the download
 * folder from the SDK settings, passes the trimmed key and that folder to SendAnywhere.Store.take,
 * and posts a finished status for each returned file, then a completed result. Every failure ends
 * the job with a single message and no statuses.
 */
package com.search.music.utils.sendanywheresdk;

import android.content.Context;
import android.net.Uri;

import com.estmob.sdk.transfer.SendAnywhere;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Receives the files sent under a key into the download folder set on the SDK. Reports the status
 * of each received file, then the result; an unknown key is error 532, a missing download folder
 * error 533.
 */
public class SendAnywhereReceiver extends SendAnywhereTransfer {
    private final String key;

    public SendAnywhereReceiver(Context context, String key) {
        super(context);
        this.key = key;
    }

    @Override
    protected void run() {
        File downloadDir = SendAnywhere.getSettings(context).getDownloadDir();
        if (downloadDir == null) {
            post(TYPE_ERROR, ERROR_INVALID_DOWNLOAD_PATH, null);
            return;
        }
        List<File> received;
        try {
            // A null key is passed on as null; otherwise surrounding spaces are dropped, so " 123
            // " and "123" ask for the same files.
            received = SendAnywhere.Store.take(context, key == null ? null : key.trim(), downloadDir);
        } catch (FileNotFoundException e) {
            post(TYPE_ERROR, ERROR_NO_REQUEST, null);
            return;
        } catch (Exception e) {
            post(TYPE_RESULT, RESULT_ERROR, null);
            return;
        }
        for (File file : received) {
            // bytesDone equals totalBytes, since the store has already returned the files when
            // they are reported.
            post(TYPE_STATUS, 0, new TransferInfo(Uri.fromFile(file), file.getName(), file.length(), file.length()));
        }
        post(TYPE_RESULT, RESULT_COMPLETED, null);
    }
}

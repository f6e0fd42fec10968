/*
 * Upload job run on the thread that SendAnywhereTransfer.start opens. It checks every wrapped file
 * and reports each at 0 bytes done, then hands the list to SendAnywhere.Store.put for a key. It
 * then reports each file as done and posts the key before the completed result. A bad file or a
 * store failure ends the job with result 259 and nothing after it.
 */
package com.search.music.utils.sendanywheresdk;

import android.content.Context;
import android.net.Uri;

import com.estmob.sdk.transfer.SendAnywhere;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends files: they are kept under a fresh key, which the sender passes to the receiver. Reports
 * the status of each file, then the key, then the result.
 */
public class SendAnywhereUpload extends SendAnywhereTransfer {
    private final List<SendAnywhereFile> files;
    /**
     * Always true from the callers; the receiver fetches the files by key, the only kind of
     * transfer the store knows.
     */
    private final boolean byKey;

    public SendAnywhereUpload(Context context, List<SendAnywhereFile> files, boolean byKey) {
        super(context);
        this.files = files;
        this.byKey = byKey;
    }

    @Override
    protected void run() {
        List<File> toSend = new ArrayList<>();
        for (SendAnywhereFile sendAnywhereFile : files) {
            File file = sendAnywhereFile.getFile();
            // One null or non-regular file, such as a directory, fails the whole upload before
            // anything is reported.
            if (file == null || !file.isFile()) {
                post(TYPE_RESULT, RESULT_ERROR, null);
                return;
            }
            toSend.add(file);
        }
        // Reached only when files is empty; this is posted as error 532 rather than as a result.
        if (toSend.isEmpty()) {
            post(TYPE_ERROR, ERROR_NO_REQUEST, null);
            return;
        }
        for (File file : toSend) {
            post(TYPE_STATUS, 0, new TransferInfo(Uri.fromFile(file), file.getName(), file.length(), 0));
        }
        String key;
        try {
            key = SendAnywhere.Store.put(context, toSend);
        } catch (Exception e) {
            post(TYPE_RESULT, RESULT_ERROR, null);
            return;
        }
        // The same files again, now with bytesDone equal to totalBytes.
        for (File file : toSend) {
            post(TYPE_STATUS, 0, new TransferInfo(Uri.fromFile(file), file.getName(), file.length(), file.length()));
        }
        // The key goes out before the completed result, so a listener already has it when the
        // result arrives.
        post(TYPE_KEY, KEY_CODE, key);
        post(TYPE_RESULT, RESULT_COMPLETED, null);
    }
}

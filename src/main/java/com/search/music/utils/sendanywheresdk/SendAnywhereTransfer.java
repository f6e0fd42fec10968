/*
 * Base for one background transfer. start runs the subclass's run on a new thread, and run reports
 * through post, which moves each message onto the main looper. The listener therefore only hears
 * messages on the main thread, in the order they were posted. The constants are the (type, code)
 * pairs those messages use. The listener may be set before or after start, because it is read when
 * each message is delivered.
 */
package com.search.music.utils.sendanywheresdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * One Send Anywhere transfer. start() runs it on its own thread; every message reaches the
 * listener on the main thread as (type, code, info):
 * type 10 key (code 2571, info the key String), type 100 status (info a TransferInfo),
 * type 1 result (257 completed, 258 cancelled, 259 error), type 2 error (532 no such request or
 * key, 533 invalid download path, 553 network).
 */
public abstract class SendAnywhereTransfer {
    /**
     * Message types; each one fixes how the code and info of a message are read.
     */
    public static final int TYPE_RESULT = 1;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_KEY = 10;
    public static final int TYPE_STATUS = 100;

    /**
     * Codes paired with the types above; status messages from the subclasses use code 0 instead.
     */
    public static final int KEY_CODE = 2571;
    public static final int RESULT_COMPLETED = 257;
    public static final int RESULT_CANCELLED = 258;
    public static final int RESULT_ERROR = 259;
    public static final int ERROR_NO_REQUEST = 532;
    public static final int ERROR_INVALID_DOWNLOAD_PATH = 533;
    public static final int ERROR_NETWORK = 553;

    public interface SendAnywhereTransferListener {
        void onTransferMessage(int type, int code, Object info);
    }

    /**
     * Status of the file being transferred.
     */
    public static class TransferInfo {
        private final Uri uri;
        private final String fileName;
        private final long totalBytes;
        private final long bytesDone;

        public TransferInfo(Uri uri, String fileName, long totalBytes, long bytesDone) {
            this.uri = uri;
            this.fileName = fileName;
            this.totalBytes = totalBytes;
            this.bytesDone = bytesDone;
        }

        public Uri getUri() {
            return uri;
        }

        public String getFileName() {
            return fileName;
        }

        public long getTotalBytes() {
            return totalBytes;
        }

        public long getBytesDone() {
            return bytesDone;
        }
    }

    protected final Context context;
    /**
     * Bound to the main looper, so a post from any thread is delivered on the main thread in
     * first-in, first-out order.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SendAnywhereTransferListener listener;

    protected SendAnywhereTransfer(Context context) {
        // The application context outlives an Activity passed in, so the transfer thread holds no
        // screen; the given context is the fallback when no application context is returned.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setListener(SendAnywhereTransferListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Every call opens another thread that runs run again; the thread is named after the
        // subclass, e.g. "SendAnywhereUpload".
        new Thread(this::run, getClass().getSimpleName()).start();
    }

    /**
     * The transfer itself, on the transfer's thread; it reports through post.
     */
    protected abstract void run();

    protected void post(final int type, final int code, final Object info) {
        mainHandler.post(() -> {
            // The listener is read at delivery, not at post, so queued messages go to whichever
            // listener is set at that moment, and are dropped while it is null.
            if (listener != null) {
                listener.onTransferMessage(type, code, info);
            }
        });
    }
}

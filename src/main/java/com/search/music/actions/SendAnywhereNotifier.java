/*
 * Runs Send Anywhere transfers of one file and reports them through dialogs, toasts and
 * notifications. sendFile uploads a file, shows the activity's progress indicator until a key,
 * result or error arrives, and offers the key in a dialog to copy or share. receiveWithKey
 * downloads by key: it posts a processing notification, then replaces it under the same id 10 with
 * progress, success or message notifications. The receive listener shares transferInfo and
 * outputUri with the instance, so outputUri is reset at the start of each receive and read when it
 * completes. Each notification helper posts on the "send_anywhere" channel and creates that
 * channel first on Android O and later.
 */
package com.search.music.actions;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.ui.base.BaseActivity;
import com.search.music.ui.settings.AppSettings;
import com.search.music.utils.ToastUtils;
import com.search.music.utils.media.MediaStoreHelper;
import com.search.music.utils.sendanywheresdk.SendAnywhereFile;
import com.search.music.utils.sendanywheresdk.SendAnywhereReceiver;
import com.search.music.utils.sendanywheresdk.SendAnywhereTransfer;
import com.search.music.utils.sendanywheresdk.SendAnywhereUpload;
import com.utility.UtilsLib;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class SendAnywhereNotifier {
    /**
     * Latest status of a receive, overwritten on every status message.
     */
    private SendAnywhereTransfer.TransferInfo transferInfo = null;
    /**
     * sendFile casts this to BaseActivity to show and hide progress, so sends need a BaseActivity
     * context. The other uses are resources, dialogs, toasts and the notification service.
     */
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Output location of the current receive; it stays null until the first status that carries a
     * TransferInfo.
     */
    private Uri outputUri = null;

    /**
     * The NotificationManager is fetched once here, and every notification helper posts through
     * it.
     */
    public SendAnywhereNotifier(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = context;
    }

    /**
     * Progress is shown before the upload is built. Every later result or error message hides it,
     * and so does a non-null key.
     */
    public void sendFile(File file){
        ((BaseActivity) context).showProgress();
        SendAnywhereFile sendAnywhereFile = new SendAnywhereFile(file);
        // Arrays.asList gives a fixed-size list holding just this one file.
        final List<SendAnywhereFile> sendAnywhereFiles = Arrays.asList(sendAnywhereFile);
        final SendAnywhereUpload transfer = new SendAnywhereUpload(context, sendAnywhereFiles, true);
        // A single listener gets every message of the upload and branches on its type.
        transfer.setListener(new SendAnywhereTransfer.SendAnywhereTransferListener() {
            @Override
            public void onTransferMessage(int type, int code, Object info) {
                // 10: key data, 100: transfer status, 1: result, 2: error
                if (type == SendAnywhereTransfer.TYPE_KEY) {
                    // Only KEY_CODE with a non-null key hides progress and opens the dialog. A
                    // null key leaves progress shown until a result or error arrives.
                    if (code == SendAnywhereTransfer.KEY_CODE) {
                        String key = (String)info;
                        if (key != null) {
                            ((BaseActivity) context).hideProgress();
                            // The dialog title is the key message, a space, then the key. Positive
                            // copies the key, negative opens a share of it, and neutral dismisses.
                            new MaterialDialog.Builder(context)
                                    .title(context.getResources().getString(
                                            R.string.message_sendanywhere_key) + " " + key).positiveText(R.string.button_copy_key).negativeText(R.string.button_share_key).neutralText(R.string.cancel)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                            UtilsLib.copyTextToCLipBoard(context, key);
                                        }
                                    })
                                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                            materialDialog.dismiss();
                                        }
                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                            ToastUtils.shareText(context, key);
                                        }
                                    })
                                    .show();

                        }
                    }
                } else if (type == SendAnywhereTransfer.TYPE_STATUS) {
                    SendAnywhereTransfer.TransferInfo status = (SendAnywhereTransfer.TransferInfo) info;

                } else if (type == SendAnywhereTransfer.TYPE_RESULT) {
                    ((BaseActivity) context).hideProgress();
                    // Only CANCELLED and ERROR show a toast; any other result code, including
                    // completion, just hides progress.
                    switch (code) {
                        case SendAnywhereTransfer.RESULT_CANCELLED:
                            ToastUtils.showToast(context, R.string.smartshare_cancel);
                            break;
                        case SendAnywhereTransfer.RESULT_ERROR:
                            ToastUtils.showToast(context, R.string.smartshare_invalid_download_path);
                            break;
                    }
                } else if (type == SendAnywhereTransfer.TYPE_ERROR) {
                    ((BaseActivity) context).hideProgress();
                    // Network and no-request errors show a toast; other error codes only hide
                    // progress.
                    switch (code) {
                        case SendAnywhereTransfer.ERROR_NETWORK:
                            ToastUtils.showToast(context, R.string.smartshare_error_network);
                            break;
                        case SendAnywhereTransfer.ERROR_NO_REQUEST:
                            ToastUtils.showToast(context, R.string.smartshare_no_request);
                            break;
                    }

                }
            }
        });

        // The listener is attached before start, so it is in place from the first message.
        transfer.start();
    }

    /**
     * Unlike sendFile, this shows no progress indicator. All feedback goes through toasts and
     * notifications under id 10, and each new notification replaces the one before it.
     */
    public void receiveWithKey(String key){
        // A new receive takes the output location of its own first status.
        outputUri = null;
        //Receive file
        final SendAnywhereReceiver transfer = new SendAnywhereReceiver(context, key);
        transfer.setListener(new SendAnywhereTransfer.SendAnywhereTransferListener() {
            @Override
            public void onTransferMessage(int type, int code, Object info) {
                // Key messages come only from uploads, so this branch is empty.
                if (type == SendAnywhereTransfer.TYPE_KEY) {
                    // N/A for receive file
                } else if (type == SendAnywhereTransfer.TYPE_STATUS) {
                    // A null info is skipped below, so no progress is shown for that status.
                    transferInfo = (SendAnywhereTransfer.TransferInfo) info;
                    if (transferInfo != null) {
                        // Only the first status of this receive with a non-null transferInfo sets
                        // the output location. Later updates leave it unchanged, and the completion
                        // branch reads it from here.
                        if (outputUri == null) {
                            outputUri = transferInfo.getUri();
                        }
                        // Each status re-posts the progress notification under id 10, replacing
                        // the processing notice or the last progress.
                        showProgressNotification(transferInfo, 10);
                    }
                } else if (type == SendAnywhereTransfer.TYPE_RESULT) {
                    switch (code) {
                        case SendAnywhereTransfer.RESULT_COMPLETED:
                            // The media entry for the output path is removed, then the media
                            // scanner is told about the same path.
                            MediaStoreHelper.removeMedia(context, outputUri.getPath());
                            MediaStoreHelper.notifyMediaScanner(context, outputUri.getPath());
                            StringBuilder message = new StringBuilder();
                            // The toast text is the localized success string, the external storage
                            // path, then "/SendAnywhere". For example, a storage path of
                            // "/storage/emulated/0" gives "…/storage/emulated/0/SendAnywhere".
                            message.append(AppSettings.applyLocale(context).getString(R.string.smartshare_success));
                            message.append(Environment.getExternalStorageDirectory().toString());
                            message.append("/SendAnywhere");
                            ToastUtils.showToast(context, message.toString());
                            // The success notice replaces the progress notification and can be
                            // cleared by tapping.
                            showSuccessNotification(10);
                            break;
                        case SendAnywhereTransfer.RESULT_CANCELLED:
                            ToastUtils.showToast(context, R.string.smartshare_cancel);
                            showMessageNotification(10, context.getResources().getString(R.string.smartshare_cancel));
                            break;
                        case SendAnywhereTransfer.RESULT_ERROR:
                            // An error result only posts a notification, with no toast.
                            showMessageNotification(10, context.getResources().getString(R.string.smartshare_error));
                            break;
                    }

                } else if (type == SendAnywhereTransfer.TYPE_ERROR) {
                    // Each handled error gives a toast and a notification with the same text.
                    // Other error codes leave the last notification in place.
                    switch (code) {
                        case SendAnywhereTransfer.ERROR_NO_REQUEST:
                            ToastUtils.showToast(context, context.getResources().getString(R.string.smartshare_invalid_key));
                            showMessageNotification(10, context.getResources().getString(R.string.smartshare_invalid_key));
                            break;
                        case SendAnywhereTransfer.ERROR_INVALID_DOWNLOAD_PATH:
                            ToastUtils.showToast(context, R.string.smartshare_invalid_download_path);
                            showMessageNotification(10, context.getResources().getString(R.string.smartshare_invalid_download_path));
                            break;
                        case SendAnywhereTransfer.ERROR_NETWORK:
                            ToastUtils.showToast(context, R.string.smartshare_error_network);
                            showMessageNotification(10, context.getResources().getString(R.string.smartshare_error_network));
                            break;
                    }
                }
            }
        });
        // This is posted before start, so the first status update replaces it under the same id.
        showProcessingNotification(10);
        transfer.start();
    }

    /**
     * setAutoCancel(false) keeps this notice after a tap, until a later notification with the same
     * id replaces it.
     */
    private void showProcessingNotification(int notificationId){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "send_anywhere");
        builder.setSmallIcon(R.mipmap.app_icon);
        builder.setContentTitle("SendAnyWhere");
        builder.setContentText(context.getResources().getString(R.string.message_processing));
        builder.setAutoCancel(false);
        // On Android O and later a channel must exist before posting on it. Creating one that
        // already exists is allowed, so every helper repeats this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("send_anywhere", "SendAnyWhere", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Builds the same success text as the receive toast, but from the context's own resources.
     */
    private void showSuccessNotification(int notificationId){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "send_anywhere");
        builder.setSmallIcon(R.mipmap.app_icon);
        builder.setContentTitle("SendAnyWhere");
        StringBuilder message = new StringBuilder();
        message.append(context.getResources().getString(R.string.smartshare_success));
        message.append(Environment.getExternalStorageDirectory().toString());
        message.append("/SendAnywhere");
        builder.setContentText(message.toString());
        // Final notices auto-cancel on tap, unlike the processing and progress ones.
        builder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("send_anywhere", "SendAnyWhere", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Used for cancel and error outcomes, with the message text passed in.
     */
    private void showMessageNotification(int notificationId,String message){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "send_anywhere");
        builder.setSmallIcon(R.mipmap.app_icon);
        builder.setContentTitle("SendAnyWhere");
        builder.setContentText(message);
        builder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("send_anywhere", "SendAnyWhere", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * The percentage is bytes done over total bytes, scaled to a 0–100 bar with a determinate
     * style.
     */
    private void showProgressNotification(SendAnywhereTransfer.TransferInfo transferInfo, int notificationId){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "send_anywhere");
        builder.setSmallIcon(R.mipmap.app_icon);
        builder.setContentTitle("SendAnyWhere");
        builder.setContentText("File : " + transferInfo.getFileName());
        // A total of zero shows an empty bar, which also avoids dividing by zero.
        if(transferInfo.getTotalBytes() == 0){
            builder.setProgress(100, 0, false);
        }else {
            // 100L forces long arithmetic, so large byte counts don't overflow int. For example,
            // 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
            builder.setProgress(100, (int)(transferInfo.getBytesDone() * 100L / transferInfo.getTotalBytes()), false);
        }
        builder.setAutoCancel(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("send_anywhere", "SendAnyWhere", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(notificationId, builder.build());
    }

}

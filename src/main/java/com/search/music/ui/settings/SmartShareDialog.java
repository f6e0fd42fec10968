/*
 * Shows a dialog with one text field for a transfer key. Receive passes the trimmed key to the
 * listener and closes; Cancel only closes. Automatic dismissal is off, so an empty key shows a
 * toast and leaves the dialog open for another try.
 */
package com.search.music.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.utils.ToastUtils;

/**
 * Asks for the key of a Send Anywhere transfer and hands it to the listener, which receives the
 * files.
 */
public class SmartShareDialog extends DialogFragment {

    public interface OnKeyEnteredListener {
        void onKeyEntered(String key);
    }

    /**
     * Not kept in the arguments, so a dialog rebuilt by the system has no listener until
     * setListener is called again. Until then a valid key just closes the dialog.
     */
    private OnKeyEnteredListener listener;

    public static SmartShareDialog newInstance() {
        return new SmartShareDialog();
    }

    public void setListener(OnKeyEnteredListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No parent is passed; the dialog builder adds the view to its own layout.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_smart_share_receive, null);
        final EditText etKey = view.findViewById(R.id.et_smart_share_key);
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.tools_smart_share_title)
                .customView(view, true)
                .positiveText(R.string.tools_smart_share_receive)
                .negativeText(R.string.msg_cancel)
                .autoDismiss(false)
                .onPositive((dialog, which) -> {
                    // Spaces alone trim to an empty string and count as no key.
                    String key = etKey.getText().toString().trim();
                    if (key.isEmpty()) {
                        ToastUtils.showToast(getActivity(), R.string.smartshare_invalid_key);
                        return;
                    }
                    if (listener != null) {
                        listener.onKeyEntered(key);
                    }
                    dismiss();
                })
                .onNegative((dialog, which) -> dismiss())
                .build();
    }
}

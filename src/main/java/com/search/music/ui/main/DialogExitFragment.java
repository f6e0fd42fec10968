/*
 * Builds the exit confirmation from a themed custom layout wrapped in a MaterialDialog. The ad
 * view held in AdsHolder is attached to the dialog's container only when it is visible. Cancel
 * just dismisses the dialog. Exit stores the don't-ask flag if its box is ticked, then finishes
 * the hosting activity.
 */
package com.search.music.ui.main;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdsHolder;
import com.search.music.utils.ToastUtils;
import com.utility.SharedPreference;

/**
 * Asks before leaving the app, with the exit-dialog ad when one has loaded. Exit finishes the
 * activity; "don't ask again" makes the back key finish at once from then on (".EXIT_APP_PREF").
 */
public class DialogExitFragment extends DialogFragment {

    public static DialogExitFragment newInstance() {
        Bundle args = new Bundle();
        DialogExitFragment fragment = new DialogExitFragment();
        // No arguments are set, because the dialog needs no input.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View customView = inflater.inflate(R.layout.dialog_exit_app, null);
        applyTheme(customView);

        // The ad is shown only once it has loaded; a failed load leaves it hidden.
        LinearLayout llAds = customView.findViewById(R.id.ll_exit_ads_container);
        if (AdsHolder.exitDialogAd != null && AdsHolder.exitDialogAd.getVisibility() == View.VISIBLE) {
            AdUtils.attachBanner(llAds, AdsHolder.exitDialogAd);
            llAds.setVisibility(View.VISIBLE);
        }

        CheckBox cbDontAsk = customView.findViewById(R.id.cb_exit_dont_ask);
        customView.findViewById(R.id.btn_exit_cancel).setOnClickListener(v -> dismiss());
        customView.findViewById(R.id.btn_exit_confirm).setOnClickListener(v -> {
            // This path only writes true, so leaving the box unchecked does not clear a value
            // already stored.
            if (cbDontAsk.isChecked()) {
                SharedPreference.setBoolean(getActivity(), ".EXIT_APP_PREF", true);
            }
            // Dismisses before finishing so the dialog is closed before its activity goes away.
            dismiss();
            getActivity().finish();
        });

        return new MaterialDialog.Builder(getActivity())
                .customView(customView, false)
                .build();
    }

    protected void applyTheme(View customView) {
        // Reads the current theme's gradient colors each time the dialog is built.
        ThemeColors colors = ThemeManager.getInstance().getCurrentTheme();
        customView.setBackground(ToastUtils.createGradientDrawable(getActivity(), colors.startColor, colors.endColor));
    }
}

/*
 * Shows a popup menu of library actions beside a view and passes each choice, with its item, to
 * LibraryActionHandler. showMenu closes any earlier popup and inflates the layout. positionPopup
 * then creates the PopupWindow held in the field and shows it above or below the anchor. After
 * that, each row is themed and wired. Rows are shown or hidden by item type: favorites and
 * negative-id playlists lose some rows, and the exclude row appears only for a Folder. Excluding a
 * folder changes both the preference list read by MediaScanner and the database flag.
 */
package com.search.music.actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Playlist;
import com.search.music.ui.settings.AppSettings;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.ToastUtils;

public class MediaPopup {

    /**
     * Must be an Activity, because positionPopup casts it to read the display size; any other
     * Context throws ClassCastException.
     */
    private final Context context;
    private final LibraryActionHandler actions;
    /**
     * The popup this instance shows now. It is replaced on each showMenu, and every click handler
     * dismisses it through this field.
     */
    private PopupWindow popupWindow;

    public MediaPopup(Context context) {
        this.context = context;
        this.actions = new LibraryActionHandler(context);
    }

    private void positionPopup(View anchor, View popupView) {
        // The final true makes the window focusable, and together with outside-touchable this lets
        // a tap elsewhere close it.
        popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // Outside-touch closing in PopupWindow relies on a background drawable being set, hence
        // the transparent one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageView ivPWArrowUp = popupView.findViewById(R.id.pw_arrow_up);
        ImageView ivPWArrowDown = popupView.findViewById(R.id.pw_arrow_down);

        int[] location = new int[2];
        // Screen coordinates are needed because the window is placed relative to the whole
        // display, not the anchor's parent.
        anchor.getLocationOnScreen(location);

        Rect anchorRect =
                new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                        + anchor.getHeight());

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // The threshold is nine times the one-item dimension.
        int threshold = 9 * (int)context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item);
        int arrowHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // The menu opens below when the anchor's top is too close to the screen top. Example: with
        // a threshold of 432 px and an anchor 60 px high, an anchor top of 400 (< 492) opens below
        // with the up arrow shown.
        boolean isToTop = anchorRect.top < (threshold + anchor.getHeight());
        if (isToTop) {
            ivPWArrowDown.setVisibility(View.GONE);
            ivPWArrowUp.setVisibility(View.VISIBLE);
            // The arrow's height is taken from the anchor's bottom so the arrow overlaps its lower
            // edge. With TOP gravity, y is measured from the top of the screen.
            int yPos = anchorRect.bottom - arrowHeight;
            // With RIGHT gravity, x is measured from the screen's right edge, so the popup sits
            // half an anchor width in from it.
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, anchor.getWidth()/2,
                    yPos);
        } else {
            ivPWArrowDown.setVisibility(View.VISIBLE);
            ivPWArrowUp.setVisibility(View.GONE);
            // With BOTTOM gravity, y is measured from the bottom. Example: a screen 1920 px high,
            // anchor top 1500 and arrow 24 give 396, so the popup's bottom sits at 1524, an arrow
            // height below the anchor's top.
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, anchor.getWidth()/2,
                    metrics.heightPixels - anchorRect.top - arrowHeight);
        }
    }

    public void showMenu(final View anchor, final Object item) {
        if (popupWindow != null) {
            // Only one menu is shown per instance; the old one is closed before the field is
            // replaced.
            popupWindow.dismiss();
        }
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_more, null);
        positionPopup(anchor, popupView);

        final ThemeColors theme = ThemeManager.getInstance().getCurrentTheme();
        // The container and every row take the current theme's background, which is read once per
        // showMenu.
        popupView.findViewById(com.utility.R.id.container).setBackgroundResource(theme.backgroundRes);

        // Play
        LinearLayout layout = popupView.findViewById(R.id.pw_play);
        layout.setBackgroundResource(theme.backgroundRes);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row first closes the popup, then passes the item and its menu entry to the
                // handler.
                popupWindow.dismiss();
                actions.handleAction(item, SongMenuItem.PLAY);
            }
        });

        // Shuffle All
        layout = popupView.findViewById(R.id.pw_shuffle_all);
        layout.setBackgroundResource(theme.backgroundRes);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actions.handleAction(item, SongMenuItem.SHUFFLE_ALL);
            }
        });

        // Play Next
        layout = popupView.findViewById(R.id.pw_play_next);
        layout.setBackgroundResource(theme.backgroundRes);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actions.handleAction(item, SongMenuItem.PLAY_NEXT);
            }
        });

        // Add To Queue
        layout = popupView.findViewById(R.id.pw_add_to_queue);
        layout.setBackgroundResource(theme.backgroundRes);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actions.handleAction(item, SongMenuItem.ADD_TO_QUEUE);
            }
        });

        // Share
        layout = popupView.findViewById(R.id.pw_share);
        layout.setBackgroundResource(theme.backgroundRes);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actions.handleAction(item, SongMenuItem.SHARE);
            }
        });

        // Add To Play List
        layout = popupView.findViewById(R.id.pw_add_playlist);
        layout.setBackgroundResource(theme.backgroundRes);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actions.handleAction(item, SongMenuItem.ADD_TO_PLAY_LIST);
            }
        });

        // Add To Favorites
        layout = popupView.findViewById(R.id.pw_add_favorite);
        View spAddPlaylist = popupView.findViewById(R.id.spAddPlaylist);

        layout.setBackgroundResource(theme.backgroundRes);
        // The favorites playlist hides "add to favorites" and its separator, and gets no click
        // handler for that row.
        if (item instanceof Playlist && ((Playlist)item).getFavorite()) {
            layout.setVisibility(View.GONE);
            spAddPlaylist.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            spAddPlaylist.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    actions.handleAction(item, SongMenuItem.ADD_TO_FAVORITES);
                }
            });
        }

        // Exclude Folder
        layout = popupView.findViewById(R.id.pw_add_blacklist);
        View sp = popupView.findViewById(R.id.sp_blacklist);
        TextView tv = popupView.findViewById(R.id.tv_blacklist);
        ImageButton ib = popupView.findViewById(R.id.ib_blacklist);
        layout.setBackgroundResource(theme.backgroundRes);

        if (item instanceof Folder) {
            layout.setVisibility(View.VISIBLE);
            sp.setVisibility(View.VISIBLE);

            // The excluded state is read once, when the menu is built, and chooses both the row's
            // icon and text and which of the two actions its click runs.
            if (DatabaseManager.getInstance().getHelper().isExcludeFolder(((Folder)item).getId())) {
                ib.setImageResource(R.drawable.ic_remove_blacklist);
                tv.setText(R.string.s_remove_from_blacklist);
                layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        Folder folder = (Folder) item;
                        // The preference list is keyed by path while the database flag is keyed by
                        // the folder. Both are changed so that the scanner's next query and the
                        // database agree.
                        ExcludedFolders.removeExcludedFolder(context, folder.getPath());
                        DatabaseManager.getInstance().getHelper().excludeFolder(folder, false);
                        // The toast shows the folder name in quotes followed by the localized
                        // "shown" message.
                        ToastUtils.showToast(context, "'" + folder.getName() + "' " + AppSettings.applyLocale(context).getString(R.string.txt_show_folder));
                    }
                });
            } else {
                ib.setImageResource(R.drawable.ic_blacklist);
                tv.setText(R.string.s_add_to_blacklist);
                layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        Folder folder = (Folder) item;
                        // Mirrors the removal branch: the path is added to the preference list and
                        // the database flag is set to true.
                        ExcludedFolders.addExcludedFolder(context, folder.getPath());
                        DatabaseManager.getInstance().getHelper().excludeFolder(folder, true);
                        ToastUtils.showToast(context, "'" + folder.getName() + "' " + AppSettings.applyLocale(context).getString(R.string.txt_hidden_folder));
                    }
                });
            }
        } else {
            layout.setVisibility(View.GONE);
            sp.setVisibility(View.GONE);
        }

        // Rename Item And Rename Playlist
        layout = popupView.findViewById(R.id.pw_rename);
        layout.setBackgroundResource(theme.backgroundRes);
        View spRename = popupView.findViewById(R.id.sp_rename);
        // Rename is hidden for the favorites playlist and for any playlist with a negative id.
        if (item instanceof Playlist
                && (((Playlist) item).getFavorite() || ((Playlist) item).getId() < 0)) {
            layout.setVisibility(View.GONE);
            spRename.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            spRename.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // One fixed folder at the root of external storage, compared ignoring case,
                    // gets a toast instead of a rename.
                    if (item instanceof Folder && ((Folder)item).getPath().equalsIgnoreCase(Environment.getExternalStorageDirectory().toString() + "/SendAnywhere")) {
                        ToastUtils.showToast(context, R.string.s_cannot_rename_smartshare_folder);
                    } else {
                        actions.handleAction(item, SongMenuItem.RENAME);
                    }
                }
            });
        }

        // Delete Item And Delete Playlist
        layout = popupView.findViewById(R.id.pw_delete);
        layout.setBackgroundResource(theme.backgroundRes);
        // Delete is hidden only for negative-id playlists, so a favorites playlist with a
        // non-negative id keeps it. Unlike the other rows, no separator is toggled here, and the
        // listener is set even when the row is hidden.
        if (item instanceof Playlist && ((Playlist) item).getId() < 0) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actions.handleAction(item, SongMenuItem.DELETE);
            }
        });
    }
}

/*
 * Shows folders as checkable rows and keeps a multi-selection of them in a list the adapter owns.
 * The adapter stores the caller's folder list as given, so the caller's later changes appear after
 * a notify call. A tap on a row toggles that folder in the selection. The show button adds the
 * folder and calls the listener's show action, and the info button calls the info action. Callers
 * read the selection through getSelectedFolders and empty it with clearSelection. The blacklist
 * flag chooses the button icon and the folder image once for each created row.
 */
package com.search.music.ui.exclude.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.models.Folder;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectAdapter extends RecyclerView.Adapter<BindableViewHolder> {

    private Context context;
    private List<Folder> folders;
    /**
     * Membership is tested with contains and remove, so it rests on Folder.equals. The selection
     * outlives rebinds and lasts until clearSelection.
     */
    private List<Folder> selectedFolders = new ArrayList<>();

    private boolean blacklistMode = false;

    private OnFolderActionListener listener;

    public FolderSelectAdapter(Context context, List<Folder> folders, boolean blacklistMode, OnFolderActionListener listener) {
        this.context = context;
        this.folders = folders;
        this.blacklistMode = blacklistMode;
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy, so a caller holding it sees later toggles and the
     * emptying done by clearSelection.
     */
    public List<Folder> getSelectedFolders() {
        return selectedFolders;
    }

    /**
     * Rebinding every row is what unticks the checkboxes, because bind sets each box from the
     * selection.
     */
    public void clearSelection() {
        selectedFolders.clear();
        notifyDataSetChanged();
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_folder_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BindableViewHolder holder, int position) {
        // The holder looks up the folder by this position in the shared list.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class ViewHolder extends BindableViewHolder {

        @BindView(com.mediamusic.musicplayermedia.R.id.cbItemFolderSelected)
        CheckBox cbItemFolderSelected;

        @BindView(com.mediamusic.musicplayermedia.R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;

        @BindView(com.mediamusic.musicplayermedia.R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;

        @BindView(com.mediamusic.musicplayermedia.R.id.tv_item_folder_path)
        TextView tvItemFolderPath;

        @BindView(com.mediamusic.musicplayermedia.R.id.rl_folder)
        RelativeLayout rlFolder;

        @BindView(com.mediamusic.musicplayermedia.R.id.btn_show)
        ImageButton btnShow;

        @BindView(com.mediamusic.musicplayermedia.R.id.btn_info)
        ImageButton btnInfo;

        /**
         * The icon and image are set once here, not in bind, because they depend only on the mode,
         * which is fixed for the adapter's life.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            if (blacklistMode) {
                btnShow.setImageResource(R.drawable.show);
                ToastUtils.loadImage(view.getContext(), R.drawable.folder_blacklist, R.drawable.folder_blacklist, ivItemFolderAvatar);
            } else {
                btnShow.setImageResource(R.drawable.ic_hide);
                ToastUtils.loadImage(view.getContext(), R.drawable.ic_folder, R.drawable.ic_folder, ivItemFolderAvatar);
            }
        }

        @Override
        protected void onBind() {
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            // The folder and the position are captured by the listeners set below, and each rebind
            // replaces them.
            Folder folder = folders.get(position);

            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());

            // The checkbox is reset from the selection on every bind, since a recycled row still
            // carries the previous item's state.
            if (selectedFolders.contains(folder)) {
                cbItemFolderSelected.setChecked(true);
            } else {
                cbItemFolderSelected.setChecked(false);
            }

            // A tap flips the membership and the checkbox directly, without a notify, so only this
            // row changes.
            itemView.setOnClickListener(view -> {
                if (selectedFolders.contains(folder)) {
                    selectedFolders.remove(folder);
                    cbItemFolderSelected.setChecked(false);
                } else {
                    selectedFolders.add(folder);
                    cbItemFolderSelected.setChecked(true);
                }
            });

            // The folder joins the selection once, before the callback; the success handler then
            // clears the selection.
            btnShow.setOnClickListener(view -> {
                if (!selectedFolders.contains(folder)) selectedFolders.add(folder);
                listener.onShowFolder(position, folder);
            });

            // The info button leaves the selection as it is.
            btnInfo.setOnClickListener(view -> listener.onInfoFolder(position, folder));
        }
    }
}

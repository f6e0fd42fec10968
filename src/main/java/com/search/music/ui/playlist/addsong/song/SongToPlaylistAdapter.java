/*
 * Shows playlists as checkable rows and records which ones the user picks, for
 * SongToPlaylistActivity to pass to its presenter. The playlists list is the activity's own list,
 * so rows change only after the activity notifies. Selection lives in selectedIds, not in the
 * rows: each tap toggles an id there, then rebinds every row so the checkboxes follow the list.
 * The playlist whose id equals excludedId is shown but cannot be picked.
 */
package com.search.music.ui.playlist.addsong.song;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.models.Playlist;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SongToPlaylistAdapter extends RecyclerView.Adapter<BindableViewHolder> {

    private Context context;
    private List<Playlist> playlists;
    /**
     * Ids in tap order; getSelectedIds returns this same list, so later taps change what a caller
     * already holds.
     */
    private List<Long> selectedIds = new ArrayList<>();
    /**
     * -1 means no playlist is excluded.
     */
    private long excludedId = -1;

    public SongToPlaylistAdapter(Context context, List<Playlist> playlists, long excludedId) {
        this.context = context;
        this.playlists = playlists;
        this.excludedId = excludedId;
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_playlist_add_song, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BindableViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so the activity must notify after changing it.
        return playlists.size();
    }

    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    public class ViewHolder extends BindableViewHolder {
        @BindView(R.id.iv_item_song_to_pl_avatar)
        ImageView ivItemSongToPlAvatar;
        @BindView(R.id.tv_item_song_to_pl_name)
        TextView tvItemSongToPlName;
        @BindView(R.id.cb_item_playlist_selected)
        CheckBox cbItemPlaylistSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            tvItemSongToPlName.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            Playlist playlist = playlists.get(position);

            ivItemSongToPlAvatar.setImageResource(R.drawable.ic_img_playlist_default);
            tvItemSongToPlName.setText(playlist.getShowedPlaylistName());

            // Checked state is set on every bind because a recycled row keeps the previous row's
            // state.
            if (selectedIds.contains(playlist.getId())) {
                cbItemPlaylistSelected.setChecked(true);
            } else {
                cbItemPlaylistSelected.setChecked(false);
            }

            // The playlist the songs come from cannot be a target
            if (excludedId != -1 && excludedId == playlist.getId()) {
                cbItemPlaylistSelected.setEnabled(false);
            } else {
                cbItemPlaylistSelected.setEnabled(true);
            }

            // Tapping a checkbox flips its own state first; the listener then updates selectedIds
            // and the rebind sets the box to match. Example: with excludedId 7, the row for
            // playlist 7 is disabled and any tap only shows a toast.
            cbItemPlaylistSelected.setOnClickListener(v -> {
                if (excludedId != -1 && excludedId == playlist.getId()) {
                    ToastUtils.showToast(context, R.string.msg_add_playlist_to_self);
                    return;
                }

                if (selectedIds.contains(playlist.getId())) {
                    selectedIds.remove(playlist.getId());
                } else {
                    selectedIds.add(playlist.getId());
                }
                notifyDataSetChanged();
            });

            // The whole row toggles too; a disabled checkbox does not block row taps, so the
            // excluded check is repeated here.
            itemView.setOnClickListener(v -> {
                if (excludedId != -1 && excludedId == playlist.getId()) {
                    ToastUtils.showToast(context, R.string.msg_add_playlist_to_self);
                    return;
                }

                if (selectedIds.contains(playlist.getId())) {
                    selectedIds.remove(playlist.getId());
                } else {
                    selectedIds.add(playlist.getId());
                }
                notifyDataSetChanged();
            });
        }
    }
}

/*
 * Inflates item_playlist rows, binds each holder's fields with ButterKnife, and on bind fills the
 * row from the playlist at that position. Row clicks go to the listener through
 * SingleClickListener. The more button reports the view, playlist and position so the listener can
 * open a popup. Both handlers skip the call when the listener is null, and the item count is read
 * live from the shared list.
 */
package com.search.music.ui.playlist.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.utils.SingleClickListener;
import com.search.music.utils.ToastUtils;

import java.util.List;

/**
 * Playlist rows over the caller's list, held by reference, so the owner calls a notify method
 * after changing it. The cover is the first song the presenter attached with setSongAvatar.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<BindableViewHolder> {

    /**
     * Shared with the owner rather than copied, so the owner's edits show after a notify call.
     */
    private List<Playlist> playlists;
    private PlaylistItemListener listener;
    private Context context;

    public PlaylistAdapter(Context context, List<Playlist> playlists, PlaylistItemListener listener) {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BindableViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public class ViewHolder extends BindableViewHolder {

        @BindView(R.id.iv_item_playlist_avatar)
        ImageView ivItemPlaylistAvatar;
        @BindView(R.id.tv_item_playlist_name)
        TextView tvItemPlaylistName;
        @BindView(R.id.ib_item_playlist_more)
        ImageButton ibItemPlaylistMore;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the generated binding for this holder.
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            tvItemPlaylistName.setText("");
        }

        @Override
        public void bind(final int itemPosition) {
            super.bind(itemPosition);

            // The position must still be valid in the shared list, which is why the owner notifies
            // after every change.
            final Playlist playlist = playlists.get(itemPosition);
            tvItemPlaylistName.setText(playlist.getShowedPlaylistName());

            // Only the first attached song gives the cover, and the default artwork is passed to
            // the loader as well.
            List<Song> avatar = playlist.getSongAvatar();
            if (avatar != null && !avatar.isEmpty()) {
                ToastUtils.loadCoverImage(context, avatar.get(0).getData(), R.drawable.ic_img_playlist_default, ivItemPlaylistAvatar);
            } else {
                // Set explicitly so that a recycled row does not keep the previous playlist's
                // cover.
                ivItemPlaylistAvatar.setImageResource(R.drawable.ic_img_playlist_default);
            }

            // Set on every bind so a recycled row reports the playlist it shows now.
            ibItemPlaylistMore.setOnClickListener(view -> {
                if (listener != null)
                    listener.showPopupMenu(view, playlist, itemPosition);
            });

            // Replaced on each bind for the same reason as the more button's listener.
            itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null)
                        listener.onPlaylistClick(playlist);
                }
            });
        }
    }
}

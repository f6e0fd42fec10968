/*
 * Shows songs in a RecyclerView, one row per entry of a list it holds by reference from its
 * caller. Each bind fills a row's title, artist, duration and cover. It picks a play-state icon by
 * comparing the row's song with the music service's current song, and wires tap handlers that
 * forward to the SongActionListener. A null listener selects a non-pressable layout and collapses
 * the more button. The value given to setMoreTag is attached to the more button when it is tapped.
 */
package com.search.music.ui.songs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mediamusic.musicplayermedia.R;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.utils.ToastUtils;
import com.utility.DebugLog;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<BindableViewHolder> {
    private Context context;

    /**
     * Placed as the more button's tag just before onMoreClick, so the listener can read it from
     * the view; a new value applies to later taps without rebinding.
     */
    private long moreTag = 0;
    private SongActionListener listener;

    private List<Song> songs;

    public SongAdapter(Context context, List<Song> songs, SongActionListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;

    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSongViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BindableViewHolder holder, int position) {
        bindSongViewHolder(holder, position);
    }

    public ViewHolder createSongViewHolder(ViewGroup parent, int viewType) {
        // A null listener picks the no-press layout; either layout must carry every id the holder
        // binds.
        View view = LayoutInflater.from(context).inflate(
            listener == null ? R.layout.item_song_no_press : R.layout.item_song,
            parent, false);
        return new ViewHolder(view);
    }

    public void setMoreTag(long moreTag) {
        this.moreTag = moreTag;
    }

    public void bindSongViewHolder(BindableViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Counts from the shared list, so after the caller changes that list the adapter must be
        // notified before the next layout.
        return songs.size();
    }

    public class ViewHolder extends BindableViewHolder {

        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongVisualization;

        @BindView(R.id.iv_item_normal)
        ImageView ivItemNormal;

        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;

        @BindView(R.id.rl_song)
        RelativeLayout rlSong;

        /**
         * Per-row debounce: a tap is ignored if it comes less than 400 ms after the last accepted
         * tap on this holder, and the time survives rebinding to another song.
         */
        private final long clickIntervalMs = 400;
        private long lastClickTime = 0;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            if (listener == null) {
                // Width 0 keeps the button in the layout but gives it no space; it takes effect at
                // the next layout pass.
                ibItemSongMore.getLayoutParams().width = 0;
            }
        }

        @Override
        protected void onBind() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
            ivItemNormal.setImageResource(R.drawable.music_wave);
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            // The click lambdas below capture this position and this song, and are replaced on
            // every bind.
            Song song = songs.get(position);
            ToastUtils.loadCoverImage(context, song.getData(), ivItemSongAvatar);
            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            tvItemSongDuration.setText(ToastUtils.formatDuration(song.getDuration()));
            ivItemNormal.setImageResource(R.drawable.music_wave);

            // Three states. When playing and the file path matches, the row shows the animated
            // wave. Otherwise a matching cursorId, such as the current song while paused, shows
            // the static active icon. Any other row shows the normal icon.
            if (MusicServiceController.isPlaying() && MusicServiceController.getCurrentSong().getData().equals(song.getData())) {
                DebugLog.loge("Playing : " + song.getTitle());
                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.raw.wave).into(ivItemSongVisualization);
            } else if(MusicServiceController.getCurrentSong().cursorId == song.cursorId){
                DebugLog.loge("Pause : " + song.getTitle());
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setImageResource(R.drawable.music_wave_active);
            }
            else {
                ivItemSongVisualization.setVisibility(View.GONE);
                ivItemNormal.setVisibility(View.VISIBLE);
            }
            // moreTag is read when the button is tapped, not when the row is bound.
            ibItemSongMore.setOnClickListener(v -> {
                if (listener != null) {
                    v.setTag(moreTag);
                    listener.onMoreClick(v, song, position);
                }
            });

            // Ignores repeated taps within the click interval
            itemView.setOnClickListener(v -> {
                long now = System.currentTimeMillis();
                // Example: an accepted tap at 1000 ms, then one at 1300 gives 300 < 400 and is
                // dropped without moving lastClickTime; a tap at 1450 gives 450 and goes through.
                if (now - lastClickTime < clickIntervalMs) return;
                lastClickTime = now;

                if (listener != null) {
                    listener.onSongClick(song, position);
                }
            });
        }
    }
}

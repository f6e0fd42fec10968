/*
 * Shows the playback queue as rows of cover, title and artist, and marks the song that is playing.
 * The adapter keeps the list its caller passes in. PlayingListFragment refills that same list and
 * then notifies, so each bind reads whatever the list holds at that moment. Rows are made and
 * bound through createSongViewHolder and bindSongViewHolder. Each ViewHolder reads its song by
 * position and asks MusicServiceController for the current song and the play state.
 */
package com.search.music.ui.player.fragments.playing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mediamusic.musicplayermedia.R;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.utils.ToastUtils;

import java.util.List;

public class PlayingAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference and read live by getItemCount and bind, so whoever changes it must notify
     * the adapter afterwards.
     */
    private List<Song> songs;

    
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createSongViewHolder(parent, viewType);
  }

  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Every holder here comes from createSongViewHolder, so this cast to BindableViewHolder holds.
    bindSongViewHolder((BindableViewHolder) holder, position);
  }

    public PlayingAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    /**
     * Swaps in a new list reference, while the fragment instead changes the existing list in
     * place; either way every row is rebound.
     */
    public void setSongs(List<Song> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    public  BindableViewHolder createSongViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_playing_song, parent, false);
        return new ViewHolder(view);
    }
    public  void bindSongViewHolder(BindableViewHolder holder, int position) {
        holder.bind(position);
    }


    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class ViewHolder extends BindableViewHolder {
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.iv_item_song_playing)
        ImageView ivItemSongPlaying;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            Song song = songs.get(position);
            tvItemSongTitle.setText(song.title);
            tvItemSongArtist.setText(song.artistName);
            String path = song.data;

            ToastUtils.loadCoverImage(context, path, ivItemSongAvatar);

            // Rows are matched to the current song by its data value, not by object identity. If
            // the same track appears twice in the queue, both rows show the marker.
            Song playingSong = MusicServiceController.getCurrentSong();
            if (playingSong.getData().equals(song.getData())) {
                ivItemSongPlaying.setVisibility(View.VISIBLE);
                if (MusicServiceController.isPlaying()) {
                    // While playing, the marker is the raw resource loaded through Glide; while
                    // paused, it is a fixed drawable.
                    Glide.with(context).load(R.raw.playing_icon).into(ivItemSongPlaying);
                } else {
                    ivItemSongPlaying.setImageResource(R.drawable.music2);
                }
            } else {
                // Set explicitly because holders are recycled, and a reused row would otherwise
                // keep the marker from the song it showed before.
                ivItemSongPlaying.setVisibility(View.GONE);
            }

            // The listener captures this row's song and is replaced on every rebind, so a tap
            // plays the song the row shows now.
            itemView.setOnClickListener(v -> MusicServiceController.playSong(song));
        }
    }
}

/*
 * Shows one folder's entries in a RecyclerView, choosing between two row layouts for each entry.
 * getItemViewType returns 1 for entries that carry a Song and 0 for plain files or folders.
 * createItemViewHolder inflates the matching holder, and onBindViewHolder passes the position to
 * that holder's bind. Plain rows report taps to the FileActionListener and song rows to the
 * SongActionListener; either listener may be null. Song rows also read the playback state from
 * MusicServiceController, so they must be rebound when that state changes.
 */
package com.search.music.ui.folder.tree;

import android.content.Context;
import android.support.annotation.Nullable;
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
import com.search.music.data.models.FileInfo;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.ui.songs.SongActionListener;
import com.search.music.utils.ToastUtils;
import com.search.music.utils.file.MediaFileUtils;
import com.utility.DebugLog;

import java.io.File;
import java.util.List;

public class FileMemoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held as given, not copied, so the caller's list is the data. It must not be null, because
     * getItemCount and the holders call size and get on it directly.
     */
    private List<FileInfo> files;
    private Context context;
    private FileActionListener fileListener;
    private SongActionListener songListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BindableViewHolder) holder, position);
    }

    public FileMemoryAdapter(Context context, List<FileInfo> files, FileActionListener listener,
            SongActionListener songListener) {
        this.context = context;
        this.files = files;
        this.songListener = songListener;
        this.fileListener = listener;
    }

    /**
     * Swaps the whole list and redraws every row; no per-item change notifications are sent.
     */
    public void updateFiles(List<FileInfo> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Entries backed by a song use the song layout
        if (files.get(position).song != null)
            return 1;
        return 0;
    }

    /**
     * Type 1 inflates item_song into a SongViewHolder. Any other value falls back to the
     * item_media_list layout, so only these two layouts are ever used.
     */
    public BindableViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new SongViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));
        } else {
            return new FileMemoryAdapter.ViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_media_list, parent, false));
        }
    }

    public void bindViewHolder(BindableViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Row for an entry with no Song: a folder, an audio file or any other file.
     */
    public class ViewHolder extends BindableViewHolder {
        @BindView(R.id.item_name_folder)
        TextView title;
        @BindView(R.id.item_create_time)
        @Nullable
        TextView timeCreate;
        @BindView(R.id.item_size)
        @Nullable
        TextView itemSizeCount;
        @BindView(R.id.item_thumbnail_image)
        ImageView thumbnail;
        @BindView(R.id.item_more_option)
        ImageView moreOption;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void onBind() {
            title.setText("");
            if (timeCreate != null) timeCreate.setText("");
            if (itemSizeCount != null) itemSizeCount.setText("");
        }

        @Override
        public void bind(final int position) {
            super.bind(position);
            final FileInfo fileInfo = files.get(position);

            String path = fileInfo.getPath();

            title.setText(fileInfo.getName());
            // A path counts as a folder if the entry is flagged as one or if the file system
            // reports a directory at that path; either source is enough.
            if (fileInfo.isDirectory || new File(fileInfo.getPath()).isDirectory()) {
                Glide.with(context).load(R.drawable.ic_folder).into(thumbnail);
            } else {
                if (MediaFileUtils.isAudioFile(path)) {
                    Glide.with(context).load(R.drawable.ic_music_default).into(thumbnail);
                } else {
                    // A reused row must not keep the icon of the entry it showed before.
                    Glide.clear(thumbnail);
                }
            }

            // Shows the last-modified time of path, formatted with the context's date pattern.
            // Layouts without this view skip it.
            if (timeCreate != null) {
                timeCreate.setText(MediaFileUtils.formatLastModified(path,
                        MediaFileUtils.getDatePattern(context)));
            }

            // Both listeners capture fileInfo and position as they were at this bind, so a row
            // that moves without being rebound still reports its old position.
            moreOption.setOnClickListener(view -> {
                if (fileListener != null) {
                    fileListener.onMoreClick(view, fileInfo, position);
                }
            });

            itemView.setOnClickListener(view -> {
                if (fileListener != null) {
                    fileListener.onItemClick(view, fileInfo, position);
                }
            });
        }

    }

    /**
     * Row for an entry carrying a Song, with title, artist, duration, cover and a play-state
     * indicator.
     */
    public class SongViewHolder extends BindableViewHolder {
        @BindView(R.id.rl_song)
        RelativeLayout rlSong;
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

        public SongViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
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
            // song is non-null for rows of type 1, the only type this holder is created for.
            Song song = files.get(position).song;

            ToastUtils.loadCoverImage(context, song.getData(), ivItemSongAvatar);
            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            tvItemSongDuration.setText(ToastUtils.formatDuration(song.getDuration()));
            ivItemNormal.setImageResource(R.drawable.music_wave);
            // There are three states. The current song while playing shows the wave resource in
            // the visualization view. The current song while not playing shows music_wave_active
            // there instead. Any other song hides the visualization view and shows ivItemNormal.
            // Each branch sets both visibilities, so a recycled row never keeps the state of the
            // song it showed before.
            if (MusicServiceController.isPlaying()
                          && MusicServiceController.getCurrentSong().cursorId == song.cursorId) {
                DebugLog.loge("Playing : " + song.getTitle());
                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(R.raw.wave)
                        .into(ivItemSongVisualization);
            } else if (MusicServiceController.getCurrentSong().cursorId == song.cursorId) {
                DebugLog.loge("Pause : " + song.getTitle());
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setImageResource(R.drawable.music_wave_active);
            } else {
                ivItemSongVisualization.setVisibility(View.GONE);
                ivItemNormal.setVisibility(View.VISIBLE);
            }

            ibItemSongMore.setOnClickListener(v -> {
                if (songListener != null) {
                    // The clicked view's tag is set to -1L before the listener receives it.
                    v.setTag(-1L);
                    songListener.onMoreClick(v, song, position);
                }
            });
            itemView.setOnClickListener(v -> {
                if (songListener != null) {
                    songListener.onSongClick(song, position);
                }
            });

        }
    }
}

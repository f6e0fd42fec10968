/*
 * Shows songs as rows the user can toggle in or out of a selection, and keeps that selection in a
 * list the activity reads when saving. The song list belongs to the activity and is read live. The
 * selection list belongs to the adapter and survives rebinding. Each bind looks up its row's song,
 * fills cover, title and artist, and shows the marker when the song is selected. It wires both the
 * row and its check box to toggle that song and then redraw every row.
 */
package com.search.music.ui.playlist.addsong.playlist;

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
import com.search.music.data.models.Song;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SongSelectAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<Song> songs;
	/**
	 * Kept in tap order. contains and remove depend on Song's equals.
	 */
	private List<Song> selected = new ArrayList<>();

	
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createSongViewHolder(parent, viewType);
  }

  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindSongViewHolder((BindableViewHolder) holder, position);
  }

	public SongSelectAdapter(Context context, List<Song> songs) {
		this.context = context;
		this.songs = songs;
	}

	/**
	 * Returns the live list, not a copy; PlaylistAddSongActivity copies it before passing it to
	 * the presenter.
	 */
	public List<Song> getSelected() {
		return selected;
	}

	public  BindableViewHolder createSongViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(context)
				.inflate(R.layout.item_song_select, parent, false);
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
		@BindView(R.id.cb_item_song_selected)
		CheckBox cbItemSongSelected;
		@BindView(R.id.iv_item_add_song_chosen)
		ImageView ivSongSelected;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		@Override
		protected void onBind() {
			tvItemSongTitle.setText("");
			tvItemSongArtist.setText("");
		}

		@Override
		public void bind(int position) {
			super.bind(position);
			Song song = songs.get(position);

			tvItemSongTitle.setText(song.getTitle());
			tvItemSongArtist.setText(song.getArtistName());

			ToastUtils.loadCoverImage(context, song.getData(), ivItemSongAvatar);

			// The marker is set both ways because a recycled row would otherwise keep a stale
			// marker.
			if (selected.contains(song))
				ivSongSelected.setVisibility(View.VISIBLE);
			else
				ivSongSelected.setVisibility(View.GONE);

			// A tap on an unselected song appends it and a tap on a selected one removes it, so
			// tapping A, then B, then A leaves the list as [B]. notifyDataSetChanged then rebinds
			// every row so all markers match the list.
			cbItemSongSelected.setOnClickListener(v -> {
				if (selected.contains(song))
					selected.remove(song);
				else
					selected.add(song);
				notifyDataSetChanged();
			});

			// A tap anywhere on the row toggles the song the same way the check box does.
			itemView.setOnClickListener(v -> {
				if (selected.contains(song))
					selected.remove(song);
				else
					selected.add(song);
				notifyDataSetChanged();
			});
		}
	}
}

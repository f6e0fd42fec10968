/*
 * Looks up the three views of a playlist row inside the given source view and assigns them to the
 * holder's fields. It fails at once if a required view is missing or has the wrong type. unbind
 * clears both the fields and the stored target, so it works once per binding.
 */
package com.search.music.ui.playlist.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mediamusic.musicplayermedia.R;

/**
 * Wires the holder's fields to the views of item_playlist.
 */
public class PlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlaylistAdapter.ViewHolder target;

  public PlaylistAdapter$ViewHolder_ViewBinding(PlaylistAdapter.ViewHolder target, View source) {
    this.target = target;

    // The string names the field in the error raised when the view is absent or of another type.
    target.ivItemPlaylistAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_playlist_avatar, "field 'ivItemPlaylistAvatar'", ImageView.class);
    target.tvItemPlaylistName = Utils.findRequiredViewAsType(source, R.id.tv_item_playlist_name, "field 'tvItemPlaylistName'", TextView.class);
    target.ibItemPlaylistMore = Utils.findRequiredViewAsType(source, R.id.ib_item_playlist_more, "field 'ibItemPlaylistMore'", ImageButton.class);
  }

  @Override
  public void unbind() {
    PlaylistAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemPlaylistAvatar = null;
    target.tvItemPlaylistName = null;
    target.ibItemPlaylistMore = null;
  }
}

/*
 * Fills an album holder's five view fields by looking each id up in the row view with a required,
 * typed lookup, and on unbind clears them so the holder no longer refers to those views; a binding
 * can be unbound only once.
 */
package com.search.music.ui.album.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mediamusic.musicplayermedia.R;

/**
 * Wires the holder's fields to the views of item_album_list or item_album_grid (same ids).
 */
public class AlbumAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlbumAdapter.ViewHolder target;

  public AlbumAdapter$ViewHolder_ViewBinding(AlbumAdapter.ViewHolder target, View source) {
    // The holder is kept so unbind can clear the same fields later.
    this.target = target;

    // A missing id or a view of another type fails here, with the quoted field name in the
    // message.
    target.ivItemAlbumAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_album_avatar, "field 'ivItemAlbumAvatar'", ImageView.class);
    target.tvItemAlbumTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_album_title, "field 'tvItemAlbumTitle'", TextView.class);
    target.tvItemAlbumArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_album_artist, "field 'tvItemAlbumArtist'", TextView.class);
    target.tvItemAlbumTracks = Utils.findRequiredViewAsType(source, R.id.tv_item_album_tracks, "field 'tvItemAlbumTracks'", TextView.class);
    target.ibItemAlbumMore = Utils.findRequiredViewAsType(source, R.id.ib_item_album_more, "field 'ibItemAlbumMore'", ImageButton.class);
  }

  @Override
  public void unbind() {
    AlbumAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemAlbumAvatar = null;
    target.tvItemAlbumTitle = null;
    target.tvItemAlbumArtist = null;
    target.tvItemAlbumTracks = null;
    target.ibItemAlbumMore = null;
  }
}

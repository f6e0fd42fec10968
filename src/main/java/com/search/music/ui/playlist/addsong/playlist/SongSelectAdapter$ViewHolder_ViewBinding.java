/*
 * Connects a selectable song row's five views to SongSelectAdapter.ViewHolder and clears them
 * again. The constructor finds each view by id in the row and stores it in the holder, and it
 * fails if an id is missing or the view has another type. unbind nulls the same five fields and
 * throws on a second call, because it clears its target before anything else.
 */
package com.search.music.ui.playlist.addsong.playlist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mediamusic.musicplayermedia.R;

public class SongSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SongSelectAdapter.ViewHolder target;

  public SongSelectAdapter$ViewHolder_ViewBinding(SongSelectAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
    target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
    target.cbItemSongSelected = Utils.findRequiredViewAsType(source, R.id.cb_item_song_selected, "field 'cbItemSongSelected'", CheckBox.class);
    // The field name does not follow the id: the selection marker is the view with id
    // iv_item_add_song_chosen.
    target.ivSongSelected = Utils.findRequiredViewAsType(source, R.id.iv_item_add_song_chosen, "field 'ivSongSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    SongSelectAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemSongAvatar = null;
    target.tvItemSongTitle = null;
    target.tvItemSongArtist = null;
    target.cbItemSongSelected = null;
    target.ivSongSelected = null;
  }
}

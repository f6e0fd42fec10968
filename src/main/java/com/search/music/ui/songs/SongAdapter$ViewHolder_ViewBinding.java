/*
 * Connects a song row holder to the views of its inflated layout and later releases them. The
 * constructor looks up each view by id in the given root and stores it in the matching holder
 * field. unbind nulls those same fields so the holder no longer references the views.
 */
package com.search.music.ui.songs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mediamusic.musicplayermedia.R;

public class SongAdapter$ViewHolder_ViewBinding implements Unbinder {
   private SongAdapter.ViewHolder target;

   /**
    * Butter Knife's required lookup throws if an id is absent from the layout or the view is of
    * another type, so the layout must contain all eight ids.
    */
   public SongAdapter$ViewHolder_ViewBinding(SongAdapter.ViewHolder target, View source) {
      this.target = target;
      target.ivItemSongVisualization = Utils.findRequiredViewAsType(source, R.id.iv_item_song_visualization, "field 'ivItemSongVisualization'", ImageView.class);
      target.ivItemNormal = Utils.findRequiredViewAsType(source, R.id.iv_item_normal, "field 'ivItemNormal'", ImageView.class);
      target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
      target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
      target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
      target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
      target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
      target.rlSong = Utils.findRequiredViewAsType(source, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
   }

   @Override
   public void unbind() {
      SongAdapter.ViewHolder target = this.target;
      // A null target means unbind already ran, so a second call fails here instead of silently
      // passing.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // The target is cleared before the fields, so this instance is marked spent even though
         // the local copy is still used below.
         this.target = null;
         target.ivItemSongVisualization = null;
         target.ivItemNormal = null;
         target.ivItemSongAvatar = null;
         target.tvItemSongTitle = null;
         target.tvItemSongArtist = null;
         target.ibItemSongMore = null;
         target.tvItemSongDuration = null;
         target.rlSong = null;
      }
   }
}

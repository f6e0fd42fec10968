/*
 * Binds the avatar, name and checkbox views of one playlist row to its ViewHolder fields by id,
 * failing if any is missing or of the wrong type, and nulls them on unbind. unbind throws if
 * called twice, because target is cleared the first time.
 */
package com.search.music.ui.playlist.addsong.song;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mediamusic.musicplayermedia.R;

public class SongToPlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SongToPlaylistAdapter.ViewHolder target;

    public SongToPlaylistAdapter$ViewHolder_ViewBinding(SongToPlaylistAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivItemSongToPlAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_to_pl_avatar, "field 'ivItemSongToPlAvatar'", ImageView.class);
        target.tvItemSongToPlName = Utils.findRequiredViewAsType(source, R.id.tv_item_song_to_pl_name, "field 'tvItemSongToPlName'", TextView.class);
        target.cbItemPlaylistSelected = Utils.findRequiredViewAsType(source, R.id.cb_item_playlist_selected, "field 'cbItemPlaylistSelected'", CheckBox.class);
    }

    @Override
    public void unbind() {
        SongToPlaylistAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivItemSongToPlAvatar = null;
        target.tvItemSongToPlName = null;
        target.cbItemPlaylistSelected = null;
    }
}

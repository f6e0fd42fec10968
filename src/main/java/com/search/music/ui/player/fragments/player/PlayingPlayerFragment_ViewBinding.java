/*
 * Fills PlayingPlayerFragment's avatar and ad container fields from the inflated view, on top of
 * the base fragment binding. findRequiredViewAsType throws when an id is missing or has another
 * type. unbind nulls both fields before the base unbind runs.
 */
package com.search.music.ui.player.fragments.player;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.mediamusic.musicplayermedia.R;
import com.search.music.ui.base.BaseFragment_ViewBinding;
import com.search.music.ui.custom.CircleImageView;

public class PlayingPlayerFragment_ViewBinding extends BaseFragment_ViewBinding {
    private PlayingPlayerFragment target;

    public PlayingPlayerFragment_ViewBinding(PlayingPlayerFragment target,
                                       View source) {
        super(target, source);

        this.target = target;

        target.ivSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_song_avatar, "field 'ivSongAvatar'", CircleImageView.class);
        target.llAdsContainerEmpty = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmpty'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PlayingPlayerFragment target = this.target;
        // A second unbind throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivSongAvatar = null;
        target.llAdsContainerEmpty = null;
        super.unbind();
    }
}

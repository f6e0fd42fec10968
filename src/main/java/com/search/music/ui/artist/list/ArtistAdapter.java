/*
 * Shows artists in a RecyclerView. onCreateViewHolder inflates one row per holder, and
 * onBindViewHolder hands the position to that holder. The holder reads the artist from the shared
 * list, fills the name, the counts and the avatar, and installs the tap listeners. Taps go to the
 * ArtistItemListener that the owner supplies.
 */
package com.search.music.ui.artist.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.models.Artist;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.utils.SingleClickListener;
import com.search.music.utils.ToastUtils;

import java.util.List;

/**
 * Artist rows over the caller's list, held by reference, so the owner calls a notify method after
 * changing it. A row tap selects the artist; the more button asks for its menu.
 */
public class ArtistAdapter extends RecyclerView.Adapter<BindableViewHolder> {

    /**
     * Same list instance that the owner refills; getItemCount reads its size, so it must not be
     * null.
     */
    private List<Artist> artists;
    /**
     * May be null; both taps then do nothing.
     */
    private ArtistItemListener listener;
    private Context context;

    public ArtistAdapter(Context context, List<Artist> artists, ArtistItemListener listener) {
        this.context = context;
        this.artists = artists;
        this.listener = listener;
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_artist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BindableViewHolder holder, int position) {
        // All row filling happens in the holder's bind.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public class ViewHolder extends BindableViewHolder {

        @BindView(R.id.iv_item_artist_avatar)
        ImageView ivItemArtistAvatar;
        @BindView(R.id.tv_item_artist_name)
        TextView tvItemArtistName;
        @BindView(R.id.tv_item_artist_info)
        TextView tvItemArtistInfo;
        @BindView(R.id.ib_item_artist_more)
        ImageButton ibItemArtistMore;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the four @BindView fields from the row view before any bind.
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            tvItemArtistName.setText("");
            tvItemArtistInfo.setText("");
        }

        @Override
        public void bind(final int itemPosition) {
            super.bind(itemPosition);

            // The artist is read once and captured by both listeners below.
            final Artist artist = artists.get(itemPosition);
            // Name first. In the info line below, each count is passed twice: once to choose the
            // plural form and once to fill its placeholder.
            tvItemArtistName.setText(artist.getArtistName());
            // For example "2 albums · 14 songs".
            tvItemArtistInfo.setText(context.getResources().getQuantityString(R.plurals.lbl_library_albums_count,
                    artist.getNoOfAlbums(), artist.getNoOfAlbums())
                    + " · " + context.getResources().getQuantityString(R.plurals.lbl_library_songs_count,
                    artist.getNoOfTracks(), artist.getNoOfTracks()));
            ToastUtils.loadImage(context, artist.getArtwork(), R.drawable.ic_img_album_default, ivItemArtistAvatar);

            // Set on every bind so a recycled row reports the artist it shows now.
            ibItemArtistMore.setOnClickListener(view -> {
                // The listener is checked at click time, not at bind time.
                if (listener != null)
                    listener.showArtistMenu(view, artist, itemPosition);
            });

            // A row tap passes only the artist; the more button also passes its anchor view and
            // the position.
            itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null)
                        listener.onArtistSelected(artist);
                }
            });
        }
    }
}

/*
 * Binds Album items to rows inflated from one of two layouts, every row taking the same view type
 * from the grid flag. Each holder fills its labels and artwork from the album at its position and
 * passes taps on the row or its more button to an AlbumClickListener.
 */
package com.search.music.ui.album.list;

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
import com.search.music.data.models.Album;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.utils.SingleClickListener;
import com.search.music.utils.ToastUtils;

import java.util.List;

/**
 * Album rows or cards over the caller's list, held by reference, so the owner calls a notify
 * method after changing it. The grid flag picks the card layout for every row.
 */
public class AlbumAdapter extends RecyclerView.Adapter<BindableViewHolder> {

    /**
     * onCreateViewHolder inflates item_album_grid for TYPE_GRID and item_album_list for anything
     * else.
     */
    private static final int TYPE_LIST = 0;
    private static final int TYPE_GRID = 1;

    private List<Album> albums;
    private AlbumClickListener listener;
    private Context context;
    /**
     * Starts false, so rows use the list layout until setGridView(true).
     */
    private boolean gridView;

    public AlbumAdapter(Context context, List<Album> albums, AlbumClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    /**
     * The owner sets the matching layout manager and notifies.
     */
    public void setGridView(boolean gridView) {
        this.gridView = gridView;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so holders already made keep their old layout until a
        // notify makes RecyclerView ask again.
        return gridView ? TYPE_GRID : TYPE_LIST;
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout params
        // and leaves adding it to RecyclerView.
        View view = LayoutInflater.from(context).inflate(
                viewType == TYPE_GRID ? R.layout.item_album_grid : R.layout.item_album_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BindableViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Size is read from the shared list on each call, so an edit the owner has not yet
        // notified leaves the count and the drawn rows out of step.
        return albums.size();
    }

    public class ViewHolder extends BindableViewHolder {

        @BindView(R.id.iv_item_album_avatar)
        ImageView ivItemAlbumAvatar;
        @BindView(R.id.tv_item_album_title)
        TextView tvItemAlbumTitle;
        @BindView(R.id.tv_item_album_artist)
        TextView tvItemAlbumArtist;
        @BindView(R.id.tv_item_album_tracks)
        TextView tvItemAlbumTracks;
        @BindView(R.id.ib_item_album_more)
        ImageButton ibItemAlbumMore;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the five fields by id from the row view; each id has to exist in both layouts.
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            // Clears only the three text labels; the artwork and click listeners are left to bind.
            tvItemAlbumTitle.setText("");
            tvItemAlbumArtist.setText("");
            tvItemAlbumTracks.setText("");
        }

        @Override
        public void bind(final int itemPosition) {
            // The base bind runs before the labels are filled from the album.
            super.bind(itemPosition);

            // Captured as final so both click listeners report the album and position bound here.
            final Album album = albums.get(itemPosition);
            tvItemAlbumTitle.setText(album.getAlbumName());
            tvItemAlbumArtist.setText(album.getArtistName());
            // The track count both picks the plural form and fills in the number, so counts of 1
            // and 12 can read differently.
            tvItemAlbumTracks.setText(context.getResources().getQuantityString(R.plurals.lbl_library_songs_count,
                    album.getNoOfTracks(), album.getNoOfTracks()));
            ToastUtils.loadImage(context, album.getArtwork(), R.drawable.ic_img_album_default, ivItemAlbumAvatar);

            // Set on every bind so a recycled row reports the album it shows now.
            ibItemAlbumMore.setOnClickListener(view -> {
                // With no listener a tap on the more button does nothing.
                if (listener != null)
                    listener.showAlbumMenu(view, album, itemPosition);
            });

            // A new listener on each bind, so the row tap also follows the album now bound.
            itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null)
                        listener.onAlbumClick(album);
                }
            });
        }
    }
}

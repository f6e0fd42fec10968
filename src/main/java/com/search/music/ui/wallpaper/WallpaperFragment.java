/*
 * Shows the five player background drawables in a three-column grid and lets the user pick one.
 * The chosen drawable id is kept in AppPreferences. Each bind compares a cell's id with that
 * stored value to show the check mark. A tap stores the new id, rebinds the grid and posts a
 * BACKGROUND_CHANGED event carrying the id.
 */
package com.search.music.ui.wallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.events.BackgroundEvent;
import com.search.music.events.EventMessageWithArgs;

import org.greenrobot.eventbus.EventBus;

/**
 * Lays the app's player backgrounds over the player. Tapping one stores it and posts
 * BACKGROUND_CHANGED with its drawable id, which the player shows at once; back closes the list.
 */
public class WallpaperFragment extends Fragment {
    /**
     * Cell order in the grid: a cell's position indexes this array, and its drawable id is the
     * value that gets stored.
     */
    private static final int[] BACKGROUNDS = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5};

    private WallpaperAdapter adapter;

    public static WallpaperFragment newInstance() {
        // An empty arguments bundle; the fragment reads no parameters.
        Bundle args = new Bundle();
        WallpaperFragment fragment = new WallpaperFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back is routed through the hosting activity's own back handling.
        view.findViewById(R.id.ib_wallpaper_back).setOnClickListener(v -> getActivity().onBackPressed());

        RecyclerView rvWallpapers = view.findViewById(R.id.rv_wallpapers);
        rvWallpapers.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new WallpaperAdapter();
        rvWallpapers.setAdapter(adapter);
    }

    private void onBackgroundSelected(int resId) {
        // Stored first because the rebind below reads the stored id to place the mark.
        AppPreferences.setDefaultBackgroundPlayingPlayer(getContext(), resId);
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new EventMessageWithArgs(BackgroundEvent.BACKGROUND_CHANGED, resId));
    }

    private class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int resId = BACKGROUNDS[position];
            holder.wallpaper.setImageResource(resId);
            // Numbered from 1 for screen readers: position 0 is read as item 1.
            holder.wallpaper.setContentDescription(getString(R.string.scr_wallpaper_item, position + 1));
            // Compares the stored id with this cell's; no cell is marked when the stored value is
            // none of the five.
            holder.selected.setVisibility(resId == AppPreferences.getDefaultBackgroundPlayingPlayer(getContext()) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> onBackgroundSelected(resId));
        }

        @Override
        public int getItemCount() {
            return BACKGROUNDS.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView wallpaper;
            final View selected;

            ViewHolder(View itemView) {
                super(itemView);
                wallpaper = itemView.findViewById(R.id.iv_wallpaper);
                selected = itemView.findViewById(R.id.iv_wallpaper_selected);
            }
        }
    }
}

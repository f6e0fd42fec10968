package com.search.music.ui.player.fragments.playing;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mediamusic.musicplayermedia.R;
import com.search.music.events.TypeHolder;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicService;
import com.search.music.pservices.MusicServiceController;
import com.search.music.pservices.PlaybackListener;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.player.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the play history and reloads it on each playback callback. It also follows the queue when
 * a TypeHolder event arrives.
 */
public class PlayingListFragment extends BaseFragment implements PlaybackListener {
    @BindView(R.id.rv_playing_songs)
    RecyclerView rvPlayingSongs;
    private Unbinder unbinder;
    private Context context;
    /**
     * The adapter is built over this same list instance, so setupList refills it in place instead
     * of replacing it.
     */
    private List<Song> songs = new ArrayList<>();
    private PlayingAdapter adapter;

    public static PlayingListFragment newInstance() {

        Bundle args = new Bundle();
        PlayingListFragment listFragment = new PlayingListFragment();
        listFragment.setArguments(args);
        return listFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_playing_songs, container, false);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Casts the host to PlayerActivity here and again in onDestroyView. The fragment must be
     * hosted by that activity, or both casts throw ClassCastException.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((PlayerActivity) context).addPlaybackListener(this);
        setupList();
        // Keep the current song in view when the list height changes
        rvPlayingSongs.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Only moderate height changes scroll back to the current song. For example,
                // bottom going from 1200 to 1100 gives 100 and scrolls, while changes of 30 or 300
                // are ignored. Position 0 is never scrolled to here.
                int heightChange = oldBottom - bottom;
                if (Math.abs(heightChange) > 50 && Math.abs(heightChange) < 200) {
                    if (MusicServiceController.getPosition() > 0) {
                        ((LinearLayoutManager) rvPlayingSongs.getLayoutManager())
                                .scrollToPositionWithOffset(MusicServiceController.getPosition(), 0);
                    }
                }
            }
        });
    }

    private void setupList() {
        // Refills the shared list in place. The adapter and layout manager are created only on the
        // first call for each view; later calls just notify the adapter.
        songs.clear();
        songs.addAll(MusicServiceController.getQueue());

        if (adapter == null) {
            adapter = new PlayingAdapter(context, songs);
            rvPlayingSongs.setLayoutManager(new LinearLayoutManager(context));
            rvPlayingSongs.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Scrolls to the current position only when shuffle is off and the position is past
        // the first row, and then only if one of the two layout-manager checks below holds.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) rvPlayingSongs.getLayoutManager());
        int position = MusicServiceController.getPosition();
        int shuffleMode = MusicServiceController.getShuffleMode();
        if (shuffleMode == MusicService.SHUFFLE_MODE_NONE && position > 0 &&
                (layoutManager.findLastVisibleItemPosition() < (position + 1)
                        || layoutManager.findFirstVisibleItemPosition() > (position - 1)))
            layoutManager.scrollToPositionWithOffset(position, 0);

    }

    @Override
    public void onMetaChanged() {
        setupList();
    }

    @Override
    public void onShuffleModeChanged() {
        setupList();
    }

    @Override
    public void onRepeatModeChanged() {
        setupList();
    }

    @Override
    public void onQueueChanged() {
        setupList();
    }

    @Override
    public void onPlaybackStarted() {
        setupList();
    }

    @Override
    public void onPlaybackStopped() {
        setupList();
    }

    /**
     * Runs on the main thread and refills the adapter's list with the current queue. The adapter
     * must already exist, so this relies on setupList having run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeHolder holder) {
        songs.clear();
        songs.addAll(MusicServiceController.getQueue());
        adapter.notifyDataSetChanged();
        // The recycler view is null once bindings are cleared, so the list is scrolled only while
        // it is still bound.
        if (rvPlayingSongs != null) {
            if (MusicServiceController.getPosition() > 0) {
                ((LinearLayoutManager) rvPlayingSongs.getLayoutManager())
                        .scrollToPositionWithOffset(MusicServiceController.getPosition(), 0);
            }
        }
    }

    /**
     * Releases the view bindings, the adapter, the playback listener added in onViewCreated, and
     * the event bus registration made in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // A new view gets a new adapter and layout manager from setupList.
        adapter = null;
        ((PlayerActivity) context).removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPlayerError() {

    }
}

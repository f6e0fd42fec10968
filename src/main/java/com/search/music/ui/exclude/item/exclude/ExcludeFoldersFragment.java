/*
 * Lists excluded folders and lets the user put them back into the library, one at a time from a
 * row or several at once as a selection. The presenter loads the folders and passes them to
 * showFolders. showFolders refills the list the adapter reads, switches the empty-state views and
 * tells the activity whether the list is empty. Putting folders back goes through
 * presenter.includeFolders, whose completion arrives in onShowFolderSuccess to show a toast and
 * clear the selection. The floating button opens the include-folders screen, and it hides or shows
 * as the list scrolls.
 */
package com.search.music.ui.exclude.item.exclude;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mediamusic.musicplayermedia.R;
import com.search.music.FeatureFlags;
import com.search.music.data.models.Folder;
import com.search.music.ui.custom.ScrollDirectionListener;
import com.search.music.ui.exclude.ExcludeFragment;
import com.search.music.ui.exclude.ExcludeSongActivity;
import com.search.music.ui.exclude.SongsIncludeExclueFragment;
import com.search.music.ui.exclude.item.FolderSelectAdapter;
import com.search.music.ui.exclude.item.OnFolderActionListener;
import com.search.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.search.music.ui.settings.AppSettings;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdsHolder;
import com.search.music.utils.FragmentUtils;
import com.search.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ExcludeFoldersFragment extends ExcludeFragment implements ExcludeFoldersView {
    /**
     * Taken in onCreate, so it is set before the presenter and the adapter that use it are built.
     */
    private Context context;
    private Unbinder unbinder;
    private FolderSelectAdapter adapter;
    private ExcludeFoldersPresenter presenter;

    @BindView(com.mediamusic.musicplayermedia.R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;

    @BindView(com.mediamusic.musicplayermedia.R.id.iv_no_data)
    ImageView ivSongNoSong;

    @BindView(com.mediamusic.musicplayermedia.R.id.tv_no_data)
    TextView tvSongNoSong;

    @BindView(com.mediamusic.musicplayermedia.R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    @BindView(com.mediamusic.musicplayermedia.R.id.fab_add_exclude_folder)
    FloatingActionButton fab;

    /**
     * This same list instance is handed to the adapter, so showFolders has to change it in place
     * and never reassign it.
     */
    private List<Folder> folders = new ArrayList<>();

    public static ExcludeFoldersFragment newInstance() {
        Bundle args = new Bundle();
        ExcludeFoldersFragment f = new ExcludeFoldersFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        // Holds the bindings that onDestroyView releases.
        unbinder = ButterKnife.bind(this, rootView);
        // A presenter for each view, as onDestroyView detaches it.
        presenter = new ExcludeFoldersPresenter(context);
        presenter.attachView(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupRecyclerView needs the views bound and the presenter created in onCreateView, so it
        // runs after them.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // true selects blacklist mode, which gives every row the show icon and the blacklist
        // folder image.
        adapter = new FolderSelectAdapter(context, folders, true, new OnFolderActionListener() {
            @Override
            public void onShowFolder(int position, Folder folder) {
                // A one-element list makes onShowFolderSuccess take its single-folder branch and
                // toast this folder's name.
                List<Folder> folders = new ArrayList<>();
                folders.add(folder);
                presenter.includeFolders(folders);
            }

            @Override
            public void onInfoFolder(int position, Folder folder) {
                // Looks up any earlier dialog under the same tag before showing a new one for this
                // folder.
                Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    getChildFragmentManager().beginTransaction().remove(prev);
                }
                SongsIncludeExclueFragment newFragment = SongsIncludeExclueFragment.newInstance(folder);
                newFragment.show(getChildFragmentManager(), "dialog");
            }
        });

        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);
        rvExInSongs.addOnScrollListener(new ScrollDirectionListener() {
            @Override
            public void onHide() {
                // Slides the button down by its own height while fading it out over 300 ms, then
                // sets it GONE once the animation ends.
                fab.animate().translationY(fab.getHeight()).alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        fab.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onShow() {
                // Visible from the start, or the slide-in would run unseen.
                fab.setVisibility(View.VISIBLE);
                fab.animate().translationY(0).alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        fab.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        // Loading comes last, after the adapter is attached, because showFolders calls
        // adapter.notifyDataSetChanged.
        presenter.loadExcludeFolders();

        tvSongNoSong.setText(R.string.tab_exclude_nosong);
    }

    @Override
    public void onBecameVisible() {
        super.onBecameVisible();
        try {
            // The banner is placed only when featureTwo is on, the list is empty and the fragment
            // is marked as visible to the user.
            if (FeatureFlags.featureTwo && folders.isEmpty()) {
                if (getUserVisibleHint()) {
                    AdUtils.attachBanner(llAdsContainerEmptySong, AdsHolder.emptyPageAd);
                    // The image gives way only if the ad view exists and is visible; otherwise it
                    // stays as the empty-state marker.
                    if (AdsHolder.emptyPageAd != null && AdsHolder.emptyPageAd.getVisibility() == View.VISIBLE) {
                        ivSongNoSong.setVisibility(View.GONE);
                    } else {
                        ivSongNoSong.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while placing the ad is only printed, so the rest of the screen is
            // unaffected.
            e.printStackTrace();
        }
    }


    @Override
    public void showFolders(List<Folder> folders) {
        // Cleared and refilled rather than replaced, which keeps the adapter's reference valid; a
        // null argument is treated as an empty list.
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }
        // The empty state shows the text, the image and the ad container, then runs onBecameVisible() to try to
        // place the ad.
        if (this.folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            onBecameVisible();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        ((ExcludeSongActivity) getBaseActivity()).setExcludeFoldersEmpty(hasNoFolders());

        // Must follow the refill above, because the adapter keeps no copy of the folders.
        adapter.notifyDataSetChanged();
    }

    public void showSelectedFolders() {
        // An empty selection shows a toast and returns, so from here the presenter is never asked
        // to include nothing.
        if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
            ToastUtils.showToast(context, com.mediamusic.musicplayermedia.R.string.lbl_include_folders_selected_empty);
            return;
        }

        // The live selection list is passed, and it is the same list onShowFolderSuccess receives
        // afterwards.
        List<Folder> folders = adapter.getSelectedFolders();
        presenter.includeFolders(folders);
    }

    /**
     * Reflects the last list passed to showFolders, which is after any duration filter.
     */
    public boolean hasNoFolders() {
        return folders.isEmpty();
    }

    @Override
    public void onShowFolderSuccess(List<Folder> shownFolders) {
        try {
            // Several folders get a general message, and exactly one gets its name quoted. For
            // example, a folder named Rock gives 'Rock' followed by the localized text. An empty
            // list throws at get(0), and the catch only prints the error.
            if (shownFolders.size() > 1) {
                ToastUtils.showToast(context, com.mediamusic.musicplayermedia.R.string.msg_show_folder_successfully);
            } else {
                Folder folder = shownFolders.get(0);
                ToastUtils.showToast(context, "'" + folder.getName() + "' " + AppSettings.applyLocale(context).getString(com.mediamusic.musicplayermedia.R.string.txt_show_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if the toast failed. It empties the live selection, which is the same list as
        // shownFolders when the call came from showSelectedFolders, so shownFolders must be read
        // before this line.
        adapter.clearSelection();
    }


    @Override
    public void onDestroyView() {
        // The presenter's detachView also unregisters it from EventBus, so later song-list events
        // stop reloading for this destroyed view.
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }

    @OnClick(com.mediamusic.musicplayermedia.R.id.fab_add_exclude_folder)
    public void onAddFolder(View v) {
        FragmentUtils.addFragment(IncludeFoldersFragment.newInstance(), true, "FOLDER_INCLUDE",
                getBaseActivity().getSupportFragmentManager(), com.mediamusic.musicplayermedia.R.id.fr_normal_folder);
    }
}

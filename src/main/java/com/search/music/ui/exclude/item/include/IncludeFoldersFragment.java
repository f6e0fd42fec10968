/*
 * Shows the folders that still appear in the library and lets the user hide them, either one row
 * at a time or as the adapter's current multi-selection. onCreateView builds a fresh presenter,
 * and onViewCreated then sets up the adapter and asks that presenter to load. Results come back
 * through showFolders, which refills the one folders list the adapter was built on, switches the
 * empty-state and ad views, and reports emptiness to the host activity. Hiding goes through
 * presenter.excludeFolders, whose callback onFoldersExcluded shows a toast and clears the
 * selection.
 */
package com.search.music.ui.exclude.item.include;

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
import butterknife.Unbinder;

import com.mediamusic.musicplayermedia.R;
import com.search.music.FeatureFlags;
import com.search.music.data.models.Folder;
import com.search.music.ui.exclude.ExcludeFragment;
import com.search.music.ui.exclude.ExcludeSongActivity;
import com.search.music.ui.exclude.SongsIncludeExclueFragment;
import com.search.music.ui.exclude.item.FolderSelectAdapter;
import com.search.music.ui.exclude.item.OnFolderActionListener;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdsHolder;
import com.search.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists folders that can be hidden from the library. Tapping a row hides that one folder, and
 * hideSelectedFolders hides the current multi-selection.
 */
public class IncludeFoldersFragment extends ExcludeFragment implements IncludeFoldersView {

  private Context context;
  private IncludeFoldersPresenter presenter;

  /**
   * The adapter is built on this same list instance, so showFolders clears and refills it in place
   * rather than replacing it; a new list would not be seen by the adapter.
   */
  private List<Folder> folders = new ArrayList<>();
  private FolderSelectAdapter folderAdapter;
  private Unbinder unbinder;

  @BindView(R.id.rv_ex_in_songs) RecyclerView rvExInSongs;

  @BindView(R.id.iv_no_data) ImageView ivSongNoSong;
  @BindView(R.id.tv_no_data) TextView tvSongNoSong;

  @BindView(R.id.fab_add_exclude_folder) FloatingActionButton fab;
  @BindView(R.id.ll_ads_container_empty) LinearLayout llAdsContainerEmptySong;

  /**
   * The arguments bundle is empty; nothing in this class reads it back.
   */
  public static IncludeFoldersFragment newInstance() {

    Bundle args = new Bundle();

    IncludeFoldersFragment fragment = new IncludeFoldersFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    context = getContext();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
    unbinder = ButterKnife.bind(this, view);
    // A presenter for each view, as onDestroyView detaches it.
    presenter = new IncludeFoldersPresenter(context);
    presenter.attachView(this);
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupViews();
  }

  private void setupViews() {
    fab.setVisibility(View.GONE);

    folderAdapter = new FolderSelectAdapter(context, folders, false, new OnFolderActionListener() {
      // A single row is wrapped in a one-element list so it goes through the same excludeFolders
      // path as a multi-selection.
      @Override public void onShowFolder(int position, Folder folder) {
        List<Folder> listFolder = new ArrayList<>();
        listFolder.add(folder);
        presenter.excludeFolders(listFolder);
      }

      @Override public void onInfoFolder(int position, Folder folder) {

        // Only a folder with at least one song opens the song dialog; an empty folder gives a
        // toast instead.
        if (folder.getSongList().size() > 0) {

          Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
          if (prev != null) {
            getChildFragmentManager().beginTransaction().remove(prev);
          }

          // The dialog is shown under the tag "dialog", the same tag looked up just above.
          SongsIncludeExclueFragment.newInstance(folder).show(getChildFragmentManager(), "dialog");
        } else ToastUtils.showToast(getActivity(), R.string.no_song_folder);
      }
    });

    rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
    rvExInSongs.setAdapter(folderAdapter);
    // Loading must come after the adapter exists, because the presenter can call showFolders
    // synchronously, and showFolders calls folderAdapter.notifyDataSetChanged().
    presenter.loadIncludedFolders();

    tvSongNoSong.setText(R.string.tab_include_nosong);
  }

  /**
   * Acts only when FeatureFlags.featureTwo is set, the list is empty and the fragment is
   * user-visible. It then attaches the empty-page banner and hides the placeholder image while
   * that ad is visible. Any exception is printed and otherwise ignored.
   */
  @Override public void onBecameVisible() {
    super.onBecameVisible();
    try {
      if (FeatureFlags.featureTwo) {
        if (folders.isEmpty() && getUserVisibleHint()) {
          AdUtils.attachBanner(llAdsContainerEmptySong, AdsHolder.emptyPageAd);

          if (AdsHolder.emptyPageAd != null && AdsHolder.emptyPageAd.getVisibility() == View.VISIBLE) {
            ivSongNoSong.setVisibility(View.GONE);
          } else {
            ivSongNoSong.setVisibility(View.VISIBLE);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A null argument is treated as an empty list; for example, showFolders(null) clears the list
   * and shows the empty state.
   */
  @Override public void showFolders(List<Folder> folders) {
    this.folders.clear();

    if (folders != null) {
      this.folders.addAll(folders);
    }

    // The empty-state views are made visible before calling onBecameVisible(), which may then hide the image
    // again if an ad is showing.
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

    ((ExcludeSongActivity) getBaseActivity()).setIncludeFoldersEmpty(isFolderListEmpty());
    folderAdapter.notifyDataSetChanged();
  }

  /**
   * With an adapter present and nothing selected, this shows a toast and returns without calling
   * the presenter.
   */
  public void hideSelectedFolders() {
    if (folderAdapter != null && folderAdapter.getSelectedFolders().isEmpty()) {
      ToastUtils.showToast(context, R.string.lbl_exclude_folders_selected_empty);
      return;
    }
    List<Folder> folders = folderAdapter.getSelectedFolders();
    presenter.excludeFolders(folders);
  }

  public boolean isFolderListEmpty() {
    return folders.isEmpty();
  }

  /**
   * Returns true after delegating to the activity's back handling, marking the toolbar back as
   * handled.
   */
  @Override protected boolean onToolbarBack() {
    getBaseActivity().onBackPressed();
    return true;
  }

  @Override public void onFoldersExcluded(List<Folder> hiddenFolders) {

    try {
      // More than one hidden folder gets a generic message; exactly one gets its name in the
      // message.
      if (hiddenFolders.size() > 1) {//multi select
        ToastUtils.showToast(context, R.string.msg_hiden_folder_successfully);
      } else {
        Folder f = hiddenFolders.get(0);
        ToastUtils.showToast(context, "'" + f.getName() + "' " + getString(R.string.txt_hidden_folder));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    folderAdapter.clearSelection();
  }


  /**
   * Unbinding nulls the bound views, and detaching the presenter also unregisters it from the
   * event bus, so no late reload reaches this dead view.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
    presenter.detachView();
  }
}

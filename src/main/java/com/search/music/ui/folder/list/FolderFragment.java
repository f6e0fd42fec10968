/*
 * Shows the folder list in a RecyclerView with pull-to-refresh and an empty state that can hold a
 * banner ad. It also hosts two child panels, a folder tree and folder details, which it swaps by
 * toggling the visibility of their frames. The presenter reads folders and calls showFolders,
 * which refills the list the adapter shares. Clicking a row adds a details fragment. Touching the
 * root switch shows the tree fragment instead. onBecameVisible forwards visibility to whichever
 * child is active, or else attaches the banner when the list is empty.
 */
package com.search.music.ui.folder.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.mediamusic.musicplayermedia.R;
import com.search.music.FeatureFlags;
import com.search.music.actions.MediaPopup;
import com.search.music.data.models.Folder;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.folder.details.FolderDetailsFragment;
import com.search.music.ui.folder.tree.AudioFragment;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdsHolder;
import com.search.music.utils.FragmentUtils;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FolderFragment extends BaseFragment implements FolderListView {

    @BindView(R.id.rv_folders)
    RecyclerView rvFolders;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.iv_no_data)
    ImageView ivNoFolders;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyFolder;
    @BindView(R.id.tv_no_data)
    TextView tvNoFolders;

    @BindView(R.id.fr_tree_folder)
    FrameLayout frTreeFolder;
    @BindView(R.id.fr_folder_details)
    FrameLayout frfolderDetail;

    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;

    @BindView(R.id.box_search)
    View boxSearch;


    private FolderAdapter adapter;
    private FolderListPresenter presenter;
    private MediaPopup folderMenu;
    /**
     * Shared by reference with the adapter, so it must only be changed in place, never reassigned.
     */
    private List<Folder> folders = new ArrayList<>();
    private Context context;
    /**
     * Set to false when the tree panel is shown and back to true by showDetailsPanel.
     */
    public   boolean folderListVisible=true;

    private Unbinder unbinder;


    private FolderDetailsFragment detailsFragment;
    private AudioFragment treeFragment;

    public static FolderFragment newInstance() {
        Bundle b = new Bundle();
        FolderFragment f = new FolderFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_folders, container, false);
        // Released in onDestroyView().
        unbinder = ButterKnife.bind(this, v);
        // A presenter for each view: onDestroyView detaches it, and loadFolders then returns early.
        presenter = new FolderListPresenter(context);
        presenter.attachView(this);
        ivNoFolders.setImageResource(R.drawable.ic_no_folders);
        tvNoFolders.setText(R.string.lbl_no_folders);
        return v;
    }

    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat switchCompat,MotionEvent event){


         // Only the finger-up event acts; returning true for every event consumes the touch, so
         // the switch never toggles itself. It is also forced unchecked here.
         if(event.getAction()==MotionEvent.ACTION_UP){
           folderListVisible=false;
             swShowRoot.setChecked(false);

                 frTreeFolder.setVisibility(View.VISIBLE);
                 frfolderDetail.setVisibility(View.GONE);
                // The tree fragment is created and added to fr_tree_folder only once. Later
                // touches reuse it and just notify it that it is visible.
                if (treeFragment == null) {
                  treeFragment  = AudioFragment.newInstance();
                    FragmentUtils.addFragment(treeFragment, false, "FOLDER_TREES", getChildFragmentManager(), R.id.fr_tree_folder);
                } else {
                    treeFragment.onBecameVisible();
                }

        }
        return true;
    }

    /**
     * Calls onBecameVisible after making the details frame visible, so forwarding and banner logic
     * see the new layout.
     */
    public void showDetailsPanel(){
        frTreeFolder.setVisibility(View.GONE);
        frfolderDetail.setVisibility(View.VISIBLE);
        onBecameVisible();
        folderListVisible=true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The switch can be null when the hint arrives before onCreateView or after unbind has
        // cleared it.
        if(isVisibleToUser) {
            if (swShowRoot != null)
                swShowRoot.setChecked(false);

        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @OnClick(R.id.box_search)
    public void fakeClick(View view){

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Created here rather than in onCreate because it needs the bound RecyclerView. The
        // fragment is passed as the row listener.
        adapter = new FolderAdapter(context, folders, this);
        rvFolders.setLayoutManager(new LinearLayoutManager(context));
        rvFolders.setAdapter(adapter);

        // A pull reloads through the presenter; showFolders then stops the spinner.
        swipeRefreshFolders.setOnRefreshListener(() -> {
            presenter.loadFolders();
        });

        presenter.loadFolders();
    }

    private void showEmptyState(boolean show) {
        if (show) {
            tvNoFolders.setVisibility(View.VISIBLE);
            ivNoFolders.setVisibility(View.VISIBLE);
            llAdsContainerEmptyFolder.setVisibility(View.VISIBLE);
            // An empty list may get a banner, and onBecameVisible is where the banner is attached.
            onBecameVisible();
        } else {
            tvNoFolders.setVisibility(View.GONE);
            ivNoFolders.setVisibility(View.GONE);
            llAdsContainerEmptyFolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBecameVisible() {
        super.onBecameVisible();
        try {
            // Priority: an attached details fragment first, then a tree fragment whose frame is
            // visible, otherwise the empty-list banner. Any exception, such as from views cleared
            // by unbind, is logged instead of thrown.
            if (FeatureFlags.featureTwo && getUserVisibleHint()) {
                if (detailsFragment != null &&!detailsFragment.isDetached()){
                    detailsFragment.onBecameVisible();
                }else if (treeFragment!=null && !treeFragment.isDetached() && (frTreeFolder.getVisibility()==View.VISIBLE)){
                    treeFragment.onBecameVisible();
                }
                else {
                    if (folders.isEmpty()) {
                        AdUtils.attachBanner(llAdsContainerEmptyFolder, AdsHolder.adView);
                        // The empty-state image is hidden while a visible banner occupies the
                        // container, so the two are not shown together.
                        if (AdsHolder.adView != null && AdsHolder.adView.getVisibility() == View.VISIBLE)
                            ivNoFolders.setVisibility(View.GONE);
                        else
                            ivNoFolders.setVisibility(View.VISIBLE);
                    }
                }
            }
        }catch (Exception ex){
            DebugLog.loge(ex);
        }
    }

    private void updateEmptyState() {
        if (folders.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    @Override
    public void showFolders(List<Folder> folders) {
        // Ends the spinner left running by a swipe refresh; loads from events or setup never start
        // it.
        if (swipeRefreshFolders.isRefreshing())
            swipeRefreshFolders.setRefreshing(false);

        // Refilled in place because the adapter holds this same list. A null input leaves it
        // empty, which shows the empty state.
        this.folders.clear();

        if (folders != null) {
            this.folders.addAll(folders);
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onFolderClick(Folder folder) {
        showDetailsPanel();
        // showDetailsPanel has already run, so its onBecameVisible saw the previous details
        // fragment, if any. Each click adds a new fragment for the folder's path.
        detailsFragment=FolderDetailsFragment.newInstance(folder.getPath());
        FragmentUtils.addFragment(detailsFragment,true,"FOLDER_DETAILS",getChildFragmentManager(),R.id.fr_folder_details);
    }

    @Override
    public void onFolderMenuClick(View v, Folder folder, int position) {
        // The popup is built on first use and reused for later menu clicks.
        if (folderMenu == null)
            folderMenu = new MediaPopup(context);
        folderMenu.showMenu(v, folder);
    }

   @Override
    public synchronized boolean handleBackPress() {
        DebugLog.loge("");
        // The details fragment's onDestroy is called directly and the reference cleared, so
        // onBecameVisible stops forwarding to it before the base class handles the back press.
        if(detailsFragment!=null){
            detailsFragment.onDestroy();
            detailsFragment=null;
        }
        return  super.handleBackPress();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the view fields. detachView makes later loadFolders calls return early and
        // unregisters the presenter from EventBus.
        unbinder.unbind();
        presenter.detachView();
    }
}

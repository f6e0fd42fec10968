/*
 * Turns a list of Folder objects into rows showing name, path and creation date. Each row gets an
 * icon picked by whether the database helper marks that folder as excluded. Row and menu-button
 * clicks go to a FolderActionListener together with the folder, and the menu click also passes the
 * position. The adapter keeps the caller's list reference rather than a copy. The caller can
 * therefore change that list in place and call notifyDataSetChanged to refresh the rows.
 */
package com.search.music.ui.folder.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Folder;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.utils.SingleClickListener;
import com.search.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {

    /**
     * The list is stored as given, so it is the same object the owner clears and refills, and
     * getItemCount reads its live size.
     */
    private List<Folder> folders;
    private FolderActionListener listener;
    private Context context;

    public FolderAdapter(Context context, List<Folder> folders, FolderActionListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because the adapter has a single view type and every holder comes from
        // createItemViewHolder.
        bindViewHolder((BindableViewHolder) holder, position);
    }

    public BindableViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view;

        view = LayoutInflater.from(context)
                .inflate(R.layout.item_folder, viewGroup, false);
        return new ViewHolder(view);

    }

    public void bindViewHolder(BindableViewHolder holder, int position) {
        holder.bind(position);
    }


    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class ViewHolder extends BindableViewHolder {

        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.tv_item_folder_created)
        TextView tvItemFolderCreated;
        @BindView(R.id.ib_item_folder_more)
        ImageButton ibItemFolderMore;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated ViewHolder_ViewBinding, which
            // throws if any of the ids is absent from item_folder.
            ButterKnife.bind(this, itemView);
        }


        @Override
        protected void onBind() {
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
            tvItemFolderCreated.setText("");
        }

        @Override
        public void bind(final int itemPosition) {
            super.bind(itemPosition);

            // The folder and position are read at bind time and captured by both click handlers
            // below. A click therefore reports whatever was bound last, not the live list
            // contents.
            final Folder folder = folders.get(itemPosition);
            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());
            // The pattern gives day, month and four-digit year separated by slashes, with
            // two-digit day and month.
            tvItemFolderCreated.setText(UtilsLib.getDateTime(folder.getCreated(), "dd/MM/yyyy"));


            // folders excluded
            if (DatabaseManager.getInstance().getHelper().isExcludeFolder(folder.getId()))
                ToastUtils.loadImage(context, R.drawable.folder_blacklist, R.drawable.folder_blacklist, ivItemFolderAvatar);
            else
                ToastUtils.loadImage(context, R.drawable.ic_folder, R.drawable.ic_folder, ivItemFolderAvatar);

            // The handlers are replaced on every bind, so a recycled row never reports the folder
            // it showed before. A null listener makes both clicks do nothing.
            ibItemFolderMore.setOnClickListener(view -> {
                if (listener != null)
                    listener.onFolderMenuClick(view, folder, itemPosition);
            });

            itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null)
                        listener.onFolderClick(folder);
                }
            });
        }
    }
}

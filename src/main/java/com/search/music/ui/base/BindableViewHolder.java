/*
 * Recycler view holder that records which adapter position it shows and then hands control to a
 * subclass hook.
 */
package com.search.music.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BindableViewHolder extends RecyclerView.ViewHolder {
    private int position;

    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position) {
        // The position is stored before onBind runs, so the subclass sees the value for the
        // current bind.
        this.position = position;
        onBind();
    }   
    
    protected abstract void onBind();   
}

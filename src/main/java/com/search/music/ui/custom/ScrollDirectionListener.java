/*
 * Scroll listener that calls onHide after about 80 pixels of downward scrolling and onShow after
 * about 80 pixels back upward.
 */
package com.search.music.ui.custom;

import android.support.v7.widget.RecyclerView;

public abstract class ScrollDirectionListener extends RecyclerView.OnScrollListener {

    /**
     * Only movement that would flip the state is added up. While visible, upward scrolling does
     * not reduce the total.
     */
    private int scrollDistance = 0;
    private boolean visible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The check runs before this call's dy is added. With dy 50 then 40, the total reaches 90,
        // and the third call hides, resets to 0, and skips its own dy.
        if (scrollDistance > 80 && visible) {
            onHide();
            visible = false;
            scrollDistance = 0;
        } else if (scrollDistance < -80 && !visible) {
            onShow();
            visible = true;
            scrollDistance = 0;
        }

        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrollDistance += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}

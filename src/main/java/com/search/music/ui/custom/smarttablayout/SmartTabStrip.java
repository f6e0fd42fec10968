/*
 * Lays out the tab views in a horizontal row and draws the selection indicator along its bottom
 * edge. SmartTabLayout passes the pager position and scroll fraction through
 * onViewPagerPageChanged, which stores them and redraws. onDraw then takes the edges from the
 * selected child and, during a scroll, blends them with the next child's edges.
 */
package com.search.music.ui.custom.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views inside SmartTabLayout. It draws the indicator under the selected tab; while
 * the pager scrolls, the indicator's edges and thickness move by TabInterpolator.
 */
class SmartTabStrip extends LinearLayout {

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indicatorThickness;
    private final TabInterpolator interpolator = TabInterpolator.ACCELERATE_DECELERATE;

    private int selectedPosition;
    private float selectionOffset;

    SmartTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw by default; without this line the indicator is never drawn.
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        indicatorThickness = 3 * getResources().getDisplayMetrics().density;
        indicatorPaint.setColor(Color.WHITE);
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Clamped in case the stored position is past the last child.
        View selected = getChildAt(Math.min(selectedPosition, count - 1));
        float left = selected.getLeft();
        float right = selected.getRight();
        float thickness = indicatorThickness;

        // Between two tabs the left edge follows the accelerating curve and the right edge the
        // decelerating one, so the indicator stretches towards the next tab and then catches up.
        if (selectionOffset > 0f && selectedPosition < count - 1) {
            View next = getChildAt(selectedPosition + 1);
            float leftOffset = interpolator.accelerate(selectionOffset);
            float rightOffset = interpolator.decelerate(selectionOffset);
            // Each edge is a weighted mix of the two tabs: a left of 100, a next left of 250 and
            // an eased value of 0.2 give 130.
            left = leftOffset * next.getLeft() + (1f - leftOffset) * left;
            right = rightOffset * next.getRight() + (1f - rightOffset) * right;
            thickness = indicatorThickness * interpolator.scale(selectionOffset);
        }

        int height = getHeight();
        // Drawn in onDraw, before the children, so the tab views paint over the bar where they
        // overlap it.
        canvas.drawRect(left, height - thickness, right, height, indicatorPaint);
    }
}

/*
 * Shows a horizontally scrolling row of text tabs, one per page, inside a SmartTabStrip that draws
 * the selection indicator. setViewPager clears the row, moves the private InternalPageListener
 * from the old pager to the new one and builds one TextView per page; tapping a tab calls
 * setCurrentItem. From then on the listener passes each scroll position both to the strip, for the
 * indicator, and to scrollToTab, for the scroll position, and it marks the selected tab, whose
 * selected state picks its text colour. If the pager has no adapter, no tabs are built and no
 * listener is attached.
 */
package com.search.music.ui.custom.smarttablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable tab strip for a ViewPager: one tab per page titled by the adapter's page title, an
 * indicator under the selected tab, and a tap on a tab selects its page.
 */
public class SmartTabLayout extends HorizontalScrollView {

    private final SmartTabStrip tabStrip;
    private final int tabPadding;
    /**
     * How far left of the selected tab the scroll stops: 24 dp in pixels.
     */
    private final int titleOffset;
    /**
     * A selected tab matches the first entry; every other tab falls through to the second entry,
     * which has no states. Swapping the two would give every tab the second colour.
     */
    private final ColorStateList tabTextColors = new ColorStateList(
            new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
            new int[]{Color.WHITE, 0xB3FFFFFF});

    private ViewPager viewPager;
    private final InternalPageListener pageListener = new InternalPageListener();

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when the tabs are narrower than this view.
        setFillViewport(true);
        float density = getResources().getDisplayMetrics().density;
        tabPadding = (int) (16 * density);
        titleOffset = (int) (24 * density);
        tabStrip = new SmartTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Rebuilds the tabs from the pager's current adapter; called again whenever the adapter is
     * replaced.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(pageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = createTabView(adapter.getPageTitle(i));
            final int position = i;
            // position is a fresh copy on each pass, so each click selects its own page.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tab.setSelected(i == current);
            tabStrip.addView(tab);
        }
        // Places the indicator under the current tab before any scroll callback arrives.
        tabStrip.onViewPagerPageChanged(current, 0f);
    }

    private TextView createTabView(CharSequence title) {
        TextView tab = new TextView(getContext());
        // Each tab is as wide as its title plus padding and as tall as the strip.
        tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        tab.setGravity(Gravity.CENTER);
        tab.setText(title);
        tab.setAllCaps(true);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(tabTextColors);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        return tab;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Child positions are known only after layout, so the scroll to the current tab is redone
        // whenever the layout changes.
        if (changed && viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0f);
        }
    }

    private void scrollToTab(int tabIndex, float positionOffset) {
        int count = tabStrip.getChildCount();
        if (tabIndex < 0 || tabIndex >= count) {
            return;
        }
        View selected = tabStrip.getChildAt(tabIndex);
        int x = selected.getLeft();
        // Moves part of the way towards the next tab: a tab left of 200, a next left of 320 and an
        // offset of 0.5 give 260.
        if (positionOffset > 0f && tabIndex < count - 1) {
            View next = tabStrip.getChildAt(tabIndex + 1);
            x += (int) ((next.getLeft() - selected.getLeft()) * positionOffset);
        }
        // Keeps part of the previous tab in view, so it is clear there is more to the left.
        if (tabIndex > 0 || positionOffset > 0f) {
            x -= titleOffset;
        }
        // Continuing the example, a titleOffset of 48 (density 2) scrolls to 212; tab 0 at offset
        // 0 keeps its own left, 0. HorizontalScrollView clamps the value to its scroll range.
        scrollTo(x, 0);
    }

    private class InternalPageListener implements ViewPager.OnPageChangeListener {
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores positions that have no tab, e.g. when the adapter gained pages after
            // setViewPager.
            if (position < 0 || position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // A tap or setCurrentItem without a drag moves the indicator here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0f);
            }
            // Every tab gets its selected state set, so the previous tab falls back to the second
            // colour of tabTextColors.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Kept apart from any other listener, so onPageSelected can tell a drag from an idle
            // pager.
            scrollState = state;
        }
    }
}

/*
 * Draws a row of dots, one per page of the pager's adapter, and a filled dot that moves between
 * them as the pager scrolls. setViewPager registers this view as the pager's page-change listener.
 * The three callbacks record the page, the scroll fraction and the scroll state, redraw, and then
 * pass the same call on to the listener set through setOnPageChangeListener. onMeasure and onDraw
 * both read the page count from the adapter, so nothing shows until a pager with an adapter is
 * set.
 */
package com.search.music.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager; the filled dot follows the pager while it scrolls. The
 * indicator listens to the pager itself and passes every callback on to the listener set with
 * setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels: 4 dp, e.g. 8 px at density 2.
     */
    private final float radius;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    /**
     * Fraction from 0 to 1 of the way from currentPage to the next page; onDraw adds it to
     * currentPage to place the filled dot.
     */
    private float pageOffset;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = 4 * getResources().getDisplayMetrics().density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(0x66FFFFFF);
        currentPaint.setStyle(Paint.Style.FILL);
        currentPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        // Setting the same pager again does nothing, so the page is not read again.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        // view must not be null: it is dereferenced right after being stored.
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // Starts from the pager's current page, so the dot is right before any scroll callback
        // arrives.
        currentPage = viewPager.getCurrentItem();
        // The measured width depends on the page count, which changes with the pager.
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // The adapter may now have fewer pages than the last recorded position; clamping keeps the
        // filled dot on the last dot.
        if (currentPage >= count) {
            currentPage = count - 1;
        }

        // Dots are three radii apart and the row is centred in the padded width.
        float step = radius * 3;
        float cy = getPaddingTop() + radius;
        // Example: radius 4, 3 pages, content width 100 and no padding give step 12 and start 4 +
        // 50 - 18 = 36, so the dots sit at 36, 48 and 60.
        float start = getPaddingLeft() + radius
                + ((getWidth() - getPaddingLeft() - getPaddingRight()) / 2f) - ((count * step) / 2f);

        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * step, cy, radius, pagePaint);
        }
        // Drawn last so it covers the dot beneath it; with currentPage 1 and pageOffset 0.5 it
        // sits halfway between dots 1 and 2.
        canvas.drawCircle(start + (currentPage + pageOffset) * step, cy, radius, currentPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Room for count dots two radii wide with one radius between neighbours, plus padding and
        // one pixel: radius 4 and 3 pages give 24 + 8 + 1 = 33 px. resolveSize lets the parent's
        // spec cap or override this.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While a scroll runs, onPageScrolled already moves the dot; only an idle pager gets the
        // dot snapped here with the offset reset to 0.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            pageOffset = 0f;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored so onPageSelected can tell a running scroll from an idle pager.
        scrollState = state;
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}

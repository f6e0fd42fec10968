/*
 * Shows a full-screen, paged introduction that moves through its pages with a next button and ends
 * with a done button. Construction inflates the layout, binds the pager, indicator and buttons,
 * and attaches the adapter. The page listener registered on the indicator then decides which of
 * the two buttons is visible. Every click comes through onClick: next moves forward one page,
 * while done returns to the first page, notifies the listener or asks the hosting activity to pick
 * a document tree, and then removes this view from its parent.
 */
package com.search.music.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mediamusic.musicplayermedia.R;
import com.search.music.utils.file.MediaFileUtils;

public class IntroductionView extends FrameLayout implements View.OnClickListener {
    /**
     * Optional; when it is null, finishing launches the document-tree picker instead.
     */
    private IntroductionFinishedListener introductionListener;

    public void setIntroductionListener(IntroductionFinishedListener introductionListener) {
        this.introductionListener = introductionListener;
    }

    public interface IntroductionFinishedListener{
        void onFinished();
    }
    private Context context;
    private View contentView;
    private ViewPager pager;
    private CirclePageIndicator pageIndicator;
    private View nextButton;
    private View doneButton;
    private IntroPagerAdapter pagerAdapter;

    public IntroductionView(Context context) {
        super(context);
        // Kept because setupPager casts it to AppCompatActivity and onClick casts it to Activity,
        // so it must be an activity for those casts to succeed.
        this.context = context;
        initView();
    }

    public void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_introduction_sdcard, null);
        this.addView(contentView);
        bindViews();
        nextButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // Makes the whole view clickable, so touches do not reach views underneath; its id matches
        // neither case in onClick, so such clicks do nothing else.
        setOnClickListener(this);
    }

    private void bindViews() {
        pager = contentView.findViewById(R.id.vp_introduction);
        pageIndicator = contentView.findViewById(R.id.indicator_intro);
        nextButton = contentView.findViewById(R.id.btn_next_intro);
        doneButton = contentView.findViewById(R.id.btn_done_intro);
        // The first page is shown first, so only next is visible until onPageSelected changes the
        // buttons.
        doneButton.setVisibility(GONE);
        nextButton.setVisibility(VISIBLE);
        setupPager();
    }

    private void setupPager() {
        pagerAdapter = new IntroPagerAdapter(((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        pageIndicator.setViewPager(pager);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both buttons are hidden first so that exactly one is shown after the switch:
                // selecting index 2 leaves only done visible, and index 1 leaves only next.
                doneButton.setVisibility(View.GONE);
                nextButton.setVisibility(GONE);
                // The last page shows "done" instead of "next"
                switch (position) {
                    case 2:
                        doneButton.setVisibility(View.VISIBLE);
                        break;

                    default:
                        nextButton.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showNextPage() {
        // Index 2 is treated as the last page, matching onPageSelected, so a next click on it has
        // no effect.
        if (pager.getCurrentItem() < 2) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next_intro:
                showNextPage();
                break;
            // Done always ends by removing this view from its parent, so the view must still be
            // attached at that point.
            case R.id.btn_done_intro:
                // Returns to the first page before finishing, so the pager starts from the
                // beginning if it is shown again.
                pager.setCurrentItem(0);
                if (introductionListener != null){
                    introductionListener.onFinished();
                }else {
                    ((Activity)context).startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), MediaFileUtils.REQUEST_TREE_URI);
                }
                ((ViewGroup)getParent()).removeView(this);
                break;
        }
    }
}

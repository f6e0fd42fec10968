/*
 * Shared static helpers for the library tests. threeSongs writes a small fixture folder. page and
 * rebuildView reach the fragments on the main screen. rows and await read a list's visible text
 * and serve as the tests' sync point. tap, tapRow, pull and tapInPopup imitate user input, then
 * let Host run the main looper so the results are drawn before the next assertion. forgetService
 * clears the controller's static service between tests.
 */
package com.search.music.library;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.pservices.MusicServiceController;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the library tests share: a small music folder, the main screen's pages and their rows. */
final class Library {
    private Library() {
    }

    /**
     * Three songs whose five song orders all differ: by title Apple, Café del Mar, Mango; by artist
     * (Amy, Mia, Zoe) Café, Mango, Apple; by album (Alpha, Moon, Sun) Mango, Apple, Café; by length
     * Apple, Mango, Café; by date modified Mango, Café, Apple.
     */
    static File threeSongs() throws Exception {
        File music = new File(Host.prepare(), "Music");
        // The modification times are set one second apart, counting back from now, so the three
        // dates are distinct and ordered whatever the real clock reads.
        long now = System.currentTimeMillis();
        AudioFiles.mp3(music, "apple.mp3", 5, "Apple", "Zoe", "Moon").setLastModified(now - 1000);
        AudioFiles.mp3(music, "cafe.mp3", 9, "Café del Mar", "Amy", "Sun").setLastModified(now - 2000);
        AudioFiles.mp3(music, "mango.mp3", 7, "Mango", "Mia", "Alpha").setLastModified(now - 3000);
        return music;
    }

    /** Shows the main screen's tab holding this fragment type, as a user swiping to it; returns its root view. */
    static View page(Activity activity, Class<? extends Fragment> type) {
        ViewPager pager = activity.findViewById(R.id.pager_main);
        FragmentStatePagerAdapter tabs = (FragmentStatePagerAdapter) pager.getAdapter();
        // Walks the pager's tabs in order and returns the first whose fragment is of the given
        // type. The returned view is the one held by the fragment that getItem hands back.
        for (int i = 0; i < tabs.getCount(); i++) {
            if (type.isInstance(tabs.getItem(i))) {
                // The false argument switches tab without a smooth scroll, so the page is current
                // at once, without running an animation.
                pager.setCurrentItem(i, false);
                return tabs.getItem(i).getView();
            }
        }
        // No tab holds that fragment type.
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * Takes down the view of the screen's fragment of this type and builds it anew while the fragment stays, as a
     * back-stack return does; returns the new view.
     */
    static View rebuildView(Activity activity, Class<? extends Fragment> type) {
        // The pause afterwards lets work posted by the new view, such as loading its list, begin
        // before the caller looks at it.
        View view = rebuildView(((FragmentActivity) activity).getSupportFragmentManager(), type);
        Host.run(100);
        return view;
    }

    /**
     * Searches depth-first: first the manager's own fragments, then the child managers of each
     * fragment that is added. It returns null when no fragment of the type is found anywhere.
     */
    private static View rebuildView(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                // Each transaction is committed with commitNow, so the old view is destroyed and
                // the new one created before getView is read.
                manager.beginTransaction().detach(fragment).commitNow();
                manager.beginTransaction().attach(fragment).commitNow();
                return fragment.getView();
            }
            // A fragment that is not added is skipped, so its child manager is never searched.
            View view = fragment.isAdded() ? rebuildView(fragment.getChildFragmentManager(), type) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The text of this view in each laid-out row, top to bottom. */
    static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Only children that are laid out count, so a list longer than the screen yields just its
        // visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Runs the app until the rows show these texts; returns what they show then. */
    static List<String> await(RecyclerView list, int textId, String... expected) {
        // The result of runUntil is ignored. If the rows never match within 5000 ms, the caller's
        // assertEquals on the returned rows reports what was actually shown. With no expected
        // texts, it waits for an empty list.
        Host.runUntil(() -> rows(list, textId).equals(Arrays.asList(expected)), 5000);
        return rows(list, textId);
    }

    /** Drags a finger down over this layout, as a user pulls a list to refresh it, until the spinner has come out. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        long time = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // The finger goes down 10 px from the top and moves in 60 px steps from y 20 to 1160, each
        // event timed y ms after the start. It lifts at y 1200 after 1300 ms, which is far enough
        // to trigger the refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 1200; y += 60) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        // Ends the layout's running animations, so the spinner is fully out when the caller checks
        // isRefreshing.
        Host.endViewAnimations(swipe);
    }

    /** Taps this control and lets the main looper run (ButterKnife takes further taps only after that). */
    static void tap(View view) {
        view.performClick();
        Host.run(50);
    }

    /**
     * Taps a row that ignores taps within 400 ms of the last one it took, its first included: on a device
     * the clock is far from zero by then, while Robolectric's starts near it.
     */
    static void tapRow(View row) {
        // Idling the main looper for 500 ms moves Robolectric's clock past the row's 400 ms guard
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(row);
    }

    /**
     * Forgets the service an earlier test's screen was bound to: the controller keeps it in a static field,
     * and a new service would take that one's current song as its own saved song.
     */
    static void forgetService() {
        // Playback is stopped while the old reference is still set, and only then is the field
        // cleared.
        MusicServiceController.stopPlayback();
        MusicServiceController.musicService = null;
    }

    /** Taps this control of the popup window that was shown last. */
    static void tapInPopup(int id) {
        // The popup that was shown most recently is used, so this must follow directly the tap
        // that opened it.
        PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        Host.run(100);
    }
}

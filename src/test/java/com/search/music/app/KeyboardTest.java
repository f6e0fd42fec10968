/*
 * Opens the main screen and clicks the songs tab's search button, which focuses the search field
 * and brings up the keyboard. It then sends touch pairs through the activity. A tap at the field's
 * centre leaves the keyboard shown, and a tap 150 pixels below the field's bottom edge hides it.
 */
package com.search.music.app;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.ui.main.MainPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A10: a tap outside the focused text field hides the soft keyboard. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    /**
     * Sends a down and an up 50 ms apart at the same point through Activity.dispatchTouchEvent, so
     * touch handling at the activity level sees the tap before the views do.
     */
    private static void tap(Activity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapOutsideTheSearchFieldHidesTheKeyboard() throws Exception {
        Host.prepare();
        Activity activity = Host.launch();
        Host.runUntil(() -> activity.findViewById(R.id.progress_loading).getVisibility() == View.GONE, 15000);
        Host.trackFocus(activity);
        // The keyboard hides again up to 500 ms after the screen resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View songs = ((MainPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager_main)).getAdapter()).getItem(0).getView();
        songs.findViewById(R.id.ib_song_search).performClick();
        Host.run(100);
        View field = songs.findViewById(R.id.actv_song_search_track);
        assertTrue(field.hasFocus());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        int[] at = new int[2];
        field.getLocationOnScreen(at);
        // The field's screen position plus half its width and height gives its centre, a tap
        // inside the field.
        tap(activity, at[0] + field.getWidth() / 2f, at[1] + field.getHeight() / 2f);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // at[1] plus the field's height plus 150 lands below its bottom edge, outside the field.
        tap(activity, at[0] + field.getWidth() / 2f, at[1] + field.getHeight() + 150);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}

/*
 * Wraps the add-fragment transaction that the screens use.
 */
package com.search.music.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment transactions shared by the screens.
 */
public class FragmentUtils {

    /**
     * Adds the fragment over whatever the container already shows (the details screens lie over
     * their lists), optionally on the back stack under its tag, so back pops it.
     */
    public static void addFragment(Fragment fragment, boolean addToBackStack, String tag, FragmentManager fragmentManager, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Uses add, not replace, so the fragment below keeps its view and state while covered.
        transaction.add(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // commit only schedules the transaction to run later on the main thread. It throws if
        // called after the activity saved its state.
        transaction.commit();
    }
}

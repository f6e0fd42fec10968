/*
 * Walks a view tree depth first, skipping any view that is not VISIBLE together with all its
 * children. This gives the tests what a user could see: the views of a type, a TextView with a
 * given text, and the first text of each list row.
 */
package com.search.music.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reads what a screen shows: the shown views of a type, a shown text, the first text of each list row. */
final class Screens {
    private Screens() {
    }

    static <T extends View> List<T> shown(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        return found;
    }

    /**
     * A parent that is INVISIBLE or GONE cuts off its whole subtree, even children marked VISIBLE.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The shown TextView whose text is this, or null. */
    static TextView text(View root, String text) {
        for (TextView view : shown(root, TextView.class)) {
            // contentEquals compares the characters, so a styled CharSequence matches a plain
            // String.
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // A null list yields an empty result. Each attached child counts as one row, and a row
        // with no shown text adds an empty string so later rows keep their positions.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            List<TextView> texts = shown(list.getChildAt(i), TextView.class);
            rows.add(texts.isEmpty() ? "" : texts.get(0).getText().toString());
        }
        return rows;
    }
}

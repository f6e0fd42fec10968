/*
 * Declares the callback through which a tag edit reports success or failure.
 */
package com.search.music.ui.tageditor;

/**
 * What the tag editor reports back.
 */
public class TagEditorContract {

    public interface TagEditorCallback {
        void onSuccess();

        void onFailure();
    }
}

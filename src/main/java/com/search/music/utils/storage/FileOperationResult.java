/*
 * Carries only whether one rename or delete on disk succeeded; the flag is fixed when the object
 * is built.
 */
package com.search.music.utils.storage;

/**
 * Outcome of a rename or delete on disk.
 */
public class FileOperationResult {
    private final boolean success;

    public FileOperationResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}

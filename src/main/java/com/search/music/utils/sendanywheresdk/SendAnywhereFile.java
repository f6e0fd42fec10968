/*
 * Wraps one file for SendAnywhereUpload, which fails the whole upload when it is null or not a
 * regular file.
 */
package com.search.music.utils.sendanywheresdk;

import java.io.File;

/**
 * A file offered for sending.
 */
public class SendAnywhereFile {
    private final File file;

    public SendAnywhereFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}

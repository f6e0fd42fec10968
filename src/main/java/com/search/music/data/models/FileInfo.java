/*
 * Holds one row of a folder browser: a path and name fixed at construction, a directory flag, the
 * matching library song, and the saved scroll position of the list.
 */
package com.search.music.data.models;

/**
 * One entry of the folder tree: a directory, or an audio file with its library song.
 */
public class FileInfo {
    private String path;
    private String name;
    /**
     * The library song of this file; null for directories and unknown files.
     */
    public Song song;
    public boolean isDirectory;
    /**
     * Scroll state of the list while this entry was open: first visible position and its offset.
     */
    public int currentPosition;
    public int offsetPosition;

    public FileInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}

/*
 * Kinds of background event carried by EventMessageWithArgs; only BACKGROUND_CHANGED exists.
 */
package com.search.music.events;

/**
 * Background events.
 */
public enum BackgroundEvent {
    BACKGROUND_CHANGED
}

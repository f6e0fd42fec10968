package com.search.music.pservices.callback;

/**
 * Anything a MusicActivity can register to hear from the bound music service.
 */
public interface MusicServiceListener {
}

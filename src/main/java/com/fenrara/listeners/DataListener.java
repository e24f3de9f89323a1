package com.fenrara.listeners;

/**
 * Told when a save is cancelled, and when it succeeds with the screen to open next.
 */
public interface DataListener {
    void onSaveCancelled();
    void onSaved(int nextScreen);
}

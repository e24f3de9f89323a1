/*
 * Callback told the current connection state as a boolean.
 */
package com.fenrara.listeners;

public interface ConnectionListener {
    void onStateChanged(boolean currentState);
}

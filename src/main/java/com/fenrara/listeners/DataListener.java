package com.fenrara.listeners;

/**
 * Told when the backing data changes and when a position is selected.
 */
public interface DataListener {
    void onDataChanged();
    void setSelected(int pos);
}

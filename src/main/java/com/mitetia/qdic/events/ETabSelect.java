package com.mitetia.qdic.events;

/**
 * Asks MainActivity to switch to the tab with this index.
 */
public class ETabSelect {
    private int index;

    public ETabSelect(int index) {
        this.index = index;
    }

    public int getIndex() { return index; }
}

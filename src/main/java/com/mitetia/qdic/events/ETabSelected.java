/*
 * Event carrying a tab index; HistoryFragment stores it and handles actions only for index 2.
 */
package com.mitetia.qdic.events;

public class ETabSelected {
    private int index;

    public ETabSelected(int index) {
        this.index = index;
    }

    public int getIndex() { return index; }
}

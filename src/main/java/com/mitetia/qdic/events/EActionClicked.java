/*
 * Event holding one integer action id; HistoryFragment compares it against R.id values.
 */
package com.mitetia.qdic.events;

public class EActionClicked {
    private int id;

    public EActionClicked(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}

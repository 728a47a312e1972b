package com.mitetia.qdic.events;

import com.mitetia.qdic.core.models.History;

/**
 * Holds the given History reference as passed, without copying it.
 */
public class EHistoryAdd {
    private History item;

    public EHistoryAdd(History item) {
        this.item = item;
    }

    public History getItem() {
        return item;
    }
}

/*
 * Holds the given Favorite and returns that same reference from getItem, without copying it; null
 * is kept as passed.
 */
package com.mitetia.qdic.events;

import com.mitetia.qdic.core.models.Favorite;

public class EFavoriteRemoved {
    private Favorite item;

    public EFavoriteRemoved(Favorite item) {
        this.item = item;
    }

    public Favorite getItem() {
        return item;
    }
}

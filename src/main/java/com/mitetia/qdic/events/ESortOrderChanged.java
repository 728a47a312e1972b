package com.mitetia.qdic.events;

import com.mitetia.qdic.enums.ListSortType;

/**
 * Carries the list sort order chosen in the sort dialog.
 */
public class ESortOrderChanged {
    private ListSortType order;

    public ESortOrderChanged(ListSortType order) {
        this.order = order;
    }

    public ListSortType getOrder() {
        return order;
    }
}

/*
 * Completion callback that takes one History result and no exception argument.
 */
package com.mitetia.qdic.interfaces;

import com.mitetia.qdic.core.models.History;

public interface IHistoryTaskCompleted {
    public void onCompleted(History res);
}

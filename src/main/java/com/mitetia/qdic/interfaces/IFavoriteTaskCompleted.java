/*
 * Completion callback that takes one Favorite result and no exception argument.
 */
package com.mitetia.qdic.interfaces;

import com.mitetia.qdic.core.models.Favorite;

public interface IFavoriteTaskCompleted {
  public void onCompleted(Favorite res);
}

/*
 * Completion callback that carries both an exception and an untyped result object.
 */
package com.mitetia.qdic.interfaces;

public interface ITaskCompleted {
  public void onCompleted(Exception e, Object res);
}

/*
 * Receives the outcome of a sign-in handled by BackupClient.
 */
package com.mitetia.qdic.gdrive;

public interface ISignInListener {
  void onSuccess();
  void onFailure();
}

/*
 * Receives a reader over the restored backup file's text.
 */
package com.mitetia.qdic.gdrive;

import java.io.BufferedReader;

public interface IDataReader {
  void read(BufferedReader reader);
}

/*
 * Writes the data to back up; the written text becomes the file's content.
 */
package com.mitetia.qdic.gdrive;

import java.io.Writer;

public interface IDataWriter {
  void write(Writer writer);
}

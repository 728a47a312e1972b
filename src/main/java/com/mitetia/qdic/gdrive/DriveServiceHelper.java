package com.mitetia.qdic.gdrive;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A wrapper around {@link Drive} that abstracts the actions and can be {@link Task}ed.
 */
public class DriveServiceHelper {
  /**
   * A single thread runs all Drive calls in submission order.
   */
  private final Executor mExecutor = Executors.newSingleThreadExecutor();
  private final Drive mDriveService;

  public DriveServiceHelper(Drive driveService) {
    mDriveService = driveService;
  }

  /**
   * Create a new file and save it to Drive.
   */
  public Task<File> createFile(final String filename) {
    // "root" is Drive's alias for the top-level folder. Any thrown exception fails the Task.
    return Tasks.call(mExecutor, () -> {
      // Create a File containing any metadata changes.
      File metadata = new File()
          .setParents(Collections.singletonList("root"))
          .setMimeType("text/plain")
          .setName(filename);
      // Create a File.
      File googleFile = mDriveService.files().create(metadata).execute();
      if (googleFile == null) {
        throw new IOException("Null result when requesting file creation.");
      }
      return googleFile;
    });
  }

  /**
   * Opens the file identified by {@code fileId} and returns a {@link InputStream}
   */
  public Task<InputStream> readFile(final String fileId) {
    // The metadata request fails the Task when the id no longer exists, before the content is
    // streamed.
    return Tasks.call(mExecutor, () -> {
          // Retrieve the metadata.
          mDriveService.files().get(fileId).execute().getName();
          // Stream the file contents
          return mDriveService.files().get(fileId).executeMediaAsInputStream();
        }
    );
  }

  /**
   * Updates the file identified by {@code fileId} with the given {@code name} and {@code content}.
   */
  public Task<File> saveFile(final String fileId, final String name, final String content) {
    // Replaces the whole content as text/plain and sets the name.
    return Tasks.call(mExecutor, () -> {
      // Create a File containing any metadata changes.
      File metadata = new File().setName(name);
      // Convert content to an AbstractInputStreamContent instance.
      ByteArrayContent contentStream = ByteArrayContent.fromString("text/plain", content);
      // Update the metadata and contents.
      return mDriveService.files().update(fileId, metadata, contentStream).execute();
    });
  }

  /**
   * Returns a {@link FileList} of the files in the user's Drive that this app can see.
   */
  public Task<FileList> queryFiles() {
    // Only these fields are returned. BackupClient reads name, size and modifiedTime, so they must
    // stay listed.
    return Tasks.call(mExecutor, () ->
        mDriveService
            .files()
            .list()
            .setFields("files(id,name,size,mimeType,modifiedTime)")
            .setSpaces("drive")
            .execute());
  }

  /**
   * Returns an {@link Intent} for opening the Storage Access Framework file picker.
   */
  public Intent createFilePickerIntent() {
    // CATEGORY_OPENABLE limits the picker to documents that can be opened as streams.
    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("text/plain");
    return intent;
  }

  /**
   * Opens the file at the {@code uri} returned by a Storage Access Framework {@link Intent}
   * created by {@link #createFilePickerIntent()} using the given {@code contentResolver}.
   */
  public Task<Pair<String, String>> openFileUsingStorageAccessFramework(ContentResolver resolver,
      Uri uri) {
    return Tasks.call(mExecutor, () -> {
          // Retrieve the document's display name from its metadata.
          String name;
          // try-with-resources closes the cursor on every path.
          try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // A null or empty cursor means no metadata was found, and the Task fails.
            if (cursor != null && cursor.moveToFirst()) {
              int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
              name = cursor.getString(nameIndex);
            } else {
              throw new IOException("Empty cursor returned for file.");
            }
          }
          // Read the document's contents as a String.
          String content;
          try (InputStream is = resolver.openInputStream(uri);
               BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
              // readLine strips the line break, so it is added back.
              stringBuilder.append(line).append('\n');
            }
            content = stringBuilder.toString();
          }
          return Pair.create(name, content);
        }
    );
  }
}

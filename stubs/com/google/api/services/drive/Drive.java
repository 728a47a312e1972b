/*
 * Unlike Drive, which gives each file a generated id, ids here are file names; of the credential,
 * only its account name is used.
 */
package com.google.api.services.drive;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Drive service: the signed-in account's Drive is a local folder,
 * drive.folder (a system property; the temp folder's "drive" by default) with one folder per
 * account. A file's id is its name there.
 */
public class Drive {
    private final java.io.File mFolder;

    private Drive(String account) {
        String root = System.getProperty("drive.folder",
                new java.io.File(System.getProperty("java.io.tmpdir"), "drive").getPath());
        mFolder = new java.io.File(root, account == null ? "anonymous" : account);
    }

    public Files files() {
        return new Files();
    }

    public static class Builder {
        private final HttpRequestInitializer mInitializer;

        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer initializer) {
            mInitializer = initializer;
        }

        public Builder setApplicationName(String name) {
            return this;
        }

        public Drive build() {
            return new Drive(mInitializer instanceof GoogleAccountCredential
                    ? ((GoogleAccountCredential) mInitializer).getSelectedAccountName() : null);
        }
    }

    /** An operation on the folder, run by execute(). */
    public interface Request<T> {
        T execute() throws IOException;
    }

    public class Files {
        /**
         * Only the metadata's name is used here; its parents and mime type are dropped, unlike
         * Drive.
         */
        public Request<File> create(File metadata) {
            return () -> {
                java.io.File file = local(metadata.getName());
                file.getParentFile().mkdirs();
                file.createNewFile();
                return describe(file);
            };
        }

        public Get get(String fileId) {
            return new Get(fileId);
        }

        public Request<File> update(String fileId, File metadata, AbstractInputStreamContent content) {
            return () -> {
                java.io.File file = local(fileId);
                if (!file.exists()) throw new IOException("File not found: " + fileId);
                try (InputStream in = content.getInputStream()) {
                    java.nio.file.Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                return describe(file);
            };
        }

        public List list() {
            return new List();
        }

        public class Get implements Request<File> {
            private final String mFileId;

            Get(String fileId) {
                mFileId = fileId;
            }

            @Override
            public File execute() throws IOException {
                java.io.File file = local(mFileId);
                if (!file.exists()) throw new IOException("File not found: " + mFileId);
                return describe(file);
            }

            public InputStream executeMediaAsInputStream() throws IOException {
                return new FileInputStream(local(mFileId));
            }
        }

        public class List implements Request<FileList> {
            /**
             * Fields and spaces are ignored here, so execute lists every file in the account
             * folder.
             */
            public List setFields(String fields) {
                return this;
            }

            public List setSpaces(String spaces) {
                return this;
            }

            @Override
            public FileList execute() {
                java.util.List<File> files = new ArrayList<>();
                java.io.File[] found = mFolder.listFiles();
                if (found != null) {
                    for (java.io.File file : found) files.add(describe(file));
                }
                return new FileList().setFiles(files);
            }
        }
    }

    private java.io.File local(String name) {
        return new java.io.File(mFolder, name);
    }

    private static File describe(java.io.File file) {
        // Every file is reported here as text/plain, whatever it holds, unlike Drive, which
        // reports the stored type.
        return new File().setId(file.getName()).setName(file.getName()).setMimeType("text/plain")
                .setSize(file.length()).setModifiedTime(new DateTime(file.lastModified()));
    }
}

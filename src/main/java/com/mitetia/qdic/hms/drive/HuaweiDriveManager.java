/*
 * Works with a cloud drive for a signed-in user. init builds the credential and the Drive client
 * from a client ID and an access token, and the other network methods use that client, so init
 * must succeed first. Each network method catches its own exceptions, logs them, and returns null
 * or nothing. exit wipes the app's cache and files directories.
 */
package com.mitetia.qdic.hms.drive;

import android.content.Context;
import android.util.Log;

import com.huawei.cloud.base.auth.DriveCredential;
import com.huawei.cloud.base.http.FileContent;
import com.huawei.cloud.base.media.MediaHttpDownloader;
import com.huawei.cloud.base.media.MediaHttpDownloaderProgressListener;
import com.huawei.cloud.base.util.DateTime;
import com.huawei.cloud.base.util.StringUtils;
import com.huawei.cloud.services.drive.Drive;
import com.huawei.cloud.services.drive.model.About;
import com.huawei.cloud.services.drive.model.File;
import com.huawei.cloud.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;

public class HuaweiDriveManager {

    static final String TAG = HuaweiDriveManager.class.getSimpleName();

    /**
     * Maximum file size (20 MB) for direct upload
     */
    private static final int DIRECT_UPLOAD_MAX_SIZE = 20 * 1024 * 1024;

    /**
     * Maximum file size (20 MB) for direct download
     */
    private static final int DIRECT_DOWNLOAD_MAX_SIZE = 20 * 1024 * 1024;

    Context mContext;

    /**
     * The credential and the client are set only by init and stay null until it succeeds.
     */
    DriveCredential mCredential;

    Drive mDrive;

    public HuaweiDriveManager(Context context) {
        this.mContext = context;
    }

    /**
     * Returns 0 on success. A null or empty client ID or token returns a non-zero code and leaves
     * any earlier credential and client unchanged.
     */
    public int init(String clientId, String accessToken, DriveCredential.AccessMethod accessMethod) {
        if (StringUtils.isNullOrEmpty(clientId) || StringUtils.isNullOrEmpty(accessToken)) {
            return 900150001;
        }
        mCredential = new DriveCredential.Builder(clientId, accessMethod).build()
                .setAccessToken(accessToken);
        mDrive = new Drive.Builder(mCredential, mContext).build();
        return 0;
    }

    public DriveCredential getCredential() {
        return mCredential;
    }

    private Drive getDrive() {
        return mDrive;
    }

    /**
     * Requests every field of the account information. Any error is logged and swallowed, and null
     * is returned.
     */
    public About getAbout() {
        About about = null;
        try {
            Drive.About.Get getRequest = mDrive.about().get();
            getRequest.setFields("*");
            about = getRequest.execute();
            about.toString();
        } catch (Exception e) {
            Log.e(TAG, "getInfo error: " + e.toString());
        }
        return about;
    }

    /**
     * Lists files whose name equals the given name, with all fields. It returns a file only when
     * exactly one matches, so zero or several matches give null, as an error does. The name is
     * placed inside single quotes exactly as given.
     */
    public File getFileByName(String name) {
        File file = null;
        try {
            Drive.Files.List getRequest = mDrive.files().list()
                    .setQueryParam("fileName='" + name + "'")
                    .setFields("*");
            FileList files = getRequest.execute();
            if (files != null && files.getFiles().size() == 1)
                file = files.getFiles().get(0);
        } catch (Exception e) {
            Log.e(TAG, "getInfo error: " + e.toString());
        }
        return file;
    }


    /**
     * Uploads the local file at filePath as the content of the given metadata and stamps the
     * created time with the current time. A non-empty ID updates that existing drive file;
     * otherwise a new one is created. Returns the server's copy with all fields, or null if the
     * metadata is null or any step fails.
     */
    public File createOrUpdateFile(File file, String filePath) {

        if (file == null)
            return null;
        File getFile = null;
        try {
            java.io.File java_file = new java.io.File(filePath);
            FileContent mediaContent = new FileContent(null, java_file);
            file.setCreatedTime(new DateTime(System.currentTimeMillis()));
            if (file.getId() != null && file.getId().length() > 0) {
                Drive.Files.Update update = mDrive.files().update(file.getId(), file, mediaContent);
                update.setFields("*");
                getFile = update.execute();
            } else {
                Drive.Files.Create create = mDrive.files().create(file, mediaContent);
                create.setFields("*");
                getFile = create.execute();
            }
        } catch (Exception e) {
            Log.e(TAG, "updateFile error: " + e.toString());
        }
        return getFile;
    }

    /**
     * Uses two requests. The first fetches only the id and size, which set the byte range and
     * decide between direct and chunked download. The second streams the content into the file at
     * path. A null file does nothing, and errors are only logged.
     */
    public void downloadFile(File file, String path) {

        if (file == null) {
            return;
        }

        try {
            Drive.Files.Get call = mDrive.files().get(file.getId());
            call.setFields("id,size");
            File file1 = call.execute();

            long fileSize = file1.getSize();
            Drive.Files.Get getFileRequest = mDrive.files().get(file.getId());
            getFileRequest.setForm("media");
            MediaHttpDownloader downloader = getFileRequest.getMediaHttpDownloader();
            // For example, a 5 MB file of 5242880 bytes requests the range 0 to 5242879, and
            // direct download is on because that size is below 20971520.
            downloader.setContentRange(0, fileSize - 1).setDirectDownloadEnabled(
                    fileSize < DIRECT_DOWNLOAD_MAX_SIZE);
            downloader.setProgressListener(new MediaHttpDownloaderProgressListener() {
                @Override
                public void progressChanged(MediaHttpDownloader downloader) throws IOException {
                    // Download progress.
                    double progress = downloader.getProgress();
                }
            });

            java.io.File fOut = new java.io.File(path);
            // try-with-resources closes the stream whether or not the download throws. Because the
            // file is created when the stream opens, a failure can leave a partial file at path.
            try (FileOutputStream out = new FileOutputStream(fOut)) {
                getFileRequest.executeContentAndDownloadTo(out);
            }
        } catch (Exception e) {
            Log.e(TAG, "executeFilesGet exception: " + e.toString());
        }
        return;
    }

    /**
     * Deletes everything under the context's cache and files directories, including the
     * directories themselves.
     */
    public void exit(Context context) {
        deleteLocalFile(context.getCacheDir());
        deleteLocalFile(context.getFilesDir());
    }

    /**
     * Null or missing paths are skipped. Directories are emptied depth-first through listFiles,
     * which returns null when the listing fails, and each file or directory is then deleted.
     */
    private static void deleteLocalFile(java.io.File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            java.io.File[] fileList = file.listFiles();
            if (fileList != null) {
                for (java.io.File tempFile : fileList) {
                    deleteLocalFile(tempFile);
                }
            }
        }
        // Runs after the children are removed, so a directory is already empty when it is deleted.
        // The result of delete is not checked.
        file.delete();
    }
}

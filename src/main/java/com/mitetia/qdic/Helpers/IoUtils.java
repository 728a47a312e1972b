package com.mitetia.qdic.Helpers;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import com.mitetia.qdic.interfaces.ITaskCompleted;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {
    public enum StorageType {Internal, External}

    private static final String TAG = "IO_UTILS";
    private static Object lock = new Object();

    /**
     * Returns the free space in bytes
     */
    public static long getFreeSpace(StorageType storageType) {
        File path = storageType == StorageType.Internal ?
                Environment.getDataDirectory() : Environment.getExternalStorageDirectory();
        if (path == null) return 0;
        StatFs stats = new StatFs(path.getPath());
        long ret = 0;
        try {
            ret = stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
        } catch (Exception ex) {
            Log.e(TAG, ex.getStackTrace().toString());
        }
        return ret;
    }

    /**
     * Returns the full path for a file present in raw in resources.
     */
    public static String getResourcePath(Context context, String resourceFileName) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + resourceFileName).toString();
    }

    /**
     * Copy a raw resource from resources folder to a file, on a background thread.
     *
     * @param context          - Context in current state
     * @param resourceFileId   - The identifier of the resource
     * @param destinationPath  - Full filename of the destination file.
     * @param completedHandler - Param is error if there's any, otherwise null
     */
    public static void copyResource(final Context context, final int resourceFileId, final String destinationPath,
                                    final /*@Nullable*/ ITaskCompleted completedHandler) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                final Exception copyError = copyResourceSync(context, resourceFileId, destinationPath);

                if (null != completedHandler) {
                    Handler handler = new Handler(context.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            completedHandler.onCompleted(copyError, null);
                        }
                    });
                }
            }
        });
        t.start();
    }

    public static Exception copyResourceSync(final Context context, final int resourceFileId,
                                             final String destinationPath) {
        Exception exception = null;
        try (InputStream in = context.getResources().openRawResource(resourceFileId);
             OutputStream out = new FileOutputStream(destinationPath)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf, 0, buf.length)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (IOException ex) {
            Log.e(TAG, ex.getStackTrace().toString());
            exception = ex;
        }
        return exception;
    }
}

/*
 * Backs up and restores text data as a single named file in the user's Google Drive. signIn opens
 * the Google sign-in screen, and the host activity must pass its activity result to
 * handleSignInResult, which builds the Drive helper. After that, checkExistingFiles finds the
 * backup file by name and remembers it. backupData creates that file if needed and overwrites it
 * from an IDataWriter, and restoreData feeds its contents to an IDataReader. Backup and restore
 * run on new threads, so their callbacks run off the main thread.
 */
package com.mitetia.qdic.gdrive;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.mitetia.qdic.interfaces.ITaskCompleted;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackupClient {
  private static final String TAG = "G_DRIVE_CLIENT";
  /**
   * Compared in handleSignInResult against the request code of results the activity forwards.
   */
  private static final int REQUEST_CODE_SIGN_IN = 0;

  private final Executor mExecutor = Executors.newSingleThreadExecutor();

  private Activity mContext;
  private String mFilename;
  /**
   * Set by checkExistingFiles or by backupData. Null means no known backup.
   */
  private File mBackupFile;
  private ISignInListener mSignInListener;

  private boolean isConnected;
  /**
   * Null until sign-in succeeds. While it is null, checkExistingFiles does nothing and backup
   * fails through its callback.
   */
  private DriveServiceHelper mDriveServiceHelper;

  public BackupClient(Activity context, String filename) {
    this.mContext = context;
    this.mFilename = filename;
  }

  public void signIn() {
    Log.i(TAG, "Start sign in");
    // Requests the account email and the DRIVE_FILE scope. That scope limits Drive access to files
    // this app created or opened.
    GoogleSignInOptions signInOptions =
        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(new Scope(Scopes.DRIVE_FILE))
            .build();
    GoogleSignInClient client = GoogleSignIn.getClient(mContext, signInOptions);

    // The result arrives in the activity's onActivityResult, not here.
    mContext.startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
  }

  /**
   * Results with other request codes are ignored, so the activity may forward all of its results.
   */
  public void handleSignInResult(int requestCode, int resultCode, Intent resultData) {
    if (requestCode == REQUEST_CODE_SIGN_IN) {
      // A cancelled or data-less result, or a failed account lookup, reports onFailure.
      if (resultCode == Activity.RESULT_OK && resultData != null) {
        GoogleSignIn.getSignedInAccountFromIntent(resultData)
            .addOnSuccessListener(googleAccount -> {
              Log.d(TAG, "Signed in as " + googleAccount.getEmail());
              // Use the authenticated account to sign in to the Drive service.
              GoogleAccountCredential credential =
                  GoogleAccountCredential.usingOAuth2(
                      mContext, Collections.singleton(Scopes.DRIVE_FILE));
              // Binds the credential to the signed-in account so Drive requests are authorized for
              // the DRIVE_FILE scope.
              credential.setSelectedAccount(googleAccount.getAccount());
              Drive googleDriveService =
                  new Drive.Builder(
                      AndroidHttp.newCompatibleTransport(),
                          new GsonFactory(),
                      credential)
                          .setApplicationName("Drive API Migration")
                          .build();
              // The DriveServiceHelper encapsulates all REST API and SAF functionality.
              mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
              if (mSignInListener != null) mSignInListener.onSuccess();
            })
            .addOnFailureListener(exception -> {
              Log.e(TAG, "Unable to sign in.", exception);
              if (mSignInListener != null) mSignInListener.onFailure();
            });
      }
      else if (mSignInListener != null) {
        mSignInListener.onFailure();
      }
    }
  }

  /**
   * Without sign-in this returns at once and never calls the callback. Otherwise the callback gets
   * a formatted date, or null if no non-empty match exists, or the failure.
   */
  public void checkExistingFiles(final ITaskCompleted callback) {
    if (mDriveServiceHelper == null) return;
    mDriveServiceHelper.queryFiles()
        .addOnSuccessListener(result -> {
          String modifyDate = null;
          for (File file : result.getFiles()) {
            // The name must equal mFilename exactly. Null entries are skipped.
            if (file == null || !file.getName().equals(mFilename)) continue;
            if (file.getSize() > 0) {
              // The pattern gives day, short month and year, then a line break and a 12-hour time
              // with an AM/PM marker, in the default locale. A matching but empty file leaves
              // mBackupFile as it was.
              modifyDate = new SimpleDateFormat("dd MMM yyyy \nhh:mm:ss aa")
                  .format(file.getModifiedTime().getValue());
              mBackupFile = file; // found backup file
            }
            // the first file with the backup name ends the search, even if it is empty
            break;
          }
          // A null second argument tells the caller that no usable backup exists.
          if (callback != null) callback.onCompleted(null, modifyDate);
        })
        .addOnFailureListener(new OnFailureListener() {
          @Override
          public void onFailure(Exception e) {
            if (callback != null) callback.onCompleted(e, null);
          }
        });
  }

  public void backupData(IDataWriter dataWriter, ITaskCompleted callback) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          if (mBackupFile == null) {
            // Tasks.await blocks until the Drive call ends and must not run on the main thread,
            // hence the new thread. Without sign-in, mDriveServiceHelper is null and the exception
            // reaches the callback.
            mBackupFile = Tasks.await(mDriveServiceHelper.createFile(mFilename));
          }
          StringWriter sw = new StringWriter();
          // The whole backup is built in memory as one string before upload.
          dataWriter.write(sw);
          sw.close();

          // The returned File replaces mBackupFile, so later restores use the updated entry.
          mBackupFile = Tasks.await(mDriveServiceHelper.saveFile(mBackupFile.getId(), mFilename, sw.toString()));
          if (callback != null) callback.onCompleted(null, mBackupFile);
        }
        catch (Exception e) {
          if (callback != null) callback.onCompleted(e, null);
        }
      }
    }).start();
  }

  public void restoreData(IDataReader dataReader, ITaskCompleted callback) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          if (mBackupFile == null) {
            // Restore fails here unless checkExistingFiles found a file or backupData created one.
            if (callback != null) callback.onCompleted(new Exception("Invalid backup file"), null);
            return;
          }
          InputStream inputStream = Tasks.await(mDriveServiceHelper.readFile(mBackupFile.getId()));
          // try-with-resources closes the readers, and the Drive stream under them, even if read
          // throws.
          try (InputStreamReader sr = new InputStreamReader(inputStream);
               BufferedReader br = new BufferedReader(sr)) {
            dataReader.read(br);
          }
          if (callback != null) callback.onCompleted(null, true);
        }
        catch (Exception e) {
          if (callback != null) callback.onCompleted(e, null);
        }
      }
    }).start();
  }


  public boolean isConnected() {
    return isConnected;
  }

  /**
   * True once a matching non-empty file is found or a backup has been written.
   */
  public boolean hasBackup() {
    return mBackupFile != null;
  }

  /**
   * With no listener, sign-in results go unreported.
   */
  public void setSignInListener(ISignInListener listener) {
    this.mSignInListener = listener;
  }

}

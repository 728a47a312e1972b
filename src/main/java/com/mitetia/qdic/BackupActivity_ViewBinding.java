/*
 * Wires the backup screen's views into the activity's fields and routes three button clicks to its
 * handlers, then undoes all of it in unbind. The constructor looks up each view by id under the
 * given root and fails with an exception if one is missing or has the wrong type. It keeps each
 * clicked view so that unbind can detach its listener. unbind may run only once; a second call
 * throws.
 */
package com.mitetia.qdic;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BackupActivity_ViewBinding implements Unbinder {
  private BackupActivity target;

  /**
   * Kept only so unbind can remove the click listener; the same view is also stored in the
   * activity field.
   */
  private View backupClickView;

  private View restoreClickView;

  /**
   * The connect button has no activity field, so this reference is the only way unbind can reach
   * it.
   */
  private View connectClickView;

  public BackupActivity_ViewBinding(BackupActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public BackupActivity_ViewBinding(final BackupActivity target, View source) {
    this.target = target;

    View view;
    target.mGDriveErrorContainer = Utils.findRequiredViewAsType(source, R.id.activity_backup_grive_error, "field 'mGDriveErrorContainer'", LinearLayout.class);
    target.mGDriveMessage = Utils.findRequiredViewAsType(source, R.id.activity_backup_grive_message, "field 'mGDriveMessage'", TextView.class);
    target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.activity_backup_progress_container, "field 'mProgressContainer'", LinearLayout.class);
    target.mProgressMessage = Utils.findRequiredViewAsType(source, R.id.activity_backup_progress_message, "field 'mProgressMessage'", TextView.class);
    target.mMainContents = Utils.findRequiredViewAsType(source, R.id.activity_backup_main, "field 'mMainContents'", LinearLayout.class);
    target.mContentIcon = Utils.findRequiredViewAsType(source, R.id.activity_backup_main_icon, "field 'mContentIcon'", ImageView.class);
    target.mContentMessage = Utils.findRequiredViewAsType(source, R.id.activity_backup_main_message, "field 'mContentMessage'", TextView.class);
    target.mContentProgress = Utils.findRequiredViewAsType(source, R.id.activity_backup_main_progress, "field 'mContentProgress'", ProgressBar.class);
    target.mContentButtons = Utils.findRequiredViewAsType(source, R.id.activity_backup_main_buttons, "field 'mContentButtons'", LinearLayout.class);
    // The description string names both the field and the method, and it appears in the exception
    // message if the view is missing.
    view = Utils.findRequiredView(source, R.id.activity_backup_main_backup, "field 'mContentBackup' and method 'onBackupClick'");
    target.mContentBackup = Utils.castView(view, R.id.activity_backup_main_backup, "field 'mContentBackup'", Button.class);
    backupClickView = view;
    // The debouncing listener drops clicks that arrive before the main thread has handled the
    // previous one, so a quick double tap calls onBackupClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackupClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_backup_main_restore, "field 'mContentRestore' and method 'onRestoreClick'");
    target.mContentRestore = Utils.castView(view, R.id.activity_backup_main_restore, "field 'mContentRestore'", Button.class);
    restoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRestoreClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_backup_grive_connect, "method 'onConnectClick'");
    connectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConnectClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BackupActivity target = this.target;
    // Because target is cleared right below, a second unbind fails here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGDriveErrorContainer = null;
    target.mGDriveMessage = null;
    target.mProgressContainer = null;
    target.mProgressMessage = null;
    target.mMainContents = null;
    target.mContentIcon = null;
    target.mContentMessage = null;
    target.mContentProgress = null;
    target.mContentButtons = null;
    target.mContentBackup = null;
    target.mContentRestore = null;

    // The listeners are removed so the views no longer hold the activity through the anonymous
    // listeners.
    backupClickView.setOnClickListener(null);
    backupClickView = null;
    restoreClickView.setOnClickListener(null);
    restoreClickView = null;
    connectClickView.setOnClickListener(null);
    connectClickView = null;
  }
}

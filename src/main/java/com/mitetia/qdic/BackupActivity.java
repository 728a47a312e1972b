/*
 * Lets the user sign in to Drive through BackupClient, then shows when the last backup was made
 * and offers backup and restore. BackupClient reports sign-in through onSuccess and onFailure;
 * after onSuccess the activity asks it for the existing backup. Backup hands BackupClient a writer
 * callback that dumps favorites and history, then refreshes the last-backup message. Restore hands
 * it a reader callback that adds each line back to the stores, then posts sticky update events for
 * the list tabs.
 */
package com.mitetia.qdic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitetia.qdic.core.database.TRealmFavorite;
import com.mitetia.qdic.core.database.TRealmHistory;
import com.mitetia.qdic.core.models.Favorite;
import com.mitetia.qdic.core.models.History;
import com.mitetia.qdic.events.EFavoritesUpdated;
import com.mitetia.qdic.events.EHistoryUpdated;
import com.mitetia.qdic.gdrive.BackupClient;
import com.mitetia.qdic.gdrive.ISignInListener;
import com.mitetia.qdic.interfaces.ITaskCompleted;

import io.realm.Realm;
import io.realm.Sort;

import java.io.IOException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Backs favorites and history up to the user's Drive and restores them. The backup is one text
 * file in the form of backup.bin: favorites, a "####" line, then history; each line holds the
 * word, its expanded flag and its date in milliseconds, separated by tabs.
 */
public class BackupActivity extends BaseActivity implements ISignInListener {
    /**
     * Name of the Drive file that BackupClient reads and writes; unlike the separator it is
     * package-visible.
     */
    static final String BACKUP_FILE = "qdic_backup.txt";
    /**
     * Written as a line of its own between the two sections; on restore, a line equal to it sends
     * every following line into history.
     */
    private static final String SEPARATOR = "####";

    @BindView(R.id.activity_backup_grive_error)
    LinearLayout mGDriveErrorContainer;
    @BindView(R.id.activity_backup_grive_message)
    TextView mGDriveMessage;
    @BindView(R.id.activity_backup_progress_container)
    LinearLayout mProgressContainer;
    @BindView(R.id.activity_backup_progress_message)
    TextView mProgressMessage;
    @BindView(R.id.activity_backup_main)
    LinearLayout mMainContents;
    @BindView(R.id.activity_backup_main_icon)
    ImageView mContentIcon;
    @BindView(R.id.activity_backup_main_message)
    TextView mContentMessage;
    @BindView(R.id.activity_backup_main_progress)
    ProgressBar mContentProgress;
    @BindView(R.id.activity_backup_main_buttons)
    LinearLayout mContentButtons;
    @BindView(R.id.activity_backup_main_backup)
    Button mContentBackup;
    @BindView(R.id.activity_backup_main_restore)
    Button mContentRestore;

    /**
     * Created in onCreate with this activity as its sign-in listener, so onSuccess and onFailure
     * below are called from it.
     */
    private BackupClient mBackupClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mBackupClient = new BackupClient(this, BACKUP_FILE);
        mBackupClient.setSignInListener(this);
    }

    @OnClick(R.id.activity_backup_grive_connect)
    public void onConnectClick(View view) {
        // Starts sign-in; the outcome comes back through onActivityResult.
        mBackupClient.signIn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes on with its request code, which lets BackupClient see the
        // sign-in outcome.
        mBackupClient.handleSignInResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess() {
        // Sign-in worked: the error panel gives way to the main contents, and the last backup is
        // looked up at once.
        mGDriveErrorContainer.setVisibility(View.GONE);
        mMainContents.setVisibility(View.VISIBLE);
        checkExistingFiles();
    }

    @Override
    public void onFailure() {
        // The error panel stays up with the connect message, so the user can press connect again.
        mGDriveMessage.setText(getString(R.string.backup_error, getString(R.string.backup_connect_message)));
    }

    private void checkExistingFiles() {
        showProgress(true);
        mBackupClient.checkExistingFiles(new ITaskCompleted() {
            @Override
            public void onCompleted(Exception error, Object lastBackup) {
                // Progress is hidden before any branch, so an error, no backup and a found backup
                // all end with the main contents shown.
                showProgress(false);
                if (error != null) {
                    showError(error);
                } else if (lastBackup == null) {
                    mContentMessage.setText(R.string.backup_none);
                } else {
                    mContentMessage.setText(getString(R.string.backup_last, lastBackup));
                }
            }
        });
    }

    @OnClick(R.id.activity_backup_main_backup)
    public void onBackupClick(View view) {
        showProgress(true);
        // The writer lambda opens its own Realm, because Realm instances belong to the thread that
        // opened them, and closes it in finally whatever happens.
        mBackupClient.backupData(writer -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                TRealmFavorite favorites = new TRealmFavorite(realm);
                // Both sections go out oldest first, and restore reads them back line by line, so
                // rows are added again in the order they were made.
                for (Favorite item : favorites.getAllByDate(realm, Sort.ASCENDING)) {
                    writer.write(line(item.getGroup(), item.isExpanded(), item.getCreatedAt()));
                }
                writer.write(SEPARATOR + "\n");
                TRealmHistory history = new TRealmHistory(realm);
                for (History item : history.getAllByDate(realm, Sort.ASCENDING)) {
                    writer.write(line(item.getGroup(), item.isExpanded(), item.getCreatedAt()));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } finally {
                realm.close();
            }
        }, (error, file) -> runOnUiThread(() -> {
            if (error != null) {
                showProgress(false);
                showError(error);
            } else {
                // On success progress stays shown: checkExistingFiles hides it once it has fetched
                // the new backup's time.
                checkExistingFiles();
            }
        }));
    }

    @OnClick(R.id.activity_backup_main_restore)
    public void onRestoreClick(View view) {
        showProgress(true);
        mBackupClient.restoreData(reader -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                TRealmFavorite favorites = new TRealmFavorite(realm);
                TRealmHistory history = new TRealmHistory(realm);
                boolean inHistory = false;
                // readLine strips the line ending, so a line such as "apple\ttrue\t1000" splits
                // into apple, true and 1000.
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (line.equals(SEPARATOR)) {
                        inHistory = true;
                        continue;
                    }
                    String[] fields = line.split("\t");
                    // parseBoolean gives true only for "true" in any case; anything else restores
                    // the row collapsed.
                    boolean expanded = Boolean.parseBoolean(fields[1]);
                    Date createdAt = new Date(Long.parseLong(fields[2]));
                    if (inHistory) {
                        history.addSync(fields[0], expanded, createdAt);
                    } else {
                        favorites.addSync(fields[0], expanded, createdAt);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } finally {
                realm.close();
            }
        }, (error, result) -> runOnUiThread(() -> {
            showProgress(false);
            if (error != null) {
                showError(error);
            } else {
                mContentMessage.setText(R.string.backup_restored);
                // Sticky, so lists stopped behind this screen still get the events when they
                // register again; FavoritesFragment then drops its adapter and reloads in onStart.
                EventBus.getDefault().postSticky(new EFavoritesUpdated());
                EventBus.getDefault().postSticky(new EHistoryUpdated());
            }
        }));
    }

    private static String line(String text, boolean expanded, Date createdAt) {
        // Example: word apple, expanded true, a date 1000 ms after the epoch gives
        // "apple\ttrue\t1000\n".
        return text + "\t" + expanded + "\t" + createdAt.getTime() + "\n";
    }

    private void showProgress(boolean working) {
        // Progress and main contents are always shown one at a time.
        mProgressContainer.setVisibility(working ? View.VISIBLE : View.GONE);
        mMainContents.setVisibility(working ? View.GONE : View.VISIBLE);
    }

    private void showError(Exception error) {
        mContentMessage.setText(getString(R.string.backup_error, error.getMessage()));
    }
}

/*
 * Drives the backup screen on the Robolectric host with Realm data and the shared EventBus. Each
 * test gets a fresh activity and temporary folder from setUp. signIn must run before the backup
 * and restore buttons are used, because their layout shows only after a successful sign-in.
 * clickAndWait then clicks a button, waits for the message that ends its work and checks that
 * progress is hidden. A separate test reads a picked document through the storage access framework
 * helper without signing in.
 */
package com.mitetia.qdic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.google.android.gms.tasks.Task;
import com.mitetia.qdic.core.database.TRealmFavorite;
import com.mitetia.qdic.core.database.TRealmHistory;
import com.mitetia.qdic.gdrive.DriveServiceHelper;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {
    /**
     * A new folder for each test, so no backup file carries over from one test's backup to
     * another's restore; restoreWithoutABackupShowsItsError depends on it starting empty.
     */
    @Rule
    public TemporaryFolder drive = new TemporaryFolder();

    private BackupActivity activity;
    private TextView message;

    @Before
    public void setUp() {
        // Set before TestHost.setUp and the activity build, so any code that reads the property
        // while these run finds this test's folder.
        System.setProperty("drive.folder", drive.getRoot().getPath());
        TestHost.setUp();
        activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        message = activity.findViewById(R.id.activity_backup_main_message);
    }

    @Test
    public void aPickedDocumentIsReadWithItsLines() {
        Uri uri = Uri.parse("content://documents/backup.txt");
        ContentResolver resolver = activity.getContentResolver();
        // Three lines with a trailing newline; the result must match this text exactly, newlines
        // included.
        shadowOf(resolver).registerInputStream(uri, new ByteArrayInputStream("book\n####\nlion\n".getBytes()));
        // The cursor answers the display-name lookup: moveToFirst succeeds, every column name maps
        // to index 0, and that column reads "backup.txt", which becomes the pair's first element.
        shadowOf(resolver).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String columnName) {
                return 0;
            }

            @Override
            public String getString(int columnIndex) {
                return "backup.txt";
            }

            @Override
            public void close() {
            }
        });
        Task<Pair<String, String>> opened = new DriveServiceHelper(null).openFileUsingStorageAccessFramework(resolver, uri);
        // The helper returns a Task, so the test polls until it completes before reading its
        // result.
        TestHost.waitFor(opened::isComplete);
        assertEquals("backup.txt", opened.getResult().first);
        assertEquals("book\n####\nlion\n", opened.getResult().second);
    }

    /** Connects, and delivers the sign-in result as the host's sign-in screen would. */
    private void signIn() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_backup_grive_error).getVisibility());
        TestHost.click(activity.findViewById(R.id.activity_backup_grive_connect));
        // The connect click started an activity for a result; answering it with RESULT_OK and an
        // account name extra completes sign-in.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        Intent result = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "reader@example.com");
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, result);
        // Connecting ends with a status message, for example the no-backup text the first backup
        // test expects right after sign-in.
        TestHost.waitFor(() -> message.getText().length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_backup_main).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_backup_grive_error).getVisibility());
    }

    /** Clicks a button and waits for the message that ends its work. */
    private void clickAndWait(int button) {
        // Cleared first, so the wait below ends on this click's message and not on one left by
        // sign-in or an earlier click.
        message.setText("");
        TestHost.click(activity.findViewById(button));
        TestHost.waitFor(() -> message.getText().length() > 0);
        // Hidden progress shows that the work finished, and not only that a message was set
        // partway through.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_backup_progress_container).getVisibility());
    }

    @Test
    public void backsUpClearsAndRestoresFavoritesAndHistory() {
        Realm realm = Realm.getDefaultInstance();
        TRealmFavorite favorites = new TRealmFavorite(realm);
        TRealmHistory history = new TRealmHistory(realm);
        // The entries differ in expanded flag and date so the restore is checked field by field:
        // book is expanded at 1000 ms, lion is collapsed at 2000 ms, and eat in history is
        // expanded at 3000 ms.
        favorites.addSync("book", true, new Date(1000));
        favorites.addSync("lion", false, new Date(2000));
        history.addSync("eat", true, new Date(3000));

        signIn();
        assertEquals(activity.getString(R.string.backup_none), message.getText().toString());
        clickAndWait(R.id.activity_backup_main_backup);
        assertTrue(message.getText().toString().startsWith("Last backup:"));

        // Both tables are emptied, so every entry found after the restore came from the backup
        // file.
        favorites.removeAll();
        history.removeAll();
        clickAndWait(R.id.activity_backup_main_restore);
        assertEquals(activity.getString(R.string.backup_restored), message.getText().toString());

        assertTrue(favorites.getOne("book").isExpanded());
        assertEquals(new Date(1000), favorites.getOne("book").getCreatedAt());
        assertFalse(favorites.getOne("lion").isExpanded());
        assertTrue(history.getOne("eat").isExpanded());
        assertEquals(new Date(3000), history.getOne("eat").getCreatedAt());
    }

    @Test
    public void restoredEntriesShowInTheMainScreensTabsOnReturn() throws ReflectiveOperationException {
        // Earlier tests' main screens are never stopped and would take the restore's sticky events
        // from the shared bus: this test starts on a new one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // Clearing the static field makes the next EventBus.getDefault call build a new bus, so
        // only screens created from here on subscribe.
        bus.setAccessible(true);
        bus.set(null, null);
        Realm realm = Realm.getDefaultInstance();
        new TRealmFavorite(realm).addSync("book");
        new TRealmHistory(realm).addSync("eat");
        signIn();
        clickAndWait(R.id.activity_backup_main_backup);
        new TRealmFavorite(realm).removeAll();
        new TRealmHistory(realm).removeAll();

        // Built after the backup and the clear, so both tabs start on their empty messages.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // past the billing library's connection retries, each of which reloads the lists
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        View favoritesEmpty = main.get().findViewById(R.id.fragment_favorites_empty_message);
        View historyEmpty = main.get().findViewById(R.id.fragment_history_empty_message);
        assertEquals(View.VISIBLE, favoritesEmpty.getVisibility());
        assertEquals(View.VISIBLE, historyEmpty.getVisibility());

        // The main screen is stopped before the restore and restarted after it, so the restored
        // entries must reach its tabs while it is in the background.
        main.pause().stop();
        clickAndWait(R.id.activity_backup_main_restore);
        main.restart().resume();
        // Polled, because the lists reload asynchronously after the restart.
        TestHost.waitFor(() -> favoritesEmpty.getVisibility() == View.GONE && historyEmpty.getVisibility() == View.GONE);
    }

    @Test
    public void restoreWithoutABackupShowsItsError() {
        signIn();
        clickAndWait(R.id.activity_backup_main_restore);
        // The folder starts empty, so the restore finds no backup and reports this error.
        assertEquals("Something went wrong: Invalid backup file", message.getText().toString());
    }

    @Test
    public void aCancelledSignInKeepsTheConnectButton() {
        TestHost.click(activity.findViewById(R.id.activity_backup_grive_connect));
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with no data leaves the connect panel visible and the main panel
        // hidden.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_backup_grive_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_backup_main).getVisibility());
    }
}

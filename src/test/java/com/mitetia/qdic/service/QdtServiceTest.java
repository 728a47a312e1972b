/*
 * Tests QdtService, which watches the clipboard, translates a copied single word into history and
 * shows it in notification id 1, along with MainActivity's handling of shared and process-text
 * intents. startService creates and starts the service, and copy sets the primary clip and runs
 * the main looper so the service's clip listener sees it. Translation only happens while the
 * stored translation-service setting is on, and copies flagged as internal are skipped once.
 * Tapping the notification opens MainActivity with the word in the translate field.
 */
package com.mitetia.qdic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mitetia.qdic.App;
import com.mitetia.qdic.Helpers.Utils;
import com.mitetia.qdic.MainActivity;
import com.mitetia.qdic.R;
import com.mitetia.qdic.TestHost;
import com.mitetia.qdic.core.database.TRealmHistory;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QdtServiceTest {
    private final App app = App.getInstance();
    private ClipboardManager clipboard;
    private NotificationManager notifications;
    private TRealmHistory history;

    @Before
    public void setUp() {
        TestHost.setUp();
        history = new TRealmHistory(Realm.getDefaultInstance());
        clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void startService() {
        // Created, then started with flags 0 and start id 1.
        Robolectric.buildService(QdtService.class).create().startCommand(0, 1);
    }

    /** Another app copies a text. */
    private void copy(String text) {
        // Another app's copy: a plain-text clip with an empty label.
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        return shadowOf(notifications).getNotification(1);
    }

    @Test
    public void aCopiedWordIsTranslatedIntoHistoryAndANotification() {
        // Off by default from SDK 29 on: turned on through the stored setting
        app.getConfig().getMainPref().setTranslationService(true);
        startService();
        // Before any copy, the notification shows the channel description as its text.
        assertEquals(app.getString(R.string.notification_channel_description), shadowOf(notification()).getContentText());

        copy("lion");
        TestHost.waitFor(() -> history.exists("lion"));
        // The title shows the word capitalized and the text shows its translation.
        assertEquals("Lion", shadowOf(notification()).getContentTitle());
        assertEquals("أسد", shadowOf(notification()).getContentText());

        // The notification's intent opens MainActivity, which puts the word into the translate
        // field.
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        TestHost.waitFor(() -> "Lion".equals(((EditText) activity.findViewById(R.id.fragment_translate_text)).getText().toString()));

        // After 31 seconds of looper time the notification has gone back to its idle text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(app.getString(R.string.notification_channel_description), shadowOf(notification()).getContentText());
    }

    @Test
    public void phrasesNumbersUnknownWordsAndInternalCopiesAreSkipped() {
        app.getConfig().getMainPref().setTranslationService(true);
        startService();
        // Three copies that must be skipped: a phrase with a space, digits with a dash, and a word
        // that is not translated.
        copy("big lion");
        copy("12-34");
        copy("the");
        // The flag is set before the app's own copy; the service takes that clip as internal,
        // skips it and clears the flag.
        app.getConfig().setInternalCopy(true);
        Utils.copyToClipboard(app, "eat", "Copied");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.getConfig().isInternalCopy());
        assertFalse(history.exists("lion"));
        assertFalse(history.exists("the"));
        assertFalse(history.exists("eat"));

        // The same word copied again by another app is translated, so the internal flag skips one
        // clip only.
        copy("eat");
        TestHost.waitFor(() -> history.exists("eat"));
    }

    @Test
    public void nothingIsTranslatedWhileTheServiceIsOff() {
        // The setting is never turned on here, so the running service ignores the copy.
        startService();
        copy("lion");
        assertFalse(history.exists("lion"));
    }

    @Test
    public void sharedAndProcessedTextOpensInTheTranslateTab() {
        // Marked as not the first run before either activity is built.
        app.getConfig().setFirstRun(false);
        // The shared text is trimmed of its spaces into the field, and sharing writes no history.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, " lion ");
        MainActivity shared = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        TestHost.waitFor(() -> "lion".equals(((EditText) shared.findViewById(R.id.fragment_translate_text)).getText().toString()));
        assertFalse(history.exists("lion"));

        // Processed text, unlike shared text, is translated and written to history.
        Intent process = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, "eat");
        MainActivity processed = Robolectric.buildActivity(MainActivity.class, process).setup().get();
        TestHost.waitFor(() -> history.exists("eat"));
        assertEquals("eat", ((EditText) processed.findViewById(R.id.fragment_translate_text)).getText().toString());
    }
}

/*
 * Checks the database lifecycle: copying the bundled dictionary on a first run and reopening it on
 * a later start. It also covers failing on low storage or on a blocked copy, importing a
 * backup.bin file, and carrying favorites and history across a schema version change. Each case
 * goes through TestHost and the App-owned TRealm, as the app's own start does.
 */
package com.mitetia.qdic.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitetia.qdic.App;
import com.mitetia.qdic.TestHost;
import com.mitetia.qdic.config.TConfiguration;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TRealmTest {
    private final App app = App.getInstance();

    @Test
    public void setupCopiesTheDictionaryAndALaterStartOpensIt() {
        TestHost.setUp();
        // The copied dictionary lands in the app's files directory as qdic.realm.
        assertTrue(new File(app.getFilesDir(), "qdic.realm").exists());

        TRealm later = new TRealm(app);
        // A second TRealm opens the existing file with initialize(); no setup callback is needed.
        later.initialize();
        assertTrue(later.isReady());
        assertEquals("كتاب", new TRealmTranslate(later.getRealmInstance()).getFirstTranslation("book"));
    }

    @Test
    public void withoutFreeSpaceSetupFails() {
        Exception[] error = {null};
        // This test registers no free space, so setup refuses.
        app.getDB().setup((e, result) -> error[0] = e);
        // Asserted straight away, because the low-storage failure is reported before setup
        // returns.
        assertEquals("Insufficient storage", error[0].getMessage());
        assertFalse(app.getDB().isReady());
        assertNull(app.getDB().getRealmInstance());
    }

    @Test
    public void aFailedCopyIsReportedAndOpensNothing() {
        TestHost.registerFreeSpace();
        // the copy cannot write where the database goes
        assertTrue(new File(app.getFilesDir(), "qdic.realm").mkdirs());
        Exception[] error = {null};
        app.getDB().setup((e, result) -> error[0] = e);
        // This error arrives later, on the main looper, so the test waits for it.
        TestHost.waitFor(() -> error[0] != null);
        assertFalse(app.getDB().isReady());
    }

    @Test
    public void backupBinIsImportedOnce() throws Exception {
        TestHost.setUp();
        File backup = new File(app.getFilesDir(), "backup.bin");
        // Lines before the #### marker go to favorites, and lines after it go to history.
        Files.write(backup.toPath(), "book\nlion\n####\nwrite\n".getBytes());

        TRealm db = new TRealm(app);
        db.initialize();
        Realm realm = db.getRealmInstance();
        assertTrue(new TRealmFavorite(realm).exists("book"));
        assertTrue(new TRealmFavorite(realm).exists("lion"));
        assertFalse(new TRealmFavorite(realm).exists("write"));
        assertTrue(new TRealmHistory(realm).exists("write"));
        // The file is deleted after the import, so a later start does not import it again.
        assertFalse(backup.exists());
    }

    @Test
    public void aRaisedDatabaseVersionCarriesFavoritesAndHistoryOver() {
        Realm realm = TestHost.setUp().getRealmInstance();
        new TRealmFavorite(realm).addSync("book", true, new Date(1000));
        new TRealmHistory(realm).addSync("eat");
        // The installed file was written by version 0 of the schema; the app ships version 1.
        app.getConfig().setDbVersion(0);

        // The next start, as App runs it
        ReflectionHelpers.setField(app, "mConfig", new TConfiguration(app));
        // Together with the fresh TConfiguration, clearing mRealm by reflection makes App start
        // over as on a new launch and read the stored version 0.
        ReflectionHelpers.setField(app, "mRealm", null);
        assertTrue(app.getConfig().isDbMigrationRequired());
        app.initializeDatabase(app);
        // The old file is set aside as qdic.old while a new dictionary is copied in.
        assertTrue(new File(app.getFilesDir(), "qdic.old").exists());
        TestHost.setUp();

        realm = app.getDB().getRealmInstance();
        assertTrue(new TRealmFavorite(realm).getOne("book").isExpanded());
        assertEquals(new Date(1000), new TRealmFavorite(realm).getOne("book").getCreatedAt());
        assertTrue(new TRealmHistory(realm).exists("eat"));
        // Once the carry-over is done, qdic.old is removed and the stored version is 1.
        assertFalse(new File(app.getFilesDir(), "qdic.old").exists());
        assertEquals(1, app.getConfig().getDbVersion());
    }
}

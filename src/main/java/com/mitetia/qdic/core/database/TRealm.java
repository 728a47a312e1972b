/*
 * Manages one encrypted Realm dictionary database kept in the app files directory. It copies the
 * bundled raw resource there when needed, opens it, and makes its configuration the default. When
 * the app config reports that a migration is required, the constructor renames the previous file
 * aside. Opening then follows a fixed order: open the new Realm, import a plain-text backup file
 * if present, then copy favorites and history from the old file, matching them by word text.
 * Callers run initialize when the file already exists, or setup or setupSync to copy it first, and
 * check isReady before using the Realm.
 */
package com.mitetia.qdic.core.database;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.mitetia.qdic.App;
import com.mitetia.qdic.Helpers.IoUtils;
import com.mitetia.qdic.Helpers.Utils;
import com.mitetia.qdic.R;
import com.mitetia.qdic.core.models.Favorite;
import com.mitetia.qdic.core.models.History;
import com.mitetia.qdic.core.models.Word;
import com.mitetia.qdic.interfaces.ITaskCompleted;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class TRealm {

    private final String TAG = "REALM_CORE";
    private final static String DB_NAME = "qdic.realm";
    private final static String DB_OLD_NAME = "qdic.old";
    /**
     * Number of bytes that free internal storage must exceed before a missing database file is
     * created; an existing file skips this check.
     */
    private final static long DB_SIZE = 32953920L;
    private static int DB_RAW = R.raw.qdic;
    /**
     * Schema version for the Realm configuration, and the value stored in config after a
     * migration; the constructor replaces this default with the db_version resource, and being
     * static it is shared by every instance.
     */
    private static long DB_VERSION = 1;

    private File dbFile = null;
    private RealmConfiguration realmConfiguration;
    private Realm realm;
    private Context mContext;
    /**
     * Set only at the end of postInitialize, after the Realm is open and any backup import and
     * migration have finished.
     */
    private boolean isReady = false;
    /**
     * Set by checkForMigration and read by applyMigration; it stays false when config reports no
     * migration.
     */
    private boolean isMigrationRequired = false;

    public TRealm(Context context) {
        mContext = context;
        Realm.init(context);
        Resources res = context.getResources();
        DB_VERSION = res.getInteger(R.integer.db_version);

        // Because this runs before initialize or setup looks for the file, a renamed database is
        // no longer found, so the fresh copy from resources is taken instead.
        checkForMigration(); // Move the previous database aside if a migration is required
    }

    /**
     * Initializes the database from existing data.
     */
    public void initialize() {
        // Opens only a file already on disk; a missing file, or too little space to create one,
        // leaves isReady false, and the caller must use setup instead.
        dbFile = getDatabaseFile();
        if (dbFile == null) return;

        if (dbFile.exists()) postInitialize();
    }

    /**
     * Copies the database from raw resources to the files directory.
     */
    public void setup(final ITaskCompleted callback) {
        dbFile = getDatabaseFile();

        if (dbFile == null) {
            // Reached when getDatabaseFile found neither the file nor enough free space; the
            // callback gets an IOException and a null response.
            if (callback != null) callback.onCompleted(new IOException("Insufficient storage"), null);
            return;
        }

        IoUtils.copyResource(mContext, DB_RAW, dbFile.getPath(), new ITaskCompleted() {
            @Override
            public void onCompleted(Exception error, Object response) {
                // A failed copy leaves no file to open; the error is passed on to the callback.
                if (error == null) postInitialize();
                if (callback != null) callback.onCompleted(error, null);
            }
        });
    }

    /**
     * Blocks the caller for the copy and has no callback, so a null dbFile or a failed copy ends
     * silently with isReady false.
     */
    public void setupSync() {
        dbFile = getDatabaseFile();
        if (dbFile == null) return;

        // Copies on the calling thread. Opening is then posted to the main looper so the Realm
        // instance belongs to the main thread; a failed copy leaves nothing to open.
        if (IoUtils.copyResourceSync(mContext, DB_RAW, dbFile.getPath()) != null) return;

        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                postInitialize();
            }
        });
    }


    public boolean isReady() {
        return isReady;
    }


    /**
     * The order matters: importV2Backup and applyMigration both write into the realm that
     * initRealm opens, and isReady is set only if none of the three steps throws.
     */
    private void postInitialize() {
        initRealm();
        importV2Backup();
        applyMigration();

        isReady = true;
    }

    /**
     * Builds the encryption key as the UTF-8 bytes of fixed text joined with ITER_COUNT (12 *
     * 16384 = 196608). The same bytes must come out on every launch, or an existing encrypted file
     * can no longer be opened. On an exception the key stays null.
     */
    private byte[] getKey() {
        byte[] key = null;

        try {
            final int ITER_COUNT = (int)(12 * Math.pow(2, 14));
            String key1 = "Er$22owQ03DflC8tYwrYY";
            String key2 = "G2^a653Fa8T0q~prWm0Ge6Pd6";
            String seed = ITER_COUNT + key2;
            String keyStr = key1 + ITER_COUNT + "iupd4D" + seed;
            key = keyStr.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "db key - " + e.toString());
        }

        return key;
    }

    /**
     * The current and the old database both use this builder, differing only in file name and
     * schema version. UI-thread writes are allowed because setupSync posts postInitialize to the
     * main looper, and the import and migration there write with executeTransaction.
     */
    private RealmConfiguration getRealmConfiguration(String dbName, long version, byte[] key) {
        return new RealmConfiguration.Builder()
                .name(dbName)
                .encryptionKey(key)
                .schemaVersion(version)
                .allowWritesOnUiThread(true)
                .build();
    }

    /**
     * Realm.getInstance throws if the key or the schema does not match the file. The default
     * configuration is set only after a successful open, so getRealmInstance works only once this
     * has run.
     */
    private void initRealm() {
        realmConfiguration = getRealmConfiguration(DB_NAME, DB_VERSION, getKey());

        realm = Realm.getInstance(realmConfiguration);

        Realm.setDefaultConfiguration(realmConfiguration);
    }

    /**
     * Returns the instance opened by initRealm on that thread, or null before it has run.
     */
    public Realm getRealm(){
        return realm;
    }

    /**
     * Each call returns a reference-counted instance for the calling thread from the default
     * configuration, which the caller must close; returns null before initRealm has set
     * realmConfiguration.
     */
    public Realm getRealmInstance() {
        if (realmConfiguration == null) return null;
        return Realm.getDefaultInstance();
    }

    /**
     * Shows a dialog titled with the app name that only its OK button dismisses.
     */
    private void ErrMessage(int id) {
        AlertDialog.Builder ErrorMsg = new AlertDialog.Builder(mContext);
        ErrorMsg.setMessage(Utils.getString(mContext, id)).setCancelable(false)
                .setTitle(Utils.getString(mContext, R.string.app_name))
                .setPositiveButton(Utils.getString(mContext, R.string.app_msg_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        ErrorMsg.create().show();
    }

    /**
     * Copies favorites and history from the renamed old file into the new database, linking each
     * one to the Word with the same lowercased, trimmed text and keeping its id, expanded state
     * and date. Entries whose word is missing from the new data are dropped. If the old file
     * cannot be opened with the schema version stored in config, the method returns, keeping the
     * old file and the stored version.
     */
    private void applyMigration() {
        if (!isMigrationRequired) return;

        int oldVersion = App.getInstance().getConfig().getDbVersion();

        File file = new File(mContext.getFilesDir(), DB_OLD_NAME);

        RealmConfiguration config = getRealmConfiguration(DB_OLD_NAME, oldVersion, getKey());

        Realm oldRealm;

        try {
            oldRealm = Realm.getInstance(config);
        } catch (Exception e) {
            return;
        }

        RealmResults<Favorite> oldFavorites = oldRealm.where(Favorite.class).findAll();


        for (int i = 0; i < oldFavorites.size(); i++) {
            Favorite item = oldFavorites.get(i);

            // Each item is committed in its own transaction on the new realm.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if (item == null) return;
                    if (item.getWord() == null) return;

                    String text = item.getWord().getText().toLowerCase().trim();
                    Word realmWord = realm.where(Word.class).equalTo("text", text).findFirst();
                    if (realmWord == null) return;

                    // Realm rejects a duplicate primary key, so no Favorite with this old id may
                    // already exist in the new database, for example one added by importV2Backup.
                    Favorite favorite = realm.createObject(Favorite.class, item.getId());
                    favorite.setWord(realmWord);
                    favorite.setGroup(realmWord.getText());
                    favorite.setExpanded(item.isExpanded());
                    favorite.setCreatedAt(item.getCreatedAt());
                }
            });
        }

        RealmResults<History> oldHistories = oldRealm.where(History.class).findAll();


        for (int i = 0; i < oldHistories.size(); i++) {
            History item = oldHistories.get(i);

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if (item == null) return;
                    if (item.getWord() == null) return;

                    String text = item.getWord().getText().toLowerCase().trim();
                    Word realmWord = realm.where(Word.class).equalTo("text", text).findFirst();
                    if (realmWord == null) return;

                    // Same duplicate-id precondition as for favorites; the old id is kept.
                    History history = realm.createObject(History.class, item.getId());
                    history.setWord(realmWord);
                    history.setGroup(realmWord.getText());
                    history.setExpanded(item.isExpanded());
                    history.setCreatedAt(item.getCreatedAt());
                }
            });
        }

        oldRealm.close();

        // Reached only after both copy loops finish; the stored version then becomes DB_VERSION.
        file.delete();

        App.getInstance().getConfig().setDbVersion((int) DB_VERSION);
    }

    /**
     * isMigrationRequired is set whatever renameTo returns; applyMigration later gives up if the
     * old file cannot be opened.
     */
    public void checkForMigration() {
        if (!App.getInstance().getConfig().isDbMigrationRequired()) return;

        File oldFile = new File(mContext.getFilesDir(), DB_NAME);
        File newFile = new File(mContext.getFilesDir(), DB_OLD_NAME);

        oldFile.renameTo(newFile);

        isMigrationRequired = true;
    }

    /**
     * Reads backup.bin line by line as word text and adds each line through the favorite and
     * history helpers on the opened realm, then deletes the file so it is imported once; an
     * IOException keeps the file. For the lines "cat", "####", "dog", cat becomes a favorite,
     * while "####" and dog go to history, where "####" is written only if some Word has that text.
     */
    private void importV2Backup() {
        File dir = mContext.getFilesDir();
        File file = new File(dir, "backup.bin");

        if (!file.exists()) return;

        TRealmHistory tRealmHistory = new TRealmHistory(realm);
        TRealmFavorite tRealmFavorite = new TRealmFavorite(realm);

        try (FileInputStream fileInputStream = new FileInputStream(file);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream))) {
            String line = bufferedReader.readLine();
            // Lines before the "####" marker are favorites, the rest are history entries
            boolean insertToHistory = false;
            while (line != null) {
                if (line.equals("####"))
                    insertToHistory = true;
                if (insertToHistory)
                    tRealmHistory.addSync(line);
                else
                    tRealmFavorite.addSync(line);
                line = bufferedReader.readLine();
            }
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the file when it exists or when free internal space exceeds DB_SIZE, so the copy can
     * fit. Otherwise it shows an error dialog on the main activity, if one is set, and returns
     * null.
     */
    private File getDatabaseFile() {
        File file = new File(mContext.getFilesDir(), DB_NAME);
        if (file.exists()) {
            return file;
        }

        if (IoUtils.getFreeSpace(IoUtils.StorageType.Internal) > DB_SIZE)
            return file;

        if (App.getInstance().getMainActivity() != null) {
            App.getInstance().getMainActivity().runOnUiThread(new Runnable() {
                public void run() {
                    ErrMessage(R.string.app_msg_space_error);
                }
            });
        }

        return null;
    }
}

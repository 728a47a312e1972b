package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Stand-in for Realm's Java library, whose native core is built for Android devices only. A small
 * object store with the members the app calls: each Realm file is one store, shared by every
 * instance and thread, kept in memory and written to the file at each commit as plain JSON
 * (RealmStore). It does not encrypt: the configuration's key is ignored.
 */
public class Realm {
    private static File sFilesDir;
    private static RealmConfiguration sDefaultConfiguration;

    private final RealmStore store;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /** Once per application: later calls from the same application change nothing. */
    public static synchronized void init(Context context) {
        if (context.getFilesDir().equals(sFilesDir)) return;
        sFilesDir = context.getFilesDir();
        sDefaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static synchronized File filesDir() {
        if (sFilesDir == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return sFilesDir;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = sDefaultConfiguration;
        }
        if (configuration == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return getInstance(configuration);
    }

    /** Throws when the file exists but cannot be read. */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(RealmStore.open(configuration.file));
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return store.create(clazz, primaryKeyValue);
    }

    /** Runs the transaction on this thread and writes the file. */
    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            transaction.execute(this);
            store.commit();
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    /** Runs the transaction off this thread; the callbacks come back on this thread's looper. */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        final Handler handler = new Handler(Looper.myLooper());
        new Thread(() -> {
            try {
                new Realm(store).executeTransaction(transaction);
                if (onSuccess != null) handler.post(onSuccess::onSuccess);
            } catch (final RuntimeException error) {
                if (onError != null) handler.post(() -> onError.onError(error));
            }
        }).start();
    }

    /** Instances share their store, so closing one leaves the others open. */
    public void close() {
    }
}

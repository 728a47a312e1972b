/*
 * Unlike Realm's live results, this list does not follow later changes to the store.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** Stand-in (see io.realm.Realm): the objects a query found, in its order. */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmStore store;
    private List<E> items = new ArrayList<>();
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(RealmStore store, List<E> items) {
        this.store = store;
        this.items = items;
    }

    /** Runs the query off the caller's thread, then fills in and notifies on the caller's looper. */
    static <E extends RealmObject> RealmResults<E> async(RealmQuery<E> query) {
        RealmResults<E> results = new RealmResults<>(query.store, new ArrayList<>());
        Handler handler = new Handler(Looper.myLooper());
        new Thread(() -> {
            List<E> found = query.run();
            handler.post(() -> {
                results.items = found;
                for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(results.listeners)) {
                    listener.onChange(results);
                }
            });
        }).start();
        return results;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    /**
     * There is no write-transaction check here, unlike Realm, which throws outside one.
     */
    public boolean deleteAllFromRealm() {
        for (E item : items) store.delete(item);
        boolean deleted = !items.isEmpty();
        items = new ArrayList<>();
        return deleted;
    }
}

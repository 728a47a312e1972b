/*
 * Keeps History rows in the Realm passed to the constructor, with the same rules as the favorite
 * helper: lowercased, trimmed text; a link to the matching Word; ids of the highest stored id plus
 * one, kept in lastId. Writes are either synchronous or on a Realm background thread. Here addSync
 * returns false only when an entry for the text already exists, and true otherwise, even when a
 * null text or an unknown word writes nothing.
 */
package com.mitetia.qdic.core.database;

import com.mitetia.qdic.core.models.History;
import com.mitetia.qdic.core.models.Word;
import com.mitetia.qdic.interfaces.ITaskCompleted;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;

public class TRealmHistory {

    private Realm realm;
    /**
     * Changes only when a maximum exists, so an empty table gives the first entry id -1 and the
     * next one 0.
     */
    private long lastId = -1;

    /**
     * A null text gives null; otherwise it matches the linked word's normalized text.
     */
    public History getOne(String text) {
        if (text == null) return null;

        String _text = text.toLowerCase().trim();
        return realm.where(History.class).equalTo("word.text", _text).findFirst();
    }

    public History getOne(long id) {
        return realm.where(History.class).equalTo("id", id).findFirst();
    }


    public TRealmHistory(Realm _realm) {
        realm = _realm;
    }

    public boolean exists(String text) {
        History item = getOne(text);
        return (item != null);
    }

    /**
     * Sorted by group, which holds the word text; the live results belong to the given realm's
     * thread.
     */
    public RealmResults<History> getAll(Realm realm, Sort sort) {
        return realm.where(History.class).sort("group", sort).findAll();
    }

    public RealmResults<History> getAllByDate(Realm realm, Sort sort) {
        return realm.where(History.class).sort("createdAt", sort).findAll();
    }


    /**
     * importV2Backup calls this for each backup line from the "####" marker on, including the
     * marker itself.
     */
    public boolean addSync(final String text) {
        if (exists(text)) return false;

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (text == null) return;

                String _text = text.toLowerCase().trim();
                Word realmWord = realm.where(Word.class).equalTo("text", _text).findFirst();
                if (realmWord == null) return;

                // Read inside the transaction; with ids 2 and 5 stored, the new id is 6.
                Number maxValue = realm.where(History.class).max("id");
                if (maxValue != null) lastId = maxValue.longValue() + 1;

                History history = realm.createObject(History.class, lastId);
                history.setWord(realmWord);
                history.setGroup(realmWord.getText());
                history.setExpanded(false);
                history.setCreatedAt(new Date());
            }
        });

        return true;
    }


    /**
     * Variant that keeps a given expanded state and creation date.
     */
    public boolean addSync(final String text, final boolean expanded, final Date createdAt) {
        if (exists(text)) return false;

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (text == null) return;

                String _text = text.toLowerCase().trim();
                Word realmWord = realm.where(Word.class).equalTo("text", _text).findFirst();
                if (realmWord == null) return;

                Number maxValue = realm.where(History.class).max("id");
                if (maxValue != null) lastId = maxValue.longValue() + 1;

                History history = realm.createObject(History.class, lastId);
                history.setWord(realmWord);
                history.setGroup(realmWord.getText());
                history.setExpanded(expanded);
                history.setCreatedAt(createdAt);
            }
        });

        return true;
    }

    public void add(final String text, final ITaskCompleted callback) {
        if (exists(text)) {
            // The response is false for an existing entry, null for a null text or an unknown
            // word, and the new History on success.
            if (callback != null) callback.onCompleted(null, false);
            return;
        }

        // Id of this add's entry, null while nothing is written
        final Long[] addedId = {null};
        // Written on a Realm background thread; onSuccess and onError run back on the thread that
        // called add.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (text == null) return;

                String _text = text.toLowerCase().trim();
                Word realmWord = realm.where(Word.class).equalTo("text", _text).findFirst();
                // Returning here commits nothing, and onSuccess reports no entry.
                if (realmWord == null) return;
                // Another add of the same text may have written first.
                if (realm.where(History.class).equalTo("word.text", _text).findFirst() != null) return;

                Number maxValue = realm.where(History.class).max("id");
                if (maxValue != null) lastId = maxValue.longValue() + 1;
                // The one-element array carries the id out of the background transaction to
                // onSuccess, where it is re-read on this instance's thread.
                addedId[0] = lastId;

                History history = realm.createObject(History.class, addedId[0]);
                history.setWord(realmWord);
                history.setGroup(realmWord.getText());
                history.setExpanded(false);
                history.setCreatedAt(new Date());
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onCompleted(null, addedId[0] == null ? null : getOne(addedId[0]));
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (callback != null) callback.onCompleted(new Exception(error.getMessage()), null);
            }
        });
    }


    /**
     * Returns a clone made before deletion, since a deleted managed object can no longer be read;
     * null when nothing matches.
     */
    public History remove(String text) {
        History item = getOne(text);
        if (item == null) return null;

        History copy = item.clone();
        remove(item);

        return copy;
    }

    public History remove(long id) {
        History item = getOne(id);
        if (item == null) return null;

        History copy = item.clone();
        remove(item);

        return copy;
    }

    /**
     * item must belong to this instance's realm; the delete is synchronous.
     */
    private void remove(final History item) {
        if (item != null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    item.deleteFromRealm();
                }
            });
        }
    }

    /**
     * The query runs before the transaction on the same thread, and every History row it matched
     * is deleted in one transaction.
     */
    public void removeAll() {
        final RealmResults<History> list = realm.where(History.class).findAll();
        if (list != null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    list.deleteAllFromRealm();
                }
            });
        }
    }


    /**
     * Closes the shared realm given to the constructor, not a private copy.
     */
    public void close() {
        if (realm != null) realm.close();
    }
}

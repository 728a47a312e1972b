/*
 * Reads and writes Favorite rows in the Realm passed to the constructor, each linked to the Word
 * whose text equals the lowercased, trimmed input. add writes on a Realm background thread and
 * reports through ITaskCompleted; addSync, setExpandAll and the removals write on the calling
 * thread. New ids are the highest stored id plus one, kept in lastId, which getLast reads back.
 * The getAll methods take their own realm argument, so a caller can query on another thread's
 * instance.
 */
package com.mitetia.qdic.core.database;

import com.mitetia.qdic.core.models.Favorite;
import com.mitetia.qdic.core.models.Word;
import com.mitetia.qdic.interfaces.ITaskCompleted;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;

public class TRealmFavorite {

    private Realm realm;
    /**
     * Id used by the latest write. Since it changes only when a maximum exists, an empty table
     * gives the first favorite id -1, and the next one gets -1 + 1 = 0.
     */
    private long lastId = -1;


    /**
     * Matches through the linked word's text, normalized the same way the add methods look up
     * Word; a null text gives null.
     */
    public Favorite getOne(String text) {
        if (text == null) return null;

        String _text = text.toLowerCase().trim();
        return realm.where(Favorite.class).equalTo("word.text", _text).findFirst();
    }

    public Favorite getOne(long id) {
        return realm.where(Favorite.class).equalTo("id", id).findFirst();
    }

    /**
     * Reads the row with lastId, the id from this instance's latest add, or -1 before any.
     */
    public Favorite getLast() {
        return realm.where(Favorite.class).equalTo("id", lastId).findFirst();
    }


    public TRealmFavorite(Realm _realm) {
        realm = _realm;
    }

    public boolean exists(String text) {
        Favorite item = getOne(text);
        return (item != null);
    }

    /**
     * Sorted by group, which the add methods fill with the word text, so this orders by word; the
     * live results belong to the given realm's thread.
     */
    public RealmResults<Favorite> getAll(Realm realm, Sort sort) {
        return realm.where(Favorite.class).sort("group", sort).findAll();
    }


    public RealmResults<Favorite> getAllByDate(Realm realm, Sort sort) {
        return realm.where(Favorite.class).sort("createdAt", sort).findAll();
    }


    /**
     * The callback gets a null response when the text already exists before the transaction, and
     * on success the Favorite re-read on this instance's thread.
     */
    public void add(final String text, final ITaskCompleted callback) {
        // Checked on the caller's thread before the background transaction starts, and again in
        // the transaction, so of two quick adds of the same text only the first writes.
        if (exists(text) == false) {
            // Id of this add's favorite, null while nothing is written
            final Long[] addedId = {null};
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if (text == null) return;

                    String _text = text.toLowerCase().trim();
                    Word realmWord = realm.where(Word.class).equalTo("text", _text).findFirst();
                    // Returning here commits nothing, and onSuccess reports no favorite.
                    if (realmWord == null) return;
                    if (realm.where(Favorite.class).equalTo("word.text", _text).findFirst() != null) return;

                    // Read inside the write transaction, so no other write changes the maximum
                    // before the row is created; with ids 3 and 7 stored, the new id is 8.
                    Number maxValue = realm.where(Favorite.class).max("id");
                    if (maxValue != null) lastId = maxValue.longValue() + 1;
                    // The one-element array carries the id out of the background transaction to
                    // onSuccess, which runs back on the thread that called add.
                    addedId[0] = lastId;


                    Favorite favorite = realm.createObject(Favorite.class, addedId[0]);
                    favorite.setWord(realmWord);
                    favorite.setGroup(realmWord.getText());
                    favorite.setExpanded(false);
                    favorite.setCreatedAt(new Date());
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    // The response is null for a null text, an unknown word or a favorite that
                    // another add wrote first.
                    if (callback != null) callback.onCompleted(null, addedId[0] == null ? null : getOne(addedId[0]));
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    if (callback != null) callback.onCompleted(new Exception(error.getMessage()), null);
                }
            });
        } else {
            if (callback != null) callback.onCompleted(null, null);
        }
    }

    /**
     * Same write as add, but on the calling thread and with no second existence check inside the
     * transaction; it returns nothing, so a null text or unknown word passes silently.
     */
    public void addSync(final String text) {
        if (exists(text) == false) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if (text == null) return;

                    String _text = text.toLowerCase().trim();
                    Word realmWord = realm.where(Word.class).equalTo("text", _text).findFirst();
                    if (realmWord == null) return;

                    Number maxValue = realm.where(Favorite.class).max("id");
                    if (maxValue != null) lastId = maxValue.longValue() + 1;


                    Favorite favorite = realm.createObject(Favorite.class, lastId);
                    favorite.setWord(realmWord);
                    favorite.setGroup(realmWord.getText());
                    favorite.setExpanded(false);
                    favorite.setCreatedAt(new Date());
                }
            });
        }
    }

    /**
     * Variant that keeps a given expanded state and creation date, as a restore of saved entries
     * needs.
     */
    public void addSync(final String text, final boolean expanded, final Date createdAt) {
        if (exists(text) == false) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if (text == null) return;

                    String _text = text.toLowerCase().trim();
                    Word realmWord = realm.where(Word.class).equalTo("text", _text).findFirst();
                    if (realmWord == null) return;

                    Number maxValue = realm.where(Favorite.class).max("id");
                    if (maxValue != null) lastId = maxValue.longValue() + 1;

                    Favorite favorite = realm.createObject(Favorite.class, lastId);
                    favorite.setWord(realmWord);
                    favorite.setGroup(realmWord.getText());
                    favorite.setExpanded(expanded);
                    favorite.setCreatedAt(createdAt);
                }
            });
        }
    }

    public void setExpand(final long id, final boolean state) {
        // Runs on a Realm background thread with no callback, so a caller reading the favorite
        // right after may still see the old state.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Favorite favorite = realm.where(Favorite.class).equalTo("id", id).findFirst();
                // A favorite removed in the meantime has nothing to expand.
                if (favorite != null) favorite.setExpanded(state);
            }
        });
    }

    /**
     * Synchronous, with one transaction covering every favorite.
     */
    public void setExpandAll(final boolean state) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                RealmResults<Favorite> items = bgRealm.where(Favorite.class).findAll();
                for (Favorite item : items) {
                    item.setExpanded(state);
                }
            }
        });
    }

    /**
     * Returns a clone made before deletion, because a deleted managed object can no longer be
     * read; null when nothing matches.
     */
    public Favorite remove(String text) {
        Favorite item = getOne(text);

        Favorite copy = null;

        if (item != null) {
            copy = item.clone();
            remove(item);
        }

        return copy;
    }

    public Favorite remove(long id) {
        Favorite item = getOne(id);
        if (item == null) return null;

        Favorite copy = item.clone();
        remove(item);

        return copy;
    }

    /**
     * item must belong to this instance's realm; the delete is synchronous.
     */
    private void remove(final Favorite item) {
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
     * The query runs before the transaction on the same thread, and deleteAllFromRealm removes
     * every row it matched.
     */
    public void removeAll() {
        final RealmResults<Favorite> list = realm.where(Favorite.class).findAll();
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
     * Closes the realm given to the constructor, which is shared with whoever created it, so other
     * users of that instance are affected.
     */
    public void close() {
        if (realm != null) realm.close();
    }
}

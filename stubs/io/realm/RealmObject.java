package io.realm;

/**
 * Stand-in (see io.realm.Realm): a stored object. Objects that a store holds are its managed
 * objects, so their setters change the store; the next commit writes them.
 */
public abstract class RealmObject {
    transient RealmStore realm$store;

    public void deleteFromRealm() {
        if (realm$store == null) throw new IllegalStateException("Object is not managed");
        realm$store.delete(this);
    }
}

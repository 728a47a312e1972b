package io.realm;

/** Stand-in (see io.realm.Realm): told on the caller's looper when async results arrive. */
public interface RealmChangeListener<T> {
    void onChange(T t);
}

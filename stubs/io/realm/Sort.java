package io.realm;

/** Stand-in (see io.realm.Realm). */
public enum Sort {
    ASCENDING, DESCENDING
}

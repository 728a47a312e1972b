package io.realm;

/** Stand-in (see io.realm.Realm). */
public enum Case {
    SENSITIVE, INSENSITIVE
}
